package unnamed;

import com.aldevio.app.BBSApplication;

/**
 * Shows a toast from the application with the given message and duration when posted, for example
 * to the main thread.
 */
public class ApplicationMessageRunnable implements Runnable {

	final BBSApplication application;
	final CharSequence message;
	final int duration;
	
	public ApplicationMessageRunnable(BBSApplication application, CharSequence message, int duration) {
		this.application = application;
		this.message = message;
		this.duration = duration;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		BBSApplication.accessShowToastNow(application, message, duration);
	}
}
