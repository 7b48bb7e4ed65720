package com.priravan.sdk.ad.a;

import android.content.Context;

/**
 * Stand-in for a part of the Anzhi ad SDK (not the real SDK, which cannot be had here): the stand-in
 * loads no ad, so there is never an ad image to fetch and nothing is downloaded.
 */
public class ImageLoader {

    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void downloadBitmap(String url) {
    }
}
