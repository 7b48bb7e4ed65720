/*
 * Runnable posted with a delay by LoadContentTask; when it runs, it hides the page's loading view.
 */
package unnamed;

import android.view.View;

class HideLoadingRunnable implements Runnable {
	final LoadContentTask task;

	HideLoadingRunnable(LoadContentTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		task.page.mLoadingView.setVisibility(View.GONE);
	}

}
