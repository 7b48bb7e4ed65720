/*
 * Dialog button listener that ignores which button was pressed and calls BaseActivity2.finishAll
 * on every click.
 */
package unnamed;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

    final BaseActivity2 owner;

    DialogClickListener(BaseActivity2 activity) {
        owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        BaseActivity2.finishAll();
    }
}
