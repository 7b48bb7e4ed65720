/*
 * Requests one splash ad for a slot and, on a successful reply, renders its HTML in a full-size
 * WebView that is swapped into the caller's container once the page reports loaded. requestAd
 * throttles through a shared last-request time, posts a JSON body with the slot and device id, and
 * arms a delayed timeout message on timeoutHandler. onAdResponse and onAdError receive the HTTP
 * reply and either build the WebView or report failure. Page-load and progress callbacks from
 * AdWebViewClient and AdChromeClient then drive showAd and a single batch of show tracks. Each
 * failure, timeout or dismiss path calls the listener, then nulls it and clears the context, so
 * later callbacks do nothing.
 */
package com.braranix.hoclib.adlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import unnamed.AdKeys;
import unnamed.AdDeviceInfo;
import unnamed.AdHttpClient;
import unnamed.AdHttpMessage;
import unnamed.AdLog;
import unnamed.AdResponse;
import unnamed.AdResponseHandler;
import unnamed.AdRequestManager;
import unnamed.AdUtils;
import unnamed.AdWebView;
import unnamed.AdWebViewClient;
import unnamed.AdPageListener;
import unnamed.AnimationFactory;
import unnamed.AnimationProvider;
import unnamed.SplashAdListener;
import unnamed.TrackResponseHandler;

public class SplashAd implements AdHttpMessage.AdHttpListener {

    private String slotId;
    private ViewGroup container;
    /**
     * Held weakly so a pending request or timer does not keep the host Context alive; it is
     * cleared after each failure, timeout or dismiss callback, so contextRef.get() may return null
     * afterwards.
     */
    private WeakReference<Context> contextRef;
    protected AdWebView adView;
    /**
     * Lets the inner AdViewCallback reach showAd on the owning instance.
     */
    private SplashAd self;
    /**
     * Guards the show tracks so they are sent once per ad; set in
     * AdChromeClient.onProgressChanged.
     */
    private boolean pageReady;
    private AdWebViewClient webViewClient;
    /**
     * Nulled after any failure, timeout or dismiss callback; every use checks for null first, so
     * that reset makes later outcomes silent.
     */
    private SplashAdListener listener;
    /**
     * -1 means no style chosen yet; setup replaces it with a random one from AdUtils.
     */
    private int animStyle;
    /**
     * Milliseconds before a timeout failure is reported; requestAd raises anything below 2000 to
     * 2000.
     */
    private long timeout;

    /**
     * The request is started from here through setup, so listener callbacks, including the
     * synchronous busy failure in requestAd, can arrive before the constructor returns.
     */
    public SplashAd(Context context, ViewGroup container, String slotId, SplashAdListener listener, long timeout) {
        contextRef = new WeakReference<Context>(context);
        this.container = container;
        this.slotId = slotId;
        this.self = this;
        this.listener = listener;
        this.animStyle = -1;
        this.timeout = timeout;
        setup();
    }

    private void setup() {
        AdRequestManager.getInstance().init(contextRef.get());
        if (animStyle == -1) {
            animStyle = AdUtils.randomAnimStyle();
        }
        webViewClient = new AdWebViewClient(contextRef.get());
        // The page listener is attached before the request goes out, so a later page-load event
        // can reach showAd through AdViewCallback.
        webViewClient.pageListener = new AdViewCallback();
        requestAd();
        pageReady = false;
    }

    public void requestAd() {
        try {
            // Throttles across all instances through the static lastRequestTime: a request 3000 ms
            // after the previous one fails as busy and sends nothing, while one 9000 ms later
            // proceeds. Math.abs also treats a clock set back by under 8000 ms as too soon.
            long between = Math.abs(AdRequestManager.lastRequestTime - System.currentTimeMillis());
            if (between < 8000) {
                if (listener != null) {
                    listener.onSplashAdFailed("Request Busy !");
                }
                // The busy path keeps the listener and context, so the same object can call
                // requestAd again later.
                return;
            }
            // Stamped before the device id check, so even a rejected request counts toward the
            // next 8000 ms window.
            AdRequestManager.lastRequestTime = System.currentTimeMillis();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AdKeys.SLOT_ID, slotId);
            jsonObject.put(AdKeys.DEVICE_ID, AdDeviceInfo.deviceId);
            // Ids shorter than 12 characters end the ad before any network call; a null id throws
            // here instead and lands in the catch as an "AdView Error" failure.
            if (AdDeviceInfo.deviceId.length() < 12) {
                if (listener != null) {
                    listener.onSplashAdFailed("\u53c2\u6570\u9519\u8bef");
                    listener = null;
                    contextRef.clear();
                }
                return;
            }
            AdLog.log("fetchedVideoAd", jsonObject.toString());
            // Code 256 tags the ad request; onAdResponse and onAdError act only on that code, and
            // the timeout message reuses it so a successful reply can cancel it.
            AdHttpClient.request("http://ads.example/api/getAd", new StringEntity(jsonObject.toString(), "utf-8"), null, 256, new AdResponseHandler(), this);
            // never wait less than two seconds before reporting a timeout
            if (timeout >= 2000) {
                // For example, a timeout of 500 arms the message at 2000 ms, while 5000 arms it at
                // 5000 ms.
                timeoutHandler.sendEmptyMessageDelayed(256, timeout);
            } else {
                timeoutHandler.sendEmptyMessageDelayed(256, 2000);
            }
        } catch (Exception e) {

            // Any exception while building the body or issuing the request ends the ad with this
            // message.
            if (listener != null) {
                listener.onSplashAdFailed("AdView Error");
                listener = null;
                contextRef.clear();
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that built
     * this object. What 1 reports a dismiss and what 256 a timeout, each only if the listener is
     * still set.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        listener.onSplashAdDismiss();
                        listener = null;
                        contextRef.clear();
                    }
                    break;
                case 256:
                    if (listener != null) {
                        // Reports the configured timeout, not the clamped delay, so a 500 ms
                        // setting still reads "request >= 500" after 2000 ms.
                        listener.onSplashAdFailed("request >= " + timeout);
                        listener = null;
                        contextRef.clear();
                    }

                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public void onAdResponse(Object data) {
        AdHttpMessage msg = (AdHttpMessage) data;

        // Only the ad request is handled; replies to track requests (code 261) fall through.
        if (msg.what == 256) {
            AdResponse response = (AdResponse) msg.body;

            if (response.statusCode == 200) {
                // Only a 200 reply cancels the timeout; the other paths null the listener, which
                // makes the still-armed timeout a no-op.
                timeoutHandler.removeMessages(256);
                if (listener != null) {
                    String html = response.html;
                    // Type 12 replies carry only a body fragment and are wrapped in a minimal
                    // UTF-8 document with a fixed, non-scalable viewport; other types load as
                    // sent.
                    if (response.type == 12) {
                        html = "<!DOCTYPE html>\n<html id=\"html\">\n<head>\n<meta charset=\"UTF-8\">\n<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\" />\n<meta HTTP-EQUIV=\"pragma\" CONTENT=\"no-cache\">\n</head>\n<body>" + html
                                + "</body>\n</html>";
                    }
                    // The view is built and loaded but not attached here; showAd adds it to the
                    // container when the page listener's onPageLoaded fires.
                    adView = new AdWebView(contextRef.get());
                    adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    adView.setAd(response);
                    adView.setSplashAdListener(listener);
                    adView.getSettings().setSupportZoom(false);
                    adView.setBackgroundColor(0x00000000);
                    adView.setWebViewClient(webViewClient);
                    adView.setWebChromeClient(new AdChromeClient());
                    webViewClient.loadResponse(response);
                    adView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                }

            } else {

                // Resetting the stamp lets a retry after a non-200 reply skip the 8000 ms
                // throttle.
                AdRequestManager.lastRequestTime = 0;
                if (listener != null) {
                    listener.onSplashAdFailed(response.message);

                    listener = null;
                    contextRef.clear();
                }
            }

        }

    }

    /**
     * Issues one request per URL with code 261 and this object as listener; an exception,
     * including one from a null list, stops the remaining URLs.
     */
    private void sendTracks(ArrayList<String> list) {
        try {
            for (String t : list) {
                AdLog.log("showTrack", t);
                AdHttpClient.request(t, null, 261, new TrackResponseHandler(), this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdError(Object data) {
        AdHttpMessage msg = (AdHttpMessage) data;

        // Track failures are ignored; only a failed ad request is reported.
        if (msg.what == 256) {
            if (listener != null) {

                listener.onSplashAdFailed(msg.error.message);
                listener = null;
                contextRef.clear();
            }
        }
    }

    private void startAnimation() {
        // The animation comes from the style picked in setup.
        AnimationProvider provider = AnimationFactory.create(68);
        Animation animation = provider.getAnimation(animStyle);
        animation.setAnimationListener(new ShowAnimationListener());
        adView.setAnimation(provider.getAnimation(animStyle));
    }

    /**
     * Called from AdViewCallback.onPageLoaded; replaces whatever the container holds with the ad
     * view. An exception here, such as adding a view that already has a parent, ends the ad with
     * "AdView Error".
     */
    private void showAd() {
        try {
            // Cancels any pending dismiss message (what 1) before the ad appears.
            timeoutHandler.removeMessages(1);
            container.removeAllViews();

            container.addView(adView);
            startAnimation();
            container.requestFocus();
            if (listener != null) {
                // Show does not release the listener; it stays available for the dismiss path and
                // was also handed to adView in onAdResponse.
                listener.onSplashAdShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onSplashAdFailed("AdView Error");
                listener = null;
                contextRef.clear();
            }
        }
    }


    class ShowAnimationListener implements Animation.AnimationListener {

        private ShowAnimationListener() {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Handles script dialogs, progress and location prompts for the splash WebView.
     */
    class AdChromeClient extends WebChromeClient {

        private AdChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            AlertDialog dialog = new AlertDialog.Builder(contextRef.get()).setMessage(message).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create();
            dialog.show();
            // Confirmed right after showing, so page script continues without waiting for the
            // button.
            result.confirm();
            return true;

        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Log.e("onJsConfirm", "onJsConfirm:" + message);
            // Confirm and prompt dialogs are answered at once and only logged; nothing is shown to
            // the user.
            result.confirm();

            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Log.e("onJsPrompt", "onJsPrompt:" + message);
            result.confirm();
            return super.onJsPrompt(view, url, message, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            AdLog.log("onProgressChanged", newProgress + " -----newProgress -");
            // report the show tracks once, when the page is almost loaded
            if (newProgress >= 99 && !pageReady) {
                // Both 99 and 100 pass the check; pageReady stops the second from sending the
                // tracks again.
                sendTracks(adView.response.showTracks);
                pageReady = true;
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            Context context = contextRef.get();
            // Without a live context no dialog can be built, so location is denied; each dialog
            // exit, accept, cancel button, back-cancel or a builder failure, answers the callback
            // with retain set to false.
            if (context == null) {
                callback.invoke(origin, false, false);
                return;
            }
            try {
                new AlertDialog.Builder(context).setMessage(origin + " wants to use your location").setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                }).create().show();
            } catch (Exception e) {
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * Bridges page events to this instance: a loaded page shows the ad, and a dismiss cancels the
     * pending what 1 message.
     */
    class AdViewCallback implements AdPageListener {

        private AdViewCallback() {
        }

        @Override
        public void onPageLoaded(WebView adView) {
            self.showAd();
        }

        @Override
        public void onDismiss() {
            timeoutHandler.removeMessages(1);
        }
    }
}
