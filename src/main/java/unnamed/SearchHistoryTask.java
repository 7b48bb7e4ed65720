/*
 * Runnable that searches for one FolderItem and then updates the result screen according to the
 * status that runSearch returns.
 */
package unnamed;

import com.aldevio.ui.SearchResultActivity;

public class SearchHistoryTask
    implements Runnable
{

    final SearchResultActivity activity;
    final FolderItem result;

    public SearchHistoryTask(SearchResultActivity searchresultactivity, FolderItem folderitem)
    {
        activity = searchresultactivity;
        result = folderitem;
    }

    @Override
    public void run()
    {
        int i = SearchResultActivity.runSearch(activity, result);
        // On 200 the adapter gets the keyword, the items and a page limit equal to the loader's
        // count. The list scrolls to the top 50 ms later, and the result header replaces the
        // loading and no-content views.
        if (i == 200)
        {
            SearchResultActivity.getResultAdapter(activity).setKeyword(result);
            SearchResultActivity.getResultAdapter(activity).setData(SearchResultActivity.getResultItems(activity));
            SearchResultActivity.getResultAdapter(activity).setPageLimit(SearchResultActivity.getSearchLoader(activity).getCount());
            activity.postDelayed(new ScrollToTopTask(this), 50L);
            activity.setNoContentVisible(false);
            SearchResultActivity.showResultHeader(activity, true);
            SearchResultActivity.showLoading(activity, false);
        } else
        if (i == 204 || SearchResultActivity.getResultItems(activity) == null || SearchResultActivity.getResultItems(activity).size() == 0)
        {
            SearchResultActivity.showLoading(activity, false);
            SearchResultActivity.showHistory(activity, false);
            SearchResultActivity.showResultHeader(activity, false);
            activity.setNoContentVisible(true);
        }
    }
}
