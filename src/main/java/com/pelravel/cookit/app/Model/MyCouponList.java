package com.pelravel.cookit.app.Model;

/**
 * A coupon and whether the user bought it.
 * Gson fills the fields from the JSON keys of the same names.
 */
public class MyCouponList {
    private String id, title, points, contest_id, contest_title, image, purchased;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPoints() {
        return points;
    }

    public String getContest_id() {
        return contest_id;
    }

    public String getContest_title() {
        return contest_title;
    }

    public String getImage() {
        return image;
    }

    public String getPurchased() {
        return purchased;
    }
}
