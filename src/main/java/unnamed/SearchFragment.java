package unnamed;

import android.annotation.SuppressLint;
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

/**
 * Search tab page: a search box on top, a "change keywords" button at the bottom and hot-word
 * bubbles between them.
 */
public class SearchFragment extends TabPagerAdapter
    implements android.view.View.OnClickListener, KeywordsListener
{

    private TextView changeKeyView;
    private EditText searchEdit;
    private HotWordLayout hotWordView;
    List keywords;
    private List historyList;
    /**
     * densityDpi, used by HotWordAdapter to pick how many words to show and how to draw them.
     */
    int screenDensity;

    public SearchFragment(MainActivity mainactivity, boolean flag)
    {
        super(mainactivity, flag);
        keywords = new LinkedList();
        screenDensity = activity.getResources().getDisplayMetrics().densityDpi;
        setTabVisibility(8);
    }

    @Override
    public boolean prepareData(int i, View view)
    {
    	historyList = CacheManager.getInstance(activity).getKeywords();
        // An empty or missing history leaves the previous keywords in place instead of clearing
        // them.
        if(historyList != null && historyList.size() > 0)
        {
            keywords.clear();
            for(Iterator itfoldeitem = historyList.iterator(); itfoldeitem.hasNext();)
            {
            	FolderItem item=(FolderItem)itfoldeitem.next();
            	keywords.add(item.getName());
            }
        }
        return true;
    }

    @Override
    @SuppressLint("NewApi")
    public View createView(int i)
    {
        setTabVisibility(View.GONE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_layout, null);
        searchEdit = (EditText)view.findViewById(R.id.search_edit);
        searchEdit.setOnClickListener(this);
        // The touch listener opens the search screen on finger-up, so the box here never takes
        // typed input.
        searchEdit.setOnTouchListener(new SearchTouchListener(this));
        RelativeLayout relativelayout = new RelativeLayout(getActivity());
        relativelayout.setBackgroundColor(-1);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-1, -2);
        layoutparams.addRule(10);
        // Ids 1, 2 and 3 are referenced by the relative-layout rules below, so they must stay
        // distinct.
        view.setId(1);
        view.setLayoutParams(layoutparams);
        relativelayout.addView(view);
        changeKeyView = new TextView(activity);
        changeKeyView.setText(R.string.search_change_key);
        changeKeyView.setOnClickListener(this);
        changeKeyView.setId(2);
        // Unit 0 is pixels, matching the pixel dimension read from resources.
        changeKeyView.setTextSize(0, activity.getLocalizedDimension(R.dimen.text_size_24_pt));
        changeKeyView.setTextColor(activity.getLocalizedColorStateList(R.color.text_color_selector));
        changeKeyView.setPadding(activity.dpToPx(15F), activity.dpToPx(5F), activity.dpToPx(15F), activity.dpToPx(5F));
        changeKeyView.setGravity(17);
        RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(-2, -2);
        layoutparams1.addRule(12);
        layoutparams1.addRule(14);
        layoutparams1.bottomMargin = activity.dpToPx(25F);
        changeKeyView.setLayoutParams(layoutparams1);
        relativelayout.addView(changeKeyView);
        // With no keywords there is nothing to shuffle, so the change button is hidden (8 is
        // GONE).
        if(keywords == null || keywords.size() < 1)
            changeKeyView.setVisibility(8);
        hotWordView = new HotWordLayout(getActivity());
        hotWordView.setId(3);
        hotWordView.setPaddings(10, 10, 10, 10);
        hotWordView.setSpacing(3, 4);
        hotWordView.setAdapter(new HotWordAdapter(this));
        hotWordView.setAlignment(0, true);
        hotWordView.setBackgroundColor(-1);
        RelativeLayout.LayoutParams layoutparams2 = new RelativeLayout.LayoutParams(-1, -2);
        // The word area sits below the search bar (id 1) and above the change button (id 2),
        // filling the space between.
        layoutparams2.addRule(3, 1);
        layoutparams2.addRule(2, 2);
        hotWordView.setLayoutParams(layoutparams2);
        relativelayout.addView(hotWordView);
        return relativelayout;
    }

    @Override
    public void onPageChanged(int i)
    {
    }

    @Override
    public void onClick(View view)
    {
    	// The search box shares this listener, so the id check keeps taps on it from refreshing
    	// the words.
    	if(view.getId()==changeKeyView.getId())
    		hotWordView.refresh();
    }

    @Override
    public void onKeywordsChanged(List list)
    {
        // As in prepareData, an empty update keeps the current keywords.
        if(list != null && list.size() > 0)
        {
            keywords.clear();
            for(Iterator itfolderitem = list.iterator(); itfolderitem.hasNext();)
            {
            	FolderItem item=(FolderItem)itfolderitem.next();
            	keywords.add(item.getName());
            }
        }
    }

    @Override
    public void onFocus()
    {
    }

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
    public CharSequence getPageTitle(int i)
    {
        return "";
    }
}
