package com.priravan.plugin.h5web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldevio.control.AnzhiCompatibilityJavaScriptInterface;
import com.aldevio.ui.ActionBarActivity;
import com.aldevio.ui.WebPageH5Activity;

/**
 * Stand-in for the H5 page plugin com.priravan.plugin.h5web, a separate package that the app
 * loads at run time and that can't be had here. WebPageH5Activity calls these members by
 * reflection. The plugin shows the page EXTRA_URL of the activity's intent in a WebView, with the
 * app's script interface AnzhiActivitys, and hands the page's title to the activity.
 */
public class Plugin {
    private Activity activity;
    private Handler handler;
    private WebView webView;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void onCreate(Bundle savedState) {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new AnzhiCompatibilityJavaScriptInterface((ActionBarActivity) activity),
                AnzhiCompatibilityJavaScriptInterface.INTERFACE_NAME);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                ((WebPageH5Activity) activity).refreshTitle(title, 0);
            }
        });
        webView.loadUrl(activity.getIntent().getStringExtra("EXTRA_URL"));
    }

    public View getRootView() {
        return webView;
    }

    public void onClickReload() {
        webView.reload();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onStop() {
    }

    public void onAttachedToWindow() {
    }

    public void onActivityDestroy() {
        webView.destroy();
    }
}
