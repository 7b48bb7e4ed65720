/*
 * Search tab page that shows a search bar, a cloud of hot words and a button that redraws the
 * cloud. The keyword names come from CacheManager in prepareData and later from onKeywordsChanged.
 * HotWordAdapter reads them directly, together with screenDensity. Touching the search box opens
 * SearchResultActivity through SearchTouchListener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.MainActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SearchFragment extends TabPagerAdapter
    implements android.view.View.OnClickListener, KeywordsListener
{

    private TextView changeKeyView;
    private EditText searchEdit;
    private HotWordLayout hotWordView;
    /**
     * Package-visible so HotWordAdapter can draw from it; it holds keyword names only, not
     * FolderItems.
     */
    List keywords;
    private List historyList;
    /**
     * Read once at construction. HotWordAdapter compares it with 240 to choose how many words to
     * draw and how to style them.
     */
    int screenDensity;

    public SearchFragment(MainActivity mainActivity, boolean showTabs)
    {
        super(mainActivity, showTabs);
        keywords = new LinkedList();
        screenDensity = activity.getResources().getDisplayMetrics().densityDpi;
        setTabVisibility(View.GONE);
    }

    @Override
    public boolean prepareData(int position, View loadingView)
    {
    	historyList = CacheManager.getInstance(activity).getKeywords();
        // A null or empty list leaves the previous keywords in place instead of clearing them.
        if(historyList != null && historyList.size() > 0)
        {
            keywords.clear();
            for(Iterator iterator = historyList.iterator(); iterator.hasNext();)
            {
            	FolderItem item=(FolderItem)iterator.next();
            	keywords.add(item.getName());
            }
        }
        // Always reports success, whether or not any keywords were found.
        return true;
    }

    @Override
    @SuppressLint("NewApi")
    public View createView(int position)
    {
        setTabVisibility(View.GONE);
        // Inflated with a null parent, so its layout params are set explicitly below.
        View searchBar = LayoutInflater.from(getActivity()).inflate(R.layout.search_layout, null);
        searchEdit = (EditText)searchBar.findViewById(R.id.search_edit);
        searchEdit.setOnClickListener(this);
        searchEdit.setOnTouchListener(new SearchTouchListener(this));
        RelativeLayout rootLayout = new RelativeLayout(getActivity());
        rootLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams searchBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        searchBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The ids 1, 2 and 3 let the RelativeLayout rules refer to siblings. The hot-word layout
        // sits BELOW id 1 and ABOVE id 2, so it fills the space between the search bar and the
        // button.
        searchBar.setId(1);
        searchBar.setLayoutParams(searchBarParams);
        rootLayout.addView(searchBar);
        changeKeyView = new TextView(activity);
        changeKeyView.setText(R.string.search_change_key);
        changeKeyView.setOnClickListener(this);
        changeKeyView.setId(2);
        // Pixels, matching the pixel dimension read from resources.
        changeKeyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getLocalizedDimension(R.dimen.text_size_24_pt));
        changeKeyView.setTextColor(activity.getLocalizedColorStateList(R.color.text_color_selector));
        changeKeyView.setPadding(activity.dpToPx(15F), activity.dpToPx(5F), activity.dpToPx(15F), activity.dpToPx(5F));
        changeKeyView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams changeKeyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        changeKeyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        changeKeyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        changeKeyParams.bottomMargin = activity.dpToPx(25F);
        changeKeyView.setLayoutParams(changeKeyParams);
        rootLayout.addView(changeKeyView);
        // With no keywords there is nothing to shuffle, so the change button is hidden.
        if(keywords == null || keywords.size() < 1)
            changeKeyView.setVisibility(View.GONE);
        hotWordView = new HotWordLayout(getActivity());
        hotWordView.setId(3);
        hotWordView.setPaddings(10, 10, 10, 10);
        hotWordView.setSpacing(3, 4);
        // The adapter reads keywords and screenDensity from this fragment each time it counts.
        hotWordView.setAdapter(new HotWordAdapter(this));
        hotWordView.setAlignment(0, true);
        hotWordView.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams hotWordParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        hotWordParams.addRule(RelativeLayout.BELOW, 1);
        hotWordParams.addRule(RelativeLayout.ABOVE, 2);
        hotWordView.setLayoutParams(hotWordParams);
        rootLayout.addView(hotWordView);
        return rootLayout;
    }

    @Override
    public void onPageChanged(int position)
    {
    }

    @Override
    public void onClick(View view)
    {
    	// Only a click whose id matches the change button refreshes the hot-word cloud.
    	if(view.getId()==changeKeyView.getId())
    		hotWordView.refresh();
    }

    @Override
    public void onKeywordsChanged(List keywordItems)
    {
        // Follows the same rule as prepareData: a null or empty list keeps the current keywords.
        if(keywordItems != null && keywordItems.size() > 0)
        {
            keywords.clear();
            for(Iterator iterator = keywordItems.iterator(); iterator.hasNext();)
            {
            	FolderItem item=(FolderItem)iterator.next();
            	keywords.add(item.getName());
            }
        }
    }

    @Override
    public void onFocus()
    {
    }

    /**
     * Page index 0, span 1 and an empty title: the fragment takes a single untitled page.
     */
    @Override
    public int getPageIndex()
    {
        return 0;
    }

    @Override
    public int getPageSpan()
    {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return "";
    }
}
