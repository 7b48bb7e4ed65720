/*
 * When the reply input gains focus, moves the chat list's selection to the position just after the
 * last message.
 */
package unnamed;

import android.view.View;

import com.aldevio.ui.ChatActivity;

public class InputFocusChangeListener implements View.OnFocusChangeListener {
	final ChatActivity activity;
	
	public InputFocusChangeListener(ChatActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if ((hasFocus != false) && (ChatActivity.getMessageList( activity ) != null)) {
			// With no message list held the position is 0; with 5 messages it is 5.
			ChatActivity.getMessageList( activity ).setSelection( (ChatActivity.getMessages( activity ) == null) ? 0 : ChatActivity.getMessages( activity ).size());
		}
	}
}
