/*
 * Banner view that asks an ad server for an ad on a timer and shows each returned HTML ad in a
 * WebView. Attaching to the window arms the refresh timer and sends a first request; requestAd
 * posts the app id and device id, and the HTTP layer answers through onAdResponse or onAdError. A
 * successful answer goes through refreshHandler as SHOW_AD, which loads the HTML into
 * primaryWebView the first time and into secondaryWebView afterwards. Failures go to the banner
 * listener and restart the timer, and detaching stops it.
 */
package com.braranix.hoclib.adlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import unnamed.AdBannerListener;
import unnamed.AdWebView;
import unnamed.AdMessageFactory;
import unnamed.AdResponse;
import unnamed.AdResponseHandler;
import unnamed.AdWebViewClient;
import unnamed.AdDeviceInfo;
import unnamed.AdKeys;
import unnamed.AdHttpClient;
import unnamed.AdHttpMessage;
import unnamed.AdLog;

public class AdView extends FrameLayout implements AdHttpMessage.AdHttpListener {

    /**
     * Seconds between requests; -1 means refreshing is off, and setRefreshInterval turns 0 into
     * -1.
     */
    int refreshInterval;// 重发ad的时间间隔

    // 自定义的bannerlistener
    protected AdBannerListener bannerListener;

    // 用于记录上下文
    WeakReference<Context> contextRef;

    private final static int REQUEST_AD = 256;

    private final static int SHOW_AD = 261;

    private String appId;// 用于记录appId
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; requestAd refuses to send while it
     * is false.
     */
    private volatile boolean attached;
    AdWebViewClient adPageClient;

    /**
     * No-argument Handler, so messages run on the looper of the thread that created the view; case
     * labels 256 and 261 are REQUEST_AD and SHOW_AD.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 256:// 请求广告
                    // A request goes out only when hostView has window focus, but the next tick is
                    // scheduled either way, so an unfocused banner keeps ticking without
                    // requesting; with interval 30 the tick re-posts after 30000 ms.
                    if (refreshInterval != -1) {

                        if (hostView.hasWindowFocus()) {
                            requestAd();
                        }

                        // Removing first leaves a single pending tick even if another was queued
                        // meanwhile.
                        refreshHandler.removeMessages(256);
                        refreshHandler.sendEmptyMessageDelayed(256, refreshInterval * 1000);
                    }
                    break;

                case 261:// 显示广告

                    // 从obj里面获取返回的内容
                    AdResponse adResponse = (AdResponse) msg.obj;
                    String html = adResponse.html;

                    // Type 12 answers are a bare fragment, wrapped here in a full page with a
                    // fixed non-zoomable viewport and a no-cache hint; other types load as
                    // received.
                    if (adResponse.type == 12) {
                        html = "<!DOCTYPE html>\n" + "<html id=\"html\">\n" + "<head>\n" + "<meta charset=\"UTF-8\">\n" + "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\"" + " />\n" + "<meta HTTP-EQUIV=\"pragma\" CONTENT=\"no-cache\">\n" + "</head>\n" + "<body>" + html + "</body>\n" + "</html>";
                    }

                    // The first ad creates primaryWebView; every later ad goes to
                    // secondaryWebView, created once and reloaded each time, so primaryWebView
                    // keeps its first ad.
                    if (primaryWebView == null) {// 如果当前没有广告的话

                        primaryWebView = new AdWebView(contextRef.get());
                        // adPageClient is one instance shared by both views, so it is given each
                        // response before the view loads it.
                        adPageClient.loadResponse(adResponse);
                        primaryWebView.setAd(adResponse);
                        primaryWebView.getSettings().setSupportZoom(false);
                        // Color 0 is fully transparent, so whatever lies behind the banner shows
                        // around the ad.
                        primaryWebView.setBackgroundColor(0);
                        primaryWebView.setWebViewClient(adPageClient);
                        primaryWebView.setWebChromeClient(new AdViewChromeClient());
                        primaryWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                        if (bannerListener != null) {
                            primaryWebView.setBannerListener(bannerListener);
                        }
                    } else {
                        if (secondaryWebView == null) {
                            secondaryWebView = new AdWebView(contextRef.get());
                            secondaryWebView.setBackgroundColor(0);// 背景透明色
                            secondaryWebView.getSettings().setSupportZoom(false);// 不支持缩放
                        }

                        adPageClient.loadResponse(adResponse);
                        secondaryWebView.setAd(adResponse);
                        secondaryWebView.setWebViewClient(adPageClient);
                        secondaryWebView.setWebChromeClient(new AdViewChromeClient());

                        secondaryWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                        if (bannerListener != null) {
                            secondaryWebView.setBannerListener(bannerListener);
                        }
                    }
                    break;
            }
        }
    };

    protected AdWebView primaryWebView;

    protected AdWebView secondaryWebView;

    AdView hostView;

    public void setAdBannerListener(AdBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    protected AdView() {
        super(null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        AdLog.log("onWindowFocusChanged ", hasWindowFocus + " hasWindowFocus");
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        AdLog.log("onVisibilityChanged ", visibility + " visibility");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        AdLog.log("onWindowVisibilityChanged ", visibility + " visibility");
    }

    /**
     * 开始请求
     */
    final void requestAd() {
        // Sends only while attached and visible; otherwise the listener is told the banner is
        // invisible.
        if (attached && getVisibility() == View.VISIBLE) {
            StringEntity entity;
            try {
                JSONObject object = new JSONObject();
                object.put(AdKeys.KEY_APP_ID, appId);
                object.put(AdKeys.KEY_DEVICE_ID, AdDeviceInfo.deviceId);
                // Device ids shorter than 12 characters get an error to the listener; a null id
                // throws on length() and ends in the catch with the same error.
                if (AdDeviceInfo.deviceId.length() >= 12) {// 设备标志位数不对也不对.
                    AdLog.log("fetchedVideoAd", object.toString());
                    entity = new StringEntity(object.toString(), "utf-8");

                    // REQUEST_AD travels with the request and comes back as message.what, which
                    // onAdResponse and onAdError check; this view receives the answer.
                    AdHttpClient.post("http://ads.example/api/getAd", entity, null, REQUEST_AD, new AdResponseHandler(), this);
                } else {
                    if (bannerListener != null) {
                        bannerListener.onAdFailed("\u53c2\u6570\u9519\u8bef");
                    }
                }
            } catch (Exception e) {
                if (bannerListener != null) {
                    bannerListener.onAdFailed("\u53c2\u6570\u9519\u8bef");
                }
            }
        } else {
            AdLog.logWarn("AdBanner", "This AdBanner is invisible");
            if (bannerListener != null) {
                bannerListener.onAdFailed("This AdBanner is invisible");

            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // 用于判断控件是否显示
        AdLog.log("onAttachedToWindow ", refreshInterval + " requestInterval ");
        // attached must be true before requestAd runs, since requestAd checks it.
        attached = true;
        // Re-applies the stored interval to arm the timer: a positive value schedules the first
        // tick, while the default 0 becomes -1, so no request is sent here.
        setRefreshInterval(refreshInterval);
        if (refreshInterval != -1) {
            requestAd();
        }

        super.onAttachedToWindow();
    }

    @Override
    public int getVisibility() {
        return super.getVisibility();

    }

    @Override
    protected void onDetachedFromWindow() {
        // After detaching, refreshInterval stays -1, so a later reattach sends nothing until
        // setRefreshInterval gets a positive value.
        attached = false;
        setRefreshInterval(-1);
        super.onDetachedFromWindow();
    }

    public void setRefreshInterval(int requestInterval) {
        // -1 是attach 和 destroy用于控制是否需要刷新
        if (requestInterval == -1 || requestInterval == 0) {
            this.refreshInterval = -1;
            refreshHandler.removeMessages(REQUEST_AD);
        } else {
            // A positive value replaces any pending tick with one a full interval away; 45
            // schedules REQUEST_AD after 45000 ms.
            this.refreshInterval = requestInterval;
            refreshHandler.removeMessages(REQUEST_AD);
            refreshHandler.sendEmptyMessageDelayed(REQUEST_AD, refreshInterval * 1000);

        }

    }

    /**
     * 响应成功
     */
    @Override
    public void onAdResponse(Object object) {
        AdHttpMessage message = (AdHttpMessage) object;
        // Messages with any other what are ignored.
        if (message.what == REQUEST_AD) {
            AdResponse adResponse = (AdResponse) message.body;
            if (adResponse.statusCode == 200) {
                // Display is handed to refreshHandler so the WebView work runs on the handler's
                // thread, not the one delivering the HTTP answer.
                refreshHandler.sendMessage(AdMessageFactory.create(SHOW_AD, adResponse));
            } else {
                if (bannerListener != null) {
                    bannerListener.onAdFailed(adResponse.message);
                }
                // Re-arming with the current interval restarts the countdown from now; when
                // refreshing is off it only clears pending ticks.
                setRefreshInterval(refreshInterval);

            }
        }
    }

    /**
     * 响应失败
     */
    @Override
    public void onAdError(Object object) {
        AdHttpMessage message = (AdHttpMessage) object;
        if (message.what == REQUEST_AD) {
            if (bannerListener != null) {
                bannerListener.onAdFailed(message.error.message);
            }
            // Same re-arm as for a non-200 answer, so a failed request waits a full interval
            // before the next try.
            setRefreshInterval(refreshInterval);
            AdLog.log("onError", message.error.message);

        }

    }

    /**
     * 用于监听网页的处理
     */
    class AdViewChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The dialog uses the context in contextRef; the result is confirmed at once, so the
            // ad script does not wait for the button, and true marks the alert handled.
            new AlertDialog.Builder(contextRef.get()).setMessage(message).setPositiveButton("\u786e\u5b9a", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            }).create().show();
            result.confirm();
            return true;

        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Log.e("onJsConfirm", "onJsConfirm:" + message);
            // Confirming before the default handling accepts every confirm from the ad.
            result.confirm();
            return super.onJsConfirm(view, url, message, result);

        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Log.e("onJsPrompt", "onJsPrompt:" + message);
            // Every prompt is confirmed with no value.
            result.confirm();
            return super.onJsPrompt(view, url, message, message, result);

        }

        /**
         * 当网页的title发生改变,则使用这个
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        // 加载进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        // 用于处理js里没有geolocation的权问题.地理位置

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Location is refused for every origin, and the refusal is not retained.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // 不授予广告内容定位权限
            callback.invoke(origin, false, false);
        }

    }

}
