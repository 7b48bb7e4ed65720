package unnamed;

import com.aldevio.ui.ChatActivity;

class SendDoneRunnable implements Runnable{
	final SendMessageRunnable outer;
	SendDoneRunnable(SendMessageRunnable outer)
  {
    this.outer = outer;
  }

  @Override
  public void run()
  {
    ChatActivity.getMessagePage( outer.activity ).showContent();
    ChatActivity.getMessageAdapter( outer.activity ).updateMessages( ChatActivity.getMessages( outer.activity ));
    // Selecting one past the end scrolls the list to its bottom, then the input is cleared.
    ChatActivity.getMessageList( outer.activity ).setSelection( ChatActivity.getMessages( outer.activity ).size()+1 );
    ChatActivity.getReplyInput( outer.activity ).setText("");
  }
}
