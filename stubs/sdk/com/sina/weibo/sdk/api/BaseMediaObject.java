package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK (not the real SDK): what a Weibo message carries.
 */
public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;
}
