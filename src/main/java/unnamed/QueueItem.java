package unnamed;

/**
 * A unit of work that a WorkQueue hands to one of its workers: the worker calls execute(), which
 * runs runInBackground() on the worker thread and passes its result to postResult().
 */
public abstract class QueueItem {
	protected volatile int status = TaskState.PENDING;
	// Hint the queue reads to decide whether the item may spawn a dedicated worker.
	Object tag;

	protected void onStart() { }

	protected abstract Object runInBackground();

	protected void postResult(Object result) {
		notifyCallbackObject(result);
	}

	protected void notifyCallbackObject(Object result) { }

	protected boolean accepts(Object... params) {
		// By default an item accepts no hints, so matches() stays false until a subclass overrides
		// accepts.
		return false;
	}

	protected boolean isCancellable(Object... target) {
		return accepts(target);
	}

	public boolean matches(Object... hints) {
		return isCancellable(hints);
	}

	public void cancel() {
		status = TaskState.CANCELLED;
	}

	final void execute() {
		onStart();
		// onStart runs even for a cancelled item. A cancel that comes after this check no longer
		// stops runInBackground.
		if (status == TaskState.CANCELLED)
			return;
		status = TaskState.RUNNING;
		postResult(runInBackground());
	}
}
