package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Base for rows that are just one icon; subclasses supply the key through getKey().
 */
public abstract class BaseImageItemView extends ListItem
        implements ItemLifecycle, DrawableLoadListener {
    public BaseImageItemView(BaseActivity2 context, Object data) {
        super(context, data);
        imageLoader = ImageLoader.getInstance(context);
        createImageView();
    }

    @Override
    public View getView() {
        return imageView;
    }

    public void setImage(Drawable current, boolean fadeIn) {
        imageView.setIcon(current, fadeIn);
    }

    protected void createImageView() {
        imageView = new AppIconView(context);
    }

    /**
     * Retrieves loaded drawable from DrawableCache.
     * 
     * @param key image key.
     * @return loaded Drawable.
     */
    @Override
    public Drawable getDrawable(Object key) {
        Drawable drawable = null;
        if (isEnabled()) {
            drawable = DrawableCache.getSmall(key);
            // A memory cache hit marks the image as already shown, so onLoadComplete sets it
            // without a fade.
            if (drawable != null && !fadeIn) {
                fadeIn = true;
            }
        }
        return drawable;
    }

    /**
     * get the drawable within sub thread.
     */
    @Override
    public Drawable loadInBackground(Object key) {
        String filename = String.valueOf(key.hashCode());
        Drawable d = ImageLoader.getCachedDrawable(getContext(), filename, true);
        if (d == null) {
            d = ImageLoader.loadDrawable(getContext(), filename, (String) key, true);
        }
        return d;
    }

    @Override
    public boolean isValid(Object key) {
        // Only the key this row currently wants is loaded; stale keys from recycled rows are
        // skipped.
        return key.equals(getKey()) && shouldLoad();
    }

    /**
     * called when the drawable is loaded in main thread.
     */
    @Override
    public void onLoadComplete(Object key, Drawable drawable) {
        if (key.equals(getKey())) {
            DrawableCache.putSmall(key, drawable);
            DrawableCache.addSmall(drawable);
            // Fades in only when the image was not found in the memory cache.
            setImage(drawable, !fadeIn);
        }
        // Reset for every completion, including stale keys, so the next load starts with fading
        // on.
        fadeIn = false;
    }

    @Override
    public void load() {
        // cancel the previous load, clear the image and start loading the current key
        imageLoader.cancel(key, this);
        setImage(null, false);
        fadeIn = false;
        key = getKey();
        imageLoader.load(key, this);
    }

    @Override
    public void cancel() {
        imageLoader.cancel(key, this);
    }

    /**
     * Override this method to add conditions for loading.
     * 
     * @return true to begin loading.
     */
    public boolean shouldLoad() {
        return isEnabled();
    }

    /**
     * Override this method to disable the view.
     * 
     * @return true to begin loading.
     */
    public boolean isEnabled() {
        return true;
    }


    protected abstract Object getKey();

    protected AppIconView imageView;

    protected ImageLoader imageLoader;

    protected Object key;

    protected boolean fadeIn;
}
