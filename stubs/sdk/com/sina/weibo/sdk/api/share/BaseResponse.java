package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Sina Weibo SDK (not the real SDK): the Weibo client's answer; errCode 0 is success.
 */
public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
