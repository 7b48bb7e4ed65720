/*
 * Decides whether a touch belongs to the ads gallery or to the pull-to-refresh list.
 */
package unnamed;

import android.view.MotionEvent;

class AdsTouchListener implements TouchInterceptor {

    final RecommendFragment outer;
    AdsTouchListener(RecommendFragment outer) {
        this.outer = outer;
    }

    @Override
    public boolean onInterceptTouch(MotionEvent ev) {
        // indexOfChild only finds the header while it is a laid-out child of the list, so when it
        // is scrolled off this is false and the gallery never intercepts.
        boolean isAdsFirstHeader = outer.listView != null && outer.adsHeader != null && outer.listView.indexOfChild(outer.adsHeader) >= 0;
        if (isAdsFirstHeader && outer.adsTouchHelper.shouldIntercept(ev)) {
            // A copy is cancelled so the refresh layout drops its gesture while the original event
            // stays unchanged.
            MotionEvent e = MotionEvent.obtain(ev);
            e.setAction(MotionEvent.ACTION_CANCEL);
            outer.pullRefresh.onTouchEvent(e);
            return true;
        }
        return false;
    }
}
