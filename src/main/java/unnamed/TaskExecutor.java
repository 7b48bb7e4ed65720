package unnamed;

/**
 * Runs Runnables on background threads (BackgroundTaskQueue); the callback, if any, is told when
 * the Runnable has run.
 */
public class TaskExecutor {

    public static void execute(Runnable runnable) {
        BackgroundTaskQueue.execute(runnable);
    }

    /**
     * The callback is told only after the Runnable has run.
     */
    public static void executeWithCallback(Runnable runnable, TaskCallback callback) {
        BackgroundTaskQueue.execute(runnable, callback);
    }

}
