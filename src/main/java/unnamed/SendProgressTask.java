package unnamed;

import com.aldevio.ui.SendMessageActivity;

/**
 * Enables or disables the send item (10) of the action bar on the UI thread.
 */
public class SendProgressTask
    implements Runnable
{

    final SendMessageActivity activity;
    final boolean show;

    public SendProgressTask(SendMessageActivity sendmessageactivity, boolean flag)
    {
        activity = sendmessageactivity;
        show = flag;
    }

    @Override
    public void run()
    {
        if (show)
        {
            // A missing progress view is skipped in both branches.
            if (activity.actionBar != null)
                activity.actionBar.setItemEnabled(10, true);
        }
        else
        if (activity.actionBar != null)
        {
            activity.actionBar.setItemEnabled(10, false);
            return;
        }
    }
}
