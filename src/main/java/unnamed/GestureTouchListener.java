/*
 * Turns touches on a GestureImageView into zoom and pan. onTouch drops every event while a
 * double-tap zoom runs. Otherwise it lets a tap detector see each event, and a fling detector see
 * single-pointer events, then handles down, move and up itself: two-pointer moves pinch-zoom,
 * one-pointer moves pan, and up calls endGesture to settle scale and position. Scale and image
 * offset live here; each change passes through updateBounds or clampOffset, goes to the view
 * through setScale and setPosition, and is echoed to the view's GestureMoveListener when it has
 * one. Helper listeners call back into the package-private members.
 */
package unnamed;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.aldevio.gestureview.GestureImageView;

public class GestureTouchListener implements View.OnTouchListener {

  // Various touch states
  private float               startSpacing;        // Starting Finger Distance (used for calculating zoom)
  /**
   * At pinch start this captures the vector from the finger midpoint to the image offset. Its
   * length is divided by baseScale, so it is stored at scale 1.
   */
  private final PinchState    pinchBase     = new PinchState();  // Used for calculating zoom (logic below)
  private final PinchState    pinchCurrent  = new PinchState();  // Used for calculating zoom (logic below)
  private boolean             dragStarted   = false;             // Custom, used for processing drag moves
  /**
   * While true, onTouch consumes every event. startDoubleTapZoom sets it and only
   * ZoomFrameListener.onEnd clears it.
   */
  boolean                     animating     = false;             // Locks all gestures while animating
  private float               baseScale     = 1.0f;              // Picture base zoom when pinch is started
  private float               currentScale  = 1.0f;

  private GestureImageView      imageView;
  private GestureMoveListener   gestureListener;
  private FlingAnimator         flingAnimator;
  private ZoomAnimator          zoomAnimator;
  private MoveAnimator          moveAnimator;
  private FlingGestureListener  velocityTracker;
  private GestureDetector       tapDetector;
  private GestureDetector       panDetector;
  private int                   viewWidth;
  private int                   viewHeight;
  private int                   imageWidth;
  private int                   imageHeight;
  /**
   * scaleTo clamps to both limits, a pinch step above maxScale is skipped outright, and
   * ZoomFrameListener drops animation frames outside the range.
   */
  float maxScale  = 5.0f;
  float minScale  = .25f;
  /**
   * Both are set from outside. Once the image no longer overflows, endGesture snaps to fitScale
   * for landscape images and to fillScale otherwise, and double tap uses them as zoom targets.
   */
  private float fitScale  = 1.0f;
  private float fillScale = 1.0f;
  /**
   * Compared with the view's scaled width and height in startDoubleTapZoom, where exact equality
   * picks the zoom-in-at-tap case. Both stay 0 until set.
   */
  private int   widthLimit   = 0;
  private int   heightLimit  = 0;
  View.OnClickListener clickListener;

  private float centerX         = 0f;
  private float centerY         = 0f;
  private float defaultScale    = 0.0f;
  final PointF touchPoint   = new PointF();      // Latest drag point
  private final PointF downPoint    = new PointF();      // Previous drag point (for calculating drag deltas)
  /**
   * The point passed to setPosition. updateBounds centers its allowed range on the view center,
   * and reset and endGesture move it to centerX or centerY, so it acts as the image's center.
   */
  private final PointF imageOffset  = new PointF();      // Picture position
  private final PointF midPoint     = new PointF();      // Center of 2 fingers

  private float   minOffsetX    = 0;            // Boundings min param
  private float   minOffsetY    = 0;            // Boundings min param
  private float   maxOffsetX    = 0;            // Boundings max param
  private float   maxOffsetY    = 0;            // Boundings max param
  private boolean overflowX     = false;        // Picture out of view by horizontal
  private boolean overflowY     = false;        // Picture out of view by vertical
  private boolean multiTouch    = false;

  public GestureTouchListener(GestureImageView nImageView, int nViewWidth, int nViewHeight) {
    imageView   = nImageView;
    viewWidth   = nViewWidth;
    viewHeight  = nViewHeight;

    // Center Params of view
    centerX     = viewWidth / 2f;
    centerY     = viewHeight / 2f;

    // Various initializations
    imageWidth = imageView.getImageWidth();
    imageHeight = imageView.getImageHeight();
    defaultScale = imageView.getScale();
    currentScale = defaultScale;
    baseScale   = defaultScale;

    // Picture bounds (can be modified later in updateBounds)
    maxOffsetX  = nViewWidth;
    maxOffsetY  = nViewHeight;
    minOffsetX  = 0;
    minOffsetY  = 0;

    // Picture initial offset
    imageOffset.x = imageView.getImageX();
    imageOffset.y = imageView.getImageY();

    // Custom gesture processors
    velocityTracker = new FlingGestureListener();
    flingAnimator   = new FlingAnimator();
    zoomAnimator    = new ZoomAnimator();
    moveAnimator    = new MoveAnimator();

    flingAnimator.setFlingListener(new TouchPanListener(this));
    zoomAnimator.setTargetScale(2f);
    zoomAnimator.setListener(new ZoomFrameListener(this));
    moveAnimator.setPositionListener(new ImagePositionListener(this, nImageView));

    // Standard Android gesture processing classes
    tapDetector = new GestureDetector(nImageView.getContext(), new TapGestureListener(this, nImageView));
    panDetector = new GestureDetector(nImageView.getContext(), velocityTracker);
    gestureListener = nImageView.getGestureMoveListener();

    // Calculating initial bounds
    updateBounds();
  }

  // Fling pan complete
  private void startPanAnimation() {
    // Called only after panDetector reports the event handled; the velocities are the ones
    // velocityTracker holds for that gesture.
    flingAnimator.setVelocityX(velocityTracker.getVelocityX());
    flingAnimator.setVelocityY(velocityTracker.getVelocityY());
    imageView.runAnimation(flingAnimator);
  }

  // Start double tap big zoom animation
  void startDoubleTapZoom(MotionEvent event) {
    // Set first so that onTouch drops every event until ZoomFrameListener.onEnd clears it. reset
    // makes the animator capture fresh scale and position on its first frame.
    animating = true;
    zoomAnimator.reset();

    // targetScale is a multiplier: ZoomAnimator ends at targetScale times the view's scale at its
    // first frame. fitScale/currentScale therefore lands on fitScale, while currentScale * 4 with
    // currentScale 0.5 gives 2, ending at 1.0. The start point is the focus when zooming in;
    // zooming out always heads to the view center.
    float targetScale = 1.0f;
    if (imageView.isLandscape()) {
      // check we are in portrait or landscape
      if (imageView.getDeviceOrientation() == 1) {
        int height = imageView.getScaledHeight();
        // When either scaled size equals its limit exactly, the zoom goes in around the tapped
        // point. A height below the limit heads for fillScale and keeps the tap's x; any other
        // case goes to fitScale around the view center.
        if (imageView.getScaledWidth() == widthLimit || height == heightLimit) {
          targetScale = currentScale * 4;
          zoomAnimator.setStartX(event.getX());
          zoomAnimator.setStartY(event.getY());

        } else if (height < heightLimit) {
          targetScale = fillScale/currentScale;
          zoomAnimator.setStartX(event.getX());
          zoomAnimator.setStartY(imageView.getCenterY());

        } else {
          targetScale = fitScale/currentScale;
          zoomAnimator.setStartX(imageView.getCenterX());
          zoomAnimator.setStartY(imageView.getCenterY());
        }
      } else {
        int width = imageView.getScaledWidth();
        if (width == widthLimit) {
          targetScale = currentScale * 4;
          zoomAnimator.setStartX(event.getX());
          zoomAnimator.setStartY(event.getY());

        } else if (width < widthLimit) {
          targetScale = fitScale/currentScale;
          zoomAnimator.setStartX(imageView.getCenterX());
          zoomAnimator.setStartY(event.getY());

        } else {
          targetScale = fitScale/currentScale;
          zoomAnimator.setStartX(imageView.getCenterX());
          zoomAnimator.setStartY(imageView.getCenterY());
        }
      }

    } else if (imageView.getDeviceOrientation() == 1) {
      // Same tests for an image that is not landscape, but both cases that miss the limits target
      // fillScale.
      int height = imageView.getScaledHeight();
      if (height == heightLimit || imageView.getScaledWidth() == widthLimit) {
        targetScale = currentScale * 4;
        zoomAnimator.setStartX(event.getX());
        zoomAnimator.setStartY(event.getY());
      } else {
        if (height < heightLimit) {
          targetScale = fillScale/currentScale;
          zoomAnimator.setStartX(event.getX());
          zoomAnimator.setStartY(imageView.getCenterY());

        } else {
          targetScale = fillScale/currentScale;
          zoomAnimator.setStartX(imageView.getCenterX());
          zoomAnimator.setStartY(imageView.getCenterY());
        }

      }

    } else {
      // Tests width only: narrower than widthLimit targets fitScale and keeps the tap's y;
      // anything else goes to fillScale around the view center.
      int width = imageView.getScaledWidth();
      if (width < widthLimit) {
        targetScale = fitScale/currentScale;
        zoomAnimator.setStartX(imageView.getCenterX());
        zoomAnimator.setStartY(event.getY());

      } else {
        targetScale = fillScale/currentScale;
        zoomAnimator.setStartX(imageView.getCenterX());
        zoomAnimator.setStartY(imageView.getCenterY());

      }
    }


    // ZoomFrameListener drops frames whose scale falls outside minScale..maxScale.
    zoomAnimator.setTargetScale(targetScale);
    imageView.runAnimation(zoomAnimator);
  }

  // Cancel all picture delayed animation
  private void cancelAnimation() {
    imageView.stopAnimation();
  }

  // Main touch event handling function
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (animating) {
      return true;
    }

    // Events sent into gesture detectors
    if (tapDetector.onTouchEvent(event)) {
      return true;
    }

    // Fling detection is limited to one pointer. A fling found on this event starts the animation,
    // and the same event still reaches the branches below, so an up still calls endGesture.
    if (event.getPointerCount() == 1) {
      if (panDetector.onTouchEvent(event)) {
        startPanAnimation();
      }
    }


    // getAction is compared whole, so secondary-pointer down and up events match none of these
    // branches.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      endGesture();

    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
      cancelAnimation();

      // Image dragging is a bit different
      downPoint.x = event.getX();
      downPoint.y = event.getY();

      if (gestureListener != null) {
        gestureListener.onScroll(downPoint.x, downPoint.y);
      }

      dragStarted = true;

    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      // Pinch zooming
      if (event.getPointerCount() > 1) {
        // Stays true until endGesture, so after one finger lifts, the remaining finger does not
        // pan for the rest of the gesture.
        multiTouch = true;

        // startSpacing is 0 on the first two-finger move after endGesture. That move only records
        // the base; later moves zoom.
        if (startSpacing > 0) {
          // Calculating distance
          pinchCurrent.setFromEvent(event);
          pinchCurrent.computeDistance();

          float currentSpacing  = pinchCurrent.distance;

          if (startSpacing != currentSpacing) {
            // Example: spacing 200 at the start and 300 now, with baseScale 1, gives 1.5. The
            // unit-scale vector is stretched by that scale, its end is placed from the starting
            // midpoint, and it is then shrunk back. With midpoint (100,100) and offset (200,100),
            // the new offset is (250,100).
            float scale = currentSpacing / startSpacing * baseScale;
            // Steps above maxScale are skipped and the last scale stays. Steps below minScale go
            // to scaleTo, which clamps the scale and keeps the old offset.
            if (scale <= maxScale) {
              pinchBase.distance *= scale;
              pinchBase.computeSecondPoint();
              pinchBase.distance /= scale;
              scaleTo(scale, pinchBase.secondPoint.x, pinchBase.secondPoint.y);
            }
          }
        } else {
          startSpacing = GestureMath.spacing(event);
          GestureMath.midPoint(event, midPoint);

          pinchBase.setFirstPoint(midPoint);
          pinchBase.setSecondPoint(imageOffset);
          pinchBase.computeDistance();
          pinchBase.computeAngle();
          pinchBase.distance /= baseScale;
        }

        // Dragging
      } else if (!dragStarted) {
        dragStarted = true;
        downPoint.x = event.getX();
        downPoint.y = event.getY();
        imageOffset.x = imageView.getImageX();
        imageOffset.y = imageView.getImageY();

      } else if (!multiTouch) {
        // Moving the image around
        if (pan(event.getX(), event.getY())) {
          imageView.redraw();
        }
      }
    }

    return true;
  }

  // Finish gesture with correct actions
  protected void endGesture() {
    multiTouch = false;

    // Clearing startSpacing and moving baseScale to currentScale makes the next pinch start from
    // the scale reached now.
    startSpacing = 0;
    baseScale   = currentScale;

    // Center the picture along axes that don't overflow the view
    if (!overflowX) {
      imageOffset.x = centerX;
    }

    if (!overflowY) {
      imageOffset.y = centerY;
    }

    // Keep offset within bounds
    clampOffset();

    // Picture fits the view - resetting zoom to the fitting scale
    if (!overflowX && !overflowY) {
      if (imageView.isLandscape()) {
        currentScale = fitScale;
        baseScale = fitScale;

      } else {
        currentScale = fillScale;
        baseScale = fillScale;
      }

      updateBounds();
    }

    // apply scale and position, redraw image
    imageView.setScale(currentScale);
    imageView.setPosition(imageOffset.x, imageOffset.y);

    if (gestureListener != null) {
      gestureListener.onScale(currentScale);
      gestureListener.onMove(imageOffset.x, imageOffset.y);
    }

    imageView.redraw();
  }

  // Scale to new value
  protected void scaleTo(float newScale, float newOffsetX, float newOffsetY) {
    // When the scale is clamped to a limit, the offset keeps its old value and only the scale
    // changes. The offset is not clamped here; later pan or endGesture calls clamp it.
    currentScale = newScale;

    if (currentScale > maxScale) {
      currentScale = maxScale;

    } else if (currentScale < minScale) {
      currentScale = minScale;

    } else {
      imageOffset.x = newOffsetX;
      imageOffset.y = newOffsetY;
    }

    updateBounds();
    imageView.setScale(currentScale);
    imageView.setPosition(imageOffset.x, imageOffset.y);

    if (gestureListener != null) {
      gestureListener.onScale(currentScale);
      gestureListener.onMove(imageOffset.x, imageOffset.y);
    }

    imageView.redraw();
  }


  // Pan image
  protected boolean pan(float newX, float newY) {
    touchPoint.x = newX;
    touchPoint.y = newY;

    // Measured from downPoint, which moves to touchPoint after each call, so every call applies
    // only the movement since the last one.
    float distanceX = touchPoint.x - downPoint.x;
    float distanceY = touchPoint.y - downPoint.y;

    if ((distanceX != 0) || (distanceY != 0)) {
      if (overflowX) {
        imageOffset.x += distanceX;
      }

      if (overflowY) {
        imageOffset.y += distanceY;
      }

      clampOffset();

      downPoint.x = touchPoint.x;
      downPoint.y = touchPoint.y;

      if (overflowX || overflowY) {
        imageView.setPosition(imageOffset.x, imageOffset.y);

        if (gestureListener != null) {
          gestureListener.onMove(imageOffset.x, imageOffset.y);
        }

        return true;
      }
    }

    // Returned when the touch did not move or no axis overflows, though downPoint has still
    // advanced.
    return false;
  }

  // Reset all changes to default values
  public void reset() {
    currentScale  = defaultScale;
    baseScale     = defaultScale;
    imageOffset.x = centerX;
    imageOffset.y = centerY;

    updateBounds();
    imageView.setScale(currentScale);
    imageView.setPosition(imageOffset.x, imageOffset.y);
    imageView.redraw();
  }

  // Setters and getters
  public void setMaxScale(float nMaxScale) {
    maxScale = nMaxScale;
  }

  public void setMinScale(float nMinScale) {
    minScale = nMinScale;
  }

  public void setClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public void setWidthLimit(int newWidth) {
    widthLimit = newWidth;
  }

  public void setHeightLimit(int newHeight) {
    heightLimit = newHeight;
  }

  public void setFitScale(float newScale) {
    fitScale = newScale;
  }

  public void setFillScale(float newScale) {
    fillScale = newScale;
  }

  /**
   * For an axis that does not overflow, the limits are the last ones set: either the view size
   * from the constructor or an earlier overflow range.
   */
  protected void clampOffset() {
    if (imageOffset.x < minOffsetX) {
      imageOffset.x = minOffsetX;

    } else if (imageOffset.x > maxOffsetX) {
      imageOffset.x = maxOffsetX;
    }

    if (imageOffset.y < minOffsetY) {
      imageOffset.y = minOffsetY;

    } else if (imageOffset.y > maxOffsetY) {
      imageOffset.y = maxOffsetY;
    }
  }

  public boolean isOverflowX() {
    return overflowX;
  }

  /**
   * True when the image cannot scroll sideways, or sits within 5 pixels of either horizontal
   * bound. With maxOffsetX 600, an offset of 596 gives 601 > 600, so the result is true.
   */
  public boolean isAtEdge() {
    if (!overflowX || imageOffset.x + 5 > maxOffsetX) {
      return true;
    }

    return imageOffset.x - 5 < minOffsetX;
  }
  // Recalculate boundings
  protected void updateBounds() {
    // Example: a view 480 wide and an image 1000 wide at scale 0.8 gives 800, an extra 160 on each
    // side, and centerX 240, so the offset may range from 80 to 400. An image exactly as wide as
    // the view does not overflow.
    int fullImageWidth  = Math.round(imageWidth * currentScale);
    int fullImageHeight = Math.round(imageHeight * currentScale);

    overflowX = (fullImageWidth > viewWidth);
    overflowY = (fullImageHeight > viewHeight);

    if (overflowX) {
      float extraX = (fullImageWidth - viewWidth) / 2f;
      minOffsetX = centerX - extraX;
      maxOffsetX = centerX + extraX;
    }

    if (overflowY) {
      float extraY = (fullImageHeight - viewHeight) / 2f;
      minOffsetY = centerY - extraY;
      maxOffsetY = centerY + extraY;
    }
  }
}
