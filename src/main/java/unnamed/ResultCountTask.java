/*
 * Runnable that updates the search result header according to the flag fixed at construction.
 */
package unnamed;

import android.text.Html;

import com.aldevio.ui.SearchResultActivity;

import java.util.List;

public class ResultCountTask
    implements Runnable
{

    final SearchResultActivity activity;
    final boolean hasResults;

    public ResultCountTask(SearchResultActivity searchresultactivity, boolean flag)
    {
        activity = searchresultactivity;
        hasResults = flag;
    }

    @Override
    public void run()
    {
        if (hasResults)
        {
            // The count comes from the search loader. It is placed into a fixed HTML template with
            // a coloured font and rendered by Html.fromHtml.
            SearchResultActivity.getResultCountText(activity).setText(Html.fromHtml(String.format("\u5171\u641C\u5230<font color=\"#ff5252\">%s</font>\u6761\u7ED3\u679C", new Object[] {
                Integer.valueOf(SearchResultActivity.getSearchLoader(activity).getCount())
            })));
        } else
        {
            // With no results, the adapter is emptied by passing it null data, if the adapter
            // already exists.
            if (SearchResultActivity.getResultAdapter(activity) != null)
                SearchResultActivity.getResultAdapter(activity).setData((List) null);
            SearchResultActivity.getResultCountText(activity).setVisibility(8);
        }
        // These two lines set the final state for both branches: the count text and the header are
        // 0 (VISIBLE) with results and 8 (GONE) without.
        SearchResultActivity.getResultCountText(activity).setVisibility(hasResults ? 0 : 8);
        SearchResultActivity.getResultHeaderLayout(activity).setVisibility(hasResults ? 0 : 8);
    }
}
