package com.priravan.sdk.ad.manage;

/**
 * Stand-in for a part of the Anzhi ad SDK (not the real SDK, which cannot be had here): what the app
 * is told about an ad.
 */
public interface AnzhiAdCallBack {

    void onReceiveAd();

    void onLoadFailed(String message);

    void onShow();

    void onAdClik();

    void onCloseAd();
}
