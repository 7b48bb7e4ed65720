/*
 * Has the same effect as SoftInputRunnable, but holds its SearchResultActivity directly instead of
 * reaching it through an adapter.
 */
package unnamed;

import android.view.WindowManager;

import com.aldevio.ui.SearchResultActivity;

/**
 * Hides the soft keyboard.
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
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
