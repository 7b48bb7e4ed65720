/*
 * On click, hides the frame's offline view and web view holder, shows the loading view and then
 * asks the frame to refresh, so the loading view is already visible when refreshing starts.
 */
package unnamed;

import android.view.View;

import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

public class OfflineRefreshClickListener implements View.OnClickListener {
    final MarketWebViewLoadingFrame frame;

    public OfflineRefreshClickListener(MarketWebViewLoadingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View view) {
        MarketWebViewLoadingFrame.getOfflineView(frame).setVisibility(View.GONE);
        MarketWebViewLoadingFrame.getWebViewHolder(frame).setVisibility(View.GONE);
        MarketWebViewLoadingFrame.getLoadingView(frame).setVisibility(View.VISIBLE);
        frame.refresh();
    }
}
