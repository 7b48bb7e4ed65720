package unnamed;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

/**
 * Animations shared by image views.
 */
public class AnimationFactory {

    /**
     * A new 500 ms linear fade from transparent to opaque, the fade PageAnimations uses.
     */
    public static Animation getFadeInAnimation() {
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setInterpolator(new LinearInterpolator());
        return fadeInAnimation;
    }

    /**
     * The entrance animations of ad views, each lasting the given number of 1/60 s frames.
     */
    public static AnimationProvider create(int frames) {
        // Converts frames to ms at 60 fps: 30 frames give 500 ms. The long product keeps
        // precision, and the division truncates, so 1 frame gives 16 ms.
        return new AnimationProvider(frames * 1000L / 60);
    }
}
