package com.priravan.sdk.ad.e;

import android.content.Context;

import com.priravan.sdk.ad.c.AdReportInfo;

/**
 * Stand-in for a part of the Anzhi ad SDK (not the real SDK, which cannot be had here): there is no
 * ad server to report to, so nothing is sent.
 */
public class ShowReporter {

    public ShowReporter(Context context, AdReportInfo info) {
    }

    public void request() {
    }
}
