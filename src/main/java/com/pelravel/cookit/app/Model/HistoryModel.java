package com.pelravel.cookit.app.Model;

/**
 * One entry of the user's point history.
 * Gson fills the fields from the JSON keys of the same names.
 */
public class HistoryModel {
    private String reason, point, date;

    public String getReason() {
        return reason;
    }

    public String getPoint() {
        return point;
    }

    public String getDate() {
        return date;
    }
}
