/*
 * Contract for content ads: a type setting, a sized load that reports to a ContentAdListener, and
 * strategy access inherited from StrategyProvider.
 */
package com.alvator.adslib.comm.contentad;

import android.content.Context;

import unnamed.AdStrategy;
import unnamed.StrategyProvider;

public interface IContentAd extends StrategyProvider {

    /**
     * Type values intended for setType.
     */
    int TYPE_BLOCK = 11;
    int TYPE_NORMAL = 0;

    void setType(int type);

    void loadAd(Context context,int width,int height, ContentAdListener listener);

    /**
     * No-op fallback for unmatched platforms. Its loadAd never calls the listener, and both
     * strategy accessors return null.
     */
    IContentAd EMPTY = new IContentAd() {
        @Override
        public void setType(int type) {

        }

        @Override
        public void loadAd(Context context,int width,int height, ContentAdListener listener) {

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
