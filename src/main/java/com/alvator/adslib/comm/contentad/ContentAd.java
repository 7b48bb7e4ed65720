/*
 * Resolves a strategy, then delegates loading to the IContentAd chosen by ContentAdFactory,
 * wrapping the caller's listener with a FallbackTask. When run, that task starts a new ContentAd
 * on the next strategy with the same context, width, height and listener, so each failure moves
 * one step along the strategy chain.
 */
package com.alvator.adslib.comm.contentad;

import android.content.Context;

import unnamed.AdStrategy;
import unnamed.BaseAd;
import unnamed.ContentAdListenerWrapper;
import unnamed.FallbackTask;
import unnamed.StrategyCallback;

public class ContentAd extends BaseAd implements IContentAd {

    /**
     * Assigned from the factory each time a strategy loads on this instance.
     */
    IContentAd delegate;

    protected ContentAd(AdStrategy strategy) {
        super(strategy);
    }

    public ContentAd(String posId) {
        super(posId);
    }

    @Override
    public void setType(int type) {

    }

    @Override
    public void loadAd(final Context context, final int width, final int height, final ContentAdListener listener) {
        loadStrategy(context, new StrategyCallback() {
            @Override
            public void onSuccess(AdStrategy strategy) {

                initDelegate(strategy);
                delegate.loadAd(context, width, height, new ContentAdListenerWrapper(listener, new FallbackTask(ContentAd.this) {
                    // retries the load with the next strategy
                    @Override
                    public void run() {
                        // Only the load arguments carry over, because ContentAd holds no settings
                        // of its own to copy.
                        new ContentAd(next()).loadAd(context, width, height, listener);
                    }

                }));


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
        delegate = ContentAdFactory.getContentAd(strategy);

    }


}
