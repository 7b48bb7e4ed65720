package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK (not the real SDK): an image of a Weibo message, as bytes and as a file path.
 */
public class ImageObject extends BaseMediaObject {
    public byte[] imageData;
    public String imagePath;
}
