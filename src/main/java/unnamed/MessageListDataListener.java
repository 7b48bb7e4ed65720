/*
 * Puts the first result value of a request into MessageListActivity's adapter. It does nothing
 * when the result is null, the adapter is missing or no values came back.
 */
package unnamed;

import com.aldevio.ui.MessageListActivity;

import java.util.List;

public class MessageListDataListener implements RequestListener {

	@Override
	public void onStart() {
	}

	@Override
	public void onResult(int statusCode, Object... result) {
		if (result == null) {

		} else if (MessageListActivity.getAdapter(activity) == null) {

		} else if (result.length >= 1) {
			MessageListActivity.getAdapter(activity).setData((List) result[0]);
		}
	}

	public MessageListDataListener(MessageListActivity activity) {
		this.activity = activity;
	}

	final MessageListActivity activity;
}
