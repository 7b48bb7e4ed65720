/*
 * Contract for native ads: a type setting, a download-confirm policy and a load of adCount ads,
 * plus strategy access inherited from StrategyProvider.
 */
package com.alvator.adslib.comm.nativead;

import android.content.Context;

import unnamed.AdStrategy;
import unnamed.StrategyProvider;

public interface INativeAd extends StrategyProvider {

    /**
     * Values intended for setType.
     */
    String NATIVE_AD_TYPE_NORMAL = "normal";
    String NATIVE_AD_TYPE_VIDEO = "video";

    void setType(String videoType);

    void loadAd(Context context, int adCount, NativeAdListener listener);

    void setDownloadAppConfirmPolicy(int downloadAppConfirmPolicy);

    /**
     * No-op fallback for unmatched platforms. Its loadAd never calls the listener, so the load
     * neither succeeds nor fails, and next returns null.
     */
    INativeAd EMPTY = new INativeAd() {
        @Override
        public void setType(String videoType) {

        }

        @Override
        public void loadAd(Context context, int adCount, NativeAdListener listener) {

        }

        @Override
        public void setDownloadAppConfirmPolicy(int downloadAppConfirmPolicy) {

        }

        @Override
        public AdStrategy getStrategy() {
            return null;
        }

        @Override
        public AdStrategy next() {
            return null;
        }
    };
}
