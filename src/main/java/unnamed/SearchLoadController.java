/*
 * Pull-to-refresh layout for the search results. It only changes when pulling up to load more is
 * allowed: the result adapter must report more pages and no load already in progress.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.aldevio.ui.SearchResultActivity;

public class SearchLoadController extends PullToRefreshLayout
{

    final SearchResultActivity activity;

    public SearchLoadController(SearchResultActivity searchresultactivity, Context context, View view, ListView listview)
    {
        super(context, view, listview);
        activity = searchresultactivity;
    }

    @Override
    public boolean canPullUp()
    {
        return SearchResultActivity.getResultAdapter(activity).hasMore() && !SearchResultActivity.getResultAdapter(activity).isLoading();
    }
}
