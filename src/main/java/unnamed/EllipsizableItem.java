package unnamed;

import android.widget.TextView;

/**
 * Holder whose text views LoadCallback toggles between marquee and end ellipsis.
 */
public interface EllipsizableItem {
    /**
     * The returned text views scroll as a marquee (repeated 3 times) while the item is
     * selected and are ellipsized at the end otherwise.
     *
     * @return a texts views array, may be empty
     */
    TextView[] getTextViews();

    Object getTag();
}
