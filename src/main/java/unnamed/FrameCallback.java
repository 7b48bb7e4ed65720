package unnamed;

import com.aldevio.gestureview.GestureImageView;

/**
 * One step of an image animation run by ImageAnimation on the UI thread.
 */
public interface FrameCallback {
  /**
   * timePassed is the time in ms since the previous frame (0 on the first one). Returns true while
   * more frames are wanted.
   */
  boolean onFrame(GestureImageView view, long timePassed);
}
