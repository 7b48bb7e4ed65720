package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/**
 * Stand-in for the Sina Weibo SDK (not the real SDK): shares a single-object message.
 */
public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;
}
