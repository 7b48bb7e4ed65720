/*
 * Dismisses the dialog registered under an id in BaseActivity2.dialogs and removes that entry; an
 * unknown id does nothing.
 */
package unnamed;

import android.content.DialogInterface;

class DialogDismissTask implements Runnable {

    final int dialogId;
    final BaseActivity2 owner;

    DialogDismissTask(BaseActivity2 activity, int i) {
        owner = activity;
        dialogId = i;
    }

    @Override
    public void run() {
        DialogInterface di = (DialogInterface) BaseActivity2.dialogs.get(dialogId);
        if (di != null) {
            // Dismiss errors are logged, so the entry is still removed afterwards.
            try {
                di.dismiss();
            } catch (Exception ex) {
                Logger.error(ex);
            }
            BaseActivity2.dialogs.remove(dialogId);
        }
    }
}
