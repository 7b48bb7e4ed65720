package unnamed;

/**
 * A WorkQueue instance bind some worker threads to the task registry,
 * it will get a task from registry, if it picked a task successfully, 
 * task.canRun will return tells whether this task should run in this 
 * queue, if not, it must be passed to other queue, or a worker will 
 * begin to perform the task as soon as possible.
 */
public abstract class WorkQueue {
	/**
	 * getMaxWorkers is called while the base class is still being built, before subclass fields
	 * are set, so it must not depend on them.
	 */
	private final Worker[] workers = new Worker[getMaxWorkers() * 2];
	/**
	 * Counts workers owned by this queue and is changed only under the workers lock.
	 */
	private Integer busy = 0;
	// Lowest slot index that may be free
	private int freeIndex = 0;
	
	/**
	 * Derived WorkQueue class can override this method to keep
	 * a task from spawning a dedicated worker in this queue.
	 * @param tag the tag of the task
	 * @return true to keep the task from spawning a worker
	 * in this queue.
	 *    Default: false
	 */
	public boolean accepts(Object tag) {
		return false;
	}
	
	/**
	 * Default worker thread priority is maximum, derived class
	 * can override this method to set a new priority.
	 * 
	 * @return the worker thread priority.
	 *    it will return maximum by default.
	 */
	public int getWorkerPriority() {
		return Thread.MAX_PRIORITY;
	}
	
	/**
	 * Execute task in the queue asynchronously.
	 * 
	 * Pick a free worker to execute the task as 
	 * soon as possible or pass it to other queue.
	 * 
	 * @param task which must not be null.
	 * @return true if task accepted, false if
	 * task refused.
	 */
	public final boolean execute(final QueueItem task) {
		final boolean accepted = canRun(task);
		if(accepted) {			
			int action = 0; // NOOP
			synchronized (workers) {
				// A local worker starts only below getMaxWorkers and when accepts is false.
				// Otherwise a worker with no owning queue may start, if hasFreeSlot allows it and
				// fewer than 9 workers exist in total.
				if(busy < getMaxWorkers() && !accepts(task.tag)) {
					++busy;
					synchronized (TaskRegistry.class) {
						++TaskRegistry.workerCount;
					}
					action = 1; // Spawn worker in local queue
					Logger.debug("+ worker(" + TaskRegistry.workerCount + ") in " + this + "(" + busy + ")");
				} else if(hasFreeSlot()) {
					synchronized (TaskRegistry.class) {
						// One more worker should not exceed the global maximum.
						if(TaskRegistry.workerCount < 9) {
							++TaskRegistry.workerCount;
							// Spawn worker in free queue
							action = 2;
							Logger.debug("+ worker(" + TaskRegistry.workerCount + ") in FREE");
						}
					}
				} // end hasFreeSlot
			}// end synchronized workers
			
			// Threads are started after the first lock section ends. Case 1 takes the lock again
			// because spawnWorker changes the slots.
			switch(action) {
			case 1:
				// Spawn more workers to reach maximum concurrency 
				synchronized (workers) {
					spawnWorker();
				}
				break;
			case 2:
				// Worker without an owning queue
				(new Worker(null, -1, getWorkerPriority())).start();
				break;
			}
		} // end if
		
		return accepted;
	}

	/**
	 * Cancel one or all running tasks that match the
	 * specified hints.
	 * 
	 * @return true if at least one task was cancelled, false not any.
	 */
	public boolean cancel(boolean all, Object... hints)
	{
		// Add a flag to indicate the result
		boolean cancelled = false;
		for (Worker worker : workers) {
			if(worker != null) {
				QueueItem task = worker.getTask();
				if(task != null) {
					if(task.matches(hints)) {
						task.cancel();
						cancelled = true;
						if(!all)
							break;
					}
				}
			}
		} // end for

		return cancelled;
	}
	
	protected abstract boolean canRun(QueueItem task);
	
	/**
	 * The caller must hold the workers lock. The worker goes into freeIndex, then freeIndex moves
	 * to the next empty slot or the end. For example, slots [w,-,w,-] with freeIndex 1 put the new
	 * worker at 1 and move freeIndex to 3.
	 */
	private boolean spawnWorker() {
		boolean spawned = false;
		// Range check
		if(freeIndex < workers.length) {
			spawned = true;
			Worker t = new Worker(this, freeIndex, getWorkerPriority());
	        workers[freeIndex] = t;
	        for(;;) {
	        	++freeIndex;
	        	// Stop at the end of the slots or at an empty slot
	        	if(freeIndex >= workers.length || workers[freeIndex] == null)
	        		break;
	        } // end for
	        
	        t.start();
		}
		return spawned;
	}
	
	private boolean releaseWorker(int index) {
		boolean released = false;
		// Slot bookkeeping is guarded by the workers lock.
		synchronized (workers) {
			if(index < workers.length && workers[index] != null) {
				workers[index] = null;
				released = true;
				// Keeps freeIndex at the lowest known empty slot.
				freeIndex = Math.min(freeIndex, index);
				--busy;
				Logger.debug("  worker " + index + " turn FREE");
			}
		} // end synchronized workers
		
		return released;
	}
	
	public abstract int getMaxWorkers();
	public abstract boolean hasFreeSlot();
	public abstract QueueItem nextTask();

	/**
	 * Runs tasks of its queue (or of any queue when it has none) until there are no more.
	 */
	static class Worker extends Thread {
		private final WorkQueue queue;
		private final int index;
		/**
		 * Volatile so that cancel on another thread sees the current task.
		 */
		private volatile QueueItem task;

		Worker(WorkQueue queue, int index, int priority) {
			this.queue = queue;
			this.index = index;
			setPriority(priority);
		}

		QueueItem getTask() {
			return task;
		}

		@Override
		public void run() {
			try {
				// A worker with no queue pulls from TaskScheduler. The loop ends at the first
				// null.
				while((task = queue != null ? queue.nextTask() : TaskScheduler.nextTask()) != null)
					task.execute();
			} finally {
				// The finally block also runs when a task throws, so the slot and the global count
				// are always given back.
				if(queue != null)
					queue.releaseWorker(index);
				synchronized (TaskRegistry.class) {
					--TaskRegistry.workerCount;
				}
			}
		}
	}
	
} // end of class
