/*
 * Container that closes the action bar popup when a touch lands outside both the popup and the
 * view that opened it. onInterceptTouchEvent asks isTouchInside about each of those two views. A
 * miss hides the popup and clears the activity's selected item.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.aldevio.ui.ActionBarActivity;

public class PopupDismissLayout extends RelativeLayout {
    final ActionBarActivity activity;
    public PopupDismissLayout(ActionBarActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    // A touch outside both the popup and its anchor view closes the popup
    @Override
    public boolean onInterceptTouchEvent( MotionEvent event ) {
        boolean res;
        // A touch inside either view gets the normal RelativeLayout interception.
        if ( isTouchInside( ActionBarActivity.getPopupLayout( activity ), event ) || isTouchInside( ActionBarActivity.getClickedView( activity ), event ) ) {
            res = super.onInterceptTouchEvent( event );
        } else {
            ActionBarActivity.getPopupLayout( activity ).setVisibility( View.GONE );
            ActionBarActivity.setSelectedItem( activity, null );
            // Returning false leaves the event to the children, so the outside touch still reaches
            // them after the popup closes.
            res = false;
        }
        return res;
    }

    /**
     * Returns false for a null view or event. The view's screen rectangle is shifted up by the top
     * of the window's visible frame and compared with the event's local coordinates, with the
     * right and bottom edges excluded. Example: frame top 50 and a view at screen (100, 250) sized
     * 200 by 80 give 100 ≤ x < 300 and 200 ≤ y < 280. A touch at (150, 210) is inside; one at
     * (150, 190) is not.
     */
    public boolean isTouchInside( View view, MotionEvent event ) {
        boolean result = false;
        if ( ( view != null ) && ( event != null ) ) {
            Rect contentRect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame( contentRect );
            int frameTop = contentRect.top;
            
            int[] locations = new int[2];
            view.getLocationOnScreen( locations );
            int left = locations[0];
            
            int right = left + view.getWidth();
            int top = locations[1] - frameTop;
            int bottom = locations[1] + view.getHeight() - frameTop;
            if ( ( event.getX() >= left ) && ( event.getX() < right ) && ( event.getY() >= top ) && ( event.getY() < bottom ) ) {
                result = true;
            }
        }
        return result;
    }
}
