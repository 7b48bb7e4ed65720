package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ByteDance ad SDK (not the real SDK, which cannot be had here): the SDK's entry
 * point after set-up.
 */
public interface TTAdManager {

    TTAdNative createAdNative(Context context);

    TTGlobalAppDownloadController getGlobalAppDownloadController(Context context);
}
