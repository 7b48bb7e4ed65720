package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldevio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List or grid adapter over a caller's list of items. Rows are ItemLifecycle views made by
 * getItemView; while hasMore() is true, the next page is asked from loadPage on a worker thread as
 * the list nears its end, and a loading row is shown below the items.
 */
public abstract class PagedListAdapter<T> extends LoadCallback implements AdapterView.OnItemClickListener {
    protected BaseActivity2 context;
    protected List<T> dataList;

    @SuppressWarnings("unchecked")
    public PagedListAdapter(BaseActivity2 context, List<? extends T> items, AbsListView listView) {
        super(context);
        this.context = context;
        // The caller's list is shown as it is, so requests that fill it are seen after a notify.
        this.dataList = items == null ? new ArrayList<T>() : (List<T>) items;
        setListView(listView);
        if (listView != null) {
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public BaseActivity2 getContext() {
        return context;
    }

    /**
     * Loads count items from index start into result, on a worker thread; returns the request
     * status (200 when the page arrived).
     */
    protected abstract int loadPage(List<T> result, int start, int count);

    /**
     * Returns the row for the item at position, reusing itemView when it is of the right kind.
     */
    protected abstract ItemLifecycle getItemView(int position, ItemLifecycle itemView);

    @Override
    protected ItemLifecycle createHolder(int position, ItemLifecycle holder) {
        return getItemView(position, holder);
    }

    protected List<T> getItems() {
        return dataList;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the items (headers, the loading row) have no item.
        if (position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when items move.
        return position;
    }

    @Override
    public int getDataCount() {
        return dataList.size();
    }

    public boolean hasMore() {
        return getHasMore();
    }

    /**
     * True while a next page is being loaded.
     */
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasMoreData() {
        return hasMore();
    }

    /**
     * Shows the given items instead of the current ones; null empties the list. Safe to call from
     * any thread: the change is made on the UI thread.
     */
    public void setData(final List<? extends T> items) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The caller may pass back the list already shown. Clearing it first would empty
                // it before addAll, so in that case only the notify runs.
                if (items != dataList) {
                    dataList.clear();
                    if (items != null) {
                        dataList.addAll(items);
                    }
                }
                notifyDataSetChanged();
                onDataLoaded();
            }
        });
    }

    /**
     * Runs on a worker thread (LoadMoreRunnable). An error status or a short page ends the
     * paging; the page is appended on the UI thread before LoadMoreAdapter notifies the list.
     */
    @Override
    protected int loadItems(int position, int count) {
        final List<T> page = new ArrayList<T>();
        int status = loadPage(page, position, count);
        // A page shorter than asked means the end: asking for 20 and getting 12 stops further
        // loads. An error status stops them too.
        if (ApiRequest.isErrorCode(status) || page.size() < count) {
            setHasMore(false);
        }
        // The page is collected into its own list on the worker. The shown list changes only on
        // the UI thread, where the adapter reads it.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appendItems(page);
            }
        });
        return status;
    }

    private void appendItems(List<T> page) {
        for (int i = 0; i < page.size(); i++) {
            T item = page.get(i);
            boolean known = false;
            // Each new item is compared with every shown one: 20 new against 200 shown is up to
            // 4000 isSameItem calls.
            for (int j = 0; j < dataList.size() && !known; j++) {
                known = isSameItem(dataList.get(j), item);
            }
            // A page that overlaps the items already shown adds only the new ones.
            if (!known) {
                dataList.add(item);
            }
        }
        // Runs even when the page was empty or every item in it was already shown.
        onDataLoaded();
    }

    public boolean isSameItem(Object item1, Object item2) {
        // null matches only null, otherwise equals decides. Override this to compare items by
        // another rule.
        return item1 == null ? item2 == null : item1.equals(item2);
    }

    /**
     * Called on the UI thread after the items changed.
     */
    public void onDataLoaded() {
    }

    /**
     * Whether the rows are in selection mode (checkable); paging by pulling up is off then.
     */
    public boolean isSelectable() {
        return false;
    }

    /**
     * View type of the item rows; LoadMoreAdapter keeps 0 to 2 for its footer, loading and end
     * rows.
     */
    public int getViewType() {
        return 3;
    }

    @Override
    protected int getCustomItemViewType(int position) {
        return getViewType();
    }

    @Override
    protected int getCustomViewTypeCount() {
        // With the default view type 3 this is 1. Each step higher in getViewType adds one.
        return getViewType() - 2;
    }

    /**
     * Number of header rows before the first item in the list's positions.
     */
    public int getHeaderCount() {
        // Only a ListView has header views, so grids count 0.
        return listView instanceof ListView ? ((ListView) listView).getHeaderViewsCount() : 0;
    }

    @Override
    public View getLoadingView(int position, View convertView, ViewGroup parent) {
        // Only loading rows have this view type, so a recycled one is reused as it is.
        if (convertView != null) {
            return convertView;
        }
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        // 12dp around the row, and the same gap between spinner and text.
        int padding = context.dpToPx(12.0F);
        row.setPadding(padding, padding, padding, padding);
        row.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText(R.string.list_loading);
        text.setPadding(padding, 0, 0, 0);
        row.addView(text);
        return row;
    }

    /**
     * Stops paging and the loads of the rows still on screen.
     */
    protected void release() {
        // Paging stops even when there is no list view to walk.
        setHasMore(false);
        if (listView == null) {
            return;
        }
        for (int i = 0; i < listView.getChildCount(); i++) {
            Object tag = listView.getChildAt(i).getTag();
            if (tag instanceof ItemLifecycle) {
                ((ItemLifecycle) tag).cancel();
            }
        }
    }
}
