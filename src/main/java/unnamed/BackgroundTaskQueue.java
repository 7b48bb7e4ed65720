/*
 * Lazily created singleton WorkQueue that registers itself with TaskScheduler when first built.
 * Each execute call wraps the Runnable and optional callback in a RunnableTask and hands it to the
 * queue. canRun stores the task in pendingTasks, and nextTask takes tasks back out in first-in,
 * first-out order.
 */
package unnamed;

import java.util.LinkedList;

/**
 * 在普通线程中运行Runnable的后台Task worker<br>
 * <br>
 * 通过 {@link #execute(Runnable)} 和 {@link #execute(Runnable, TaskCallback)} 方法在后台线程运行Runnable<br>
 */
public class BackgroundTaskQueue extends WorkQueue {

    private static BackgroundTaskQueue instance;
    private LinkedList pendingTasks;

    private BackgroundTaskQueue() {
        pendingTasks = new LinkedList();
        TaskScheduler.register(this);
    }

    /**
     * Creating the queue on the first execute call means the TaskScheduler registration happens
     * exactly once.
     */
    private static synchronized BackgroundTaskQueue spawnWorker() {
        if (instance == null) {
            instance = new BackgroundTaskQueue();
        }
        return instance;
    }

    public static synchronized void execute(Runnable runnable) {
        execute(runnable, null);
    }

    /**
     * 在子线程中后台运行
     * 
     * @param runnable
     *            要运行的任务
     * @param callback
     *            运行结束后的回调，可为null
     */
    public static synchronized void execute(Runnable runnable, TaskCallback callback) {
        spawnWorker().execute(new RunnableTask(runnable, callback));
    }

    @Override
    public int getMaxWorkers() {
        return 0;
    }

    @Override
    public boolean hasFreeSlot() {
        return true;
    }

    /**
     * The task is queued here, and the method returns LinkedList.add's result, which is always
     * true.
     */
    @Override
    protected boolean canRun(QueueItem task) {
        // Locking the list keeps add and poll atomic with respect to each other whichever threads
        // call them.
        synchronized (pendingTasks) {
            return pendingTasks.add(task);
        }
    }

    @Override
    public QueueItem nextTask() {
        synchronized (pendingTasks) {
            // poll returns null when nothing is pending.
            return (QueueItem) pendingTasks.poll();
        }
    }
    
}
