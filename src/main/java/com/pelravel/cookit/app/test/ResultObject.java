package com.pelravel.cookit.app.test;

/**
 * The server's answer to an upload through videoInterface.
 */
public class ResultObject {
    private String success;
    private String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
