/*
 * Asks the owning auto-play view for a new layout whenever its adapter reports its data changed or
 * became invalid.
 */
package unnamed;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {
    final AutoPlayAdapterView owner;

    AdapterDataObserver(AutoPlayAdapterView isRunning) {
        owner = isRunning;
    }

    @Override
    public void onChanged() {
        owner.requestLayout();
    }

    @Override
    public void onInvalidated() {
        owner.requestLayout();
    }
}
