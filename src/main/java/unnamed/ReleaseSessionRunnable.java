/*
 * Runnable that starts the given ApkDownloader's download when run; the click handler reference is
 * only stored.
 */
package unnamed;

import com.aldevio.ui.WapAboutClickHandler;

public class ReleaseSessionRunnable implements Runnable
{

  final WapAboutClickHandler listener;
  final ApkDownloader        client;


  public ReleaseSessionRunnable(WapAboutClickHandler wapAboutClickHandler,
      ApkDownloader client)
  {
    this.listener = wapAboutClickHandler;
    this.client = client;
  }

  @Override
  public void run()
  {
    client.startDownload();
  }
}
