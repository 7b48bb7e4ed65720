/*
 * Background body of a page load. Once isLoadReady allows it, loads items from the data count
 * captured when the load started.
 */
package unnamed;

class LoadMoreRunnable implements Runnable {
    final LoadMoreAdapter adapter;
    private final int position;

    LoadMoreRunnable(LoadMoreAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        // Caps the page at the room left under the maximum. For example, preload 20, max 30 and 25
        // loaded give 5.
        int count = Math.min(adapter.getPreloadCount(), adapter.getMaxCount() - adapter.getDataCount());
        int s = 0;
        // Block loading if condition is not ready
        while (!adapter.isLoadReady(position, count) && s++ < 300) {
            Logger.warn("Block load more until ready!");
            // Sleep for 100 ms
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        // Load the items
        adapter.loadItems(position, count);
    }
}
