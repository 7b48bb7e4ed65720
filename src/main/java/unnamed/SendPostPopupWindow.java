package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import com.aldevio.R;
import com.aldevio.ui.SendPostActivity;

/**
 * The sort dropdown of the new-post screen; closing it turns the arrow beside the sort back.
 */
public class SendPostPopupWindow extends PopupWindow {
    final SendPostActivity activity;

    public SendPostPopupWindow(SendPostActivity activity, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        // After super.dismiss, so the arrow turns back however the popup closes, outside taps and
        // back included.
        super.dismiss();
        SendPostActivity.getSortImage(activity).setBackgroundDrawable(activity.loadDrawable(R.drawable.arrow_down01));
    }
}
