/*
 * Calls pageDown(true) on the view that the frame's peekWebView returns.
 */
package unnamed;

import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

public class DelayedLoadRunnable implements Runnable {
    final MarketWebViewLoadingFrame frame;

    public DelayedLoadRunnable(MarketWebViewLoadingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        MarketWebViewLoadingFrame.peekWebView(frame).pageDown(true);
    }
}
