/*
 * Callback through which a loader hands over a loaded bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapCallback
{
  void onBitmapLoaded( Bitmap bitmapdrawable );
}
