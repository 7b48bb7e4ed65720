package unnamed;

import com.aldevio.ui.SearchResultActivity;

/**
 * Hides the soft keyboard; mode 2 is SOFT_INPUT_STATE_HIDDEN.
 */
public class SoftInputTask
    implements Runnable
{

    final SearchResultActivity activity;

    public SoftInputTask(SearchResultActivity searchresultactivity)
    {
        activity = searchresultactivity;
    }

    @Override
    public void run()
    {
        activity.getWindow().setSoftInputMode(2);
    }
}
