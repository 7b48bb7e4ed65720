/*
 * Posted by onSizeChanged to lay the view out again after a size change.
 */
package unnamed;

class RequestLayoutRunnable
  implements Runnable
{
  final PullToRefreshLayout2 layout;

  RequestLayoutRunnable(PullToRefreshLayout2 layout)
  {
    this.layout = layout;
  }

  @Override
  public void run()
  {
    this.layout.requestLayout();
  }
}
