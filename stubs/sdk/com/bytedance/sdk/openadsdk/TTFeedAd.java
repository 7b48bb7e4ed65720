package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ByteDance ad SDK (not the real SDK, which cannot be had here): a loaded feed
 * ad. The stand-in loader never hands one out, so the app only holds references to it.
 */
public interface TTFeedAd {
}
