/*
 * Gets touch events first; returning true keeps them out of normal dispatch.
 */
package unnamed;

import android.view.MotionEvent;

public interface TouchInterceptor {
    boolean onInterceptTouch(MotionEvent event);
}
