package com.pelravel.cookit.app.Model;

/**
 * A recipe category.
 * Gson fills the fields from the JSON keys of the same names.
 */
public class Categories {
    private String id, title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
