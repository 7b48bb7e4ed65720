/*
 * Banner ad built on AdBaseView. loadAd prepares a container and starts the shared request. Then
 * showAzAd adds a BannerView for the SDK's own ad, or loadThirdAd hands the platform list to
 * GetBannerInfoControl. If no container was passed in, a 320x50 dp panel window is created on the
 * activity and placed by the constructor's x and y codes. closeAzAD removes that window and
 * notifies the callback, and openAd is the click entry for the own banner.
 */
package com.priravan.sdk.ad.main;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.priravan.sdk.ad.control.GetBannerInfoControl;
import com.priravan.sdk.ad.f.DimenUtils;
import com.priravan.sdk.ad.f.AppUtils;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;
import com.priravan.sdk.ad.widget.BannerView;

/**
 * 安智轮播 广告
 */
public class AzBannerAd extends AdBaseView {

    private BannerView bannerView;
    private ViewGroup rootView;
    /**
     * Passed unchanged to GetBannerInfoControl for third-party banners; the window size does not
     * use it.
     */
    private int widthSize = -1;// 轮播广告宽度，默认 -1

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private GetBannerInfoControl bannerControl;
    /**
     * Position codes, used only when no rootView was given: -1, -2, -3, or a pixel coordinate of 0
     * or more.
     */
    private int positionY;
    private int positionX;

    public AzBannerAd(Activity activity, String appkey, String adid, AnzhiAdCallBack callBack, int x, int y) {
        super(activity, appkey, adid, callBack);
        this.positionX = x;
        this.positionY = y;

    }

    /**
     * With a container supplied by the caller, positionX and positionY stay 0 and no window is
     * created.
     */
    public AzBannerAd(Activity activity, String appkey, String adid, AnzhiAdCallBack callBack, ViewGroup rootView) {
        super(activity, appkey, adid, callBack);
        this.rootView = rootView;
    }

    /**
     * checkFileProvider must run before requestAd, so that rootView exists when showAzAd or
     * loadThirdAd uses it.
     */
    public void loadAd() {
        startAdMarket();
        if (TextUtils.isEmpty(adId)) {
            callback.onLoadFailed("banner adid is null");
        }
        checkFileProvider();
        requestAd();
    }

    /**
     * 未指定容器时，创建容器并以悬浮窗方式添加到当前 Activity
     */
    private void checkFileProvider() {
        // This private method only shares a name with the base class's checkFileProvider and does
        // not replace it. windowManager and layoutParams are set only on this branch, which
        // closeAzAD relies on.
        if (rootView == null) {
            rootView = new LinearLayout(activity);
            int width = DimenUtils.dip2px(activity, 320);
            int height = DimenUtils.dip2px(activity, 50);

            layoutParams = new WindowManager.LayoutParams();
            windowManager = activity.getWindowManager();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.width = width;
            layoutParams.height = height;
            // -1 顶部，-2 底部，-3 垂直居中，>=0 为具体坐标
            if (positionY == -1) {
                layoutParams.y = 0;
            }
            // Example: on a screen 1920 px high where dip2px gives 150 for 50 dp, code -2 puts y
            // at 1770 and -3 puts it at 885. Any other negative code leaves y at the LayoutParams
            // default of 0.
            if (positionY == -2) {
                layoutParams.y = AppUtils.getScreenHeight(activity) - height;
            }
            if (positionY == -3) {
                layoutParams.y = AppUtils.getScreenHeight(activity) / 2 - height / 2;
            }
            if (positionY >= 0) {
                layoutParams.y = positionY;
            }


            // -1 左侧，-2 右侧，-3 水平居中，>=0 为具体坐标
            if (positionX == -1) {
                layoutParams.x = 0;
            }
            if (positionX == -2) {
                layoutParams.x = AppUtils.getScreenWidth(activity) - width;
            }
            if (positionX == -3) {
                layoutParams.x = AppUtils.getScreenWidth(activity) / 2 - width / 2;
            }
            if (positionX >= 0) {
                layoutParams.x = positionX;
            }


            // The container becomes its own panel window over the activity; FLAG_NOT_FOCUSABLE
            // keeps key input going to the activity.
            windowManager.addView(rootView, layoutParams);
        }
    }


    @Override
    public void onDestroy() {
        if (bannerControl != null) {
            bannerControl.onDestroy();
        }
    }

    /**
     * 请求三方 轮播 广告
     */
    @Override
    protected void loadThirdAd() {
        // An empty list reports "no ad" to the callback, which is not null-checked here.
        if (thirdAdList == null || thirdAdList.size() == 0) {
            callback.onLoadFailed("no ad");
            return;
        }

        bannerControl = new GetBannerInfoControl(this, thirdAdList, activity, callback, rootView, widthSize);

        bannerControl.LoadfirstAd();
    }

    /**
     * 展示安智轮播广告
     */
    @Override
    protected void showAzAd() {

        // The banner is added at wrap-content width and 50 dp height, followed by a show report
        // and onShow.
        bannerView = new BannerView(activity, adInfo, this);
        rootView.addView(bannerView, ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dip2px(activity, 50));

        subShowAd();
        if (callback != null) {
            callback.onShow();
        }

    }


    /**
     * 设置轮播广告宽度
     */

    public void setWidthSize(int widthSize) {
        this.widthSize = widthSize;
    }
    /**
     * 关闭banner 无论是安智广告还是第三方广告都会关闭
     */
    public void closeAzAD() {
        // windowManager is set only when checkFileProvider created the window, so a container
        // supplied by the caller stays attached.
        if (windowManager != null) {
            windowManager.removeView(rootView);
        }
        if (callback != null) {
            callback.onCloseAd();

        }
    }

    /**
     * 点击安智banner
     */

    public void openAd() {
        // Tells the callback first; handleClick then reports the click and opens or downloads the
        // ad.
        callback.onAdClik();
        handleClick();
    }

    public ViewGroup getRootView(){
        return rootView;
    }



}
