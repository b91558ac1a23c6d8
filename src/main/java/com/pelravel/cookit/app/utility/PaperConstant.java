/*
 * Holds the name of the Paper book and the keys for each stored user field. UserProfileActivity
 * reads USER_id to get the current user's id for its requests.
 */
package com.pelravel.cookit.app.utility;

public class PaperConstant {

    public static final String BOOK_NAME = "CookIt";
    public static final String USER_id = "id";
    public static final String USER_phone_number = "phone_number";
    public static final String USER_name = "username";
    public static final String USER_email = "email";
    public static final String USER_address = "address";
    public static final String USER_point = "points";
    public static final String USER_like = "like";
    public static final String USER_upload_video = "uploaded_video";

}
