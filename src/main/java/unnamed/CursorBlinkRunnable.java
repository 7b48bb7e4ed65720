package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.aldevio.ui.SendPostActivity;

/**
 * Puts the blinking cursor into the title field of the new-post screen and opens the keyboard for
 * it, once the editor has been attached.
 */
public class CursorBlinkRunnable implements Runnable {
    final SendPostActivity activity;

    public CursorBlinkRunnable(SendPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        EditText title = SendPostActivity.getTitleEt(activity);
        // The title field may not exist yet; then nothing happens and nothing is retried.
        if (title == null) {
            return;
        }
        title.requestFocus();
        // The cursor goes after the last character, not at the start.
        title.setSelection(title.getText().length());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT leaves the system free not to open the keyboard.
            imm.showSoftInput(title, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
