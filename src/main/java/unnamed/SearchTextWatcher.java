/*
 * Text watcher on the search box that keeps the clear image in step with the box's content; only
 * afterTextChanged does anything.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.aldevio.ui.SearchResultActivity;

public class SearchTextWatcher
    implements TextWatcher
{

    final SearchResultActivity activity;

    public SearchTextWatcher(SearchResultActivity searchresultactivity)
    {
        activity = searchresultactivity;
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // The length is read from the search box itself, not from the editable passed in. An empty
        // box gives 8 (GONE), and anything else gives 0 (VISIBLE).
        if (SearchResultActivity.getSearchEdit(activity).length() == 0)
            SearchResultActivity.getClearImage(activity).setVisibility(8);
        else
            SearchResultActivity.getClearImage(activity).setVisibility(0);
    }
}
