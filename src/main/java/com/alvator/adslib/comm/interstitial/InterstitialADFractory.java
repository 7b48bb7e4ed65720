/*
 * Chooses the IInterstitialAD implementation from the strategy's platform string and passes it the
 * activity and listener. A null strategy or platform maps to an empty string, so it and any
 * unmatched name return IInterstitialAD.EMPTY.
 */
package com.alvator.adslib.comm.interstitial;

import android.app.Activity;

import unnamed.AdStrategy;
import unnamed.BaiduInterstitialAD;
import unnamed.GdtInterstitialAD;

public class InterstitialADFractory {

    public static IInterstitialAD getInterstitialAD(Activity activity, AdStrategy strategy, InterstitialADListener listener) {
        switch (strategy == null || strategy.getPlatform() == null ? "" : strategy.getPlatform()) {
            case "BAIDU":
                return new BaiduInterstitialAD(activity, strategy, listener);

            case "GDT":
                return new GdtInterstitialAD(activity, strategy, listener);

        }
        return IInterstitialAD.EMPTY;
    }

}
