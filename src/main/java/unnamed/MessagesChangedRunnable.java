package unnamed;

import com.aldevio.ui.ChatActivity;

/**
 * Redraws the chat screen after its messages changed, choosing between the list and the empty
 * view.
 */
class MessagesChangedRunnable implements Runnable
{
	final MessageSentCallback outer; 
	MessagesChangedRunnable(MessageSentCallback outer )
  {
    this.outer = outer;
  }

	/**
	 * Same content/empty switch as after loading more; null message page means nothing is updated.
	 */
	@Override
	public void run(){
	    // True means there are messages to show, and false means the empty view; either way a null
	    // page is left alone.
	    if (outer.activity.setupLayout()){
	    	if( ChatActivity.getMessagePage( outer.activity ) != null){
	       ChatActivity.getMessagePage( outer.activity ).showContent();
	       ChatActivity.getMessageAdapter( outer.activity ).updateMessages( ChatActivity.getMessages( outer.activity) );
	    	}
	  }else
	    	if(ChatActivity.getMessagePage( outer.activity) != null){
	  ChatActivity.getMessagePage( outer.activity) .showNoContent();
	    	}
	}
}
