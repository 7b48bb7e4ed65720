/*
 * QueueItem that runs a plain Runnable at the lowest thread priority and yields null as its
 * result. Completion is reported through the optional TaskCallback's onComplete. The task cannot
 * be cancelled.
 */
package unnamed;

import android.os.Process;

class RunnableTask extends QueueItem {

    private final Runnable task;
    private final TaskCallback callback;

    RunnableTask(Runnable runnable, TaskCallback callback) {
        task = runnable;
        this.callback = callback;
    }

    @Override
    protected void notifyCallbackObject(Object obj) {
        // The cast to Void succeeds because runInBackground always yields null.
        notifyCallback((Void) obj);
    }

    @Override
    protected Object runInBackground() {
        return runTask();
    }

    protected Void runTask() {
        // 低优先级，在后台运行
        Process.setThreadPriority(19);
        task.run();
        return null;
    }

    protected void notifyCallback(Void result) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    protected boolean isCancellable(Object... target) {
        // Always false, so a queued task cannot be cancelled for any target.
        return false;
    }
}
