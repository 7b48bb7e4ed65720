package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK (not the real SDK): a message with one object, for old Weibo clients.
 */
public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
