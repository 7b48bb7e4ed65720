/*
 * Loads native express ads in three steps: request a strategy, build a platform ad from it through
 * createAd, then load through a wrapped listener. The wrapper holds an AdNextTask; when that task
 * runs, a new NativeExpressAd is built from next() and the same load is repeated with the caller's
 * original listener. Further strategies can be tried this way. If the strategy request fails, the
 * message goes straight to the caller's listener, or nowhere when that listener is null.
 */
package com.alvator.adslib.comm.nativeexpress;

import android.content.Context;

import unnamed.AdNextTask;
import unnamed.AdStrategy;
import unnamed.AdStrategyCallback;
import unnamed.BaseNativeExpressAd;
import unnamed.NativeExpressAdListenerWrapper;

public class NativeExpressAd extends BaseNativeExpressAd {

    /**
     * Platform ad built from the latest strategy; null until onStrategyReady has run.
     */
    INativeExpressAd expressAd;

    protected NativeExpressAd(AdStrategy strategy) {
        super(strategy);
    }



    public NativeExpressAd(String pid) {
        super(pid);
    }


    private void applyStrategy(AdStrategy strategy){
        expressAd = createAd(strategy);
    }

    @Override
    public void loadAd(final Context context, final int adCount, final NativeExpressAdListener listener) {

        this.requestStrategy(context, new AdStrategyCallback() {
            @Override
            public void onStrategyReady(AdStrategy strategy) {

                applyStrategy(strategy);
                expressAd.loadAd(context, adCount, new NativeExpressAdListenerWrapper(listener, new AdNextTask(NativeExpressAd.this) {
                    @Override
                    public void run() {

                        NativeExpressAd nativeExpressAd = new NativeExpressAd(next());
                        nativeExpressAd.loadAd(context, adCount,listener);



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
