/*
 * Calls the layout's notifyRefresh once a smooth scroll finishes, after the header has scrolled
 * into view.
 */
package unnamed;

class NotifyRefreshListener
  implements OnSmoothScrollFinishedListener
{
  final PullToRefreshLayout2 layout;

  NotifyRefreshListener(PullToRefreshLayout2 layout)
  {
    this.layout = layout;
  }

  @Override
  public void onSmoothScrollFinished()
  {
    this.layout.notifyRefresh();
  }
}
