package com.alvator.adslib.comm.utils;

import android.content.Context;

/**
 * Stand-in for a part of the alvator ad SDK (not the real SDK, which cannot be had here): the real
 * SDK registers the app's id with its ad platforms here; the stand-in has no platform to register
 * with.
 */
public class AdsSettings {

    public static void setAppId(Context context, String appId, boolean debug) {
    }
}
