/*
 * Describes a feed ad slot as a list item. It holds an ad id, a width, a height and a slot index
 * set through setters, and keeps TTFeedAd references from the ad SDK.
 */
package com.aldevio.model;

import android.annotation.SuppressLint;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ParcelCreator"})
public class NativeCSjAdinfor extends ViewTypeInfo {
    // Starts as an empty list, so it is never null on a new instance.
    private List<TTFeedAd> ads = new ArrayList<>();
    private String adId;
    private int height;
    private int slotIndex;
    private TTFeedAd ttFeedAd;
    private int width;

    public String getAdId() {
        return this.adId;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    // Reports the ad id, the held TTFeedAd and the viewType inherited from ViewTypeInfo, so a null
    // ad prints as null.
    public String toString() {
        return "NativeCSjAdinfor{adId='" + this.adId + '\'' + ", ttFeedAd=" + this.ttFeedAd + ", viewType=" + this.viewType + '}';
    }
}
