package unnamed;

/**
 * A QueueItem in the terms TaskQueue's tasks are written in.
 */
public abstract class Task extends QueueItem {

	protected abstract Object doInBackground();

	protected abstract void onResult(Object result);

	protected abstract boolean isFor(Object... params);

	@Override
	protected Object runInBackground() {
		// onResult receives whatever doInBackground returns, through notifyCallbackObject.
		return doInBackground();
	}

	@Override
	protected void notifyCallbackObject(Object result) {
		onResult(result);
	}

	@Override
	protected boolean isCancellable(Object... target) {
		// The queue's cancel check is answered by isFor with the same arguments.
		return isFor(target);
	}
}
