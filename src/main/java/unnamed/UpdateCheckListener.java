package unnamed;

/**
 * Told by UpdateCheckNotifier whether a new version of the app is waiting.
 */
public interface UpdateCheckListener {
    /**
     * Called on the thread that calls notifyState, which for UpdateCheckRunnable is its worker
     * thread.
     */
    public void onUpdateChecked(boolean updateAvailable);
}
