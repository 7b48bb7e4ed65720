/*
 * Enables the chat's reply button while the input holds text and disables it when the input is
 * empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.aldevio.ui.ChatActivity;

public class InputTextWatcher implements TextWatcher {
	final ChatActivity activity;
	private InputTextWatcher(ChatActivity activity) {
		this.activity = activity;
	}

	public InputTextWatcher(ChatActivity activity, ChatMessagesPage controller) {
		this(activity);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Checked after every edit. Typing "a" enables the button, and deleting it again disables
		// it.
		if (s.length() == 0){
			ChatActivity.getReplyButton( activity).setEnabled(false);
		}else{
			ChatActivity.getReplyButton( activity).setEnabled(true);
		}
	}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
