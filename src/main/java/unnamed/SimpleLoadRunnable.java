/*
 * Puts the frame in its offline state: shows the offline view and hides the loading view and web
 * view holder, the reverse of ShowLoadedRunnable.
 */
package unnamed;

import android.view.View;

import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

public class SimpleLoadRunnable implements Runnable {
    final MarketWebViewLoadingFrame frame;

    public SimpleLoadRunnable(MarketWebViewLoadingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        MarketWebViewLoadingFrame.getOfflineView(frame).setVisibility(View.VISIBLE);
        MarketWebViewLoadingFrame.getLoadingView(frame).setVisibility(View.GONE);
        MarketWebViewLoadingFrame.getWebViewHolder(frame).setVisibility(View.GONE);
    }
}
