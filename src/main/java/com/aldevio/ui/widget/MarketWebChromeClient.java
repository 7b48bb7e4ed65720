/*
 * A chrome client that watches page progress. Once progress reaches 50 while the frame is not
 * loaded and its progress field is 0, it sets the frame's loaded flag and posts the loaded state.
 */
package com.aldevio.ui.widget;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import unnamed.Logger;

class MarketWebChromeClient extends WebChromeClient {

	final MarketWebViewLoadingFrame frame;

	MarketWebChromeClient(MarketWebViewLoadingFrame marketWebViewLoadingFrame) {
		super();
		frame = marketWebViewLoadingFrame;
	}

	@Override
	public void onProgressChanged(WebView webview, int newProgress) {
		Logger.debug("onProgressChanged " + newProgress + ", isLoaded "
				+ frame.loaded);
		if (newProgress >= 50 && !frame.loaded && frame.progress == 0) {
			MarketWebViewLoadingFrame.setLoadedFlag(frame, true);
			frame.postLoadedState();
		}
	}
}
