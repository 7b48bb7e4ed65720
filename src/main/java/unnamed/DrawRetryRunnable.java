/*
 * Redraws the pinned-header list on a later message pass, first its rows and then the header when
 * visible; errors are logged, and a repeated StackOverflowError becomes a RuntimeException.
 */
package unnamed;

import android.graphics.Canvas;

class DrawRetryRunnable implements Runnable {
    final PinnedHeaderListView list;
	private final Canvas canvas;
	
	DrawRetryRunnable(PinnedHeaderListView list, Canvas canvas) {
	    this.list = list;
		this.canvas = canvas;
	}
	
	@Override
	public void run() {
		try {
			list.superDispatchDraw(canvas);
			if (list.headerVisible && list.headerView != null) {
				list.drawPinnedChild(canvas, list.headerView, list.getDrawingTime());
			}
		} catch (Throwable e2) {
			Logger.error(e2);
			if (e2 instanceof StackOverflowError) {
				throw new RuntimeException("Still StackOverflowError after post!");
			}
		}
	}
}
