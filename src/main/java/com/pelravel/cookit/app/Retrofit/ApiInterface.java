/*
 * Declares an interface that has no methods at all.
 */
package com.pelravel.cookit.app.Retrofit;

public interface  ApiInterface {

}
