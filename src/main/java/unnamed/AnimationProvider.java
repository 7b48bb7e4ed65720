package unnamed;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The entrance animations of an ad view: 0 fade in, 1 slide in from the left, 2 from the right,
 * 3 from the bottom, 4 grow from the centre.
 */
public class AnimationProvider {

    /**
     * Counts styles 0 to 4 handled below; a new style needs it raised.
     */
    public static final int STYLE_COUNT = 5;

    private final long duration;

    AnimationProvider(long duration) {
        this.duration = duration;
    }

    /**
     * @return a new animation of the style (out-of-range styles fade in)
     */
    public Animation getAnimation(int style) {
        Animation animation;
        switch (style) {
            case 1:
                // Starts one own width to the left, so it enters from outside its own bounds.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                break;
            case 2:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                break;
            case 3:
                // Starts one own height below its place.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
                break;
            case 4:
                // Grows from nothing around the view's centre (pivot 0.5, 0.5).
                animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                break;
            default:
                animation = new AlphaAnimation(0f, 1f);
                break;
        }
        // Every call builds a new animation, so no two views share one.
        animation.setDuration(duration);
        return animation;
    }
}
