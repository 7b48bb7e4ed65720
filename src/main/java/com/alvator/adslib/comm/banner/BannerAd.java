/*
 * Loads a banner by first resolving a strategy, then handing the work to a platform-specific
 * IBannerAd built by BannerViewFactory, with the width and size type set beforehand. The caller's
 * listener is wrapped together with a FallbackTask. When that task runs, it builds a new BannerAd
 * for the next strategy, copies the same settings and repeats the load into the same container.
 * The setters must be called before laodAd, because their values are read only when the delegate
 * is created.
 */
package com.alvator.adslib.comm.banner;

import android.app.Activity;
import android.view.ViewGroup;

import unnamed.AdStrategy;
import unnamed.BannerAdListenerWrapper;
import unnamed.BaseAd;
import unnamed.FallbackTask;
import unnamed.StrategyCallback;

public class BannerAd extends BaseAd implements IBannerAd {

    /**
     * Null until a strategy loads, then replaced on each successful load of this instance.
     */
    private IBannerAd delegate;
    private int width;
    private String sizeType;

    protected BannerAd(AdStrategy strategy) {
        super(strategy);
    }

    public BannerAd(String posId) {
        super(posId);
    }

    @Override
    public void laodAd(final Activity activity, final ViewGroup container, final BannerAdListener listener) {

        loadStrategy(activity, new StrategyCallback() {
            @Override
            public void onSuccess(AdStrategy strategy) {

                initDelegate(strategy);

                delegate.laodAd(activity, container, new BannerAdListenerWrapper(listener, new FallbackTask(BannerAd.this) {
                    // retries the load with the next strategy
                    @Override
                    public void run() {
                        // Each retry is a separate instance, so destroy on this object does not
                        // reach the fallback's delegate.
                        BannerAd fallback = new BannerAd(next());
                        fallback.setWidth(BannerAd.this.width);
                        fallback.setSizeType(BannerAd.this.sizeType);
                        fallback.laodAd(activity, container, listener);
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
        delegate = BannerViewFactory.getBannerView(strategy);
        // If the setters were never called, a width of 0 and a null size type are passed through
        // unchanged.
        delegate.setWidth(width);
        delegate.setSizeType(sizeType);
    }

    @Override
    public void destroy() {
        // The null check covers destroy being called before any strategy has loaded.
        if (delegate != null) {
            delegate.destroy();
        }
    }

    @Override
    public void setSizeType(String type) {
        this.sizeType = type;

    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }


}
