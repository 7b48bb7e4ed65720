package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * Wraps a scroll view so that, in PULL_FROM_END mode, its content can be pulled up past its end;
 * the pull is damped by half and springs back on release.
 */
public class PullToRefreshScrollView extends FrameLayout {
    private final ScrollView scrollView;
    private final Scroller scroller;
    private PullMode mode;
    private float lastY;
    private boolean pulling;

    public PullToRefreshScrollView(Context context, ScrollView scrollView) {
        super(context);
        this.scrollView = scrollView;
        this.scroller = new Scroller(context);
        // The layout moves itself instead, so the list's own overscroll glow is turned off.
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPullToRefreshMode(PullMode mode) {
        this.mode = mode;
    }

    /**
     * With no child there is nothing to scroll, so the end counts as reached. Example: scrollY 600
     * plus height 800 reaches the bottom of a 1400-pixel child.
     */
    private boolean isAtEnd() {
        if (scrollView.getChildCount() == 0) {
            return true;
        }
        return scrollView.getScrollY() + scrollView.getHeight() >= scrollView.getChildAt(0).getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode != PullMode.PULL_FROM_END) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts afresh, so the first move is compared with the touch-down
                // point.
                lastY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Taken over only for an upward move while the content shows its end.
                if (event.getY() < lastY && isAtEnd()) {
                    pulling = true;
                }
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Once this returns true, the child gets ACTION_CANCEL and the rest of the gesture goes to
        // onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The scroll is half the finger travel: a 40-pixel upward move scrolls 20 pixels,
                // and the cast drops any fraction.
                int dy = (int) ((lastY - event.getY()) * 0.5f);
                lastY = event.getY();
                // Pulling down again cannot move past the resting position.
                scrollTo(0, Math.max(0, getScrollY() + dy));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // Springs back from the current offset to 0 over 200 ms, and computeScroll applies
                // each step.
                scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 200);
                postInvalidate();
                return true;
            default:
                return pulling;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            // Each frame asks for the next one until the scroller has finished.
            postInvalidate();
        }
    }
}
