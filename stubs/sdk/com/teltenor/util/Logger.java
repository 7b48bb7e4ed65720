package com.teltenor.util;

import android.util.Log;

/**
 * Stand-in for the teltenor offer-wall SDK (not the real SDK, which is not rebuilt here): logs to logcat.
 */
public class Logger {
    private static final String TAG = "TWall";

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
