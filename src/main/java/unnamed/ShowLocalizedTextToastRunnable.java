/*
 * Posted by LocalizedActivity.showToast(CharSequence, int) from other threads. It runs the text
 * through the same throttle, so a repeat within 2 seconds is dropped.
 */
package unnamed;

class ShowLocalizedTextToastRunnable implements Runnable {
    final LocalizedActivity activity;
    private final CharSequence text;
    private final int duration;

    ShowLocalizedTextToastRunnable(LocalizedActivity activity, CharSequence text, int duration) {
        this.activity = activity;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        activity.showThrottledToast(activity, text, duration);
    }
}
