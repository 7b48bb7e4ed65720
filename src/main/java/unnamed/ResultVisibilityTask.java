package unnamed;

import com.aldevio.ui.SearchResultActivity;

/**
 * Shows (0, VISIBLE) or hides (8, GONE) the search history on the UI thread.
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
        SearchResultActivity.getHistoryLayout(activity).setVisibility(visible ? 0 : 8);
    }
}
