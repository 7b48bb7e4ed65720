/*
 * Wraps a Runnable as a queued Task. The background step runs it at background thread priority and
 * returns null, and the result step calls the optional callback. isFor matches a task by the
 * identity of the Runnable passed as its first argument.
 */
package unnamed;

public class RunnableTask2 extends Task
	{
		private Runnable runnable;
		
		private TaskCallback callback;
		
		@Override
		protected void onResult(Object result) {
			onTaskCompleted((Void)result);
		}
		
		@Override
		protected Object doInBackground() {
			return runTask();
		}
		
		public RunnableTask2(Runnable runnable, TaskCallback callback) {
			this.runnable = runnable;
			this.callback = callback;
		}
		
		protected Void runTask(){
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND );
			runnable.run();
			return null;
		}
		
		protected void onTaskCompleted(Void v) {
			if(callback != null){
				callback.onComplete();
			}
		}
		
		@Override
		protected boolean isFor(Object... params) {
			if(params != null && params.length > 0 && params[0] instanceof Runnable) {
				return (Runnable) params[0] == runnable;
			}
			return false;
		}
		
	}
