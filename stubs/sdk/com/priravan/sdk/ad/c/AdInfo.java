package com.priravan.sdk.ad.c;

/**
 * Stand-in for a part of the Anzhi ad SDK (not the real SDK, which cannot be had here): the data of
 * an Anzhi ad, kept as set.
 */
public class AdInfo {

    private long adId;
    private String adName;
    private String adLoadUrl;
    private int adContentType;
    private int adtype;
    private String subExp;
    private String iconUrl;
    private String iconUrl2;
    private String adExp1;
    private String adExp2;

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdLoadUrl() {
        return adLoadUrl;
    }

    public void setAdLoadUrl(String adLoadUrl) {
        this.adLoadUrl = adLoadUrl;
    }

    public int getAdContentType() {
        return adContentType;
    }

    public void setAdContentType(int adContentType) {
        this.adContentType = adContentType;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public String getSubExp() {
        return subExp;
    }

    public void setSubExp(String subExp) {
        this.subExp = subExp;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl2() {
        return iconUrl2;
    }

    public void setIconUrl2(String iconUrl2) {
        this.iconUrl2 = iconUrl2;
    }

    public void setAdExp1(String adExp1) {
        this.adExp1 = adExp1;
    }

    public void setAdExp2(String adExp2) {
        this.adExp2 = adExp2;
    }
}
