/*
 * Extends an experience product with display fields for the user's own entry: cover, title,
 * description, quantity, start time, end time and link. Every member is a plain accessor except
 * getStage, which reads a value held by the superclass.
 */
package com.aldevio.model;

import android.annotation.SuppressLint;

/**
 * Lint's missing-CREATOR check is silenced here, and no CREATOR is declared in this class.
 */
@SuppressLint({"ParcelCreator"})
public class MyExperienceProductInfo extends ExperienceProductInfo {
    private String coverUrl;
    private String description;
    private long endTime2;
    private String linkUrl2;
    private int quantity;
    private long startTime;
    private String title;

    // Returns the inherited cachedStage field as it is, without computing a stage. The result is
    // whatever that field currently holds, and nothing in this class sets it.
    @Override
    public int getStage() {
        return this.cachedStage;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public long getEndTime2() {
        return this.endTime2;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getTitle2() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getLinkUrl2() {
        return this.linkUrl2;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle2(String title) {
        this.title = title;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setEndTime2(long endTime2) {
        this.endTime2 = endTime2;
    }

    public void setLinkUrl2(String linkUrl2) {
        this.linkUrl2 = linkUrl2;
    }
}
