/*
 * A horizontal pager that makes one child view per adapter item and places the children side by
 * side, each one content width wide. Scrolling by whole page widths moves between pages. In
 * infinite mode the overridden scrollTo keeps x in range by moving children from one end to the
 * other and tracks the adapter position of child 0 in firstPosition. Touch moves drag the content
 * with scrollBy; on release, settleToPage or scrollToNearestPage either scroll at once or start
 * the scroll controller, whose steps come back through scrollTo. onScrollChanged turns each new
 * scroll x into currentPosition and listener calls. onLayout rebuilds the children from the
 * adapter only after markDataChanged or a size change, and then runs the actions that
 * runWhenLaidOut queued.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewPager2 extends ViewGroup {

    /**
     * Used by the touch release and the scroller's final snap to choose between animated and
     * immediate settling.
     */
    public boolean getSmoothScroll() {
        return this.smoothScroll;
    }

    public OnPageScrollListener getPageScrollListener() {
        return this.pageScrollListener;
    }

    /**
     * True only while the scroll controller is animating; a finger drag scrolls directly through
     * scrollBy and does not count.
     */
    public boolean isScrolling() {
        return this.scroller.isRunning();
    }

    /**
     * True from touch down until up or cancel, and passed to onPageSelected as its second
     * argument.
     */
    public boolean getDragging() {
        return this.dragging;
    }

    /**
     * Children are not rebuilt here; markDataChanged defers the rebuild to the next onLayout.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        markDataChanged();
    }

    public void setPageScrollListener(OnPageScrollListener pageScrollListener) {
        this.pageScrollListener = pageScrollListener;
    }

    public void setPageChangeListener(OnPageChangeListener
                                              pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Guards every use of leftEdgeGlow and rightEdgeGlow in onTouchEvent and draw; while it is
     * false the glows are not touched.
     */
    private boolean edgeEffectEnabled = false;
    private EdgeGlow leftEdgeGlow;
    private EdgeGlow rightEdgeGlow;
    private OnPageScrollListener pageScrollListener;
    private OnPageChangeListener pageChangeListener;
    /**
     * Adapter position of child 0. Infinite-mode scrollTo moves it by one with wraparound for each
     * child it rotates, and a rebuild resets it to 0.
     */
    private int firstPosition = -1;
    /**
     * Recomputed from the scroll x in onScrollChanged and in scrollTo. It survives a data change
     * and is clamped into the new item range during the rebuild.
     */
    private int currentPosition = -1;
    /**
     * Target page: setCurrentItem sets it, and otherwise it follows currentPosition while the user
     * drives the scroll. onLayout scrolls to it after rebuilding the children.
     */
    private int pendingPosition = -1;
    /**
     * Last position sent to onPageSelected, so each settled page is reported once until another
     * one settles; every rebuild resets it to -1.
     */
    private int dispatchedPosition = -1;
    private boolean infinite = true;
    private boolean dataChanged = true;
    private boolean smoothScroll = true;
    /**
     * Set by setCurrentItem and cleared on touch down. While it is set, the pages passed during
     * the scroll update currentPosition but neither overwrite pendingPosition nor fire
     * onPageChanged.
     */
    private boolean positionSetByCall = false;
    private boolean dragging = false;


    /**
     * Holds a MotionEvent.obtain copy, because the framework may reuse the event object passed to
     * onTouchEvent.
     */
    private MotionEvent lastMotionEvent = null;

    /**
     * Finger speed in pixels per millisecond from the last move. It is positive when the finger
     * moves right, which scrolls toward earlier pages.
     */
    private float velocity = 0;


    public ViewPager2(Context context) {
        super(context);
        initViews();
        // A ViewGroup skips its own drawing by default; draw must run for the edge glows.
        setWillNotDraw(false);
    }

    /**
     * Only affects later scrolls; no relayout is requested.
     */
    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    private void initViews() {
        items = new ArrayList<>(5);
    }

    public int getPageWidth() {
        return getContentWidth();
    }

    /**
     * The page nearest the current scroll position; -1 before the first layout.
     */
    public int getSelection() {
        return currentPosition;
    }

    protected int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    protected int getContentLeft() {
        return getPaddingLeft();
    }


    protected int getContentRight() {
        return getWidth() - getPaddingRight();
    }

    /**
     * Children come only from the adapter, added in onLayout with addViewInLayout, so every public
     * add and remove variant throws.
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
     * Flags a rebuild; until onLayout performs it, runWhenLaidOut queues actions instead of
     * running them.
     */
    public void markDataChanged() {
        dataChanged = true;
        requestLayout();
    }

    private List<Runnable> pendingActions = new LinkedList<>();

    /**
     * Runs the action now if the children are current. Otherwise it queues the action for the end
     * of the next rebuilding onLayout, which also runs when the adapter is null or empty.
     */
    public void runWhenLaidOut(Runnable action) {
        if (dataChanged) {
            pendingActions.add(action);
        } else {
            action.run();
        }
    }

    /**
     * An action that calls runWhenLaidOut from inside this loop runs at once, because dataChanged
     * is already false by then.
     */
    protected void runPendingActions() {
        for (Runnable action : pendingActions) {
            action.run();
        }
        pendingActions.clear();
    }

    // Wraps around in infinite mode, clamps otherwise.
    protected int wrapIndex(int idx, int step) {
        int childCount = getChildCount();
        // With no children the result is -1, and a single child maps to 0 whatever the step.
        if (childCount == 0) {
            return -1;
        } else if (childCount == 1) {
            return 0;
        } else {
            int result = idx + step;
            if (infinite) {
                // Example with 5 children: 4+1 gives 5 % 5 = 0; 0-1 gives -1 + 5*(1/5+1) = 4; -7
                // gives -7 + 5*(7/5+1) = 3.
                return result >= 0 ? result % childCount : result + childCount * ((-result) / childCount + 1);
            } else {
                return result >= 0 ? (result > childCount ? childCount : result) : 0;
            }
        }
    }

    /**
     * onPageChanged fires at once with the requested position, before any scroll. Before the first
     * rebuild, items is empty and scrollToItem does nothing; onLayout later scrolls to the kept
     * pendingPosition instead.
     */
    public void setCurrentItem(int position, boolean smoothScroll) {
        pendingPosition = position;
        positionSetByCall = true;
        dispatchPageChanged(pendingPosition);
        scrollToItem(position, smoothScroll);
    }

    /**
     * Zero pixels, or smoothScroll false, takes the immediate scrollBy path. Otherwise the start
     * and end x go to the scroll controller, whose steps are applied through scrollTo.
     */
    protected void scrollByPixels(int pixels, boolean smoothScroll) {
        if (pixels != 0 && smoothScroll) {
            this.scroller.startScroll(getScrollX(), getScrollX() + pixels);
        } else {
            scrollBy(pixels, 0);
        }

    }

    /**
     * A zero page width counts as aligned, which also keeps the modulo from dividing by zero.
     */
    protected boolean isPageAligned() {
        int pageWidth = getPageWidth();
        return pageWidth == 0 || getScrollX() % pageWidth == 0;
    }

    /**
     * Snaps in the direction of the velocity. Positive velocity (finger moving right) returns to
     * the start of the page under the left edge, and negative velocity goes on to the next page.
     * Example with width 1000 and scrollX 2300: positive moves -300 to 2000; negative moves +700
     * to 3000.
     */
    protected void settleToPage(float velocity, boolean smoothScroll) {
        if (getChildCount() != 0) {
            int pageWidth = getPageWidth();
            int pixels;
            if (infinite) {
                if (velocity > 0) {
                    pixels = -getScrollX() % pageWidth;
                    scrollByPixels(pixels, smoothScroll);
                } else if (velocity < 0) {
                    pixels = pageWidth - getScrollX() % pageWidth;
                    scrollByPixels(pixels, smoothScroll);
                } else {
                    scrollToNearestPage(smoothScroll);
                }
            } else {
                pixels = getScrollX();
                // Scroll x at which the last page fills the content area.
                int lastPageScrollX = pageWidth * (getChildCount() - 1);
                if (pixels < 0) {
                    scrollByPixels(pixels, smoothScroll);
                } else if (pixels > lastPageScrollX) {
                    scrollByPixels(pixels - lastPageScrollX, smoothScroll);
                } else if (velocity > 0) {
                    scrollByPixels(-getScrollX() % pageWidth, smoothScroll);
                } else if (velocity < 0) {
                    scrollByPixels(pageWidth - getScrollX() % pageWidth, smoothScroll);
                } else {
                    scrollToNearestPage(smoothScroll);
                }
            }

        }
    }

    /**
     * Rounds to the nearest page boundary, with ties going to the earlier page. pixels starts as
     * the distance to the next boundary and drops by a page when that distance is at least half a
     * page. With width 1000: scrollX 2300 gives 700, cut to -300 (to 2000); 2700 gives 300, which
     * is kept (to 3000); an aligned 2000 gives 1000, cut to 0.
     */
    protected void scrollToNearestPage(boolean smoothScroll) {
        if (getChildCount() != 0) {
            int pageWidth = getPageWidth();
            int pixels = pageWidth - getScrollX() % pageWidth;

            if (infinite) {
                if (pageWidth <= pixels * 2) {
                    pixels -= pageWidth;
                }
            } else {
                int scrollX = getScrollX();
                int lastPageScrollX = pageWidth * (getChildCount() - 1);


                if (scrollX < 0) {
                    pixels = scrollX;
                } else if (scrollX > lastPageScrollX) {
                    pixels = scrollX - lastPageScrollX;
                } else if (pageWidth <= pixels * 2) {
                    pixels -= pageWidth;
                }
            }

            scrollByPixels(pixels, smoothScroll);
        }
    }

    /**
     * Returns false without scrolling for a position outside items, which includes any call before
     * the first rebuild.
     */
    protected boolean scrollToItem(int position, boolean smoothScroll) {
        return position < this.items.size() && position >= 0 ? this.scrollToView(items.get(position), smoothScroll) : false;
    }

    /**
     * Each child's left is its slot's offset from the content left, so the page is in place when
     * scrollX equals left minus contentLeft. For example, the third slot's left is padding +
     * 2*width, so the target scrollX is 2*width. A view that is not a child returns false.
     */
    protected boolean scrollToView(View view, boolean smoothScroll) {
        if (view != null && indexOfChild(view) != -1) {
            int left = view.getLeft();
            int contentLeft = getContentLeft();
            int scrollX = getScrollX();
            int pixels = left - contentLeft - scrollX;

            scrollByPixels(pixels, smoothScroll);
            return true;
        }
        return false;
    }

    /**
     * Infinite mode keeps x within 0..maxScrollX by rotating children. Each pass past the end
     * moves child 0 to the last slot, shifts the others left one page and takes one page off x, so
     * the same content stays on screen; going below zero does the reverse. Finite mode clamps x
     * instead. Example with 3 children of width 1000: x 2400 exceeds 2000, so one rotation gives x
     * 1400 and firstPosition advances by one.
     */
    @Override
    public void scrollTo(int x, int y) {
        boolean needsLayout = false;
        int childCount = getChildCount();
        // With no children the scroll is ignored entirely.
        if (childCount < 1) return;
        int pageWidth = getPageWidth();
        int maxScrollX = pageWidth * (childCount - 1);
        if (infinite) {
            // Past the last page: move the first child to the end.
            while (x > maxScrollX) {
                x -= pageWidth;
                firstPosition = wrapIndex(firstPosition, 1);
                View first = getChildAt(0);
                // Child 0 jumps childCount-1 pages to the right into the last slot, and each other
                // child moves one page left.
                first.offsetLeftAndRight(maxScrollX);
                for (int i = 1; i < childCount; i++) {
                    View nextView = getChildAt(i);
                    nextView.offsetLeftAndRight(-pageWidth);
                }
                // Removing the child and re-adding it at index -1 (the end) keeps child order
                // equal to left-to-right order, which the focus-moving methods rely on.
                removeViewInLayout(first);
                ViewGroup.LayoutParams params = first.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                } else {
                    params.width = LayoutParams.MATCH_PARENT;
                    params.height = LayoutParams.MATCH_PARENT;
                }
                // The true flag suppresses requestLayout, so needsLayout records the move for the
                // unchanged-x case below.
                addViewInLayout(first, -1, params, true);
                needsLayout = true;
            }

            // Before the first page: move the last child to the front.
            while (x < 0) {
                x += pageWidth;
                // Steps back one with wraparound, for example from 0 to childCount-1.
                firstPosition = wrapIndex(firstPosition, -1);
                int last = childCount - 1;
                View lastView = getChildAt(last);
                lastView.offsetLeftAndRight(-maxScrollX);
                for (int i = 0; i < last; ++i) {
                    View v = getChildAt(i);
                    v.offsetLeftAndRight(pageWidth);
                }

                removeViewInLayout(lastView);
                ViewGroup.LayoutParams params = lastView.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                } else {
                    params.width = LayoutParams.MATCH_PARENT;
                    params.height = LayoutParams.MATCH_PARENT;
                }

                addViewInLayout(lastView, 0, params, true);
                needsLayout = true;
            }
        } else {
            // Finite mode clamps to the first and last page; no child moves, so needsLayout stays
            // false.
            if (x < 0) {
                needsLayout = false;
                x = 0;
            } else if (x > maxScrollX) {
                needsLayout = false;
                x = maxScrollX;
            }
        }
        // A changed x goes through super.scrollTo, which calls onScrollChanged to update the
        // positions and listeners.
        int oldX = getScrollX();
        if (oldX != x) {
            super.scrollTo(x, y);
        } else {
            // When x is unchanged, onScrollChanged will not fire. A rotation that lands on the old
            // x must update the position here. For example, from scrollX 1400 with 3 pages of
            // 1000, scrollTo(2400) rotates once and ends at 1400 again.
            if (needsLayout) {
                requestLayout();
            }

            // Selection is reported only when the view rests on a page boundary and no animation
            // is running.
            if (isPageAligned()) {
                if (!isScrolling()) {
                    if (needsLayout) {
                        // Same rounding to the nearer page as in onScrollChanged.
                        int page = oldX / pageWidth;
                        int pixelOffset = oldX - page * pageWidth;
                        boolean flag;
                        int position;
                        if (pixelOffset * 2 > pageWidth) {
                            position = wrapIndex(firstPosition, page + 1);
                            flag = currentPosition != position;
                        } else {
                            position = wrapIndex(firstPosition, page);
                            flag = currentPosition != position;
                        }

                        if (flag) {
                            currentPosition = position;
                            if (!positionSetByCall) {
                                pendingPosition = currentPosition;
                                dispatchPageChanged(pendingPosition);
                            }
                        }
                    }
                    dispatchPageSelected(currentPosition, dragging);
                }
            }
        }
    }

    private void dispatchPageScrolled(int position, int offset, int offsetPixels) {
        if (this.pageScrollListener != null) {
            this.pageScrollListener.onPageScrolled(position, offset, offsetPixels);
        }

    }

    private void dispatchPageChanged(int position) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageChanged(position);
        }
    }

    /**
     * Suppresses repeats: onPageSelected fires only when the position differs from the last one
     * sent.
     */
    private void dispatchPageSelected(int position, boolean source) {
        if (position != dispatchedPosition) {
            dispatchedPosition = position;
            if (this.pageChangeListener != null) {
                this.pageChangeListener.onPageSelected(position, source);
            }

        }
    }

    /**
     * Derives the page from the new scroll x, rounding to the nearer page. Past half a page, the
     * offset turns negative and is measured from the next page. Width 1000, l 2700: page 2, offset
     * 700 > 500, so the position is wrapIndex(firstPosition, 3) and the offset is -300. For l 2300
     * the position uses page 2 with offset 300.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        int pageWidth = getPageWidth();
        int page = l / pageWidth;
        int pixelOffset = l - page * pageWidth;
        int position;
        boolean flag;
        if (pixelOffset * 2 > pageWidth) {
            position = wrapIndex(firstPosition, page + 1);
            flag = currentPosition != position;
            pixelOffset -= pageWidth;
        } else {
            position = wrapIndex(firstPosition, page);
            flag = currentPosition != position;
        }


        if (flag) {
            currentPosition = position;
            // During a setCurrentItem scroll, the pages passed only update currentPosition.
            // Otherwise each new nearest page becomes the pending target and is reported through
            // onPageChanged.
            if (!positionSetByCall) {
                pendingPosition = currentPosition;
                dispatchPageChanged(pendingPosition);
            }

        }

        super.onScrollChanged(l, t, oldl, oldt);

        invalidate();


        // Sent on every scroll change with the signed offset from the nearest page; onPageSelected
        // below waits for an aligned, unanimated position.
        dispatchPageScrolled(currentPosition, pixelOffset, pageWidth);
        if (isPageAligned()) {
            if (!isScrolling()) {
                dispatchPageSelected(currentPosition, dragging);
            }
        }
    }

    /**
     * Either dimension becomes zero when its spec is UNSPECIFIED; otherwise the spec size is used
     * as it stands, even for AT_MOST, so the pager takes all the space it is offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.UNSPECIFIED) {
            contentWidth = 0;
        }

        if (heightMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.AT_MOST) {
            contentHeight = 0;
        }

        int width = contentWidth - this.getPaddingLeft() - this.getPaddingRight();
        int height = contentHeight - this.getPaddingTop() - this.getPaddingBottom();


        // Every child gets exactly the content size, the same width the scroll arithmetic uses as
        // a page.
        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        this.setMeasuredDimension(contentWidth, contentHeight);
    }

    /**
     * Rebuilds all pages from the adapter when the data or the size changed. Otherwise it re-lays
     * each child at its current bounds, so positions left by the rotation in scrollTo are kept.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // A size change forces a rebuild because every child's left is a multiple of the content
        // width.
        dataChanged |= changed;

        if (dataChanged) {
            dataChanged = false;


            // Stops any animation so its later steps do not move the rebuilt pages away from
            // pendingPosition.
            this.scroller.stop();
            items.clear();
            // The in-layout variant is used because removeAllViews is overridden to throw.
            removeAllViewsInLayout();

            // With no adapter or no items the pager stays empty, and the position fields keep
            // their old values.
            if (this.adapter == null) {
            } else {
                int itemCount = this.adapter.getCount();
                if (itemCount <= 0) {
                } else {
                    // Children are rebuilt in adapter order, which undoes any rotation, so child 0
                    // is position 0 again.
                    firstPosition = 0;
                    // Old positions are kept while still in range; -1 becomes 0 and a value that
                    // is too large becomes the last index. Example: with 5 items, an old value of
                    // 7 becomes 4.
                    if (currentPosition == -1) {
                        currentPosition = 0;
                    } else if (currentPosition >= itemCount) {
                        currentPosition = itemCount - 1;
                    }

                    if (pendingPosition == -1) {
                        pendingPosition = 0;
                    } else if (pendingPosition >= itemCount) {
                        pendingPosition = itemCount - 1;
                    }

                    // Makes the next settled page be reported to onPageSelected again.
                    dispatchedPosition = -1;

                    int width = right - left - this.getPaddingLeft() - this.getPaddingRight();
                    int height = bottom - top - this.getPaddingTop() - this.getPaddingBottom();


                    // p1, p2, p3 and p4 are the left, top, bottom and right of the current slot.
                    // Each page moves the slot one width right, so page i spans paddingLeft +
                    // i*width to paddingLeft + (i+1)*width.
                    int p1 = getPaddingLeft();
                    int p2 = getPaddingTop();
                    int p3 = p2 + height;
                    int p4 = p1 + width;

                    // Pages are laid out side by side, one content width each.
                    for (int i = 0; i < itemCount; i++) {
                        // No convertView is passed, so every rebuild asks the adapter for a view
                        // for every item.
                        View view = adapter.getView(i, null, this);
                        if (view == null) {
                            Logger.error("getView should not return null!");
                            // The rebuild stops with the children built so far, and queued actions
                            // stay queued.
                            return;
                        }
                        items.add(view);
                        // Layout params are forced to MATCH_PARENT whatever the adapter set; the
                        // child is then measured and placed directly, since this already runs
                        // inside layout.
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        if (params == null) {
                            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        } else {
                            params.width = LayoutParams.MATCH_PARENT;
                            params.height = LayoutParams.MATCH_PARENT;
                        }

                        addViewInLayout(view, -1, params);
                        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                        view.layout(p1, p2, p4, p3);
                        p1 = p4;
                        p4 = p4 + width;
                    }


                    // Scrolls the rebuilt pages to the target without animation, then reports the
                    // target through onPageChanged even when no scroll was needed.
                    scrollToItem(pendingPosition, false);
                    dispatchPageChanged(pendingPosition);
                }
            }

            // Runs after every rebuild, including when the adapter is missing or empty.
            runPendingActions();
        } else {
            layoutChildren(left, top, right, bottom);
        }
    }

    protected void layoutChildren(int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

        }
    }


    /**
     * Consumes every event. Down stops any animation and hands control to the user, move scrolls
     * by the finger's delta, and up or cancel settles on a page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastMotionEvent = MotionEvent.obtain(event);
            dragging = true;
            scroller.stop();
            // The touch takes over from setCurrentItem, so later page changes fire onPageChanged
            // again.
            positionSetByCall = false;
            velocity = 0;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float offset = 0;
            if (lastMotionEvent != null) {
                // offset is the content scroll for this move: a finger moving 30 px left gives
                // +30, toward later pages. velocity has the opposite sign, in px per ms.
                offset = lastMotionEvent.getX() - x;
                velocity = -(offset / (event.getEventTime() - lastMotionEvent.getEventTime()));
            } else {
                velocity = 0;
            }

            lastMotionEvent = MotionEvent.obtain(event);
            // Finite mode caps the delta at the distance left to the first or last page. When the
            // edge glow is enabled, a pull past the end feeds the glow instead. Example with 3
            // pages of 1000 at scrollX 1950: a +100 move is cut to +50.
            if (!infinite) {
                if (offset > 0) {
                    if (edgeEffectEnabled) {
                        if (offset > (getChildCount() - 1) * getPageWidth() - getScrollX()) {
                            float overscroll = offset - ((getChildCount() - 1) * getPageWidth() - getScrollX());
                            // The pull is the overscroll as a fraction of the measured content
                            // width.
                            rightEdgeGlow.onPull(Math.abs(overscroll) / getMeasuredContentWidth());
                            postInvalidate();
                        }
                    } else {
                        offset = Math.min(offset, (getChildCount() - 1) * getPageWidth() - getScrollX());
                    }
                } else if (offset < 0) {
                    if (edgeEffectEnabled) {
                        if (offset < -getScrollX()) {
                            float overscroll = -offset - getScrollX();
                            leftEdgeGlow.onPull(Math.abs(overscroll) / getMeasuredContentWidth());
                            postInvalidate();
                        } else {
                            offset = Math.max(offset, -getScrollX());
                        }
                    } else {
                        offset = Math.max(offset, -getScrollX());
                    }
                }
            }

            // scrollBy goes through the overridden scrollTo, so infinite mode rotates pages during
            // the drag.
            scrollBy((int) offset, 0);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            if (edgeEffectEnabled) {
                leftEdgeGlow.onRelease();
                rightEdgeGlow.onRelease();
            }
            // With no previous move recorded, interval stays at Long.MAX_VALUE and the release
            // takes the nearest-page path.
            long interval = Long.MAX_VALUE;
            if (lastMotionEvent != null) {
                interval = event.getEventTime() - lastMotionEvent.getEventTime();
                lastMotionEvent = null;
            }

            dragging = false;
            // A fling needs the last move to fall within 500 ms of the release and a speed above
            // 0.2 px/ms. For example, a rightward 0.5 px/ms release 100 ms after the last move
            // settles to the start of the page under the left edge.
            if (interval < 500 && (Math.abs(velocity) > 0.2f)) {
                settleToPage(velocity, getSmoothScroll());
            } else {
                scrollToNearestPage(getSmoothScroll());
            }

            velocity = 0;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (edgeEffectEnabled) {
                leftEdgeGlow.onRelease();
                rightEdgeGlow.onRelease();
            }
            // Cancel never flings; it snaps to the nearest page.
            lastMotionEvent = null;
            dragging = false;
            scrollToNearestPage(getSmoothScroll());

            velocity = 0;
        }
        return true;
    }

    /**
     * Draws the pages, then any unfinished edge glow on top of them, each in a rotated canvas that
     * is restored afterwards so later drawing is unaffected.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (edgeEffectEnabled) {
            boolean flag = false;
            // Glows are drawn rotated onto the left and right edges.
            if (!this.leftEdgeGlow.isFinished()) {
                int count = canvas.save();
                int sh = getHeight() - getPaddingTop() - getPaddingBottom();
                int sw = getWidth();
                canvas.rotate(270);
                canvas.translate((float) (-sh + this.getPaddingTop()), 0);
                this.leftEdgeGlow.setSize(sh, sw);
                flag |= this.leftEdgeGlow.draw(canvas);
                canvas.restoreToCount(count);
            }

            if (!this.rightEdgeGlow.isFinished()) {
                int pc = canvas.save();
                int pw = getWidth();
                int ph = getHeight() - getPaddingTop() - getPaddingBottom();
                canvas.rotate(90);
                canvas.translate(-getPaddingTop(), -pw * items.size());
                this.rightEdgeGlow.setSize(ph, pw);
                flag |= this.rightEdgeGlow.draw(canvas);
                canvas.restoreToCount(pc);
            }

            // Keeps requesting frames while either glow's draw call returns true.
            if (flag) {
                postInvalidate();
            }
        }
    }

    private int getMeasuredContentWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private List<View> items;
    private Adapter adapter;
    /**
     * Built with this pager as both target and view, so each controller step comes back through
     * scrollTo.
     */
    private ScrollController scroller = new ViewPagerScroller(this, this);

    /**
     * Children get the key first; only an unhandled DPAD left or right key-down moves focus to the
     * neighbouring page.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN && !handled) {
            if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
                handled = moveToNextPage();
            } else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
                handled = moveToPreviousPage();
            }
        }

        return handled;
    }

    /**
     * Moves focus from the focused page to the next child and scrolls when that child lies past
     * the content right. It steps only from child indices below the last, so it does not wrap even
     * in infinite mode. setCurrentItem gets the adapter position from items, because rotation can
     * make it differ from the child index.
     */
    protected boolean moveToNextPage() {
        boolean handled = false;
        View currentFocused = getFocusedChild();
        if (currentFocused != null) {
            int currentIndex = indexOfChild(currentFocused);
            if (currentIndex < getChildCount() - 1) {
                int nextIndex = wrapIndex(currentIndex, 1);
                View nextView = getChildAt(nextIndex);
                nextView.requestFocus(View.FOCUS_RIGHT);
                // Converts the child's right edge to on-screen x. Example with width 1000, no
                // padding and scrollX 0: a right edge at 2000 exceeds 1000, so the page is
                // scrolled in.
                if (nextView.getRight() - getScrollX() > getContentRight()) {
                    setCurrentItem(items.indexOf(nextView), true);
                }
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Mirror of moveToNextPage: steps only from child indices above 0, and scrolls when the
     * previous child's left lies before the content left.
     */
    protected boolean moveToPreviousPage() {
        boolean handled = false;
        View currentFocused = getFocusedChild();
        if (currentFocused != null) {
            int currentIndex = indexOfChild(currentFocused);
            if (currentIndex > 0) {
                int nextIndex = wrapIndex(currentIndex, -1);
                View nextView = getChildAt(nextIndex);
                nextView.requestFocus(View.FOCUS_LEFT);
                if (nextView.getLeft() - getScrollX() < getContentLeft()) {
                    setCurrentItem(items.indexOf(nextView), true);
                }
                handled = true;
            }
        }
        return handled;
    }
}
