/*
 * Shows a text toast with the activity's base context, without throttling. BaseActivity posts it
 * when showToast is called off its UI thread.
 */
package unnamed;

import android.widget.Toast;

class ShowTextToastRunnable implements Runnable {
    final BaseActivity activity;
    private final CharSequence text;
    private final int duration;

    ShowTextToastRunnable(BaseActivity activity, CharSequence text, int duration) {
        this.activity = activity;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getBaseContext(), text, duration).show();
    }
}
