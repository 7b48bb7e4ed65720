package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ByteDance ad SDK (not the real SDK, which cannot be had here): the controller of
 * the apps the SDK downloads from ads. No ad is ever shown, so there is no download task to change
 * or remove.
 */
public interface TTGlobalAppDownloadController {

    void changeDownloadStatus(int internalStatusKey, long id);

    void removeDownloadTask(long id);
}
