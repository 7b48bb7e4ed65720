/*
 * Chooses the INativeAd implementation from the strategy's platform string. A null strategy or
 * platform maps to an empty string, so it and any unmatched name return INativeAd.EMPTY.
 */
package com.alvator.adslib.comm.nativead;

import unnamed.AdStrategy;
import unnamed.BaiduNativeAd;
import unnamed.GdtNativeAd;

public class NativeAdFactory {

    public static INativeAd getNativeMediaAd(AdStrategy strategy) {
        switch (strategy == null || strategy.getPlatform() == null ? "" : strategy.getPlatform()) {
            case "BAIDU":
                return new BaiduNativeAd(strategy);
            case "GDT":
                return new GdtNativeAd(strategy);
        }
        return INativeAd.EMPTY;
    }
}
