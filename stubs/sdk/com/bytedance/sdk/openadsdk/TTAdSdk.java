package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ByteDance ad SDK (not the real SDK, which cannot be had here). It reaches no ad
 * network: every ad request fails at once with the SDK's "no ad" error, so the app goes on without
 * ads.
 */
public class TTAdSdk {

    /** The real SDK's error code for a request that no ad fills. */
    public static final int ERROR_NO_AD = 20001;

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative() {
                @Override
                public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
                    if (listener != null) {
                        listener.onError(ERROR_NO_AD, "no ad available");
                    }
                }
            };
        }

        @Override
        public TTGlobalAppDownloadController getGlobalAppDownloadController(Context context) {
            return new TTGlobalAppDownloadController() {
                @Override
                public void changeDownloadStatus(int internalStatusKey, long id) {
                }

                @Override
                public void removeDownloadTask(long id) {
                }
            };
        }
    };

    public static TTAdManager init(Context context, TTAdConfig config) {
        return MANAGER;
    }
}
