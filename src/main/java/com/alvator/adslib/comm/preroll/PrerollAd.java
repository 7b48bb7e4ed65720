/*
 * Loads a preroll ad by requesting a strategy, building a platform ad with createAd, and loading
 * it into the container through a wrapped listener. The wrapper's AdNextTask builds a new
 * PrerollAd from next() and repeats the load with the same Activity, container and listener. This
 * lets a failed platform hand off to another strategy. A strategy request failure is passed to the
 * listener only when it is non-null.
 */
package com.alvator.adslib.comm.preroll;

import android.app.Activity;
import android.widget.RelativeLayout;

import unnamed.AdNextTask;
import unnamed.AdStrategy;
import unnamed.AdStrategyCallback;
import unnamed.BasePrerollAd;
import unnamed.PrerollAdListenerWrapper;

public class PrerollAd extends BasePrerollAd implements IPrerollAd {

    /**
     * Holds the platform ad for the most recent strategy; null until a strategy arrives.
     */
    IPrerollAd prerollAd;

    protected PrerollAd(AdStrategy strategy) {
        super(strategy);
    }



    public PrerollAd(String pid) {
        super(pid);
    }



    private void applyStrategy(AdStrategy strategy){
        prerollAd = createAd(strategy);
    }

    @Override
    public void loadAd(final Activity activit, final RelativeLayout adContainer, final PrerollAdListener listener) {

        this.requestStrategy(activit, new AdStrategyCallback() {
            @Override
            public void onStrategyReady(AdStrategy strategy) {

                applyStrategy(strategy);
                prerollAd.loadAd(activit, adContainer, new PrerollAdListenerWrapper(listener, new AdNextTask(PrerollAd.this) {
                    @Override
                    public void run() {

                        PrerollAd prerollAd = new PrerollAd(next());
                        prerollAd.loadAd(activit, adContainer,listener);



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
