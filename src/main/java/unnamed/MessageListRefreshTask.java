/*
 * Refreshes the message list after a removal. If setupLayout returns false, the list layout shows
 * its no-content view; otherwise it shows content and rebinds the adapter to the activity's
 * messages. A null layout skips both.
 */
package unnamed;

import com.aldevio.ui.MessageListActivity;

class MessageListRefreshTask implements Runnable {

	final MessageListRemoveListener listener;

	MessageListRefreshTask(MessageListRemoveListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (!listener.activity.setupLayout()) {
			if (MessageListActivity.getListLayout(listener.activity) != null) {
				MessageListActivity.getListLayout(listener.activity).showNoContent();
			}
		} else if (MessageListActivity.getListLayout(listener.activity) != null) {
			MessageListActivity.getListLayout(listener.activity).showContent();
			MessageListActivity.getAdapter(listener.activity).setData(MessageListActivity.getMessages(listener.activity));
		}
	}

}
