/*
 * A pager that gives an external TouchDispatcher the first chance at every touch event, with
 * coordinates shifted to screen space, and then controls interception by feeding events to its own
 * onTouchEvent from onInterceptTouchEvent. Moves over registered touch views are left to the
 * children and cancel the pager's own tracking. Horizontal drags are claimed once they pass a
 * distance or speed threshold. lastDownEvent remembers the last event the pager accepted and is
 * cleared on up or cancel.
 */
package com.aldevio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.aldevio.ui.MarketBaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseViewPager;

public class MarketViewPager extends BaseViewPager {

    private List<View> touchViews;
    private TouchDispatcher touchDispatcher;
    private int touchSlop;
    /**
     * Null means the pager is not tracking a gesture. Its action picks the threshold: after a DOWN
     * the first move must pass touch slop, after a claimed MOVE any movement counts.
     */
    private MotionEvent lastDownEvent = null;

    public MarketViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MarketViewPager(MarketBaseActivity marketActivity) {
        super(marketActivity);
        init(marketActivity);
    }

    private void init(Context context) {
        setupPager(context, true);
        touchViews = new ArrayList<>(16);
        // The device's scaled touch slop in pixels.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchDispatcher(TouchDispatcher touchDispatcher) {
        this.touchDispatcher = touchDispatcher;
    }

    /**
     * Registered views are tested by raw screen coordinates; views are only added, never removed.
     */
    public void addTouchView(View view) {
        touchViews.add(view);
    }

    private boolean isTouchInAnyView(MotionEvent ev) {
        for (View view : touchViews) {
            if (isTouchInView(ev, view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 父层盖子可处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchDispatcher != null) {
            // Works on a copy, offset by the pager's screen position, so the dispatcher gets
            // screen coordinates and the original event is left as it was.
            MotionEvent lastDownEvent = MotionEvent.obtain(ev);
            int[] mainPos = new int[2];
            getLocationOnScreen(mainPos);
            lastDownEvent.offsetLocation(mainPos[0], mainPos[1]);
            // A true result consumes the event, so neither the pager nor its children see it.
            if (touchDispatcher.dispatch(lastDownEvent)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        scrollPending = false;
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            intercept = false;
            // A DOWN is never intercepted, but it goes to onTouchEvent so the pager can track the
            // gesture, and it is remembered only if accepted.
            if (onTouchEvent(ev)) {
                lastDownEvent = MotionEvent.obtain(ev);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A move over a registered view stays with the children; a cancel copy ends the
            // pager's own tracking. lastDownEvent is kept.
            if (isTouchInAnyView(ev)) {
                intercept = false;
                if (lastDownEvent != null) {
                    MotionEvent clone = MotionEvent.obtain(ev);
                    clone.setAction(MotionEvent.ACTION_CANCEL);
                    onTouchEvent(clone);
                }
            } else if (lastDownEvent != null) {
                float xOffset = ev.getX() - lastDownEvent.getX();
                float yOffset = ev.getY() - lastDownEvent.getY();
                // Only moves that are more horizontal than vertical can be claimed; more vertical
                // moves also cancel the pager's tracking.
                if (Math.abs(xOffset) > Math.abs(yOffset)) {
                    float move = Math.abs(xOffset);
                    float threshold = 0;
                    if (lastDownEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        threshold = touchSlop;
                    }
                    // Moving past the threshold claims the gesture if onTouchEvent accepts it, and
                    // the accepted move becomes the new reference.
                    if (move > threshold) {
                        intercept = onTouchEvent(ev);
                        if (intercept) {
                            lastDownEvent = MotionEvent.obtain(ev);
                        }
                    } else {
                        threshold = 0;
                        if (lastDownEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            // Short moves can still be claimed by speed in pixels per millisecond,
                            // which must exceed 100 right after a DOWN.
                            threshold = 100;
                        }
                        float speed = move / (ev.getEventTime() - lastDownEvent.getEventTime());
                        if (speed > threshold) {
                            intercept = onTouchEvent(ev);
                            if (intercept) {
                                lastDownEvent = MotionEvent.obtain(ev);
                            }
                        } else {
                            intercept = false;
                        }
                    }
                } else {
                    intercept = false;
                    if (lastDownEvent != null) {
                        MotionEvent clone = MotionEvent.obtain(ev);
                        clone.setAction(MotionEvent.ACTION_CANCEL);
                        onTouchEvent(clone);
                    }
                }
            } else {
                intercept = false;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Up and cancel finish the pager's gesture when it was tracking one and clear the
            // reference; the pager never intercepts them.
            intercept = false;
            if (lastDownEvent != null) {
                onTouchEvent(ev);
                lastDownEvent = null;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            intercept = false;
            if (lastDownEvent != null) {
                onTouchEvent(ev);
                lastDownEvent = null;
            }
        } else {
            // Other actions, including pointer down and up with their index bits, are not
            // intercepted.
            intercept = false;
        }
        return intercept;
    }

    public static boolean isTouchInView(MotionEvent lastDownEvent, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = lastDownEvent.getRawX();
        float y = lastDownEvent.getRawY();
        // Raw screen coordinates are compared with the view's screen rectangle, with every edge
        // inclusive.
        return (x >= location[0] && x <= location[0] + view.getWidth())
                && (y >= location[1] && y <= location[1] + view.getHeight());
    }

    public interface TouchDispatcher {
        /**
         * Gets a screen-coordinate copy of each event; returning true consumes it.
         */
        boolean dispatch(MotionEvent lastDownEvent);
    }
}
