package com.teltenor.downloaderlib.Helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): whether the phone has a network connection now.
 */
public class NetworkHelper {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
