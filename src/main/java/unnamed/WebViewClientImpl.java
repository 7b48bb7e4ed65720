/*
 * On a load error, logs the code, hands it to the frame through setLoadProgress, and has the frame
 * run postSimpleLoad.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

/**
 * WebView Client
 */
public class WebViewClientImpl extends WebViewClient {
	final MarketWebViewLoadingFrame frame;

	public WebViewClientImpl(MarketWebViewLoadingFrame frame) {
		this.frame = frame;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger.error("errorCode " + errorCode);
		MarketWebViewLoadingFrame.setLoadProgress(frame, errorCode);
		frame.postSimpleLoad();
	}
}
