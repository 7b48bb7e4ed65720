/*
 * Picks the IBannerAd implementation from the strategy's platform string. A null strategy or
 * platform becomes an empty string, so it falls through to IBannerAd.EMPTY the same way as any
 * unmatched name, instead of throwing.
 */
package com.alvator.adslib.comm.banner;

import unnamed.AdStrategy;
import unnamed.BaiduBannerAd;
import unnamed.GdtBannerAd;

public class BannerViewFactory {

    public static IBannerAd getBannerView(AdStrategy streategy) {
        switch (streategy == null || streategy.getPlatform() == null ? "" : streategy.getPlatform()) {
            case "BAIDU":
                return new BaiduBannerAd(streategy);
            case "GDT":
                return new GdtBannerAd(streategy);
        }

        return IBannerAd.EMPTY;
    }
}
