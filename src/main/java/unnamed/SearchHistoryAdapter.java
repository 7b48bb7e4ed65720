/*
 * List adapter and item-click handler for the search history in SearchResultActivity. Each
 * FolderItem in items becomes one row showing its name with a divider below it, and tapping a row
 * runs a search for that name. The list is stored as given, without a copy.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.SearchResultActivity;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter
    implements android.widget.AdapterView.OnItemClickListener
{

    final SearchResultActivity activity;
    private List items;

    public SearchHistoryAdapter(SearchResultActivity searchresultactivity, List list)
    {
        super();
        activity = searchresultactivity;
        items = list;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        RelativeLayout layout;
        View divider;
        TextView textView;
        // A recycled RelativeLayout is taken to be one of these rows, and its text and divider are
        // found again by ids 3 and 5.
        if(view instanceof RelativeLayout)
        {
        layout=(RelativeLayout)view;
        textView=(TextView)layout.findViewById(3);
        divider=layout.findViewById(5);
        }
        else
        {
        // New rows use the application context and get 13dp padding on the left, top and right;
        // the bottom gap comes from the divider's margin.
        layout= new RelativeLayout(activity.getApplicationContext());
        layout.setBackgroundResource(R.drawable.bg_sel_list_item);
        layout.setPadding(activity.dpToPx(13F), activity.dpToPx(13F), activity.dpToPx(13F), 0);
        textView=new TextView(activity.getApplicationContext());
        textView.setDuplicateParentStateEnabled(true);
        textView.setId(3);
        textView.setTextSize(0, activity.getLocalizedDimension(R.dimen.text_size_20_pt));
        textView.setTextColor(-10855846);
        textView.setLines(1);
        divider=new View(activity.getApplicationContext());
        divider.setId(5);
        divider.setBackgroundColor(activity.getLocalizedColor(R.color.divider_color));
        }
        textView.setText(((FolderItem)items.get(i)).getName());
        layout.setTag(getItem(i));
        // Every call removes the children and adds them back with fresh params, so recycled and
        // new rows end up with the same layout.
        layout.removeAllViews();
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 15 is CENTER_VERTICAL and -2 is WRAP_CONTENT.
        layoutparams.addRule(15);
        textView.setLayoutParams(layoutparams);
        layout.addView(textView);
        // Full width (-1, MATCH_PARENT), 1 pixel high, placed BELOW (rule 3) the text with id 3,
        // with a 13dp gap.
        RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(-1, 1);
        layoutparams1.addRule(3, 3);
        layoutparams1.topMargin = activity.dpToPx(13F);
        divider.setLayoutParams(layoutparams1);
        layout.addView(divider);
        return layout;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Hiding the keyboard is posted and runs later. The remaining steps run at once, in this
        // order: hide the history, store the word, show it with the cursor at the end, then
        // search.
        activity.post(new SoftInputRunnable(this));
        SearchResultActivity.showHistory(activity, false);
        FolderItem item = (FolderItem)items.get(i);
        SearchResultActivity.setSearchWord(activity, item.getName());
        SearchResultActivity.getSearchEdit(activity).setText(SearchResultActivity.getSearchWord(activity));
        SearchResultActivity.getSearchEdit(activity).setSelection(SearchResultActivity.getSearchEdit(activity).length());
        SearchResultActivity.executeSearch(activity, item);
    }
}
