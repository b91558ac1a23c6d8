package com.pelravel.cookit.app.Retrofit;

/**
 * Declares a class with no fields, constructors or methods.
 */
public class ServerEndPoint {
}
