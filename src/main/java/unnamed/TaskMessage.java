package unnamed;

/**
 * A class represent a task message which used for 
 * delivering to target by TaskHandler.
 */

class TaskMessage {
	final static int WHAT_DELIVER = 1;
	final static int WHAT_ALL = 2;
	final static int WHAT_CANCEL = 3;
	
	final BaseTask task;
	/**
	 * postResult stores its one result at index 0.
	 */
	final Object[] args;
	
	TaskMessage(BaseTask task, Object... args) {
		this.task = task;
		this.args = args;
	}
}
