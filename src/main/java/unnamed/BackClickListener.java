/*
 * Click listener that hands every tap to its SearchResultActivity by calling setupLayout; it holds
 * no state besides that activity.
 */
package unnamed;

import android.view.View;

import com.aldevio.ui.SearchResultActivity;

public class BackClickListener
    implements android.view.View.OnClickListener
{

    final SearchResultActivity activity;

    public BackClickListener(SearchResultActivity searchresultactivity)
    {
        activity = searchresultactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.setupLayout();
    }
}
