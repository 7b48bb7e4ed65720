package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.aldevio.ui.CustomGalleryActivity;

/**
 * Hides the folder list and its dimmed background once their closing animation has run.
 */
public class DirListAnimationListener implements Animation.AnimationListener {
    final CustomGalleryActivity activity;

    public DirListAnimationListener(CustomGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This runs at the animation's end, so both views stay visible while it plays. Hiding them
        // earlier would cut the animation off.
        CustomGalleryActivity.getAlphaPart(activity).setVisibility(View.GONE);
        CustomGalleryActivity.getDirListView(activity).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
