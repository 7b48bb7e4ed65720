package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager base of the app's pagers. Set up to keep its page on resize, it scrolls back to the
 * current page once a size change has been laid out; that scroll is pending (scrollPending) until
 * then, and a subclass clears the flag to let an explicit page change win over it.
 */
public class BaseViewPager extends ViewPager {
    protected boolean scrollPending;
    private boolean keepPageOnResize;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * keepPageOnResize is false until this is called, so a resize schedules nothing before then.
     */
    protected void setupPager(Context context, boolean keepPageOnResize) {
        this.keepPageOnResize = keepPageOnResize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An old width of 0 means the first layout; only a real width change schedules the scroll.
        if (keepPageOnResize && oldw != 0 && w != oldw) {
            scrollPending = true;
            // The scroll is posted so it runs after layout at the new width, when setCurrentItem
            // can realign the offset to the page.
            post(new Runnable() {
                @Override
                public void run() {
                    if (scrollPending) {
                        scrollPending = false;
                        // false jumps to the page without animation.
                        setCurrentItem(getCurrentItem(), false);
                    }
                }
            });
        }
    }
}
