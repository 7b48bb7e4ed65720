/*
 * Shows one adapter item at a time in a frame and advances to the next item on a timer, animating
 * each swap. Navigation through showNext, showPrevious and setIndex goes to setCurrentItem, which
 * wraps the index. switchView then hides every child, gets the target from obtainView and makes it
 * the current view. Auto-play runs only while the window is visible, play was requested and
 * enabled is true. updateAutoPlay starts or cancels message 1 on AutoPlayHandler, which calls
 * showNext every interval ms while running is true. Outgoing views can go to ViewRecycler and come
 * back as convertView, and preload builds upcoming items ahead through PreloadRunnable.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public class AutoPlayAdapterView extends FrameLayout implements View.OnClickListener {
    private Animation enterAnimation;
    private Animation exitAnimation;
    private final int mode;
    protected BaseAdapter adapter;
    private final Handler handler;
    /**
     * Position of the item shown; it changes only after switchView gets a view for the target.
     */
    private int index;
    /**
     * True until the first successful switch; showIndex reads it to decide whether the swap
     * animates.
     */
    private boolean initial;
    private boolean animateEnabled;
    /**
     * Delay in milliseconds between automatic advances; AutoPlayHandler reads it each time it
     * reschedules.
     */
    int interval;
    private boolean autoStartPending;
    /**
     * Whether the auto-play message chain is active; AutoPlayHandler stops rescheduling once this
     * turns false.
     */
    boolean running;
    /**
     * Set by startAutoPlay and stopAutoPlay; updateAutoPlay requires it together with
     * windowVisible and enabled.
     */
    private boolean playRequested;
    private boolean windowVisible;
    boolean enabled;
    private OnItemClickListener listener;
    private boolean cyclic;
    private Animation customEnterAnimation;
    private Animation customExitAnimation;
    private boolean customAnimationsSet;
    /**
     * When true, out-of-range targets wrap to the other end; when false, setCurrentItem ignores
     * them.
     */
    private boolean wrapAround;
    private boolean recycling; // 是否复用切换下来的子View
    private View currentView;
    /**
     * Smallest on-screen top coordinate isShown accepts; nothing in this class changes it from 0.
     */
    private int minScreenY;
    /**
     * How many items beyond the current one preload builds; 0 turns preloading off.
     */
    private int preloadCount;
    private ViewRecycler viewRecycler;
    /**
     * Direction of the last showNext or showPrevious call; preloadByDirection uses it.
     */
    private boolean reverse;
    private SparseArray viewCache;
    /**
     * Number of child slots reused when recycling is off; once that many children exist, an index
     * at or past it maps to index % viewPoolSize.
     */
    private int viewPoolSize;
    /**
     * Set by the first successful switch; canScroll is false until then, so the first item appears
     * without animation.
     */
    private boolean started;
    private AdapterDataObserver dataObserver;
    private final BroadcastReceiver screenReceiver;
    private int screenWidth;

    /**
     * The baseline argument is the starting index and overrides the 0 assigned first; the
     * constructor adds no child.
     */
    public AutoPlayAdapterView(Context context, int baseline) {
        super(context);
        index = 0;
        initial = true;
        animateEnabled = true;
        interval = 3000;
        autoStartPending = false;
        running = false;
        playRequested = false;
        windowVisible = false;
        enabled = true;
        cyclic = false;
        customAnimationsSet = false;
        wrapAround = true;
        recycling = true;
        currentView = null;
        minScreenY = 0;
        preloadCount = 0;
        reverse = false;
        viewCache = null;
        viewPoolSize = 3;
        started = false;
        mode = 1;
        handler = new AutoPlayHandler(this);
        screenReceiver = new ScreenReceiver(this);
        // Cached for isShown; onSizeChanged re-reads it.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        viewRecycler = new ViewRecycler();
        viewCache = new SparseArray();
        index = baseline;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Moves the data observer from the old adapter to the new one so that data changes trigger
     * requestLayout; the current index is not reset.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null && dataObserver != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }

        this.adapter = adapter;
        if (this.adapter != null) {
            dataObserver = new AdapterDataObserver(this);
            this.adapter.registerDataSetObserver(dataObserver);
        }

    }

    public void setWrapAround(boolean flag) {
        wrapAround = flag;
    }

    public void setRecycling(boolean flag) {
        recycling = flag;
    }

    public void setPreloadCount(int count) {
        preloadCount = count;
    }

    public void setCustomAnimations(Animation customEnterAnimation, Animation customExitAnimation) {
        this.customEnterAnimation = customEnterAnimation;
        this.customExitAnimation = customExitAnimation;
        customAnimationsSet = true;
    }

    /**
     * Animations play only when this is true, after the first switch and with more than one item,
     * because cyclic stays false in this class. started is checked first, so the adapter is not
     * read before the first switch.
     */
    private boolean canScroll() {
        return started && (cyclic || adapter.getCount() > 1);
    }

    public void showNext() {
        reverse = false;
        setCurrentItem(index + 1, false);
    }

    /**
     * A request for the same index is ignored; a lower target counts as backward, which selects
     * the custom animations when they are set.
     */
    public void setIndex(int baseline) {
        if (baseline != index) {
            setCurrentItem(baseline, baseline < index);
        }
    }

    public void showPrevious() {
        reverse = true;
        setCurrentItem(index - 1, true);
    }

    /**
     * Example with 5 items: with wrapAround on, 5 becomes 0 and -1 becomes 4; with it off, both
     * are dropped. With no items every request ends at obtainView returning null, so nothing
     * changes.
     */
    public void setCurrentItem(int baseline, boolean flag) {
        if (baseline >= getCount()) {
            if (!wrapAround) {
                return;
            }
            baseline = 0;
        } else if (baseline < 0) {
            if (!wrapAround) {
                return;
            }
            baseline = getCount() - 1;
        }
        // Records whether a child held focus before the swap so focus can be requested again
        // afterwards; 2 is View.FOCUS_FORWARD.
        boolean same = getFocusedChild() != null;
        showIndex(baseline, flag);
        if (same) {
            requestFocus(2);
        }
    }

    /**
     * Does nothing while isShown is false, so index stays the same for calls made while the view
     * is off screen. Custom animations replace the default pair only for an animated backward
     * move.
     */
    void switchView(int baseline, boolean needAnimation, boolean backward) {
        if (isShown()) {
            Animation animation = exitAnimation;
            Animation inAnimation = enterAnimation;
            if (customAnimationsSet && needAnimation && backward) {
                animation = customExitAnimation;
                inAnimation = customEnterAnimation;
            }
            int childCount = getChildCount();
            // Every child is hidden. A visible child plays the exit animation when scrolling is
            // possible, and a child still holding the enter animation has it cleared first.
            for (int idx = 0; idx < childCount; idx++) {
                View child = getChildAt(idx);
                if (child != null) {
                    if (needAnimation && animation != null && child.getVisibility() == VISIBLE && canScroll()) {
                        child.startAnimation(animation);
                    } else if (child.getAnimation() == inAnimation) {
                        child.clearAnimation();
                    }
                    child.setVisibility(GONE);
                }
            }
            // A null result leaves index, currentView and started unchanged.
            View newView = obtainView(baseline, false);
            if (newView != null) {
                if (needAnimation && inAnimation != null) {
                    // The enter animation needs scrolling to be possible and at least two
                    // children; otherwise auto-play is stopped instead.
                    if (canScroll() && getChildCount() > 1) {
                        newView.startAnimation(inAnimation);
                    } else {
                        stopAutoPlay();
                    }
                }
                newView.setVisibility(VISIBLE);
                // With recycling on, the outgoing view goes to the recycler so that a later
                // obtainView can offer it to the adapter as convertView.
                if (recycling) {
                    recycleView(currentView);
                }
                initial = false;
                index = baseline;
                currentView = newView;
                if (!started) {
                    started = true;
                }
            }
        }
    }

    protected void onPageChanged(int baseline) {
    }

    // 仅当视图位于屏幕可见范围内时才视为显示
    @Override
    public boolean isShown() {
        // If getLocationOnScreen throws, the location stays at 0,0 and only the other checks
        // decide. The view counts as shown when its left edge lies in [0, screenWidth), its top is
        // at least minScreenY and the framework's isShown agrees; a left edge at -1 or at
        // screenWidth counts as hidden.
        int[] loc = {0, 0};
        boolean result = true;
        try {
            getLocationOnScreen(loc);
        } catch (Throwable ex) {
            ;
        }
        result = loc[0] >= 0 && loc[1] >= minScreenY && loc[0] < screenWidth && super.isShown();
        return result;
    }

    @Override
    protected void onSizeChanged(int width, int height, int wOla, int hOla) {
        super.onSizeChanged(width, height, wOla, hOla);
        // Re-reads the display width so isShown compares against the current width.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void preloadByDirection() {
        preload(reverse);
    }

    /**
     * Runs only when preloadCount is above 0 and the current item is not the last. Example with 10
     * items, index 5 and preloadCount 2: forward gives 6 to 7, backward gives 4 down to 3, and at
     * index 0 backward both ends clamp to 0. The work is posted 16 ms later rather than run inside
     * the caller.
     */
    public void preload(boolean backwards) {
        if (preloadCount > 0 && index != getCount() - 1) {
            int start = 0;
            int end = 0;
            if (backwards) {
                start = Math.max(index - 1, 0);
                end = Math.max(index - preloadCount, 0);
            } else {
                start = Math.min(index + 1, index + preloadCount);
                end = Math.min(getCount() - 1, index + preloadCount);
            }

            postDelayed(new PreloadRunnable(this, start, end, backwards), 16);
        }
    }

    /**
     * Animates unless this is the first switch and animateEnabled is off; the second argument is
     * the backward flag passed to switchView.
     */
    void showIndex(int index, boolean animation) {
        switchView(index, !initial || animateEnabled, animation);
    }

    public View getCurrentView() {
        return currentView;
    }

    public void setInAnimation(Animation animation) {
        enterAnimation = animation;
    }

    public void setOutAnimation(Animation animation) {
        exitAnimation = animation;
    }

    public void setViewPoolSize(int size) {
        viewPoolSize = size;
    }

    @Override
    public int getBaseline() {
        return getCurrentView() != null ? getCurrentView().getBaseline() : super.getBaseline();
    }

    /**
     * Uses the same slot mapping as the non-recycling branch of obtainView: with a pool of 3 and 3
     * children, index 7 maps to child 1.
     */
    public View getChildForIndex(int baseline) {
        return getChildAt(viewPoolSize <= baseline && getChildCount() == viewPoolSize ? baseline % viewPoolSize : baseline);
    }

    /**
     * Returns null when there is no adapter, when it is empty or when the adapter returns null.
     * With preload true the view is built without calling onPageChanged.
     */
    final View obtainView(int baseline, boolean preload) {
        View childAt = null;
        FrameLayout.LayoutParams layoutParams = null;
        if (adapter != null && adapter.getCount() != 0) {
            if (recycling) {
                // The most recently recycled view, or null when the recycler is empty, is offered
                // as convertView.
                View contentView = adapter.getView(baseline, pollRecycled(), this);
                if (contentView == null) {
                    childAt = null;
                } else {
                    contentView.setFocusable(false);
                    ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                    if (lp instanceof FrameLayout.LayoutParams) {
                        layoutParams = (FrameLayout.LayoutParams) lp;
                    } else if (lp != null) {
                        layoutParams = new FrameLayout.LayoutParams(lp.width, lp.height);
                    } else {
                        layoutParams = generateDefaultLayoutParams();
                    }
                    // The child is measured and laid out here rather than waiting for a layout
                    // pass. A fixed width is exact. MATCH_PARENT takes this view's width minus
                    // padding, so 400 with 10 and 10 padding gives exactly 380. WRAP_CONTENT is
                    // capped at this view's measured width, and any other negative value measures
                    // to exactly 0.
                    int widthSpec;
                    if (layoutParams.width >= 0) {
                        widthSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY);
                    } else {
                        if (layoutParams.width == LayoutParams.MATCH_PARENT) {
                            widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
                        } else {
                            if (layoutParams.width == LayoutParams.WRAP_CONTENT) {
                                widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
                            } else {
                                widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                            }
                        }
                    }
                    // Height follows the same rules, using the view's height and vertical padding.
                    int heightSpec;
                    if (layoutParams.height >= 0) {
                        heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
                    } else {
                        if (layoutParams.height == LayoutParams.MATCH_PARENT) {
                            heightSpec = MeasureSpec.makeMeasureSpec(getHeight() - getPaddingBottom() - getPaddingTop(), MeasureSpec.EXACTLY);
                        } else {
                            if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
                                heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
                            } else {
                                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                            }
                        }
                    }
                    contentView.measure(widthSpec, heightSpec);
                    contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
                    // A reused view that is already in this frame is not added again; addView
                    // throws for a view that already has a parent.
                    if (indexOfChild(contentView) == -1) {
                        addView(contentView, getChildCount(), layoutParams);
                    }

                    if (!preload) {
                        onPageChanged(baseline);
                    }
                    childAt = contentView;
                }
            } else {
                int index;
                // Without recycling, child slots are reused by position: the index itself until
                // the pool is full, then the index modulo viewPoolSize. This local index shadows
                // the field, and the view the adapter returns is not added as a child here.
                if (viewPoolSize > baseline || getChildCount() != viewPoolSize) {
                    index = baseline;
                } else {
                    index = baseline % viewPoolSize;
                }
                childAt = adapter.getView(baseline, getChildAt(index), this);
                if (!preload) {
                    onPageChanged(baseline);
                }
            }
        }
        return childAt;
    }

    private void recycleView(View view) {
        viewRecycler.recycle(view);
    }

    private View pollRecycled() {
        // Returns the most recently recycled view, or null when none is stored.
        return (View) viewRecycler.obtain();
    }

    /**
     * Registers the screen receiver for screen-off and user-present broadcasts, logging any
     * failure instead of throwing it. It also restores the data observer that onDetachedFromWindow
     * removed.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.USER_PRESENT");
        try {
            getContext().registerReceiver(screenReceiver, filter);
        } catch (Exception e) {
            Logger.error(e);
        }
        if (autoStartPending) {
            startAutoPlay();
        }
        if (adapter != null && dataObserver == null) {
            dataObserver = new AdapterDataObserver(this);
            adapter.registerDataSetObserver(dataObserver);
        }
    }

    /**
     * Marking the window invisible before refresh makes updateAutoPlay cancel pending ticks. The
     * observer is set to null so that the next attach registers a new one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        windowVisible = false;
        try {
            getContext().unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            Logger.error(e);
        }
        refresh();
        if ((adapter != null) && (dataObserver != null)) {
            adapter.unregisterDataSetObserver(dataObserver);
            dataObserver = null;
        }
    }

    /**
     * 0 is View.VISIBLE. Passing false means a restart here re-shows the current item as a forward
     * move.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = visibility == 0;
        updateAutoPlay(false);
    }

    public void startAutoPlay() {
        playRequested = true;
        refresh();
    }

    public void stopAutoPlay() {
        playRequested = false;
        refresh();
    }

    /**
     * Re-evaluates auto-play with the backward flag set, so a restart re-shows the current item
     * with the custom animations when they are set.
     */
    final void refresh() {
        updateAutoPlay(true);
    }

    /**
     * Auto-play should run only when windowVisible, playRequested and enabled are all true, and
     * nothing happens unless that differs from running. Starting re-shows the current item and
     * posts message 1 after interval ms (3000 by default). Stopping removes any pending message 1,
     * which ends the chain in AutoPlayHandler.
     */
    private void updateAutoPlay(boolean flag) {
        boolean flag1 = true;
        if (!windowVisible || !playRequested || !enabled) {
            flag1 = false;
        }
        if (flag1 != running) {
            if (flag1) {
                showIndex(index, flag);
                Message message = handler.obtainMessage(1);
                handler.sendMessageDelayed(message, interval);
            } else {
                handler.removeMessages(1);
            }
            running = flag1;
        }
    }

    /**
     * Reports the current index and view to the listener; when either is missing nothing happens.
     */
    @Override
    public void onClick(View view) {
        if ((listener != null) && (currentView != null)) {
            listener.onItemClick(index, currentView);
        }
    }

    /**
     * Clears the view cache and removes all children; index, currentView and the recycler keep
     * their values.
     */
    public void reset() {
        if (viewCache != null) {
            viewCache.clear();
        }
        removeAllViews();
    }
}
