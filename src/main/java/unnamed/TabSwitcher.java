/*
 * Pager that lets an external TouchInterceptor take touches first and decides when a horizontal
 * drag belongs to the pager rather than its children. dispatchTouchEvent offers a
 * screen-coordinate copy of each event to the interceptor. onInterceptTouchEvent feeds the gesture
 * to the pager's own onTouchEvent, claims it on a wide or fast horizontal move, and cancels the
 * pager's drag when the move is vertical or lands on a view registered with addInterceptView.
 * downEvent holds the last event the pager accepted and is cleared on up or cancel.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TabSwitcher extends PagerView {
    private TouchInterceptor touchInterceptor;
    private MotionEvent downEvent = null;
    private BaseActivity2 themeContext;
    /**
     * Views whose area keeps a move away from the pager; they are checked with raw screen
     * coordinates.
     */
    private List interceptViews;

    public TabSwitcher(BaseActivity2 context) {
        super(context);
        themeContext = context;
        interceptViews = new LinkedList();
    }

    public void setTouchInterceptor(TouchInterceptor interceptor) {
        touchInterceptor = interceptor;
    }

    public void addInterceptView(View view) {
        interceptViews.add(view);
    }

    /**
     * Returns true at the first registered view that contains the event, and false when the list
     * is empty.
     */
    private boolean hitsInterceptView(MotionEvent motionEvent) {
        Iterator it = interceptViews.iterator();
        View view;
        do {
            if (!it.hasNext()) {
                return false;
            }
            view = (View) it.next();
        } while (!isInside(motionEvent, view));
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        boolean result = true;
        if (touchInterceptor != null) {
            // Offsetting by this view's screen position turns the copy's local coordinates into
            // screen coordinates: local 10,20 on a view at 0,300 becomes 10,320.
            MotionEvent motionEvent2 = MotionEvent.obtain(motionEvent);
            int[] location = new int[2];
            getLocationOnScreen(location);
            motionEvent2.offsetLocation((float) location[0], (float) location[1]);
            if (touchInterceptor.onInterceptTouch(motionEvent2)) {
                return result;
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean result = false;
        float xDiff = 0.0f;
        // The down is handed to the pager so that it can start tracking; it is kept only if the
        // pager accepts it.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (onTouchEvent(motionEvent)) {
                downEvent = MotionEvent.obtain(motionEvent);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Over an intercept view the pager gets a cancel, and the move is left to the child.
            if (hitsInterceptView(motionEvent)) {
                if (downEvent != null) {
                    motionEvent = MotionEvent.obtain(motionEvent);
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    onTouchEvent(motionEvent);
                }
            } else if (downEvent != null) {
                xDiff = motionEvent.getX() - downEvent.getX();
                float yDiff = motionEvent.getY() - downEvent.getY();
                xDiff = Math.abs(xDiff);
                if (xDiff > Math.abs(yDiff)) {
                    int threshold = 0;
                    // A stored action of 0 means the reference event is the original down, so the
                    // horizontal distance must exceed a sixth of the width (100 px for a width of
                    // 600). After a later move, any horizontal distance counts.
                    if (xDiff > ((float) (downEvent.getAction() == 0 ? getWidth() / 6 : 0))) {
                        if (onTouchEvent(motionEvent)) {
                            downEvent = MotionEvent.obtain(motionEvent);
                            result = true;
                        }
                    } else {
                        // Shorter moves are claimed only when their speed in pixels per
                        // millisecond exceeds 100 from the original down, or 0 from a later move.
                        if (downEvent.getAction() == 0) {
                            threshold = 100;
                        }
                        if (xDiff / ((float) (motionEvent.getEventTime() - downEvent.getEventTime())) <= ((float) threshold)) {
                            result = false;
                        } else if (onTouchEvent(motionEvent)) {
                            downEvent = MotionEvent.obtain(motionEvent);
                            result = true;
                        }
                    }
                } else if (downEvent != null) {
                    motionEvent = MotionEvent.obtain(motionEvent);
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    onTouchEvent(motionEvent);
                }
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (downEvent != null) {
                onTouchEvent(motionEvent);
                downEvent = null;
            }
        } else if (motionEvent.getAction() == 3 && downEvent != null) {
            onTouchEvent(motionEvent);
            downEvent = null;
        }
        return result;
    }

    /**
     * Bounds are inclusive on both sides: a view at 100,200 sized 50 by 40 accepts raw x from 100
     * to 150 and y from 200 to 240.
     */
    public static boolean isInside(MotionEvent event, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        if ((rawX < location[0]) || (rawX > location[0] + view.getWidth()) || (rawY < location[1]) || (rawY > location[1] + view.getHeight())) {
            return false;
        }
        return true;
    }
}
