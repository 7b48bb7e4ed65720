/*
 * Opens the page's clear-cache confirmation dialog when the delete button on the recent-visits bar
 * is tapped.
 */
package unnamed;

import android.view.View;

class ClearCacheClickListener
  implements View.OnClickListener
{
  final CommunityPage page;

  ClearCacheClickListener(CommunityPage page)
  {
    this.page = page;
  }

  @Override
  public void onClick(View v)
  {
    this.page.showClearCacheDialog();
  }
}
