/*
 * Full-screen activity that plays an ad video and, once playback completes, reveals a WebView
 * landing page plus a close button. onCreate copies settings and tracking-URL lists from the
 * intent extras and builds a black FrameLayout with the hidden page container under the player.
 * The page comes from a download URL or from HTML passed in, and the video from a cached file or a
 * stream chosen by fileKey. Player callbacks, lifecycle methods and page events send the matching
 * tracking lists through sendTracks and report progress, errors and end of play to the shared
 * AdCallbackManager callback. APK links, whether tapped, navigated to or offered as downloads, go
 * to startDownload, which reports the click and starts DownloadService, and the activity then
 * finishes.
 */
package com.braranix.hoclib.adlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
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

import java.io.File;
import java.util.ArrayList;

import unnamed.AdWebView;
import unnamed.AdCallbackManager;
import unnamed.AdDeviceInfo;
import unnamed.FileProviderUtil;
import unnamed.AdKeys;
import unnamed.AdHttpClient;
import unnamed.TrackResponseHandler;
import unnamed.AdSdkInit;
import unnamed.IntentResolver;
import unnamed.AdReporter;
import unnamed.AdPaths;
import unnamed.FileNameUtil;
import unnamed.AdRequestParams;
import unnamed.AdLog;
import unnamed.VideoPlayerView;
import unnamed.VideoPlayer;
import unnamed.VideoPlayerListener;

public class VideoAdActivity extends Activity implements VideoPlayerListener, View.OnTouchListener, DownloadListener {
    private Context context;

    private WebView webView;
    private ImageButton closeButton;
    private FrameLayout videoContainer;

    /**
     * Video source: the remote URL to stream, and also the key whose hash names the cached .mp4;
     * onCreate finishes when it is empty.
     */
    private String fileKey;
    private String appName;
    /**
     * When set, the WebView loads it instead of htmlContent, and onTouch treats a value ending in
     * ".apk" as a download target.
     */
    private String downloadUrl;
    private String htmlContent;

    private VideoPlayerView videoPlayer;
    /**
     * Set in onCompletion; after that onResume and onPause leave the player alone and onDestroy
     * reports play end instead of an error.
     */
    private boolean videoCompleted = false;

    /**
     * Each list holds tracking URLs copied from the matching intent extra; sendTracks requests
     * every URL in a list each time that event fires.
     */
    private ArrayList<String> openTracks = new ArrayList<String>();
    private ArrayList<String> downloadTracks = new ArrayList<String>();
    private ArrayList<String> startTracks = new ArrayList<String>();
    private ArrayList<String> clickTracks = new ArrayList<String>();
    private ArrayList<String> installTracks = new ArrayList<String>();
    private ArrayList<String> closeTracks = new ArrayList<String>();
    private ArrayList<String> skipTracks = new ArrayList<String>();
    private ArrayList<String> completeTracks = new ArrayList<String>();
    private ArrayList<String> errorTracks = new ArrayList<String>();
    private ArrayList<String> resumeTracks = new ArrayList<String>();
    private ArrayList<String> pauseTracks = new ArrayList<String>();
    private FrameLayout rootLayout;
    private int sourceType;
    private String adChannel;
    /**
     * Read from the intent; when true, onTouch watches the WebView for taps that start the APK
     * download.
     */
    private boolean touchEnabled = false;
    private boolean deferredStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup sits in one Throwable catch: any failure reports its message to the shared
        // callback and finishes the activity.
        try {
            context = this;
            Bundle bundle = getIntent().getExtras();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // requestFeature has to run before setContentView, which comes later in this method.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            if (getIntent().hasExtra(AdKeys.FILE_KEY)) {
                fileKey = getIntent().getStringExtra(AdKeys.FILE_KEY);
            }
            if (TextUtils.isEmpty(fileKey)) {
                // finish() only schedules the close; the rest of onCreate still runs with the
                // empty key.
                finish();
            }

            if (getIntent().hasExtra(AdKeys.OPEN_TRACKS)) {
                // Lists are appended only when their extra is present, so missing keys leave them
                // empty rather than null; an extra whose value is not a string list yields null
                // here, and addAll(null) throws into the outer catch.
                openTracks.addAll(getIntent().getStringArrayListExtra(AdKeys.OPEN_TRACKS));
            }
            if (getIntent().hasExtra(AdKeys.DOWNLOAD_TRACKS)) {
                downloadTracks.addAll(getIntent().getStringArrayListExtra(AdKeys.DOWNLOAD_TRACKS));
            }
            if (getIntent().hasExtra(AdKeys.START_TRACKS)) {
                startTracks.addAll(getIntent().getStringArrayListExtra(AdKeys.START_TRACKS));
            }
            if (getIntent().hasExtra(AdKeys.CLICK_TRACKS)) {
                clickTracks.addAll(getIntent().getStringArrayListExtra(AdKeys.CLICK_TRACKS));
            }
            if (getIntent().hasExtra(AdKeys.INSTALL_TRACKS)) {
                installTracks.addAll(getIntent().getStringArrayListExtra(AdKeys.INSTALL_TRACKS));
            }
            if (getIntent().hasExtra(AdKeys.COMPLETE_TRACKS)) {
                completeTracks.addAll(getIntent().getStringArrayListExtra(AdKeys.COMPLETE_TRACKS));
            }
            if (getIntent().hasExtra(AdKeys.SKIP_TRACKS)) {
                skipTracks.addAll(getIntent().getStringArrayListExtra(AdKeys.SKIP_TRACKS));
            }
            if (getIntent().hasExtra(AdKeys.CLOSE_TRACKS)) {
                closeTracks.addAll(getIntent().getStringArrayListExtra(AdKeys.CLOSE_TRACKS));
            }
            if (getIntent().hasExtra(AdKeys.HTML_CONTENT)) {
                htmlContent = getIntent().getStringExtra(AdKeys.HTML_CONTENT);
            }
            if (getIntent().hasExtra(AdKeys.DOWNLOAD_URL)) {
                downloadUrl = getIntent().getStringExtra(AdKeys.DOWNLOAD_URL);
            }
            if (getIntent().hasExtra(AdKeys.TOUCH_ENABLED)) {
                touchEnabled = getIntent().getBooleanExtra(AdKeys.TOUCH_ENABLED, false);
            }
            if (getIntent().hasExtra(AdKeys.APP_NAME)) {
                appName = getIntent().getStringExtra(AdKeys.APP_NAME);
            }
            if (getIntent().hasExtra(AdKeys.AD_CHANNEL)) {
                adChannel = getIntent().getStringExtra(AdKeys.AD_CHANNEL);
            }
            if (getIntent().hasExtra(AdKeys.ERROR_TRACKS)) {
                errorTracks.addAll(getIntent().getStringArrayListExtra(AdKeys.ERROR_TRACKS));
            }
            if (getIntent().hasExtra(AdKeys.PAUSE_TRACKS)) {
                pauseTracks.addAll(getIntent().getStringArrayListExtra(AdKeys.PAUSE_TRACKS));
            }
            if (getIntent().hasExtra(AdKeys.RESUME_TRACKS)) {
                resumeTracks.addAll(getIntent().getStringArrayListExtra(AdKeys.RESUME_TRACKS));
            }

            rootLayout = new FrameLayout(this);
            rootLayout.setBackgroundColor(0xff000000);
            videoCompleted = false;

            videoContainer = new FrameLayout(this);
            // The WebView sits inside a GONE container while the video plays; onCompletion makes
            // it visible.
            webView = new AdWebView(this);
            webView.setAnimationCacheEnabled(true);
            webView.setBackgroundColor(0xffffffff);
            webView.setWebViewClient(new PlayerWebClient());
            webView.setWebChromeClient(new PlayerChromeClient());
            webView.setDownloadListener(this);

            FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            videoContainer.addView(webView, webParams);
            videoContainer.setVisibility(View.GONE);

            if (TextUtils.isEmpty(downloadUrl)) {
                // With no downloadUrl the page is built from htmlContent with a null base URL;
                // either way it loads in the background during playback.
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
            } else {
                webView.loadUrl(downloadUrl);
            }

            rootLayout.addView(videoContainer, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


            // Added after the page container, so in the FrameLayout the player is drawn on top of
            // it.
            videoPlayer = new VideoPlayerView(this);
            rootLayout.addView(videoPlayer, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // play the cached copy of the video when it exists, else stream it
            File file = new File(new File(AdPaths.cacheDir), FileNameUtil.hashName(fileKey) + ".mp4");
            // The content URI is computed before the existence check but used only when the cached
            // file exists.
            Uri uri = FileProviderUtil.getUriForFile(context,file);
            if (file.exists()) {
                videoPlayer.setVideoUri(uri);
            } else {
                videoPlayer.setVideoUrl(fileKey);
            }
            videoPlayer.setListener(this);
            setContentView(rootLayout);
            try {
                StateListDrawable states = new StateListDrawable();
                try {
                    Drawable default_bg = getResources().getDrawable(
                            android.R.drawable.btn_dialog);

                    // The drawable is registered only for the not-pressed state, so while pressed
                    // no state matches; a missing resource leaves the button with an empty
                    // StateListDrawable.
                    states.addState(new int[]{-android.R.attr.state_pressed}, default_bg);
                } catch (RuntimeException e) {
                }
                // Built here but not attached; handler message 0, posted from onCompletion, adds
                // it to the layout.
                ImageButton imageCloseButton = closeButton = new ImageButton(context);
                imageCloseButton.setImageDrawable(states);
                imageCloseButton.setBackgroundColor(0);
                imageCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing leads to onDestroy, which reports play end or an error depending
                        // on videoCompleted.
                        finish();
                    }
                });
            } catch (Exception ignored) {
            }
            if (touchEnabled) {
                webView.setOnTouchListener(this);
            }
            if (deferredStart) {
                handler.sendEmptyMessageDelayed(0, 0);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            if (AdCallbackManager.getInstance().getCallback() != null) {
                AdCallbackManager.getInstance().getCallback().onError(e.getMessage());
            }
            finish();
        }

    }

    /**
     * One request per URL with code 260 and no listener, so replies are not read; an exception
     * stops the remaining URLs.
     */
    public void sendTracks(ArrayList<String> ts) {
        try {
            for (String t : ts) {
                AdHttpClient.request(t, null, 260, new TrackResponseHandler(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only ACTION_UP on the WebView counts, and it starts a download only when downloadUrl ends
     * with ".apk"; a null downloadUrl throws into the ignored catch. Returning false lets the
     * WebView still handle the touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            if (view == webView) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        String url = downloadUrl;
                        if (url.endsWith(".apk")) {
                            sendTracks(downloadTracks);
                            startDownload(url);
                            finish();
                        }
                        break;
                }

            }
        } catch (Exception ignored) {

        }

        return false;
    }

    @Override
    public void onDownloadStart(String url, String urlUserAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        AdLog.log("onDownloadStart ", " --> " + url + mimetype);

        // Only the APK MIME type starts a download; any other download offer is ignored and the
        // page stays open.
        if (mimetype.equals("application/vnd.android.package-archive")) {
            startDownload(url);
            sendTracks(downloadTracks);
            finish();
        }
    }

    /**
     * Reports the download through AdReporter first, then shows a toast and starts DownloadService
     * with the URL and app name; the "b" argument is passed as it stands.
     */
    private void startDownload(String url) {
        reportDownload(context, url);
        AdSdkInit.showToast(context, "正在下载中...请稍候!");
        Bundle bundle = new Bundle();
        bundle.putString(AdKeys.DOWNLOAD_URL, url);
        bundle.putString(AdKeys.APP_NAME, appName);
        DownloadService.start(context, "b", bundle);
    }

    /**
     * Each tracking list is joined by AdSdkInit.joinTracks into one value; an empty appName is
     * left unset, and any exception is swallowed so startDownload still goes on to the service.
     */
    public void reportDownload(Context context, String url) {
        try {
            AdRequestParams params = new AdRequestParams();
            params.setDownloadUrl(url);
            if (!TextUtils.isEmpty(appName)) {
                params.setAppName(appName);
            }
            params.setClickTracks(AdSdkInit.joinTracks(clickTracks));
            params.setInstallTracks(AdSdkInit.joinTracks(installTracks));
            params.setCompleteTracks(AdSdkInit.joinTracks(completeTracks));
            params.setSourceType(sourceType);
            params.setAdChannel(adChannel);
            params.setPackageName(context.getPackageName());
            params.setDeviceInfo(AdDeviceInfo.getDeviceInfo());
            params.setCloseTracks(AdSdkInit.joinTracks(closeTracks));
            params.setSkipTracks(AdSdkInit.joinTracks(skipTracks));

            AdReporter.report(context, params);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onCompletion(VideoPlayer player) {
        try {
            if (AdCallbackManager.getInstance().getCallback() != null) {
                AdCallbackManager.getInstance().getCallback().onPlayStart();
            }
            videoCompleted = true;
            videoPlayer.setVisibility(View.GONE);
            webView.requestFocus();
            webView.requestLayout();
            videoContainer.setVisibility(View.VISIBLE);
            sendTracks(openTracks);
        } catch (Exception e) {

        } finally {
            handler.sendEmptyMessageDelayed(0, 0);
        }

    }

    @Override
    public void onError(VideoPlayer player) {
        if (AdCallbackManager.getInstance().getCallback() != null) {
            AdCallbackManager.getInstance().getCallback().onError("Video player error");
        }
        sendTracks(errorTracks);
        finish();
    }

    /**
     * Only what 0 is handled: it adds closeButton to the top-right of the root layout.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // show the close button in the top right corner
                    try {
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        float density = dm.density;
                        int margin = (int) (0 * density);
                        // The button is 29 dp square, e.g. 87 px at density 3.0, while the 13 px
                        // top and right margins are raw pixels not scaled by density.
                        int size = (int) (29 * density);
                        FrameLayout.LayoutParams frp = new FrameLayout.LayoutParams(
                                size, size, Gravity.RIGHT
                                | Gravity.TOP);
                        frp.setMargins(margin, 13, 13, margin);

                        // Adding the button a second time would throw because it already has a
                        // parent; the empty catch swallows that.
                        rootLayout.addView(closeButton, frp);
                        rootLayout.requestLayout();

                    } catch (Exception e) {

                    }

                    break;
                default:
                    ;
            }

        }
    };


    @Override
    protected void onResume() {
        if (videoPlayer != null && !videoCompleted) {
            videoPlayer.resume();
        }
        sendTracks(resumeTracks);
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        sendTracks(pauseTracks);
        if (videoPlayer != null && !videoCompleted) {
            videoPlayer.pause();
        }

    }

    @Override
    protected void onDestroy() {
        try {
            if (videoPlayer != null) {
                if (videoCompleted) {
                    if (AdCallbackManager.getInstance().getCallback() != null) {
                        AdCallbackManager.getInstance().getCallback().onPlayEnd();
                    }
                } else {
                    if (AdCallbackManager.getInstance().getCallback() != null) {
                        AdCallbackManager.getInstance().getCallback().onError("Video play error");
                    }
                }
                videoPlayer.release();
                videoPlayer = null;
            }
            System.gc();
        } catch (Throwable e) {
        }
        super.onDestroy();
    }


    /**
     * Makes startTracks go out only on the first onVideoStarted, even after replays.
     */
    boolean trackSent = false;

    @Override
    public void onVideoPaused(VideoPlayer player) {
        sendTracks(pauseTracks);
    }

    @Override
    public void onVideoStarted(VideoPlayer player) {
        if (!trackSent) {
            sendTracks(startTracks);
            trackSent = true;
        }

    }

    @Override
    public void onProgress(VideoPlayer player, int position, int duration) {
        if (AdCallbackManager.getInstance().getCallback() != null) {
            AdCallbackManager.getInstance().getCallback().onProgress(position, duration);
        }
    }

    @Override
    public void onVideoReplay(VideoPlayer player) {
        // A replay reuses the resume tracking list.
        sendTracks(resumeTracks);
    }

    /**
     * Script dialogs are auto-confirmed; the alert is shown only while the activity is not
     * finishing, and returning true keeps the WebView from showing its own.
     */
    class PlayerChromeClient extends WebChromeClient {

        private PlayerChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            if (!isFinishing()) {
                AlertDialog dialog = new AlertDialog.Builder(VideoAdActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
                dialog.show();
                result.confirm();
            }

            return true;

        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            result.confirm();
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            result.confirm();
            return super.onJsPrompt(view, url, message, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Page title and load progress are mirrored to the activity's title and progress.
            VideoAdActivity.this.setTitle(title);
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VideoAdActivity.this.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // A finishing activity cannot host the dialog, so location is denied; every dialog
            // exit, or a builder failure, answers the callback with retain set to false.
            if (isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            try {
                new AlertDialog.Builder(VideoAdActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setMessage(origin + " wants to use your location").setPositiveButton("确定", new DialogInterface.OnClickListener() {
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

    class PlayerWebClient extends WebViewClient {

        private PlayerWebClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every path except the exception fallback returns true, so the WebView never
            // navigates on its own; ordinary http(s) pages are loaded explicitly with
            // view.loadUrl.
            boolean overridden = true;
            try {
                Uri uri = Uri.parse(url);
                // A URL without a scheme makes getScheme() return null, and the resulting
                // NullPointerException sends it to the default handling in the catch.
                String scheme = uri.getScheme().toLowerCase();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                AdLog.log("shouldOverrideUrlLoading", url);
                if (scheme.equals("http") || scheme.equals("https")) {
                    // The path check is case-insensitive, so a path such as /files/app.APK also
                    // starts the download and closes the activity.
                    if (uri.getPath().toLowerCase().endsWith(".apk")) {
                        startDownload(url);
                        if (!isFinishing()) {
                            finish();
                        }
                        overridden = true;
                    } else {

                        view.loadUrl(url);
                    }

                } else if (scheme.equals("tel")) {
                    // tel and sms links open with ACTION_VIEW in a new task and leave this
                    // activity open.
                    Intent callIntent = new Intent();
                    callIntent.setAction(Intent.ACTION_VIEW);
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callIntent.setData(Uri.parse(url));
                    context.startActivity(callIntent);
                } else if (scheme.equals("sms")) {
                    Intent smsIntent = new Intent();
                    smsIntent.setAction(Intent.ACTION_VIEW);
                    smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    smsIntent.setData(Uri.parse(url));
                    context.startActivity(smsIntent);
                } else {
                    // Other schemes launch in a cleared new task and close this activity; if
                    // nothing can handle the intent, startActivity throws and the catch falls back
                    // to the default handling.
                    if (IntentResolver.canResolve(context, intent)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        if (!isFinishing()) {
                            finish();
                        }
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                overridden = super.shouldOverrideUrlLoading(view, url);
            }
            return overridden;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs after every finished page on API 16 and up, and applies to the activity's
            // webView field rather than the view argument.
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                webView.setScrollBarSize(2);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

    }

}
