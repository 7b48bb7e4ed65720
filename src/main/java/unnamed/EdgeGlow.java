package unnamed;

import android.content.Context;
import android.widget.EdgeEffect;

/**
 * The glow drawn at an edge of a pager that is pulled past its first or last page.
 */
public class EdgeGlow extends EdgeEffect {
    public EdgeGlow(Context context) {
        // All drawing is left to EdgeEffect.
        super(context);
    }
}
