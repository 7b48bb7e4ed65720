package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.aldevio.ui.PostDetailsActivity;

/**
 * Root of the page chooser, which sits straight in the window manager: back closes it.
 */
public class PopupRootLayout extends RelativeLayout {
    final PostDetailsActivity activity;

    public PopupRootLayout(PostDetailsActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is taken only while the chooser is open (state 1); otherwise the key goes on as
        // usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && PostDetailsActivity.getPopupState(activity) == 1) {
            // Both the press and the release are consumed, but the chooser is removed only on the
            // release.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                PostDetailsActivity.getPopupWindowManager(activity).removeView(this);
                // State 0 lets later back presses reach the activity again.
                PostDetailsActivity.setPopupState(activity, 0);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
