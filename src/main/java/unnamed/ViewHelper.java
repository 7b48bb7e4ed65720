package unnamed;

import android.view.View;

/**
 * View property helpers.
 */
public class ViewHelper {

    /**
     * View.setAlpha exists from API 11, the level hasHoneycomb checks.
     */
    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
