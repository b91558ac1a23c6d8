package com.pelravel.cookit.app.Model;

/**
 * A contest in the contest list.
 * Gson fills the fields from the JSON keys of the same names.
 */
public class ContestList {
    private String id, image;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
