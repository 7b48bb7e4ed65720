package com.teltenor.twall.core;

import android.content.Context;

import com.teltenor.twall.models.TWContent;

/**
 * Stand-in for the teltenor offer-wall SDK (not the real SDK, which is not rebuilt here): the offer wall has no tasks; every load answers an empty page with no next page.
 */
public class ContentLoader {

    public interface ContentLoadCallback {
        void onLoaded(TWContent[] contents, String nextPage, int totalCount);
    }

    public void load(Context context, String page, String appKey, String deviceId, String phone, String token,
            int pageSize, String status, ContentLoadCallback callback) {
        if (callback != null) {
            callback.onLoaded(new TWContent[0], null, 0);
        }
    }
}
