/*
 * Offline-view retry handler: a click calls the page's load() again.
 */
package unnamed;

import android.view.View;

class RetryClickListener implements View.OnClickListener{
	final LoadingPageView page;

	RetryClickListener(LoadingPageView page) {
		super();
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.load();
	}
}
