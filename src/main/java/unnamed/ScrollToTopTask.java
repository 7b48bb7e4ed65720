/*
 * Runnable that selects the first row of the result list; SearchHistoryTask posts it 50 ms after
 * loading new results.
 */
package unnamed;

import com.aldevio.ui.SearchResultActivity;

class ScrollToTopTask
    implements Runnable
{

    final SearchHistoryTask owner;

    ScrollToTopTask(SearchHistoryTask searchhistorytask)
    {
        owner = searchhistorytask;
    }

    @Override
    public void run()
    {
        SearchResultActivity.getResultList(owner.activity).setSelection(0);
    }
}
