/*
 * Shows a URL passed in the LOAD_URL extra inside a WebView hosted by a WebViewTitleBar. A
 * WebViewClient and a WebChromeClient drive the progress bar and the title, hand non-web links to
 * other apps, and record load errors. A download listener passes APK downloads to ApkDownloader.
 * Public hooks that return null or false by default let subclasses add redirect parameters, handle
 * JavaScript dialogs, expose a JavaScript object, change WebView settings, and react to file
 * chooser and load-error messages.
 */
package com.priravan.sdk.ad.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.priravan.sdk.ad.control.ApkDownloader;
import com.priravan.sdk.ad.f.AdLog;
import com.priravan.sdk.ad.widget.WebViewTitleBar;

public class WebActivity extends BaseActivity {

    protected ProgressBar progressBar;
    private WebViewTitleBar titleBar;
    private String url;
    private WebView webView;
    /**
     * Reset to 0 by each loadUrl call and set to the WebView's error code when a load fails.
     */
    protected int errorCode = 0;

    /**
     * Set to true when a page starts loading and to false once an error is reported for it.
     */
    public boolean webError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("LOAD_URL");
        titleBar = new WebViewTitleBar(this);
        progressBar = titleBar.getProgressBar();
        webView = titleBar.getWebView();
        // Placeholder title; onPageFinished replaces it with the page's own title.
        titleBar.setTvTitle("详情");
        setContentView(titleBar);
        // The object is exposed to page JavaScript under the name anzhiSDk; the base class returns
        // null, so nothing is registered unless a subclass supplies one.
        if(getJsCallJavaInterface() != null){
            webView.addJavascriptInterface(getJsCallJavaInterface(), "anzhiSDk");
        }
        // The clients and the listener are attached before loadUrl runs, so the very first page
        // already goes through them.
        webView.setWebViewClient(viewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(new ApkDownloadListener());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        settingWeb(webView.getSettings());
        loadUrl();
    }

    protected void loadUrl() {
        AdLog.i("webview load url: " + url);
        // Clearing errorCode first keeps an error from an earlier load from sticking to this one.
        errorCode = 0;
        webView.loadUrl(url);
    }

    /**
     * Kept for a subclass so it can later deliver the chosen file back to the page.
     */
    ValueCallback<Uri> filePathCallback;

    protected WebChromeClient chromeClient = new WebChromeClient() {
        boolean firstLoad = true;


        public void openFileChooser(ValueCallback<Uri> uploadFile,
                                    String acceptType) {
            filePathCallback = uploadFile;
            // Message 2 is the value onHandlerMessage checks before it calls onFileChooserOpened.
            sendMessage(2);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooser(uploadFile, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Below 100 the bar is advanced only while it is visible, so progress after the bar
            // has been hidden does not reshow it.
            if (newProgress < 100) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setProgress(newProgress);
                }
            }
            // From 70 percent on, the bar is hidden after a 100 delay through postDelayed; each
            // later progress update schedules the hide again.
            if (newProgress >= 70) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        if (firstLoad) {
                            firstLoad = false;
                        }
                    }
                }, 100);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            // A subclass hook that returns true has handled the dialog itself; otherwise the
            // default WebChromeClient behaviour applies, and the same pattern holds for alerts and
            // prompts.
            boolean k = onJsCallConfirm(view, url, message, result);
            if (k) {
                return true;
            }
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            boolean k = onJsCallAlert(view, url, message, result);
            if (k) {
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            boolean k = onJsCallPrompt(view, url, message, defaultValue, result);
            if (k) {
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

    };
    // 监听下载事件类
    class ApkDownloadListener implements DownloadListener {

        private ApkDownloadListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {

            // Only downloads with the APK MIME type are handled; any other download is silently
            // ignored.
            if ("application/vnd.android.package-archive".equals(mimetype)) {
                new ApkDownloader(WebActivity.this).checkAndDown(url);

            }
        }
    }

    protected WebViewClient viewClient = new WebViewClient() {

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            webError = true;
            progressBar.setVisibility(View.VISIBLE);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AdLog.e("onPageFinished url  " + url);
            progressBar.setVisibility(View.GONE);
            // The title bar shows the page's title once loading finishes.
            titleBar.setTvTitle(webView.getTitle());
        }

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            AdLog.e("onReceivedError:" + errorCode + "," + description + "," + failingUrl);
            webError = false;
            WebActivity.this.errorCode = errorCode;
            // Passes the failing URL on as message 0; this class's onHandlerMessage acts only on
            // message 2, so message 0 is for subclasses.
            handleLoadError(failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            AdLog.e("https onReceivedSslError, invoked handler.cancel()");
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AdLog.i("WebView shouldOverrideUrlLoading " + url);
            // Web links are reloaded inside the same WebView, with whatever addRedirectParams
            // returns appended verbatim and no separator added.
            if (url.startsWith("http://")
                    || url.startsWith("https://")) {
                String params = addRedirectParams(url);
                if (!TextUtils.isEmpty(params)) {
                    url += params;
                }
                if (webView != null) {
                    webView.loadUrl(url);
                    AdLog.i("WebView shouldOverrideUrlLoading_1 " + url);
                }
            } else if (url.startsWith("intent://")) { // intent://#Intent;scheme=anzhimarket;package=com.priravan.sdk.ad;S.url=;end
                try {
                    String[] split = url.split("#");
                    String[] params = split[1].split(";");
                    String scheme = params[1].substring(7);
                    String pkg = params[2].substring(8);
                    Intent it = new Intent();
                    String link = split[0].replace("intent://", scheme + "://");
                    AdLog.e("pkg= " + pkg + ", uriStr= " + link);
                    it.setData(Uri.parse(link));
                    it.setPackage(pkg);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                } catch (Exception e) {
                    AdLog.e("", e);
                }
            } else {
                // Any other scheme, such as a phone or market link, is handed to whichever app
                // handles ACTION_VIEW.
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(it);
                } catch (Throwable e) {
                    AdLog.e("", e);
                    // If the first start fails, it is retried once with FLAG_ACTIVITY_NEW_TASK
                    // added.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(it);
                    } catch (Throwable e2) {
                        AdLog.e("", e);
                    }
                }
            }
            // Always returns true, so the WebView never loads a URL by itself; each link goes
            // through the branches above.
            return true;
        }
    };

    /**
     * Returning null or an empty string leaves the URL unchanged.
     */
    public String addRedirectParams(String url) {
        return null;
    }

    public boolean onJsCallConfirm(WebView view, String url, String message,
                                   JsResult result) {
        return false;
    }

    public boolean onJsCallAlert(WebView view, String url, String message,
                                 JsResult result) {
        return false;
    }

    public boolean onJsCallPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
        return false;
    }

    public Object getJsCallJavaInterface() {
        return null;
    }

    /**
     * JavaScript and DOM storage are turned on, caching is disabled, and scripts may open windows;
     * a subclass that overrides this replaces all of these settings unless it calls super.
     */
    public void settingWeb(WebSettings setting) {
        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setDomStorageEnabled(true);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back moves through the WebView history while one exists and consumes the key; otherwise
        // the key goes to the default handling, which can close the activity.
        boolean kkk = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.getVisibility() == View.VISIBLE
                    && webView.canGoBack()) {
                webView.goBack();
                kkk = true;
            }
        }
        if (!kkk) {
            return super.onKeyUp(keyCode, event);
        }
        return kkk;
    }

    @Override
    public void onHandlerMessage(Message msg) {
        // Only message 2, sent when a page opens a file chooser, is handled here.
        if (msg.what == 2) {
            onFileChooserOpened();
        }
    }

    protected void onFileChooserOpened() {

    }

    protected void handleLoadError(String failingUrl) {
        AdLog.e("berRollbackfailingUrl----" + failingUrl);
        sendMessage(0, failingUrl);
    }
}
