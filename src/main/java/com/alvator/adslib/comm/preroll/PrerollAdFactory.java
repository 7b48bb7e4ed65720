/*
 * Chooses a preroll ad from a strategy's platform name.
 */
package com.alvator.adslib.comm.preroll;

import unnamed.AdStrategy;
import unnamed.BaiduPrerollAd;

public class PrerollAdFactory {
    public static IPrerollAd getPrerollAd(AdStrategy strategy) {
        String type = strategy == null ? null : strategy.getPlatform();
        if (type == null) {
            return IPrerollAd.EMPTY;
        }

        IPrerollAd prerollAd;
        switch (type) {
            case "BAIDU":
                prerollAd = new BaiduPrerollAd(strategy);
                break;
            // Only "BAIDU" gets a real preroll ad. "GDT", any other name, a null platform or a
            // null strategy all get the no-op EMPTY.
            case "GDT":
                prerollAd = IPrerollAd.EMPTY;
                break;
            default:
                prerollAd = IPrerollAd.EMPTY;
        }

        return prerollAd;
    }
}
