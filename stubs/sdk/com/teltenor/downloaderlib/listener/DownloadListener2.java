package com.teltenor.downloaderlib.listener;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): the download listener as the SDK's client side (ADMDownloaderHandler) names it.
 */
public interface DownloadListener2 extends com.teltenor.downloaderlib.core.DownloadListener2 {
}
