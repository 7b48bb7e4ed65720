package unnamed;

import com.aldevio.ui.ChatActivity;

class ScrollToBottomRunnable implements Runnable
{
	final MessageSentCallback outer; 
	ScrollToBottomRunnable(MessageSentCallback outer )
  {
    this.outer = outer;
  }

	/**
	 * Same content/empty switch as after loading more; null bottom bar means nothing is updated.
	 */
	@Override
	public void run(){
	    if (outer.activity.setupLayout()){
	    	if( ChatActivity.getBottomBar( outer.activity ) != null){
	       ChatActivity.getBottomBar( outer.activity ).showContent();
	       ChatActivity.getMessageAdapter( outer.activity ).updateMessages( ChatActivity.getMessages( outer.activity) );
	    	}
	  }else
	    	if(ChatActivity.getBottomBar( outer.activity) != null){
	  ChatActivity.getBottomBar( outer.activity) .showNoContent();
	    	}
	}
}
