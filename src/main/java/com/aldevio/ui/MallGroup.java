/*
 * Shows one web page full screen with an action bar laid over it. The URL comes from the launching
 * intent's "PAGE_URL" extra. buildUrl adds a client flag and the fields of the stored login token,
 * and the page loads into a MarketWebViewLoadingFrame driven by the two inner client classes.
 * loadErrorCode is reset when a page starts, set by errors, and read at 50% progress to decide
 * whether to show the loaded state. fileCallback holds a pending upload between openFileChooser
 * and onActivityResult. Show, hide, pause and resume report to StatService and send an ACTIVE
 * event of 1 or 0 to the page's JavaScript.
 */
package com.aldevio.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.aldevio.R;
import com.aldevio.app.BBSApplication;
import com.aldevio.control.MallJavaScriptInterface;
import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

import java.util.Iterator;

import org.json.JSONObject;

import unnamed.TrackPath;
import unnamed.BaseJavaScriptInterface;
import unnamed.LoginManager;
import unnamed.LoadResultChecker;
import unnamed.RefreshTokenRequest;
import unnamed.AppPreferences;
import unnamed.DeviceUtils;
import unnamed.ActionBarLayout;
import unnamed.OnBackClickListener;
import unnamed.PageGroup;
import unnamed.ActionBarView;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.VersionUtils;

public class MallGroup extends PageGroup implements PreferenceManager.OnActivityResultListener,
        OnBackClickListener {
    /**
     * Request code sent with the image chooser and matched in onActivityResult to find the upload
     * result.
     */
    private static final int REQUEST_POST_IMAGE = 1;
    /**
     * Read once in initParams and reused by refresh. buildUrl calls indexOf on it, so it must be
     * non-null before createPageView runs.
     */
    private String pageUrl;
    protected MarketWebViewLoadingFrame loadingFrame;
    /**
     * Zero means no error was recorded since the last onPageStarted; otherwise it holds the
     * negative WebViewClient error code.
     */
    private int loadErrorCode = 0;

    /**
     * Read by goBackOrFinish; returning false makes back always finish the activity, even when the
     * web history has entries.
     */
    public boolean isBackEnabled() {
        return true;
    }

    /**
     * Set when the page asks for a file and cleared once a result is delivered. A second request
     * before a result replaces the first callback.
     */
    private ValueCallback<Uri> fileCallback;

    /**
     * The tab bar is hidden because the group has a single page; the page URL is read from the
     * intent right away.
     */
    public MallGroup(ActionBarActivity mba, boolean pausable) {
        super(mba, false);
        setTabBarVisibility(View.GONE);
        initParams();
    }

    /**
     * With one page and no tabs, this and the index-based getters below return fixed values.
     */
    @Override
    public int getPageCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int index) {
        return "";
    }

    @Override
    public int getRootUiNode() {
        return 0;
    }

    @Override
    public int getRootOpNode() {
        return 0;
    }

    @Override
    public int getParentUiNode() {
        return 0;
    }

    @Override
    public int getPageUiNode(int pos) {
        return 0;
    }

    /**
     * No separate action bar is returned because createPageView builds its own ActionBarLayout and
     * lays it over the web content.
     */
    @Override
    public ActionBarView createActionBar() {
        return null;
    }

    public String getDefaultTitle(){
        return "";
    }

    public void updateTitle(String title){
        // Blank titles are ignored so an untitled page does not wipe the current title. Only an
        // ActionBarLayout title bar is updated.
        if(!StringUtils.isEmpty(title)){
           if(titleBar instanceof ActionBarLayout){
               ((ActionBarLayout)titleBar).setTitle(title);
           }
        }
    }


    protected void initParams() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            pageUrl = intent.getStringExtra("PAGE_URL");
        }
        Logger.debug("bbslog initParam:"+pageUrl);
    }

    @Override
    public void onBackClick() {
        goBackOrFinish();
    }


    /**
     * Steps back through the WebView history while it can, otherwise closes the activity. It uses
     * loadingFrame without a null check, so createPageView must have run first.
     */
    protected boolean goBackOrFinish() {
        if (loadingFrame.getWebView().canGoBack() && isBackEnabled()) {
            loadingFrame.getWebView().goBack();
        } else {
            activity.finish();
        }

        return true;
    }

    /**
     * Every action item triggers a token refresh; the result is true unless the request reports
     * failure.
     */
    @Override
    public boolean onActionItemClick(int action, View anchor) {
        return refreshLoginToken(getActivity());
    }

    /**
     * Runs the refresh request synchronously; objs[0] receives a status and objs[1] a new token.
     * Status "1" posts a logout (clear login, mark login changed) to the context. Otherwise a
     * non-null token replaces the stored one, which buildUrl later parses as JSON.
     */
    public static boolean refreshLoginToken(final ActionBarActivity context){
        final RefreshTokenRequest request = new RefreshTokenRequest(context);
        final AppPreferences settings = AppPreferences.getInstance(context);
        request.setInput(settings.getLoginUid(),settings.getLoginToken());
        Object[] objs = new Object[2];
        final int loadResult = request.setOutput(objs).execute();
        if("1".equals(objs[0])){
            context.post(new Runnable() {
                @Override
                public void run() {
                    DeviceUtils.clearLogin(context);
                    LoginManager.getInstance().setLoginChanged(true);
                }
            });
        }else if(objs[1] != null){
            Logger.debug("bbslog MallGroup 刷新token");
            settings.setLoginToken(objs[1].toString());
        }

        // Same as the negation of isFailed.
        return LoadResultChecker.isFailed(loadResult)?false:true;
    }

    @Override
    public View createPageView(int uiIdentifier) {
        RelativeLayout parent = new RelativeLayout(activity);
        // Subclasses the frame so it uses this group's clients, cache mode and JavaScript bridge.
        loadingFrame = new MarketWebViewLoadingFrame(getActivity()) {
            @Override
            public WebChromeClient createChromeClient() {
                return new MyWebChromeClient();
            }

            @Override
            public WebViewClient createWebViewClient() {
                return new MallWebViewClient();
            }

            @Override
            public int getCacheMode() {
                // isCacheEnabled is false here, so pages load with LOAD_NO_CACHE.
                return MallGroup.this.isCacheEnabled() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE;
            }

            @Override
            public BaseJavaScriptInterface createJsBridge() {
                return MallGroup.this.getJavaScriptInterface();
            }

            @Override
            public void refresh() {
                // Rebuilds the URL instead of reloading, so a token stored since the first load is
                // sent.
                MallGroup.this.loadingFrame.loadUrl(buildUrl(pageUrl));
            }

        };

        loadingFrame.loadUrl(buildUrl(pageUrl));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // The frame is added before the action bar, so the bar draws on top of the page.
        parent.addView(loadingFrame, params);
        ActionBarLayout actionBar = new ActionBarLayout(activity);
        actionBar.setBackListener(this);
        actionBar.setBackgroundResource(0);
        actionBar.setupViews().setBackgroundColor(activity.loadColor(R.color.action_bar_color));
        RelativeLayout.LayoutParams abParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,activity.loadDimensionPixelSize(R.dimen.action_bar_height));
        // With a translucent status bar the bar is pushed down by the status bar height so it is
        // not drawn under it.
        if (activity.isStatusBarTranslucent()) {
            abParams.topMargin = activity.getStatusBarHeight();
        }
        parent.addView(actionBar,abParams);
        return parent;
    }

    // appends the client flag and the stored JSON values as query parameters
    private String buildUrl(String url){
        StringBuilder checkedUrl = new StringBuilder();
        checkedUrl.append(url);
        // A URL without "?" gets "?isZhiyooClient=1"; "/a?b=1" becomes "/a?b=1&isZhiyooClient=1".
        checkedUrl.append(url.indexOf("?") == -1?"?":"&");
        checkedUrl.append("isZhiyooClient=1");
        // The stored login token is treated as a JSON object. Each key becomes "&key=value"
        // without URL encoding, so {"uid":"7"} adds "&uid=7".
        String customJson = AppPreferences.getInstance(activity).getLoginToken();
        if(!StringUtils.isEmpty(customJson)){
            try {
                JSONObject json = new JSONObject(customJson);
                Iterator<String> it = json.keys();
                while(it.hasNext()){
                    String key = it.next();
                    checkedUrl.append("&");
                    checkedUrl.append(key);
                    checkedUrl.append("=");
                    checkedUrl.append(json.optString(key));
                }
            } catch (Exception e) {
                Logger.error(e);
            }

        }
        Logger.debug("bbslog checkUrl url:"+checkedUrl.toString());
        return checkedUrl.toString();
    }


    @Override
    public void onPageSelected(int id) {

    }

    protected boolean isCacheEnabled() {
        return false;
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The isLoaded guard makes this run once per loaded state. The loaded view is posted
            // only if no error was recorded and the network is available; otherwise the frame
            // keeps what onReceivedError posted.
            if (newProgress >= 50 && loadingFrame != null && !loadingFrame.isLoaded()) {
                loadingFrame.setLoaded(true);
                if (loadErrorCode == 0 && !BBSApplication.isNetworkUnavailable()) {
                    loadingFrame.postLoadedState();
                }
            }
        }

        /**
         * acceptType is not used; the chooser always asks for images. The value comes back through
         * onActivityResult.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            fileCallback = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            getActivity().startActivityForResult(
                    Intent.createChooser(intent, "上传图片"), REQUEST_POST_IMAGE);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            openFileChooser(valueCallback, "");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            openFileChooser(valueCallback, acceptType);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            updateTitle(title);
        }
    }

    protected BaseJavaScriptInterface getJavaScriptInterface() {
        return new MallJavaScriptInterface(getActivity());
    }

    class MallWebViewClient extends WebViewClient {

        public MallWebViewClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.debug("bbslog onPageStarted " + url);
            // Clears any error from the previous page so a successful load can show its loaded
            // state.
            loadErrorCode = 0;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.info("bbslog onPageFinished " + url);
            super.onPageFinished(view, url);
            updateTitle(view.getTitle());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.error("bbslog onReceivedError " + description + "," + failingUrl);
            // Only negative codes, the WebViewClient ERROR_ constants, are stored. postSimpleLoad
            // is called for every error.
            if (errorCode < 0) {
                loadErrorCode = errorCode;
            }
            if(loadingFrame != null) {
                loadingFrame.postSimpleLoad();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            Logger.info("bbslog shouldOverrideUrlLoading:" + url);
            if (StringUtils.isEmpty(url)) {
                // Returning false lets the WebView handle an empty URL itself.
                return false;
            }
            Uri uri = Uri.parse(url);
            // Opaque URIs such as "tel:123" or "mailto:x" go to the system; if nothing handles
            // them, the error is only logged. Hierarchical URLs starting with "http" load in this
            // view. Any other URL is swallowed, because the method returns true.
            if (uri.isOpaque()) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.error(e);
                }
            } else if(url.startsWith("http")){
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load; no certificate is ever accepted here.
            if (handler != null) {
                handler.cancel();
            }
        }

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        // A cancelled pick or missing data still delivers null, so the page's request always
        // finishes. The callback is cleared so a later result is not delivered twice.
        if (requestCode == REQUEST_POST_IMAGE && fileCallback != null) {
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            fileCallback.onReceiveValue(result);
            fileCallback = null;
            handled = true;
        }
        return handled;
    }

    @Override
    public void onGroupShow() {
        // The result listener is registered only while the group is shown, so chooser results are
        // handled only then.
        activity.addActivityResultListener(this);
        super.onGroupShow();
        StatService.onPageStart(activity, TrackPath.describe(getRootUiNode()));
        dispatchActiveEvent(true);
    }

    @Override
    public void onGroupHide() {
        activity.removeActivityResultListener(this);
        super.onGroupHide();
        StatService.onPageEnd(activity, TrackPath.describe(getRootUiNode()));
        dispatchActiveEvent(false);
    }

    @Override
    @TargetApi(11)
    public void onPause() {
        super.onPause();
        // Analytics and the JavaScript event are sent only for a visible group, matching what
        // onGroupHide already sent for hidden ones.
        if (isShowing()) {
            StatService.onPageEnd(activity, TrackPath.describe(getRootUiNode()));
            dispatchActiveEvent(false);
        }

        // WebView.onPause and onResume exist from API 11, hence the version check.
        if (loadingFrame != null && loadingFrame.getWebView() != null && VersionUtils.hasHoneycomb()) {
            loadingFrame.getWebView().onPause();

        }

    }

    @Override
    @TargetApi(11)
    public void onResume() {
        super.onResume();

        if (isShowing()) {
            StatService.onPageStart(activity, TrackPath.describe(getRootUiNode()));
            dispatchActiveEvent(true);
        }
        if (loadingFrame != null && loadingFrame.getWebView() != null && VersionUtils.hasHoneycomb()) {
            loadingFrame.getWebView().onResume();

        }
    }

    @Override
    @TargetApi(11)
    public void onDestroy() {
        super.onDestroy();
        if (loadingFrame != null) {
            loadingFrame.release();

            // Nulling the frame makes invokeJsMethod and onProgressChanged skip work after
            // release.
            loadingFrame = null;
        }
    }

    public void dispatchActiveEvent(boolean active){
        // Calls the page function dispatchAppEvent with "ACTIVE" and 1 when shown or resumed, 0
        // when hidden or paused.
        invokeJsMethod("dispatchAppEvent", "ACTIVE", active ? 1 : 0);
    }

    public void invokeJsMethod(String methodName, final Object... args) {
        // Calls made before createPageView or after onDestroy are dropped silently.
        if(loadingFrame != null){
            Logger.debug("testbbs invokeJSMethod methodName:"+methodName+" args:"+args);
            loadingFrame.callJavascript(methodName, args);
        }
    }
}
