package com.priravan.sdk.ad.control;

import android.app.Activity;
import android.content.Context;

/**
 * The downloader of the APK an Anzhi ad offers. Ad services are not part of this build: no ad is
 * shown, so no download is started.
 */
public class ApkDownloader2 {

    /** Returned when no download was started. */
    public static final long NO_DOWNLOAD = -1L;

    private static ApkDownloader2 instance;

    /**
     * Synchronized so that concurrent first calls share one instance; the context is not kept.
     */
    public static synchronized ApkDownloader2 getInstance(Context context) {
        if (instance == null) {
            instance = new ApkDownloader2();
        }
        return instance;
    }

    /**
     * @return the id of the download started, or NO_DOWNLOAD
     */
    public long downApk(String url, Activity activity, DownloadListener listener) {
        // The listener is never called, since no download starts.
        return NO_DOWNLOAD;
    }
}
