package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows images from URLs in ImageViews. The image is read from the icon cache, or downloaded into
 * it on a background thread. Each view shows only the last uri asked for it, so a reused view never
 * gets an image that arrives late for its previous uri.
 */
public class ImageDisplayer {
    private static ImageDisplayer instance;

    private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

    public static synchronized ImageDisplayer getInstance() {
        if (instance == null) {
            instance = new ImageDisplayer();
        }
        return instance;
    }

    /**
     * Call on the UI thread.
     */
    public void display(final ImageView view, final String uri, final DisplayOptions options) {
        synchronized (requests) {
            requests.put(view, uri);
        }
        if (options.getLoadingImage() != 0) {
            view.setImageResource(options.getLoadingImage());
        }
        if (StringUtils.isEmpty(uri)) {
            showFailure(view, options);
            return;
        }
        final Context context = view.getContext().getApplicationContext();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The cache file name is the uri's hash code, as for the list icons.
                String name = String.valueOf(uri.hashCode());
                Drawable cached = ImageLoader.getCachedDrawable(context, name, true);
                final Drawable drawable = cached != null ? cached : ImageLoader.loadDrawable(context, name, uri, true);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (requests) {
                            if (!uri.equals(requests.get(view))) {
                                return;
                            }
                        }
                        if (drawable != null) {
                            view.setImageDrawable(drawable);
                        } else {
                            showFailure(view, options);
                        }
                    }
                });
            }
        });
    }

    private void showFailure(ImageView view, DisplayOptions options) {
        if (options.getFailureImage() != 0) {
            view.setImageResource(options.getFailureImage());
        }
    }
}
