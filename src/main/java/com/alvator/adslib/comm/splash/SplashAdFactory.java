/*
 * Picks a splash ad implementation from a strategy's platform name.
 */
package com.alvator.adslib.comm.splash;

import unnamed.AdStrategy;
import unnamed.BaiduSplashAd;
import unnamed.GdtSplashAd;

public class SplashAdFactory {

    public static ISplashAd getSplashAd(AdStrategy strategy) {
        // Case-sensitive: only "BAIDU" and "GDT" produce real ads. A null strategy, a null
        // platform or any other name returns EMPTY, so the result is never null.
        String type = strategy == null ? null : strategy.getPlatform();
        if (type == null) {
            return ISplashAd.EMPTY;
        }

        ISplashAd splashAd;
        switch (type) {
            case "BAIDU":
                splashAd = new BaiduSplashAd(strategy);
                break;
            case "GDT":
                splashAd = new GdtSplashAd(strategy);
                break;
            default:
                splashAd = ISplashAd.EMPTY;
        }

        return splashAd;
    }

}
