package com.pelravel.cookit.app.Model;

/**
 * One comment on a recipe.
 * Gson fills the fields from the JSON keys of the same names.
 */
public class CommendDetails {
    private String comment, user_name;

    public String getComment() {
        return comment;
    }

    public String getUser_name() {
        return user_name;
    }
}
