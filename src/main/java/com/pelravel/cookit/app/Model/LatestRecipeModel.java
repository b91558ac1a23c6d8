/*
 * Holds one feed recipe exactly as Gson reads it. Every field is a String, including the counts
 * like, comment, view and fanCount, so arithmetic on them needs parsing first. Only like and
 * user_like have setters, so they are the only values that can change after Gson builds the
 * object. The hashtag field is read through getHastag.
 */
package com.pelravel.cookit.app.Model;

/**
 * A recipe of the dashboard feed, as the server sends it.
 * Gson fills the fields from the JSON keys of the same names.
 */
public class LatestRecipeModel {
    /**
     * Gson matches each field to the JSON key of the same name, so renaming a field such as
     * hashtag leaves it null after parsing.
     */
    private String id, user_id, user_name, user_image, title, description, type, hashtag, steps, image, date, like, comment, view, fanCount, user_like;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getHastag() {
        return hashtag;
    }

    public String getSteps() {
        return steps;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getComment() {
        return comment;
    }

    public String getView() {
        return view;
    }

    public String getFanCount() {
        return fanCount;
    }

    public String getUser_like() {
        return user_like;
    }

    public void setUser_like(String user_like) {
        this.user_like = user_like;
    }
}
