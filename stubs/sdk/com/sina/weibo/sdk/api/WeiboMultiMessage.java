package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK (not the real SDK): a message with text, image and media parts.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
