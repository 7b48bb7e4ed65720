package unnamed;

import android.view.View;

import com.aldevio.ui.PostDetailsActivity;

/**
 * The close button in the share dialog's title bar.
 */
public class CloseShareListener implements View.OnClickListener {
    final PostDetailsActivity activity;

    public CloseShareListener(PostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is looked up at click time, so the listener holds only the activity.
        PostDetailsActivity.getShareDialog(activity).dismissSafely();
    }
}
