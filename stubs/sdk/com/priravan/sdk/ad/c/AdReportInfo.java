package com.priravan.sdk.ad.c;

import org.json.JSONObject;

/**
 * Stand-in for a part of the Anzhi ad SDK (not the real SDK, which cannot be had here): what the
 * SDK would report about an ad, kept as set.
 */
public class AdReportInfo {

    private String azAdid;
    private String thrAdId;
    private String thrPlatformId;
    private int thrNum;
    private String clikKey;
    private String showKey;
    private String adexp;
    private JSONObject json;

    public void setAzAdid(String azAdid) {
        this.azAdid = azAdid;
    }

    public void setThrAdId(String thrAdId) {
        this.thrAdId = thrAdId;
    }

    public void setThrPlatformId(String thrPlatformId) {
        this.thrPlatformId = thrPlatformId;
    }

    public void setThrNum(int thrNum) {
        this.thrNum = thrNum;
    }

    public void setClikKey(String clikKey) {
        this.clikKey = clikKey;
    }

    public void setShowKey(String showKey) {
        this.showKey = showKey;
    }

    public void setAdexp(String adexp) {
        this.adexp = adexp;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
