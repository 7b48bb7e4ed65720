/*
 * Builds a web URL for the task list or for a single task, then launches TWActivity with it under
 * the "url_key" extra. The URL is made from the app key and device id stored by TWManager, the
 * parsed auth string and an optional exchange rate. Each entry point checks the app key first. It
 * then parses the TWAuthInfo with AuthParser and needs a token plus a phone number or UID before
 * adding those as query parameters. The list may open without auth info, but the detail view
 * cannot. Static setters store style values shared by every later TWActivity.
 */
package com.teltenor.lib.twall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.teltenor.util.StringUtils;
import com.teltenor.util.Logger;
import com.teltenor.twall.config.UrlConfig;
import com.teltenor.twall.core.AuthParser;
import com.teltenor.twall.models.TWResponse;

/**
 * 简要描述 : 任务列表活动
 * <p/>
 * 详细描述 : 在此活动中开发者可以看到任务平台产生的任务列表
 */
public class TWActivity extends com.teltenor.twall.core.BaseActivity {
    /**
     * Float.MIN_VALUE is the smallest positive float and serves here as the marker for "no
     * exchange rate", so no exrate or unit parameters are added.
     */
    public static boolean showTaskList(Context context, TWAuthInfo authInfo) {
        return showTaskList(context, authInfo, Float.MIN_VALUE, null);
    }

    public static boolean showTaskList(Context context, TWAuthInfo authInfo, float exchangeRate, String exchangeUnit) {
        if (StringUtils.isEmpty(TWManager.sCurrentAppKey)) {
            Logger.error("Cannot show TWActivity list with an invalid app key!");
            return false;
        } else {

            String url = UrlConfig.Urls.getTaskListUrl()
                    + "?appkey=" + TWManager.sCurrentAppKey;

            if (!StringUtils.isEmpty(TWManager.sCurrentDeviceId)) {
                url = url + "&device_id=" + TWManager.sCurrentDeviceId;
            }
            // Both parts are needed: a rate of 100.0 with unit "coin" appends
            // "&exrate=100.0&unit=coin", while a null unit drops the rate as well.
            if (exchangeRate != Float.MIN_VALUE && exchangeUnit != null) {
                url = url + "&exrate=" + exchangeRate;
                url = url + "&unit=" + exchangeUnit;
            }

            // Without auth info the URL carries only the app key, the device id and the exchange
            // parameters.
            if (authInfo != null) {
                TWResponse.AuthResponse authResponse = AuthParser.parse(authInfo.getAuthStr());
                if (authResponse == null || StringUtils.isEmpty(authResponse.getTokenString())) {
                    Logger.error("Cannot show TWActivity list, parse authInfo failed!");
                    return false;
                }

                // Either identity is enough; when both exist, both phone and uid are sent.
                if (StringUtils.isEmpty(authResponse.getUserPoneNo())
                        && StringUtils.isEmpty(authResponse.getUserUID())) {
                    Logger.error("Cannot show TWActivity list, cannot find valid user identify!");
                    return false;
                }

                if (!StringUtils.isEmpty(authResponse.getUserPoneNo())) {
                    url = url + "&phone=" + Uri.encode(authResponse.getUserPoneNo());
                }

                if (!StringUtils.isEmpty(authResponse.getUserUID())) {
                    url = url + "&uid=" + authResponse.getUserUID();
                }
                url = url + "&token=" + Uri.encode(authResponse.getTokenString());

            } else {
                Logger.info("Use internal authentication to display task list");
            }

            // Returning true only means the intent was started, not that the page loaded.
            Intent tw_intent = new Intent(context, TWActivity.class);
            tw_intent.putExtra("url_key", url);
            context.startActivity(tw_intent);

            return true;
        }
    }

    public static boolean showTaskDetail(Context context, TWLoader.Content content, TWAuthInfo authInfo) {
        return showTaskDetail(context, content, authInfo, Float.MIN_VALUE, null);
    }

    /**
     * Unlike showTaskList, this requires auth info, and content must be non-null because its uid
     * forms the route. Every failed check logs and falls through to the final return false.
     */
    public static boolean showTaskDetail(Context context, TWLoader.Content content, TWAuthInfo authInfo, float exchangeRate, String exchangeUnit) {
        if (StringUtils.isEmpty(TWManager.sCurrentAppKey)) {
            Logger.error("Cannot show TWActivity detail with an invalid app key!");
        } else if (authInfo == null) {
            Logger.error("Cannot show TWActivity detail with an invalid auth info!");
        } else {

            TWResponse.AuthResponse authResponse = AuthParser.parse(authInfo.getAuthStr());
            if (authResponse == null || StringUtils.isEmpty(authResponse.getTokenString())) {
                Logger.error("Cannot show TWActivity detail, parse authInfo failed!");
            } else {

                if (StringUtils.isEmpty(authResponse.getUserPoneNo())
                        && StringUtils.isEmpty(authResponse.getUserUID())) {
                    Logger.error("Cannot show TWActivity list, cannot find valid user identify!");
                } else {

                    // The task uid goes into a "#/task/" route, so the query string that follows
                    // sits inside the URL fragment; for uid "t1" the URL becomes base +
                    // "#/task/t1?appkey=…&token=…".
                    String url = UrlConfig.Urls.getTaskBase("") + "#/task/" + content.getUid();
                    url = url + "?appkey=" + TWManager.sCurrentAppKey;

                    url = url + "&token=" + Uri.encode(authResponse.getTokenString());
                    if (!StringUtils.isEmpty(authResponse.getUserPoneNo())) {
                        url = url + "&phone=" + Uri.encode(authResponse.getUserPoneNo());
                    }
                    if (!StringUtils.isEmpty(authResponse.getUserUID())) {
                        url = url + "&uid=" + authResponse.getUserUID();
                    }

                    if (!StringUtils.isEmpty(TWManager.sCurrentDeviceId)) {
                        url = url + "&device_id=" + TWManager.sCurrentDeviceId;
                    }

                    if (exchangeRate != Float.MIN_VALUE && exchangeUnit != null) {
                        url = url + "&exrate=" + exchangeRate;
                        url = url + "&unit=" + exchangeUnit;
                    }

                    Intent tw_intent = new Intent(context, TWActivity.class);
                    tw_intent.putExtra("url_key", url);
                    context.startActivity(tw_intent);

                    return true;
                }
            }
        }

        return false;
    }


    //// Style support Methods
    public static void setStatusBarLightStyle(boolean statusBarLightStyle) {
        // Each setter writes a static field, so the value is shared process-wide rather than set
        // per activity instance.
        sStatusBarLightStyle = statusBarLightStyle;
    }

    public static void setStatusBarColor(int statusBarColor) {
        sStatusBarColor = statusBarColor;
    }

    public static void setNavigationBarColor(int navigationBarColor) {
        sNavigationBarColor = navigationBarColor;
    }

    public static void setNavigationBarTextColor(int navigationBarTextColor) {
        sNavigationBarTextColor = navigationBarTextColor;
    }
}
