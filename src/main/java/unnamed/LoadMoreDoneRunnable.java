/*
 * Finishes a load-more pass on the thread it is posted to. It ends the pull-to-refresh state, then
 * shows either the message list or the empty page, depending on setupLayout.
 */
package unnamed;

import com.aldevio.ui.ChatActivity;

class LoadMoreDoneRunnable implements Runnable
{
	final LoadMoreRunnable2 outer;
	LoadMoreDoneRunnable(LoadMoreRunnable2 outer)
  {
		this.outer = outer;
  }

  @Override
  public void run()
  {
    outer.refresher.onRefreshComplete();
    // Both branches skip the page work while the message page does not exist yet, but
    // onRefreshComplete above always runs.
    if (outer.outer.activity.setupLayout()){
    	if(ChatActivity.getMessagePage(outer.outer.activity) != null){
       ChatActivity.getMessagePage(outer.outer.activity).showContent();
       ChatActivity.getMessageAdapter(outer.outer.activity).updateMessages(ChatActivity.getMessages(outer.outer.activity));
    	}
    }else
    	if(ChatActivity.getMessagePage(outer.outer.activity) != null){
    ChatActivity.getMessagePage(outer.outer.activity).showNoContent();
    	}
  }
}
