/*
 * Notified by setState after each change, with the new state number.
 */
package unnamed;

public abstract interface OnStateChangedListener
{
	public abstract void onStateChanged(PullToRefreshLayout2 layout, int state);
}
