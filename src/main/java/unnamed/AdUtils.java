package unnamed;

import java.util.Random;

/**
 * Helpers of the ad views.
 */
public class AdUtils {

    private static final Random RANDOM = new Random();

    /**
     * @return one of the {@link AnimationProvider} styles, at random
     */
    public static int randomAnimStyle() {
        // Uniform over 0 to STYLE_COUNT - 1.
        return RANDOM.nextInt(AnimationProvider.STYLE_COUNT);
    }
}
