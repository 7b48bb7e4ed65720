/*
 * When a message is sent, flags the chat for refresh, removes that message from the shared list
 * and posts MessagesChangedRunnable.
 */
package unnamed;

import com.aldevio.ui.ChatActivity;

public class MessageSentCallback implements OnMessageSentListener {
	final ChatActivity activity;
   public MessageSentCallback(ChatActivity activity) {
	   this.activity = activity;
	}
   @Override
	public void onMessageSent(MessageInfo info) {
		ChatActivity.setNeedRefresh( activity,true );
		// Locks the list object, the same lock that SendMessageRunnable holds while it adds a
		// reply.
		synchronized ( ChatActivity.getMessages( activity ) ) {
			ChatActivity.getMessages( activity ).remove( info );
			activity.post(  new MessagesChangedRunnable(this) );
		}
	}
}
