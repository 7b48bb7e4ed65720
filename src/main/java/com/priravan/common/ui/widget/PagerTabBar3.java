/*
 * Shows a horizontal strip of tabs, one child view per adapter item, draws a selector drawable
 * under or over the current tab, and keeps it in step with a ViewPager2. Children are created only
 * in onLayout after refreshLayout sets needsLayout, and are placed left to right. Taps, D-pad keys
 * and pager callbacks all end in performSelect or scrollToTab. These update selection, move
 * scrollOffset (animated by pageScroller) and animate the pager through SelectionScroller, which
 * finishes in commitSelection. The syncingPage and pageScrollInProgress flags stop the bar and the
 * pager from feeding each other's scrolls back in a loop. Two scrolling models coexist: when
 * flingEnabled is set the content scrolls freely with edge clamping and flings; otherwise
 * scrollOffset is mapped to a centred scroll position.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;
import android.widget.TextView;

import unnamed.Logger;
import unnamed.TabScroller;
import unnamed.OnPageScrollListener;
import unnamed.ViewPager2;

public class PagerTabBar3 extends ViewGroup implements OnPageScrollListener{
    
    /**
     * A tab view can implement this to name the TextView inside it whose last character
     * getFlingDelta measures, so that half of that character stays visible when the next tab is
     * scrolled to the left edge in fling mode.
     */
    public static interface HalfTextViewProvider{
        /**
         * 
         * @return 前一项中用于计算露出半个字符宽度的TextView，可为null
         */
        TextView getHalfTextView();
    }
    
    public static interface OnTabSelectListener
    {
        void onTabSelected(int position);
    }

    public static interface OnCurrentTabClickListener
    {
        void onCurrentTabClick(int position);
    }
    
    /**
     * onSelectorScroll is called by dispatchScrollProgress on each step of a user-started pager
     * animation with scrollOffset and currentTab. onSelectorScrollFinished is called by
     * commitSelection once that animation ends.
     */
    public static interface OnSelectorScrollListener
    {
        @Deprecated
        void onSelectorScroll(int scrollOffset, int selection);
        void onSelectorScrollFinished();
    }
    
    /**
     * Called from notifyTabSelected for each performSelect with a non-null view, whether the
     * select came from a tap, the D-pad centre key or a pager scroll in fling mode.
     */
    public static interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * Sentinel values for showingTabCount. WRAP measures each tab AT_MOST the bar's width so it
     * takes its content width. DYNAMIC makes getShowingTabCount return the adapter count, so every
     * tab shares the content width, and the scroll start and end locations become
     * Integer.MAX_VALUE, which keeps scrollX at 0.
     */
    protected static final int TAB_WIDTH_WRAP = -2;
    protected static final int TAB_WIDTH_DYNAMIC = -1;

    private OnTabSelectListener tabSelectListener; // 监听选中事件
    private OnCurrentTabClickListener tabClickListener; // 监听当前选中项点击事件
    private OnSelectorScrollListener selectorScrollListener;
    private OnItemClickListener itemClickListener;
    
    private Adapter adapter;
    private AdapterDataObserver adapterObserver;

    /**
     * lastEvent is a copy of the previous touch event, used for the per-move dx and the velocity
     * in pixels per millisecond. downEvent is the ACTION_DOWN copy, used for the slop check and
     * the tap duration.
     */
    private MotionEvent lastEvent = null;
    private MotionEvent downEvent = null;
    private float velocity = 0.0F;

    /**
     * Set by refreshLayout. The next onLayout then discards and rebuilds every child from the
     * adapter, and until then selectTab only records the wanted index.
     */
    private boolean needsLayout = true;
    private boolean scrollEnabled = true;
    /**
     * pageScrollInProgress is true only while onPageScrolled runs, so a selection caused by the
     * pager does not push the pager again. syncingPage is true while this bar moves the pager, so
     * onPageScrolled ignores the callbacks that move causes.
     */
    private boolean pageScrollInProgress = false;
    private boolean syncingPage = false;
    private boolean touchInProgress;
    private boolean clickPending;
    /**
     * Compared with the squared distance from the down point, which avoids a square root on every
     * move.
     */
    private int touchSlopSquared;

    private boolean selectorUnderItem = true;
    private boolean soundEnabled = false;
    private boolean skipScrollingTab = false;
    
    /**
     * When true, the content scrolls by scrollIfNeeded with flings and edge callbacks. When false,
     * scrollOffset is converted to a centred scroll position by updateSelectionFromScroll.
     */
    private boolean flingEnabled;
    private float flingScale = 1f;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private FlingRunnable flinger;
    private VelocityTracker velocityTracker;
    /**
     * Set in onLayout to true when the laid-out tabs plus right padding reach or pass the measured
     * width. A fling on ACTION_UP only starts while this holds.
     */
    private boolean contentShort;

    /**
     * selection is the chosen index. lastSelection is the index before the latest setSelection,
     * used to detect a tap on the tab that is already selected. currentTab is the index the
     * selector is drawn at; in legacy mode it follows scrollOffset during drags, so it can differ
     * from selection.
     */
    private int lastSelection = -1;
    private int selection = -1;
    private int currentTab = -1;
    
    private View selectedView;

    /**
     * In legacy mode this is the selector's left position in content coordinates, where each
     * multiple of the tab width is one tab index. In fling mode performSelect sets it to a tab's
     * left edge, and pageScroller moves it from there.
     */
    private int scrollOffset = 0;

    /**
     * Number of tabs visible at once. TAB_WIDTH_DYNAMIC shows all tabs of the adapter,
     * TAB_WIDTH_WRAP sizes each tab to its content.
     */
    private int showingTabCount;
    /**
     * These enlarge the touch area above and below the tabs in getTabRect and getHitRect; they do
     * not change layout or drawing.
     */
    private int extraTopOffset = 0;
    private int extraBottomOffset = 0;

    private Drawable selector;
    /**
     * True makes the selector as wide as the current tab; false uses the drawable's intrinsic
     * width, centred on the tab in legacy mode.
     */
    private boolean scaleSelector = true;
    private ViewPager2 viewPager;
    private SelectionScroller selectionScroller;

    /**
     * While true, updateSelectionFromScroll leaves selection alone, so an animated scroll towards
     * a chosen tab does not reselect the tabs it passes. It is set by each programmatic select and
     * layout pass and cleared only in onPageScrolled.
     */
    private boolean programmaticSelect = false;
   
    /**
     * The tab under the finger at ACTION_DOWN, or the focused tab at D-pad centre down; it is
     * selected on the matching up event.
     */
    private View pressedView;
    private int pressedIndex;
    
    /**
     * Only this child is kept focusable at any time, so D-pad focus moves one tab per key press
     * under this class's control.
     */
    private View focusedView;
    private int focusedIndex;
    
    /**
     * The source of the selection: 1 = user (touch or key), 2 = page scroll
     */
    private int selectionSource;

    /*
     * Animates the selector offset towards the target scroll offset
     */
    private TabScroller pageScroller = new TabScroller(this) {

        @Override
        public void onScroll(long timeDelta, int delta, int current, int from, int to,
                boolean isFinished) {
            scrollOffset = current;
            if (flingEnabled) {
                scrollIfNeeded(delta);
            } else {
                updateSelectionFromScroll();
            }
            if (isFinished && !flingEnabled) {
                legacyFinish(true);
            }
        }
    };
    
    /*
     * Scrolls the view pager along towards the selected tab
     */
    class SelectionScroller extends TabScroller {

        private int startSelection;
        private int targetSelection;

        public SelectionScroller(View host) {
            super(host);
        }

        public void startScroll(int from, int to, int fromSelection,
                int toSelection) {
            startSelection = fromSelection;
            targetSelection = toSelection;
            super.start(from, to);
        }

        @Override
        public void onScroll(long timeDelta, int delta, int current, int from,
                int to, boolean isFinished) {

            if (selectionSource == 1) {

                if (Math.abs(targetSelection - startSelection) > 0) {
                    // Safe to divide because animateSelection always passes from 0 and to 1000, so
                    // to - from is 1000.
                    float progress = (current - from) * 1f / (to - from);

                    int signedTravel = targetSelection - startSelection;
                    dispatchScrollProgress(progress, signedTravel, startSelection);
                }

            }

            if (isFinished) {
                commitSelection();
            }

        }

    }

    public PagerTabBar3(Context context) {
        super(context);
        initialize();
    }

    public PagerTabBar3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * 获取adapter
     * @return
     */
    public Adapter getAdapter() {
        return adapter;
    }
    
    /**
     * 获取点击选中position
     * @return
     */
    public int getSelection() {
        return selection;
    }
    
    /**
     * 获取当前选中View
     * @return
     */
    public View getSelectedView() {
        return selectedView;
    }

    /**
     * 获取当前显示的条目数
     * @return
     */
    public int getShowingTabCount() {
        // Resolves the DYNAMIC sentinel to the adapter count. WRAP is returned unchanged as -2.
        return showingTabCount == TAB_WIDTH_DYNAMIC ? getTotalTabCount() : showingTabCount;
    }
    
    /**
     * 获取数据源的总条目数
     * @return
     */
    public int getTotalTabCount() {
        return adapter == null ? 0 : adapter.getCount();
    }
    
    /**
     * 获取最右侧tabView的右边界和控件宽度中的最大值  <br>
     * 解释：tabView可能没有占满控件宽度
     * @return
     */
    public int getTotalTabWidth() {
        // Takes the larger of the last child's right edge and the view width. With no children the
        // result is just the width.
        int m = getChildCount();
        int rightJunXian = 0;
        if (m > 0) {
            rightJunXian = getChildAt(m-1).getRight();
        }
        return Math.max(getWidth(), rightJunXian);
    }
    
    public boolean isSkipScrollingTab() {
        return skipScrollingTab;
    }

    /**
     * 设置adapter
     * @param adapter
     */
    public void setAdapter(Adapter adapter) {
        // The observer is removed from the old adapter first so that later changes to it no longer
        // trigger a relayout. A new observer is registered with the new adapter, and the tabs are
        // rebuilt on the next layout.
        if (this.adapter != null) {
            if (adapterObserver != null) {
                this.adapter.unregisterDataSetObserver(adapterObserver);
            }
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            adapterObserver = new AdapterDataObserver();
            this.adapter.registerDataSetObserver(adapterObserver);
        }
        refreshLayout();
    }

    /**
     * 设置显示的条目数目
     * @param showingTabCount
     */
    public void setShowingTabCount(int showingTabCount) {
        this.showingTabCount = showingTabCount;
        refreshLayout();
    }

    /**
     * 设置上下偏移量
     * @param topOffset
     * @param bottomOffset
     */
    public void setExtraOffsets(int topOffset, int bottomOffset) {
        // Neither invalidates nor relayouts; the new values take effect at the next hit test.
        this.extraTopOffset = topOffset;
        this.extraBottomOffset = bottomOffset;
    }

    /**
     * 设置选择器图片
     * @param selector
     */
    public void setSelector(Drawable selector) {
        this.selector = selector;
        invalidate();
    }

    /**
     * 选择器宽度是否跟随tab宽度
     * @param scale
     */
    public void setScaleSelector(boolean scale) {
        this.scaleSelector = scale;
    }

    /**
     * 设置滑动控制
     * @param scrollEnabled
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
    
    public void setViewPager(ViewPager2 pager) {
        
        // The old pager's listener is cleared only if it is still this bar, so a listener someone
        // else installed on that pager is left in place.
        if (this.viewPager != null) {
            if (this.viewPager.getPageScrollListener() == this) {
                this.viewPager.setPageScrollListener(null);
            }
        }
        
        this.viewPager = pager;
        
        if (viewPager != null) {
            this.viewPager.setPageScrollListener(this);
        }
        
    }

    /**
     * 设置当前选中tab点击事件
     * @param listener
     */
    public void setCurrentTabClickListener(OnCurrentTabClickListener listener) {
        this.tabClickListener = listener;
    }
    
    /**
     * 设置条目点击事件
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
    
    /**
     * 设置tab选中事件
     * @param listener
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.tabSelectListener = listener;
    }
    
    /**
     * 设置选择器滑动事件
     * @param listener
     */
    public void setOnSelectorScrollListener(OnSelectorScrollListener listener){
        selectorScrollListener = listener;
    }

    /**
     * 选择器是否绘制在条目下方
     * @param selectorUnderItem
     */
    public void setSelectorUnderItem(boolean selectorUnderItem) {
        this.selectorUnderItem = selectorUnderItem;
    }

    /**
     * 设置是否播放音效
     * @param enabled
     */
    public void setSoundEnbaled(boolean enabled){
        this.soundEnabled = enabled;
    }
    
    /**
     * 动画跨越多个tab时，先跳到目标前一个tab再滚动
     * 
     * @param skip
     */
    public void setSkipScrollingTab(boolean skip){
        this.skipScrollingTab = skip;
    }
    
    private void initialize() {

        // Three tabs are visible by default until setShowingTabCount changes it.
        this.showingTabCount = 3;

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        int touchSlop = configuration.getScaledTouchSlop();
        this.touchSlopSquared = touchSlop * touchSlop;
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

    }

    protected int getTabWidth() {
        // Integer division of the content width; for example 360 px over 3 tabs gives 120. A count
        // of 0 returns 0 instead of dividing by zero.
        return getShowingTabCount() == 0 ? 0 : getContentWidth() / getShowingTabCount();
    }

    protected int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }
    
    protected int getContentHeight(){
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
    
    protected int getContentLeft() {
        return getPaddingLeft();
    }

    protected int getContentRight() {
        return getWidth() - getPaddingRight();
    }
    
    protected int getContentTop(){
        return getPaddingTop();
    }
    
    protected int getContentBottom(){
        return getHeight() - getPaddingBottom();
    }

    protected float getContentCenterX() {
        return getContentLeft() + getContentWidth() / 2.0F;
    }
    
    protected float getContentCenterY() {
        return getContentTop() + getContentHeight() / 2.0F;
    }

    /**
     * Children come only from the adapter in onLayout. That code uses addViewInLayout and
     * removeAllViewsInLayout, which do not go through these overrides.
     */
    public void addView(View child) {
        throw new UnsupportedOperationException("addView(View) is not supported in ViewPager");
    }

    public void addView(View child, int index) {
        throw new UnsupportedOperationException("addView(View, int) is not supported in ViewPager");
    }

    public void addView(View child, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException(
                "addView(View, LayoutParams) is not supported in ViewPager");
    }

    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException(
                "addView(View, int, LayoutParams) is not supported in ViewPager");
    }

    public void removeView(View view) {
        throw new UnsupportedOperationException("removeView(View) is not supported in ViewPager");
    }

    public void removeViewAt(int index) {
        throw new UnsupportedOperationException("removeViewAt(int) is not supported in ViewPager");
    }

    public void removeAllViews() {
        throw new UnsupportedOperationException("removeAllViews() is not supported in ViewPager");
    }

    /**
     * Marks the children for a full rebuild from the adapter. requestLayout makes sure onLayout
     * runs to do it.
     */
    public void refreshLayout() {
        this.needsLayout = true;
        requestLayout();
    }

    /**
     * No children gives -1 and one child gives 0. Otherwise selection + delta is floored at 0 and
     * capped at count; for example, count 5, selection 2 and delta 1 give 3.
     */
    protected int clampPosition(int selection, int delta) {

        final int count = getChildCount();

        if (count == 0) {
            return -1;
        } else if (count == 1) {
            return 0;
        }

        selection = selection + delta;

        if (selection < 0) {
            return 0;
        }

        if (selection > count) {
            return count;
        }

        return selection;
    }

    /**
     * Before the first layout this only stores the index in selection and currentTab and jumps the
     * pager without animation; onLayout later clamps and applies them. After layout it marks the
     * select as programmatic, updates the selection, scrolls the bar and animates the pager
     * towards the tab.
     */
    public void selectTab(int selection, boolean animate) {
        if (needsLayout) {
            currentTab = selection;
            this.lastSelection = this.selection;
            this.selection = selection;
            if (viewPager != null) {
                viewPager.setCurrentItem(selection, false);
            }
        } else {
            if (flingEnabled) {//fling
                currentTab = selection;
                invalidate();
            }
            programmaticSelect = true;
            setSelection(selection);
            scrollToTab(selection, animate);
            
            animateSelection(selection);
        }
    }

    /**
     * The user path: passing true lets notifyTabSelected play the click sound when sound is
     * enabled.
     */
    private void selectView(int index, View view) {
        performSelect(index, view, true);
    }
    
    /**
     * 跳转到选定的条目下
     * @param index
     * @param view
     * @param userWantsAction 表示是用户选择滑动的
     */
    private void performSelect(int index, View view, boolean userWantsAction) {
        // In fling mode the selection is set and scrollOffset jumps to the tab's left edge before
        // scrolling. In legacy mode the bar scrolls first, so scrollToTab still sees the old
        // selection, and setSelection runs afterwards. Both paths then animate the pager. Because
        // setSelection has already stored the old selection in lastSelection, index equal to
        // lastSelection means the tab was already selected.
        programmaticSelect = true;
        if (view != null) {
            if (flingEnabled) {//fling
                //先设置再fling
                setSelection(index);
                scrollOffset = view.getLeft();
                currentTab = index;
                //触发scroll
                invalidate();
                scrollToView(view, true);
            }else{
                scrollToView(view, true);
                //再setSelection
                setSelection(index);
            }
            
            animateSelection(index);
            // Are we tapping the selection again?
            if (index == lastSelection) {
                notifyCurrentTabClick(index);
            }

            notifyTabSelected(index, view, userWantsAction);
        }
    }

    /**
     * The scroller is created lazily and reused. Nothing starts when the pager already shows the
     * wanted page, so commitSelection is not reached in that case.
     */
    private void animateSelection(int selection) {
        if (viewPager != null) {
            if (selectionScroller == null) {
                selectionScroller = new SelectionScroller(this);
            }
            int current = viewPager.getSelection();
            if (selection != current) {
                selectionScroller.startScroll(0, 1000, current, selection);
            }
        }
    }

    /**
     * The scrollOffset at which the bar starts scrolling so the chosen tab stays centred. For
     * example, a tab width of 120 with 3 visible tabs gives 120 * 2 / 2 = 120.
     */
    protected int getScrollStartLocation() {
        return showingTabCount == TAB_WIDTH_DYNAMIC ? Integer.MAX_VALUE : (getTabWidth() * (getShowingTabCount() - 1) / 2);
    }

    /**
     * The scrollOffset after which the bar stops scrolling. With 10 tabs of 120 and 3 visible it
     * is 120 * (10 - 2) = 960, so scrollX ranges over 0 to 960 - 120 = 840, which is 1200 px of
     * tabs minus the 360 px view.
     */
    protected int getScrollEndLocation() {
        return showingTabCount == TAB_WIDTH_DYNAMIC ? Integer.MAX_VALUE : (getTabWidth() * (getTotalTabCount() - (getShowingTabCount() + 1) / 2));
    }

    /**
     * Animated moves go through pageScroller from the current offset. Immediate moves add delta at
     * once, and a delta of 0 only resets the vertical scroll to 0 while keeping scrollX.
     */
    protected void smoothScrollBy(int delta, boolean animate) {
        if (animate) {
            this.pageScroller.start(this.scrollOffset, this.scrollOffset + delta);
        } else {
            if (delta == 0) {
                scrollTo(getScrollX(), 0);
            } else {
                scrollOffset += delta;

                if (flingEnabled) {
                    scrollIfNeeded(delta);
                    invalidate();
                }else{
                    updateSelectionFromScroll();
                }

            }
        }
    }
    
    /**
     * Updates the current selection based on the user scroll action
     */
    private void updateSelectionFromScroll() {

        // In legacy mode the offset is rounded to the nearest tab: with a tab width of 120, an
        // offset of 250 gives tab 2 (remainder 10), and 310 gives tab 3 (remainder 70 ≥ 60) unless
        // tab 2 is the last. In fling mode currentTab is left as the caller set it.
        final int tabWidth = getTabWidth();

        if (tabWidth == 0) {
            currentTab = 0;
        } else {
            if (!flingEnabled) {
                currentTab = scrollOffset / tabWidth;
                
                // If we have scrolled past the mid point we now select
                // the next tab, so we calculate remainder here
                int remainder = scrollOffset % tabWidth;
                if (remainder >= tabWidth >> 1 && currentTab < getTotalTabCount() - 1) {
                    currentTab++;
                }
            }
        }
        
        // An offset below start pins scrollX at 0, and one above end pins it at end - start. In
        // between, scrollX trails the offset by start, so the current tab stays in the middle of
        // the view.
        final int start = getScrollStartLocation();
        final int end = getScrollEndLocation();

        if(scrollOffset < start) 
            scrollTo(0, 0);
        else if(scrollOffset > end)
            scrollTo(end - start, 0);
        else
            scrollTo(scrollOffset - start, 0);
        
        if (!programmaticSelect) {
            setSelection(currentTab);
        }
               
        invalidate();
        
    }
    
    /**
     * The old view's selected state is cleared before the new child is looked up. An out-of-range
     * index leaves no view selected. The listener is notified on every call, even when the index
     * has not changed.
     */
    private void setSelection(int selection) {
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView = null;
        }
        this.lastSelection = this.selection;
        this.selection = selection;
        selectedView = getChildAt(this.selection);
        if (selectedView != null) {
            selectedView.setSelected(true);
        }
        notifySelectionChanged(this.selection);
    }
    
    @Deprecated
    private void legacyScroll(float scrollDistance, boolean scrollEnabledByPinDistance) {
        ;
    }
    
    @Deprecated
    private void legacyFinish(boolean notifySelector) {
    }
    
    /**
     * Takes a float so that the pager's fractional positions scroll the bar smoothly, and clamps
     * it to [0, count]. The target offset is currentPos * tabWidth. With skipScrollingTab and
     * animation over more than one tab (compared with selection as it stands at the call), for
     * example from 1 to 5 at a width of 120, the offset jumps to 4 * 120 = 480 at once and only
     * the last 120 px are animated. Fling mode uses getFlingDelta instead.
     */
    protected void scrollToTab(float currentPos, boolean animate) {
        
        final int tabWidth = getTabWidth();
        final int count = getTotalTabCount();

        if (currentPos > count) {
            currentPos = count;
        } else if (currentPos < 0) {
            currentPos = 0;
        }

        if (isSkipScrollingTab() && animate) {
            int delta = 0;
            if (Math.abs(currentPos - selection) > 1) {
                if (currentPos > selection) {
                    delta = 1;
                } else {
                    delta = -1;
                }
                scrollOffset = (int) (currentPos - delta) * tabWidth;
                
                final int start = getScrollStartLocation();
                final int end = getScrollEndLocation();

                if(scrollOffset < start) 
                    scrollTo(0, 0);
                else if(scrollOffset > end)
                    scrollTo(end - start, 0);
                else
                    scrollTo(scrollOffset - start, 0);
                invalidate();

                int scrollToDelta = delta * tabWidth;
                smoothScrollBy(scrollToDelta, animate);
            } else {
                int scrollToDelta = (int) (currentPos * tabWidth) - scrollOffset;
                if (flingEnabled) {
                    scrollToDelta = getFlingDelta((int) currentPos);
                }
                smoothScrollBy(scrollToDelta, animate);
            }
        } else {
            int scrollToDelta = (int) (currentPos * tabWidth) - scrollOffset;
            if (flingEnabled) {
                scrollToDelta = getFlingDelta((int) currentPos);
            }
            smoothScrollBy(scrollToDelta, animate);
        }
    }
   
    
    /**
     * Uses the child index. A view that is not a child gives -1, which scrollToTab clamps to 0.
     */
    protected void scrollToView(View view, boolean animate) {
        if (view == null) {
            return;
        }
        scrollToTab(indexOfTab(view), animate);
    }

    /**
     * 获取tab相对于当前滚动位置的点击区域
     * 
     * @param index
     * @return Rect
     */
    protected Rect getTabRect(int index) {
        // The child's bounds in on-screen coordinates, shifted left by scrollX and grown by the
        // extra top and bottom offsets. Returns null for an index with no child.
        View view = getChildAt(index);
        if (view != null) {
            return new Rect(view.getLeft() - getScrollX(), view.getTop() - extraTopOffset,
                    view.getRight() - getScrollX(), view.getBottom() + extraBottomOffset);
        }
        return null;
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
        outRect.top -= extraTopOffset;
        outRect.bottom += extraBottomOffset;
    }
    
    /**
     * Walks the children from the last one drawn to the first, so the topmost tab wins where tabs
     * overlap.
     */
    protected View findTabAt(int x, int y) {
        
        int count = getChildCount();
        
        for (int index = count - 1; index >= 0; index--) {
            View view = getChildAt(getChildDrawingOrder(count, index));
            Rect rect = getTabRect(getChildDrawingOrder(count, index));
            if (rect.contains(x, y)) {
                return view;
            }
        }
        
        return null;
    }

    protected int indexOfTab(View tab) {
        return indexOfChild(tab);
    }

    /**
     * The click sound plays only for user selects; the item listener is called in both cases.
     */
    protected void notifyTabSelected(int tabIndex, View view, boolean userWantsAction) {
        if (view != null && soundEnabled && userWantsAction) {
            view.playSoundEffect(SoundEffectConstants.CLICK);
        }
        // 通知条目点击事件
        if(itemClickListener != null)
            itemClickListener.onItemClick(tabIndex, view);
    }
    
    /**
     * While the pager itself is driving (pageScrollInProgress), the pager is not moved. The move
     * is queued through runWhenLaidOut, and syncingPage is set around the scrollTo so
     * onPageScrolled ignores what it causes. The selector listener is called either way.
     */
    private void dispatchScrollProgress(final float progress, final int signedSlot, final int startSlot) {

        if (!pageScrollInProgress && viewPager != null) {

            viewPager.runWhenLaidOut(new Runnable() {

                @Override
                public void run() {

                    syncingPage = true;

                    int dir = signedSlot > 0 ? 1 : -1;

                    // page before the target, approached from the scroll direction
                    int start = startSlot + signedSlot - dir;

                    // The pager animates only across the page next to the target. Going from 2 to
                    // 5 gives dir 1 and start 4, so progress 0.5 puts scrollX at 4.5 page widths,
                    // not at an intermediate page.
                    int deltaX = (int) ((start + dir * progress) * viewPager.getPageWidth());

                    viewPager.scrollTo(deltaX, 0);

                    syncingPage = false;
                }
            });

           
        }
        
        if (selectorScrollListener != null) {
            selectorScrollListener.onSelectorScroll(scrollOffset, currentTab);
        }

    }
    
    /**
     * Snaps the pager to the final selection without animation, unless the pager started this, and
     * then reports that the selector has finished.
     */
    private void commitSelection() {
        
        // Pin view pager
        if (!pageScrollInProgress && viewPager != null) {
            syncingPage = true;
            // swtich直接滑动到pager页
            viewPager.setCurrentItem(getSelection(), false);
            syncingPage = false;
        }
        
        if (selectorScrollListener != null) {
            selectorScrollListener.onSelectorScrollFinished();
        }
    }
    
    private void notifyCurrentTabClick(int index) {
        if (tabClickListener != null) {
            tabClickListener.onCurrentTabClick(index);
        }
    }
    
    private void notifySelectionChanged(int selection) {
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(selection);
        }
    }

    /**
     * Clears the pressed state on every child and on the bar itself after a touch ends or is
     * cancelled.
     */
    private void clearPressedState() {
        final int count = getChildCount();
        for (int index = count - 1; index >= 0; index--) {
            View view = getChildAt(index);
            view.setPressed(false);
        }
        
        setPressed(false);
    }

    /**
     * The previous tab is made non-focusable so that only one child can take focus. Passing null
     * clears the focus record and sets focusedIndex to -1.
     */
    protected void requestTabFocus(View view, int direction) {

        // 设置可否获取焦点
        if (focusedView != null) {
            focusedView.setFocusable(false);
        }

        if (view != null) {
            focusedView = view;
            focusedView.setFocusable(true);
            focusedIndex = indexOfTab(focusedView);
            focusedView.requestFocus(direction);
        } else {
            focusedView = null;
            focusedIndex = -1;
        }

        Logger.debug("Focus " + focusedIndex);
    }

    /**
     * Returns true when focus moved or stayed inside the strip. At the last tab it drops focus and
     * returns false, so dispatchKeyEvent reports the key as unhandled and focus can leave the bar.
     */
    protected boolean focusNextTab() {

        if (focusedView != null) {

            if (focusedIndex < (this.getChildCount() - 1)) {

                focusedIndex = clampPosition(focusedIndex, 1);
                int index = indexOfChild(focusedView);

                if (index < (this.getChildCount() - 1)) {
                    View previous = focusedView;
                    focusedView = getChildAt(index + 1);
                    focusedView.setFocusable(true);
                    previous.setFocusable(false);
                    focusedView.requestFocus(View.FOCUS_RIGHT);

                    // The newly focused tab's right edge on screen. A tab that extends past the
                    // content area is selected, which scrolls the bar to show it.
                    int right = focusedView.getRight() - getScrollX();

                    if (right > getContentRight()) {
                        selectTab(focusedIndex, true);
                    }
                }

                return true;
            } else {
                focusedView.setFocusable(false);
                focusedView = null;
            }
        }

        return false;
    }

    protected boolean focusPreviousTab() {

        if (focusedView != null) {

            if (focusedIndex > 0) {
                focusedIndex = clampPosition(focusedIndex, -1);
                int index = indexOfChild(focusedView);

                if (index > 0) {
                    View previous = focusedView;
                    focusedView = getChildAt(index - 1);
                    focusedView.setFocusable(true);
                    previous.setFocusable(false);
                    focusedView.requestFocus(View.FOCUS_LEFT);

                    // Mirrors focusNextTab: a tab whose on-screen left edge is left of the content
                    // area is selected so the bar scrolls to it.
                    int left = focusedView.getLeft() - getScrollX();

                    if (left < getContentLeft()) {
                        selectTab(focusedIndex, true);
                    }
                }

                return true;
            } else {
                focusedView.setFocusable(false);
                focusedView = null;
            }
        }

        return false;
    }

    /**
     * Registers the observer again after onDetachedFromWindow removed it, but only if setAdapter
     * has not already installed one.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Listen for data changes
        if (adapter != null && adapterObserver == null) {
            adapterObserver = new AdapterDataObserver();
            adapter.registerDataSetObserver(adapterObserver);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (adapter != null && adapterObserver != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
            adapterObserver = null;
        }
    }
    
    /**
     * When the bar gains focus, the last focused tab gets focus back if its bounds overlap the
     * content's horizontal range. Otherwise the selected tab gets focus.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {

            if (getChildCount() > 0) {

                // We note the last focussed tab
                if (focusedView != null) {
                    if ((focusedView.getLeft() < getContentRight())
                            && (focusedView.getRight() > getContentLeft())) {
                        requestTabFocus(focusedView, direction);
                    } else {
                        requestTabFocus(selectedView, direction);
                    }
                } else {
                    // If not, we request the 'selected' tab
                    requestTabFocus(selectedView, direction);
                }

            }

        }
    }
    
    /**
     * Left and right move focus between tabs and report false at either end. Centre down stops
     * pageScroller and presses the focused tab, and centre up selects it as a user select. Both
     * centre events report handled even when no tab is focused, and all other keys and actions go
     * to the superclass.
     */
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        
        boolean handled = true;
        
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
                if (soundEnabled) {
                    playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
                }
                handled = focusNextTab();
            } else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) { 
                if (soundEnabled) {
                    playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
                }
                handled = focusPreviousTab();
            } else if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {
                if (focusedView != null) {
                    pageScroller.cancel();
                    pressedView = focusedView;
                    pressedIndex = indexOfTab(pressedView);
                    pressedView.setPressed(true);
                }
            }else {
                if(KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
                    handled = super.dispatchKeyEvent(event);
                }else if(KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
                    handled = super.dispatchKeyEvent(event);
                }else {
                    handled = super.dispatchKeyEvent(event);
                }
            }
        }else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {
                if(pressedView != null) {
                    pressedView.setPressed(false);
                    selectionSource = 1;//中间位置选中view
                    selectView(pressedIndex, pressedView);
                }
            }else {
                handled = super.dispatchKeyEvent(event);
            }
        }else {
            handled = super.dispatchKeyEvent(event);
        }
		
        return handled;
	}
    
    /**
     * Uses the spec sizes as given whatever their mode. Unless WRAP is set, each child gets an
     * exact width; for example, 360 px with no padding and 3 tabs gives 120.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        if (getChildCount() > 0 && showingTabCount != TAB_WIDTH_WRAP) {
            int tabWidth = Math.max(0, getShowingTabCount() == 0 ? 0 : (width - getPaddingLeft() - getPaddingRight())
                    / getShowingTabCount());
            int tabHeight = height - getPaddingTop() - getPaddingBottom();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(tabHeight, MeasureSpec.EXACTLY));
            }
        }
        
    }
    
    /**
     * A rebuild cancels the scroll animation, drops every child and clamps the stored indices into
     * [0, count - 1]; for example, count 3 turns selection 5 into 2 and -1 into 0. Each tab is
     * then created from the adapter with no view to reuse, forced to MATCH_PARENT parameters,
     * measured and placed. needsLayout is cleared first, so if getView returns null the loop stops
     * and the remaining tabs are not created until the next refreshLayout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (needsLayout) {

            needsLayout = false;
            pageScroller.cancel();
            removeAllViewsInLayout();

            if (adapter != null) {

                final int count = adapter.getCount();

                // 如果 总数大于0
                if (count > 0) {

                    if (currentTab >= adapter.getCount()) {
                        currentTab = adapter.getCount() - 1;
                    }

                    if (currentTab == -1) {
                        currentTab = 0;
                    }

                    if (lastSelection == -1) {
                        lastSelection = 0;
                    }

                    if (selection >= adapter.getCount()) {
                        selection = adapter.getCount() - 1;
                    }

                    if (selection == -1) {
                        selection = 0;
                    }

                    int tabWidth = Math.max(0,
                            getShowingTabCount() == 0 ? 0 : (r - l - getPaddingLeft() - getPaddingRight())
                                    / getShowingTabCount());
                    int tabHeight = b - t - getPaddingTop() - getPaddingBottom();

                    int tabLeft = getPaddingLeft();
                    int tabTop = getPaddingTop();

                    int tabRight = tabLeft + tabWidth;
                    int tabBottom = tabTop + tabHeight;

                    for (int index = 0; index < count; index++) {

                        View tab = adapter.getView(index, null, this);
                        if (tab == null) {
                            Logger.error("getView should not return null!");
                            return;
                        }

                        ViewGroup.LayoutParams layoutParams = tab.getLayoutParams();
                        if (layoutParams == null) {
                            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                        } else {
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                        addViewInLayout(tab, -1, layoutParams);
                        tab.measure(
                                MeasureSpec.makeMeasureSpec(
                                        showingTabCount == TAB_WIDTH_WRAP ? getMeasuredWidth() : tabWidth,
                                        showingTabCount == TAB_WIDTH_WRAP ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(tabHeight, MeasureSpec.EXACTLY));
                        // WRAP tabs take their measured width. All other tabs are exactly
                        // tabWidth, and each tab starts where the previous one ended.
                        tabRight = showingTabCount == TAB_WIDTH_WRAP ? tabLeft + tab.getMeasuredWidth() : tabLeft
                                + tabWidth;
                        // top, right, bottom,
                        tab.layout(tabLeft, tabTop, tabRight, tabBottom);
                        tabLeft = tabRight; // 下一个tab的左坐标等于上一个tab的右坐标值
                    }

                    contentShort = !(getMeasuredWidth() > tabLeft + getPaddingRight());
                    // The restored selection is applied as a programmatic select, and the bar
                    // jumps to it without animation.
                    programmaticSelect = true;
                    setSelection(selection);
                    scrollToTab(selection, false);

                }
            }
        } else {
            // Relayout the existing tab views
            layoutTabs(changed, l, t, r, b);
        }
    }
    
    /**
     * Layout the current set of tab child views.
     */
    protected void layoutTabs(boolean changed, int left, int top, int right, int bottom) {

        if (changed) {
            int childrenTop = bottom - top - getPaddingTop() - getPaddingBottom();
            int parentLeft = getPaddingLeft();

            int tabLeft = parentLeft;
            int tabTop = getPaddingTop();

            int tabBottom = tabTop + childrenTop;

            for (int index = 0; index < getChildCount(); index++) {
                View tabView = getChildAt(index);

                ViewGroup.LayoutParams layoutParams = tabView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                tabView.measure(
                        getShowingTabCount() == TAB_WIDTH_WRAP
                                ? MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST)
                                : MeasureSpec.makeMeasureSpec(Math.max(0, getShowingTabCount() == 0 ? 0
                                        : (right - left - getPaddingLeft() - getPaddingRight())
                                                / getShowingTabCount()),
                                        MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childrenTop, MeasureSpec.EXACTLY));

                int width = tabView.getMeasuredWidth();
                parentLeft = parentLeft + width;

                tabView.layout(tabLeft, tabTop, parentLeft, tabBottom);

                tabLeft = parentLeft;
            }

            programmaticSelect = true;
            // Force scroll after we laid out the view
            scrollToTab(selection, false);

        } else {

            for (int index = 0; index < getChildCount(); index++) {
                View tabView = getChildAt(index);

                tabView.layout(tabView.getLeft(), // left
                        tabView.getTop(), // top
                        tabView.getRight(), // right
                        tabView.getBottom()); // bottom
            }
        }
    }
    
    /**
     * selectorUnderItem decides whether the selector is painted before the children (under them)
     * or after them (over them).
     */
    @Override
    public void dispatchDraw(Canvas canvas) {

        if (selectorUnderItem) {
            drawSelector(canvas);
            super.dispatchDraw(canvas);
        } else {
            super.dispatchDraw(canvas);
            drawSelector(canvas);
        }
    }
    
    /**
     * Draws at currentTab, not selection, so in legacy mode the selector follows a drag. In legacy
     * mode left is scrollOffset plus half the spare width; for example, a tab of 120 with an 80 px
     * drawable gives scrollOffset + 20. In fling mode it uses the tab's left edge. The height
     * always spans the content height.
     */
    private void drawSelector(Canvas canvas) {
        View selectedView = getChildAt(currentTab);
        if (selector != null && currentTab != -1 && selectedView != null) {
            int selectorW = scaleSelector ? selectedView.getWidth() : selector
                    .getIntrinsicWidth();
            int selectorH = getContentHeight();

            int leftPostion = 0;
            if (flingEnabled) {
                leftPostion = selectedView.getLeft();
            } else {
                leftPostion = scrollOffset + (int) ((selectedView.getWidth() - selectorW) / 2.0F);
            }

            int top = getContentTop();
            selector.setBounds(leftPostion, top, leftPostion + selectorW,
                    top + selectorH);

            selector.draw(canvas);

        }
    }
    
    /**
     * Every event is consumed. When the bar is disabled, only its clickable flags are reported and
     * nothing happens.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return isClickable() || isLongClickable();
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initVelocityTracker();
        }

        velocityTracker.addMovement(event);

        final float x = event.getX();
        final float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {//down
            if(flinger != null)
                flinger.stop();
            lastEvent = MotionEvent.obtain(event);
            downEvent = lastEvent;
            clickPending = true;
            touchInProgress = true;
            velocity = 0;
            
            pressedView = findTabAt((int) event.getX(), (int) event.getY());
            if (pressedView != null) {
                pressedIndex = indexOfTab(pressedView);
                pressedView.setPressed(true);
            }else {
                pressedIndex = -1;
            }
            
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {//move
            // velocity is dx divided by the milliseconds since the previous event, in pixels per
            // millisecond.
            float dx = 0;
            if (lastEvent != null) {
                dx = x - lastEvent.getX();
                long deltaTime = event.getEventTime() - lastEvent.getEventTime();
                velocity = dx / deltaTime;
            } else {
                velocity = 0;
                dx = 0;
            }
            
            lastEvent = MotionEvent.obtain(event);
            
            // Check slop for a nudge
            if (clickPending) {
                int xDiff = (int) (x - downEvent.getX());
                int yDiff = (int) (y - downEvent.getY());
                int distance = xDiff * xDiff + yDiff * yDiff;
                if (distance > touchSlopSquared) {
                    clickPending = false;
                }
            }
            
            // In fling mode the content scrolls opposite to the finger. In legacy mode dx is
            // clamped so scrollOffset stays in [0, (childCount - 1) * tabWidth]; for example, an
            // offset of 50 with dx 80 becomes dx 50, which gives an offset of 0.
            if (flingEnabled) {
                scrollIfNeeded(-(int) dx);
            }else {
                if (scrollEnabled) {
                    if (dx > 0) {
                        // going right
                        dx = Math.min(dx, scrollOffset);
                    } else if (dx < 0) {
                        // going left
                        dx = Math.max(dx, scrollOffset - (getChildCount() - 1) * getTabWidth());
                    }

                    scrollOffset -= dx;
                    updateSelectionFromScroll();
                }
            }
            
        } else if (event.getAction() == MotionEvent.ACTION_UP) {//up
            // A tap needs the finger to stay within the slop and the press to last under 600 ms
            // since down, and it selects only a tab other than the current selection. Otherwise a
            // fling needs scrolling enabled, the last move under 500 ms ago and a speed above 0.2
            // px/ms. Fling mode also needs contentShort and a tracker velocity (px/s, capped at
            // the maximum, times flingScale) above the minimum.
            long eventTimeDelta = Long.MAX_VALUE;
            if (lastEvent != null) {
                eventTimeDelta = event.getEventTime() - lastEvent.getEventTime();
                lastEvent = null;
            }
            
            touchInProgress = false;
            
            final long eventDelta = event.getEventTime() - downEvent.getDownTime();

            if (clickPending && eventDelta < 600) {
                if (pressedIndex >= 0 && selection != pressedIndex) {
                    pageScroller.cancel();
                    selectionSource = 1;
                    selectView(pressedIndex, pressedView);
                }
            } else {//fling   
                
                /*
                 * Velocity logic:
                 * 1. General fling used only when a fast speed
                 */
                
                //三个判断条件分别是scrollEnabled，eventTimeDelta，velocity
                if (scrollEnabled && eventTimeDelta < 500 && Math.abs(velocity) > 0.2f) {
                    if (flingEnabled && contentShort){
                        final VelocityTracker velocityTracker = this.velocityTracker;
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        final float initialVelocityX = velocityTracker.getXVelocity() * flingScale;
                        if (Math.abs(initialVelocityX) > minFlingVelocity) {
                            if (flinger == null) {
                                flinger = new FlingRunnable();
                            } else {
                                flinger.stop();
                            }
                            flinger.fling((int) initialVelocityX);
                        }
                    } else if (!flingEnabled) {
                        legacyScroll(velocity, true);
                    }
                } else if (!flingEnabled) {
                    legacyScroll(velocity, true);
                }
            }
            velocity = 0;
            recycleVelocityTracker();
            clearPressedState();
        }else if (event.getAction() == MotionEvent.ACTION_CANCEL) {//cancel
            //清空
            lastEvent = null;
            touchInProgress = false;
            legacyFinish(true);
            velocity = 0;
            recycleVelocityTracker();
            clearPressedState();
        }

        return true;
    
    }

    /*
     * Follows the view pager while it scrolls, unless the scroll was started by this bar.
     */
    @Override
    public void onPageScrolled(int position, int offset, int offsetPixels) {

        // Ignored while this bar is moving the pager itself. In fling mode, a pager position that
        // differs from currentTab is selected with source 2, so no progress goes back to the
        // pager. In legacy mode the position plus offset / offsetPixels is scrolled to at once;
        // for example, 2, 1 and 4 give 2.25.
        if (!syncingPage) {
            
            pageScrollInProgress = true;
            programmaticSelect = false;
            
            if (flingEnabled) {
                if (currentTab != position) {
                    selectionSource = 2;
                    performSelect(position, getChildAt(position), false); // pin here
                }
            } else {
                final float effectiveOffset = position + (offset * 1f / offsetPixels);
                scrollToTab(effectiveOffset, false);
            }
            
            pageScrollInProgress = false;
        }
    }
    
    /**
     * 滚动到指定的子view时，同时显示前面view的部分title
     * @param index
     * @return
     */
    private int getFlingDelta(int index){
        // The distance from scrollX to the tab's left edge, made smaller so that the end of the
        // previous tab stays in view. The reduction is the gap from the previous view's right edge
        // to the text's right edge, plus the text's right padding, plus half the width of its last
        // character. If the tabs from index to the end are narrower than the bar, the delta
        // shrinks further; for example, 300 px of tabs in a 360 px bar takes off another 60.
        View nextView = this.getChildAt(index);
        if (nextView == null) {
            Logger.debug("getFlingDelta 子视图怎么为空了?  position:" + index);
            return 0;
        }
        int delta = nextView.getLeft() - this.getScrollX();

        if (index > 0) {
            TextView lastTwoText = null;
            int leastThreeDelta = 0;
            View lastView = this.getChildAt(index - 1);
            if (lastView instanceof TextView) {
                lastTwoText = (TextView) lastView;
            } else if (lastView instanceof HalfTextViewProvider) {
                lastTwoText = ((HalfTextViewProvider) lastView).getHalfTextView();
            }
            
            if (lastTwoText != null && lastTwoText.getText().length() > 0) {
                int s =
                        (int) (Layout.getDesiredWidth(lastTwoText.getText()
                                .subSequence(lastTwoText.getText().length() - 1, lastTwoText.getText().length()),
                                lastTwoText.getPaint()) / 2.0f);
                Rect result = new Rect();
                lastTwoText.getDrawingRect(result);
                this.offsetDescendantRectToMyCoords(lastTwoText, result);

                leastThreeDelta = lastView.getRight() - result.right + lastTwoText.getPaddingRight();
                leastThreeDelta += s;
            }
            delta -= leastThreeDelta;
        }

        int childrenWidth = 0;
        for (int i = index; i < this.getChildCount(); i++) {
            childrenWidth += this.getChildAt(i).getWidth();
        }
        if (childrenWidth < this.getWidth()) {
            delta -= this.getWidth() - childrenWidth;
        }
        return delta;
    }
    
    /**
     * A single tracker is reused and cleared on each ACTION_DOWN; it is recycled when the touch
     * ends or is cancelled.
     */
    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }
    
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
    
    /**
     * Clamps dx so scrollX stays within [0, lastChild.right - width]. For example, scrollX 20 with
     * dx -50 becomes -20, and a right edge of 1000 with width 360, scrollX 600 and dx 100 becomes
     * 40. Hitting either edge returns false, which ends a fling, and notifies the edge listener;
     * free movement reports onScrolling.
     */
    private boolean scrollIfNeeded(int dx) {
        boolean result = true;
        View lastChild = this.getChildAt(this.getChildCount() - 1);
        if (lastChild == null) {
            Logger.debug("scrollIfNeeded 最后一个子视图怎么为空了?");
            return false;
        }
        final int rightEdge = lastChild.getRight(); // 最右按钮的最右坐标

        if (dx < 0 && getScrollX() + dx < 0) {
            dx = -getScrollX();
            if(edgeListener != null){
                edgeListener.onScrolledToLeft();
                result = false;
            } else
                result = false;
        } else if (dx > 0 && getWidth() + getScrollX() + dx > rightEdge) {
            dx = Math.max(rightEdge - getScrollX() - getWidth(), 0);
            if(edgeListener != null){
                edgeListener.onScrolledToRight();
                result = false;
            } else
                result = false;
        } else {
            if (dx != 0 && edgeListener != null) {
                edgeListener.onScrolling();
            }
        }

        this.scrollBy(dx, 0);

        return result;
    }
    
    private OnScrollToEdgeListener edgeListener;
    
    /**
     * Switches between the two scrolling models; it does not relayout or reset scrollOffset.
     */
    public void setFlingEnbaled(boolean b) {
        flingEnabled = b;
    }
    
    public static interface OnScrollToEdgeListener{

        /**
         * 正在滚动
         * */
        void onScrolling();

        /**
         * 滚动到最右
         * */
        void onScrolledToRight();

        /**
         * 滚动到最左
         * */
        void onScrolledToLeft();

    }
    
    public void setOnScrollToLeftOrRightListener(OnScrollToEdgeListener onScrollToEdge){
        this.edgeListener = onScrollToEdge;
    }
    
    /**
     * Each frame scrolls the content by the change in the Scroller's x until the Scroller finishes
     * or scrollIfNeeded hits an edge.
     */
    class FlingRunnable implements Runnable {

        private final Scroller scroller;

        private int lastX;

        FlingRunnable() {
            this.scroller = new Scroller(PagerTabBar3.this.getContext());
        }

        void fling(int velocityX) {
            // Negative velocities start at Integer.MAX_VALUE and positive ones at 0, so the [0,
            // MAX_VALUE] bounds never cut the fling short.
            lastX = velocityX < 0 ? Integer.MAX_VALUE : 0;
            this.scroller.fling(lastX, 0, velocityX, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);

            PagerTabBar3.this.post(this);
        }

        void stop() {
            this.scroller.forceFinished(true);
            PagerTabBar3.this.removeCallbacks(this);
            this.scroller.abortAnimation();
        }

        @Override
        public void run() {
            if (PagerTabBar3.this.getTotalTabCount() == 0) {
                stop();
                return;
            }

            // Removes any pending copy before posting again, so only one frame callback is queued
            // at a time.
            PagerTabBar3.this.removeCallbacks(this);

            final Scroller scroller = this.scroller;
            boolean more = scroller.computeScrollOffset();
            final int x = scroller.getCurrX();

            // lastX - x is the opposite of the Scroller's movement, so a swipe to the right
            // (positive velocity) scrolls the content back towards its start.
            final int delta = lastX - x;

            more = more & scrollIfNeeded(delta);
            if (more) {
                lastX = x;
                PagerTabBar3.this.post(this);
            } else {
                stop();
            }

        }
    }
    
    /**
     * Any change to the adapter's data, or its invalidation, triggers a full rebuild of the tabs
     * on the next layout.
     */
    class AdapterDataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            PagerTabBar3.this.refreshLayout();
        }

        @Override
        public void onInvalidated() {
            PagerTabBar3.this.refreshLayout();
        }

    }


}
