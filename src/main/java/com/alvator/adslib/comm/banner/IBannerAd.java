/*
 * Contract shared by the banner implementations. It covers loading into a container and the size
 * settings, and it takes strategy access and destroy from its two parent interfaces.
 */
package com.alvator.adslib.comm.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.alvator.adslib.comm.Destroyable;

import unnamed.AdStrategy;
import unnamed.StrategyProvider;

public interface IBannerAd extends StrategyProvider, Destroyable {

    void laodAd(Activity activity, ViewGroup container, BannerAdListener listener);

    void setSizeType(String type);

    void setWidth(int width);

    /**
     * No-op implementation returned by the factory for unmatched platforms. Its laodAd never
     * touches the listener, so such a banner neither shows anything nor reports a failure, and
     * next returns null.
     */
    IBannerAd EMPTY = new IBannerAd() {
        @Override
        public void laodAd(Activity activity, ViewGroup container, BannerAdListener listener) {

        }

        @Override
        public void setSizeType(String type) {

        }

        @Override
        public void setWidth(int width) {

        }

        @Override
        public AdStrategy getStrategy() {
            return null;
        }

        @Override
        public AdStrategy next() {
            return null;
        }

        @Override
        public void destroy() {

        }
    };
}
