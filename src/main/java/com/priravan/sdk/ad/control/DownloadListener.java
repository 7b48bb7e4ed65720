package com.priravan.sdk.ad.control;

/**
 * Told when an APK download started from an ad has finished.
 */
public interface DownloadListener {

    /**
     * Receives the id of the finished download.
     */
    void downSuccess(Long downloadId);
}
