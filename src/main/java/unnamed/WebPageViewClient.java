/*
 * WebViewClient for the web page activity that keeps its toolbar, title and error code in step
 * with page loading and decides where links go. Page start resets the error code and shows the
 * loading indicator. Resource loads and page finish update the back and forward buttons; finish
 * also sets the title and shows the refresh button. Errors record negative codes and show the
 * frame's error view. Links the activity does not handle open in another app when opaque and in
 * this WebView otherwise. SSL errors cancel the load.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldevio.ui.WebPageBaseActivity;

public class WebPageViewClient extends WebViewClient
{

  final WebPageBaseActivity activity;
  
  public WebPageViewClient(WebPageBaseActivity webPageBaseActivity, Context context)
  {
    activity = webPageBaseActivity;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap loadedIcon)
  {
    super.onPageStarted(view, url, loadedIcon);
    Logger.error("onPageStarted " + url);
    // Zero means no error, so a new load clears any code left from a failed one.
    WebPageBaseActivity.setErrorCode(activity, 0);
    if (activity.hasToolbar())
    {
      WebPageBaseActivity.getLoadingIndicator(activity).setVisibility(View.VISIBLE);
      WebPageBaseActivity.getRefreshButton(activity).setVisibility(View.GONE);
      
    }
  }

  @Override
  public void onLoadResource(WebView view, String url)
  {
    super.onLoadResource(view, url);
    Logger.error("onLoadResource " + url);
    if (activity.hasToolbar())
    {
      if (WebPageBaseActivity.getBackButton(activity) != null)
      {
        // This check runs on every resource load, so the buttons follow the history while the page
        // is still loading.
        WebPageBaseActivity.getBackButton(activity).setEnabled(view.canGoBack());
      }
      if (WebPageBaseActivity.getForwardButton(activity) != null)
      {
        WebPageBaseActivity.getForwardButton(activity).setEnabled(view.canGoForward());
      }
    }
  }

  @Override
  public void onPageFinished(WebView view, String url)
  {
    Logger.error("onPageFinished " + url);
    super.onPageFinished(view, url);
    // The activity's title is taken from the page's own title.
    activity.updateTitle(view.getTitle());
    if (activity.hasToolbar())
    {
      if (WebPageBaseActivity.getBackButton(activity) != null)
      {
        WebPageBaseActivity.getBackButton(activity).setEnabled(view.canGoBack());
      }
      if (WebPageBaseActivity.getForwardButton(activity) != null)
      {
        WebPageBaseActivity.getForwardButton(activity).setEnabled(view.canGoForward());
      }
      WebPageBaseActivity.getLoadingIndicator(activity).setVisibility(View.GONE);
      WebPageBaseActivity.getRefreshButton(activity).setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onReceivedError(WebView view, int errorCode,
      String description, String failingUrl)
  {
    super.onReceivedError(view, errorCode, description, failingUrl);
    Logger.error("onReceivedError " + description + "," + failingUrl);
    // The platform's WebViewClient ERROR_ constants are negative, so only those codes are stored.
    // The error view is shown for any code.
    if (errorCode < 0)
    {
      WebPageBaseActivity.setErrorCode(activity, errorCode);
    }
    if(activity.webFrame!=null) activity.webFrame.showErrorView();
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // When shouldHandleUrl is false, handleUrl is not called. A URL that handleUrl accepts is left
    // to it.
    if (!activity.shouldHandleUrl()
        || !WebPageBaseActivity.handleUrl((BaseActivity2) activity, url))
    {
      Uri uri = Uri.parse(url);
      // Opaque URIs have no slash after the scheme, such as "tel:123", and go to an external app
      // through ACTION_VIEW. When no app can take one, only a log line is written.
      if (uri.isOpaque())
      {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try
        {
          activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
          Logger.error("No activity for " + url);
        }
      }
      else
      {
        view.loadUrl(url);
      }
    }
    // Returning true means the WebView never loads these URLs by itself; each one goes through the
    // branches above.
    return true;  
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler,
      SslError error)
  {
    if (handler != null)
    {
      // Cancelling stops loading a page whose certificate check failed, instead of proceeding.
      handler.cancel();
    }
  }
  
}
