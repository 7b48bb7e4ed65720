package unnamed;

import android.view.View;

import com.aldevio.ui.SendPostActivity;

/**
 * "Save" button of the leave dialog on the new-post screen: saves the sort, title and content
 * captured when the dialog opened as a draft, then leaves.
 */
public class SendPostArgsClickListener implements View.OnClickListener {
    final SendPostActivity activity;
    /**
     * Values captured when the dialog was built; the fields are not read again on click.
     */
    final String sort;
    final String title;
    final String content;

    public SendPostArgsClickListener(SendPostActivity activity, String sort, String title, String content) {
        this.activity = activity;
        this.sort = sort;
        this.title = title;
        this.content = content;
    }

    @Override
    public void onClick(View view) {
        // Closed before saving and finishing so the dialog is not left showing on a finishing
        // screen.
        activity.dismissDialogOnUi(SendPostActivity.getDialog(activity));
        SendPostActivity.saveDraft(activity, sort, title, content);
        activity.finish();
    }
}
