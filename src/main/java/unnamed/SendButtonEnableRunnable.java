package unnamed;

import com.aldevio.ui.ChatActivity;

public class SendButtonEnableRunnable implements Runnable {
	final ChatActivity activity;
	final boolean enabled;
	public SendButtonEnableRunnable(ChatActivity activity, boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
	}
  /**
   * Must run on the UI thread because it changes the reply button state.
   */
  @Override
  public void run() {
	  ChatActivity.getReplyButton( activity ).setEnabled(enabled);
  }
}
