/*
 * After a page loads, refreshes the list and clears the adapter's loading flag so the next load
 * can start.
 */
package unnamed;

class FinishLoadRunnable implements Runnable {
    final LoadMoreAdapter adapter;

    FinishLoadRunnable(LoadMoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
        adapter.loading = false;
    }
}
