package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.ViewTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for BBSRecyclerView over a caller's list of items. Header views come first,
 * then the items; with the footer enabled a loading row follows them while more pages may exist,
 * and showing that row asks fetchPage for the next page on a worker thread. Headers and the footer
 * span the whole grid, an item one of getSpanCount columns.
 */
public abstract class GridSpanAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SpanSizeProvider, Refreshable {
    /**
     * View type of the loading row. Header rows use HEADER_TYPE minus their index, so item types
     * must not be negative.
     */
    private static final int FOOTER_TYPE = -1;
    /**
     * Header i gets the type -2 - i: header 0 is -2 and header 2 is -4. onCreateViewHolder
     * reverses this with HEADER_TYPE - viewType, which gives 2 for -4.
     */
    private static final int HEADER_TYPE = -2;

    protected BaseActivity2 context;
    protected List<T> dataList;
    private List<View> headers = new ArrayList<View>();
    private boolean footerEnabled;
    private volatile boolean hasMore = true;
    private volatile boolean loading;
    /**
     * Counts updateData calls, so a page asked for before the data was replaced is dropped.
     */
    private volatile int generation;

    @SuppressWarnings("unchecked")
    public GridSpanAdapter(BaseActivity2 context, List<? extends T> items) {
        this.context = context;
        // The caller's list is shown as it is.
        this.dataList = items == null ? new ArrayList<T>() : (List<T>) items;
    }

    /**
     * Loads pageSize items from index start into result, on a worker thread; returns the request
     * status (200 when the page arrived).
     */
    protected abstract int fetchPage(List<T> result, int start, int pageSize);

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemHolder(RecyclerView.ViewHolder holder, T item, int index);

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Shows the given items, the first page, instead of the current ones and starts paging over.
     * Safe to call from any thread: the change is made on the UI thread.
     */
    public void updateData(final List<? extends T> items) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the caller passes this same list back, it is kept as it is. Clearing it
                // first would empty both.
                if (items != dataList) {
                    dataList.clear();
                    if (items != null) {
                        dataList.addAll(items);
                    }
                }
                // Raising the generation makes a page still on its way for the old data get
                // dropped. Resetting loading lets the new data start paging at once.
                generation++;
                loading = false;
                // A first page shorter than a page has nothing after it.
                hasMore = dataList.size() >= getPageSize();
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View header) {
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headers.add(header);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    /**
     * Turns paging on: a loading row after the items fetches the next page when it is shown.
     */
    public void setFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
        notifyDataSetChanged();
    }

    public int getStartIndex() {
        return dataList.size();
    }

    public int getPageSize() {
        // The page size is used both for the short-page test and for hasMore after updateData.
        return 20;
    }

    /**
     * How many entries of a loaded page count against the page size; a page counting fewer ends
     * the paging.
     */
    protected int countItems(List<T> page) {
        return page.size();
    }

    private boolean isFooterShown() {
        // An empty list shows no loading row, so it never asks for a page; only updateData can
        // fill it.
        return footerEnabled && hasMore && dataList.size() > 0;
    }

    public T getItem(int index) {
        return index >= 0 && index < dataList.size() ? dataList.get(index) : null;
    }

    /**
     * View type of the item at index: the ViewTypeInfo type, 0 for other items.
     */
    protected int getItemType(int index) {
        T item = getItem(index);
        return item instanceof ViewTypeInfo ? ((ViewTypeInfo) item).getType() : 0;
    }

    @Override
    public int getItemCount() {
        return headers.size() + dataList.size() + (isFooterShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_TYPE - position;
        }
        int index = position - headers.size();
        if (index >= dataList.size()) {
            return FOOTER_TYPE;
        }
        return getItemType(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_TYPE) {
            return new FixedHolder(createLoadingView());
        }
        // Every type from -2 downward is a header; item types start at 0.
        if (viewType <= HEADER_TYPE) {
            View header = headers.get(HEADER_TYPE - viewType);
            // A header moved out of an old holder must leave its old parent first.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return new FixedHolder(header);
        }
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = position - headers.size();
        // Header rows keep their own view and have nothing to bind.
        if (index < 0) {
            return;
        }
        if (index >= dataList.size()) {
            // Binding the loading row is what asks for the next page. The loading flag keeps a
            // second bind from starting a second request.
            startLoadMore();
            return;
        }
        onBindItemHolder(holder, dataList.get(index), index);
    }

    /**
     * Binds the shown rows again, e.g. when the screen comes back and read marks may have changed.
     */
    @Override
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getSpanCount() {
        return 1;
    }

    @Override
    public int getSpanSize(int position) {
        int index = position - headers.size();
        // Headers and the loading row take all columns, items one. With the default span count of
        // 1, every row is one cell.
        return index < 0 || index >= dataList.size() ? getSpanCount() : 1;
    }

    private void startLoadMore() {
        if (loading) {
            return;
        }
        loading = true;
        // The generation, start and size are read on the UI thread before the worker runs. The
        // start is the item count at the moment of the request.
        final int pageGeneration = generation;
        final int start = getStartIndex();
        final int pageSize = getPageSize();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<T> page = new ArrayList<T>();
                final int status = fetchPage(page, start, pageSize);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A page fetched for data that has since been replaced is thrown away.
                        // loading stays as updateData left it.
                        if (pageGeneration != generation) {
                            return;
                        }
                        // An error status or a short page ends the paging.
                        if (ApiRequest.isErrorCode(status) || countItems(page) < pageSize) {
                            // Once hasMore is false the loading row goes away, and only updateData
                            // turns paging back on.
                            hasMore = false;
                        }
                        // Whatever fetchPage put into the page is added, even with an error
                        // status.
                        dataList.addAll(page);
                        loading = false;
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private View createLoadingView() {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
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
     * Holder of a header or the loading row, whose view never changes.
     */
    static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
