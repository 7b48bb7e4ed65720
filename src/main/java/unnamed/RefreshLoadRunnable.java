/*
 * Reloads the recommend data off the click path, then posts RefreshDoneRunnable to the activity to
 * close the refresh header.
 */
package unnamed;

import android.view.View;

class RefreshLoadRunnable implements Runnable {
    final PullRefreshListener refresher;

    final PullToRefreshLayout2 listener;
    RefreshLoadRunnable(PullRefreshListener refresher, PullToRefreshLayout2 listener) {
        this.refresher = refresher;
        this.listener = listener;
    }
    @Override
    public void run() {
        long bgTime = System.currentTimeMillis();
        refresher.outer.loadPageData(0, (View) null);
        long cost = System.currentTimeMillis() - bgTime;
        // Keeps the spinner up for a minimum time. A 500 ms load sleeps 1700 ms, for 2.2 s in
        // total; a load of 1800 ms or more finishes without waiting.
        if (cost < 1800) {
            try {
                Thread.sleep(2200 - cost);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Skips the completion post when the fragment has no activity or the activity is
        // finishing.
        if (refresher.outer.getActivity() == null || refresher.outer.getActivity().isFinishing()) {
            return;
        }
        refresher.outer.getActivity().post(new RefreshDoneRunnable(this));
    }
}
