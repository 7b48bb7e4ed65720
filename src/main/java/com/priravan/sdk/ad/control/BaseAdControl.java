package com.priravan.sdk.ad.control;

import android.app.Activity;

import com.priravan.sdk.ad.c.PlatformInfo;
import com.priravan.sdk.ad.main.AdBaseView;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;

import java.util.List;

/**
 * The base of the controls that load an ad from the third-party platforms of an ad position, in
 * their order.
 */
public abstract class BaseAdControl {

    /** The Anzhi ad the control loads for; it reports shows, clicks and errors. */
    protected AdBaseView adStatistics;
    /**
     * Platforms are tried in list order.
     */
    protected List<PlatformInfo> platforms;
    protected Activity activity;
    protected AnzhiAdCallBack callBack;
    /**
     * Index into platforms of the one being loaded; LoadfirstAd resets it to 0.
     */
    protected int currentIndex;

    public BaseAdControl(AdBaseView adView, List<PlatformInfo> platforms, Activity activity, AnzhiAdCallBack callBack) {
        this.adStatistics = adView;
        this.platforms = platforms;
        this.activity = activity;
        this.callBack = callBack;
    }

    /**
     * Loads from the first platform; with none, nothing loads.
     */
    public void LoadfirstAd() {
        // With no platforms, currentIndex is left as it was and the callback is not told.
        if (platforms == null || platforms.size() == 0) {
            return;
        }
        currentIndex = 0;
        initPlatform(platforms.get(currentIndex));
    }

    public abstract void loadNextAd();

    protected abstract void initPlatform(PlatformInfo dmt);

    /**
     * Does nothing by default; subclasses override it to release their resources.
     */
    public void onDestroy() {
    }
}
