package unnamed;

import com.aldevio.ui.ChatActivity;

public class SendMessageRunnable implements Runnable {
	final ChatActivity activity;
	public SendMessageRunnable(ChatActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void run() {
		// The tag of the first message is sent with the reply; the tag stays "" when no messages
		// exist.
		String lastTag = "";
		if ((ChatActivity.getMessages( activity ) != null ) && (ChatActivity.getMessages( activity ).size() > 0)) {
			lastTag = ((MessageInfo)ChatActivity.getMessages(activity).get(0)).getContactTag();
		}
		// Shows the loading state; every failure path below calls loadMessages again with true.
		ChatActivity.loadMessages( activity,false  );
		ReplyMessageRequest request = new ReplyMessageRequest( activity   );
		request.setInput( ChatActivity.getUsername(activity), ChatActivity.getUserId(activity), lastTag, ChatActivity.getReplyInput(activity).getText().toString());
		request.setPath("");
		MessageRecord replyRecord = new MessageRecord();
		request.setOutput(replyRecord);
		// Any status other than 200 ends the send here without a toast.
		if (request.execute() != 200 ){
			ChatActivity.loadMessages( activity,true  );
			 return;
		}
		if ( replyRecord.isActive() != false ) {
			ChatActivity.setNeedRefresh( activity,true );
			synchronized ( ChatActivity.getMessages( activity) ) {
				// On success, a local copy of the reply is appended under the list lock, so the
				// chat shows it without reloading.
				MessageInfo info = new MessageInfo();
				info.setUserName( ChatActivity.getUsername(activity));
				info.setUserId( ChatActivity.getUserId(activity));
				info.setUserIconUrl( ChatActivity.getIconUrl(activity));
				info.setContactTag( replyRecord.getIconUrl() );
				info.setContactDate( replyRecord.getDetail() );
				info.setContactContent( ChatActivity.getReplyInput(activity).getText().toString() );
				info.setContactType(1);
				info.setMessageRead(2);
				ChatActivity.getMessages( activity ).add( info );
				activity.post(new SendDoneRunnable(this));
			}
		}else{
			ChatActivity.loadMessages( activity,true  );
		}
		
		// Shows the server's message for both success and rejection.
		activity.showToast( replyRecord.getTitle(), 0);
		
	}
}
