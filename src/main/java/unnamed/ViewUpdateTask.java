/*
 * Runnable that PostListAdapter.setPendingView posts when called off the UI thread; it does the
 * same field update and redraw on the UI thread.
 */
package unnamed;

import android.view.View;

class ViewUpdateTask implements Runnable {
    final PostListAdapter owner;
    final View view;

    ViewUpdateTask(PostListAdapter postlistadapter, View view1) {
        owner = postlistadapter;
        view = view1;
    }

    @Override
    public void run() {
        owner.pendingView = view;
        owner.notifyDataSetChanged();
    }
}
