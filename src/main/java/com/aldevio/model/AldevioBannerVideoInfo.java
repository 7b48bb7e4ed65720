/*
 * Holds a banner video entry and the shared common data that goes with it as one list item. It has
 * only plain getters and setters and no logic of its own.
 */
package com.aldevio.model;

import android.annotation.SuppressLint;

/**
 * Lint's missing-CREATOR warning is silenced here, because the class declares no CREATOR of its
 * own.
 */
@SuppressLint({"ParcelCreator"})
public class AldevioBannerVideoInfo extends ViewTypeInfo {
    private BannerVideoInfo bannerVideo;
    private CommonInfo commonInfo;

    public BannerVideoInfo getBannerVideo() {
        return this.bannerVideo;
    }

    public void setBannerVideo(BannerVideoInfo bannerVideo) {
        this.bannerVideo = bannerVideo;
    }

    public CommonInfo getCommonInfo() {
        return this.commonInfo;
    }

    public void setCommonInfo(CommonInfo commonInfo) {
        this.commonInfo = commonInfo;
    }
}
