package unnamed;

import android.os.SystemClock;

import com.aldevio.gestureview.GestureImageView;

/**
 * Runs one FrameCallback at a time on a GestureImageView, a frame per display refresh on the UI
 * thread, redrawing the view after each frame until the callback returns false or stop() is called.
 */
public class ImageAnimation implements Runnable {
  private final GestureImageView view;
  private FrameCallback callback;
  private boolean running = false;
  private long lastTime = 0;

  public ImageAnimation(GestureImageView view) {
    this.view = view;
  }

  /**
   * Replaces any animation still running.
   */
  public void start(FrameCallback frameCallback) {
    stop();
    callback = frameCallback;
    lastTime = SystemClock.uptimeMillis();
    running = true;
    view.postOnAnimation(this);
  }

  @Override
  public void run() {
    if (!running) {
      return;
    }
    long time = SystemClock.uptimeMillis();
    boolean more = callback.onFrame(view, time - lastTime);
    lastTime = time;
    view.redraw();
    // The callback may have stopped this animation or started another one.
    if (more && running) {
      view.postOnAnimation(this);
    } else if (!more) {
      running = false;
    }
  }

  public boolean isRunning() {
    return running;
  }

  public void stop() {
    running = false;
    view.removeCallbacks(this);
  }
}
