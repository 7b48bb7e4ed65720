/*
 * Called by notifyRefresh with the layout that started refreshing.
 */
package unnamed;

/**
 *  下拉刷新的监听者
 */
public abstract interface OnRefreshListener
{
  public abstract void onRefresh(PullToRefreshLayout2 layout);
}
