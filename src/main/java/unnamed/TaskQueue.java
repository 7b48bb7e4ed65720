/*
 * Single shared queue that runs Runnables as RunnableTask2 items in first-in, first-out order.
 * execute wraps each Runnable with its optional callback and passes it to the WorkQueue. canRun
 * stores only RunnableTask2 items in its own list, and nextTask takes them from the front,
 * returning null when the list is empty. The queue reports one worker and always a free slot.
 */
package unnamed;

import java.util.LinkedList;

public class TaskQueue extends WorkQueue
	{
		private static TaskQueue instance;
		
		private LinkedList queue;
		
		private TaskQueue() {
			queue = new LinkedList();
			// Registered with TaskScheduler once, when the single instance is built.
			TaskScheduler.register(this);
		}
		
		private synchronized static TaskQueue spawnWorker() {
			if(instance == null){
				instance = new TaskQueue();
			}
			
			return instance;
		}
		
		public synchronized static void execute(Runnable runnable) {
			execute(runnable, null);
		}
		
		public synchronized static void execute(Runnable runnable, TaskCallback callback) {
			spawnWorker().execute(new RunnableTask2(runnable, callback));
		}
		
		@Override
		public int getMaxWorkers() {
			return 1;
		}
		
		@Override
		public boolean hasFreeSlot() {
			return true;
		}
		
		@Override
		protected boolean canRun(QueueItem task) {
			boolean add = false;
			if(task instanceof RunnableTask2) {
				
				synchronized (queue) {
					add = queue.add((RunnableTask2) task);
				}
			}
			
			return add;
		}
		
		@Override
		public Task nextTask() {
			synchronized (queue) {
				return (Task) queue.poll();
			}
		}
	}
