/*
 * Shows the given title in the web activity and resets the activity's error code to 0, as
 * onPageStarted also does.
 */
package unnamed;

import com.aldevio.ui.WebPageBaseActivity;
import com.aldevio.ui.WebPageBaseActivity.MyWebChromeClient;

public class WebChromeTitleRunnable implements Runnable
{

  final MyWebChromeClient client;
  final String title;
  
  public WebChromeTitleRunnable(MyWebChromeClient client, String title)
  {
    this.client = client;
    this.title = title;
  }

  @Override
  public void run()
  {
    client.activity.setTitleText( title );
    WebPageBaseActivity.setErrorCode(client.activity, 0);
  }

}
