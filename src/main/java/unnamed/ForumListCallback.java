/*
 * Receives the category request's result. When the page's grid adapter exists and extras are
 * present, it hands the first extra to the adapter as a list.
 */
package unnamed;

import java.util.List;

class ForumListCallback
  implements RequestListener
{
  final CommunityPage page;

  ForumListCallback(CommunityPage page)
  {
    this.page = page;
  }

  @Override
  public void onStart()
  {
  }

  @Override
  public void onResult(int status, Object... extra)
  {
    if ((this.page.categoryAdapter != null) && (extra != null))
      this.page.categoryAdapter.setData((List)extra[0]);
  }
}
