package unnamed;

import com.aldevio.ui.WebPagePagingActivity;
import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

/**
 * Runs on the frame once its page has told the post info: a page that was asked for with its last
 * post in view (the pending page) is scrolled down to it.
 */
public class FrameLoadSuccessTask implements Runnable {
    final WebPagePagingActivity.PagingJavaScriptInterface bridge;
    final MarketWebViewLoadingFrame frame;

    public FrameLoadSuccessTask(WebPagePagingActivity.PagingJavaScriptInterface bridge, MarketWebViewLoadingFrame frame) {
        this.bridge = bridge;
        this.frame = frame;
    }

    @Override
    public void run() {
        int pendingPage = WebPagePagingActivity.getPendingPage(bridge.activity);
        // A page of 0 means none is pending. It is cleared before the check runs, so the scroll is
        // asked for once per request.
        if (pendingPage > 0 && pendingPage == WebPagePagingActivity.getCurrentPage(bridge.activity)) {
            WebPagePagingActivity.setPendingPage(bridge.activity, 0);
            // The frame's load check does the scrolling itself.
            frame.scheduleLoadCheck();
        }
    }
}
