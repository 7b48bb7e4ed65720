/*
 * Runnable that downloads the stored URL through the ApkDownloader singleton, obtained with the
 * application context of the click handler's activity.
 */
package unnamed;

import com.aldevio.ui.WapAboutClickHandler;

public class OpenUrlRunnable implements Runnable
{

  final WapAboutClickHandler listener;
  final String               url;

  public OpenUrlRunnable(WapAboutClickHandler wapAboutClickHandler, String url)
  {
    this.listener = wapAboutClickHandler;
    this.url = url;
  }

  @Override
  public void run()
  {
    ApkDownloader.getInstance( listener.activity.getApplicationContext() ).downloadFromUrl(
            url );
  }
}
