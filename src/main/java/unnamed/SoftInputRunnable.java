/*
 * Posted by SearchHistoryAdapter.onItemClick, it reaches the window through the adapter's activity
 * field, so the keyboard hides after the click's other steps.
 */
package unnamed;

import android.view.WindowManager;

/**
 * Hides the soft keyboard.
 */
class SoftInputRunnable
    implements Runnable
{

    final SearchHistoryAdapter adapter;

    SoftInputRunnable(SearchHistoryAdapter searchhistoryadapter)
    {
        adapter = searchhistoryadapter;
    }

    @Override
    public void run()
    {
        adapter.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
