/*
 * Works like ReplyClickListener, but between dismissing the cancel dialog and finishing, it passes
 * the text given at construction to saveDraftOf. The draft is therefore stored before the activity
 * closes.
 */
package unnamed;

import android.view.View;

import com.aldevio.ui.ReplyPostActivity;

public class ReplyTextClickListener implements android.view.View.OnClickListener {

    final ReplyPostActivity activity;
    final String text;

    public ReplyTextClickListener(ReplyPostActivity replypostactivity, String s)
    {
        activity = replypostactivity;
        text = s;
    }

    @Override
    public void onClick(View view)
    {
        activity.dismissDialogOnUi(ReplyPostActivity.getCancelDialog(activity));
        ReplyPostActivity.saveDraftOf(activity, text);
        activity.finish();
    }
}
