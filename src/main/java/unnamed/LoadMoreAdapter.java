package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * An adapter that loads its data page by page as the list is scrolled towards its end. Subclasses
 * implement {@link #loadItems(int, int)} to load the data and
 * {@link #getItemView(int, android.view.View, android.view.ViewGroup)} to set the data and views.
 * A loading view is shown while there is more data to load.
 *
 * @see HeaderGridView
 * @see PinnedHeaderListView
 */
public abstract class LoadMoreAdapter extends BaseAdapter {
    private volatile boolean hasMore;
    private volatile int maxCount;
    protected AbsListView listView;
    protected volatile boolean hasHeader;
    protected volatile boolean hasFooter;
    protected Context context;
    volatile boolean loading;
    /**
     * Height of footer of the selected list view.
     */
    private int footerHeight = -1;

    public LoadMoreAdapter(Context context) {
        this.context = context;
        loading = false;
        hasMore = true;
        // Below this limit, position plus one loading row plus one footer row stays within int
        // range.
        maxCount = Integer.MAX_VALUE - 1;
    }

    public Context getContext() {
        return context;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean more) {
        hasMore = more;
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    public int getPreloadCount() {
        return 20;
    }

    public int getLoadThreshold() {
        return 5;
    }

    protected int getCustomViewTypeCount() {
        return 1;
    }

    protected int getCustomItemViewType(@SuppressWarnings("UnusedParameters") int position) {
        return 3;
    }

    public View getEndView(@SuppressWarnings("UnusedParameters") int position, View convertView, @SuppressWarnings("UnusedParameters") ViewGroup parent) {
        return null;
    }

    protected boolean isLoadReady(@SuppressWarnings("UnusedParameters") int index, @SuppressWarnings("UnusedParameters") int count) {
        return true;
    }

    protected abstract int loadItems(int position, int count);

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * Provide the view shown while the next page is loading and there are more items to load.
     *
     * @param position    item position
     * @param convertView convertView
     * @param parent      parent view
     * @return The loading view
     */
    public abstract View getLoadingView(int position, View convertView, ViewGroup parent);

    /**
     * Get the number of data already loaded.
     *
     * @return Number of data.
     */
    public abstract int getDataCount();

    /**
     * Get a boolean value to tell if there are more data to load.
     *
     * @return <b>true</b> if there are more data to load or <b>false</b> otherwise
     */
    public abstract boolean hasMoreData();

    /**
     * Get number of maximum item the adapter generates.
     *
     * @return the number or maximum item
     */
    protected int getMaxCount() {
        return maxCount;
    }

    /**
     * Synchronized together with the loading flag, so simultaneous getView calls start only one
     * load. The load starts at the current data count, and FinishLoadRunnable clears the flag.
     */
    private synchronized void startLoadMore() {
        if (!loading) {
            loading = true;
            final int position = getDataCount();
            executeAsync(new LoadMoreRunnable(this, position),
                    new FinishLoadRunnable(this));
        }
    }

    /**
     * Overrides must run finish on the UI thread, since it calls notifyDataSetChanged.
     */
    protected void executeAsync(Runnable load, Runnable finish) {
        new LoadMoreTask(this, load, finish).execute(new Integer[0]);
    }

    @Override
    public final int getCount() {
        int count = 0;
        boolean showFooter = shouldShowFooter();
        if (showFooter) {
            count++;
        }
        // number of items from data set
        int position = getDataCount();
        if (hasMore && hasMoreData() && position < getMaxCount()) {
            // loading view
            return position + 1 + count;
        } else if (hasHeader && hasFooter && !hasMoreData()) {
            // Outside a HeaderGridView the filler is one row. In the grid it is a full row of
            // getNumColumns cells.
            if (listView == null || !(listView instanceof HeaderGridView)) {
                return position + 1 + count;
            }
            return position + ((HeaderGridView) listView).getNumColumns() + count;
        } else {
            return position + count;
        }
    }

    @Override
    public final int getViewTypeCount() {
        // Types 0 (footer), 1 (loading) and 2 (end) are fixed. Custom types must run from 3 to
        // getCustomViewTypeCount() + 2, as the default 3 does.
        return getCustomViewTypeCount() + 3;
    }

    @Override
    public final int getItemViewType(int position) {
        // The footer is always the last row. Rows past the data are loading (1) or end (2) rows.
        if (shouldShowFooter() && position == getCount() - 1) {
            return 0;
        } else if (position < getDataCount()) {
            return getCustomItemViewType(position);
        } else {
            return hasMoreData() && hasMore ? 1 : 2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // footer placeholder
        if (getItemViewType(position) == 0) {
            // Only a view tagged with an Integer is reused as the placeholder. Here footerHeight
            // is above 0.
            if (convertView == null || !(convertView.getTag() instanceof Integer)) {
                // Don't show at all
                view = new View(getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight));
                view.setVisibility(View.INVISIBLE);
                view.setTag(Integer.MAX_VALUE);
            } else {
                view = convertView;
            }
        } else {
            // loading
            if (getItemViewType(position) == 1) {
                view = getLoadingView(position, convertView, parent);
            } else if (getItemViewType(position) == 2) {
                view = getEndView(position, convertView, parent);
            } else {
                view = getItemView(position, convertView, parent);
            }
            int count = getDataCount();
            // check for a need of loading more data
            if (position >= count - 1 - getLoadThreshold()) {
                if (count < getMaxCount() && hasMoreData() && hasMore) {
                    startLoadMore();
                }
            }
            // null is never handed to the list. The default getEndView yields an empty view here,
            // logged with a stack trace.
            if (null == view) {
                Logger.error("Found NULL view at " + position + "!", new Exception());
                view = new View(getContext());
            }
        }
        return view;
    }

    // Reads the footer height from the attached list view once, then tells whether a footer placeholder is needed.
    private boolean shouldShowFooter() {
        // Read lazily because listView may be set after construction. Once a height is read, it is
        // not read again.
        if (footerHeight == -1 && listView != null) {
            if (listView instanceof PinnedHeaderListView) {
                footerHeight = ((PinnedHeaderListView) listView).getBottomPinnedHeight();
                if (footerHeight > 0) {
                    ((PinnedHeaderListView) listView).setFooterDividersEnabled(false);
                }
            } else if (listView instanceof HeaderGridView) {
                footerHeight = ((HeaderGridView) listView).getFooterHeight();
            }
        }
        // No footer placeholder is shown while there is no data.
        return getDataCount() > 0 && footerHeight > 0;
    }
}
