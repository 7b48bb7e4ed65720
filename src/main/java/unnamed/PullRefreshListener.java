/*
 * Handles a pull-to-refresh on the recommend list. Without network it posts NetErrorRunnable with
 * a one-second delay; otherwise it reloads the data on TaskQueue through RefreshLoadRunnable.
 */
package unnamed;

import com.aldevio.app.BBSApplication;

class PullRefreshListener implements OnRefreshListener {

    final RecommendFragment outer;
    PullRefreshListener(RecommendFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onRefresh(final PullToRefreshLayout2 listview) {
        if (BBSApplication.isNetworkUnavailable()) {
            outer.getActivity().postDelayed(new NetErrorRunnable(this, listview), 1000);
            return;
        }

        TaskQueue.execute(new RefreshLoadRunnable(this, listview));
    }
}
