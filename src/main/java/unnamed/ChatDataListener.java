/*
 * Feeds the message list delivered by a finished request into the chat adapter.
 */
package unnamed;

import com.aldevio.ui.ChatActivity;

import java.util.List;

public class ChatDataListener implements RequestListener {
	final ChatActivity activity;
	public ChatDataListener(ChatActivity activity) {
		super();
		this.activity = activity;
	}
@Override
public void onStart(){}

  @Override
  public void onResult(int requestMethodId, Object... objects) {
    // Results with no objects, or results that arrive before the adapter exists, are dropped.
    // objects[0] must be a List, or the cast throws.
    if ((objects != null) && (ChatActivity.getMessageAdapter(activity) != null) && (objects.length >= 1))
      ChatActivity.getMessageAdapter(activity).updateMessages((List)objects[0]);
  }
}
