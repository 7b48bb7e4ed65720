package unnamed;

/**
 * Counts the worker threads of all queues together.
 */
public class TaskRegistry {
	/**
	 * Starts at 0. Being package-private, it is changed only from this package.
	 */
	static Integer workerCount = 0;
}
