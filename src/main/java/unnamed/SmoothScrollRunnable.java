/*
 * Animates the layout's scroll from fromY to toY over duration ms by reposting itself every 16 ms.
 * The first run only records the start time, and the listener is called once the target is
 * reached.
 */
package unnamed;

import android.view.animation.Interpolator;

final class SmoothScrollRunnable
  implements Runnable
{
  final PullToRefreshLayout2 layout;
  private long startTime = -1L;
  private int currentY = -1;
  private final Interpolator interpolator;
  private final int fromY;
  private final int toY;
  private final long duration;
  private OnSmoothScrollFinishedListener listener;
  private boolean running = true;

  public SmoothScrollRunnable(PullToRefreshLayout2 layOut, int fromY, int toY, long duration, OnSmoothScrollFinishedListener listener){
	  this.layout = layOut;
    this.fromY = fromY;
    this.toY = toY;
    this.interpolator = layOut.scrollInterpolator;
    this.duration = duration;
    this.listener = listener;
  }

  @Override
  public void run()
  {
    if (this.startTime == -1L)
    {
      this.startTime = System.currentTimeMillis();
    }
    else
    {
      // Elapsed time in thousandths, clamped to 0..1000: 50 ms of 200 gives 250, so the input is
      // 0.25. Going from -400 to 0 with p 0.5 gives an offset of -200, so currentY is -200.
      long normalizedTime = Math.max(Math.min((System.currentTimeMillis() - this.startTime) * 1000L / this.duration, 1000L), 0L);
      float p = this.interpolator.getInterpolation(normalizedTime / 1000.0F);
      int offset = Math.round((this.fromY - this.toY) * p);
      this.currentY = (this.fromY - offset);
      this.layout.scrollToOffset(this.currentY);
    }

    // p = 1 yields exactly toY, which ends the loop.
    if ((this.running) && (this.toY != this.currentY))
      this.layout.postDelayed(this, 16L);
    else if (this.listener != null)
      this.listener.onSmoothScrollFinished();
  }

  public void cancel()
  {
    this.running = false;
    this.layout.removeCallbacks(this);
  }
}
