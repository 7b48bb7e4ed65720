package unnamed;

import android.view.View;

import com.aldevio.ui.SendPostActivity;

/**
 * "Don't save" button of the leave dialog on the new-post screen: closes the dialog and leaves
 * without writing a draft.
 */
public class SendPostClickListener implements View.OnClickListener {
    final SendPostActivity activity;

    public SendPostClickListener(SendPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Closed first so the dialog is not left showing on a finishing screen.
        activity.dismissDialogOnUi(SendPostActivity.getDialog(activity));
        activity.finish();
    }
}
