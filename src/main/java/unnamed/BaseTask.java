/*
 * Hands each posted result to one static handler shared by all tasks; its handleMessage calls
 * deliver, so process or onCancelled runs on the handler's thread.
 */
package unnamed;

/**
 * Base class for the asynchronous task.
 */

public abstract class BaseTask extends QueueItem {
	private static TaskHandler handler = new TaskHandler();

	@Override
	protected final void onStart() { }
	
	@Override
	protected void postResult(Object result) {
		handler.obtainMessage(TaskMessage.WHAT_DELIVER, new TaskMessage(this, result)).sendToTarget();
	}

	protected abstract void processAll(Object...args);
	
	final void deliver(Object b) {
        // A cancel made before delivery drops the result.
        if (TaskState.CANCELLED != this.status) {
        	this.process(b);
        	this.status = TaskState.FINISHED;
        } else {
            onCancelled();
        }
	}
	
	protected abstract void process(Object result);
	protected void onCancelled() { }
}
