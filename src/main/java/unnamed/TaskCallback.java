package unnamed;

/**
 * Told when a queued Runnable has run.
 */
public interface TaskCallback {
	/**
	 * Example: StopServiceCallback stops its service here.
	 */
	void onComplete();
}
