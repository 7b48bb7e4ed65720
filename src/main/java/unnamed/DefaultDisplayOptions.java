package unnamed;

import com.aldevio.R;

/**
 * The options images are shown with when the caller gives none: the default picture while loading
 * and on failure.
 */
public class DefaultDisplayOptions {
    /**
     * Built once and shared by every caller, so callers must not change it.
     */
    private static final DisplayOptions OPTIONS = new DisplayOptions()
            .loadingImage(R.drawable.default_pic)
            .failureImage(R.drawable.default_pic)
            .build();

    public static DisplayOptions get() {
        return OPTIONS;
    }
}
