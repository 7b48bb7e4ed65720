/*
 * UI-thread counterpart of showDialogSafely. Shows the managed dialog by ID unless the activity is
 * finishing, and logs any exception instead of throwing it.
 */
package unnamed;

class ShowDialogRunnable implements Runnable {
    final BaseActivity activity;
    private final int id;

    ShowDialogRunnable(BaseActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            try {
                activity.showDialog(id);
            } catch (IllegalArgumentException e) {
                Logger.error(e);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
