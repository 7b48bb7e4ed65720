package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the Weixin SDK (not the real SDK): a web page shared to Weixin.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
