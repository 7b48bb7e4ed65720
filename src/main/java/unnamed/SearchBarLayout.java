package unnamed;

import android.view.View;

import com.aldevio.ui.SearchResultActivity;

/**
 * Action bar for the search screen whose right side is the search bar.
 */
public class SearchBarLayout extends ActionBarLayout
{

    final SearchResultActivity activity;

    public SearchBarLayout(SearchResultActivity searchresultactivity, BaseActivity2 baseactivity2)
    {
        super(baseactivity2);
        activity = searchresultactivity;
    }

    @Override
    public View createRightView()
    {
        // The bar is initialised before it is handed out so it arrives configured.
        // Runs inside the super constructor, before the field is set: the bar's context is the
        // same activity.
        SearchResultActivity.initSearchBarOf((SearchResultActivity) getContext());
        return SearchResultActivity.getSearchBarLayout((SearchResultActivity) getContext());
    }
}
