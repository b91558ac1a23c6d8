/*
 * Reports whether the device has a usable network connection. It does this through one shared
 * instance that keeps whichever application context it was given last.
 */
package com.pelravel.cookit.app.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppStatus {
    static Context context;
    ConnectivityManager connectivityManager;
    boolean connected = false;
    NetworkInfo mobileInfo;
    NetworkInfo wifiInfo;

    private static AppStatus instance = new AppStatus();

    public static AppStatus getNetworkState(Context context) {
        // Storing the application context instead of the caller's keeps this static field from
        // holding an activity after it closes.
        AppStatus.context = context.getApplicationContext();
        return instance;
    }

    public boolean isOnline() {
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo is null when there is no active network. For example, with none
            // active this gives false without reaching isConnected.
            connected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
            return connected;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the lookup throws, for instance because isOnline runs before getNetworkState has set
        // the context, the result of the previous call is returned, which starts as false.
        return connected;
    }
}
