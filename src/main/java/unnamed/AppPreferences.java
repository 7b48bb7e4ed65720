package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import com.aldevio.model.AccessTokenInfo;

/**
 * The app's settings, kept in one SharedPreferences file. Reads and writes go through
 * PreferenceCache, which keeps an in-memory copy and tells the ValueChangeListeners about every
 * successful write.
 */
public class AppPreferences {

    /**
     * Name of the preferences file. Renaming it leaves every stored value behind in the old file.
     */
    private static final String PREFS_NAME = "app_preferences";

    /**
     * These key strings are what is stored on disk. Changing one makes the value saved under the
     * old key unreachable.
     */
    private static final String KEY_LOGIN_STATE = "LOGIN_STATE";
    private static final String KEY_LOGIN_UID = "LOGIN_UID";
    private static final String KEY_ACCOUNT = "ACCOUNT";
    private static final String KEY_LAND = "LAND";
    private static final String KEY_SID = "SID";
    private static final String KEY_SESSION_ID = "SESSIONID";
    private static final String KEY_IP = "CLIENT_IP";
    private static final String KEY_COOKIE = "COOKIE_ID";
    private static final String KEY_ACCESS = "ACCESS";
    private static final String KEY_SEND = "SEND";
    private static final String KEY_MSG = "MSG";
    private static final String KEY_SIGN_STATE = "SIGN_STATE";
    private static final String KEY_SIGN_MSG = "SIGN_MSG";
    private static final String KEY_AVATAR_URL = "AVATAR_URL";
    private static final String KEY_LOGIN_GOLD = "GOLD_COIN";
    private static final String KEY_USER_POINT = "SCORE";
    private static final String KEY_NET_SWITCH = "NET_SWITCH";
    private static final String KEY_UPDATE_FLAG = "UPDATE_FLAG";
    private static final String KEY_UPDATE_STATE = "UPDATE_STATE";
    private static final String KEY_TOASTED_VERSION = "TOASTED_VERSION";
    private static final String KEY_NEED_SHOW_BUB = "NEED_SHOW_BUB";
    private static final String KEY_BUBBLE_TIME = "BUBBLE_TIME";
    private static final String KEY_RECOMMEND_UPDATE_TIME = "RECOMMEND_UPDATE_TIME";
    private static final String KEY_CHAT_UPDATE_TIME = "CHAT_UPDATE_TIME";
    private static final String KEY_NOTIFICATION_IDS = "NOTIFICATION_IDS";
    private static final String KEY_CONFIG_TIMESTAMP = "CONFIG_TIMESTAMP";
    private static final String KEY_ABOUT_URL = "ABOUTURL";
    private static final String KEY_ABOUT_TIMESTAMP = "ABOUT_TIMESTAMP";
    private static final String KEY_SPLASH_INTERVAL = "SPLASH_INTERVAL";
    private static final String KEY_POST_URL = "POSTURL";
    private static final String KEY_UPLOAD_IMAGE = "UPLOADIMAGE";
    private static final String KEY_SN = "SN";
    private static final String KEY_UNINSTALL_URL = "UNINSTALLURL";
    private static final String KEY_ICON_URL = "ICONURL";
    private static final String KEY_WEIXIN_APP_ID = "APPID_WEIXIN";
    private static final String KEY_WEIBO_APP_ID = "APPID_WEIBO";
    private static final String KEY_QQ_APP_ID = "APPID_QQ";
    private static final String KEY_WEIBO_REDIRECT = "REDIRECT_WEIBO";
    private static final String KEY_FEEDBACK_FID = "FEEDBACK_FID";
    private static final String KEY_WAIT_SECOND = "WAIT_SECOND";
    private static final String KEY_TERMS_URL = "TERMS_URL";
    private static final String KEY_IMG_MAX_WIDTH = "IMG_MAXWIDTH";
    private static final String KEY_IMG_MAX_HEIGHT = "IMG_MAXHEIGHT";
    private static final String KEY_MAX_IMG_COUNT = "MAXIMGCOUNT";
    private static final String KEY_KI = "KI";
    private static final String KEY_IMEI = "IMEI";
    private static final String KEY_RESOLUTION = "RESOLUTION";
    private static final String KEY_SIM_IMSI = "SIM_IMSI";
    private static final String KEY_SIM_SN = "SIM_SN";
    private static final String KEY_MAC = "MAC";
    private static final String KEY_DEVICE_INFO = "DEVICE_INFO";
    private static final String KEY_TAG_WIDTH_DIP = "TAG_WIDTH_DIP";
    private static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String KEY_LOGIN_TOKEN = "LOGIN_TOKEN";
    private static final String KEY_PUSH_PIDS = "PUSH_PIDS";
    private static final String KEY_PUSH_LEVEL_FILTER = "PUSH_LEVEL_FILTER";

    /** Sent as the MAC address when the device reports none. */
    private static final String DEFAULT_MAC = "00:00:00:00:00:00";

    private static AppPreferences instance;

    /** In-memory copy of the values read or written; a cached null means the key is absent. */
    final Map<String, Object> cache = Collections.synchronizedMap(new HashMap<String, Object>());

    private final Context context;
    private final SharedPreferences preferences;
    private final PreferenceCache store;
    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified; the loop runs
     * over a snapshot.
     */
    private final List<ValueChangeListener> listeners = new CopyOnWriteArrayList<ValueChangeListener>();

    private AppPreferences(Context context) {
        // The application context is kept so the long-lived singleton holds no Activity. The given
        // context is used only when there is none.
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        this.preferences = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Built last: PreferenceCache is handed this, and preferences is already set by then.
        this.store = new PreferenceCache(this);
    }

    /**
     * Synchronized so that threads racing on the first call still share one instance. The first
     * caller's context is the one kept; later contexts are ignored.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    SharedPreferences prefs() {
        return preferences;
    }

    public void addListener(ValueChangeListener listener) {
        // Adding a listener already present (by equals) does nothing, so it is never notified
        // twice for one write.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ValueChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called by PreferenceCache after a write was committed.
     */
    void notifyListeners(String key, Object oldValue, Object newValue) {
        // Listeners run synchronously on the thread that wrote the value.
        for (ValueChangeListener listener : listeners) {
            listener.onValueChanged(key, oldValue, newValue);
        }
    }

    private long getLong(String key, long defValue) {
        Object value = cache.get(key);
        // A cached value of another type under this key is ignored and reread from the file.
        if (value instanceof Long) {
            return ((Long) value).longValue();
        }
        long retVal = preferences.getLong(key, defValue);
        // The value is cached even when it is the default, so a later read with another default
        // still returns this one.
        cache.put(key, retVal);
        return retVal;
    }

    private void putLong(String key, long value) {
        // Read before writing so listeners get the old value. An absent key reports 0 and caches
        // it.
        long oldVal = getLong(key, 0L);
        // commit writes to disk synchronously. On failure, the cache keeps its old value and no
        // listener is called.
        if (preferences.edit().putLong(key, value).commit()) {
            cache.put(key, value);
            notifyListeners(key, oldVal, value);
        }
    }

    private void putString(String key, String value) {
        // The stored value is looked up first so it can be passed on to listeners as the old one.
        store.putString(key, value, store.getString2(key, null));
    }

    // ---- account and session ----

    /** 1 means logged in. */
    public int getLoginState() {
        return store.getInt2(KEY_LOGIN_STATE, 0);
    }

    public void saveLoginState(int state) {
        // As in every setter here, the current value is passed as the old one for the listeners.
        store.putInt(KEY_LOGIN_STATE, state, getLoginState());
    }

    public String getLoginUid() {
        return store.getString2(KEY_LOGIN_UID, null);
    }

    public void saveLoginUid(String uid) {
        putString(KEY_LOGIN_UID, uid);
    }

    /** Access token the mall page hands over when the user logs in there. */
    public String getAccessToken() {
        return store.getString2(KEY_ACCESS_TOKEN, null);
    }

    public void setAccessToken(String token) {
        putString(KEY_ACCESS_TOKEN, token);
    }

    /** The mall's login token: a JSON object whose fields the mall page gets as URL parameters. */
    public String getLoginToken() {
        return store.getString2(KEY_LOGIN_TOKEN, null);
    }

    public void setLoginToken(String token) {
        putString(KEY_LOGIN_TOKEN, token);
    }

    public String getAccount() {
        return store.getString2(KEY_ACCOUNT, null);
    }

    public void saveAccount(String account) {
        putString(KEY_ACCOUNT, account);
    }

    public String getLand() {
        return store.getString2(KEY_LAND, null);
    }

    public String getSid() {
        return store.getString2(KEY_SID, null);
    }

    public void saveSid(String sid) {
        putString(KEY_SID, sid);
    }

    public String getSessionId() {
        return store.getString2(KEY_SESSION_ID, null);
    }

    public void saveSessionId(String sessionId) {
        putString(KEY_SESSION_ID, sessionId);
    }

    public void saveIp(String ip) {
        putString(KEY_IP, ip);
    }

    public String getCooId() {
        return store.getString2(KEY_COOKIE, null);
    }

    public void saveCooId(String cookie) {
        putString(KEY_COOKIE, cookie);
    }

    public void clearCooId() {
        putString(KEY_COOKIE, null);
    }

    /** 0 means the user is not allowed to post or use the draft box. */
    public int getAccessKey() {
        return store.getInt2(KEY_ACCESS, 0);
    }

    public void saveAccessKey(int access) {
        store.putInt(KEY_ACCESS, access, getAccessKey());
    }

    public boolean isSend() {
        return store.getBoolean2(KEY_SEND, false);
    }

    public void saveSend(boolean send) {
        store.putBoolean(KEY_SEND, send, isSend());
    }

    /** The server's message shown when sending is not allowed. */
    public String getMsg() {
        // Defaults to an empty string, not null.
        return store.getString2(KEY_MSG, "");
    }

    public void saveMsg(String msg) {
        putString(KEY_MSG, msg);
    }

    /** 1 means the user has signed in today. */
    public int getSignState() {
        return store.getInt2(KEY_SIGN_STATE, 0);
    }

    public void saveSignState(int state) {
        store.putInt(KEY_SIGN_STATE, state, getSignState());
    }

    public String getSignMsg() {
        return store.getString2(KEY_SIGN_MSG, "");
    }

    public void saveSignMsg(String msg) {
        putString(KEY_SIGN_MSG, msg);
    }

    public String getAvatarUrl() {
        return store.getString2(KEY_AVATAR_URL, null);
    }

    public void saveAvatarUrl(String url) {
        putString(KEY_AVATAR_URL, url);
    }

    public String getLoginGold() {
        // Gold and points are kept as strings; both default to "0".
        return store.getString2(KEY_LOGIN_GOLD, "0");
    }

    public void saveLoginGold(String gold) {
        putString(KEY_LOGIN_GOLD, gold);
    }

    public String getUserPoint() {
        return store.getString2(KEY_USER_POINT, "0");
    }

    public void saveUserPoint(String point) {
        putString(KEY_USER_POINT, point);
    }

    // ---- user settings and UI state ----

    /** Whether images are loaded without Wi-Fi. */
    public boolean isNetSwitch() {
        // Defaults to true until it is turned off.
        return store.getBoolean2(KEY_NET_SWITCH, true);
    }

    public void saveNetSwitch(boolean on) {
        store.putBoolean(KEY_NET_SWITCH, on, isNetSwitch());
    }

    public boolean isUpdateFlag() {
        return store.getBoolean2(KEY_UPDATE_FLAG, false);
    }

    public void saveUpdateFlag(boolean flag) {
        store.putBoolean(KEY_UPDATE_FLAG, flag, isUpdateFlag());
    }

    /** 0 not checked, 1 update available, 2 no update needed. */
    public int getUpdateState() {
        return store.getInt2(KEY_UPDATE_STATE, 0);
    }

    public void saveUpdateState(int state) {
        store.putInt(KEY_UPDATE_STATE, state, getUpdateState());
    }

    public int getToastedVersion() {
        return store.getInt2(KEY_TOASTED_VERSION, 0);
    }

    public void saveToastedVersion(int version) {
        store.putInt(KEY_TOASTED_VERSION, version, getToastedVersion());
    }

    public boolean isNeedShowBub() {
        return store.getBoolean2(KEY_NEED_SHOW_BUB, false);
    }

    public void saveNeedShowBub(boolean show) {
        store.putBoolean(KEY_NEED_SHOW_BUB, show, isNeedShowBub());
    }

    public long getBubbleTime() {
        return getLong(KEY_BUBBLE_TIME, 0L);
    }

    public void saveBubbleTime(long time) {
        putLong(KEY_BUBBLE_TIME, time);
    }

    public long getRecommendUpdateTime() {
        return getLong(KEY_RECOMMEND_UPDATE_TIME, 0L);
    }

    public void saveRecommendUpdateTime(long time) {
        putLong(KEY_RECOMMEND_UPDATE_TIME, time);
    }

    public void saveChatUpdateTime(long time) {
        putLong(KEY_CHAT_UPDATE_TIME, time);
    }

    /**
     * @return the notification ids saved by saveNotificationIds, or null when none were saved
     */
    public List<Integer> getNotificationIds() {
        String joined = store.getString2(KEY_NOTIFICATION_IDS, null);
        // Nothing saved and an empty string both give null. Saving an empty set therefore reads
        // back as null, not as an empty list.
        if (StringUtils.isEmpty(joined)) {
            return null;
        }
        List<Integer> ids = new ArrayList<Integer>();
        for (String id : joined.split(",")) {
            try {
                ids.add(Integer.valueOf(id));
            } catch (NumberFormatException e) {
                // A part that is not a number is logged and skipped: "1,x,3" gives [1, 3].
                Logger.error(e);
            }
        }
        return ids;
    }

    public void saveNotificationIds(Set ids) {
        StringBuilder joined = new StringBuilder();
        // Joined in the set's iteration order, each element by its toString: {3, 7} gives "3,7".
        for (Object id : new ArrayList(ids)) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(id);
        }
        putString(KEY_NOTIFICATION_IDS, joined.toString());
    }

    // ---- remote configuration (GET_CONFIG) ----

    public long getConfigTimestamp() {
        return getLong(KEY_CONFIG_TIMESTAMP, 0L);
    }

    public void saveConfigTimestamp(long timestamp) {
        putLong(KEY_CONFIG_TIMESTAMP, timestamp);
    }

    public String getAboutUrl() {
        return store.getString2(KEY_ABOUT_URL, null);
    }

    public long getAboutTimestamp() {
        return getLong(KEY_ABOUT_TIMESTAMP, 0L);
    }

    public void saveAboutUrl(String url, long timestamp) {
        // Each key is committed on its own. Listeners hear of the URL before its timestamp, and
        // one can change without the other if a commit fails.
        putString(KEY_ABOUT_URL, url);
        putLong(KEY_ABOUT_TIMESTAMP, timestamp);
    }

    public void saveSplashInterval(long interval) {
        putLong(KEY_SPLASH_INTERVAL, interval);
    }

    public void savePostUrl(String url) {
        putString(KEY_POST_URL, url);
    }

    public String getUploadImage() {
        return store.getString2(KEY_UPLOAD_IMAGE, null);
    }

    public void saveUploadImage(String url) {
        putString(KEY_UPLOAD_IMAGE, url);
    }

    public void saveSn(String sn) {
        putString(KEY_SN, sn);
    }

    public void saveUninstallUrl(String url) {
        putString(KEY_UNINSTALL_URL, url);
    }

    public String getIconUrl() {
        return store.getString2(KEY_ICON_URL, null);
    }

    public void saveIconUrl(String url) {
        putString(KEY_ICON_URL, url);
    }

    public String getWeixinAppId() {
        return store.getString2(KEY_WEIXIN_APP_ID, null);
    }

    public String getWeiboAppId() {
        return store.getString2(KEY_WEIBO_APP_ID, null);
    }

    public String getQqAppId() {
        return store.getString2(KEY_QQ_APP_ID, null);
    }

    public String getWeiboRedirect() {
        return store.getString2(KEY_WEIBO_REDIRECT, null);
    }

    private static final String KEY_SINA_TOKEN = "SINA_TOKEN";
    private static final String KEY_SINA_EXPIRES_IN = "SINA_EXPIRES_IN";
    private static final String KEY_SINA_TOKEN_TIME = "SINA_TOKEN_TIME";

    /** The stored Sina Weibo token; an empty one has a null token and zero times. */
    public AccessTokenInfo getSinaToken() {
        return new AccessTokenInfo(store.getString2(KEY_SINA_TOKEN, null),
                getLong(KEY_SINA_EXPIRES_IN, 0L), getLong(KEY_SINA_TOKEN_TIME, 0L));
    }

    public void saveSinaToken(AccessTokenInfo token) {
        // token must not be null. The three values are committed one by one, in this order.
        putString(KEY_SINA_TOKEN, token.getToken());
        putLong(KEY_SINA_EXPIRES_IN, token.getExpiresIn());
        putLong(KEY_SINA_TOKEN_TIME, token.getTokenTime());
    }

    public void saveAppIds(String weixinAppId, String weiboAppId, String qqAppId, String weiboRedirect) {
        putString(KEY_WEIXIN_APP_ID, weixinAppId);
        putString(KEY_WEIBO_APP_ID, weiboAppId);
        putString(KEY_QQ_APP_ID, qqAppId);
        putString(KEY_WEIBO_REDIRECT, weiboRedirect);
    }

    public String getFeedbackFid() {
        return store.getString2(KEY_FEEDBACK_FID, null);
    }

    public void saveFeedbackFid(String fid) {
        putString(KEY_FEEDBACK_FID, fid);
    }

    public void saveWaitSecond(long seconds) {
        putLong(KEY_WAIT_SECOND, seconds);
    }

    public String getTermsUrl() {
        return store.getString2(KEY_TERMS_URL, null);
    }

    public void saveTermsUrl(String url) {
        putString(KEY_TERMS_URL, url);
    }

    private static final String KEY_MEDAL_EXPLAIN_URL = "MEDAL_EXPLAIN_URL";
    private static final String KEY_ZHIPEA_URL = "ZHIPEA_URL";

    /** Page explaining the medals; null when the server gave none. */
    public String getMedalExplainUrl() {
        return store.getString2(KEY_MEDAL_EXPLAIN_URL, null);
    }

    /** Page on the beans (zhipea) activity; null when the server gave none. */
    public String getZhipeaDetailUrl() {
        return store.getString2(KEY_ZHIPEA_URL, null);
    }

    public void saveMedalUrls(String medalExplainUrl, String zhipeaDetailUrl) {
        putString(KEY_MEDAL_EXPLAIN_URL, medalExplainUrl);
        putString(KEY_ZHIPEA_URL, zhipeaDetailUrl);
    }

    private static final String KEY_COMMENT_HINT = "COMMENT_HINT";
    private static final String KEY_PRODUCT_GUIDE = "PRODUCT_GUIDE";

    /** Hint shown in an empty comment box; null when the server gave none. */
    public String getCommentHint() {
        return store.getString2(KEY_COMMENT_HINT, null);
    }

    /** How to apply for an experience product; null when the server gave none. */
    public String getProductGuideText() {
        return store.getString2(KEY_PRODUCT_GUIDE, null);
    }

    public void saveExperienceTexts(String commentHint, String productGuide) {
        putString(KEY_COMMENT_HINT, commentHint);
        putString(KEY_PRODUCT_GUIDE, productGuide);
    }

    public int getImgMaxWidth() {
        return store.getInt2(KEY_IMG_MAX_WIDTH, 0);
    }

    public int getImgMaxHeight() {
        return store.getInt2(KEY_IMG_MAX_HEIGHT, 0);
    }

    public void saveImgMaxSize(int maxWidth, int maxHeight) {
        store.putInt(KEY_IMG_MAX_WIDTH, maxWidth, getImgMaxWidth());
        store.putInt(KEY_IMG_MAX_HEIGHT, maxHeight, getImgMaxHeight());
    }

    public int getMaxImgCount() {
        return store.getInt2(KEY_MAX_IMG_COUNT, 0);
    }

    public void saveMaxImgCount(int count) {
        store.putInt(KEY_MAX_IMG_COUNT, count, getMaxImgCount());
    }

    // ---- ads (read by VoteRefreshActivity and InterstitialHelper) ----

    private static final String KEY_AD_FLAGS = "AD_FLAGS";
    private static final String KEY_INTERSTITIAL_RATE = "INTERSTITIAL_RATE";
    private static final String KEY_FULL_SCREEN_VIDEO = "FULL_SCREEN_VIDEO";
    private static final String KEY_FULL_SCREEN_CODE_ID = "FULL_SCREEN_CODE_ID";
    private static final String KEY_AD_APP_KEY = "AD_APP_KEY";
    private static final String KEY_INTERSTITIAL_AD_ID = "INTERSTITIAL_AD_ID";

    /** Bit 1: ads on the main screen's first tab; bit 2: ads in a forum's thread list. */
    public int getAdFlags() {
        return store.getInt2(KEY_AD_FLAGS, 0);
    }

    /** Chance, in percent, that an ad allowed by the flags is shown. */
    public int getInterstitialRate() {
        return store.getInt2(KEY_INTERSTITIAL_RATE, 0);
    }

    /** True: ByteDance full-screen video ads; false: Anzhi interstitial ads. */
    public boolean isFullScreenVideoEnabled() {
        return store.getBoolean2(KEY_FULL_SCREEN_VIDEO, false);
    }

    /** The ByteDance ad position of the full-screen video ads. */
    public String getFullScreenCodeId() {
        return store.getString2(KEY_FULL_SCREEN_CODE_ID, null);
    }

    /** The app's key at the Anzhi ad SDK. */
    public String getAdAppKey() {
        return store.getString2(KEY_AD_APP_KEY, null);
    }

    /** The Anzhi ad position of the interstitial ads. */
    public String getInterstitialAdId() {
        return store.getString2(KEY_INTERSTITIAL_AD_ID, null);
    }

    // ---- device identity (SYNC_SESSION) ----
    // Each value is worked out once and stored; reset works it out again.

    private String loadStored(String key, boolean reset) {
        // reset skips the stored value, so the caller works it out again and overwrites it.
        return reset ? null : store.getString2(key, null);
    }

    private String storeValue(String key, String value) {
        putString(key, value);
        return value;
    }

    /** The device key (IMEI, else Android id) seen when the identity was last stored. */
    public String loadKi(boolean reset) {
        String ki = loadStored(KEY_KI, reset);
        return ki != null ? ki : storeValue(KEY_KI, DeviceInfo.getDeviceKey(context));
    }

    public String loadImei(boolean reset) {
        String imei = loadStored(KEY_IMEI, reset);
        if (imei == null) {
            imei = DeviceInfo.getDeviceId(context);
            // An empty device id falls back to the same device key as loadKi.
            if (StringUtils.isEmpty(imei)) {
                imei = DeviceInfo.getDeviceKey(context);
            }
            storeValue(KEY_IMEI, imei);
        }
        return imei;
    }

    public String getImei() {
        return loadImei(false);
    }

    /** Screen size in pixels, shorter side first, e.g. "720X1280". */
    public String loadResolution(boolean reset) {
        String resolution = loadStored(KEY_RESOLUTION, reset);
        if (resolution == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Shorter side first, so the string is the same in portrait and landscape.
            resolution = storeValue(KEY_RESOLUTION, Math.min(metrics.widthPixels, metrics.heightPixels) + "X"
                    + Math.max(metrics.widthPixels, metrics.heightPixels));
        }
        return resolution;
    }

    public String getResolution() {
        return loadResolution(false);
    }

    public String loadSimImsi(boolean reset) {
        String imsi = loadStored(KEY_SIM_IMSI, reset);
        return imsi != null ? imsi : storeValue(KEY_SIM_IMSI, DeviceInfo.getImsi(context));
    }

    public String loadSimSn(boolean reset) {
        String sn = loadStored(KEY_SIM_SN, reset);
        return sn != null ? sn : storeValue(KEY_SIM_SN, DeviceInfo.getIccid(context));
    }

    public String loadMacOrDefault(boolean reset) {
        String mac = loadStored(KEY_MAC, reset);
        if (mac == null) {
            mac = DeviceInfo.getMacAddress(context);
            // The default is stored too, so the device is not asked again until a reset.
            mac = storeValue(KEY_MAC, StringUtils.isEmpty(mac, true) ? DEFAULT_MAC : mac);
        }
        return mac;
    }

    /**
     * @return [board platform, processor count, cpu name, hardware, density, large screen]
     */
    public JSONArray getDeviceInfo(boolean reset) {
        String stored = loadStored(KEY_DEVICE_INFO, reset);
        if (stored != null) {
            try {
                // Stored JSON that does not parse is logged, then rebuilt below and overwritten.
                return new JSONArray(stored);
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Only the screen size bits of screenLayout are kept; large and xlarge both count as a
        // large screen.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        JSONArray array = new JSONArray();
        array.put(DeviceInfo.getSystemProperty("ro.board.platform"));
        array.put(DeviceInfo.getProcessorCount());
        array.put(DeviceInfo.getCpuName());
        array.put(DeviceInfo.getHardwareInfo());
        // Density as text, e.g. 2.0f gives "2.0".
        array.put(String.valueOf(metrics.density));
        array.put(screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE
                || screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE);
        storeValue(KEY_DEVICE_INFO, array.toString());
        return array;
    }

    /** Width of the screen's shorter side in dip. */
    public int getTagWidthDip(boolean reset) {
        // -1 marks no stored width; reset takes the same path.
        int width = reset ? -1 : store.getInt2(KEY_TAG_WIDTH_DIP, -1);
        if (width < 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Example: 1080 px at density 3.0 gives 360 dip, rounded to the nearest dip.
            width = Math.round(Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density);
            // The old value passed is -1 even when a width was stored before a reset.
            store.putInt(KEY_TAG_WIDTH_DIP, width, -1);
        }
        return width;
    }

    /** The ids of the apps the market's notification bar offers to install, comma-separated. */
    public String getCurrentAPIReqPushPids() {
        return store.getString2(KEY_PUSH_PIDS, "");
    }

    /** The notification-bar levels (bits) that may be shown; all of them unless configured. */
    public int getPushLevelFilter() {
        // -1 has every bit set, so every level passes until a filter is stored.
        return store.getInt2(KEY_PUSH_LEVEL_FILTER, -1);
    }
}
