/*
 * Maps a strategy's platform name to a concrete native express ad.
 */
package com.alvator.adslib.comm.nativeexpress;

import unnamed.AdStrategy;
import unnamed.BaiduNativeExpressAd;
import unnamed.GdtNativeExpressAd;

public class NativeExpressAdFactory {



    public static INativeExpressAd getNativeExpressAd(AdStrategy strategy) {
        // A null strategy or null platform yields EMPTY. So does any name other than the exact,
        // case-sensitive "BAIDU" or "GDT", so callers never receive null.
        String type = strategy == null ? null : strategy.getPlatform();
        if (type == null) {
            return INativeExpressAd.EMPTY;
        }

        INativeExpressAd nativeExpressAd;
        switch (type) {
            case "BAIDU":
                nativeExpressAd = new BaiduNativeExpressAd(strategy);
                break;
            case "GDT":
                nativeExpressAd = new GdtNativeExpressAd(strategy);
                break;
            default:
               nativeExpressAd = INativeExpressAd.EMPTY;
        }

        return nativeExpressAd;
    }
}
