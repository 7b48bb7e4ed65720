/*
 * Forwards the featured posts request's result to the fragment by posting a
 * FeaturedRefreshRunnable; onStart does nothing.
 */
package unnamed;

class FeaturedDataListener implements RequestListener {
    final RecommendFragment outer;
    FeaturedDataListener(RecommendFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int result, Object... processedObj) {
        outer.post(new FeaturedRefreshRunnable(this, processedObj));
    }
}
