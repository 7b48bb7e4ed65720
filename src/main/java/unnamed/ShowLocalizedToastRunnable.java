/*
 * Resource-ID variant. It resolves the string through getLocalizedString only when run on the UI
 * thread, then applies the 2-second throttle.
 */
package unnamed;

class ShowLocalizedToastRunnable implements Runnable {
    final LocalizedActivity activity;
    private final int id;
    private final int duration;

    ShowLocalizedToastRunnable(LocalizedActivity activity, int id, int duration) {
        this.activity = activity;
        this.id = id;
        this.duration = duration;
    }

    @Override
    public void run() {
        activity.showThrottledToast(activity, activity.getLocalizedString(id), duration);
    }
}
