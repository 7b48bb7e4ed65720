/*
 * Runnable that writes a loading tip into the page's tip text view and makes it visible. Empty
 * text or a missing view leaves everything unchanged.
 */
package unnamed;

import android.view.View;

class SetTipTextTask implements Runnable {
	final LoadingPageView page;
	final String text;

	SetTipTextTask(LoadingPageView page, String text) {
		super();
		this.page = page;
		this.text = text;
	}

	/**
	 * Set text.
	 * */

	@Override
	public void run() {
		if (!StringUtils.isEmpty(text) && page.mLoadingTipsTextView != null) {
			page.mLoadingTipsTextView.setText(text);
			page.mLoadingTipsTextView.setVisibility(View.VISIBLE);
		}
	}
	
}
