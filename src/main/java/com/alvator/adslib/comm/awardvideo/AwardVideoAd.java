/*
 * Wraps a rewarded-video slot around the ADSDK singleton. init first resolves a strategy for the
 * position id through the inherited loadStrategy, then initialises ADSDK with the app id, position
 * id and an adapter around the caller's listener. Every other method forwards to ADSDK with the
 * activity saved by init, so before init runs they pass a null activity.
 */
package com.alvator.adslib.comm.awardvideo;

import android.app.Activity;

import com.veltatra.client.ads.ADSDK;

import unnamed.AwardVideoListenerAdapter;
import unnamed.BaseAd;
import unnamed.AdStrategy;
import unnamed.StrategyCallback;

public class AwardVideoAd extends BaseAd {

    /**
     * Set only by init and read by every forwarding call below.
     */
    Activity activity;

    public AwardVideoAd(String posId) {
        super(posId);
    }

    public void init(final Activity activity, final AwardVideoListener listener) {
        this.activity = activity;
        loadStrategy(activity, new StrategyCallback() {
            @Override
            public void onSuccess(AdStrategy strategy) {
                // The strategy argument is not used here; ADSDK gets its ids from the inherited
                // getters instead.
                ADSDK.getInstance().init(activity, getAppId(), getPosId(), new AwardVideoListenerAdapter(listener));
            }

            @Override
            public void onFail(String errMsg) {
                if (listener != null) {
                    // A strategy that fails to load is reported here only when a listener was
                    // given; otherwise the failure is dropped silently.
                    listener.onAdFail(errMsg);
                }
            }
        });
    }

    public void load() {
        ADSDK.getInstance().load(activity);
    }

    public void showVideo() {
        ADSDK.getInstance().showAdVideo(activity);

    }

    public boolean hasVideo() {
        // Any status other than 0 counts as a video being available.
        return ADSDK.getInstance().getAdStatus(activity) != 0;

    }

    public void onResume() {
        ADSDK.getInstance().onResume(activity);
    }

    public void onPause() {
        ADSDK.getInstance().onPause(activity);

    }

    public void onDestroy() {
        ADSDK.getInstance().release(activity);
    }

}
