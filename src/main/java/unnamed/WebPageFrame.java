/*
 * Web view frame whose factory methods plug the web activity's own parts into
 * MarketWebViewLoadingFrame. These are the activity's chrome client, a WebPageViewClient, its JS
 * bridge and a cache mode chosen from the activity's setting. Refreshing resets the activity's
 * page loader and loads again.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.aldevio.ui.WebPageBaseActivity;
import com.aldevio.ui.WebPageBaseActivity.MyWebChromeClient;
import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

public class WebPageFrame extends MarketWebViewLoadingFrame
{
  final WebPageBaseActivity activity;
  public WebPageFrame(WebPageBaseActivity activity, BaseActivity2 baseActivity2)
  {
    this.activity = activity;
    super(baseActivity2);
  }

  @Override
  public WebChromeClient createChromeClient()
  {
    return new MyWebChromeClient(activity);
  }

  @Override
  public WebViewClient createWebViewClient()
  {
    return new WebPageViewClient(activity, activity);
  }

  @Override
  public int getCacheMode()
  {
    // LOAD_DEFAULT allows cached responses, while LOAD_NO_CACHE fetches from the network every
    // time.
    return activity.isCacheEnabled() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE;
  }
  
  @Override
  public JsBridge createJsBridge()
  {
    return activity.getJsBridge();
  }

  @Override
  protected void refresh()
  {
    // The reset comes before the load, so the loader starts from a cleared state.
    activity.pageLoader.reset();
    activity.pageLoader.load();
  }

}
