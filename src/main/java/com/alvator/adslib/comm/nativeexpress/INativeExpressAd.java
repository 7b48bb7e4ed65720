/*
 * Defines the native express ad contract: load a given number of ads into a listener, set a
 * download-confirm policy and set a size. It also carries the strategy methods inherited from
 * AdProvider.
 */
package com.alvator.adslib.comm.nativeexpress;

import android.content.Context;

import unnamed.AdProvider;
import unnamed.AdStrategy;

public interface INativeExpressAd extends AdProvider {
    void loadAd(Context mContext, int adCount, NativeExpressAdListener listener);

    void setDownloadAppConfirmPolicy(int value);

    void setSize(int width,int height);

    /**
     * No-op fallback the factory returns for missing or unknown platforms. Its load never calls
     * the listener, and getStrategy and next both return null.
     */
    INativeExpressAd EMPTY = new INativeExpressAd(){
        @Override
        public void loadAd(Context mContext, int adCount, NativeExpressAdListener listener) {

        }

        @Override
        public void setDownloadAppConfirmPolicy(int value) {

        }

        @Override
        public void setSize(int width, int height) {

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
