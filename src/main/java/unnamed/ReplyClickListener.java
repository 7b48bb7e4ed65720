/*
 * Click listener that dismisses the reply activity's cancel dialog through dismissDialogOnUi and
 * then finishes the activity; it saves no draft.
 */
package unnamed;

import android.view.View;

import com.aldevio.ui.ReplyPostActivity;

public class ReplyClickListener implements android.view.View.OnClickListener {
    final ReplyPostActivity activity;

    public ReplyClickListener(ReplyPostActivity replypostactivity) {
        activity = replypostactivity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissDialogOnUi(ReplyPostActivity.getCancelDialog(activity));
        activity.finish();
    }
}
