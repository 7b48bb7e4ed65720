/*
 * Interstitial ad that keeps a single delegate field for its whole lifetime. loadAd resolves a
 * strategy, builds the platform delegate through the factory and loads it. On fallback, the same
 * instance rebuilds its delegate from the next strategy and loads again, so later readiness checks
 * and show calls reach whichever delegate is current.
 */
package com.alvator.adslib.comm.interstitial;

import android.app.Activity;

import unnamed.AdStrategy;
import unnamed.BaseAd;
import unnamed.FallbackTask;
import unnamed.InterstitialADListenerWrapper;
import unnamed.StrategyCallback;

public class InterstitialAD extends BaseAd implements IInterstitialAD {

    Activity activity;
    InterstitialADListener listener;
    IInterstitialAD delegate;

    public InterstitialAD(Activity context, String posId, InterstitialADListener listener) {
        super(posId);

        this.activity = context;
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loadStrategy(activity, new StrategyCallback() {
            @Override
            public void onSuccess(AdStrategy strategy) {
                initDelegate(strategy);
                delegate.loadAd();
            }

            @Override
            public void onFail(String errMsg) {
                if (listener != null) {
                    listener.onAdFail(errMsg);
                }
            }
        });
    }

    private void initDelegate(AdStrategy strategy) {
        // A new wrapper and FallbackTask are built for each delegate, so every rebuilt delegate
        // carries its own step to the strategy after it.
        delegate = InterstitialADFractory.getInterstitialAD(activity, strategy, new InterstitialADListenerWrapper(listener, new FallbackTask(this) {
            // switches to the next strategy and loads again
            @Override
            public void run() {
                initDelegate(next());
                delegate.loadAd();
            }
        }));

    }

    @Override
    public boolean isAdReady() {
        // Returns false before any strategy has loaded, while delegate is still null.
        return delegate != null && delegate.isAdReady();
    }

    @Override
    public void show() {
        // Calling show before the ad is ready does nothing and reports nothing.
        if (isAdReady()) {
            delegate.show();
        }
    }


}
