/*
 * Drives an interstitial ad through the alvator InterstitialAD. initPlatform starts a load for a
 * supported platform entry, and the SDK then reports back through the InterstitialADListener
 * methods. Those methods forward each event to the inherited callBack, and also to adStatistics
 * for show, click and failure. The single interstitialAd field is shared between loading and
 * showAd/isAdReady, so showing needs a prior initPlatform whose ad has finished loading.
 */
package com.priravan.sdk.ad.control;

import android.app.Activity;

import com.priravan.sdk.ad.c.PlatformInfo;
import com.priravan.sdk.ad.f.AdLog;
import com.priravan.sdk.ad.main.AdBaseView;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;
import com.alvator.adslib.comm.interstitial.InterstitialAD;
import com.alvator.adslib.comm.interstitial.InterstitialADListener;
import com.alvator.adslib.comm.utils.AdsSettings;

import java.util.List;

public class GeThrtInstaControl extends BaseAdControl implements InterstitialADListener {

    private InterstitialAD interstitialAd;

    public GeThrtInstaControl(AdBaseView adView, List<PlatformInfo> platforms, Activity activity, AnzhiAdCallBack callBack) {
        super(adView, platforms, activity, callBack);
    }

    @Override
    public void loadNextAd() {

    }

    @Override
    protected void initPlatform(PlatformInfo dmt) {
        int id = dmt.getPlatId();
        // Only platform id 2 starts a load; any other id falls through the switch, nothing is
        // requested and no listener callback follows.
        switch (id) {
            case 2:
                loadInterstitial(dmt);
                break;
        }

    }

    private void loadInterstitial(PlatformInfo dmt) {
        /**
         * 设置自己的AppID
         * appId 是应用的id
         */
        AdsSettings.setAppId(activity.getApplicationContext(), dmt.getPlatAppId(), false);
        // Each call replaces interstitialAd, so showAd and isAdReady always refer to the most
        // recently requested ad.
        interstitialAd = new InterstitialAD(activity, dmt.getPlatAdPlacesId(), this);
        interstitialAd.loadAd();
    }

    public void showAd() {
        // Showing is skipped silently when nothing was loaded yet or the SDK has not reported the
        // ad ready; isAdReady gives callers the same check.
        if (interstitialAd != null && interstitialAd.isAdReady()) {
            AdLog.e("走了插屏方法");
            interstitialAd.show();
        }
    }

    public boolean isAdReady() {
        boolean isReady = false;
        if (interstitialAd != null) {
            AdLog.e("插屏广告---isAdReady---" + interstitialAd.isAdReady());
            isReady = interstitialAd.isAdReady();
        } else {
            AdLog.e("插屏广告---isAdReady---" + isReady);
        }
        return isReady;
    }

    @Override
    public void onAdShow() {
        AdLog.e("插屏广告---onAdShow---");
        adStatistics.subShowAd();
        callBack.onShow();
    }

    @Override
    public void onAdReady() {
        AdLog.e("插屏广告---onAdReady---");
        callBack.onReceiveAd();
    }

    @Override
    public void onAdClick() {
        AdLog.e("插屏广告---onAdClick---");
        callBack.onAdClik();
        adStatistics.subclickAd();
    }

    @Override
    public void onAdClose() {
        AdLog.e("插屏广告---onAdClose---");
        callBack.onCloseAd();
    }

    @Override
    public void onAdFail(String s) {
        AdLog.e("插屏广告---onAdFail---" + "result : " + s);
        callBack.onLoadFailed(s);
        adStatistics.subErrorAd(s);
    }
}
