package com.priravan.sdk.ad.e;

import android.content.Context;

import com.priravan.sdk.ad.c.AdRequest;

/**
 * Stand-in for a part of the Anzhi ad SDK (not the real SDK, which cannot be had here). It reaches
 * no ad server: every request answers that no ad is available, so the ad reports a failed load
 * and the app goes on without it.
 */
public class AdLoadTask {

    /** No ad for the request. */
    public static final int CODE_NO_AD = 204;

    public AdLoadTask(Context context, String appKey, AdRequest request) {
    }

    public int request() {
        return CODE_NO_AD;
    }

    public Object getData() {
        return null;
    }

    public String getCodeDesc() {
        return "no ad available";
    }
}
