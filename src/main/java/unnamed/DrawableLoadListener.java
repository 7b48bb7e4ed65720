package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Callbacks of one ImageLoader request, keyed by the image key (usually its URL).
 */
public interface DrawableLoadListener {

    /**
     * Returns the drawable already in memory for the key, or null to have it loaded.
     */
    Drawable getDrawable(Object key);

    /**
     * Runs on a loader thread: reads the drawable from the disk cache or downloads it.
     */
    Drawable loadInBackground(Object key);

    /**
     * Asked before the background load; false drops the request, e.g. when the row moved on.
     */
    boolean isValid(Object key);

    /**
     * Runs on the UI thread with the loaded drawable (null when it could not be loaded).
     */
    void onLoadComplete(Object key, Drawable drawable);
}
