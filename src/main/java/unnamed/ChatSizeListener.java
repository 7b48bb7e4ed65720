/*
 * Forwards raw scroll deltas straight to the chat's message adapter, which handles them.
 */
package unnamed;

import com.aldevio.ui.ChatActivity;

public class ChatSizeListener implements OnRawTouchListener {
	final ChatActivity activity;
	public ChatSizeListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(float dx, float dy) {
		ChatActivity.getMessageAdapter( activity).handleScroll(dx, dy);
	}
}
