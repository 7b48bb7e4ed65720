package unnamed;

import android.view.View;

/**
 * Reruns the left sidebar's forum search with the keyword saved from the last failed attempt.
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
    this.page.retryForumSearch(this.page.lastRetryKeyword);
  }
}
