/*
 * Callback for a preference change, given the key along with its value before and after the write.
 */
package unnamed;

public interface ValueChangeListener {
	public void onValueChanged(String key, Object oldValue, Object newValue);
}
