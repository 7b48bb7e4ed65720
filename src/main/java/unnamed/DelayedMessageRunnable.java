package unnamed;

import android.view.View;

/**
 * Takes an auto-dismissed message out of the dialog body once it has been shown for a moment.
 */
class DelayedMessageRunnable implements Runnable {
	final DialogContentView contentView;
	final View messageView;

	DelayedMessageRunnable(DialogContentView contentView, View messageView) {
		this.contentView = contentView;
		this.messageView = messageView;
	}

	@Override
	public void run() {
		// A message replaced by later content is left alone.
		if (contentView.getContentView() == messageView) {
			// Hidden, not removed, so the view stays in the hierarchy.
			messageView.setVisibility(View.GONE);
		}
	}
}
