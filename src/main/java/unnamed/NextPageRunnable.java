/*
 * PagingWebFrame posts this after an upward swipe at the bottom of a page. It pauses the old
 * WebView, advances one page and resumes the new page's WebView, reporting the page as shown with
 * false only if it has already loaded.
 */
package unnamed;

import android.webkit.WebView;

import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

class NextPageRunnable implements Runnable
{
  final PagingWebFrame owner;
  final WebView view;

  NextPageRunnable( PagingWebFrame pagingWebFrame, WebView wv )
  {
    this.owner = pagingWebFrame;
    this.view = wv;
  }

  @Override
  public void run()
  {
    view.onPause();
    owner.showNext();
    // The current view is cast to MarketWebViewLoadingFrame, so every page must be of that type.
    if(owner.getCurrentView() != null && ((MarketWebViewLoadingFrame)owner.getCurrentView()).getWebView() != null)
    {
      if ( ((MarketWebViewLoadingFrame)owner.getCurrentView()).isLoaded() ) 
        owner.notifyPageShown( false );
      ((MarketWebViewLoadingFrame)owner.getCurrentView()).getWebView().onResume();
    }
  }

}
