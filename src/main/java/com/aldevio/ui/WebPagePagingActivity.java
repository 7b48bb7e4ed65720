package com.aldevio.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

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

/**
 * Abstract base for a forum page shown as a row of web frames, one frame per page; page numbers
 * here are 1-based while frame indexes in the paging container are 0-based.
 */
public abstract class WebPagePagingActivity extends WebPageBaseActivity
    implements OnBackClickListener
{

    private int cachedPage;
    private int currentPage;
    public Long favId;
    private View loadingView;
    private PagingContainer pagingList;
    private int pageCount;
    private int pageSize;
    private int pendingPage;
    private String postUrl;
    private int replyCount;
    private int orderType;
    private boolean firstLoad;
    boolean showPageIndex;
    private boolean needsRefresh;
    boolean closing;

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
     * Static accessors expose private state to the nested chrome client and JavaScript bridge,
     * which read and write it from outside the instance.
     */
    public static PagingContainer setPagingList(WebPagePagingActivity webpagepagingactivity, PagingContainer pagingcontainer)
    {
        webpagepagingactivity.pagingList = pagingcontainer;
        return pagingcontainer;
    }

    public static View getLoadingView(WebPagePagingActivity webpagepagingactivity)
    {
        return webpagepagingactivity.loadingView;
    }

    public static View setLoadingView(WebPagePagingActivity webpagepagingactivity, View view)
    {
        webpagepagingactivity.loadingView = view;
        return view;
    }

    public static String pageUrlFor(WebPagePagingActivity webpagepagingactivity, int i, boolean flag)
    {
        return webpagepagingactivity.buildPageUrl(i, flag);
    }

    public static void selectPage(WebPagePagingActivity webpagepagingactivity, int i)
    {
        webpagepagingactivity.onPageSelected(i);
    }

    public static boolean setNeedsRefresh(WebPagePagingActivity webpagepagingactivity, boolean flag)
    {
        webpagepagingactivity.needsRefresh = flag;
        return flag;
    }

    public static int getCurrentPage(WebPagePagingActivity webpagepagingactivity)
    {
        return webpagepagingactivity.currentPage;
    }

    public static int setCachedPage(WebPagePagingActivity webpagepagingactivity, int i)
    {
        webpagepagingactivity.cachedPage = i;
        return i;
    }

    public static int setPendingPage(WebPagePagingActivity webpagepagingactivity, int i)
    {
        webpagepagingactivity.pendingPage = i;
        return i;
    }

    public static PagingContainer getPagingList(WebPagePagingActivity webpagepagingactivity)
    {
        return webpagepagingactivity.pagingList;
    }

    public static int getPageCount(WebPagePagingActivity webpagepagingactivity)
    {
        return webpagepagingactivity.pageCount;
    }

    public static boolean isNeedsRefresh(WebPagePagingActivity webpagepagingactivity)
    {
        return webpagepagingactivity.needsRefresh;
    }

    public static int getCachedPage(WebPagePagingActivity webpagepagingactivity)
    {
        return webpagepagingactivity.cachedPage;
    }

    public static int getPendingPage(WebPagePagingActivity webpagepagingactivity)
    {
        return webpagepagingactivity.pendingPage;
    }

    @Override
    public void callJavascript(String s, Object... aobj)
    {
        if (pagingList != null && pagingList.getCurrentFrame() != null)
        {
            ((MarketWebViewLoadingFrame)pagingList.getCurrentFrame()).callJavascript(s, aobj);
        }
    }

    /**
     * Only a true flag recomputes; for example 45 replies at 20 per page gives ceil(2.25) = 3
     * pages. The count only ever grows here, never shrinks.
     */
    public int computePageCount(boolean flag)
    {
        if (flag && pageSize > 0)
        {
            int i = (int)Math.ceil((replyCount * 1.0F) / (float)pageSize);
            if (pageCount < i)
            {
                // If the reader sits on what was the last page, that frame's loading mode is
                // disabled before more pages are added after it.
                if (pageCount == currentPage)
                {
                    MarketWebViewLoadingFrame marketwebviewloadingframe = (MarketWebViewLoadingFrame)pagingList.getFrameAt(currentPage - 1);
                    if (marketwebviewloadingframe != null)
                    {
                        marketwebviewloadingframe.setLoadingMode(LoadMode.DISABLED);
                    }
                }
                pageCount = i;
                onPageChanged(currentPage);
            }
        }
        return pageCount;
    }

    /**
     * Returns null when there is no container, the page is below 1, or it is already current; in
     * those cases nothing changes.
     */
    public MarketWebViewLoadingFrame loadPageFrame(int i, boolean flag)
    {
        MarketWebViewLoadingFrame marketwebviewloadingframe = null;
        if (pagingList != null && i > 0 && currentPage != i)
        {
            pagingList.setCurrentItem(i - 1);
            if (flag)
            {
                // A true flag remembers the target page in pendingPage, a false flag clears it to
                // 0.
                pendingPage = i;
            } else
            {
                pendingPage = 0;
            }
            currentPage = i;
            marketwebviewloadingframe = (MarketWebViewLoadingFrame)pagingList.getCurrentFrame();
        }
        return marketwebviewloadingframe;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    protected void initData()
    {
    }

    @Override
    public View createContentView()
    {
        // The random item from the pool is both passed to the content view and set as its text.
        rootLayout = new RelativeLayout(this);
        contentLayout = rootLayout;
        String s = RandomItemPool.getInstance(this).pickRandomItem();
        contentView = new PagingContentView(this, this, s);
        contentView.showLoadingTip(s);
        contentView.load();
        rootLayout.addView(contentView, new android.widget.RelativeLayout.LayoutParams(-1, -1));
        return rootLayout;
    }

    /**
     * Order of arguments is page count, order type, page size, reply count; a page size of 0 or
     * less later makes computePageCount skip recounting.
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
        // The bridge gets this activity twice: once as the paging owner and once as the base
        // activity for the parent bridge.
        return new PagingJavaScriptInterface(this, this);
    }

    @Override
    public abstract View createPagingView();

    public void incrementReplyCount()
    {
        replyCount = 1 + replyCount;
    }

    public MarketWebViewLoadingFrame getPageFrame(int i)
    {
        return loadPageFrame(i, false);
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

    public int getTotalPages()
    {
        // Passes false, so this returns the stored count without recomputing it.
        return computePageCount(false);
    }

    protected abstract void handlePostInfo(JSONObject jsonobject);

    @Override
    protected boolean isPagingEnabled()
    {
        return true;
    }

    /**
     * The closing flag is set so that onDestroy does not also post its destroy task; the back task
     * runs 50 ms later on the activity's handler.
     */
    @Override
    protected boolean onBackKey()
    {
        finish();
        postDelayed(new PagingBackTask(this), 50L);
        closing = true;
        return true;
    }

    @Override
    protected void onDestroy()
    {
        if (!closing)
        {
            postDelayed(new PagingDestroyTask(this), 50L);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyevent)
    {
        // Key code 4 is back; it is handled only when the key event is being tracked, so an
        // untracked release is not consumed.
        if (i == 4)
        {
            if (keyevent.isTracking())
            {
                return onBackKey();
            } else
            {
                return false;
            }
        }
        // Key code 84 is search, which is routed to the menu handler.
        if (84 == i)
        {
            return onSearchKey();
        } else
        {
            return super.onKeyUp(i, keyevent);
        }
    }

    protected abstract void onPageChanged(int i);

    /**
     * Receives a 0-based frame index: currentPage becomes index + 1, and onPageChanged gets that
     * 1-based page.
     */
    private void onPageSelected(int i)
    {
        currentPage = i + 1;
        onPageChanged(currentPage);
        if (showPageIndex)
        {
            showToast2(getString(R.string.page_index, new Object[] {
                Integer.valueOf(currentPage)
            }), 0);
        }
    }

    protected void onPagingReady()
    {
    }

    @Override
    public abstract void onUrlLoaded(String s);

    public void refreshCurrentPage()
    {
        refreshFrames(orderType);
    }

    /**
     * Stores the new order type, reloads only the frame tagged with the current page, and clears
     * the tag on every other tagged frame so that it reloads when shown again.
     */
    public void refreshFrames(int i)
    {
        orderType = i;
        if (pagingList != null)
        {
            int j = 0;
            while (j < pagingList.getChildCount()) 
            {
                MarketWebViewLoadingFrame marketwebviewloadingframe = (MarketWebViewLoadingFrame)pagingList.getChildAt(j);
                if (marketwebviewloadingframe.getTag() instanceof Integer)
                {
                    if (((Integer)marketwebviewloadingframe.getTag()).intValue() == currentPage)
                    {
                        marketwebviewloadingframe.loadUrlWithHeaders(buildPageUrl(((Integer)marketwebviewloadingframe.getTag()).intValue(), false), getRequestHeaders());
                    } else
                    {
                        marketwebviewloadingframe.setTag(null);
                    }
                }
                j++;
            }
        }
    }

    protected abstract void onReplyModeChange(String s);

    /**
     * The frame is reloaded only when it is within the container's child count of the current page
     * and carries an Integer tag.
     */
    public void switchToPage(int i)
    {
        if (pagingList != null)
        {
            MarketWebViewLoadingFrame marketwebviewloadingframe = (MarketWebViewLoadingFrame)pagingList.getFrameAt(i - 1);
            boolean flag1;
            if (i == currentPage)
            {
                flag1 = true;
            } else
            {
                flag1 = false;
            }
            if (Math.abs(i - currentPage) < pagingList.getChildCount() && marketwebviewloadingframe.getTag() instanceof Integer)
            {
                // Reloading the current page records it as pending when there is a single page or
                // it is not page 1.
                if (flag1 && (pageCount == 1 || i > 1))
                {
                    pendingPage = currentPage;
                } else
                if (!flag1)
                {
                    marketwebviewloadingframe.reset();
                }
                // pages other than the current one jump to the last post
                marketwebviewloadingframe.loadUrlWithHeaders(buildPageUrl(i, !flag1), getRequestHeaders());
            }
        }
    }

    /**
     * Returns null for an empty load url and leaves redirect urls unchanged. Otherwise it appends
     * page and ordertype; a page of 0 or less uses currentPage.
     */
    private String buildPageUrl(int i, boolean flag)
    {
        String s = getLoadUrl();
        if (!StringUtils.isEmpty(s))
        {
            if (!s.contains("mod=redirect&"))
            {
                if (s.indexOf("#postlist_") > 0)
                {
                    // the first load keeps the original anchored url
                    if (firstLoad && postUrl != null)
                    {
                        firstLoad = false;
                        return s;
                    }
                    // Strips the anchor and any existing ordertype, page or aztype parameters so
                    // that fresh ones can be appended; the stripped url is then kept as postUrl
                    // for later pages.
                    s = s.replaceAll("#postlist_\\w*|[\\?|&]?ordertype=\\w*|[\\?|&]?page=\\w*|[\\?|&]?aztype=\\w*", "");
                    postUrl = s;
                }
                StringBuilder stringbuilder = new StringBuilder();
                stringbuilder.append(s);
                // The separator is '&' only when '?' appears after position 0; otherwise '?'
                // starts the query.
                stringbuilder.append(s.indexOf('?') > 0 ? '&' : '?');
                stringbuilder.append("page=").append(i <= 0 ? currentPage : i);
                stringbuilder.append("&ordertype=").append(orderType);
                if (flag)
                {
                    stringbuilder.append("#lastpostdiv");
                }
                s = stringbuilder.toString();
            }
        } else
        {
            s = null;
        }
        return s;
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
     * Returns false only when there is no base url; otherwise postUrl always ends up set from the
     * base or redirected url.
     */
    @Override
    public boolean prepareUrl()
    {
        String s = getBaseUrl();
        if (s == null)
        {
            return false;
        }
        if (s.contains("mod=redirect&"))
        {
            // A redirect url is resolved by posting to it; page and ordertype from the result seed
            // the current page, the page count and the order type. Values of 0 or less are
            // ignored.
            String redirectUrl = ForumHttpClient.getInstance(this).postUrl(s, getPostData() == null ? null : new String(getPostData()));
            Logger.error((new StringBuilder()).append("redirectUrl ").append(redirectUrl).toString());
            if (!StringUtils.isEmpty(redirectUrl))
            {
                s = redirectUrl;
                Uri uri = Uri.parse(s);
                int i = StringUtils.parseInt(uri.getQueryParameter("page"));
                int k = StringUtils.parseInt(uri.getQueryParameter("ordertype"));
                if (i > 0)
                {
                    currentPage = i;
                    pageCount = i;
                }
                if (k > 0)
                {
                    orderType = k;
                }
            }
        }
        // without wifi and without the network switch, images are not loaded
        if (!AppPreferences.getInstance(this).isNetSwitch() && !NetworkInfoUtils.isWifi(this))
        {
            StringBuilder stringbuilder = new StringBuilder();
            // no_pic=1 is inserted before any #postlist_ anchor, because a query parameter placed
            // after the fragment would not reach the server.
            int j = s.indexOf("#postlist_");
            if (j > 0)
            {
                stringbuilder.append(s.substring(0, j));
                stringbuilder.append(s.indexOf('?') > 0 ? '&' : '?');
                stringbuilder.append("no_pic=1");
                stringbuilder.append(s.substring(j, s.length()));
            } else
            {
                stringbuilder.append(s);
                stringbuilder.append(s.indexOf('?') > 0 ? '&' : '?');
                stringbuilder.append("no_pic=1");
            }
            s = stringbuilder.toString();
        }
        postUrl = s;
        return true;
    }

    protected abstract void onUserPageRequested(String s);

    protected abstract void onImageClicked(String s);

    /**
     * Marks a frame as loaded once progress reaches 45, ahead of full load, and runs follow-up tasks
     * for live, non-cached pages.
     */
    public static class MyWebChromeClient extends WebChromeClient
    {

        public final WebPagePagingActivity activity;
        public MarketWebViewLoadingFrame mWebLoadingFrame;

        @Override
        public void onProgressChanged(final WebView view, int i)
        {
            Logger.error((new StringBuilder()).append(view.getUrl()).append(" onProgressChanged ").append(i).toString());
            // Progress from the blank page is ignored so that it cannot mark the frame loaded.
            if ("about:blank".equals(view.getUrl()))
            {
                Logger.error((new StringBuilder()).append(view.getUrl()).append(" ignored, onProgressChanged ").append(i).toString());
                return;
            }
            if (i >= 45 && mWebLoadingFrame != null && !mWebLoadingFrame.isLoaded())
            {
                mWebLoadingFrame.setLoaded(true);
                activity.updateTitle(view.getTitle());
                // A cached page of 0 means fresh content from setPostInfo; cached pages, or pages
                // loaded while offline, only get the simple load handling.
                if (WebPagePagingActivity.getCachedPage(activity) == 0 && !BBSApplication.isNetworkUnavailable())
                {
                    if (WebPagePagingActivity.isNeedsRefresh(activity))
                    {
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
            // Completion runs 100 ms later, and only under the same fresh, online conditions.
            if (i == 100 && WebPagePagingActivity.getCachedPage(activity) == 0 && !BBSApplication.isNetworkUnavailable())
            {
                activity.postDelayed(new ProgressCompleteTask(this), 100L);
            }
        }

        @Override
        public void onReceivedTitle(WebView webview, String s)
        {
            activity.updateTitle(s);
        }

        public MyWebChromeClient(WebPagePagingActivity webpagepagingactivity, MarketWebViewLoadingFrame marketwebviewloadingframe)
        {
            super();
            activity = webpagepagingactivity;
            mWebLoadingFrame = marketwebviewloadingframe;
        }
    }

    /**
     * Methods marked with JavascriptInterface are called from page scripts, not on the UI thread, so
     * view work is posted to the views.
     */
    public static class PagingJavaScriptInterface extends JsBridge
    {

        public final WebPagePagingActivity activity;

        @JavascriptInterface
        public void changeReplyMode(String s)
        {
            activity.onReplyModeChange(s);
        }

        @JavascriptInterface
        public void clickImage(String s)
        {
            activity.onImageClicked(s);
        }

        @JavascriptInterface
        public void setPostInfo(String s)
        {
            // Null or empty input is ignored. Any parse failure, including a missing or non-numeric
            // FAV_ID, is logged, and the steps after it are skipped.
            if (s != null && s.length() > 0)
            {
                try
                {
                    WebPagePagingActivity.setCachedPage(activity, 0);
                    Logger.error((new StringBuilder()).append("jsonStr ").append(s).toString());
                    JSONObject jsonobject = new JSONObject(s);
                    activity.favId = Long.valueOf(Long.parseLong(jsonobject.optString("FAV_ID")));
                    // Defaults apply when a key is absent: 0 pages, order type 1, page size 20 and 0
                    // replies.
                    activity.setPagingParams(jsonobject.optInt("PAGE_COUNT", 0), jsonobject.optInt("ORDER_TYPE", 1), jsonobject.optInt("PAGE_SIZE", 20), jsonobject.optInt("TOTAL_REPLY_COUNT", 0));
                    activity.handlePostInfo(jsonobject);
                    activity.onPagingReady();
                    if (WebPagePagingActivity.getPagingList(activity) != null)
                    {
                        MarketWebViewLoadingFrame webLoadingFrame = (MarketWebViewLoadingFrame)WebPagePagingActivity.getPagingList(activity).getCurrentFrame();
                        webLoadingFrame.post(new FrameLoadSuccessTask(this, webLoadingFrame));
                        // Only the first successful call unlocks paging and posts the loaded state;
                        // later calls find needsRefresh already set.
                        if (!WebPagePagingActivity.isNeedsRefresh(activity))
                        {
                            WebPagePagingActivity.setNeedsRefresh(activity, true);
                            WebPagePagingActivity.getPagingList(activity).setLocked(false);
                            webLoadingFrame.postLoadedState();
                        }
                    }
                    // A visibility other than 0 (VISIBLE) means the loading view is hidden or gone;
                    // only then is its success task posted.
                    if (WebPagePagingActivity.getLoadingView(activity) != null && WebPagePagingActivity.getLoadingView(activity).getVisibility() != 0)
                    {
                        WebPagePagingActivity.getLoadingView(activity).post(new LoadingViewSuccessTask(this));
                    }
                    activity.showPageIndex = true;
                }
                catch (Exception exception1)
                {
                    Logger.error(exception1);
                }
            }
        }

        @JavascriptInterface
        public void showUserPage(String s)
        {
            activity.onUserPageRequested(s);
        }

        public PagingJavaScriptInterface(WebPagePagingActivity webpagepagingactivity, BaseActivity2 baseactivity2)
        {
            super(baseactivity2);
            activity = webpagepagingactivity;
        }
    }
}
