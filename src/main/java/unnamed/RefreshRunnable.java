/*
 * Resets the frame's loaded flag and its progress to 0, clears the web view's form data, cache and
 * history, then calls reload. Unlike PostDataRunnable, it does not stop loading first.
 */
package unnamed;

import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

public class RefreshRunnable implements Runnable {
    final MarketWebViewLoadingFrame frame;

    public RefreshRunnable(MarketWebViewLoadingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        MarketWebViewLoadingFrame.setLoadedFlag(this.frame, false);
        MarketWebViewLoadingFrame.setLoadProgress(this.frame, 0);
        MarketWebViewLoadingFrame.peekWebView(this.frame).clearFormData();
        MarketWebViewLoadingFrame.peekWebView(this.frame).clearCache(true);
        MarketWebViewLoadingFrame.peekWebView(this.frame).clearHistory();
        MarketWebViewLoadingFrame.peekWebView(this.frame).reload();
    }
}
