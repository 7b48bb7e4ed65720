package unnamed;

import com.aldevio.app.BBSApplication;

/**
 * Starts the native watcher install through the global application instance rather than the stored
 * field.
 */
public class ApplicationWarmupRunnable implements Runnable {

	final BBSApplication application;
	
	public ApplicationWarmupRunnable(BBSApplication application) {
		this.application = application;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		NativeWatcherLauncher.getInstance(BBSApplication.getInstance()).installAndLaunch();
	}
}
