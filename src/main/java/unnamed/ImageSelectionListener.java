package unnamed;

import java.util.ArrayList;

/**
 * Tells the host about each change to the image selection.
 */
public interface ImageSelectionListener {
	/**
	 * A image was selected or unselected
	 *
	 * @param diff +1 when selected, -1 when unselected
	 * @param selected The selected images
	 */
	void onSelectionChanged(int diff, ArrayList selected);
}
