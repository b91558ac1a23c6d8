package com.pelravel.cookit.app.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.pelravel.cookit.app.Network.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one Retrofit client. Its base URL is Constant.BASE_URL unless the JVM system property
 * BASE_URL_SETTING names another server, such as the backend stand-in on this machine.
 */
public class ApiClientu {
    public static final String BASE_URL_SETTING = "cookit.base_url";
    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            // Replies reach the screens on the main thread, as Retrofit does on a device.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty(BASE_URL_SETTING, Constant.BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
