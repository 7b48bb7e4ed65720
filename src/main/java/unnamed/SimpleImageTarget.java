package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Receives the image an ImageRequest loaded, on the UI thread.
 */
public abstract class SimpleImageTarget<T> {

    /**
     * The one method a subclass must implement; onLoadCleared does nothing unless overridden.
     */
    public abstract void onResourceReady(T resource, ImageTransition<? super T> transition);

    /**
     * Called when the image handed before is no longer to be used.
     */
    public void onLoadCleared(Drawable placeholder) {
    }
}
