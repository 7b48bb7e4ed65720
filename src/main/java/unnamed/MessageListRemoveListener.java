/*
 * Removes a message from the activity's message list while holding that list's lock. It then posts
 * a MessageListRefreshTask to redraw the list.
 */
package unnamed;

import com.aldevio.ui.MessageListActivity;

public class MessageListRemoveListener implements MessageRemoveCallback {

	final MessageListActivity activity;

	public MessageListRemoveListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRemoved(MessageInfo message) {
		synchronized (MessageListActivity.getMessages(activity)) {
			MessageListActivity.getMessages(activity).remove(message);
			activity.post(new MessageListRefreshTask(this));
		}
	}

}
