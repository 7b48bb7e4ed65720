package unnamed;

import android.view.View;

/**
 * Told by AdsGallery which ad it shows after each change.
 */
public interface OnAdSelectedListener {

    /**
     * Receives the position and the view of the ad now shown.
     */
    void onAdSelected(int position, View view);
}
