package unnamed;

import com.aldevio.app.BBSApplication;

/**
 * Runs the wrapped task directly on the current thread. The application field is not used in run.
 */
public class ChainedRunnable implements Runnable {

	final BBSApplication application;
	final Runnable task;
	
	public ChainedRunnable(BBSApplication application, Runnable task) {
		this.application = application;
		this.task = task;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		task.run();
	}

}
