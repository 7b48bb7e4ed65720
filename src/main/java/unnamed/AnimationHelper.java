package unnamed;

import android.view.View;

/**
 * Runs animation steps on the next frame of a view.
 */
public class AnimationHelper {

    public static void postOnAnimation(View view, Runnable step) {
        // The step runs on the UI thread at the view's next animation frame.
        view.postOnAnimation(step);
    }
}
