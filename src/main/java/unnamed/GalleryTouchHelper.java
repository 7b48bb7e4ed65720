package unnamed;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Follows the gestures on an AdsGallery: a mostly horizontal drag that starts on the gallery is a
 * swipe, which moves the gallery one ad on release and which the page must not take as its own.
 */
class GalleryTouchHelper {
    private AdsGallery gallery;
    private int touchSlop;
    private float downX;
    private float downY;
    private boolean tracking;
    private boolean swiping;
    /**
     * -1 matches no real event, so the first event is always tracked.
     */
    private long lastEventTime = -1;
    private int lastAction = -1;

    void attach(AdsGallery gallery) {
        this.gallery = gallery;
        touchSlop = ViewConfiguration.get(gallery.getContext()).getScaledTouchSlop();
        gallery.setTouchHelper(this);
    }

    /**
     * Takes an event the page sees; true while it belongs to a swipe on the gallery, including the
     * release that ends it.
     */
    boolean shouldIntercept(MotionEvent ev) {
        // ACTION_UP clears swiping, so the state from before is kept. Without it, the release that
        // ends a swipe would reach the page.
        boolean wasSwiping = swiping;
        track(ev);
        return swiping || wasSwiping;
    }

    boolean isSwiping() {
        return swiping;
    }

    void track(MotionEvent ev) {
        // The page and the gallery both pass the same event on; it is counted once.
        if (ev.getEventTime() == lastEventTime && ev.getActionMasked() == lastAction) {
            return;
        }
        lastEventTime = ev.getEventTime();
        lastAction = ev.getActionMasked();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getRawX();
            downY = ev.getRawY();
            // A swipe can only begin when the gallery scrolls (scroll mode not 0) and the press
            // lands on it. Raw coordinates and getLocationOnScreen are both screen coordinates.
            tracking = gallery != null && gallery.getScrollMode() != 0 && isOnGallery(downX, downY);
            swiping = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (tracking && !swiping) {
                float dx = Math.abs(ev.getRawX() - downX);
                float dy = Math.abs(ev.getRawY() - downY);
                // Once set, swiping stays on until the release or a cancel.
                swiping = dx > touchSlop && dx > dy;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (swiping) {
                // Dragged to the left shows the next ad, to the right the previous one.
                if (ev.getRawX() < downX) {
                    gallery.showNext();
                } else {
                    gallery.showPrevious();
                }
            }
            tracking = false;
            swiping = false;
            break;
        // A cancelled gesture ends the swipe without moving the gallery.
        case MotionEvent.ACTION_CANCEL:
            tracking = false;
            swiping = false;
            break;
        default:
            break;
        }
    }

    private boolean isOnGallery(float x, float y) {
        int[] location = new int[2];
        gallery.getLocationOnScreen(location);
        return x >= location[0] && x < location[0] + gallery.getWidth()
                && y >= location[1] && y < location[1] + gallery.getHeight();
    }
}
