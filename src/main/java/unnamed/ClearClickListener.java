/*
 * Click listener for a clear control. It empties the search box of its SearchResultActivity and
 * then asks that activity to refresh its search history, in that order.
 */
package unnamed;

import android.view.View;

import com.aldevio.ui.SearchResultActivity;

public class ClearClickListener
    implements android.view.View.OnClickListener
{

    final SearchResultActivity activity;

    public ClearClickListener(SearchResultActivity searchresultactivity)
    {
        activity = searchresultactivity;
    }

    @Override
    public void onClick(View view)
    {
        SearchResultActivity.getSearchEdit(activity).setText("");
        SearchResultActivity.refreshHistoryOf(activity);
    }
}
