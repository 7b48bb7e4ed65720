/*
 * On each key event from the loading dialog, hides the dialog and cancels and drops the activity's
 * running request.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.aldevio.ui.ForumDetailsActivity;

public class ForumDetailsKeyListener implements DialogInterface.OnKeyListener {

    final ForumDetailsActivity activity;

    public ForumDetailsKeyListener(ForumDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Hide the loading dialog and cancel the running request
        ForumDetailsActivity.getLoadingDialog(activity).hide();

        // A key press arrives as a down event and then an up event. The null check skips the
        // cancel on the second pass, because the task was cleared on the first.
        if (ForumDetailsActivity.getCurrentTask(activity) != null) {
            ForumDetailsActivity.getCurrentTask(activity).cancel();
            ForumDetailsActivity.setCurrentTask(activity, (ApiRequest) null);
        }

        // Returning false leaves the key unconsumed, so the dialog still handles it as usual.
        return false;
    }

}
