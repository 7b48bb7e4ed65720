/*
 * Callbacks through which the pager reports a settled page and page changes.
 */
package unnamed;

public interface OnPageChangeListener {
    void onPageSelected(int position, boolean dragging);

    void onPageChanged(int position);
}
