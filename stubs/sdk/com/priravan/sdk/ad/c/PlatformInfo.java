package com.priravan.sdk.ad.c;

/**
 * Stand-in for a part of the Anzhi ad SDK (not the real SDK, which cannot be had here): a
 * third-party ad platform that serves an ad position (also imported as
 * com.priravan.sdk.ad.bean.PlatformInfo by the Get*Control classes: one class).
 */
public class PlatformInfo {

    private int platId;
    private String platAppId;
    private String platAdPlacesId;
    private String platSecret;

    public int getPlatId() {
        return platId;
    }

    public void setPlatId(int platId) {
        this.platId = platId;
    }

    public String getPlatAppId() {
        return platAppId;
    }

    public void setPlatAppId(String platAppId) {
        this.platAppId = platAppId;
    }

    public String getPlatAdPlacesId() {
        return platAdPlacesId;
    }

    public void setPlatAdPlacesId(String platAdPlacesId) {
        this.platAdPlacesId = platAdPlacesId;
    }

    public void setPlatSecret(String platSecret) {
        this.platSecret = platSecret;
    }
}
