/*
 * Applies an ads result to the recommend page: the first result object becomes the ads adapter's
 * list, then the ads header is re-checked.
 */
package unnamed;

import java.util.List;

class AdsRefreshRunnable implements Runnable {
    final AdsDataListener listener;
    final Object[] processedObj;
    AdsRefreshRunnable(AdsDataListener listener, Object[] processedObj) {
        this.listener = listener;
        this.processedObj = processedObj;
    }

    @Override
    public void run() {
        // Does nothing until createPageView has built both adapters, or when the result has no
        // payload.
        if (listener.outer.recommendAdapter == null
                || listener.outer.adsAdapter == null
                || processedObj == null) {
            return;
        }

        listener.outer.adsAdapter.setData((List) processedObj[0]);
        Logger.debug("ads refresh cache!");
        listener.outer.refreshAdsHeader();
    }
}
