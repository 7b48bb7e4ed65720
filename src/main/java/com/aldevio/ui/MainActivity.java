/*
 * Hosts the four bottom-navigation pages in one activity: createContentView stacks them, all
 * initially invisible, in a FrameLayout above a NavigationBar, and switchTab moves between them by
 * calling onPrevPage on the old page and onNextPage on the new one. Incoming intents, both at
 * creation and through onNewIntent, choose the tab through handleIntent and can start a child
 * activity afterwards. A static instance lets other code reach the running screen. The back key
 * returns to tab 0 first and exits on a second press within 3 seconds, and update-check results
 * set pendingRefresh and refresh the navigation adapter.
 */
package com.aldevio.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.aldevio.R;

import unnamed.ActionBarView;
import unnamed.UpdateCheckListener;
import unnamed.UpdateCheckNotifier;
import unnamed.CommunityPage;
import unnamed.ForumListCallback2;
import unnamed.Logger;
import unnamed.NavigationAdapter;
import unnamed.NavigationBar;
import unnamed.OnNaviItemSelectedListener;
import unnamed.AppPreferences;
import unnamed.RecommendFragment;
import unnamed.SearchFragment;
import unnamed.TrackPath;
import unnamed.UserCenterFragment;
import unnamed.VoteAdapter;

public class MainActivity extends VoteRefreshActivity implements OnNaviItemSelectedListener, UpdateCheckListener
{
    /**
     * Guarded by the class lock through setInstance and getInstance.
     */
    private static MainActivity       instance       = null;
    private FrameLayout               contentContainer;
    private LinearLayout              container;
    private BaseAdapter               adapter;
    private NavigationBar             naviBar;
    private final int[]               iconIds        = { R.drawable.ic_recommend, R.drawable.ic_community, R.drawable.ic_search,
            R.drawable.ic_me                        };
    private final int[]               titleIds       = { R.string.navi_recommend, R.string.navi_community, R.string.navi_search,
            R.string.navi_me                        };
    /**
     * -1 until the first tab is switched to; switchTab and getCurrentContentView use it as an
     * index into pages.
     */
    private int                       currentTab     = -1;
    /**
     * Time in milliseconds of the last back press on tab 0 that showed the exit toast.
     */
    private long                      lastBackTime   = 0;
    /**
     * Each entry is also a View, because createContentView adds them to contentContainer and other
     * methods cast them to View.
     */
    private ForumListCallback2[]      pages          = new ForumListCallback2[4];
    /**
     * Incremented only when tab 0 is selected and capped at 100; when the current tab is
     * reselected and the count is above 4, that page gets showProgressAt.
     */
    private int                       homeTapCount;
    private boolean                   pendingRefresh = false;
    
    // Accessors used by the navigation adapter
    public static int[] getIconIds(MainActivity activity)
    {
        return activity.iconIds;
    }
    
    public static int[] getTitleIds(MainActivity activity)
    {
        return activity.titleIds;
    }
    
    public static boolean isPendingRefresh(MainActivity activity)
    {
        return activity.pendingRefresh;
    }
    
    /**
     * Returns the navigation adapter built in createContentView, or null before that method runs.
     */
    public BaseAdapter setupLayout()
    {
        return adapter;
    }
    
    /**
     * @param refresh <code>true</code> to refresh, <code>false</code> otherwise.
     * @see #pendingRefresh
     */
    public void setPendingRefresh(boolean refresh)
    {
        pendingRefresh = refresh;
    }
    
    /**
     * Setting a non-null obj always replaces the instance, but clearing succeeds only when the
     * caller is the current instance. For example, if activity A is replaced by B and A is
     * destroyed later, A's call leaves B in place.
     */
    public static synchronized void setInstance(MainActivity activity, MainActivity obj)
    {
        if (obj == null && instance == activity)
        {
            instance = obj;
            return;
        }
        if (obj != null)
        {
            instance = obj;
        }
        
    }
    
    /**
     * @return The main screen while it exists, else <code>null</code>.
     */
    public static synchronized MainActivity getInstance()
    {
        return instance;
    }
    
    /**
     * Opens the main screen with the intent held in the extra EXTRA_MAIN_INTENT of
     * <code>intent</code>, or with a plain one when there is none.
     */
    public static void startMain(Context context, Intent intent)
    {
        // A missing extra and a null intent both fall back to a fresh intent for this class.
        // FLAG_ACTIVITY_NEW_TASK lets the call work from a context that is not an activity.
        Intent mainIntent = intent == null ? null : (Intent) intent.getParcelableExtra("EXTRA_MAIN_INTENT");
        if (mainIntent == null)
        {
            mainIntent = new Intent(context, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(mainIntent);
    }
    
    /**
     * @return The page of the current tab, or <code>null</code> before one is shown.
     */
    public View getCurrentContentView()
    {
        return currentTab == -1 ? null : (View) pages[currentTab];
    }
    
    /**
     * @return The vote adapter of the current page when it has one.
     */
    @Override
    public VoteAdapter getVoteAdapter2()
    {
        View page = getCurrentContentView();
        // Pages that do not implement VoteAdapterProvider, and the case where no tab is shown yet,
        // both give null.
        return page instanceof VoteAdapterProvider ? ((VoteAdapterProvider) page).getVoteAdapter() : null;
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so update results reach onUpdateChecked only
        // while the activity lives.
        UpdateCheckNotifier.getInstance().addListener(this);
        setInstance(this, this);
        handleIntent(getIntent());
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
    
    @Override
    protected void onResume()
    {
        // Pulls the tap count back to at most 3 on each resume, so two more reselections are
        // needed before the count passes 4 again.
        homeTapCount = Math.min(3, homeTapCount);
        super.onResume();
        // Every entry of pages is dereferenced here and in onPause and onDestroy, so all four must
        // have been filled by createContentView.
        ForumListCallback2[] pArr2 = pages;
        for (ForumListCallback2 p : pArr2)
        {
            p.showProgress();
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        for (ForumListCallback2 p : pages)
        {
            p.onRefresh();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        UpdateCheckNotifier.getInstance().removeListener(this);
        TrackPath.reset();
        for (ForumListCallback2 p : pages)
        {
            p.hideProgress();
        }
        
        setInstance(this, null);
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
    }
    
    @Override
    public void onNaviItemSelected(int index)
    {
        switchTab(index);
    }
    
    /**
     * Switch page by tab index.
     * 
     * @param tabIndex
     *            Tab index.
     * @return The page currently selected.
     */
    public ForumListCallback2 selectTab(int tabIndex)
    {
        naviBar.selectItem(tabIndex, false);
        return switchTab(tabIndex);
    }
    
    private ForumListCallback2 switchTab(int tabIndex)
    {
        ForumListCallback2 currentPage = null;
        // Indexes outside 0 to 3 change nothing and return null.
        if (tabIndex >= 0 && tabIndex < 4)
        {
            if (tabIndex == 0)
            {
                homeTapCount++;
                homeTapCount = Math.min(100, homeTapCount);
            }
            
            // Reselecting the shown tab keeps it. The count check applies to whichever tab is
            // reselected, even though only tab 0 raises it.
            if (tabIndex == currentTab)
            {
                if (homeTapCount > 4)
                {
                    pages[currentTab].showProgressAt(tabIndex);
                }
                currentPage = pages[currentTab];
            }
            else
            {
                // On the first switch there is no previous page, so only onNextPage runs.
                if (currentTab != -1)
                {
                    pages[currentTab].onPrevPage();
                }
                currentTab = tabIndex;
                pages[currentTab].onNextPage();
                currentPage = pages[currentTab];
            }
        }
        return currentPage;
    }
    
    /**
     * Open a tab and optionally start a child activity.
     * 
     * @param tabIndex
     *            Tab index to open.
     * @param pageIndex
     *            Page index within the tab (not used).
     * @param childIntent
     *            Activity to start afterwards, or <code>null</code>.
     */
    public void openTab(int tabIndex, int pageIndex, Intent childIntent)
    {
        // pageIndex is accepted but not passed on. The child intent is started only after the tab
        // has been switched.
        selectTab(tabIndex);
        if (null != childIntent)
        {
            startActivity(childIntent);
        }
    }
    
    private void handleIntent(Intent intent)
    {
        // An intent relaunched from the recent-tasks list is not acted on, so its tab and
        // child-intent extras are not replayed.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)
        {
            Logger.warn("Ignore History Launch");
            return;
        }
        
        // With no TAB_INDEX, both tab and page default to 0. With a TAB_INDEX, a missing
        // PAGE_INDEX also becomes 0.
        int tabIndex = intent.getIntExtra("TAB_INDEX", -1);
        int pageIndex;
        if (-1 == tabIndex)
        {
            tabIndex = pageIndex = 0;
        }
        else
        {
            pageIndex = intent.getIntExtra("PAGE_INDEX", -1);
            pageIndex = -1 == pageIndex ? 0 : pageIndex;
        }
        
        Intent childIntent = intent.getParcelableExtra("EXTRA_CHILD_INTENT");
        // An index outside 0 to 3, for example TAB_INDEX = 5, opens nothing, and the child intent
        // is dropped as well.
        if (tabIndex < 0 || tabIndex > 3)
        {
            return;
        }
        else
        {
            openTab(tabIndex, pageIndex, childIntent);
        }
    }
    
    @Override
    protected boolean onBackKey()
    {
        if (this.isFinishing())
        {
            return super.onBackKey();
        }
        
        // From any other tab, back only selects tab 0 in the navigation bar and the key is
        // consumed.
        if (currentTab != 0)
        {
            naviBar.selectItem(0, false);
        }
        else
        {
            // The first press on tab 0 shows a toast and records the time. A second press within
            // 3000 ms passes to the base class; a later press shows the toast again.
            if (System.currentTimeMillis() - lastBackTime > 3000)
            {
                showToast(R.string.toast_back, 0);
                lastBackTime = System.currentTimeMillis();
            }
            else
            {
                return super.onBackKey();
            }
        }
        
        return true;
    }
    
    @Override
    public void onUpdateChecked(boolean updateAvailable)
    {
        // The flag is set only when an update exists and the preferences ask for the bubble.
        // Notifying the adapter then redraws the navigation items, which read the flag through
        // isPendingRefresh.
        setPendingRefresh(updateAvailable && AppPreferences.getInstance(this).isNeedShowBub());
        BaseAdapter adapter = setupLayout();
        notifyAdapterChanged(adapter);
    }
    
    @Override
    public View createContentView()
    {
        // Layout
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        // Content
        contentContainer = new FrameLayout(this);
        contentContainer.setId(R.id.content_container);
        // Each page is added at MATCH_PARENT (-1) in both directions and starts invisible.
        pages[0] = new RecommendFragment(this, false);
        ((View) pages[0]).setVisibility(View.INVISIBLE);
        contentContainer.addView((View) pages[0], -1, -1);
        pages[1] = new CommunityPage(this, false);
        ((View) pages[1]).setVisibility(View.INVISIBLE);
        contentContainer.addView((View) pages[1], -1, -1);
        pages[2] = new SearchFragment(this, false);
        ((View) pages[2]).setVisibility(View.INVISIBLE);
        contentContainer.addView((View) pages[2], -1, -1);
        pages[3] = new UserCenterFragment(this, false);
        ((View) pages[3]).setVisibility(View.INVISIBLE);
        contentContainer.addView((View) pages[3], -1, -1);
        // Height 0 with weight 1 lets the content take all the height left over after the
        // fixed-height navigation bar.
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        container.addView(contentContainer, contentParam);
        // Navigation
        adapter = new NavigationAdapter(this);
        naviBar = new NavigationBar(this);
        naviBar.setId(R.id.navi_bar);
        naviBar.setFitWidth(true);
        naviBar.setItemBackgroundColor(Color.WHITE);
        naviBar.setShowDivider(false);
        naviBar.setFocusable(true);
        // Focus moving up or down from the navigation bar goes to the content container.
        naviBar.setNextFocusUpId(contentContainer.getId());
        naviBar.setNextFocusDownId(contentContainer.getId());
        naviBar.setBackgroundResource(R.drawable.bg_nav);
        naviBar.setSelectorDrawable(loadDrawable(R.drawable.nothing));
        naviBar.setAdapter(adapter);
        naviBar.setOnItemSelectedListener(this);
        LinearLayout.LayoutParams navParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, loadDimensionPixelSize(R.dimen.navi_bar_height));
        container.addView(naviBar, navParam);
        return container;
    }
    
    @Override
    public ActionBarView createActionBar()
    {
        return null;
    }
}
