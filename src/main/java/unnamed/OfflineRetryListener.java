package unnamed;

import android.view.View;

/**
 * Retries the left sidebar with the keyword saved from the last attempt.
 */
class OfflineRetryListener
  implements View.OnClickListener
{
  final CommunityPage page;

  OfflineRetryListener(CommunityPage page)
  {
    this.page = page;
  }

  @Override
  public void onClick(View v)
  {
    this.page.retryLoad(this.page.lastRetryKeyword);
  }
}
