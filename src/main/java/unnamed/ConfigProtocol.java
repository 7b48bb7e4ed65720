/*
 * Fetches app configuration, sending the last saved config timestamp, and turns retries off. On
 * code 200 it stores every returned setting in AppPreferences. From the same reply it also sets
 * the application's debug flag and reloads the loading tips into RandomItemPool.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.aldevio.app.BBSApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigProtocol extends ApiRequest {
    /**
     * Preferences store that supplies the outgoing timestamp and also receives every parsed
     * setting.
     */
    private AppPreferences preferences;

    public ConfigProtocol(Context context) {
        this(context, null);
    }

    public ConfigProtocol(Context context, String str) {
        super(context, str);
        this.preferences = AppPreferences.getInstance(context);
    }

    @Override
    public String getKey() {
        return "GET_CONFIG";
    }

    @Override
    public boolean allowRetry() {
        return false;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] params) throws JSONException {
        return body.put("TIMESTAMP", this.preferences.getConfigTimestamp());
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] params) {
        Logger.info("ConfigProtocol-->response:" + json);
        if (200 != code) {
            return code;
        }
        // A default of -1 marks an absent TIMESTAMP, so the saved config timestamp is kept; any
        // other value overwrites it.
        long timestamp = json.optLong("TIMESTAMP", -1);
        if (timestamp != -1) {
            this.preferences.saveConfigTimestamp(timestamp);
        }
        String value = json.optString("ABOUTURL");
        // TIMESTAMP is read again with default 0, so the about URL is saved with timestamp 0 when
        // the field is missing.
        timestamp = json.optLong("TIMESTAMP", 0);
        // The previous about timestamp must be read before saveAboutUrl stores the new one,
        // because the debug check at the end compares the two.
        long aboutTimestamp = this.preferences.getAboutTimestamp();
        this.preferences.saveAboutUrl(value, timestamp);
        this.preferences.saveSplashInterval(json.optLong("SPLASH_INTERVAL", 0));
        this.preferences.savePostUrl(json.optString("POSTURL"));
        String uploadImage = json.optString("UPLOADIMAGE");
        this.preferences.saveUploadImage(uploadImage);
        this.preferences.saveSn(json.optString("SN"));
        Log.e("sn", json.optString("SN"));
        value = json.optString("UNINSTALLURL");
        this.preferences.saveUninstallUrl(value);
        value = json.optString("ICONURL");
        this.preferences.saveIconUrl(value);
        value = json.optString("APPID_WEIXIN");
        String weiboAppId = json.optString("APPID_WEIBO");
        String qqAppId = json.optString("APPID_QQ");
        String weiboRedirect = json.optString("REDIRECT_WEIBO");
        this.preferences.saveAppIds(value, weiboAppId, qqAppId, weiboRedirect);
        value = json.optString("FEEDBACK_FID");
        this.preferences.saveFeedbackFid(value);
        this.preferences.saveWaitSecond(json.optLong("WAIT_SECOND"));
        String termsUrl = json.optString("TERMS_URL");
        this.preferences.saveTermsUrl(termsUrl);
        // These fields use a null default, unlike the other string fields, so absent keys are
        // passed on as null rather than as empty strings.
        this.preferences.saveMedalUrls(json.optString("MEDAL_EXPLAIN_URL", null), json.optString("ZHIPEA_URL", null));
        this.preferences.saveExperienceTexts(json.optString("COMMENT_HINT", null), json.optString("PRODUCT_GUIDE", null));
        this.preferences.saveImgMaxSize(json.optInt("IMG_MAXWIDTH"), json.optInt("IMG_MAXWIDTH"));
        this.preferences.saveMaxImgCount(json.optInt("MAXIMGCOUNT"));
        // Debug is enabled only when the received timestamp is greater than the stored about
        // timestamp. For example, stored 100 and received 120 enables it; received 100, or a
        // missing field read as 0, disables it.
        BBSApplication.setDebugEnabled(aboutTimestamp < timestamp);
        RandomItemPool.getInstance(BBSApplication.getAppInstance()).setItemsFromJson(json.optString("LOADINGTIPS"));
        return code;
    }
}
