/*
 * Interstitial ad built on AdBaseView, loaded first and shown later by showAD. For the SDK's own
 * ad, showAzAd only marks it ready and calls onReceiveAd. showAD then starts
 * InterstitialAzADActivity and reports the show. Third-party ads go through GeThrtInstaControl,
 * and isAdReady and showAD delegate to it. Clicks and closes from the activity arrive in
 * interCallByid, which is registered with CallbackManager and matched by creation time.
 */
package com.priravan.sdk.ad.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.sdk.ad.activity.InterstitialAzADActivity;
import com.priravan.sdk.ad.control.GeThrtInstaControl;
import com.priravan.sdk.ad.control.InterCallback;
import com.priravan.sdk.ad.control.CallbackManager;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;

/**
 * 安智插屏
 */
public class InterstitialAd extends AdBaseView implements InterCallback {


    private GeThrtInstaControl thirdControl;
    /**
     * Set only by showAzAd; showAD and isAdReady check it on the own-ad path.
     */
    private boolean adReady = false;//安智广告是否初始化完成

    /**
     * Also sent to the activity as INTER_AD_TIP_TIME; interCallByid acts only on calls whose id
     * equals it.
     */
    private Long startTime;//创建时间，用作回调标识

    public static final String INTER_AD_ADID = "INTER_AD_ADID";
    public static final String INTER_AD_ICONURL = "INTER_AD_ICONURL";
    public static final String INTER_AD_LOADURL = "INTER_AD_LOADURL";
    public static final String INTER_AD_TYPE = "INTER_AD_TYPE";
    public static final String INTER_AD_NAME = "INTER_AD_NAME";
    public static final String INTER_AD_TIP_TIME = "INTER_AD_TIP_TIME";


    public InterstitialAd(Activity activity, String appkey, String adid, AnzhiAdCallBack callBack) {
        super(activity, appkey, adid, callBack);
        // Registration happens during construction, so every instance is known to CallbackManager
        // before any ad loads.
        CallbackManager.getInstance().addCalls(this);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        if (thirdControl != null) {
            thirdControl.onDestroy();
        }
    }

    /**
     * 请求安智广告
     */
    public void loadAd() {
        if (TextUtils.isEmpty(adId)) {
            callback.onLoadFailed("adid is null");
        }
        startAdMarket();
        requestAd();
    }

    /**
     * 加载第三方广告 ,请求
     */
    @Override
    protected void loadThirdAd() {
        // With an empty list nothing happens and the callback is not told, so isAdReady stays
        // false.
        if (thirdAdList != null && thirdAdList.size() > 0) {
            thirdControl = new GeThrtInstaControl(this, thirdAdList, activity, callback);
            thirdControl.LoadfirstAd();
        }
    }

    /**
     * 安智插屏广告 请求成功
     */

    @Override
    protected void showAzAd() {

        adReady = true;
        if (isLoadAzAD()) {
            callback.onReceiveAd();
        }

    }


    /**
     * 展示广告
     */
    public void showAD() {
        // Without adReady the own ad is only logged, not shown. The method returns either way, so
        // third-party handling is never reached on this path.
        if (isLoadAzAD()) { //安智广告 进行UI绘制
            if (adReady) {
                com.priravan.sdk.ad.f.AdLog.e("-----插屏广告----showAD-");
                Intent intent = new Intent();
                intent.setClass(activity, InterstitialAzADActivity.class);
                intent.putExtra(INTER_AD_ADID, adInfo.getAdId());
                intent.putExtra(INTER_AD_ICONURL, adInfo.getIconUrl());
                intent.putExtra(INTER_AD_TIP_TIME, startTime);
                activity.startActivity(intent);

                callback.onShow();
                subShowAd();
            } else {
                com.priravan.sdk.ad.f.AdLog.e("------安智插屏广告初始化未完成----");
            }
            return;
        }
        //第三方广告 进行处理
        if (thirdControl != null) {
            thirdControl.showAd();
        }
    }

    public boolean isAdReady() {
        if (isLoadAzAD()) {
            return adReady;
        } else {
            // Until loadThirdAd creates a control, third-party readiness is false.
            return thirdControl != null ? thirdControl.isAdReady() : false;
        }
    }

    /**
     * Records the touch location before handleClick, whose click report carries reportInfo.
     */
    public void openAd(ViewGroup v, MotionEvent event) {
        callback.onAdClik();
        setlocation(v, event);
        handleClick();
    }

    public void closeAd() {
        callback.onCloseAd();
    }

    @Override
    public void interCallByid(long id, int type, View v, MotionEvent event) {
        // Compares against the unboxed creation time, so calls meant for another instance are
        // ignored; type 2 is a click, 1 a close, and other types do nothing.
        if (id == startTime.longValue()) {
            // 2 点击广告
            if (2 == type) {
                callback.onAdClik();
                setlocation(v, event);
                handleClick();
            }
            // 1 关闭广告
            if (1 == type) {
                callback.onCloseAd();
            }
        }

    }

}
