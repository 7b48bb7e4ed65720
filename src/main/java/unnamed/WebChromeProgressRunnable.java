/*
 * Switches the web page's controls to the loaded state. With a toolbar, the loading indicator is
 * hidden and the refresh button shown; the bottom bar, when present, is made visible.
 * WebPageViewClient.onPageFinished makes the same toolbar change.
 */
package unnamed;

import android.view.View;

import com.aldevio.ui.WebPageBaseActivity;
import com.aldevio.ui.WebPageBaseActivity.MyWebChromeClient;

public class WebChromeProgressRunnable implements Runnable
{

  final MyWebChromeClient client;
  
  public WebChromeProgressRunnable(MyWebChromeClient client)
  {
    this.client = client;
  }

  @Override
  public void run()
  {
    if (client.activity.hasToolbar())
    {
      WebPageBaseActivity.getLoadingIndicator(client.activity).setVisibility(View.GONE);
      WebPageBaseActivity.getRefreshButton(client.activity)
        .setVisibility(View.VISIBLE);
    }
    if ( WebPageBaseActivity.getBottomBar(client.activity) != null )
    {
      WebPageBaseActivity.getBottomBar(client.activity).setVisibility(View.VISIBLE);
    }
  }

}
