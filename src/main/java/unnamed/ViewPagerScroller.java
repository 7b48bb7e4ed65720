/*
 * Drives the pager from scroll controller steps: each step scrolls the pager to the controller's
 * current x.
 */
package unnamed;

import android.view.View;

class ViewPagerScroller extends ScrollController {
    final ViewPager2 viewPager;

    ViewPagerScroller(ViewPager2 viewPager, View view) {
        super(view);
        this.viewPager = viewPager;
    }

    @Override
    public void onScrollStep(long elapsed, int startX, int currentX, int startY, int currentY, boolean finished) {
        this.viewPager.scrollTo(currentX, 0);
        // On the last step the pager snaps to the nearest page; if it is already aligned, that
        // computes zero pixels and starts no further scroll.
        if (finished) {
            this.viewPager.scrollToNearestPage(this.viewPager.getSmoothScroll());
        }

    }
}
