package com.pelravel.cookit.app.Model;

/**
 * A banner picture of the contest slideshow.
 * Gson fills the fields from the JSON keys of the same names.
 */
public class BannerList {
    private String image;

    public String getImage() {
        return image;
    }
}
