/*
 * Resets the frame's loaded flag and its progress to 0, stops any load in progress and clears the
 * web view's form data, cache and history. It then posts the stored bytes to the frame's current
 * URL.
 */
package unnamed;

import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

public class PostDataRunnable implements Runnable {
    final MarketWebViewLoadingFrame frame;
    /**
     * Body sent with the post.
     */
    final byte[] data;

    public PostDataRunnable(MarketWebViewLoadingFrame frame, byte[] data) {
        this.frame = frame;
        this.data = data;
    }

    @Override
    public void run() {
        MarketWebViewLoadingFrame.setLoadedFlag(this.frame, false);
        MarketWebViewLoadingFrame.setLoadProgress(this.frame, 0);
        MarketWebViewLoadingFrame.peekWebView(this.frame).stopLoading();
        MarketWebViewLoadingFrame.peekWebView(this.frame).clearFormData();
        MarketWebViewLoadingFrame.peekWebView(this.frame).clearCache(true);
        MarketWebViewLoadingFrame.peekWebView(this.frame).clearHistory();
        this.frame.postUrl(this.frame.getCurrentUrl(), this.data);
    }
}
