/*
 * Opens one shared Paper book, named by BOOK_NAME, for app-wide key-value storage.
 */
package com.pelravel.cookit.app.utility;

import io.paperdb.Book;
import io.paperdb.Paper;

public class MyPreference {

    public static final Book myPref = Paper.book(PaperConstant.BOOK_NAME);
}
