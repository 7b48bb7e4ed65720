package com.aldevio.gestureview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.ApiException;
import unnamed.AppHttpClient;
import unnamed.DrawableLoadListener;
import unnamed.ForumHttpClient;
import unnamed.FrameCallback;
import unnamed.GestureMoveListener;
import unnamed.GestureTouchListener;
import unnamed.ImageAnimation;
import unnamed.ImageLoader;
import unnamed.LoadingImageView;
import unnamed.Logger;

/**
 * ImageView that shows one picture which can be zoomed by pinch or double tap, panned by drag or
 * fling and rotated in steps. The picture is drawn around its centre point (getImageX, getImageY)
 * at getScale and getRotation; at the start it fits inside the view, centred.
 */
public class GestureImageView extends ImageView {
  private Drawable drawable;
  private final Matrix drawMatrix = new Matrix();
  private final ImageAnimation imageAnimation;
  private final ImageState imageState = new ImageState();
  private GestureTouchListener touchListener;
  private GestureMoveListener gestureMoveListener;
  /**
   * Set once the touch listener has been built for the current picture, view size and orientation.
   */
  private boolean layout = false;
  /**
   * Both limits are multiples of the starting scale. For example, a fitting scale of 0.5 gives a
   * zoom range of 0.375 to 2.5.
   */
  private static final float MAX_SCALE = 5.0f;
  private static final float MIN_SCALE = 0.75f;

  private float x = 0, y = 0;
  private float scale = 1.0f;
  private float rotation = 0.0f;
  private float centerX;
  private float centerY;
  /**
   * Starts at -1 so the first setupCanvas always counts as an orientation change.
   */
  private int deviceOrientation = -1;

  private String imageUrl;
  private LoadingImageView loadingView;
  private DrawableLoadListener loadListener;

  public GestureImageView(Context context) {
    this(context, null);
  }

  public GestureImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    imageAnimation = new ImageAnimation(this);
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    this.drawable = drawable;
    if (drawable != null) {
      drawable.setFilterBitmap(true);
    }
    // A new picture needs new bounds and a new starting scale.
    layout = false;
    requestLayout();
    redraw();
  }

  @Override
  public void setImageBitmap(Bitmap bitmap) {
    setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Rebuilds on a size change, or when a new picture or a rotation has cleared layout.
    if (changed || !layout) {
      if (changed) {
        layout = false;
      }
      setupCanvas(right - left, bottom - top);
    }
  }

  /**
   * Centres the picture at the scale that fits it inside the view, and builds the touch listener
   * for that state.
   */
  private void setupCanvas(int width, int height) {
    int orientation = getResources().getConfiguration().orientation;
    if (deviceOrientation != orientation) {
      layout = false;
      deviceOrientation = orientation;
    }
    if (drawable == null || layout) {
      return;
    }
    int imageWidth = getImageWidth();
    int imageHeight = getImageHeight();
    // x and y are measured inside the padding; onDraw adds the padding back.
    width -= getPaddingLeft() + getPaddingRight();
    height -= getPaddingTop() + getPaddingBottom();
    // Returns with layout still false, so the next onLayout tries again.
    if (imageWidth <= 0 || imageHeight <= 0 || width <= 0 || height <= 0) {
      return;
    }
    // The bounds stay unrotated; the turn is applied only by the matrix in onDraw.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

    float fitScaleHorizontal = (float) width / (float) imageWidth;
    float fitScaleVertical = (float) height / (float) imageHeight;
    // For example, a 1000x500 picture in a 500x500 view gives 0.5 and 1.0, and starts at 0.5.
    float startingScale = Math.min(fitScaleHorizontal, fitScaleVertical);
    scale = startingScale;
    centerX = width / 2f;
    centerY = height / 2f;
    x = centerX;
    y = centerY;

    touchListener = new GestureTouchListener(this, width, height);
    touchListener.setMinScale(MIN_SCALE * startingScale);
    touchListener.setMaxScale(MAX_SCALE * startingScale);
    touchListener.setFitScale(fitScaleHorizontal);
    touchListener.setFillScale(fitScaleVertical);
    touchListener.setWidthLimit(width);
    touchListener.setHeightLimit(height);
    // Reads touchListener on every touch, so a listener rebuilt later takes over without setting
    // it again.
    super.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return touchListener.onTouch(v, event);
      }
    });
    // Set last, so every early return above leaves the state to be rebuilt.
    layout = true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (!layout || drawable == null) {
      return;
    }
    if (drawable instanceof BitmapDrawable) {
      Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
      // Drawing a recycled bitmap throws.
      if (bitmap == null || bitmap.isRecycled()) {
        return;
      }
    }
    // The picture's centre goes to (x, y); it is scaled and rotated around that centre.
    drawMatrix.reset();
    drawMatrix.postTranslate(-drawable.getIntrinsicWidth() / 2f, -drawable.getIntrinsicHeight() / 2f);
    drawMatrix.postScale(scale, scale);
    drawMatrix.postRotate(rotation);
    // The padding is added here because x and y exclude it.
    drawMatrix.postTranslate(x + getPaddingLeft(), y + getPaddingTop());
    canvas.save();
    canvas.concat(drawMatrix);
    drawable.draw(canvas);
    canvas.restore();
  }

  @Override
  protected void onDetachedFromWindow() {
    stopAnimation();
    cancelLoad();
    super.onDetachedFromWindow();
  }

  /**
   * The picture's width as shown, before scaling: its height when it is turned by 90 or 270
   * degrees.
   */
  public int getImageWidth() {
    if (drawable == null) {
      return 0;
    }
    return isTurned() ? drawable.getIntrinsicHeight() : drawable.getIntrinsicWidth();
  }

  public int getImageHeight() {
    if (drawable == null) {
      return 0;
    }
    return isTurned() ? drawable.getIntrinsicWidth() : drawable.getIntrinsicHeight();
  }

  private boolean isTurned() {
    // For example, 90 rounds to 1 and is turned, 180 rounds to 2 and is not, and -90 rounds to -1
    // and is turned. 45 rounds up to 1 and counts as turned.
    return Math.round(rotation / 90f) % 2 != 0;
  }

  public int getScaledWidth() {
    return Math.round(getImageWidth() * getScale());
  }

  public int getScaledHeight() {
    return Math.round(getImageHeight() * getScale());
  }

  public float getScale() {
    return scale;
  }

  public void setScale(float scale) {
    // Does not redraw; callers redraw themselves.
    this.scale = scale;
  }

  public float getImageX() {
    return x;
  }

  public float getImageY() {
    return y;
  }

  /**
   * Moves the picture's centre to (x, y) in view pixels; takes effect on the next redraw.
   */
  public void setPosition(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public float getCenterX() {
    return centerX;
  }

  public float getCenterY() {
    return centerY;
  }

  /**
   * The picture's rotation in degrees; the view itself is not rotated.
   */
  @Override
  public float getRotation() {
    return rotation;
  }

  /**
   * Rotates the picture, not the view; takes effect on the next redraw, which shows it refitted
   * to the view, centred.
   */
  @Override
  public void setRotation(float rotation) {
    this.rotation = rotation;
    layout = false;
    requestLayout();
  }

  public boolean isLandscape() {
    // A square picture counts as landscape.
    return getImageWidth() >= getImageHeight();
  }

  public int getDeviceOrientation() {
    return deviceOrientation;
  }

  public GestureMoveListener getGestureMoveListener() {
    return gestureMoveListener;
  }

  public void redraw() {
    // postInvalidate may be called from any thread, unlike invalidate.
    postInvalidate();
  }

  public void runAnimation(FrameCallback callback) {
    imageAnimation.start(callback);
  }

  public void stopAnimation() {
    imageAnimation.stop();
  }

  public ImageAnimation getImageAnimation() {
    return imageAnimation;
  }

  public ImageState getImageState() {
    return imageState;
  }

  /**
   * Puts the picture back at its starting scale, centred, as after loading.
   */
  public void release() {
    stopAnimation();
    if (touchListener != null) {
      touchListener.reset();
    }
  }

  /**
   * Shown while loadImage runs, hidden once it ends.
   */
  public void setLoadingView(LoadingImageView loadingView) {
    this.loadingView = loadingView;
  }

  /**
   * An http(s) address or a local file path; shown by loadImage.
   */
  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  /**
   * Loads the picture set by setImageUrl on the shared image loader threads: downloaded when it is
   * an http(s) address, else read from the file. It is decoded at no more than twice the screen
   * size.
   */
  public void loadImage() {
    // Drops any earlier load first, so only one load per view can finish.
    cancelLoad();
    if (imageUrl == null) {
      return;
    }
    if (loadingView != null) {
      loadingView.setVisibility(View.VISIBLE);
    }
    loadListener = new ImageLoadListener(getContext().getApplicationContext());
    ImageLoader.getInstance(getContext()).load(imageUrl, loadListener);
  }

  private void cancelLoad() {
    if (loadListener != null) {
      ImageLoader.getInstance(getContext()).cancel(imageUrl, loadListener);
      loadListener = null;
      if (loadingView != null) {
        loadingView.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Runs on a loader thread; null when the picture cannot be read or there is not enough memory.
   */
  private static Bitmap decodeImage(Context context, String url) {
    try {
      byte[] data = null;
      String path = null;
      // Only these lower-case prefixes download; anything else is read as a file path.
      if (url.startsWith("http://") || url.startsWith("https://")) {
        data = download(context, url);
        if (data == null) {
          return null;
        }
      } else {
        path = url;
      }
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first pass reads only the size, without allocating pixels.
      options.inJustDecodeBounds = true;
      if (data != null) {
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
      } else {
        BitmapFactory.decodeFile(path, options);
      }
      // Also covers data that is not a picture.
      if (options.outWidth <= 0 || options.outHeight <= 0) {
        return null;
      }
      // For example, a 4000x3000 picture on a 1080x1920 screen is read at a quarter, 1000x750.
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      // The floor of 1 keeps the limit at least 2 pixels even if the metrics report 0.
      int maxWidth = Math.max(metrics.widthPixels, 1) * 2;
      int maxHeight = Math.max(metrics.heightPixels, 1) * 2;
      int sample = 1;
      // The sample doubles each step. For example, 5000x3000 on a 1080x1920 screen (limit
      // 2160x3840) stops at 4 and is read as 1250x750.
      while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
        sample *= 2;
      }
      options.inJustDecodeBounds = false;
      options.inSampleSize = sample;
      if (data != null) {
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
      }
      return BitmapFactory.decodeFile(path, options);
    } catch (OutOfMemoryError e) {
      Logger.error(e);
      return null;
    }
  }

  /**
   * Returns the whole response body, or null when the client, the stream or a read fails.
   */
  private static byte[] download(Context context, String url) {
    AppHttpClient client;
    try {
      client = AppHttpClient.createClient(context);
    } catch (ApiException e) {
      Logger.error(e);
      return null;
    }
    InputStream in = null;
    try {
      in = ForumHttpClient.getInstance(context).openStream(client, url, 1);
      if (in == null) {
        return null;
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int count;
      // Reads until the end of the stream; the whole body is held in memory.
      while ((count = in.read(buffer)) > 0) {
        out.write(buffer, 0, count);
      }
      return out.toByteArray();
    } catch (IOException e) {
      Logger.error(e);
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          Logger.error(e);
        }
      }
      try {
        client.getConnectionManager().shutdown();
      } catch (NullPointerException e) {
        Logger.error(e);
      }
    }
  }

  /**
   * Loads the picture for one url; a newer loadImage or a detach replaces it, and then its result
   * is dropped.
   */
  private class ImageLoadListener implements DrawableLoadListener {
    private final Context context;

    ImageLoadListener(Context context) {
      this.context = context;
    }

    @Override
    public Drawable getDrawable(Object key) {
      return null;
    }

    @Override
    public Drawable loadInBackground(Object key) {
      Bitmap bitmap = decodeImage(context, (String) key);
      if (bitmap == null) {
        // The loader reports only pictures it could read, so a failure is ended here.
        post(new Runnable() {
          @Override
          public void run() {
            finishLoad(ImageLoadListener.this, null);
          }
        });
        return null;
      }
      return new BitmapDrawable(context.getResources(), bitmap);
    }

    @Override
    public boolean isValid(Object key) {
      // Only the latest listener is valid; a replaced one makes its result be dropped.
      return loadListener == this;
    }

    @Override
    public void onLoadComplete(Object key, Drawable drawable) {
      finishLoad(this, drawable);
    }
  }

  private void finishLoad(DrawableLoadListener listener, Drawable loaded) {
    // Results of a replaced or cancelled load are ignored.
    if (loadListener != listener) {
      return;
    }
    loadListener = null;
    if (loadingView != null) {
      loadingView.setVisibility(View.INVISIBLE);
    }
    // A failed load keeps whatever picture is shown now.
    if (loaded != null) {
      setImageDrawable(loaded);
    }
  }

  /**
   * Whether the picture is zoomed: a pager only takes over the touches while it is not.
   */
  public class ImageState {
    /**
     * True while the picture is not shown yet, or is no wider than the view, as at the scale it was
     * first shown at, so there is nothing to pan sideways.
     */
    public boolean isOriginalSize() {
      // !layout is checked first, so touchListener is not read before setupCanvas has built it.
      return !layout || !touchListener.isOverflowX();
    }
  }
}
