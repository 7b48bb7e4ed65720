package com.teltenor.util;

import android.util.Log;

/**
 * Stand-in for the teltenor offer-wall and ad SDKs (not the real SDKs, which is not rebuilt here): logs to logcat.
 */
public class Logger {
    private static final String TAG = "TWall";

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
