/*
 * Holds the activity and a flag fixed at construction, so each instance applies only one outcome.
 * Hiding and then showing the history takes two separate tasks.
 */
package unnamed;

import android.view.View;

import com.aldevio.ui.SearchResultActivity;

/**
 * Shows or hides the search history on the UI thread.
 */
public class ResultVisibilityTask
    implements Runnable
{

    final SearchResultActivity activity;
    final boolean visible;

    public ResultVisibilityTask(SearchResultActivity searchresultactivity, boolean flag)
    {
        activity = searchresultactivity;
        visible = flag;
    }

    @Override
    public void run()
    {
        SearchResultActivity.getHistoryLayout(activity).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
