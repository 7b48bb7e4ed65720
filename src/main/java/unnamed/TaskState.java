package unnamed;

/**
 * The states of a QueueItem.
 */
public class TaskState {
	/**
	 * These are plain ints rather than an enum, so any int can be stored as a state.
	 */
	public static final int PENDING = 0;
	public static final int RUNNING = 1;
	public static final int CANCELLED = 2;
	public static final int FINISHED = 3;
}
