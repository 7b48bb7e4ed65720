package unnamed;

import com.aldevio.R;

/**
 * Attribute sets read by custom views.
 */
public class StyleableAttrs {
    /** ImageEditText: 0 the maximum image width, 1 the maximum image height, 2 the delete icon. */
    public static final int[] IMAGE_EDIT_TEXT = R.styleable.ImageEditText;
}
