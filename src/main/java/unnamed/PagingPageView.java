package unnamed;

import android.webkit.WebChromeClient;

import com.aldevio.ui.WebPagePagingActivity;
import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

/**
 * One frame of a paging screen: its page reports progress to the screen's chrome client and its
 * scripts reach the screen's bridge. The frame builds its web view inside the parent constructor,
 * so the screen is taken from the view's context there, which is the screen itself.
 */
class PagingPageView extends MarketWebViewLoadingFrame
{
  PagingPageView(WebPagePagingActivity activity, BaseActivity2 context, String loadingTip)
  {
    super(context, loadingTip);
  }

  private WebPagePagingActivity getActivity()
  {
    // Fails with a ClassCastException unless the view's context is a WebPagePagingActivity.
    return (WebPagePagingActivity) getContext();
  }

  @Override
  public WebChromeClient createChromeClient()
  {
    // Each frame gets its own client, bound to this frame.
    return new WebPagePagingActivity.MyWebChromeClient(getActivity(), this);
  }

  @Override
  public JsBridge createJsBridge()
  {
    return getActivity().createJavaScriptInterface();
  }
}
