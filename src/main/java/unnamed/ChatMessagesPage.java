/*
 * Loading page for the chat. It fetches the first 20 messages from offset 0, asks the activity
 * through setupLayout whether there is content to show, and uses the activity's pull layout as its
 * content view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.aldevio.ui.ChatActivity;

public class ChatMessagesPage extends LoadingPageView {
	final ChatActivity activity;
	public ChatMessagesPage(ChatActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public boolean loadContent(View view) {
		return activity.fetchMessages(0, 20) != false;
	}

	@Override
	public View createContentView() {
		return activity.createPullLayout();
	}

	@Override
	public boolean hasContent() {
		return activity.setupLayout() != false;
	}

    @Override
    public void onRefresh(){
      // Redraws from the messages the activity already holds, without fetching anything.
      ChatActivity.getMessageAdapter(activity).updateMessages(ChatActivity.getMessages( activity ) );
    }
}
