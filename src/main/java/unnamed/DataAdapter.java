/*
 * Contract for a data source that supplies a row count, row views and a header view, and that
 * registers observers for data-set changes.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface DataAdapter {
	public int getCount();

	public View getView(int position, View view, ViewGroup parent);

	public View getHeaderView(View view, ViewGroup parent);

	public void registerObserver(DataSetObserver observer);

	public void unregisterObserver(DataSetObserver observer);
}
