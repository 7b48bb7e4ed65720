/*
 * Builds four matching 500 ms entrance and exit animations. Each is an AnimationSet that runs an
 * alpha change and a scale about the view's centre side by side. Every call returns a new set, so
 * these factories never hand the same set to two views.
 */
package unnamed;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

public class PageAnimations {

    public static Animation createFadeInGrow() {
        // false lets each child keep its own interpolator rather than taking the set's.
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(500);
        // The alpha rises at a constant rate while the scale, with its decelerating interpolator,
        // does most of its growth early.
        fadeInAnimation.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(fadeInAnimation);

        // Scales from 0 to 1 on both axes, pivoted at half the view's own width and height, so the
        // view grows outward from its centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(scaleAnimation);

        return animationSet;
    }

    /**
     * Fades out while growing to three times its size about the centre.
     */
    public static Animation createFadeOutEnlarge() {
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation fadeInAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(fadeInAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(scaleAnimation);

        return animationSet;
    }


    /**
     * Starts three times too large and shrinks to normal size while fading in, the reverse of the
     * enlarge exit.
     */
    public static Animation createFadeInShrink() {
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(fadeInAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(3.0f, 1.0f, 3.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(scaleAnimation);

        return animationSet;
    }

    /**
     * Fades out while collapsing to nothing about the centre, the reverse of createFadeInGrow.
     */
    public static Animation createFadeOutShrink() {
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation fadeInAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(fadeInAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(scaleAnimation);

        return animationSet;
    }
}
