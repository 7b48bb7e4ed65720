/*
 * PagingWebFrame posts this after a downward swipe at the top of a page. It pauses the old
 * WebView, steps back one page and resumes the new page's WebView, reporting the page as shown
 * with true only if it has already loaded.
 */
package unnamed;

import android.webkit.WebView;

import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

class PreviousPageRunnable implements Runnable
{
  final PagingWebFrame owner;
  final WebView view;

  PreviousPageRunnable( PagingWebFrame owner, WebView wv )
  {
    this.owner = owner;
    this.view = wv;
  }

  @Override
  public void run()
  {
    view.onPause();
    owner.showPrevious();
    if(owner.getCurrentView() != null && ((MarketWebViewLoadingFrame)owner.getCurrentView()).getWebView() != null)
    {
      if ( ((MarketWebViewLoadingFrame)owner.getCurrentView()).isLoaded() ) 
        owner.notifyPageShown(true);
      ((MarketWebViewLoadingFrame)owner.getCurrentView()).getWebView().onResume();
    }
  }

}
