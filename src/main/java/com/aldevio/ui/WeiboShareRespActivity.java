/*
 * Receives the share result that the Weibo client sends back. onCreate builds the share API from
 * the configured app id and, only if the client is installed, registers and handles the launching
 * intent. onNewIntent handles later intents. onResponse records a successful share and finishes
 * the activity.
 */
package com.aldevio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import unnamed.AppPreferences;
import unnamed.Logger;
import unnamed.ShareHelper;

public class WeiboShareRespActivity extends Activity implements IWeiboHandler.Response {

    private IWeiboShareAPI shareApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 接收微博客户端返回的分享结果
        shareApi = WeiboShareSDK.createWeiboAPI(this, AppPreferences.getInstance(this).getWeiboAppId());
        if (shareApi.isWeiboAppInstalled()) {
            shareApi.registerApp();
            shareApi.handleWeiboResponse(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, this path does not check whether the client is installed.
        shareApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        Logger.info("onResponse:" + baseResp.errCode);
        // Only error code 0 counts as a share. Every response finishes the activity, whatever its
        // code.
        if (baseResp.errCode == 0)
            ShareHelper.recordShare(this);
        finish();
    }
}
