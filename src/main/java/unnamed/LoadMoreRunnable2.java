/*
 * Background step of a chat refresh. It fetches the next 20 messages after those already held,
 * then posts LoadMoreDoneRunnable to the activity.
 */
package unnamed;

import com.aldevio.ui.ChatActivity;

class LoadMoreRunnable2 implements Runnable
{
	final ChatRefreshListener outer;
	final PullToRefreshLayout2 refresher;
  LoadMoreRunnable2(ChatRefreshListener outer, PullToRefreshLayout2 refresher)
  {
    this.outer = outer;
    this.refresher = refresher;
  }

  @Override
  public void run() {
    // The offset is the current message count. With 40 messages loaded, it asks for 20 starting at
    // 40; with none, it starts at 0.
    outer.activity.fetchMessages( (ChatActivity.getMessages(outer.activity) == null) ? 0 : ChatActivity.getMessages(outer.activity).size(), 20);
    // Skips the follow-up when the activity is finishing.
    if ((outer.activity != null) && (!(outer.activity.isFinishing()))) {
      outer.activity.post(new LoadMoreDoneRunnable(this));
    }
  }
}
