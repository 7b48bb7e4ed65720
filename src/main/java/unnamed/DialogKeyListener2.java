/*
 * Handles the search key inside a dialog: the dialog is dismissed through the activity and the
 * key-up is passed on to the activity.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener2 implements DialogInterface.OnKeyListener {

    final BaseActivity2 owner;

    DialogKeyListener2(BaseActivity2 activity) {
        owner = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (KeyEvent.KEYCODE_SEARCH == keyCode) {
            if (dialog instanceof Dialog) {
                owner.dismissDialogOnUi((Dialog) dialog);
                owner.onKeyUp(keyCode, event);
            }
            // Search is reported consumed even for non-Dialog interfaces; every other key returns
            // false.
            handled = true;
        }
        return handled;
    }
}
