package com.priravan.sdk.ad.control;

import android.content.Context;

/**
 * The downloader of APKs offered on an ad's web page. Ad services are not part of this build: no
 * ad is shown, so there is nothing to download.
 */
public class ApkDownloader {

    public ApkDownloader(Context context) {
    }

    /**
     * Nothing is downloaded and no one is told.
     */
    public void checkAndDown(String url) {
    }
}
