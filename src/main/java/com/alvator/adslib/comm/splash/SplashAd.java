/*
 * Shows a splash ad by asking for a strategy, picking a platform ad from SplashAdFactory, and
 * loading it into the root view with the skip view. Loading goes through a wrapped listener whose
 * AdNextTask builds a new SplashAd from next() and runs the same load again, with the caller's
 * listener rather than the wrapper. A failed strategy request is reported through onAdFail when a
 * listener was given.
 */
package com.alvator.adslib.comm.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import unnamed.AdNextTask;
import unnamed.AdStrategy;
import unnamed.AdStrategyCallback;
import unnamed.BaseSplashAd;
import unnamed.SplashAdListenerWrapper;

public class SplashAd extends BaseSplashAd implements ISplashAd {

    /**
     * Replaced on every strategy callback; stays null until then.
     */
    ISplashAd splashAd;

    protected SplashAd(AdStrategy strategy) {
        super(strategy);
    }

    public SplashAd(String pid) {
        super(pid);
    }



    /**
     * Unlike the other ad types, this calls the factory directly instead of an inherited createAd.
     * An unknown platform therefore yields the silent EMPTY ad.
     */
    private void applyStrategy(AdStrategy strategy){

        splashAd = SplashAdFactory.getSplashAd(strategy);
    }


    @Override
    public void loadAd(final Activity activity,final ViewGroup rootView, final View skipView, final SplashAdListener listener) {

        this.requestStrategy(activity, new AdStrategyCallback() {
            @Override
            public void onStrategyReady(AdStrategy strategy) {
                applyStrategy(strategy);
                splashAd.loadAd(activity, rootView, skipView, new SplashAdListenerWrapper(listener, new AdNextTask(SplashAd.this) {
                    @Override
                    public void run() {

                        SplashAd splashAd = new SplashAd(next());

                        splashAd.loadAd(activity, rootView, skipView, listener);
                    }
                }));
            }

            @Override
            public void onStrategyFail(String msg) {
                if (listener != null) {
                    listener.onAdFail(msg);
                }
            }
        });

    }
}
