/*
 * Loads a banner ad into a caller-supplied container through the alvator BannerAd and relays its
 * listener events to the inherited callBack and adStatistics. One BannerAd is created on the first
 * load and reused for later loads. The app id and optional width are applied only at creation, and
 * onDestroy releases the banner.
 */
package com.priravan.sdk.ad.control;

import android.app.Activity;
import android.view.ViewGroup;

import com.priravan.sdk.ad.c.PlatformInfo;
import com.priravan.sdk.ad.f.AdLog;
import com.priravan.sdk.ad.util.DisplayUtils;
import com.priravan.sdk.ad.main.AdBaseView;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;
import com.alvator.adslib.comm.banner.BannerAd;
import com.alvator.adslib.comm.banner.BannerAdListener;
import com.alvator.adslib.comm.utils.AdsSettings;

import java.util.List;

public class GetBannerInfoControl extends BaseAdControl implements BannerAdListener {
    private BannerAd bannerAd;
    private ViewGroup container;
    /**
     * -1 means no width was given, so setWidth is never called on the banner.
     */
    private int adWidth =  -1;

    public GetBannerInfoControl(AdBaseView adView, List<PlatformInfo> platforms, Activity activity, AnzhiAdCallBack callBack, ViewGroup container,int width) {
        super(adView, platforms, activity, callBack);
        this.container = container;
        this.adWidth = width;
    }

    @Override
    public void loadNextAd() {

    }

    @Override
    protected void initPlatform(PlatformInfo dmt) {
        AdLog.e("initThrAd: 平台id === " + dmt.getPlatId());
        switch (dmt.getPlatId()) {
            case 2:
                loadBanner(dmt);
                break;
        }

    }

    private void loadBanner(PlatformInfo dmt) {
        // The app id and width are set only when the banner is first built; later loads reuse the
        // same BannerAd, so a changed app id or place id in a later PlatformInfo is not picked up.
        if (bannerAd == null) {
            /**
             * 设置自己的AppID
             * appId 是应用的id
             */
            AdsSettings.setAppId(activity.getApplicationContext(), dmt.getPlatAppId(), false);
            bannerAd = new BannerAd(dmt.getPlatAdPlacesId());
            if(adWidth != -1){
                bannerAd.setWidth(DisplayUtils.getRealWidth(activity,adWidth));
            }
        }
        bannerAd.laodAd(activity, container, this);
    }

    @Override
    public void onAdShow() {
        adStatistics.subShowAd();
        // callBack may be null here, so every listener method checks it before forwarding, while
        // statistics are still recorded either way.
        if (callBack != null) {
            callBack.onShow();
        }
        AdLog.i("banner----当\u2f34告曝光时发起的回调");
    }

    @Override
    public void onAdReady() {
        AdLog.i("banner----\u2f34告加载成功onBannerReady");
        if (callBack != null) {
            callBack.onReceiveAd();
        }
    }

    @Override
    public void onAdClose() {
        if (callBack != null) {
            callBack.onCloseAd();
        }
    }

    @Override
    public void onAdFail(String s) {
        AdLog.i("banner 广告加载失败 : " + s);
        adStatistics.subErrorAd(s);
        if (callBack != null) {
            callBack.onLoadFailed(s);
        }
    }

    @Override
    public void onAdClick() {
        adStatistics.subclickAd();
        if (callBack != null) {
            callBack.onAdClik();
        }
    }

    @Override
    public void onDestroy() {
        // Without a prior load bannerAd is still null, so destroy is only called once a banner was
        // built.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }
}
