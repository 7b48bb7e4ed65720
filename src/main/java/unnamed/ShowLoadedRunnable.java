/*
 * Puts the frame in its loaded state: hides the offline and loading views and shows the web view
 * holder, the reverse of SimpleLoadRunnable.
 */
package unnamed;

import android.view.View;

import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

public class ShowLoadedRunnable implements Runnable {
    final MarketWebViewLoadingFrame frame;

    public ShowLoadedRunnable(MarketWebViewLoadingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        MarketWebViewLoadingFrame.getOfflineView(frame).setVisibility(View.GONE);
        MarketWebViewLoadingFrame.getLoadingView(frame).setVisibility(View.GONE);
        MarketWebViewLoadingFrame.getWebViewHolder(frame).setVisibility(View.VISIBLE);
    }
}
