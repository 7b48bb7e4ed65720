package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows every WorkQueue, so that a worker without a queue of its own can take work from any.
 */
public class TaskScheduler {
	private static final List<WorkQueue> queues = new ArrayList<WorkQueue>();

	public static synchronized void register(WorkQueue queue) {
		queues.add(queue);
	}

	static synchronized QueueItem nextTask() {
		// Queues are asked in registration order, so a queue registered earlier with work always
		// wins. Returns null when all are empty.
		for (WorkQueue queue : queues) {
			QueueItem task = queue.nextTask();
			if (task != null)
				return task;
		}
		return null;
	}
}
