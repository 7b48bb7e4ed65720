package unnamed;

import com.aldevio.app.BBSApplication;

/**
 * Task bound to the application. It accepts no params, produces null, and does nothing with
 * results.
 */
public class AppBackgroundTask extends BaseTask {
	final BBSApplication application;

	public AppBackgroundTask(BBSApplication application) {
		this.application = application;
	}

	@Override
	protected boolean accepts(Object... params) {
		return false;
	}

	@Override
	protected Object runInBackground() {
		return null;
	}

	@Override
	protected void process(Object result) {
	}

	@Override
	protected void processAll(Object... results) {

	}

}
