/*
 * Empty marker type taken by the public constructors of ImageEditTextWatcher, ImageSpanHolder and
 * RankedItemComparator, which ignore it.
 */
package unnamed;

public class EmptyTag {
}
