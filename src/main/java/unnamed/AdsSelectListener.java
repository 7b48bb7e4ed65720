/*
 * Keeps the ads title under the gallery in step with the gallery: each selected position shows
 * that ad's post title from the fragment's adsList.
 */
package unnamed;

import android.view.View;

class AdsSelectListener implements OnAdSelectedListener {

    final RecommendFragment outer;

    AdsSelectListener(RecommendFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onAdSelected(int position, View view) {
        if (outer.adsList.size() > 0 && outer.adsList != null) {
            outer.adsTitle.setText(((AdsInfo) outer.adsList.get(position)).getPostTitle());
        }
    }
}
