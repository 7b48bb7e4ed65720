/*
 * Requests native express ads for a given count and hands the results to a separate
 * AnzhiNativeAdCallBack, passing null to the base class as its callBack. The size is fixed when
 * loadNativeExpress first builds the NativeExpressAd, taking values from setSize or defaults. The
 * same instance is reused for every later load, and exposures, clicks and failures are also
 * reported to adStatistics.
 */
package com.priravan.sdk.ad.control;

import android.app.Activity;

import com.priravan.sdk.ad.c.PlatformInfo;
import com.priravan.sdk.ad.main.AdBaseView;
import com.priravan.sdk.ad.manage.AnzhiNativeAdCallBack;
import com.alvator.adslib.comm.nativeexpress.NativeExpressAd;
import com.alvator.adslib.comm.nativeexpress.NativeExpressAdListener;
import com.alvator.adslib.comm.nativeexpress.NativeExpressViewData;
import com.alvator.adslib.comm.utils.AdsSettings;
import com.alvator.adslib.comm.utils.AppUtils;

import java.util.List;

public class GetNativeExpressControl extends BaseAdControl implements NativeExpressAdListener {


    private NativeExpressAd nativeExpressAd;
    private AnzhiNativeAdCallBack nativeCallBack;
    private int adCount;
    /**
     * -1 in width or height marks a dimension not set through setSize, to be filled with a default
     * at the first load.
     */
    private int width = -1;
    private int height = -1;
    private PlatformInfo platformInfo;

    public GetNativeExpressControl(AdBaseView adView, List<PlatformInfo> platforms, Activity activity, AnzhiNativeAdCallBack callBack, int adCount) {
        super(adView, platforms, activity, null);
        this.adCount = adCount;
        this.nativeCallBack = callBack;
    }

    @Override
    public void loadNextAd() {

    }

    @Override
    protected void initPlatform(PlatformInfo dmt) {
        switch (dmt.getPlatId()) {
            case 2:
                loadNativeExpress(dmt);
                break;
        }
    }

    private void loadNativeExpress(PlatformInfo dmt) {
        platformInfo = dmt;
        // Unlike the size, the app id is applied on every load call.
        AdsSettings.setAppId(activity, dmt.getPlatAppId(), false);
        if (nativeExpressAd == null) {
            String adPlacesId = dmt.getPlatAdPlacesId();
            nativeExpressAd = new NativeExpressAd(adPlacesId);

            // Defaults apply per dimension: after setSize(-1, 500) the width becomes
            // AppUtils.getWidth(activity) and the height stays 500; with no setSize call the
            // height is 840.
            if (width == -1) {
                width = AppUtils.getWidth(activity);
            }
            if (height == -1) {
                height = 840;
            }
            nativeExpressAd.setSize(width, height);
        }
        nativeExpressAd.loadAd(activity, adCount, this);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onADLoaded(List<NativeExpressViewData> list) {
        nativeCallBack.onADLoaded(list);
    }

    @Override
    public void onRenderFail(NativeExpressViewData mADItem) {
        nativeCallBack.onRenderFail(mADItem);
    }

    @Override
    public void onRenderSuccess(NativeExpressViewData mADItem) {
        nativeCallBack.onReceiveAd(mADItem);
    }

    @Override
    public void onADExposure(NativeExpressViewData mADItem) {
        nativeCallBack.onAdExposure(mADItem);
        adStatistics.subShowAd();
    }

    @Override
    public void onADClicked(NativeExpressViewData mADItem) {
        nativeCallBack.onAdClik(mADItem);
        adStatistics.subclickAd();
    }

    @Override
    public void onADClosed(NativeExpressViewData mADItem) {
        nativeCallBack.onCloseAd(mADItem);
    }

    @Override
    public void onAdFail(String msg) {
        adStatistics.subErrorAd(msg);
        nativeCallBack.onAdFail(msg);
    }

    /**
     * Only takes effect if called before the first load, because loadNativeExpress reads width and
     * height only while nativeExpressAd is still null.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
