/*
 * Shows an ad landing page full-screen in a WebView with a close button and a centred spinner, and
 * turns APK links and APK downloads into a reported background download. onCreate reads the target
 * URL and an optional placement id from the launching intent, builds the view tree and starts
 * loading. AdWebViewClient then routes each navigated URL by scheme, while ChromeClient drives the
 * spinner and answers page dialogs and location requests. Both the WebView download callback and
 * an http(s) link whose path ends in .apk reach startDownload, which reports the download with the
 * stored placement id before handing the URL to DownloadService.
 */
package com.braranix.hoclib.adlib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import unnamed.AdKeys;
import unnamed.AdDeviceInfo;
import unnamed.AdReporter;
import unnamed.AdRequestParams;
import unnamed.AdLog;
import unnamed.AdSdkInit;
import unnamed.AdWebView;
import unnamed.IntentResolver;

/**
 * 下载广告网页的activity
 */
public class AdActivity extends Activity implements DownloadListener {

    /**
     * Spinner centred over the page; ChromeClient hides it when loading reaches 100 and shows it
     * again for any lower progress.
     */
    ProgressBar progressBar;

    /**
     * Static, so one flag is shared by every instance of this activity; onCreate clears it, an
     * .apk link sets it, and the handler sets it on a message with what 0.
     */
    private static volatile boolean downloading = false;

    private WebView webView;

    /**
     * Placement id from the launch intent; it stays null when the extra is absent, and
     * reportDownload then leaves the placement unset.
     */
    String downloadName;

    // 新建一个frameLayout
    FrameLayout container;

    public static long startTime = 0;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the activity; only what 0 is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    downloading = true;
                    break;
            }
        }
    };
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The whole setup sits in one catch of Throwable, so a failure while building the UI is
        // only printed and the activity stays open with whatever content was set by then.
        try {
            AdSdkInit.init(this);
            downloading = false;
            startTime = 0;

            // The window flags and requestFeature come before setContentView below, because the
            // platform rejects requestFeature once content has been added.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            if (getIntent().hasExtra(AdKeys.KEY_PLACEMENT_ID)) {
                downloadName = getIntent().getStringExtra(AdKeys.KEY_PLACEMENT_ID);
            }

            // 得到传入的网址
            String url = getIntent().getStringExtra("url");
            // getStringExtra gives null when the intent has no url extra; the value is logged and
            // loaded as is.
            AdLog.log("AdActivity", url);

            // 圆形进度条，居中显示
            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmallInverse);

            // rootView holds container, which stacks the WebView, the spinner and the close button
            // in that order, so each later child draws on top.
            FrameLayout rootView = new FrameLayout(this);
            container = new FrameLayout(this);
            container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // The clients and download listener are attached before loadUrl so the first
            // navigation, and any download it starts, already goes through them.
            webView = new AdWebView(this);
            webView.setWebViewClient(new AdWebViewClient());
            webView.setWebChromeClient(new ChromeClient());
            webView.setDownloadListener(this);
            webView.loadUrl(url);
            webView.setBackgroundColor(Color.WHITE);

            // 将webview加入frameLayout中.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            container.addView(webView, params);
            // The spinner is 66 by 66 raw pixels, not scaled by density.
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(66, 66, Gravity.CENTER);
            container.addView(progressBar, params2);

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The close button is built in its own try so a failure here still lets the container
            // and page be shown.
            try {
                StateListDrawable states = new StateListDrawable();
                try {
                    Drawable close = getResources().getDrawable(android.R.drawable.btn_dialog);
                    // The drawable is registered only for the not-pressed state.
                    states.addState(new int[]{-android.R.attr.state_pressed}, close);
                } catch (RuntimeException e) {
                }
                // 关闭按钮
                ImageButton rewind = new ImageButton(this);
                View.OnClickListener click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                };
                rewind.setOnClickListener(click);
                rewind.setImageDrawable(states);
                rewind.setBackgroundColor(Color.TRANSPARENT);
                // 34 dp converted to pixels and truncated: at density 2.0 the button is 68 by 68
                // px; margin is 0 at any density.
                int width = (int) (34.0 * metrics.density);
                int height = width;
                int margin = (int) (0.0 * metrics.density);
                FrameLayout.LayoutParams rwlp = new FrameLayout.LayoutParams(width, height, Gravity.RIGHT | Gravity.TOP);
                // Left and bottom margins are 0, while top and right are a fixed 25 raw pixels in
                // from the top-right corner.
                rwlp.setMargins(margin, 25, 25, margin);
                container.addView(rewind, rwlp);

                // This listener replaces the one set above; it also finishes the activity.
                rewind.setOnClickListener(new View.OnClickListener() {
                    // 关闭窗口,结束页面
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

            } catch (Exception e) {

                e.printStackTrace();

            }
            rootView.addView(container);
            setContentView(rootView);
            // Called after setContentView so the decor view it changes already holds the content.
            setupFullscreen();

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first walks back through the WebView history and is consumed by returning false;
        // only with no history, or no WebView, does the default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return false;
                } else
                    return super.onKeyDown(keyCode, event);
            } else
                return super.onKeyDown(keyCode, event);
        } else
            return super.onKeyDown(keyCode, event);

    }

    /**
     * Reports first, then shows a toast and starts DownloadService with the literal mode b and a
     * bundle of the URL and an empty placement id.
     */
    private void startDownload(final String url) {
        // 统计下载数
        reportDownload(activity, url);
        AdSdkInit.showToast(activity, "\u6b63\u5728\u4e0b\u8f7d\u4e2d...\u8bf7\u7a0d\u5019!");
        Bundle bundle = new Bundle();
        bundle.putString(AdKeys.KEY_URL, url);
        bundle.putString(AdKeys.KEY_PLACEMENT_ID, "");
        DownloadService.start(activity, "b", bundle);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 下载的广告统计
     *
     * @param context
     * @param url
     */
    public void reportDownload(Context context, String url) {
        // Every exception while reporting is swallowed, so a failed report never stops the
        // download that startDownload starts next.
        try {
            AdRequestParams params = new AdRequestParams();
            // A null or empty name leaves the placement unset in params, while the raw value is
            // still passed as the third argument to report.
            if (!TextUtils.isEmpty(downloadName)) {
                params.setPlacementId(downloadName);
            }
            params.setUrl(url);
            params.setPackageName(context.getPackageName());
            params.setDeviceInfo(AdDeviceInfo.getDeviceInfo());
            AdReporter.report(context, params, downloadName);
        } catch (Exception e) {

        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 隐藏系统UI,再次显示时2秒后重新隐藏
     */
    @TargetApi(11)
    public void setupFullscreen() {
        // Only on API 11 and above; older platforms keep just the FLAG_FULLSCREEN set in onCreate.
        if (Build.VERSION.SDK_INT >= 11) {
            final Handler handler = new Handler(Looper.getMainLooper());
            final Runnable r = new Runnable() {
                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                public void run() {
                    getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
                }
            };
            handler.post(r);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Visibility 0 means the system bars came back; hiding is re-posted
                            // 2000 ms later, so each reappearance lasts about two seconds.
                            if (visibility == 0) {
                                handler.postDelayed(r, 2000);
                            }
                        }
                    });
        }
    }

    /**
     * 执行下载事件
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only APK downloads are started; every other MIME type is ignored.
        if (mimetype.equals("application/vnd.android.package-archive")) {
            startDownload(url);
        }
    }

    class AdWebViewClient extends WebViewClient {

        private AdWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL with no scheme makes getScheme return null and throw here; that, or a failed
            // startActivity, is caught and falls through to the default handling at the end.
            try {
                boolean result = true;
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme().toLowerCase();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                String path = uri.getPath();
                AdLog.log("shouldOverrideUrlLoading", url);
                /* 如果是http 或者https网址. */
                if (scheme.equals("http") || scheme.equals("https")) {

                    // The path, not the whole URL, is tested, so a query does not block the match:
                    // /files/app.APK?x=1 has path /files/app.APK and is downloaded.
                    if (path.toLowerCase().endsWith(".apk")) {
                        result = true;

                        startDownload(url);
                        downloading = true;
                    } else {
                        // Other web pages are loaded by hand into the same view and true is
                        // returned, so the WebView does not also load them itself.
                        view.loadUrl(url);
                        result = true;
                    }

                } else if (scheme.equals("tel")) {
                    // tel and sms links open in whichever app handles them, started as a new task.
                    Intent intent1 = new Intent();
                    intent1.setAction(Intent.ACTION_VIEW);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri telUri = Uri.parse(url);
                    intent1.setData(telUri);
                    activity.startActivity(intent1);
                    result = true;

                } else if (scheme.equals("sms")) {
                    Intent intent2 = new Intent();
                    intent2.setAction(Intent.ACTION_VIEW);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri telUri = Uri.parse(url);
                    intent2.setData(telUri);
                    activity.startActivity(intent2);
                    result = true;

                } else if (IntentResolver.canResolve(activity, intent)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);

                    result = true;
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    result = true;
                }

                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels that load.
            handler.cancel();
        }

    }

    /**
     * 用于监听网页的处理
     *
     */
    class ChromeClient extends WebChromeClient {

        private ChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The dialog is only shown; result is confirmed at once, so the page script resumes
            // without waiting for the button, and true tells the WebView the alert was handled.
            new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("\u786e\u5b9a", new AlertDialog.OnClickListener() {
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
            // Confirming before the default handling answers every page confirm as accepted.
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
            setTitle(title);
            super.onReceivedTitle(view, title);
        }

        // 加载进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
            // 100 means loaded, so the spinner is hidden; a later navigation below 100 brings it
            // back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }

        // 用于处理js里没有geolocation的权问题.地理位置

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Location is refused for every origin, and the second false keeps the refusal from
            // being remembered, so each request is refused again.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // 不允许网页获取位置
            callback.invoke(origin, false, false);
        }

    }

}
