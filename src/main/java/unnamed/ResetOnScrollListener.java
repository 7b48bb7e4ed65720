/*
 * After the reset scroll back to 0 finishes, returns the header bar to its idle look through
 * showRightButton.
 */
package unnamed;

class ResetOnScrollListener
implements OnSmoothScrollFinishedListener
{
	final PullToRefreshLayout2 layout;

	ResetOnScrollListener(PullToRefreshLayout2 layout)
	{
		this.layout = layout;
	}

	@Override
	public void onSmoothScrollFinished()
	{
		this.layout.headerLayout.showRightButton();
	}
}
