package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * Vertical page of a top view, a header and a scroll view that the finger moves as a whole. Pushed
 * up, it rises until the header sits under the top margin, and only then does the scroll view
 * scroll; pulled down while the scroll view is at its top, it sinks, and let go more than a quarter
 * of the content height down it asks to be closed, else it springs back.
 */
public class SlidingContainer extends LinearLayout {
    private View topView;
    private View scrollHeader;
    private ScrollView currentScrollView;
    private int topMargin;
    private OnScrollChangedListener listener;
    /**
     * Drives the spring back after a short pull down.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public interface OnScrollChangedListener {
        /**
         * y is the page's scroll offset: above 0 it has risen over the top view, at or below 0 it
         * has been pulled down; dis is the change from the previous offset.
         */
        void onScrollChanged(int dis, int y);

        void onRequestClose();
    }

    public SlidingContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        // Moves within the slop count as taps, not drags.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    public void setScrollHeader(View scrollHeader) {
        this.scrollHeader = scrollHeader;
    }

    public void setCurrentScrollView(ScrollView scrollView) {
        this.currentScrollView = scrollView;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public int getTopViewHeight() {
        return topView == null ? 0 : topView.getHeight();
    }

    /**
     * Height of the page below the top view as it is shown.
     */
    public int getContentViewHeight() {
        // A 1920 page with a 600 top view gives 1320; never negative.
        return Math.max(0, getHeight() - getTopViewHeight());
    }

    private int getMaxScroll() {
        // How far the page can rise: 600 less a 150 margin gives 450; 0 when the margin is larger.
        return Math.max(0, getTopViewHeight() - topMargin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Risen all the way, the header sits under the top margin and the scroll view fills the
        // rest of the page below it.
        if (currentScrollView != null && scrollHeader != null) {
            // 1920 - 150 - 200 header = 1570 for the scroll view.
            int scrollHeight = Math.max(0, height - topMargin - scrollHeader.getMeasuredHeight());
            currentScrollView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(scrollHeight, MeasureSpec.EXACTLY));
        }
        // The page keeps the full height given, rather than its children's sum, so the taller
        // content can be scrolled.
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a spring back in progress, so the finger takes over at the
                // current offset.
                downY = event.getY();
                lastY = downY;
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only past the slop and in a direction the page can move; until
                // then the children get the events.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop
                        && shouldDrag(event.getY() - lastY)) {
                    dragging = true;
                }
                // Updated on each move, so shouldDrag judges the direction of the latest step.
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent.
        return dragging;
    }

    /**
     * A push up moves the page until it has risen all the way; a pull down moves it while the
     * scroll view is at its top.
     */
    private boolean shouldDrag(float dy) {
        if (dy < 0) {
            return getScrollY() < getMaxScroll();
        }
        // A step of 0 never starts a drag.
        return dy > 0 && (currentScrollView == null || currentScrollView.getScrollY() == 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Needed when no child takes the down event and it arrives here.
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up raises the offset: up 30 px from 100 gives 130.
                int y = getScrollY() + (int) (lastY - event.getY());
                lastY = event.getY();
                // Clamped between minus the content height (pulled fully down) and the maximum
                // rise.
                scrollTo(0, Math.max(-getContentViewHeight(), Math.min(getMaxScroll(), y)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        // A page at or above 0 stays where it is let go; only a pulled-down page closes or springs
        // back.
        if (getScrollY() >= 0) {
            return;
        }
        // With 1320 content, a pull of more than 330 asks to close, and the page stays put for the
        // listener.
        if (-getScrollY() > getContentViewHeight() / 4) {
            if (listener != null) {
                listener.onRequestClose();
            }
        } else {
            // Back to 0 over 250 ms; computeScroll moves it each frame.
            scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 250);
            postInvalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Keeps invalidating until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Every offset change reaches the listener, whether from the finger or the spring.
            listener.onScrollChanged(t - oldt, t);
        }
    }
}
