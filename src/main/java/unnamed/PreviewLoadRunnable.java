/*
 * Saves the preview image shown now. It reads the activity's current URL only when run, so a page
 * change that happens first is reflected.
 */
package unnamed;

import com.aldevio.ui.PostImagePreviewActivity;

public class PreviewLoadRunnable implements Runnable {

    final PostImagePreviewActivity activity;

    public PreviewLoadRunnable(PostImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.saveImage(PostImagePreviewActivity.getCurrentUrl(activity));
    }

}
