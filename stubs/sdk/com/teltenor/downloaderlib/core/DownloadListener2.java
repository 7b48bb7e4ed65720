package com.teltenor.downloaderlib.core;

import com.teltenor.downloaderlib.Helper.DMDownloaderError;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): told of a download task's progress, each call naming the task (its user info) and url.
 */
public interface DownloadListener2 {
    void onPending(String userInfo, String url);

    void onStart(String userInfo, String url);

    void onConnected(String userInfo, String url, long totalLength);

    void onPaused(String userInfo, String url, long downloadedLength, long totalLength);

    void onCancelled(String userInfo, String url, long downloadedLength, long totalLength);

    void onProgress(String userInfo, String url, long downloadedLength, long totalLength);

    void onError(String userInfo, String url, DMDownloaderError error, long downloadedLength, long totalLength);

    void onCompleted(String userInfo, String url, String targetPath, long totalLength);

    void onFileExist(String userInfo, String url, String targetPath, long totalLength);
}
