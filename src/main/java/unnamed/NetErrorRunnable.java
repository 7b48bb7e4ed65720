/*
 * Ends a pull-to-refresh that was turned down for lack of network: shows the localized
 * network-error toast, then completes the refresh.
 */
package unnamed;

import android.widget.Toast;

import com.aldevio.R;

class NetErrorRunnable implements Runnable {
    final PullRefreshListener refresher;

    final PullToRefreshLayout2 listener;
    NetErrorRunnable(PullRefreshListener refresher, PullToRefreshLayout2 listener) {
        this.refresher = refresher;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Runs after the one-second delay that PullRefreshListener applies, so the refresh header
        // stays up briefly before closing.
        refresher.outer.getActivity().showToast(refresher.outer.getActivity().getLocalizedString(R.string.update_net_error_txt),
                            Toast.LENGTH_SHORT);
        listener.onRefreshComplete();
    }
}
