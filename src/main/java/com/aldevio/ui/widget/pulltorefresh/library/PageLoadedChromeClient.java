/*
 * Calls the holder's onPageLoaded when the WebView reports progress of exactly 100. It ignores
 * every lower progress value, so the holder hears nothing about partial loads.
 */
package com.aldevio.ui.widget.pulltorefresh.library;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import unnamed.WebViewHolder;

public class PageLoadedChromeClient extends WebChromeClient {
	final WebViewHolder holder;

	public PageLoadedChromeClient(WebViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			this.holder.onPageLoaded();
		}
	}
}
