/*
 * Loads a splash ad for the first platform entry into a container with a caller-supplied splash
 * view. It relays the SplashAdListener events, including countdown ticks, to the inherited
 * callBack and adStatistics. The constructor makes the splash view visible on the UI thread before
 * any load, and LoadfirstAd then starts the request through initPlatform.
 */
package com.priravan.sdk.ad.control;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.sdk.ad.c.PlatformInfo;
import com.priravan.sdk.ad.f.AdLog;
import com.priravan.sdk.ad.main.AdBaseView;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;
import com.alvator.adslib.comm.splash.SplashAd;
import com.alvator.adslib.comm.splash.SplashAdListener;
import com.alvator.adslib.comm.utils.AdsSettings;

import java.util.List;

/**
 * 这个类用于请求 开屏广告的信息
 */
public class GetSplashControl extends BaseAdControl implements SplashAdListener {

    private PlatformInfo splashPlatform;
    private View splashView;
    private int splashDuration;
    private boolean canSkip;
    private ViewGroup container;


    public GetSplashControl(AdBaseView adView, List<PlatformInfo> platforms, Activity activity, int delay, boolean canSkip,
                            ViewGroup container, AnzhiAdCallBack callBack, View view) {
        super(adView, platforms, activity, callBack);
        this.splashDuration = delay;
        this.canSkip = canSkip;
        this.container = container;
        this.splashView = view;

        // Posted with runOnUiThread so the constructor can be called off the main thread, since
        // view visibility must be changed on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                splashView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void loadNextAd() {

    }

    @Override
    public void LoadfirstAd() {
        // A null or empty platform list returns without loading and without any callback, so
        // callers get no failure notice in that case.
        if (platforms == null || platforms.size() == 0) {
            return;
        }
        currentIndex = 0;
        initPlatform(platforms.get(currentIndex));
    }

    @Override
    protected void initPlatform(PlatformInfo dmt) {
        int id = dmt.getPlatId();
        switch (id) {
            case 2:
                loadSplash(dmt);
                break;
        }
    }

    private void loadSplash(PlatformInfo dmt) {
        splashPlatform = dmt;
        String appId = dmt.getPlatAppId();
        String adPlacesId = dmt.getPlatAdPlacesId();
        /**
         * 设置自己的AppID
         * appId 是应用的id
         */
        AdsSettings.setAppId(activity.getApplicationContext(), appId, false);
        // The SplashAd is held only in this local variable; the SDK then reports through this
        // listener.
        SplashAd splashAd = new SplashAd(adPlacesId);
        // 开始加载
        splashAd.loadAd(activity, container, splashView, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAdClose() {
        callBack.onCloseAd();
    }

    @Override
    public void onAdShow() {
        callBack.onShow();
        adStatistics.subShowAd();
    }

    @Override
    public void onAdClick() {
        callBack.onAdClik();
        adStatistics.subclickAd();
    }

    @Override
    public void onADTick(long timer) {
        callBack.onADTick(timer);
        AdLog.i("倒计时" + timer);
    }

    @Override
    public void onAdFail(String s) {
        callBack.onLoadFailed(s);
        adStatistics.subErrorAd(s);
        // loadNextAd has an empty body in this class, so after a failure no other platform entry
        // is tried.
        loadNextAd();
    }
}
