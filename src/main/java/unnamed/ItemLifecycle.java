package unnamed;

import android.view.View;

/**
 * A list row held by a paged adapter: the adapter shows getView() and starts or stops the row's
 * background work (image loads) as the row is bound to an item or moved to the scrap heap.
 */
public interface ItemLifecycle {

    View getView();

    /**
     * Called when the row is bound to its current item; starts loading what the row shows.
     */
    void load();

    /**
     * Called when the row leaves the screen; stops the work load() started.
     */
    void cancel();
}
