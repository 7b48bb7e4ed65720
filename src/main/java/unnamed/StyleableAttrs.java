package unnamed;

import com.aldevio.R;

/**
 * Attribute sets read by custom views.
 */
public class StyleableAttrs {
    /** ImageEditText: 0 the maximum image width, 1 the maximum image height, 2 the delete icon. */
    public static final int[] IMAGE_EDIT_TEXT = R.styleable.ImageEditText;
    /** BBSRecyclerView: 0 the orientation. */
    public static final int[] BBS_RECYCLER_VIEW = R.styleable.BBSRecyclerView;
    /** TailTextView: 0 the label text, 1 its colour, 2 its text size, 3 its background. */
    public static final int[] TAIL_TEXT_VIEW = R.styleable.TailTextView;
    /** TailLinearLayout: 0 the index of the child that takes the space left over. */
    public static final int[] TAIL_LINEAR_LAYOUT = R.styleable.TailLinearLayout;
    /** UILImageView: 1 whether the image mode setting applies, 2 height as a proportion of the width. */
    public static final int[] UIL_IMAGE_VIEW = R.styleable.UILImageView;
}
