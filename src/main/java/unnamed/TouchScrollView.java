package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Scroll view inside a container that moves as a whole: once its content is at the top, a
 * downward pull is handed back to the container, which may then take the gesture over.
 */
public class TouchScrollView extends ScrollView {
    private ViewGroup interceptionGroup;
    private float lastY;

    public TouchScrollView(Context context) {
        super(context);
    }

    public void setTouchInterceptionViewGroup(ViewGroup group) {
        interceptionGroup = group;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a group, this behaves as a plain ScrollView.
        if (interceptionGroup != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Starting point for judging the direction of the first move.
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging made this view forbid the group to intercept; at the top a pull
                    // down lifts that, so the group sees the next move.
                    if (getScrollY() == 0 && event.getY() > lastY) {
                        interceptionGroup.requestDisallowInterceptTouchEvent(false);
                    }
                    // Updated on every move, so direction is judged against the previous event,
                    // not the down point.
                    lastY = event.getY();
                    break;
                default:
                    break;
            }
        }
        // The event always goes on to ScrollView, so this view keeps scrolling as usual.
        return super.onTouchEvent(event);
    }
}
