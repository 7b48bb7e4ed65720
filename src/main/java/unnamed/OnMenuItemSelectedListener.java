/*
 * Callback receiving the DisplayItem of a chosen menu entry.
 */
package unnamed;

public interface OnMenuItemSelectedListener {
	void onMenuItemSelected( DisplayItem item );
}
