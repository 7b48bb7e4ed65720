package unnamed;

import android.widget.ImageView;

/**
 * How an image is shown in an ImageView: the picture shown while it loads and the one shown when
 * it cannot be had (0 for none). with(view, uri).loadingImage(..).failureImage(..).build().display()
 * shows uri in view.
 */
public class DisplayOptions {
    private ImageView view;
    private String uri;
    private int loadingImage;
    private int failureImage;

    public static DisplayOptions with(ImageView view, String uri) {
        DisplayOptions options = new DisplayOptions();
        options.view = view;
        options.uri = uri;
        return options;
    }

    public DisplayOptions loadingImage(int resId) {
        this.loadingImage = resId;
        return this;
    }

    public DisplayOptions failureImage(int resId) {
        this.failureImage = resId;
        return this;
    }

    /**
     * Returns the same object, so options set after build still apply to it.
     */
    public DisplayOptions build() {
        return this;
    }

    /**
     * Shows the uri given to with in its view.
     */
    public void display() {
        // Passes itself so the displayer can read the loading and failure images. The view and uri
        // are null unless made through with.
        ImageDisplayer.getInstance().display(view, uri, this);
    }

    public int getLoadingImage() {
        return loadingImage;
    }

    public int getFailureImage() {
        return failureImage;
    }
}
