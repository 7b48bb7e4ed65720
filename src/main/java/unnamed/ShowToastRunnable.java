/*
 * Shows a toast from a string resource ID with the activity's base context.
 * BaseActivity.showToast(int, int) posts it when called from other threads.
 */
package unnamed;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {
    final BaseActivity activity;
    private final int id;
    private final int duration;

    ShowToastRunnable(BaseActivity activity, int id, int duration) {
        this.activity = activity;
        this.id = id;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getBaseContext(), id, duration).show();
    }
}
