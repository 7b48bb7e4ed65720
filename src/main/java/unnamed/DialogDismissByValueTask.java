/*
 * Dismisses a given dialog and drops it from the shared BaseActivity2.dialogs registry by finding
 * its key from the dialog value.
 */
package unnamed;

import android.app.Dialog;

class DialogDismissByValueTask implements Runnable {

    final Dialog dialog;
    final BaseActivity2 owner;

    DialogDismissByValueTask(BaseActivity2 activity, Dialog dialog) {
        owner = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog != null) {
            // A failed dismiss is only logged, so the registry entry is still removed.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Logger.error(e);
            }
            int idx = BaseActivity2.dialogs.indexOfValue(dialog);
            if (idx >= 0) {
                BaseActivity2.dialogs.remove(BaseActivity2.dialogs.keyAt(idx));
            }
        }
    }
}
