/*
 * Loads native ads by resolving a strategy, then delegating to the INativeAd chosen by
 * NativeAdFactory, after passing it the stored type and download policy. The caller's listener is
 * wrapped with a FallbackTask, which builds a new NativeAd on the next strategy, copies both
 * settings and repeats the load with the same context and count. The setters must be called before
 * loadAd, because the values are read only when the delegate is created.
 */
package com.alvator.adslib.comm.nativead;

import android.content.Context;

import unnamed.AdStrategy;
import unnamed.BaseAd;
import unnamed.FallbackTask;
import unnamed.NativeAdListenerWrapper;
import unnamed.StrategyCallback;

public class NativeAd extends BaseAd implements INativeAd {

    /**
     * Replaced on each successful strategy load of this instance.
     */
    INativeAd delegate;
    /**
     * Defaults to 0, and type defaults to null; both are passed to the delegate unchanged when the
     * setters were never called.
     */
    private int downloadAppConfirmPolicy;
    private String type;

    protected NativeAd(AdStrategy strategy) {
        super(strategy);
    }

    public NativeAd(String posId) {
        super(posId);
    }

    @Override
    public void setType(String videoType) {
        this.type = videoType;

    }

    @Override
    public void loadAd(final Context context, final int adCount, final NativeAdListener listener) {
        loadStrategy(context, new StrategyCallback() {
            @Override
            public void onSuccess(AdStrategy strategy) {
                initDelegate(strategy);
                delegate.loadAd(context, adCount, new NativeAdListenerWrapper(listener, new FallbackTask(NativeAd.this) {
                    // retries the load with the next strategy
                    @Override
                    public void run() {
                        // The settings are copied explicitly because a new instance starts with
                        // its defaults.
                        NativeAd fallback = new NativeAd(next());
                        fallback.setType(NativeAd.this.type);
                        fallback.setDownloadAppConfirmPolicy(NativeAd.this.downloadAppConfirmPolicy);
                        fallback.loadAd(context, adCount, listener);
                    }
                }));

            }

            @Override
            public void onFail(final String errMsg) {
                if (listener != null) {
                    listener.onAdFail(errMsg);
                }
            }
        });
    }

    private void initDelegate(AdStrategy strategy) {
        // The policy is applied before the type, and both are applied before the caller's loadAd
        // runs on the delegate.
        delegate = NativeAdFactory.getNativeMediaAd(strategy);
        delegate.setDownloadAppConfirmPolicy(downloadAppConfirmPolicy);
        delegate.setType(type);

    }

    @Override
    public void setDownloadAppConfirmPolicy(int downloadAppConfirmPolicy) {
        this.downloadAppConfirmPolicy = downloadAppConfirmPolicy;
    }
}
