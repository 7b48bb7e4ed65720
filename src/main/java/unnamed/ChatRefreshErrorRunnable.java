/*
 * Runs after a refresh attempt fails for lack of network. It shows the network error text as a
 * toast, then ends the pull-to-refresh state of the given layout.
 */
package unnamed;

import com.aldevio.R;

class ChatRefreshErrorRunnable implements Runnable
{
	final ChatRefreshListener outer;
	final PullToRefreshLayout2 refresher;
  ChatRefreshErrorRunnable(ChatRefreshListener outer, PullToRefreshLayout2 refresher)
  {
    this.outer = outer;
    this.refresher = refresher;
  }

  @Override
  public void run() {
    outer.activity.showToast(outer.activity.getLocalizedString(R.string.update_net_error_txt), 0);
    refresher.onRefreshComplete();
  }
}
