package com.pelravel.cookit.app.Model;

/**
 * A recipe in a cook's list of recipes.
 * Gson fills the fields from the JSON keys of the same names.
 */
public class DashDetails {
    private String id, user_id, title, description, image, date, comment;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getComment() {
        return comment;
    }
}
