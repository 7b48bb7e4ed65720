package com.aldevio.ui;

import android.webkit.JavascriptInterface;

import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

import org.json.JSONObject;

import unnamed.BaseActivity2;
import unnamed.FrameLoadSuccessTask;
import unnamed.JsBridge;
import unnamed.LoadingViewSuccessTask;
import unnamed.Logger;

/**
 * Methods marked with JavascriptInterface are called from page scripts, not on the UI thread, so
 * view work is posted to the views.
 */
public class WebPagePagingActivity$PagingJavaScriptInterface extends JsBridge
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

    public WebPagePagingActivity$PagingJavaScriptInterface(WebPagePagingActivity webpagepagingactivity, BaseActivity2 baseactivity2)
    {
        super(baseactivity2);
        activity = webpagepagingactivity;
    }
}
