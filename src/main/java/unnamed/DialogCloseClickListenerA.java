package unnamed;

import android.view.View;

import com.aldevio.ui.DialogActivity;

/**
 * Closes the dialog activity when the view is clicked.
 */
public class DialogCloseClickListenerA implements View.OnClickListener {

    final DialogActivity activity;

    public DialogCloseClickListenerA(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
