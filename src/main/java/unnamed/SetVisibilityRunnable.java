package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.aldevio.ui.SettingActivity;

/**
 * Shows or hides the "new version" reminder of the settings screen; posted to the UI thread.
 */
public class SetVisibilityRunnable implements Runnable {
    final SettingActivity activity;
    final boolean visible;

    public SetVisibilityRunnable(SettingActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        LinearLayout reminder = SettingActivity.getCheckReminder(activity);
        // A null reminder is skipped, so posting this does nothing when the view is absent.
        if (reminder != null) {
            // INVISIBLE rather than GONE keeps the reminder's space, so the views around it do not
            // shift.
            reminder.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
