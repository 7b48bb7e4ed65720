/*
 * Builds the dialog for an id and bundle through the activity's onCreateDialog and hands a
 * non-null result to displayDialog; a null dialog means nothing is shown.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

class DialogShowTask implements Runnable {

    final int dialogId;
    final Bundle args;
    final BaseActivity2 owner;

    DialogShowTask(BaseActivity2 activity, int i, Bundle bundle) {
        owner = activity;
        dialogId = i;
        args = bundle;
    }

    @Override
    public void run() {
        Dialog dialog = owner.onCreateDialog(dialogId, args);
        if (null != dialog) {
            owner.displayDialog(dialogId, dialog);
        }
    }
}
