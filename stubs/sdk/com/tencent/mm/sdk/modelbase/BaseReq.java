package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the Weixin SDK (not the real SDK): a request sent to the Weixin client.
 */
public abstract class BaseReq {
    public String transaction;
}
