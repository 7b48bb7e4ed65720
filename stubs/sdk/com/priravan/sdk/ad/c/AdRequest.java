package com.priravan.sdk.ad.c;

/**
 * Stand-in for a part of the Anzhi ad SDK (not the real SDK, which cannot be had here): the ad
 * position an ad is asked for.
 */
public class AdRequest {

    private String adid;

    public void setAdid(String adid) {
        this.adid = adid;
    }
}
