package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK (not the real SDK): the text of a Weibo message.
 */
public class TextObject extends BaseMediaObject {
    public String text;
}
