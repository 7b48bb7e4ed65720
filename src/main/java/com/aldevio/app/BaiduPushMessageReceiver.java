/*
 * Receives callbacks from the Baidu push SDK. Bind and tag callbacks are only logged, while
 * pass-through messages become custom notifications. onMessage parses the message as JSON and
 * loads an icon into a Bitmap via ImageLoader. Once the bitmap is ready, it builds RemoteViews
 * with PushRemoteViewsBuilder and posts them through NotificationHelper, using a big-picture
 * notification for DISPLAY_TYPE 8. The unbind, list-tags, click and arrival callbacks do nothing.
 */
package com.aldevio.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.List;

import org.json.JSONObject;

import unnamed.CacheStrategy;
import unnamed.ImageLoader;
import unnamed.ImageTransition;
import unnamed.Logger;
import unnamed.NotificationHelper;
import unnamed.PushRemoteViewsBuilder;
import unnamed.SimpleImageTarget;

/**
 * 百度推送消息接收
 */
public class BaiduPushMessageReceiver extends PushMessageReceiver {

    /**
     * 绑定后回调方法
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param appId     应用id
     * @param userId    百度用户的userid
     * @param channelId 百度用户的channelid
     * @param requestId 请求ID
     */
    @Override
    public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
        Logger.info("BaiduPush_BDPush_onBind:" + errorCode + ",appid:" + appId + ",userId:" + userId + ",channelId:" + channelId + "," + requestId);
    }

    /**
     * 解绑后回调方法
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param requestId 请求ID
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {

    }

    /**
     * 设置Tag后回调
     *
     * @param context     上下文
     * @param errorCode   错误码
     * @param successTags 设置成功的Tag
     * @param failTags    设置失败的Tag
     * @param requestId   请求ID
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        Logger.debug("BaiduPush_BDPush_onSetTags:" + errorCode);
        // The index is shared by both loops and reset at the start of each; null or empty lists
        // log nothing.
        int i = 0;
        if (successTags != null && successTags.size() > 0) {
            for (i = 0; i < successTags.size(); i++) {
                Logger.debug("BaiduPush_BDPush_successTag:" + successTags.get(i));
            }
        }

        if (failTags != null && failTags.size() > 0) {
            for (i = 0; i < failTags.size(); i++) {
                Logger.debug("BaiduPush_BDPush_failTag:" + failTags.get(i));
            }
        }
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        // Same logging as onSetTags; a null or empty list is skipped.
        Logger.debug("BaiduPush_BDPush_onDelTags:" + errorCode);
        int i = 0;
        if (successTags != null && successTags.size() > 0) {
            for (i = 0; i < successTags.size(); i++) {
                Logger.debug("BaiduPush_BDPush_successTag:" + successTags.get(i));
            }
        }

        if (failTags != null && failTags.size() > 0) {
            for (i = 0; i < failTags.size(); i++) {
                Logger.debug("BaiduPush_BDPush_failTag:" + failTags.get(i));
            }
        }
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

    }

    /**
     * 接收透传消息
     *
     * @param message 推送的消息
     */
    @Override
    public void onMessage(Context context, String message, String s1) {
        Logger.debug("BaiduPush_BDPush_onMessage:" + message);
        try {
            JSONObject json = new JSONObject(message);
            // A missing DISPLAY_TYPE gives -1, which takes the SMALL_ICON branch.
            int displayType = json.optInt("DISPLAY_TYPE", -1);
            String url;
            // Type 8 uses BIG_ICON and every other type uses SMALL_ICON; a missing key yields an
            // empty string from optString.
            if (displayType == 8) {
                url = json.optString("BIG_ICON");
            } else {
                url = json.optString("SMALL_ICON");
            }
            final ImageView imageView = new ImageView(context);
            // Loading is asynchronous, and the notification is built and posted only inside
            // onResourceReady, after the bitmap has arrived.
            ImageLoader.with(context)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(CacheStrategy.ALL)
                    .into(new SimpleImageTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable ImageTransition<? super Bitmap> transition) {
                            RemoteViews views = PushRemoteViewsBuilder.getInstance().build(context, bitmap, json);
                            // Fixed bits 0x1fff0 are ORed with the display type: type 8 gives
                            // 0x1fff8 (131064), so a newer message of the same type replaces the
                            // older notification. Type -1 gives -1, and types whose bits are
                            // already in 0x1fff0 (e.g. 16) collapse to 0x1fff0.
                            int id = 0x1fff0 | displayType;
                            // optJSONObject returns null when "DATA" is absent or is not an
                            // object, and that value is passed on as is.
                            JSONObject data = json.optJSONObject("DATA");
                            if (displayType == 8) {
                                NotificationHelper.getInstance(context).showBigPictureNotification(id, com.aldevio.R.drawable.ic_launcher_small, json.optString("TEXT"), views, bitmap, data);
                            } else {
                                NotificationHelper.getInstance(context).showNotification(id, com.aldevio.R.drawable.ic_launcher_small, json.optString("TEXT"), views, data);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            super.onLoadCleared(placeholder);
                        }
                    });
        } catch (Exception ex) {
            // Malformed JSON or errors raised while starting the load are printed, and the message
            // is dropped.
            ex.printStackTrace();
        }
    }

    /**
     * 接收通知点击事件
     */
    @Override
    public void onNotificationClicked(Context context, String s, String s1, String customContent) {

    }

    @Override
    public void onNotificationArrived(Context context, String s, String s1, String customContent) {

    }
}
