/*
 * Performs the SYNC_SESSION call, version 6. It packs user, session and device details into one
 * JSON object, gzips and Base64-encodes it into ED and, in ENCODING_DH mode, adds the local
 * exported key as MIDAS. On a 200 or 908 reply it imports the server's key, checks the WQ digest
 * against the derived shared key and switches to ENCODING_ST on a mismatch, then saves session
 * data, flags and messages to preferences. A static lock makes execute calls run one at a time,
 * and clear and release let callers hold that lock across a sequence of calls.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.aldevio.app.BBSApplication;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncSessionRequest extends ApiRequest {
    private static final int ENCODING_ST = 1;
    private static final int ENCODING_DH = 2;
    /**
     * Key store of the last reply handled in ENCODING_DH mode; getCryptoState hands it out in that
     * mode.
     */
    private static MidasKeyStore sharedKeyStore;
    /**
     * Key built in fillBody from the device ID and start time when not in ENCODING_DH mode;
     * getCryptoState returns it in that mode.
     */
    private static SessionKey fallbackKey;
    /**
     * Shared by all instances, so execute with useLock set runs one sync at a time; awaitUnlock,
     * clear and release use the same lock.
     */
    private static ReentrantLock sessionLock = new ReentrantLock();
    /**
     * Process-wide mode that starts at ENCODING_DH; a WQ mismatch switches it to ENCODING_ST, and
     * nothing here sets it back.
     */
    private static int encodingMode = ENCODING_DH;
    /**
     * Captured at construction and sent as TIME_STAMP; it is also appended to the shared key hex
     * for the WQ check and used to build the fallback key.
     */
    private long startTime;
    private Context context3;
    private String userName;
    private MidasKeyStore keyStore;
    /**
     * Record of exchange values: local parameters first, then remote public key, shared secret and
     * raw MIDAS, and on a mismatch the WQ values.
     */
    private JSONArray midasData;
    private AppPreferences prefs;
    private boolean reLogin = false;
    /**
     * When false, execute runs without taking sessionLock.
     */
    private boolean useLock = true;
    private NetworkConfig networkConfig;

    public SyncSessionRequest(Context context) {
        this(context, null, true);
    }

    public SyncSessionRequest(Context context, String pushInfo, boolean useLock) {
        super(context, pushInfo);
        prefs = AppPreferences.getInstance(context);
        networkConfig = NetworkConfig.getInstance(context);
        startTime = System.currentTimeMillis();
        context3 = context;
        // A key store is created only in ENCODING_DH mode; an ArithmeticException on the first try
        // triggers one more attempt, and a second failure propagates.
        if (encodingMode == ENCODING_DH) {
            try {
                keyStore = MidasKeyStore.create();
            } catch (ArithmeticException e) {
                keyStore = MidasKeyStore.create();
            }
        }
        this.useLock = useLock;
    }

    @Override
    public String getKey() {
        return "SYNC_SESSION";
    }


    /**
     * Returns the shared key store in ENCODING_DH mode, otherwise the fallback key; either may
     * still be null if no sync has reached the step that sets it.
     */
    public static SymmetricCipher2 getCryptoState() {
        return encodingMode == ENCODING_DH ? sharedKeyStore : fallbackKey;
    }

    public static boolean isDhMode() {
        return encodingMode == ENCODING_DH;
    }

    /**
     * Holds the static lock for the duration of super.execute when useLock is set; finally
     * releases it even if execute throws.
     */
    @Override
    public int execute() {
        if (useLock) {
            sessionLock.lock();
        }
        try {
            return super.execute();
        } finally {
            if (useLock) {
                sessionLock.unlock();
            }
        }
    }

    /**
     * Sync requests are sent once, without retries, because RequestRunner passes this flag to
     * sendRequest.
     */
    @Override
    public boolean allowRetry() {
        return false;
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {
        // All client details go into this inner object, which is later compressed and encoded into
        // the single ED field.
        JSONObject encrypted = new JSONObject();
        userName = (String) input[0];
        String session = (String) input[1];
        // USER and SID are sent only when both are non-null.
        if (userName != null && session != null) {
            encrypted.put("USER", userName);
            encrypted.put("SID", session);
        }
        // An optional third input is a Boolean relogin flag, where a null value fails unboxing; an
        // optional fourth ApiRequest is sent as FROM by its key.
        if (input.length > 2) {
            reLogin = (Boolean) input[2];
            encrypted.put("RELOGIN", reLogin);

            if (input.length > 3 && input[3] instanceof ApiRequest) {
                ApiRequest origin = (ApiRequest) input[3];
                encrypted.put("FROM", origin.getKey());
            }
        }
        String ki = DeviceInfo.getDeviceKey(context3);
        // If the current device key differs from the stored one, the device-derived values below
        // are loaded with true as their reset argument.
        boolean resetPhoneId = !prefs.loadKi(false).equals(ki);
        encrypted.put("RESOLUTION", prefs.loadResolution(resetPhoneId));
        encrypted.put("DEVICEID", prefs.loadImei(resetPhoneId));
        encrypted.put("FIRMWARE", getFirmware());
        encrypted.put("VERSION_CODE", BBSApplication.getVersionCode());
        encrypted.put("SUPPLIERS", getSupplier());
        encrypted.put("MODEL_NO", getModel());
        encrypted.put("TIME_STAMP", startTime);
        encrypted.put("ABI", DeviceInfo.getAbi());
        // IMSI and ICCID are always loaded with true, whatever the device key comparison gave.
        encrypted.put("IMSI", prefs.loadSimImsi(true));
        encrypted.put("ICCID", prefs.loadSimSn(true));
        encrypted.put("IMEI", prefs.loadKi(resetPhoneId));
        encrypted.put("MAC", prefs.loadMacOrDefault(resetPhoneId));
        encrypted.put("CUSTOM_RESPONSE_CODE", 1);
        encrypted.put("NET_TYPE", NetworkTypeProvider.getInstance(context3).getNetworkType().name());
        encrypted.put("DI", prefs.getDeviceInfo(resetPhoneId));
        encrypted.put("MD", encodingMode);
        encrypted.put("WIDTH_DPI", prefs.getTagWidthDip(false));
        encrypted.put("PID", 11);
        String midasData = null;
        // In ENCODING_DH mode with a key store, the exported key is sent as MIDAS and the local
        // parameters are recorded in midasData; otherwise a fallback key is built from the device
        // ID and start time.
        if (keyStore != null && encodingMode == ENCODING_DH) {
            midasData = keyStore.exportKey();
            if (!StringUtils.isEmpty(midasData)) {
                KeyExchange ticket = keyStore.getKeyPair();
                this.midasData = new JSONArray();
                if (ticket != null) {
                    this.midasData.put(ticket.getBase())
                            .put(ticket.getModulus())
                            .put(ticket.getPublicKey())
                            .put(ticket.getExponent());
                }
            }
            // MIDAS is put even when the export is empty; a null value makes org.json drop the key
            // from the object.
            encrypted.put("MIDAS", midasData);
        } else {
            fallbackKey = new SessionKey(prefs.loadImei(resetPhoneId),
                    String.valueOf(startTime));
        }
        String encrypStr = encrypted.toString();
        try {
            // The main path gzips and then Base64-encodes; if that throws, the plain JSON text is
            // URL-safe Base64-encoded instead, so ED is always set.
            encrypStr = Base64Utils.encode(ForumHttpClient.gzip(encrypStr));
            body.put("ED", encrypStr);
        } catch (Exception e) {
            Logger.error(e);
            body.put("ED", Base64Utils.encodeUrlSafe(encrypStr));
        }
        Logger.info("LOGIN_NEW encrypStr");
        return body;
    }

    @Override
    protected int handleResult(int statusCode, JSONObject result, Object[] output)
            throws JSONException {
        // Status 908 is handled exactly like 200 here.
        if (HttpStatus.SC_OK == statusCode || 908 == statusCode) {
            if (encodingMode == ENCODING_DH) {
                // The instance's key store becomes the shared one before the reply key is
                // imported, so getCryptoState returns it from this point on.
                sharedKeyStore = keyStore;
                String midas = result.optString("MIDAS");
                sharedKeyStore.importKey(midas);
                if (midasData != null) {
                    KeyExchange ticket = sharedKeyStore.getKeyPair();
                    if (ticket != null) {
                        midasData.put(ticket.getRemotePublic())
                                .put(ticket.getSharedSecret()).put(midas);
                    }
                }
                String wq = result.optString("WQ");
                // WQ must equal the MD5 hex of the shared key hex joined with startTime as text;
                // for example, key hex "ab" and startTime 1000 give the digest input "ab1000".
                if (!wq.equals(Md5Utils.md5Hex(sharedKeyStore.getSharedKeyHex() + startTime))) {
                    // On a mismatch the mode changes for all later instances and the request runs
                    // again through super.execute, whose status replaces this one; the repeat pass
                    // takes the fallback-key branch in fillBody, and the session saving below is
                    // skipped.
                    encodingMode = ENCODING_ST;
                    midasData.put(wq).put(sharedKeyStore.getSharedKeyHex()).put(startTime);
                    Logger.error("Change encrypt mode to st! local md5 " +
                            Md5Utils.md5Hex(sharedKeyStore.getSharedKeyHex() + startTime));
                    return super.execute();
                } else {
                    Logger.error("dh key " + sharedKeyStore.getSharedKeyHex());
                }
            }
            // Reached on a 200 or 908 reply when the mode is not ENCODING_DH or the WQ check
            // passed.
            storeSession(result);
            // ENCODING_SWITCH of 1 sets the network config's KE status to true; any other or
            // missing value sets it to false.
            int encodingSwitch = result.optInt("ENCODING_SWITCH");
            networkConfig.setKeStatus(encodingSwitch == 1);
            long cfgTms = result.optLong("CFG_TMS");
            // Config is fetched again only on a relogin sync, and only when the server's CFG_TMS
            // is newer than the stored timestamp.
            if (reLogin && prefs.getConfigTimestamp() < cfgTms) {
                new ConfigProtocol(context3, getPushInfo()).execute();
            }
            int sendFlag = result.optInt("SEND");
            AppPreferences.getInstance(context3).saveSend(sendFlag == 1);
            AppPreferences.getInstance(context3).saveMsg(result.optString("MSG"));
            AppPreferences.getInstance(context3).saveAccessKey(result.optInt("ACCESS"));
            String ucenterSid = result.optString("UCENTER_SID");
            // A non-empty UCENTER_SID replaces the stored SID; sign state and UID are then saved
            // unless UCENTER_SID is the literal text "null", and an absent key gives an empty
            // string, so they are still saved.
            if (!StringUtils.isEmpty(ucenterSid)) {
                prefs.saveSid(ucenterSid);
            }
            if (!"null".equals(result.optString("UCENTER_SID"))) {
                AppPreferences.getInstance(context3).saveSignState(result.optInt("SIGN_STATE"));
                AppPreferences.getInstance(context3).saveLoginUid(result.optString("UID"));
            }
            // ACCESS 1 shows the login-credits message and ACCESS 0 the banned-access message,
            // each as a long toast only when StringUtils.isEmpty(msg, true) is false; other values
            // show nothing.
            if (result.optInt("ACCESS") == 1) {
                String msg = result.optString("LOGIN_CREDITS_MSG");
                if (!StringUtils.isEmpty(msg, true)) {
                    BBSApplication.getAppInstance().showToast(msg, Toast.LENGTH_LONG);
                }
            } else if (result.optInt("ACCESS") == 0) {
                String msg = result.optString("BANNED_ACCESS_MSG");
                if (!StringUtils.isEmpty(msg, true)) {
                    BBSApplication.getAppInstance().showToast(msg, Toast.LENGTH_LONG);
                }
            }
        }

        return statusCode;
    }

    public static int getFirmware() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSupplier() {
        return "2070408318c1a846ac4956262fc134b9973aede9";
    }

    public static String getModel() {
        // Falls back to "Unknown" if reading Build.MODEL throws.
        String model = "Unknown";
        try {
            model = Build.MODEL;
        } catch (Exception e) {
        }
        return model;
    }

    private void storeSession(JSONObject result) throws JSONException {
        // SESSIONID is saved as null when absent, but CLIENT_IP is read with getString, so a
        // missing key throws JSONException out of handleResult.
        prefs.saveSessionId(result.optString("SESSIONID", null));
        String ip = result.getString("CLIENT_IP");
        if (!StringUtils.isEmpty(ip)) {
            prefs.saveIp(ip);
        }
    }

    @Override
    protected boolean usesAbortHandler() {
        return true;
    }

    /**
     * Blocks until no other thread holds the lock, then releases it at once; it does not keep
     * later syncs out.
     */
    public static void awaitUnlock() {
        sessionLock.lock();
        sessionLock.unlock();
    }

    @Override
    public boolean shouldReport() {
        return false;
    }


    /**
     * clear takes the session lock and release frees it; they must be paired on the same thread,
     * because ReentrantLock.unlock throws IllegalMonitorStateException otherwise.
     */
    @Override
    public void clear() {
        sessionLock.lock();
    }

    @Override
    public void release() {
        sessionLock.unlock();
    }

    @Override
    protected int getVersion() {
        return 6;
    }
}
