/*
 * Contract for interstitial ads, which are loaded first, checked for readiness and then shown,
 * plus strategy access from StrategyProvider.
 */
package com.alvator.adslib.comm.interstitial;

import unnamed.AdStrategy;
import unnamed.StrategyProvider;

public interface IInterstitialAD extends StrategyProvider {

    void loadAd();

    boolean isAdReady();

    void show();


    /**
     * No-op fallback for unmatched platforms. Because isAdReady returns false, InterstitialAD.show
     * never reaches its show.
     */
    IInterstitialAD EMPTY = new IInterstitialAD() {
        @Override
        public void loadAd() {
        }

        @Override
        public boolean isAdReady() {
            return false;
        }

        @Override
        public void show() {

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
