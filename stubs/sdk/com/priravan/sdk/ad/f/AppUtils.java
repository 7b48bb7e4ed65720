package com.priravan.sdk.ad.f;

import android.app.Activity;

/**
 * Stand-in for a part of the Anzhi ad SDK (not the real SDK, which cannot be had here).
 */
public class AppUtils {

    /**
     * The version of this stand-in SDK; the app declares the same value in its manifest as the
     * meta-data ANZHI_AD_VERSIONS, which the SDK checks.
     */
    public static final String VERSION_NAME = "1.0.0";

    public static String getVersionName() {
        return VERSION_NAME;
    }

    /**
     * The real SDK starts the Anzhi market's service here; the stand-in has no market to start.
     */
    public static void startmarket(Activity activity) {
    }
}
