package com.teltenor.dam.net;

import android.util.Log;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): pings an ad's tracking addresses, which reach no ad server here; it only logs them.
 */
public class TrackingPinger {

    public static void ping(String url) {
        Log.i("DamTracking", "not pinged: " + url);
    }

    public static void setHeader(String name, String value) {
    }
}
