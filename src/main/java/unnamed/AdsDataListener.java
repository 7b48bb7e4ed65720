/*
 * Forwards the ads request's result to the fragment by posting an AdsRefreshRunnable through its
 * post method; onStart does nothing.
 */
package unnamed;

class AdsDataListener implements RequestListener {

    final RecommendFragment outer;
    AdsDataListener(RecommendFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int result, Object... processedObj) {
        outer.post(new AdsRefreshRunnable(this, processedObj));
    }
}
