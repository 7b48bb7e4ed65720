/*
 * Runnable that sends one message built from the activity's receiver and content fields, using the
 * sender id as the request path.
 */
package unnamed;

import com.aldevio.ui.SendMessageActivity;

public class SendMessageTask
    implements Runnable
{

    final SendMessageActivity activity;

    public SendMessageTask(SendMessageActivity sendmessageactivity)
    {
        activity = sendmessageactivity;
    }

    @Override
    public void run()
    {
        // The sending flag is set to false before the request and back to true after it, whether
        // the request succeeds or fails.
        SendMessageActivity.setSendingOf(activity, false);
        SendMsgRequest sendmsgrequest = new SendMsgRequest(activity);
        sendmsgrequest.setInput(SendMessageActivity.getReceiverEdit(activity).getText().toString(), SendMessageActivity.getContentEdit(activity).getText().toString());
        sendmsgrequest.setPath(SendMessageActivity.getSenderId(activity));
        MessageRecord messagerecord = new MessageRecord();
        sendmsgrequest.setOutput(messagerecord);
        if (sendmsgrequest.execute() == 200)
        {
            // Only an active record closes the screen through SendMessageFinisher, but on status
            // 200 the record's title is shown as a toast either way.
            if (messagerecord.isActive())
                activity.post(new SendMessageFinisher(this));
            activity.showToast(messagerecord.getTitle(), 0);
        }
        SendMessageActivity.setSendingOf(activity, true);
    }
}
