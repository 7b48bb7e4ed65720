/*
 * Dismisses the given dialog when run. BaseActivity.dismissDialogOnUi posts it to the UI handler
 * when called from another thread.
 */
package unnamed;

import android.app.Dialog;

class DismissDialogRunnable implements Runnable {
    final BaseActivity activity;
    private final Dialog dialog;

    DismissDialogRunnable(BaseActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
