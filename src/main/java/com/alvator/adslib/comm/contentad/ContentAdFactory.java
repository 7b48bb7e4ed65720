/*
 * Chooses the IContentAd implementation from the strategy's platform string. A null strategy or
 * platform maps to an empty string, so it and any unmatched name return IContentAd.EMPTY.
 */
package com.alvator.adslib.comm.contentad;

import unnamed.AdStrategy;
import unnamed.BaiduContentAd;
import unnamed.GdtContentAd;

public class ContentAdFactory {
    public static IContentAd getContentAd(AdStrategy streategy) {

        switch (streategy == null || streategy.getPlatform() == null ? "" : streategy.getPlatform()) {
            case "BAIDU":
                return new BaiduContentAd(streategy);
            case "GDT":
                return new GdtContentAd(streategy);
        }

        return IContentAd.EMPTY;
    }

}
