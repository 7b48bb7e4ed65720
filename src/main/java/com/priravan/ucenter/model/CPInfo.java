package com.priravan.ucenter.model;

/**
 * The app's credentials at the user centre: appKey goes in the request header and head, appSecret
 * keys the request and response encryption. A new CPInfo carries this app's own.
 */
public class CPInfo {

    /**
     * Each new instance starts with this app's key; setAppKey replaces it on that instance only.
     */
    private String appKey = "forum-demo-appkey";

    private String appSecret = "forum-demo-secret-24byte";

    private String appName;

    private String channel;

    private boolean enabled;

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * The setters are static and take the instance, so each changes only the CPInfo passed in.
     */
    public static void setAppKey(CPInfo info, String appKey) {
        info.appKey = appKey;
    }

    public static void setAppSecret(CPInfo info, String appSecret) {
        info.appSecret = appSecret;
    }

    public static void setAppName(CPInfo info, String appName) {
        info.appName = appName;
    }

    public static void setChannel(CPInfo info, String channel) {
        info.channel = channel;
    }

    public static void setEnabled(CPInfo info, boolean enabled) {
        info.enabled = enabled;
    }
}
