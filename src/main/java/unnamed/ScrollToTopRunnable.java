/*
 * Selects the list's first position; onRefreshComplete posts it with a 400 ms delay.
 */
package unnamed;

class ScrollToTopRunnable
implements Runnable
{
	final PullToRefreshLayout2 layout;

	ScrollToTopRunnable(PullToRefreshLayout2 layout)
	{
		this.layout = layout;
	}

	@Override
	public void run()
	{
		this.layout.listView.setSelected(true);
		this.layout.listView.setSelection(0);
	}
}
