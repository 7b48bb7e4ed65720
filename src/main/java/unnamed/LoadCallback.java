/*
 * Adapter for an AbsListView that builds each row from an ItemLifecycle holder, loads the holder
 * when its view is handed out and cancels it when the list scraps the view. setListView registers
 * it as the list's recycler, scroll and selection listener, which drives that cycle together with
 * a marquee on the selected row's text views. Holders in use are kept in a list so they can all be
 * loaded again when a fling stops. Scrolling can also switch off the shared auto-load flag and
 * show the footer.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that keeps track of the item holders in use, runs a marquee on the
 * selected item's text views and reacts to the list's scroll state.
 */
public abstract class LoadCallback extends LoadMoreAdapter implements AbsListView.OnScrollListener,
        AbsListView.RecyclerListener, AdapterView.OnItemSelectedListener {


    /**
     * Last scroll state reported by the list
     */
    private int scrollState = SCROLL_STATE_IDLE;

    private ScrollChecker loadChecker;

    private ScrollStateListener scrollStateListener;

    /**
     * Static, so one instance's ScrollChecker decision applies to every instance.
     */
    public static boolean autoLoadEnabled = true;

    public LoadCallback(Context context) {
        super(context);
    }

    public AbsListView getContainer() {
        return listView;
    }


    /**
     * The list must be set through here for scrapping, scroll-state and selection callbacks to
     * reach this adapter.
     */
    @Override
    public void setListView(AbsListView list) {
        super.setListView(list);
        if (listView != null) {
            listView.setRecyclerListener(this);
            listView.setOnScrollListener(this);
            listView.setOnItemSelectedListener(this);
        }

    }

    private EllipsizableItem selectedHolder;
    private int selectedPosition = -1;
    private boolean forceLoadOnIdle = false;

    private List holders = new ArrayList(8);

    /**
     * A convert view is passed to createHolder only when its tag is an ItemLifecycle; any other
     * view is dropped and a fresh holder requested. A null holder yields an empty placeholder
     * View.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup zhParent) {
        ItemLifecycle holder = null;

        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof ItemLifecycle) {
                holder = createHolder(position, (ItemLifecycle) tag);
            } else {
                convertView = null;
            }

        }
        if (convertView == null) {
            holder = createHolder(position, null);
        }
        if (holder == null) {
            return new View(getContext());
        }
        View itemView = holder.getView();
        itemView.setTag(holder);
        holders.add(holder);
        bindHolder(holder);
        if (holder instanceof EllipsizableItem) {
            // When this row is the selected one, the marquee moves from the old holder to this
            // one, so a rebuilt selected row keeps scrolling its text.
            if (selectedPosition == position) {
                applyMarquee(selectedHolder, false);
                applyMarquee((EllipsizableItem) holder, true);
                selectedHolder = (EllipsizableItem) holder;
            } else {
                applyMarquee((EllipsizableItem) holder, false);
            }
        }

        return itemView;
    }

    protected abstract ItemLifecycle createHolder(int position, ItemLifecycle c);


    protected boolean shouldShowFooter() {
        return true;
    }

    protected void bindHolder(ItemLifecycle holder) {
        holder.load();
    }

    protected void unbindHolder(ItemLifecycle holder) {
        holder.cancel();
    }


    public boolean canLoadImages() {
        // Loading is allowed unless the list is flinging, or when forced
        return (SCROLL_STATE_FLING != scrollState) || forceLoadOnIdle;
    }

    /**
     * Cancels the holder of a view entering the recycler and stops tracking it, so later load-all
     * passes skip it.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        if (view != null) {
            Object tag = view.getTag();
            if (tag instanceof ItemLifecycle) {
                ItemLifecycle holder = (ItemLifecycle) tag;
                unbindHolder(holder);
                holders.remove(holder);
            }
        }

    }


    /**
     * Loads every tracked holder again, working on a copy so that changes bindHolder makes to the
     * list cannot disturb the loop. Nothing happens when shouldShowFooter returns false.
     */
    private void unbindAllHolders() {
        if (shouldShowFooter()) {
            List recycledHolders = new ArrayList(holders);
            for (int i = 0; i < recycledHolders.size(); i++) {
                bindHolder((ItemLifecycle) recycledHolders.get(i));
            }
        }
    }


    /**
     * Null holders, null arrays and null entries are skipped; the marquee repeats three times.
     */
    public void applyMarquee(EllipsizableItem holder, boolean enabled) {
        if (holder == null)
            return;
        TextView[] views = holder.getTextViews();
        if (views == null)
            return;
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null)
                continue;
            if (enabled) {
                views[i].setEllipsize(TextUtils.TruncateAt.MARQUEE);
                views[i].setMarqueeRepeatLimit(3);
            } else {
                views[i].setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int lastScrollState = this.scrollState;
        this.scrollState = scrollState;
        // When a fling ends, every tracked holder is bound again, including those bound while
        // canLoadImages returned false.
        if (isPrefetchEnabled() && (SCROLL_STATE_FLING == lastScrollState)
                && ((SCROLL_STATE_IDLE == scrollState) || (SCROLL_STATE_TOUCH_SCROLL == scrollState))) {
            unbindAllHolders();
        }
        if (null != scrollStateListener && SCROLL_STATE_IDLE == scrollState) {
            this.scrollStateListener.onIdle();
        } else if (null != scrollStateListener && SCROLL_STATE_FLING == scrollState) {
            this.scrollStateListener.onFling();
        }
    }

    public boolean isPrefetchEnabled() {
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        Logger.info("onScrollStateChanged onScroll: firstVisibleItem" + firstVisibleItem + " mToEndEnabled:" + hasHeader + " mCanScrollUp:" + hasFooter + " hasMore:" + hasMoreData());

        // The checker is asked only while auto-load is still on and the first visible item lies
        // more than a screenful down. Once shouldAutoLoad returns false, it is not asked again.
        if (autoLoadEnabled && loadChecker != null && firstVisibleItem > visibleItemCount) {
            autoLoadEnabled = loadChecker.shouldAutoLoad();
        }
        // refresh once the first child has moved above the top edge
        if (hasHeader && !hasFooter&& !hasMoreData() && (listView != null&&listView.getChildCount() > 0 ? listView.getChildAt(0).getTop() : 0) < 0) {
            hasFooter = true;
            // hasFooter is set first so later scroll callbacks skip this branch. The data-set
            // change is posted to the current thread's Handler, so it runs after this callback
            // returns.
            new Handler().post(new NotifyDataSetChangedTask(this));
        }
    }


    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        applyMarquee(selectedHolder, false);
        // there is no header when in grid view
        if (v != null && v.getTag() instanceof EllipsizableItem) {
            applyMarquee((EllipsizableItem) v.getTag(), true);
            selectedHolder = (EllipsizableItem) v.getTag();
            if (listView instanceof ListView) {
                // Header rows are subtracted so selectedPosition matches the positions getItemView
                // receives.
                selectedPosition = position - ((ListView) listView).getHeaderViewsCount();
            } else {
                selectedPosition = position;
            }
        } else {
            selectedPosition = -1;
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        applyMarquee(selectedHolder, false);
        selectedPosition = -1;
    }

}
