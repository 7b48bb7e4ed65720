package unnamed;

import android.os.SystemClock;
import android.support.v4.view.ViewCompat;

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
  private int generation = 0;

  public ImageAnimation(GestureImageView view) {
    this.view = view;
  }

  /**
   * Replaces any animation still running.
   */
  public void start(FrameCallback frameCallback) {
    stop();
    callback = frameCallback;
    generation++;
    lastTime = SystemClock.uptimeMillis();
    running = true;
    ViewCompat.postOnAnimation(view, this);
  }

  @Override
  public void run() {
    if (!running) {
      return;
    }
    long time = SystemClock.uptimeMillis();
    int gen = generation;
    boolean more = callback.onFrame(view, time - lastTime);
    view.redraw();
    if (gen != generation) {
      return;
    }
    lastTime = time;
    // The callback may have stopped this animation or started another one.
    if (more && running) {
      ViewCompat.postOnAnimation(view, this);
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
