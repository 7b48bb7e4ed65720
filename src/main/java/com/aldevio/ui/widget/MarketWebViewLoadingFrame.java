/*
 * A frame that stacks an offline view, a WebView wrapper and a loading view, switching among them
 * as pages load. URLs are loaded through loadUrl, loadUrlWithHeaders or postUrl, and each posts a
 * simple-load task when the network is unavailable. The chrome client built here reads the shared
 * loaded and progress fields and, at 50% progress, triggers a posted loaded-state task. Refresh,
 * post-data, delayed-check and JavaScript tasks are posted, and they reach private state through
 * the static accessors. reset clears the page for reuse, while release destroys the WebView.
 */
package com.aldevio.ui.widget;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BaseActivity2;
import unnamed.DelayedLoadRunnable;
import unnamed.JsBridge;
import unnamed.JsCallRunnable;
import unnamed.LoadMode;
import unnamed.LoadingImageView;
import unnamed.Logger;
import unnamed.OfflineRefreshClickListener;
import unnamed.PostDataRunnable;
import unnamed.RandomItemPool;
import unnamed.RefreshRunnable;
import unnamed.ShowLoadedRunnable;
import unnamed.SimpleLoadRunnable;
import unnamed.StringUtils;
import unnamed.WebViewClientImpl;
import unnamed.WebViewHolder;

public class MarketWebViewLoadingFrame extends FrameLayout {
	private View loadingView;
	private TextView tipText;
	private View webViewHolder;
	private WebView webView;
	private BaseActivity2 context;
	/**
	 * Package-private so the chrome client can read it. It is set by setLoadedFlag and setLoaded,
	 * and cleared by reset and release.
	 */
	boolean loaded = false;
	/**
	 * Changed here only through setLoadProgress. The chrome client flips loaded only while this is
	 * 0.
	 */
	int progress = 0;
	/**
	 * The last URL requested. getCurrentUrl falls back to it when the WebView reports no URL.
	 */
	private String currentUrl;
	/**
	 * Recorded only when setLoaded(true) is called.
	 */
	private long loadStartTime;
	/**
	 * Created empty in initLayout and walked by updateLandscapeLayout.
	 */
	private List offlineViews;
	private View offlineView;
	private boolean animating = false;
	/**
	 * createWebViewHolder stores the wrapper here and returns the same object, which becomes
	 * webViewHolder.
	 */
	private WebViewHolder webViewWrapper;

	/**
	 * Static accessors let helper runnables and clients read and write private fields. Each setter
	 * returns the value it wrote.
	 */
	public static int setLoadProgress(MarketWebViewLoadingFrame frame,
			int progress) {
		frame.progress = progress;
		return progress;
	}

	public static View getOfflineView(MarketWebViewLoadingFrame frame) {
		return frame.offlineView;
	}

	public static boolean setLoadedFlag(MarketWebViewLoadingFrame frame,
			boolean loaded) {
		frame.loaded = loaded;
		return loaded;
	}

	public static View getWebViewHolder(MarketWebViewLoadingFrame frame) {
		return frame.webViewHolder;
	}

	public static View getLoadingView(MarketWebViewLoadingFrame frame) {
		return frame.loadingView;
	}

	public static WebView peekWebView(MarketWebViewLoadingFrame frame) {
		return frame.webView;
	}

	public MarketWebViewLoadingFrame(BaseActivity2 context) {
		super(context);
		this.context = context;
		// The loading tip is taken from the shared RandomItemPool for this activity.
		initLayout(RandomItemPool.getInstance(this.context).pickRandomItem());
	}

	public MarketWebViewLoadingFrame(BaseActivity2 context, String loadingTip) {
		super(context);
		this.context = context;
		initLayout(loadingTip);
	}

	/**
	 * Order matters here. createWebViewHolder must run before anything uses webView. The addView
	 * order sets stacking: the offline view goes at the bottom and the loading view on top,
	 * covering the WebView until it is hidden.
	 */
	private void initLayout(String loadingTip) {
		loadingView = createLoadingView(loadingTip);
		webViewHolder = createWebViewHolder();
		offlineViews = new ArrayList();
		offlineView = createOfflineView();
		addView(offlineView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		addView(webViewHolder, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		addView(loadingView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	public WebView getWebView() {
		return webView;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * getContentHeight is in unscaled units, so it is multiplied by the scale. The added scale
	 * term gives a small tolerance. For example, scrollY 900 plus height 800 plus scale 1.5 gives
	 * 1701.5, which is at least 1134 × 1.5 = 1701, so the view counts as at the bottom.
	 */
	public boolean isScrolledToBottom() {
		return webView.getScrollY() + webView.getMeasuredHeight()
				+ webView.getScale() >= webView.getContentHeight()
				* webView.getScale();
	}

	public JsBridge createJsBridge() {
		return new JsBridge(context);
	}

	/**
	 * The bridge is exposed to page JavaScript under the name it reports. It runs from
	 * createWebViewHolder before any page is loaded.
	 */
	private void registerJsBridge() {
		JsBridge jsBridge = createJsBridge();
		webView.addJavascriptInterface(jsBridge,
				jsBridge.getJavaScriptInterfaceName());
	}

	/**
	 * Unlike setLoadedFlag, passing true here also stamps loadStartTime.
	 */
	public void setLoaded(boolean isLoaded) {
		loaded = isLoaded;
		if (loaded) {
			loadStartTime = System.currentTimeMillis();
		}
	}

	public void loadUrl(String url) {
		loadUrlWithHeaders(url, null);
	}

	public void loadUrlWithHeaders(String url, Map headers) {
		// The URL is stored before the network check, so getCurrentUrl still has it when offline.
		currentUrl = url;
		if (BBSApplication.isNetworkUnavailable()) {
			postSimpleLoad();
		} else {
			if (headers != null) {
				webView.loadUrl(url, headers);
				Logger.debug("request wap with header cookie");
			} else {
				webView.loadUrl(url);
			}
			Logger.info((new StringBuilder("WebView loadUrl = ")).append(url)
					.toString());
		}
	}

	/**
	 * Puts the frame back into its loading state. about:blank is loaded only when the WebView has
	 * a URL. WebView errors are only logged, so the three visibility changes below always run.
	 */
	public void reset() {
		loaded = false;
		if (webView != null) {
			try {
				webView.removeAllViews();
				webView.clearFormData();
				if (webView.canGoBack() || webView.canGoForward()) {
					webView.clearHistory();
				}
				if (!StringUtils.isEmpty(webView.getUrl())) {
					webView.clearView();
					webView.loadUrl("about:blank");
				}
			} catch (Throwable e) {
				Logger.warn(e);
			}
		}
		offlineView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		webViewHolder.setVisibility(View.GONE);
	}

	public void postUrl(String url, byte postData[]) {
		currentUrl = url;
		if (BBSApplication.isNetworkUnavailable()) {
			postSimpleLoad();
		} else {
			webView.postUrl(url, postData);
			Logger.info((new StringBuilder("WebView postUrl = ")).append(url)
					.toString());
		}
	}

	@SuppressLint("NewApi")
	private View createLoadingView(String loadingText) {
		LoadingImageView imageLoading = new LoadingImageView(getContext());
		imageLoading.setImageDrawable(context.loadDrawable(R.drawable.loading_list));
		tipText = new TextView(context);
		int tipHorizontalPadding = context
				.loadDimensionPixelSize(R.dimen.loading_frame_text_tip_padding);
		tipText.setPadding(tipHorizontalPadding, 0, tipHorizontalPadding, 0);
		// 1 is Gravity.CENTER_HORIZONTAL.
		tipText.setGravity(1);
		tipText.setTextColor(context.loadColor(R.color.loading_tips_color));
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the loaded pixel size is used as-is.
		tipText.setTextSize(0, context.loadDimensionPixelSize(R.dimen.loading_tips_size));
		tipText.setBackgroundDrawable(context.loadDrawable(R.drawable.bg_loading_tips));
		// A null or empty tip falls back to the generic loading string.
		if (StringUtils.isEmpty(loadingText)) {
			tipText.setText(context.getString(R.string.loading));
		} else {
			tipText.setText(loadingText);
		}
		LinearLayout container = new LinearLayout(getContext());
		// Orientation 1 is vertical and gravity 17 is Gravity.CENTER, which stacks the image above
		// the tip in the middle.
		container.setOrientation(1);
		container.setGravity(17);
		// -2 is WRAP_CONTENT for the height.
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, -2);
		params.gravity = 1;
		container.addView(imageLoading, params);
		android.widget.LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, -2);
		tipParams.topMargin = context
				.loadDimensionPixelSize(R.dimen.tip_top_bottom);
		tipParams.gravity = Gravity.CENTER_HORIZONTAL;
		tipParams.leftMargin = tipParams.rightMargin = context
				.loadDimensionPixelSize(R.dimen.loading_frame_text_tip_margin);
		container.addView(tipText, tipParams);
		container.setBackgroundColor(context.loadColor(R.color.bg_page));
		return container;
	}

	/**
	 * Overrides must still assign webView, because registerJsBridge, the client setup and most
	 * public methods use it.
	 */
	protected View createWebViewHolder() {
		webViewWrapper = new WebViewHolder(getContext(), LoadMode.DISABLED);
		webView = webViewWrapper.getContentView();
		WebSettings settings = webView.getSettings();
		settings.setSupportMultipleWindows(true);
		// getCacheMode is overridable but is read during construction, so an override runs before
		// the subclass's own field initialisers.
		settings.setCacheMode(getCacheMode());
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setAllowFileAccess(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDefaultTextEncodingName("UTF-8");
		registerJsBridge();
		webView.setVerticalScrollbarOverlay(true);
		webView.setWebChromeClient(createChromeClient());
		webView.setWebViewClient(createWebViewClient());
		webView.requestFocusFromTouch();
		webView.setBackgroundColor(context.loadColor(R.color.bg_page));
		return webViewWrapper;
	}

	public void setLoadingMode(LoadMode loadMode) {
		if (webViewWrapper != null)
			webViewWrapper.setLoadMode(loadMode);
	}

	public void refresh() {
		postRefresh();
	}

	public View createOfflineView() {
		// The offline layout's refresh button calls back into this frame through
		// OfflineRefreshClickListener.
		View offlineView = context.inflate2(R.layout.offline_layout);
		offlineView.findViewById(R.id.btn_offline_refresh)
				.setOnClickListener(new OfflineRefreshClickListener(this));
		return offlineView;
	}

	/**
	 * Each entry must be a RelativeLayout holding innercontainer and landscape children. In
	 * landscape, only the landscape child is shown; otherwise only innercontainer is shown.
	 */
	public void updateLandscapeLayout() {
		for (int index_temp = 0; index_temp < offlineViews.size(); index_temp++) {
			if (offlineViews != null) {
				if (context.isLandscape()) {
					((RelativeLayout) offlineViews.get(index_temp))
							.findViewById(R.id.innercontainer).setVisibility(
									View.GONE);
					((RelativeLayout) offlineViews.get(index_temp))
							.findViewById(R.id.landscape).setVisibility(
									View.VISIBLE);
				} else {
					((RelativeLayout) offlineViews.get(index_temp))
							.findViewById(R.id.innercontainer).setVisibility(
									View.VISIBLE);
					((RelativeLayout) offlineViews.get(index_temp))
							.findViewById(R.id.landscape).setVisibility(
									View.GONE);
				}
			}
		}
	}

	/**
	 * Prefers the WebView's live URL and falls back to the last requested one. It returns null if
	 * webView is null.
	 */
	public String getCurrentUrl() {
		String currentUrl = null;
		if (webView != null) {
			currentUrl = webView.getUrl() != null ? webView.getUrl()
					: this.currentUrl;
		}
		return currentUrl;
	}

	public void scheduleLoadCheck() {
		if (webView != null) {
			// DelayedLoadRunnable runs on the WebView's queue 300 ms later. Nothing is scheduled
			// without a WebView.
			webView.postDelayed(new DelayedLoadRunnable(this), 300L);
		}
	}

	public void postRefresh() {
		// Posted through the activity, so the refresh runs later and not inside the caller.
		context.post(new RefreshRunnable(this));
	}

	public void loadPostData(byte postData[]) {
		context.post(new PostDataRunnable(this, postData));
	}

	/**
	 * Stops loading, clears content the same way reset does, and detaches the clients and download
	 * listener. It then destroys the WebView and removes every child of this frame. The webView
	 * field keeps its reference afterwards.
	 */
	public void release() {
		if (webView != null) {
			try {
				// A failure to stop loading is ignored, so cleanup continues.
				webView.stopLoading();
			} catch (Throwable ignored) {
			}
			loaded = false;
			try {
				webView.removeAllViews();
				webView.clearFormData();
				if (webView.canGoBack() || webView.canGoForward()) {
					webView.clearHistory();
				}
				if (!StringUtils.isEmpty(webView.getUrl())) {
					webView.clearView();
					webView.loadUrl("about:blank");
				}
			} catch (Throwable e) {
				Logger.warn(e);
			}
			// Clients are detached before destroy so their callbacks no longer point at this
			// frame.
			webView.setWebViewClient(null);
			webView.setWebChromeClient(null);
			webView.setDownloadListener(null);
			webView.removeAllViews();
			webView.destroy();
			removeAllViews();
			Logger.debug("release webview!");
		}
	}

	public WebChromeClient createChromeClient() {
		return new MarketWebChromeClient(this);
	}

	public WebViewClient createWebViewClient() {
		return new WebViewClientImpl(this);
	}

	/**
	 * Cache mode applied to the WebView settings; subclasses may override it.
	 */
	public int getCacheMode() {
		return WebSettings.LOAD_NO_CACHE;
	}

	public void postLoadedState() {
		// Reached from the chrome client at 50% progress. ShowLoadedRunnable is posted through the
		// activity.
		context.post(new ShowLoadedRunnable(this));
	}

	public void postSimpleLoad() {
		context.post(new SimpleLoadRunnable(this));
	}

	/**
	 * Unlike the other tasks, this one is posted on this view's own queue. Parameters are handed
	 * to JsCallRunnable unchanged.
	 */
	public void callJavascript(String javascriptFunctionName,
			Object... params) {
		if (webView != null) {
			post(new JsCallRunnable(this, params, javascriptFunctionName));
		}
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		// animating is true only between the start and end callbacks of a view animation on this
		// frame.
		animating = true;
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		animating = false;
	}
}
