/*
 * Registers a dialog by id in BaseActivity2.dialogs and shows it, unless it is null or the
 * activity is finishing.
 */
package unnamed;

import android.app.Dialog;

class DialogShowRunnable implements Runnable {

    final int dialogId;
    final Dialog dialog;
    final BaseActivity2 owner;

    DialogShowRunnable(BaseActivity2 activity, Dialog dialog, int i) {
        owner = activity;
        this.dialog = dialog;
        dialogId = i;
    }

    @Override
    public void run() {
        if ((dialog != null) && (!owner.isFinishing())) {
            // Registering first lets DialogDismissTask find it by id.
            BaseActivity2.dialogs.put(dialogId, dialog);
            dialog.show();
        }
    }
}
