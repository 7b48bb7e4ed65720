/*
 * Notified by a draft row after its checked state changes.
 */
package unnamed;

public abstract interface DraftSelectionListener {
	public void onSelectionChanged();
}
