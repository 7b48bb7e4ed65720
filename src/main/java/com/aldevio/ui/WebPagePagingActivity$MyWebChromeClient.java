package com.aldevio.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.aldevio.app.BBSApplication;
import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

import unnamed.Logger;
import unnamed.ProgressCompleteTask;
import unnamed.ProgressLoadedTask;
import unnamed.TaskQueue;

/**
 * Marks a frame as loaded once progress reaches 45, ahead of full load, and runs follow-up tasks
 * for live, non-cached pages.
 */
public class WebPagePagingActivity$MyWebChromeClient extends WebChromeClient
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
                activity.onLoadUrl(url);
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

    public WebPagePagingActivity$MyWebChromeClient(WebPagePagingActivity webpagepagingactivity, MarketWebViewLoadingFrame marketwebviewloadingframe)
    {
        super();
        activity = webpagepagingactivity;
        mWebLoadingFrame = marketwebviewloadingframe;
    }
}
