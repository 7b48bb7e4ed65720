package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Sina Weibo SDK (not the real SDK): receivers of the Weibo client's answers.
 */
public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
