package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

/**
 * Shows one page at a time out of a row of pages (0-based) using a few child frames in turn: page
 * p is shown in frame p % the number of frames, so a frame shows again another page after that many
 * turns. Turning forward plays the in and out animations, turning back the reverse pair.
 */
public class PagingContainer extends FrameLayout {
    private int currentPage;
    private int pageCount;
    /**
     * Starts locked: showNext and showPrevious do nothing until setLocked(false).
     */
    private boolean locked = true;
    private boolean loopEnabled = true;
    private boolean gestureCheckEnabled = true;
    /**
     * 0 is horizontal and 1 vertical; any other value reads horizontal flings.
     */
    private int orientation = 0;
    private Animation inAnimation;
    private Animation outAnimation;
    private Animation reverseInAnimation;
    private Animation reverseOutAnimation;
    private Animation.AnimationListener animationListener;
    private final GestureDetector gestureDetector;

    public PagingContainer(Context context, int currentPage) {
        super(context);
        this.currentPage = currentPage;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling against the reading direction shows the next page.
                float velocity = orientation == 1 ? velocityY : velocityX;
                if (velocity < 0) {
                    showNext();
                } else {
                    showPrevious();
                }
                return true;
            }
        });
    }

    /**
     * Whether the container turns pages itself on a fling; off, turning is left to the caller.
     */
    public void setGestureCheckEnabled(boolean enabled) {
        gestureCheckEnabled = enabled;
    }

    /**
     * Whether turning past the last page shows the first and back from the first the last.
     */
    public void setLoopEnabled(boolean enabled) {
        loopEnabled = enabled;
    }

    /**
     * 0 turns pages with horizontal flings, 1 with vertical ones.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * A locked container turns no page.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setInAnimation(Animation animation) {
        inAnimation = animation;
    }

    public void setOutAnimation(Animation animation) {
        outAnimation = animation;
    }

    public void setReverseAnimations(Animation in, Animation out) {
        reverseInAnimation = in;
        reverseOutAnimation = out;
    }

    /**
     * Told when the page coming in starts and ends its animation.
     */
    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    /**
     * Number of child frames that take turns showing the pages.
     */
    public void setPageCount(int count) {
        pageCount = count;
    }

    private int getFrameSlots() {
        int slots = pageCount > 0 ? Math.min(pageCount, getChildCount()) : getChildCount();
        // At least 1, so page % slots never divides by zero. With 3 frames and no page count, page
        // 7 goes to frame 1.
        return Math.max(slots, 1);
    }

    /**
     * Number of pages there are; turning forward stops at the last. Subclasses that know it say so.
     */
    protected int getPageLimit() {
        return Integer.MAX_VALUE;
    }

    /**
     * Frame that shows, or last showed, the page.
     */
    public View getFrameAt(int page) {
        // With no children getChildAt returns null, so callers must allow a null frame.
        return page < 0 ? null : getChildAt(page % getFrameSlots());
    }

    public View getCurrentView() {
        return getFrameAt(currentPage);
    }

    public View getCurrentFrame() {
        return getCurrentView();
    }

    /**
     * Index of the page shown, counted in pages from the first (0).
     */
    public int getFrameCount() {
        return currentPage;
    }

    /**
     * Every frame but the one shown forgets which page it holds (its Integer tag), so it loads its
     * page again when shown.
     */
    public void clearFrames() {
        View current = getCurrentView();
        for (int i = 0; i < getChildCount(); i++) {
            // The shown frame keeps its tag, so it need not load the page in view again.
            if (getChildAt(i) != current) {
                getChildAt(i).setTag(null);
            }
        }
    }

    public void setCurrentItem(int page) {
        setCurrentPage(page, true);
    }

    public void setCurrentPage(int page, boolean animate) {
        if (page < 0) {
            return;
        }
        // Taken before currentPage changes: this is the frame leaving.
        View outFrame = getCurrentView();
        // Looping from the last page to 0 counts as backward here and plays the reverse pair.
        boolean forward = page >= currentPage;
        currentPage = page;
        View inFrame = getCurrentView();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == inFrame ? View.VISIBLE : View.GONE);
        }
        // No animation plays when the page lands in the frame already shown, as with one frame or
        // a move by a multiple of the slot count.
        if (animate && inFrame != null && inFrame != outFrame) {
            Animation in = forward ? inAnimation : reverseInAnimation;
            Animation out = forward ? outAnimation : reverseOutAnimation;
            if (out != null && outFrame != null) {
                outFrame.startAnimation(out);
            }
            if (in != null) {
                in.setAnimationListener(animationListener);
                inFrame.startAnimation(in);
            }
        }
        // Called on every set, animated or not, even for the page already shown.
        onPageSelected(page);
    }

    public void showNext() {
        if (locked) {
            return;
        }
        // With the default limit, forward turning never reaches an end, so it never loops to 0.
        if (currentPage + 1 < getPageLimit()) {
            setCurrentPage(currentPage + 1, true);
        } else if (loopEnabled) {
            setCurrentPage(0, true);
        }
    }

    public void showPrevious() {
        if (locked) {
            return;
        }
        if (currentPage > 0) {
            setCurrentPage(currentPage - 1, true);
        } else if (loopEnabled && getPageLimit() < Integer.MAX_VALUE) {
            setCurrentPage(getPageLimit() - 1, true);
        }
    }

    /**
     * A page reached by turning back shows its end, one reached by turning forward its start.
     */
    public void notifyPageShown(boolean backward) {
        View frame = getCurrentView();
        if (frame instanceof MarketWebViewLoadingFrame
                && ((MarketWebViewLoadingFrame) frame).getWebView() != null) {
            if (backward) {
                ((MarketWebViewLoadingFrame) frame).getWebView().pageDown(true);
            } else {
                ((MarketWebViewLoadingFrame) frame).getWebView().pageUp(true);
            }
        }
    }

    /**
     * Called each time a page is shown.
     */
    protected void onPageSelected(int page) {
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A frame added later stays hidden unless it is the slot of the current page.
        child.setVisibility(child == getCurrentView() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (gestureCheckEnabled) {
            // The detector only watches; interception is left to the parent class, so children
            // still get the touches.
            gestureDetector.onTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void release() {
        removeAllViews();
    }
}
