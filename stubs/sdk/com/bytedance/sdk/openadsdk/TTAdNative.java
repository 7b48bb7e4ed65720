package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ByteDance ad SDK (not the real SDK, which cannot be had here): the ad loader.
 */
public interface TTAdNative {

    void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener);

    interface FullScreenVideoAdListener {

        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }
}
