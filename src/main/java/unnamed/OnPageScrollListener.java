/*
 * Callback that receives the current page, its signed pixel offset and the page width while
 * scrolling.
 */
package unnamed;

public interface OnPageScrollListener {
    void onPageScrolled(int position, int offset, int pageWidth);
}
