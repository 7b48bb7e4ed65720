/*
 * Puts a featured-posts result into the recommend list: the first result object becomes the post
 * adapter's data.
 */
package unnamed;

import java.util.List;

class FeaturedRefreshRunnable implements Runnable {
    final FeaturedDataListener listener;
    final Object[] processedObj;

    FeaturedRefreshRunnable(FeaturedDataListener listener, Object[] processedObj) {
        this.listener = listener;
        this.processedObj = processedObj;
    }

    @Override
    public void run() {
        // Skips the update when the list was never built or the result carries no payload.
        if (listener.outer.recommendAdapter == null
                || processedObj == null) {
            return;
        }

        listener.outer.recommendAdapter.setData((List) processedObj[0]);
        Logger.debug("featured refresh cache!");
    }
}
