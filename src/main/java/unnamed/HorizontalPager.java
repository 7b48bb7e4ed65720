/*
 * Scrolls a row of adapter-built children by keeping a logical pixel offset, scrollOffset, equal
 * to page index times item width. Every change to that offset goes through updateScroll, which
 * derives the nearest page, clamps the offset into the view's own scrollX range and notifies
 * listeners. Touch drags change the offset directly. Taps, flings, snaps and page jumps go through
 * scrollByDelta, which hands animated moves to the ScrollController. Children are rebuilt only in
 * onLayout when needsLayout is set, so setCurrentPage before that merely records the page, while
 * the internalSet, suppressCallbacks and inScrollUpdate flags stop selection and scroller updates
 * from feeding back into each other.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Builds one child per adapter item, lays the children side by side and scrolls them horizontally
 * by touch or D-pad. It keeps a linked ViewPager2 in step in both directions. Children come only
 * from the adapter, so the public add and remove methods throw.
 */
public class HorizontalPager extends ViewGroup implements OnPageScrollListener {

    /**
     * Linked ViewPager2; this pager registers as its page scroll listener, takes its
     * onPageScrolled calls and pushes offsets and settled pages back to it.
     */
    ViewPager2 scroller;

    /**
     * Pages start at -1, meaning none yet, and onLayout replaces -1 with 0 once the adapter has
     * items. previousPage holds the page that was current before the latest setSelectedChild.
     */
    private int previousPage = -1, currentPage = -1, targetPage = -1;
    /**
     * Logical horizontal offset in pixels, where page p starts at p times getItemWidth(). It
     * differs from getScrollX(), which is this offset shifted by getMinScroll and clamped by
     * getMaxScroll.
     */
    int scrollOffset = 0;
    /**
     * Extra pixels above and below each child that still count as part of it for hit testing and
     * getHitRect.
     */
    private int topInset = 0, bottomInset = 0;
    private boolean indicatorMatchWidth = true;
    /**
     * internalSet keeps updateScroll from overriding a selection made in code. needsLayout forces
     * onLayout to rebuild all children from the adapter.
     */
    private boolean internalSet = false, needsLayout = true, dragging = false;
    private MotionEvent lastMotion = null, downMotion = null;
    private float velocity = 0f;
    private boolean scrollable = true;
    private View pressedView;
    /**
     * Squared slop lets onTouchEvent compare squared distances without a square root.
     */
    private int touchSlopSquared, pressedIndex;
    private boolean pendingClick;
    /**
     * Children per visible page; -1 means every item fits on one page.
     */
    private int columnCount;
    private Adapter adapter;
    /**
     * Set while applying scroller positions, so notifyScroll does not echo them back to the
     * scroller.
     */
    private boolean suppressCallbacks = false;
    /**
     * Set while realignPage moves the scroller, so onPageScrolled ignores callbacks arriving
     * during that call.
     */
    boolean inScrollUpdate = false;
    /**
     * When true the indicator is painted before the children, so they cover it.
     */
    private boolean drawAfterChildren = true;
    private boolean playSounds = false;
    private Drawable indicator;
    private View selectedView, focusedView;
    private int focusedIndex;
    private AdapterObserver dataObserver;
    private ItemClickListener itemClickListener;
    private PageScrollListener pageScrollListener;
    private PageSelectedListener selectListener;
    private PageChangeListener pageListener;
    private boolean isSettled = false;
    private ScrollController animator = new PagerAnimatorImpl(this, this);

    public HorizontalPager(Context context) {
        super(context);
        init();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * With columnCount -1 the page width is shared by all items, so a page holds getItemCount()
     * items.
     */
    public int getItemsPerPage() {
        return columnCount == -1 ? getItemCount() : columnCount;
    }

    public int getItemCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public boolean isSettled() {
        return isSettled;
    }

    /**
     * Moves the data-set observer from the old adapter to the new one and forces a full rebuild of
     * the children at the next layout.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null && dataObserver != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            dataObserver = new AdapterObserver(this);
            this.adapter.registerDataSetObserver(dataObserver);
        }

        markNeedsLayout();
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        markNeedsLayout();
    }

    public void setInsets(int top, int bottom) {
        this.topInset = top;
        this.bottomInset = bottom;
    }

    public void setIndicator(Drawable indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorMatchWidth(boolean indicatorMatchWidth) {
        this.indicatorMatchWidth = indicatorMatchWidth;
    }

    public void setScrollable(boolean on) {
        scrollable = on;
    }

    /**
     * The old scroller's listener is cleared only if it still points here, so a listener set by
     * another object is left in place.
     */
    public void setScroller(ViewPager2 view) {
        if (this.scroller != null && this.scroller.getPageScrollListener() == this) {
            this.scroller.setPageScrollListener((OnPageScrollListener) null);
        }
        this.scroller = view;
        if (this.scroller != null) {
            this.scroller.setPageScrollListener(this);
        }

    }

    public void setPageListener(PageChangeListener listener) {
        pageListener = listener;
    }

    /**
     * Defaults to three columns. Touch slop comes from the platform's ViewConfiguration and is
     * squared once here.
     */
    private void init() {
        columnCount = 3;

        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;
    }

    /**
     * Example: a content width of 300 with three columns gives 100; zero items per page gives 0
     * instead of dividing by zero.
     */
    protected int getItemWidth() {
        return getItemsPerPage() == 0 ? 0 : getContentWidth() / getItemsPerPage();
    }

    protected int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    protected int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    protected int getContentLeft() {
        return getPaddingLeft();
    }

    protected int getContentRight() {
        return getWidth() - getPaddingRight();
    }

    protected int getContentTop() {
        return getPaddingTop();
    }

    /**
     * Children come only from the adapter. onLayout uses addViewInLayout and
     * removeAllViewsInLayout, which these overrides do not block.
     */
    @Override
    public void addView(View child) {
        throw new UnsupportedOperationException("addView(View) is not supported in ViewPager");
    }

    @Override
    public void addView(View child, int index) {
        throw new UnsupportedOperationException("addView(View, int) is not supported in ViewPager");
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("addView(View, LayoutParams) is not supported in ViewPager");
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("addView(View, int, LayoutParams) is not supported in ViewPager");
    }

    @Override
    public void removeView(View view) {
        throw new UnsupportedOperationException("removeView(View) is not supported in ViewPager");
    }

    @Override
    public void removeViewAt(int index) {
        throw new UnsupportedOperationException("removeViewAt(int) is not supported in ViewPager");
    }

    @Override
    public void removeAllViews() {
        throw new UnsupportedOperationException("removeAllViews() is not supported in ViewPager");
    }

    /**
     * Sets the rebuild flag and requests layout, so the next onLayout discards and recreates every
     * child.
     */
    public void markNeedsLayout() {
        needsLayout = true;
        requestLayout();
    }

    /**
     * Returns -1 with no children and 0 with one. Otherwise it returns base plus dir, kept between
     * 0 and getChildCount() inclusive; for example, base 0 with dir -1 gives 0.
     */
    protected int clampChildIndex(int base, int dir) {
        int childCount = getChildCount();
        if (childCount == 0)
            return -1;
        if (childCount == 1)
            return 0;
        int target = base + dir;
        if (target < 0)
            target = 0;
        else if (target > childCount)
            target = childCount;
        return target;
    }

    /**
     * Before the first layout only the page fields are set, and onLayout later selects and scrolls
     * to currentPage. Afterwards the child is selected at once, and internalSet keeps the
     * following scroll from reselecting a different page.
     */
    public void setCurrentPage(int page, boolean animate) {
        if (needsLayout) {
            targetPage = page;
            previousPage = currentPage;
            currentPage = page;
        } else {
            internalSet = true;
            setSelectedChild(page);
            scrollToPosition(page, animate);
        }
    }

    /**
     * Scrolls the tapped child into place and selects it. onPageSelected fires only when the
     * tapped page was already current, because setSelectedChild has just copied the old current
     * page into previousPage. The item click listener is told in every case.
     */
    private void selectPage(int page, View view) {
        internalSet = true;
        scrollToView(view, true);
        setSelectedChild(page);
        if (page == previousPage) {
            notifyPageSelected(page);
        }
        performItemClick(page, view);
    }

    /**
     * Minimum value for the scroller x offset.
     *
     * @return min x
     */
    protected int getMinScroll() {
        // Offset that puts the first centrable page in the middle slot. With an item width of 100
        // and 3 per page, min is 100, so page 1 at offset 100 maps to scrollX 0 and sits in the
        // middle. With columnCount -1 it is Integer.MAX_VALUE, which keeps scrollX at 0.
        return columnCount == -1 ? Integer.MAX_VALUE : (getItemWidth() * (getItemsPerPage() - 1)) / 2;
    }

    /**
     * Maximum value for the scroller x offset.
     *
     * @return max x
     */
    protected int getMaxScroll() {
        // Offset of the last page that can still be centred. With an item width of 100, 3 per page
        // and 10 items, max is 800, giving a largest scrollX of 700, which shows items 7 to 9.
        return columnCount == -1 ? Integer.MAX_VALUE : getItemWidth() * (getItemCount() - (getItemsPerPage() + 1) / 2);
    }

    /**
     * Animated moves run from scrollOffset to scrollOffset plus dx through the ScrollController.
     * An immediate zero delta only re-applies the current scrollX, without updating the offset or
     * notifying anyone.
     */
    protected void scrollByDelta(int dx, boolean animStart) {
        if (animStart) {
            animator.startScroll(scrollOffset, scrollOffset + dx);
        } else {
            if (dx == 0)
                scrollTo(getScrollX(), 0);
            else {
                scrollOffset += dx;
                updateScroll();
            }
        }
    }

    /**
     * Rounds the offset to the nearest page, capped at the last item: with a width of 100 and at
     * least five items, offset 250 gives page 3 and offset 249 gives page 2. The offset is then
     * mapped to scrollX by subtracting getMinScroll, clamped between 0 and getMaxScroll minus
     * getMinScroll.
     */
    final void updateScroll() {
        int width = getItemWidth();
        if (width == 0) {
            targetPage = 0;
        } else {
            targetPage = scrollOffset / width;
            if (scrollOffset % width >= (width >> 1) && targetPage < getItemCount() - 1)
                targetPage++;
        }

        int min = getMinScroll();
        int max = getMaxScroll();
        if (scrollOffset < min)
            scrollTo(0, 0);
        else if (scrollOffset > max)
            scrollTo(max - min, 0);
        else
            scrollTo(scrollOffset - min, 0);

        // Selection follows the rounded page during drags and scroller-driven moves, but not after
        // setCurrentPage, selectPage or layout have set internalSet.
        if (!internalSet)
            setSelectedChild(targetPage);

        invalidate();
        notifyScroll(scrollOffset, targetPage);
    }

    /**
     * Deselects the old child, moves currentPage into previousPage and selects the child at the
     * new index if one exists. The page change listener is told even when the index is unchanged
     * or has no child.
     */
    private void setSelectedChild(int child) {
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView = null;
        }
        previousPage = currentPage;
        currentPage = child;
        selectedView = getChildAt(currentPage);
        if (selectedView != null)
            selectedView.setSelected(true);
        dispatchPageChange(currentPage);
    }

    /**
     * A positive velocity (finger moving right, offset shrinking) snaps back to the start of the
     * current item, a negative one snaps forward to the next boundary, and zero snaps to the
     * nearer boundary. Results stay between 0 and the last item's offset. Example: with a width of
     * 100, offset 230 snaps to 200 for a positive velocity and to 300 for a negative one.
     */
    protected void snapByVelocity(float velocity, boolean animate) {
        if (getChildCount() == 0)
            return;
        int max = (getItemCount() - 1) * getItemWidth();
        int width = getItemWidth();
        int extra = scrollOffset % width;
        int delta;
        if (velocity > 0) {
            delta = Math.max(-extra, 0 - scrollOffset);
        } else if (velocity < 0) {
            delta = Math.min(width - extra, max - scrollOffset);
        } else {
            if (extra >= (width >> 1))
                delta = Math.min(width - extra, max - scrollOffset);
            else
                delta = Math.max(-extra, 0 - scrollOffset);
        }
        scrollByDelta(delta, animate);
    }

    /**
     * Snaps to the nearer item boundary, staying between 0 and the last item's offset. A width of
     * 0 skips the modulo, so there is no division by zero.
     */
    protected void snapToPage(boolean animate) {
        if (getChildCount() == 0)
            return;
        int max = (getItemCount() - 1) * getItemWidth();
        int width = getItemWidth();
        int extra = width == 0 ? 0 : scrollOffset % width;
        int delta = extra >= (width >> 1) ? Math.min(width - extra, max - scrollOffset) : Math.max(-extra, 0 - scrollOffset);
        scrollByDelta(delta, animate);
    }

    /**
     * Positions are clamped to the range 0 to getItemCount() and may be fractional when they come
     * from the scroller. For a settled, animated jump of more than one page, the offset first
     * jumps to one page short of the target and only the last page is animated: from page 0 to
     * page 5 at a width of 100, the offset is set to 400 and animated to 500.
     */
    protected void scrollToPosition(float position, boolean animate) {
        int width = getItemWidth();
        int max = getItemCount();
        int min = 0;
        if (position > max)
            position = max;
        else if (position < min)
            position = min;

        if (isSettled() && animate && Math.abs(position - currentPage) > 1) {
            int dx = position > currentPage ? 1 : -1;
            scrollOffset = (int) (position - dx) * width;

            int cropMin = getMinScroll();
            int cropMax = getMaxScroll();
            if (scrollOffset < cropMin)
                scrollTo(0, 0);
            else if (scrollOffset > cropMax)
                scrollTo(cropMax - cropMin, 0);
            else
                scrollTo(scrollOffset - cropMin, 0);

            invalidate();
            scrollByDelta(dx * width, animate);
        } else {
            // Example: position 2.25 at a width of 100 with an offset of 180 gives a delta of 45.
            scrollByDelta((int) (position * width) - scrollOffset, animate);
        }
    }

    protected void scrollToView(View view, boolean animate) {
        if (view != null)
            scrollToPosition(getViewIndex(view), animate);
    }

    /**
     * Child bounds in on-screen coordinates, shifted left by scrollX and widened by the insets
     * above and below. Returns null when no child has that index.
     */
    protected Rect getChildBounds(int index) {
        View child = getChildAt(index);
        Rect rv = child != null ? new Rect(child.getLeft() - getScrollX(), child.getTop() - topInset, child.getRight() - getScrollX(), child.getBottom() + bottomInset) : null;
        return rv;
    }

    /**
     * @see View#getHitRect(Rect)
     */
    @Override
    public void getHitRect(Rect outRect) {
        // Parents see the same inset-extended area, so touches just above or below the row reach
        // this view.
        super.getHitRect(outRect);
        outRect.top -= topInset;
        outRect.bottom += bottomInset;
    }

    /**
     * Walks children from last to first in drawing order, so the child painted on top wins. The
     * coordinates are relative to this view, matching getChildBounds.
     */
    protected View findChildAt(int x, int y) {
        View rv = null;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            int logI = getChildDrawingOrder(getChildCount(), i);
            View child = getChildAt(logI);
            Rect rect = getChildBounds(logI);
            if (rect.contains(x, y)) {
                rv = child;
                break;
            }
        }
        return rv;
    }

    protected int getViewIndex(View v) {
        return indexOfChild(v);
    }

    protected void performItemClick(int index, View view) {
        if (view != null && playSounds)
            view.playSoundEffect(SoundEffectConstants.CLICK);

        if (itemClickListener != null) {
            itemClickListener.onItemClick(index, view);
        }
    }

    /**
     * Unless callbacks are suppressed, the scroller gets the offset through a NotifyPageRunnable
     * passed to runWhenLaidOut. The page scroll listener always gets the offset and the target
     * page.
     */
    private void notifyScroll(int offset, int position) {
        if (!suppressCallbacks && scroller != null) {
            scroller.runWhenLaidOut(new NotifyPageRunnable(this, offset));
        }

        if (pageScrollListener != null) {
            pageScrollListener.onPageScroll(offset, position);
        }
    }

    /**
     * Moves the scroller to the current page without animation, with inScrollUpdate set so
     * onPageScrolled ignores callbacks during that call. It then reports that the page has
     * settled.
     */
    final void realignPage() {
        if (!suppressCallbacks && scroller != null) {
            inScrollUpdate = true;
            scroller.setCurrentItem(getCurrentPage(), false);
            inScrollUpdate = false;
        }
        if (pageScrollListener != null) {
            pageScrollListener.onPageSettled();
        }
    }

    private void notifyPageSelected(int index) {
        if (selectListener != null) {
            selectListener.onPageSelected(index);
        }
    }

    private void dispatchPageChange(int curPage) {
        if (pageListener != null) {
            pageListener.onPageChanged(curPage);
        }
    }

    /**
     * Releases the pressed state of every child and of the pager itself once a touch ends.
     */
    private void clearPressedState() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            child.setPressed(false);
        }
        setPressed(false);
    }

    /**
     * Only the focused child stays focusable, and the previous one is made non-focusable. A null
     * view clears focus tracking and sets focusedIndex to -1.
     */
    protected void setFocusedView(View v, int direction) {
        if (focusedView != null) {
            focusedView.setFocusable(false);
        }
        if (v != null) {
            focusedView = v;
            focusedView.setFocusable(true);
            focusedIndex = getViewIndex(focusedView);

            focusedView.requestFocus(direction);
        } else {
            focusedView = null;
            focusedIndex = -1;
        }
        Logger.debug("Focus " + focusedIndex);
    }

    /**
     * Moves focus one child to the right and scrolls to it when its right edge passes the
     * content's right edge. At the last child, focus tracking is dropped and false is returned, so
     * dispatchKeyEvent reports the key as unhandled.
     */
    protected boolean focusNext() {
        if (focusedView != null) {
            if (focusedIndex < getChildCount() - 1) {
                focusedIndex = clampChildIndex(focusedIndex, 1);
                int viewIndex = indexOfChild(focusedView);
                if (viewIndex < getChildCount() - 1) {
                    View old = focusedView;
                    focusedView = getChildAt(viewIndex + 1);
                    focusedView.setFocusable(true);
                    old.setFocusable(false);

                    focusedView.requestFocus(View.FOCUS_RIGHT);
                    // If focused view is not completely in view, scroll to it.
                    if (focusedView.getRight() - getScrollX() > getContentRight()) {
                        setCurrentPage(focusedIndex, true);
                    }
                }
                return true;
            } else {
                focusedView.setFocusable(false);
                focusedView = null;
                return false;
            }
        }
        return false;
    }

    /**
     * Mirror of focusNext for the left side: it scrolls when the new child's left edge lies left
     * of the content's left edge.
     */
    protected boolean focusPrevious() {
        if (focusedView != null) {
            if (focusedIndex > 0) {
                focusedIndex = clampChildIndex(focusedIndex, -1);
                int viewIndex = indexOfChild(focusedView);
                if (viewIndex > 0) {
                    View old = focusedView;
                    focusedView = getChildAt(viewIndex - 1);
                    focusedView.setFocusable(true);
                    old.setFocusable(false);

                    focusedView.requestFocus(View.FOCUS_LEFT);
                    // If focused view is not completely in view, scroll to it.
                    if (focusedView.getLeft() - getScrollX() < getContentLeft()) {
                        setCurrentPage(focusedIndex, true);
                    }
                }
                return true;
            } else {
                focusedView.setFocusable(false);
                focusedView = null;
                return false;
            }
        }
        return false;
    }

    /**
     * Registers an observer again if detaching removed it while an adapter is still set.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null && dataObserver == null) {
            dataObserver = new AdapterObserver(this);
            adapter.registerDataSetObserver(dataObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters and forgets the observer, so a detached pager stops receiving data-set
        // changes; onAttachedToWindow recreates it.
        super.onDetachedFromWindow();
        if (adapter != null && dataObserver != null) {
            adapter.unregisterDataSetObserver(dataObserver);
            dataObserver = null;
        }
    }

    /**
     * On gaining focus, keeps the last focused child if it still overlaps the visible content
     * area; otherwise it focuses the selected child.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && getChildCount() > 0) {
            if (focusedView != null && focusedView.getLeft() - getScrollX() < getContentRight() && focusedView.getRight() - getScrollX() > getContentLeft())
                setFocusedView(focusedView, direction);
            else
                setFocusedView(selectedView, direction);
        }
    }

    /**
     * Left and right arrows move focus among the children, and their result decides whether the
     * event counts as handled. Centre presses the focused child on key down and selects it on key
     * up. Up, down and all other keys get the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean rv = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
                if (playSounds)
                    playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
                rv = focusNext();
            } else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
                if (playSounds)
                    playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
                rv = focusPrevious();
            } else if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {
                if (focusedView != null) {
                    // Stops any running scroll so the pressed child stays in place until key up.
                    animator.abort();
                    pressedView = focusedView;
                    pressedIndex = getViewIndex(pressedView);
                    pressedView.setPressed(true);
                }
            } else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
                rv = super.dispatchKeyEvent(event);
            } else if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
                rv = super.dispatchKeyEvent(event);
            } else {
                rv = super.dispatchKeyEvent(event);
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {
                if (pressedView != null) {
                    pressedView.setPressed(false);
                    selectPage(pressedIndex, pressedView);
                }
            } else {
                rv = super.dispatchKeyEvent(event);
            }
        } else {
            rv = super.dispatchKeyEvent(event);
        }
        return rv;
    }

    /**
     * Uses the spec sizes as given, whatever their mode. Each child gets an exact width of content
     * width divided by items per page, and the full content height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // measure all views
        if (getChildCount() > 0) {
            int nItemWidth = getItemsPerPage() == 0 ? 0 : (width - getPaddingLeft() - getPaddingRight()) / getItemsPerPage();
            int nItemHeight = height - getPaddingTop() - getPaddingBottom();

            for (int i = 0; i < getChildCount(); i++) {
                View item = getChildAt(i);
                item.measure(MeasureSpec.makeMeasureSpec(nItemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(nItemHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * With needsLayout set, all children are discarded and built again from the adapter without
     * recycled views, laid side by side at equal widths. The pager then selects and scrolls to
     * currentPage without animation. Otherwise the existing children are only repositioned.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (needsLayout) {
            needsLayout = false;

            int nItemWidth;
            int nItemHeight;
            animator.abort();

            // Runs before the count check, so an empty or missing adapter leaves the pager with no
            // children.
            removeAllViewsInLayout();
            if (adapter != null) {
                final int count = adapter.getCount();
                if (count > 0) {
                    if (targetPage == -1) {
                        targetPage = 0;
                    }
                    if (previousPage == -1) {
                        previousPage = 0;
                    }
                    if (currentPage == -1) {
                        currentPage = 0;
                    }

                    nItemWidth = getItemsPerPage() == 0 ? 0 : (r - l - getPaddingLeft() - getPaddingRight()) / getItemsPerPage();
                    nItemHeight = b - t - getPaddingTop() - getPaddingBottom();
                    int left = getPaddingLeft();
                    int top = getPaddingTop();
                    int right = left + nItemWidth;
                    int bottom = top + nItemHeight;
                    for (int i = 0; i < count; i++) {
                        View item = adapter.getView(i, null, this);
                        // Building stops at the first null view. Children added before it stay,
                        // and no page is selected in this pass.
                        if (item == null) {
                            Logger.error("getView should not return null!");
                            return;
                        }
                        // Layout params are forced to match parent, but the exact measure specs
                        // below set the real size.
                        LayoutParams lp = item.getLayoutParams();
                        if (lp == null) {
                            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        } else {
                            lp.width = LayoutParams.MATCH_PARENT;
                            lp.height = LayoutParams.MATCH_PARENT;
                        }
                        addViewInLayout(item, -1, lp);
                        item.measure(MeasureSpec.makeMeasureSpec(nItemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(nItemHeight, MeasureSpec.EXACTLY));
                        item.layout(left, top, right, bottom);
                        left = right;
                        right = left + nItemWidth;
                    }
                    internalSet = true;
                    setSelectedChild(currentPage);
                    scrollToPosition(currentPage, false);
                }
            }
        } else {
            layoutChildren(changed, l, t, r, b);
        }
    }

    /**
     * On a size change, children are measured and placed again at the new item width, and the
     * offset for currentPage is recomputed. Otherwise each child is laid out again at its current
     * bounds.
     */
    protected void layoutChildren(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            int nItemWidth = getItemsPerPage() == 0 ? 0 : (r - l - getPaddingLeft() - getPaddingRight()) / getItemsPerPage();
            int nItemHeight = b - t - getPaddingTop() - getPaddingBottom();

            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right = left + nItemWidth;
            int bottom = top + nItemHeight;

            for (int i = 0; i < getChildCount(); i++) {
                View item = getChildAt(i);
                LayoutParams lp = item.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                } else {
                    lp.width = LayoutParams.MATCH_PARENT;
                    lp.height = LayoutParams.MATCH_PARENT;
                }
                item.measure(MeasureSpec.makeMeasureSpec(nItemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(nItemHeight, MeasureSpec.EXACTLY));
                item.layout(left, top, right, bottom);
                left = right;
                right = left + nItemWidth;
            }
            internalSet = true;
            scrollToPosition(currentPage, false);
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (drawAfterChildren) {
            drawIndicator(canvas);
            super.dispatchDraw(canvas);
        } else {
            super.dispatchDraw(canvas);
            drawIndicator(canvas);
        }
    }

    /**
     * Nothing is drawn without an indicator drawable, a target page and a child at that index. The
     * indicator is centred on an item-wide slot whose left edge is scrollOffset, so it slides with
     * the drag, and it spans the content height.
     */
    private void drawIndicator(Canvas canvas) {
        View sel = getChildAt(targetPage);
        if (indicator == null || targetPage == -1 || sel == null)
            return;
        // the indicator matches the width of the child view when indicatorMatchWidth is set
        int indicatorWidth = indicatorMatchWidth ? sel.getWidth() : indicator.getIntrinsicWidth();
        int indicatorHeight = getContentHeight();

        int indicatorLeft = (int) ((sel.getWidth() - indicatorWidth) / 2f) + scrollOffset;
        int indicatorTop = getContentTop();

        indicator.setBounds(indicatorLeft, indicatorTop, indicatorLeft + indicatorWidth, indicatorTop + indicatorHeight);
        indicator.draw(canvas);
    }

    /**
     * Consumes every touch. Down hit-tests the pressed child and stops animation; move drags the
     * offset; up chooses between a tap, a fling and a plain snap; cancel only snaps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastMotion = MotionEvent.obtain(event);
            downMotion = lastMotion;
            pendingClick = true;
            dragging = true;
            animator.abort();
            internalSet = false;
            velocity = 0f;

            pressedView = findChildAt((int) event.getX(), (int) event.getY());
            if (pressedView != null) {
                pressedIndex = getViewIndex(pressedView);
                pressedView.setPressed(true);
            } else {
                pressedIndex = -1;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx;
            if (lastMotion != null) {
                dx = x - lastMotion.getX();
                // Velocity is in pixels per millisecond between the last two events; a positive
                // value means the finger moves right.
                velocity = dx / (event.getEventTime() - lastMotion.getEventTime());
            } else {
                dx = 0f;
                velocity = 0f;
            }

            lastMotion = MotionEvent.obtain(event);

            if (pendingClick) {
                int deltaX = (int) (x - downMotion.getX());
                int deltaY = (int) (y - downMotion.getY());

                // Once the finger strays beyond touch slop from the down point, the gesture can no
                // longer become a tap.
                if (deltaX * deltaX + deltaY * deltaY > touchSlopSquared)
                    pendingClick = false;
            }
            if (scrollable) {
                // dx is clamped so the offset stays between 0 and the last child's offset: an
                // offset of 30 with dx 50 moves by 30, to 0.
                if (dx > 0)
                    dx = Math.min(dx, scrollOffset);
                else if (dx < 0)
                    dx = Math.max(dx, scrollOffset - (getChildCount() - 1) * getItemWidth());
                scrollOffset -= dx;
                updateScroll();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            long eventDelta = Long.MAX_VALUE;
            if (lastMotion != null) {
                eventDelta = event.getEventTime() - lastMotion.getEventTime();
                lastMotion = null;
            }

            dragging = false;
            long timeDelta = event.getEventTime() - downMotion.getDownTime();

            // A tap needs no slop breach, less than 600 ms since down and a child under the
            // finger. A fling needs the last move within 500 ms and a speed above 0.2 pixels per
            // millisecond.
            if (pendingClick && timeDelta < 0.6 * 1000 && pressedView != null)
                selectPage(pressedIndex, pressedView);
            else if (scrollable && eventDelta < 0.5 * 1000 && Math.abs(velocity) > 0.2f) {
                snapByVelocity(velocity, true);
            } else {
                snapToPage(true);
            }
            velocity = 0f;
            clearPressedState();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            lastMotion = null;
            dragging = false;
            snapToPage(true);
            velocity = 0f;
            clearPressedState();
        }
        return true;
    }

    /**
     * Turns the scroller's position into a fractional page: position 2 with an offset of 30 out of
     * 120 pixels gives 2.25. Zero pixels uses the whole position and avoids dividing by zero, and
     * suppressCallbacks keeps this move from being sent back to the scroller.
     */
    @Override
    public void onPageScrolled(int position, int positionOffset, int positionOffsetPixels) {
        if (!inScrollUpdate) {
            suppressCallbacks = true;
            internalSet = false;
            scrollToPosition(positionOffsetPixels == 0 ? position : position + ((float) positionOffset / positionOffsetPixels), false);
            suppressCallbacks = false;
        }
    }
}
