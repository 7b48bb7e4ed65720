/*
 * Finishes the given DialogActivity on any click, so a view wired to this listener closes that
 * activity's screen.
 */
package unnamed;

import android.view.View;

import com.aldevio.ui.DialogActivity;

public class DialogCloseClickListener implements View.OnClickListener {

    final DialogActivity activity;

    public DialogCloseClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
