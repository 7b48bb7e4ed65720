/*
 * Loading page that, when content is requested, starts the web activity's page in its web frame.
 * It uses GET with an extra query parameter when there is no post data, and POST with the
 * activity's data otherwise.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.aldevio.ui.WebPageBaseActivity;

public class WebPageLoadingView extends LoadingPageView
{
  final WebPageBaseActivity activity;

  public WebPageLoadingView(WebPageBaseActivity activity, Context context)
  {
    super(context);
    this.activity = activity;
  }

  @Override
  public boolean loadContent(View pageView)
  {
    return activity.onLoadContent();
  }

  @Override
  public View createContentView()
  {
    String url = activity.getUrl();
    byte[] data = activity.getPostData();
    // Nothing is loaded when there is no frame or the URL is empty. Null is returned in every
    // case, since the frame shows the page.
    if ( activity.webFrame != null
        && !TextUtils.isEmpty( url ) )
    {
      {
        // A '?' after the first character means the URL already has a query. So "page?a=1" becomes
        // "page?a=1&bbsvc=1100", and "page" becomes "page?bbsvc=1100".
        boolean useNo = url == null ? false : url.indexOf('?') > 0;
        WebPageBaseActivity.setCurrentUrl(activity, url );
        
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append( url );
        urlBuilder.append( useNo ? "&" : "?" );
        urlBuilder.append( "bbsvc=" )
            .append( 1100 );
        
        // The loaded flag is cleared before either kind of request starts.
        activity.webFrame.setLoaded(false);
        // POST sends the original URL, without the extra parameter.
        if ( data == null )
        {
          // GET方式访问
          activity.webFrame.loadUrl( urlBuilder.toString() );
        }
        else
        {
          // POST方式访问
          activity.webFrame.postUrl( url, data );
        }
      }
    }
    return null;
  }

}
