/*
 * Builds and feeds the recommend tab: one page holding a pull-to-refresh list of featured posts,
 * with an ads gallery header on top. createPageView creates the list, the header and both
 * adapters. loadPageData fires the ads and featured requests, and their listeners post the results
 * back to update the adapters and the header. The last load time is saved in preferences and shown
 * as the refresh header's subtext.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.MainActivity;
import com.aldevio.ui.widget.MarketListView;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends TabPagerAdapter {

    static int instanceCount = 0;
    /**
     * Featured post adapter; it is null until createPageView, and the posted refresh runnables
     * check for that.
     */
    PostListAdapter recommendAdapter;
    private IndicatorView adsIndicator;
    /**
     * Created in createAdsHeader; refreshAdsHeader decides from its item count whether the header
     * is shown.
     */
    AdsAdapter adsAdapter;
    private AdsGallery adsGallery;
    TextView adsTitle;
    MarketListView listView;
    PullToRefreshLayout2 pullRefresh;
    /**
     * Attached to the gallery in createAdsHeader; AdsTouchListener asks it whether a gesture
     * belongs to the gallery.
     */
    GalleryTouchHelper adsTouchHelper;
    /**
     * Output list of the ads request, replaced by a new list on each loadPageData call; titles for
     * the header are read from it.
     */
    List adsList;
    /**
     * Output list of the featured request, shared with recommendAdapter; this field is created
     * once and never reassigned.
     */
    private List featuredList = new ArrayList();
    View adsHeader;
    /**
     * Tracks whether refreshAdsHeader has installed the header, so the attach steps run once until
     * the header is removed again.
     */
    boolean headerAttached = false;

    public RecommendFragment(MainActivity activity, boolean hasTitle) {
        super(activity, hasTitle);
        setNaviFlags(8);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recommendAdapter != null) {
        }
        // Gallery auto-scroll is stopped while the tab is paused and turned back on in onResume.
        if (adsGallery != null) {
            adsGallery.setAutoScroll(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recommendAdapter != null) {
            getActivity().notifyAdapterChanged(recommendAdapter);
        }
        if (adsGallery != null) {
            adsGallery.setAutoScroll(true);
        }
    }

    @Override
    public ActionBarView createTitleBar() {
        TitleBarView tbar = new TitleBarView(getActivity());
        tbar.setTitle(R.string.top_navi_recommend);
        return tbar;
    }

    @Override
    public int getNaviMask() {
        return 1048576;
    }

    @Override
    public int getPageCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    /**
     * Reports not ready only when both lists exist and are empty, which is the case after a load
     * that returned nothing. Before the first load adsList is null, so the check falls through to
     * the superclass.
     */
    @Override
    public boolean isPageReady(int position) {
        if (adsList != null && adsList.size() == 0 && featuredList != null && featuredList.size() == 0) {
            return false;
        }
        return super.isPageReady(position);
    }

    /**
     * Keeps the ads header present only while the ads adapter has items; it is called from
     * createPageView and after each ads result.
     */
    final void refreshAdsHeader() {
        // No adapter or zero ads: the header is removed from the list and marked detached.
        if (adsAdapter == null || adsAdapter.getCount() <= 0) {
            if (listView != null) {
                listView.removeHeaderView(adsHeader);
                headerAttached = false;
            }
        } else if (!headerAttached && listView != null) {
            if (listView.indexOfChild(adsHeader) == -1) {
                listView.addHeaderView(adsHeader);
            }
            recommendAdapter.setPendingView(adsHeader);
            headerAttached = true;
            // The title starts with the first ad; after that, AdsSelectListener updates it as the
            // gallery moves.
            adsTitle.setText(((AdsInfo) adsList.get(0)).getPostTitle());
            adsGallery.setOnAdSelectedListener(new AdsSelectListener(this));
        }
    }

    /**
     * Builds the header. The ads gallery fills a RelativeLayout, and a bottom strip aligned to the
     * gallery's bottom edge holds the title on the left and the page indicator on the right. It
     * also creates the touch helper and the ads adapter, so it must run before refreshAdsHeader.
     */
    private View createAdsHeader() {
        RelativeLayout adsHeader = new RelativeLayout(getActivity());
        RelativeLayout header = new RelativeLayout(getActivity());
        adsHeader.setFocusable(false);
        // The helper must exist before the attach below and before AdsTouchListener is called.
        adsTouchHelper = new GalleryTouchHelper();

        adsGallery = new AdsGallery(getActivity());
        adsTouchHelper.attach(adsGallery);
        adsGallery.setId(R.id.gal_ads);
        adsGallery.setFocusable(false);
        adsGallery.setCircular(false);
        int galleryHeight = getActivity().loadDimensionPixelSize(R.dimen.ads_item_gap);
        adsGallery.setPadding(0, 0, 0, 0);

        adsGallery.setAutoScroll(true);
        adsGallery.setScrollMode(1);
        adsGallery.setItemLayout(true, 2.1052632f, 1, 2, 0, galleryHeight);
        adsGallery.setAlignMode(2);
        adsAdapter = new AdsAdapter(getActivity(), adsList, adsGallery);
        adsGallery.setAdsAdapter((BaseAdapter) adsAdapter);
        // Registers the gallery and AdsTouchListener with the base class, so touches can be
        // checked before the list handles them.
        setInterceptedView(adsGallery);

        setTouchInterceptor(new AdsTouchListener(this));
        RelativeLayout.LayoutParams gallParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adsHeader.addView(adsGallery, gallParam);


        adsIndicator = new IndicatorView(getActivity());
        // This id lets the title's LEFT_OF rule below place the title left of the indicator.
        adsIndicator.setId(R.id.pic_small_circle);
        int padH = getActivity().loadDimensionPixelSize(R.dimen.ads_indicator_item_horizontal_padding);
        int padV = getActivity().loadDimensionPixelSize(R.dimen.ads_indicator_item_vertical_padding);
        adsIndicator.setPadding(padH, padV, padH, padV);
        adsIndicator.setSpacing(padH);
        adsIndicator.setDrawable(getActivity().loadDrawable(R.drawable.ad_indicator));
        adsGallery.setIndicator(adsIndicator);

        header.setBackgroundColor(getResources().getColor(R.color.bottom_part_bg));
        adsTitle = new TextView(getActivity());
        adsTitle.setTextColor(getActivity().loadColor(R.color.title_color));
        adsTitle.setPadding(0, 0, 10, 0);
        adsTitle.setEllipsize(TextUtils.TruncateAt.END);
        adsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ads_title_text_size));
        RelativeLayout.LayoutParams indicatorParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        indicatorParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        indicatorParam.addRule(RelativeLayout.CENTER_VERTICAL);
        indicatorParam.rightMargin = getActivity().loadDimensionPixelSize(R.dimen.ads_indicator_margin_right);
        header.addView(adsIndicator, indicatorParam);

        RelativeLayout.LayoutParams txtParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        txtParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // Keeps the title from running under the indicator; long titles are cut with an ellipsis
        // at the end.
        txtParam.addRule(RelativeLayout.LEFT_OF, R.id.pic_small_circle);
        txtParam.leftMargin = getActivity().loadDimensionPixelSize(R.dimen.ads_title_left_margin);
        header.addView(adsTitle, txtParam);

        RelativeLayout.LayoutParams headerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getActivity().loadDimensionPixelSize(R.dimen.ads_bottom_height));
        // Aligning to the gallery's id, set above, overlays the strip on the gallery's bottom
        // edge.
        headerParam.addRule(RelativeLayout.ALIGN_BOTTOM, adsGallery.getId());
        adsHeader.addView(header, headerParam);

        return adsHeader;
    }

    /**
     * Starts both requests, saves the load time and returns true if at least one request did not
     * return an error code; RefreshLoadRunnable calls it on TaskQueue with a null loading view.
     */
    @Override
    public boolean loadPageData(int position, View loadingView) {
        // A new ads list for each load, so isPageReady and the title lookups see only this load's
        // ads.
        adsList = new ArrayList();
        RecommendImageProtocol adsRequest = new RecommendImageProtocol(getActivity());
        adsRequest.setPath(getRequestOwner());
        int adsReq = adsRequest.setOutput(adsList).execute();
        adsRequest.setListener(new AdsDataListener(this));

        RecommendThreadRequest featuredRequest = new RecommendThreadRequest(getActivity());
        featuredRequest.setPath(getRequestOwner());
        featuredRequest.setInput(0, 20);
        int featuredReq = featuredRequest.setOutput(featuredList).execute();
        featuredRequest.setListener(new FeaturedDataListener(this));

        // 保存推荐数据最后更新时间
        AppPreferences.getInstance(getActivity()).saveRecommendUpdateTime(System.currentTimeMillis());

        // Example: the featured request fails and the ads request succeeds, which gives true; only
        // two failures give false.
        return !ApiRequest.isErrorCode(featuredReq) || !ApiRequest.isErrorCode(adsReq);
    }

    /**
     * Returns null when there is no activity. Otherwise it builds the list inside
     * PullToRefreshLayout2, wires the refresh and state listeners, sets up the header and
     * adapters, and wraps everything in RecommendListHelper inside a transparent RelativeLayout.
     */
    @Override
    public View createPageView(int position) {
        if (getActivity() == null) {
            return null;
        }

        setNaviFlags(8);
        RelativeLayout ret = new RelativeLayout(getActivity());
        ret.setBackgroundColor(Color.TRANSPARENT);
        listView = new MarketListView(getActivity());
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setVerticalScrollBarEnabled(false);

        pullRefresh = new PullToRefreshLayout2(getActivity(), listView);
        pullRefresh.setHeaderLabels(R.string.update_refresh_state_tip_pull,
                R.string.update_refresh_state_tip_release,
                R.string.update_refresh_state_tip_refreshing);
        pullRefresh.setHeaderHeight(getActivity().loadDimensionPixelSize(R.dimen.update_pull_refresh_height));
        pullRefresh.setOnRefreshListener(new PullRefreshListener(this));
        pullRefresh.setOnStateChangedListener(new RefreshDateListener(this));
        RelativeLayout.LayoutParams refreshParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        pullRefresh.setLayoutParams(refreshParam);

        // Must come before the post adapter and refreshAdsHeader, which use adsHeader, adsAdapter
        // and adsTitle.
        adsHeader = createAdsHeader();
        recommendAdapter = new PostListAdapter(this, getActivity(), featuredList, listView, getRequestOwner());
        // Runs after recommendAdapter exists, because it calls setPendingView, and before
        // setAdapter, because older ListView versions only accept header views added before an
        // adapter is set.
        refreshAdsHeader();
        listView.setAdapter(recommendAdapter);
        Logger.info(listView.getAdapter() + "");

        ret.addView(new RecommendListHelper(this, context, pullRefresh, listView));

        return ret;
    }

    /**
     * True while the list is refreshing from a pull, so page requests skip the cache.
     */
    boolean getPullRefresh() {
        return pullRefresh != null && pullRefresh.isRefreshingState();
    }

    @Override
    public void onPageUnselected(int position) {
    }

    /**
     * Each time the tab is shown, refreshes the "last updated" subtext from the saved load time,
     * but only once the page exists and the list has items.
     */
    @Override
    public void onPageSelected(int position) {
        if (pullRefresh == null || recommendAdapter == null || recommendAdapter.getCount() <= 0) {
            return;
        }
        long updateTime = AppPreferences.getInstance(getActivity()).getRecommendUpdateTime();
        String updateStr = getActivity().getString(R.string.update_refresh_date, FormatUtils.formatRelativeTime(updateTime));
        pullRefresh.setSubHeaderText(updateStr);
        pullRefresh.updateHeader();
    }
}
