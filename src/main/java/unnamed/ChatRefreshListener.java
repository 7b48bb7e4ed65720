/*
 * Starts a chat refresh when the user pulls. Without network it posts an error report that runs
 * after 1000 ms; otherwise it loads more messages through TaskQueue.
 */
package unnamed;

import com.aldevio.app.BBSApplication;
import com.aldevio.ui.ChatActivity;

public class ChatRefreshListener implements OnRefreshListener {
	final ChatActivity activity;
	public ChatRefreshListener(ChatActivity activity) {
		this.activity = activity;
	}
	
   @Override
	public void onRefresh(PullToRefreshLayout2 refreshView) {
		if (BBSApplication.isNetworkUnavailable())
			activity.postDelayed(new ChatRefreshErrorRunnable(this, refreshView), 1000L);
		else
			TaskQueue.execute(new LoadMoreRunnable2(this, refreshView));
	}
}
