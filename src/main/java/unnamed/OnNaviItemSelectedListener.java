package unnamed;

/**
 * Told which item of a NavigationBar was selected, by a tap or by NavigationBar.selectItem.
 */
public interface OnNaviItemSelectedListener {
    /**
     * Receives the index of the selected item in the bar.
     */
    public void onNaviItemSelected(int index);
}
