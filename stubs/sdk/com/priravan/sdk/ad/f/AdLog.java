package com.priravan.sdk.ad.f;

import android.util.Log;

/**
 * Stand-in for a part of the Anzhi ad SDK (not the real SDK, which cannot be had here): the SDK's
 * log, written only in debug mode (also imported as com.priravan.sdk.ad.util.AdLog: one class).
 */
public class AdLog {

    private static final String TAG = "AnzhiAd";

    private static boolean debugable = false;

    public static void setDebugable(boolean debug) {
        debugable = debug;
    }

    public static void e(String message) {
        if (debugable) {
            Log.e(TAG, message);
        }
    }

    public static void e(String message, Throwable throwable) {
        if (debugable) {
            Log.e(TAG, message, throwable);
        }
    }

    public static void i(String message) {
        if (debugable) {
            Log.i(TAG, message);
        }
    }
}
