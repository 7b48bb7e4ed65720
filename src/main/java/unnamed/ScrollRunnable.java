/*
 * Animates the list's spring-back. While the shared Scroller runs, each pass applies its current
 * offset, refreshes the pinned header and reposts itself after 20 ms; once the Scroller finishes,
 * it sends an over-scroll notification with false.
 */
package unnamed;

import android.widget.Scroller;

class ScrollRunnable implements Runnable {
    final PinnedHeaderListView list;
    
    ScrollRunnable(PinnedHeaderListView list) {
        this.list = list;
    }
    
    @Override
    public void run() {
        Scroller scroller = list.scroller;
        if (!scroller.isFinished()) {
            scroller.computeScrollOffset();
            int currentY = scroller.getCurrY();
            applyScroll(scroller.getCurrX(), currentY);
            list.handler.postDelayed(this, 20);
        } else {
            list.notifyOverScroll(false);
        }
    }

    private void applyScroll(int x, int y) {
        list.invalidate();
        list.scrollTo(x, y);
        list.invalidateParent();
        list.updatePinnedHeader();
    }
}
