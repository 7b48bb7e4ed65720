package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Sina Weibo SDK (not the real SDK): a failure reported to a WeiboAuthListener.
 */
public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
