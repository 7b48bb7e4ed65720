/*
 * Runs a paged view of a forum post, where each page is a web frame in a paging container, and
 * tracks the current page, page count, page size, reply count and sort order. prepareUrl resolves
 * the base URL, following a redirect by POST when needed and adding no_pic=1 when images are off,
 * and stores it as postUrl. buildPageUrl builds each page's address from postUrl with page and
 * ordertype parameters. Page JavaScript calls PagingJavaScriptInterface, whose setPostInfo loads
 * the paging numbers and unlocks the container, while MyWebChromeClient marks frames loaded from
 * load progress. Static accessors let the nested classes and task objects reach the activity's
 * private state.
 */
package com.aldevio.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;
import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.BaseActivity2;
import unnamed.FrameLoadSuccessTask;
import unnamed.ForumHttpClient;
import unnamed.JsBridge;
import unnamed.LoadingViewSuccessTask;
import unnamed.LoadMode;
import unnamed.Logger;
import unnamed.NetworkInfoUtils;
import unnamed.OnBackClickListener;
import unnamed.PagingBackTask;
import unnamed.PagingContainer;
import unnamed.PagingContentView;
import unnamed.PagingDestroyTask;
import unnamed.ProgressCompleteTask;
import unnamed.ProgressLoadedTask;
import unnamed.RandomItemPool;
import unnamed.StringUtils;
import unnamed.TaskQueue;

public abstract class WebPagePagingActivity extends WebPageBaseActivity
    implements OnBackClickListener
{

    /**
     * Reset to 0 by setPostInfo; MyWebChromeClient takes its full loaded path only while this is
     * 0.
     */
    private int cachedPage;
    /**
     * 1-based page number, while the container's frame indices are 0-based, so frame index =
     * currentPage - 1.
     */
    private int currentPage;
    /**
     * Parsed from the FAV_ID field of the post info JSON.
     */
    public Long favId;
    private View loadingView;
    private PagingContainer pagingList;
    private int pageCount;
    private int pageSize;
    /**
     * Set by loadPageFrame and switchToPage to the page whose load is outstanding; 0 means none.
     */
    private int pendingPage;
    /**
     * Once set, getLoadUrl prefers this over getBaseUrl, so all page URLs derive from the prepared
     * or stripped address.
     */
    private String postUrl;
    private int replyCount;
    /**
     * Sent as the ordertype query parameter on every built page URL.
     */
    private int orderType;
    /**
     * Lets buildPageUrl return the anchored #postlist_ URL unchanged exactly once.
     */
    private boolean firstLoad;
    /**
     * Stays false until post info has been handled, so page-change toasts start only after that.
     */
    boolean showPageIndex;
    /**
     * False until the first successful setPostInfo with a container; after that, a frame reaching
     * the loaded threshold clears the container's frames.
     */
    private boolean needsRefresh;
    /**
     * Set by onBackKey so onDestroy does not post a second delayed task for the same close.
     */
    boolean closing;

    /**
     * With replyCount 1 and pageSize 20 a recompute yields one page until the server sends real
     * numbers.
     */
    public WebPagePagingActivity()
    {
        currentPage = 1;
        orderType = 2;
        replyCount = 1;
        pageSize = 20;
        pagingList = null;
        pageCount = 1;
        favId = Long.valueOf(0L);
        pendingPage = 0;
        postUrl = null;
        firstLoad = true;
        showPageIndex = false;
        needsRefresh = false;
        closing = false;
    }

    /**
     * Static accessors expose private fields to the nested classes and task objects; each setter
     * returns the value it stored.
     */
    public static PagingContainer setPagingList(WebPagePagingActivity activity, PagingContainer container)
    {
        activity.pagingList = container;
        return container;
    }

    public static View getLoadingView(WebPagePagingActivity activity)
    {
        return activity.loadingView;
    }

    public static View setLoadingView(WebPagePagingActivity activity, View view)
    {
        activity.loadingView = view;
        return view;
    }

    /**
     * Lets nested classes and tasks build a page URL through the private buildPageUrl.
     */
    public static String pageUrlFor(WebPagePagingActivity activity, int page, boolean toLastPost)
    {
        return activity.buildPageUrl(page, toLastPost);
    }

    /**
     * Entry point for the container's page-selection callback; frameIndex is 0-based.
     */
    public static void selectPage(WebPagePagingActivity activity, int frameIndex)
    {
        activity.onPageSelected(frameIndex);
    }

    public static boolean setNeedsRefresh(WebPagePagingActivity activity, boolean value)
    {
        activity.needsRefresh = value;
        return value;
    }

    public static int getCurrentPage(WebPagePagingActivity activity)
    {
        return activity.currentPage;
    }

    public static int setCachedPage(WebPagePagingActivity activity, int page)
    {
        activity.cachedPage = page;
        return page;
    }

    public static int setPendingPage(WebPagePagingActivity activity, int page)
    {
        activity.pendingPage = page;
        return page;
    }

    public static PagingContainer getPagingList(WebPagePagingActivity activity)
    {
        return activity.pagingList;
    }

    public static int getPageCount(WebPagePagingActivity activity)
    {
        return activity.pageCount;
    }

    public static boolean isNeedsRefresh(WebPagePagingActivity activity)
    {
        return activity.needsRefresh;
    }

    public static int getCachedPage(WebPagePagingActivity activity)
    {
        return activity.cachedPage;
    }

    public static int getPendingPage(WebPagePagingActivity activity)
    {
        return activity.pendingPage;
    }

    /**
     * Forwards only to the currently shown frame and does nothing if the container is not set or
     * has no current frame.
     */
    @Override
    public void callJavascript(String name, Object... args)
    {
        if (pagingList != null && pagingList.getCurrentFrame() != null)
        {
            ((MarketWebViewLoadingFrame)pagingList.getCurrentFrame()).callJavascript(name, args);
        }
    }

    /**
     * Only passing true recomputes; for example 45 replies at 20 per page gives ceil(2.25) = 3
     * pages. The count only ever grows here, never shrinks.
     */
    public int computePageCount(boolean recompute)
    {
        if (recompute && pageSize > 0)
        {
            // Float division before ceil, so a partial last page still counts as a page.
            int newPageCount = (int)Math.ceil((replyCount * 1.0F) / (float)pageSize);
            if (pageCount < newPageCount)
            {
                // When the user is on the page that was the last one, that frame gets
                // LoadMode.DISABLED before the count grows.
                if (pageCount == currentPage)
                {
                    MarketWebViewLoadingFrame lastFrame = (MarketWebViewLoadingFrame)pagingList.getFrameAt(currentPage - 1);
                    if (lastFrame != null)
                    {
                        lastFrame.setLoadingMode(LoadMode.DISABLED);
                    }
                }
                pageCount = newPageCount;
                // The current page is unchanged; the callback lets subclasses pick up the new
                // total.
                onPageChanged(currentPage);
            }
        }
        return pageCount;
    }

    /**
     * Moves the container to a 1-based page and returns its frame, for example page 3 selects
     * frame index 2; returns null with no container, a page of 0 or less, or a page that is
     * already current.
     */
    public MarketWebViewLoadingFrame loadPageFrame(int page, boolean keepPending)
    {
        MarketWebViewLoadingFrame frame = null;
        if (pagingList != null && page > 0 && currentPage != page)
        {
            pagingList.setCurrentItem(page - 1);
            if (keepPending)
            {
                // A true keepPending stores the target page in pendingPage, false clears it to
                // 0.
                pendingPage = page;
            } else
            {
                pendingPage = 0;
            }
            // currentPage is set here after setCurrentItem, so the selection callback and this
            // method both write it.
            currentPage = page;
            frame = (MarketWebViewLoadingFrame)pagingList.getCurrentFrame();
        }
        return frame;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData()
    {
    }

    @Override
    public View createContentView()
    {
        // The root layout also serves as the content layout.
        rootLayout = new RelativeLayout(this);
        contentLayout = rootLayout;
        // The same random item is passed to the content view and shown as its loading tip.
        String randomItem = RandomItemPool.getInstance(this).pickRandomItem();
        contentView = new PagingContentView(this, this, randomItem);
        contentView.showLoadingTip(randomItem);
        contentView.load();
        rootLayout.addView(contentView, new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return rootLayout;
    }

    /**
     * Stores the values without recomputing; only computePageCount(true) derives a new count from
     * replyCount and pageSize.
     */
    public void setPagingParams(int pageCount, int orderType, int pageSize, int replyCount)
    {
        this.pageCount = pageCount;
        this.orderType = orderType;
        this.pageSize = pageSize;
        this.replyCount = replyCount;
    }

    @Override
    public JsBridge createJavaScriptInterface()
    {
        return new PagingJavaScriptInterface(this, this);
    }

    @Override
    public abstract View createPagingView();

    /**
     * Only bumps the count; for example 40 replies at 20 per page goes to 41, and the next
     * computePageCount(true) grows the count from 2 to 3 pages.
     */
    public void incrementReplyCount()
    {
        replyCount = 1 + replyCount;
    }

    /**
     * Same as loadPageFrame, but always clears pendingPage.
     */
    public MarketWebViewLoadingFrame getPageFrame(int page)
    {
        return loadPageFrame(page, false);
    }

    @Override
    protected abstract String getBaseUrl();

    public int getFrameCount()
    {
        if (pagingList != null)
        {
            return pagingList.getFrameCount();
        } else
        {
            return 0;
        }
    }

    public int getOrderType()
    {
        return orderType;
    }

    /**
     * Returns the stored count without recomputing it.
     */
    public int getTotalPages()
    {
        return computePageCount(false);
    }

    protected abstract void handlePostInfo(JSONObject postInfo);

    @Override
    protected boolean isPagingEnabled()
    {
        return true;
    }

    @Override
    protected boolean onBackKey()
    {
        // The activity finishes first, then a back task runs 50 ms later; closing keeps onDestroy
        // from posting its own task.
        finish();
        postDelayed(new PagingBackTask(this), 50L);
        closing = true;
        // Returning true consumes the back key.
        return true;
    }

    @Override
    protected void onDestroy()
    {
        // Only a close that did not go through onBackKey posts the destroy task.
        if (!closing)
        {
            postDelayed(new PagingDestroyTask(this), 50L);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back is handled only when the key event is being tracked, so an untracked release is
        // not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (event.isTracking())
            {
                return onBackKey();
            } else
            {
                return false;
            }
        }
        // Search is routed to the menu handler.
        if (KeyEvent.KEYCODE_SEARCH == keyCode)
        {
            return onSearchKey();
        } else
        {
            return super.onKeyUp(keyCode, event);
        }
    }

    protected abstract void onPageChanged(int page);

    /**
     * Receives a 0-based frame index: currentPage becomes index + 1, and onPageChanged gets that
     * 1-based page.
     */
    private void onPageSelected(int frameIndex)
    {
        currentPage = frameIndex + 1;
        onPageChanged(currentPage);
        // Toast appears only once post info has been received.
        if (showPageIndex)
        {
            showToast2(getString(R.string.page_index, new Object[] {
                Integer.valueOf(currentPage)
            }), Toast.LENGTH_SHORT);
        }
    }

    protected void onPagingReady()
    {
    }

    @Override
    public abstract void onUrlLoaded(String url);

    public void refreshCurrentPage()
    {
        refreshFrames(orderType);
    }

    /**
     * Stores the new sort order, then reloads the frame tagged with the current page and clears
     * the tag on other tagged frames, so switchToPage skips them until they are tagged again.
     */
    public void refreshFrames(int newOrderType)
    {
        orderType = newOrderType;
        if (pagingList != null)
        {
            int j = 0;
            while (j < pagingList.getChildCount()) 
            {
                // The cast assumes every child of the container is a MarketWebViewLoadingFrame.
                MarketWebViewLoadingFrame frame = (MarketWebViewLoadingFrame)pagingList.getChildAt(j);
                if (frame.getTag() instanceof Integer)
                {
                    if (((Integer)frame.getTag()).intValue() == currentPage)
                    {
                        // Built with toLastPost false, so the current page reloads at its top with
                        // the new ordertype.
                        frame.loadUrlWithHeaders(buildPageUrl(((Integer)frame.getTag()).intValue(), false), getRequestHeaders());
                    } else
                    {
                        frame.setTag(null);
                    }
                }
                j++;
            }
        }
    }

    protected abstract void onReplyModeChange(String replyData);

    public void switchToPage(int page)
    {
        if (pagingList != null)
        {
            // Frame index is page - 1, the page being 1-based.
            MarketWebViewLoadingFrame frame = (MarketWebViewLoadingFrame)pagingList.getFrameAt(page - 1);
            boolean isCurrent;
            if (page == currentPage)
            {
                isCurrent = true;
            } else
            {
                isCurrent = false;
            }
            // Loads only frames near the current page that carry an Integer tag; for example with
            // 3 children and current page 5, page 7 (distance 2) loads but page 8 (distance 3)
            // does not.
            if (Math.abs(page - currentPage) < pagingList.getChildCount() && frame.getTag() instanceof Integer)
            {
                // Reloading the current page records it as pending, except page 1 of a thread with
                // more than one page.
                if (isCurrent && (pageCount == 1 || page > 1))
                {
                    pendingPage = currentPage;
                } else
                if (!isCurrent)
                {
                    // Other pages are reset before loading.
                    frame.reset();
                }
                // pages other than the current one jump to the last post
                frame.loadUrlWithHeaders(buildPageUrl(page, !isCurrent), getRequestHeaders());
            }
        }
    }

    /**
     * Returns null for an empty load URL and returns redirect URLs unchanged.
     */
    private String buildPageUrl(int page, boolean toLastPost)
    {
        String url = getLoadUrl();
        if (!StringUtils.isEmpty(url))
        {
            if (!url.contains("mod=redirect&"))
            {
                if (url.indexOf("#postlist_") > 0)
                {
                    // the first load keeps the original anchored url
                    if (firstLoad && postUrl != null)
                    {
                        firstLoad = false;
                        return url;
                    }
                    // Strips the anchor and any ordertype, page and aztype parameters with an
                    // optional preceding separator; for example "t.php?tid=7&page=2#postlist_9"
                    // becomes "t.php?tid=7", which with page 3 and order 2 then becomes
                    // "t.php?tid=7&page=3&ordertype=2".
                    url = url.replaceAll("#postlist_\\w*|[\\?|&]?ordertype=\\w*|[\\?|&]?page=\\w*|[\\?|&]?aztype=\\w*", "");
                    // The stripped URL has no anchor, so later calls skip this branch and append
                    // straight to it.
                    postUrl = url;
                }
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(url);
                urlBuilder.append(url.indexOf('?') > 0 ? '&' : '?');
                // A page of 0 or less falls back to currentPage.
                urlBuilder.append("page=").append(page <= 0 ? currentPage : page);
                urlBuilder.append("&ordertype=").append(orderType);
                if (toLastPost)
                {
                    urlBuilder.append("#lastpostdiv");
                }
                url = urlBuilder.toString();
            }
        } else
        {
            url = null;
        }
        return url;
    }

    private String getLoadUrl()
    {
        if (postUrl != null)
        {
            return postUrl;
        } else
        {
            return getBaseUrl();
        }
    }

    /**
     * Returns false only when there is no base URL; otherwise always stores a URL in postUrl and
     * returns true.
     */
    @Override
    public boolean prepareUrl()
    {
        String url = getBaseUrl();
        if (url == null)
        {
            return false;
        }
        if (url.contains("mod=redirect&"))
        {
            // Resolves the redirect by POSTing the activity's post data as a string, or null when
            // there is none.
            String redirectUrl = ForumHttpClient.getInstance(this).postUrl(url, getPostData() == null ? null : new String(getPostData()));
            Logger.error((new StringBuilder()).append("redirectUrl ").append(redirectUrl).toString());
            if (!StringUtils.isEmpty(redirectUrl))
            {
                url = redirectUrl;
                Uri uri = Uri.parse(url);
                int page = StringUtils.parseInt(uri.getQueryParameter("page"));
                int newOrderType = StringUtils.parseInt(uri.getQueryParameter("ordertype"));
                // Values of 0 or less from the redirect leave the fields unchanged; a valid page
                // sets both currentPage and pageCount, so the container covers at least that page
                // until post info arrives.
                if (page > 0)
                {
                    currentPage = page;
                    pageCount = page;
                }
                if (newOrderType > 0)
                {
                    orderType = newOrderType;
                }
            }
        }
        // without wifi and without the network switch, images are not loaded
        if (!AppPreferences.getInstance(this).isNetSwitch() && !NetworkInfoUtils.isWifi(this))
        {
            StringBuilder urlBuilder = new StringBuilder();
            // no_pic=1 goes before the #postlist_ anchor so it stays in the query, for example
            // "t.php?tid=7#postlist_9" becomes "t.php?tid=7&no_pic=1#postlist_9".
            int anchorIndex = url.indexOf("#postlist_");
            if (anchorIndex > 0)
            {
                urlBuilder.append(url.substring(0, anchorIndex));
                urlBuilder.append(url.indexOf('?') > 0 ? '&' : '?');
                urlBuilder.append("no_pic=1");
                urlBuilder.append(url.substring(anchorIndex, url.length()));
            } else
            {
                urlBuilder.append(url);
                urlBuilder.append(url.indexOf('?') > 0 ? '&' : '?');
                urlBuilder.append("no_pic=1");
            }
            url = urlBuilder.toString();
        }
        postUrl = url;
        return true;
    }

    protected abstract void onUserPageRequested(String userJson);

    protected abstract void onImageClicked(String imageJson);

    /**
     * Links one frame's WebView progress to that frame and to the activity.
     */
    public static class MyWebChromeClient extends WebChromeClient
    {

        public final WebPagePagingActivity activity;
        public MarketWebViewLoadingFrame mWebLoadingFrame;

        @Override
        public void onProgressChanged(final WebView view, int newProgress)
        {
            Logger.error((new StringBuilder()).append(view.getUrl()).append(" onProgressChanged ").append(newProgress).toString());
            // Progress from about:blank is logged and otherwise ignored.
            if ("about:blank".equals(view.getUrl()))
            {
                Logger.error((new StringBuilder()).append(view.getUrl()).append(" ignored, onProgressChanged ").append(newProgress).toString());
                return;
            }
            // A frame counts as loaded from 45% progress, and the isLoaded check runs this block
            // once per frame.
            if (newProgress >= 45 && mWebLoadingFrame != null && !mWebLoadingFrame.isLoaded())
            {
                mWebLoadingFrame.setLoaded(true);
                activity.updateTitle(view.getTitle());
                // The full loaded path runs only with cachedPage 0 and network available;
                // otherwise the frame gets only a simple load.
                if (WebPagePagingActivity.getCachedPage(activity) == 0 && !BBSApplication.isNetworkUnavailable())
                {
                    if (WebPagePagingActivity.isNeedsRefresh(activity))
                    {
                        // After the first post info sets needsRefresh, later loads also post the
                        // loaded state and clear the container's frames.
                        mWebLoadingFrame.postLoadedState();
                        WebPagePagingActivity.getPagingList(activity).clearFrames();
                    }
                    final String url = view.getUrl();
                    activity.onUrlLoaded(url);
                    TaskQueue.execute(new ProgressLoadedTask(this, url));
                } else
                if (mWebLoadingFrame != null)
                {
                    mWebLoadingFrame.postSimpleLoad();
                }
            }
            // At 100% the completion task runs 100 ms later, under the same cachedPage and network
            // conditions.
            if (newProgress == 100 && WebPagePagingActivity.getCachedPage(activity) == 0 && !BBSApplication.isNetworkUnavailable())
            {
                activity.postDelayed(new ProgressCompleteTask(this), 100L);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            activity.updateTitle(title);
        }

        public MyWebChromeClient(WebPagePagingActivity pagingActivity, MarketWebViewLoadingFrame loadingFrame)
        {
            super();
            activity = pagingActivity;
            mWebLoadingFrame = loadingFrame;
        }
    }

    /**
     * Methods here are called from page JavaScript and forward to the activity's abstract
     * handlers, except setPostInfo, which also applies paging state.
     */
    public static class PagingJavaScriptInterface extends JsBridge
    {

        public final WebPagePagingActivity activity;

        @JavascriptInterface
        public void changeReplyMode(String replyData)
        {
            activity.onReplyModeChange(replyData);
        }

        @JavascriptInterface
        public void clickImage(String imageJson)
        {
            activity.onImageClicked(imageJson);
        }

        @JavascriptInterface
        public void setPostInfo(String jsonStr)
        {
            // Null or empty input is ignored.
            if (jsonStr != null && jsonStr.length() > 0)
            {
                try
                {
                    // Reset before parsing so MyWebChromeClient takes its full loaded path
                    // afterwards.
                    WebPagePagingActivity.setCachedPage(activity, 0);
                    Logger.error((new StringBuilder()).append("jsonStr ").append(jsonStr).toString());
                    JSONObject postInfo = new JSONObject(jsonStr);
                    // A missing or non-numeric FAV_ID makes parseLong throw, and the catch then
                    // skips every later step, including the paging parameters.
                    activity.favId = Long.valueOf(Long.parseLong(postInfo.optString("FAV_ID")));
                    // Absent fields default to 0 pages, order 1, page size 20 and 0 replies.
                    activity.setPagingParams(postInfo.optInt("PAGE_COUNT", 0), postInfo.optInt("ORDER_TYPE", 1), postInfo.optInt("PAGE_SIZE", 20), postInfo.optInt("TOTAL_REPLY_COUNT", 0));
                    activity.handlePostInfo(postInfo);
                    activity.onPagingReady();
                    if (WebPagePagingActivity.getPagingList(activity) != null)
                    {
                        MarketWebViewLoadingFrame webLoadingFrame = (MarketWebViewLoadingFrame)WebPagePagingActivity.getPagingList(activity).getCurrentFrame();
                        webLoadingFrame.post(new FrameLoadSuccessTask(this, webLoadingFrame));
                        // Only the first post info runs this: it sets needsRefresh, unlocks the
                        // container and posts the loaded state.
                        if (!WebPagePagingActivity.isNeedsRefresh(activity))
                        {
                            WebPagePagingActivity.setNeedsRefresh(activity, true);
                            WebPagePagingActivity.getPagingList(activity).setLocked(false);
                            webLoadingFrame.postLoadedState();
                        }
                    }
                    // A visibility other than VISIBLE means the loading view is hidden or gone;
                    // only then is its success task posted.
                    if (WebPagePagingActivity.getLoadingView(activity) != null && WebPagePagingActivity.getLoadingView(activity).getVisibility() != View.VISIBLE)
                    {
                        WebPagePagingActivity.getLoadingView(activity).post(new LoadingViewSuccessTask(this));
                    }
                    activity.showPageIndex = true;
                }
                catch (Exception exception)
                {
                    Logger.error(exception);
                }
            }
        }

        @JavascriptInterface
        public void showUserPage(String userJson)
        {
            activity.onUserPageRequested(userJson);
        }

        public PagingJavaScriptInterface(WebPagePagingActivity pagingActivity, BaseActivity2 baseActivity)
        {
            super(baseActivity);
            activity = pagingActivity;
        }
    }
}
