package unnamed;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.aldevio.ui.SearchResultActivity;

/**
 * Enter submits the search; Delete in an empty box goes back to history.
 */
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
        // 66 is KEYCODE_ENTER; acting only on key-down (0) submits once per press.
        if (66 == i && keyevent.getAction() == 0)
        {
            activity.onActionItemClick(view);
            return true;
        }
        // 67 is KEYCODE_DEL; on key-up (1) with an empty box the history list is shown again.
        if (67 == i && keyevent.getAction() == 1 && TextUtils.isEmpty(SearchResultActivity.getSearchEdit(activity).getText()))
        {
            SearchResultActivity.refreshHistoryOf(activity);
            return true;
        } else
        {
            return false;
        }
    }
}
