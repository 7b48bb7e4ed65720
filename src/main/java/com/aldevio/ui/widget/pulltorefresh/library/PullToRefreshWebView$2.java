package com.aldevio.ui.widget.pulltorefresh.library;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import unnamed.WebViewHolder;

/**
 * Chrome client that tells the holder the page is loaded once progress reports completion.
 */
public class PullToRefreshWebView$2 extends WebChromeClient {
	final WebViewHolder val$holder;

	public PullToRefreshWebView$2(WebViewHolder paramWebViewHolder) {
		this.val$holder = paramWebViewHolder;
	}

	@Override
	public void onProgressChanged(WebView paramWebView, int paramInt) {
		// Progress runs 0 to 100; only the final report triggers the callback, and it can fire
		// more than once per page.
		if (paramInt == 100) {
			this.val$holder.onPageLoaded();
		}
	}
}
