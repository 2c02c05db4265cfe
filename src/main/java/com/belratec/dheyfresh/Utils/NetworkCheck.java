package com.belratec.dheyfresh.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check done before each request, with the text shown when it fails.
 */
public class NetworkCheck {

    /**
     * True when the device has an active network that is connected or connecting.
     */
    public static boolean isConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected, so a request can still fail
        // after this returns true.
        return info != null && info.isConnectedOrConnecting();
    }

    public static String message() {
        return "No internet connection. Please check your network and try again.";
    }
}
