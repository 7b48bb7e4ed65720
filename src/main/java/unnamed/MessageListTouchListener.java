/*
 * Passes raw scroll values from touch handling unchanged to the onScroll method of
 * MessageListActivity's adapter.
 */
package unnamed;

import com.aldevio.ui.MessageListActivity;

public class MessageListTouchListener implements OnRawTouchListener {

	final MessageListActivity activity;

	public MessageListTouchListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(float paramFloat1, float paramFloat2) {
		MessageListActivity.getAdapter(activity).onScroll(paramFloat1, paramFloat2);
	}

}
