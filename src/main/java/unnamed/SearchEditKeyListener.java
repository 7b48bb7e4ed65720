/*
 * Key listener on the search box. It submits on Enter and brings back the history list when Delete
 * leaves the box empty.
 */
package unnamed;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.aldevio.ui.SearchResultActivity;

public class SearchEditKeyListener
    implements android.view.View.OnKeyListener
{

    final SearchResultActivity activity;

    public SearchEditKeyListener(SearchResultActivity searchresultactivity)
    {
        activity = searchresultactivity;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyevent)
    {
        // Acting only on key-down submits once per press.
        if (i == KeyEvent.KEYCODE_ENTER && keyevent.getAction() == KeyEvent.ACTION_DOWN)
        {
            activity.onActionItemClick(view);
            // Returning true consumes the event, so the edit box does not handle it as well.
            return true;
        }
        // On key-up with an empty box the history list is shown again.
        if (i == KeyEvent.KEYCODE_DEL && keyevent.getAction() == KeyEvent.ACTION_UP && TextUtils.isEmpty(SearchResultActivity.getSearchEdit(activity).getText()))
        {
            // For example, with "a" in the box, the Delete key-down removes the letter because
            // that event returns false. The key-up then finds the box empty and refreshes the
            // history.
            SearchResultActivity.refreshHistoryOf(activity);
            return true;
        } else
        {
            return false;
        }
    }
}
