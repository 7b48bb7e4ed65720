package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Sina Weibo SDK (not the real SDK): a request sent to the Weibo client.
 */
public abstract class BaseRequest {
    public String transaction;
}
