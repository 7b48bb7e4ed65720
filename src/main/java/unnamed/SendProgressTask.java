package unnamed;

import com.aldevio.ui.SendMessageActivity;

/**
 * Turns the send progress indicator (state 10) on or off on the UI thread.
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
            if (activity.progressView != null)
                activity.progressView.setState(10, true);
        }
        else
        if (activity.progressView != null)
        {
            activity.progressView.setState(10, false);
            return;
        }
    }
}
