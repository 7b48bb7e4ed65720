package unnamed;

import java.util.LinkedList;

/**
 * Runs BaseTasks on background workers, several at a time, in the order they were given.
 */
public class TaskManager extends WorkQueue {
	private static TaskManager instance;
	private final LinkedList<QueueItem> pending = new LinkedList<QueueItem>();

	private TaskManager() {
		// Registering lets workers without a queue of their own take items from this one.
		TaskScheduler.register(this);
	}

	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	@Override
	public int getMaxWorkers() {
		return 3;
	}

	@Override
	public boolean hasFreeSlot() {
		return true;
	}

	@Override
	protected boolean canRun(QueueItem task) {
		synchronized (pending) {
			// LinkedList.add always returns true, so every item is accepted and waits in FIFO
			// order.
			return pending.add(task);
		}
	}

	@Override
	public QueueItem nextTask() {
		synchronized (pending) {
			// Returns null when nothing is waiting.
			return pending.poll();
		}
	}
}
