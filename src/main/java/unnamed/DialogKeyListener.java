/*
 * Key listener for the loading dialog that stops the current search task when a key reaches the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.aldevio.ui.SearchResultActivity;

public class DialogKeyListener
    implements android.content.DialogInterface.OnKeyListener
{

    final SearchResultActivity activity;

    public DialogKeyListener(SearchResultActivity searchresultactivity)
    {
        activity = searchresultactivity;
    }

    @Override
    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        // Runs for every key event, down and up alike. The task is cancelled and then set to null,
        // so a later event finds no task and does not cancel it again.
        SearchResultActivity.getLoadingDialog(activity).hide();
        if (SearchResultActivity.getCurrentTask(activity) != null)
        {
            SearchResultActivity.getCurrentTask(activity).cancel();
            SearchResultActivity.setCurrentTask(activity, null);
        }
        // Returning false leaves the event unconsumed, so the dialog still handles the key itself.
        return false;
    }
}
