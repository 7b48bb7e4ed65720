/*
 * Wraps a client scroll listener for the pinned-header list and forwards each call unchanged. It
 * also tells the list a scroll has started when the user begins a touch scroll.
 */
package unnamed;

import android.widget.AbsListView;

class ScrollListenerWrapper implements AbsListView.OnScrollListener {
    final PinnedHeaderListView list;
    private final AbsListView.OnScrollListener listener;
    
    ScrollListenerWrapper(PinnedHeaderListView list, AbsListView.OnScrollListener listener) {
        this.list = list;
        this.listener = listener;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            list.notifyScrollStart();
        }
        // The list is notified before the client sees the state change.
        listener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
