package com.priravan.sdk.ad.control;

import android.view.MotionEvent;
import android.view.View;

/**
 * Told about the interstitial ad screen whose id it holds; type 1 = closed, 2 = clicked.
 */
public interface InterCallback {

    /**
     * The view and touch event may be null; a close is reported without either.
     */
    void interCallByid(long id, int type, View v, MotionEvent event);
}
