/*
 * Sends keyed JSON requests through ForumHttpClient and hands the decoded reply to a subclass,
 * which fills the request body and copies the reply into outputParams. execute runs
 * executeRequest, which may answer from a file cache, or else calls sendRequest. sendRequest
 * builds the header and body, sends them, resyncs the session and retries once on 403 or 417,
 * stores failed payloads locally for subclasses that allow offline mode, then parses the reply and
 * caches it. parseResponse sets cacheTime and cacheExpire before cacheResponse reads them. Input
 * and output arrays must be set before execute, and cancel sets a flag that sendRequest checks.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.aldevio.app.BBSApplication;
import com.aldevio.ui.WebPageBaseActivity;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest implements ExecutableRequest {
    /**
     * Together with 417, this server status triggers syncSession and a single retry in
     * sendRequest.
     */
    private static final int CODE_INVALID_SESSION = 403;
    private static final int CODE_INCOMPATIBLE_PARAMETERS = 417;
    /**
     * Returned when the request is cancelled or the transport reports an abort; isErrorCode does
     * not count it as an error.
     */
    private static final int STATUS_ABORT = -5;
    /**
     * Passed to fillBody when building the request and to createCache when choosing a cache entry.
     */
    protected Object[] inputParams;
    /**
     * Filled by handleResult and used by shouldCache when deciding whether to keep a reply.
     */
    protected Object[] outputParams;
    protected int statusCode = 0;
    protected Context context;
    HttpRequestBase httpRequest;
    String pushInfo = null;
    /**
     * Volatile so that a cancel from another thread is seen by sendRequest, which checks it before
     * sending and again after the reply.
     */
    volatile boolean cancelled = false;
    private RequestListener listener;
    /**
     * Both values are set by parseResponse and read by cacheResponse; EXPIRED_INTERVAL is given in
     * seconds, so 60 becomes a cacheExpire of 60000 ms.
     */
    private long cacheTime;
    private long cacheExpire;
    private String path;
    /**
     * Passed to the client only when usesAbortHandler returns true; cancel hands httpRequest to
     * it.
     */
    private AbortHandler abortHandler = new RequestAbortHandler(this);


    @Override
    public ExecutableRequest withInput(Object[] input) {
        return setInput(input);
    }

    @Override
    public ExecutableRequest withOutput(Object[] output) {
        return setOutput(output);
    }

    public ApiRequest(Context context) {
        this(context, null);
    }

    public ApiRequest(Context context, String pushInfo) {
        this.context = context;
        this.pushInfo = pushInfo;
    }

    public String getPushInfo() {
        return this.pushInfo;
    }

    public boolean shouldReport() {
        return true;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public abstract String getKey();

    public int getStatusCode() {
        return statusCode;
    }

    public ApiRequest setInput(Object... in) {
        this.inputParams = in;
        return this;
    }

    public ApiRequest setOutput(Object... out) {
        this.outputParams = out;
        return this;
    }

    @Override
    public int execute() {
        return executeRequest(true);
    }

    /**
     * A cached entry is parsed as if it were a 200 reply. If shouldCache accepts the result, that
     * result is returned at once; otherwise the entry is deleted and the network path runs. With
     * useCache or usesCache false, the request always goes to sendRequest.
     */
    public int executeRequest(boolean useCache) {
        if (useCache && usesCache()) {
            CacheStore cache = createCache(inputParams);
            if (cache.exists()) {
                String cacheData = cache.getCacheData();
                int result = parseResponse(HttpStatus.SC_OK, cacheData);
                if (shouldCache(result, cacheData, outputParams)) {
                    // When the entry is expired, the caller still gets the cached result now,
                    // while RequestRunner refreshes it in the background and CompletionCallback
                    // receives the cache.
                    if (cache.isExpired()) {
                        notifyStart();
                        TaskExecutor.executeWithCallback(
                                new RequestRunner(this),
                                new CompletionCallback(this, cache)
                        );
                        statusCode = result;
                        return statusCode;
                    }
                    if (shouldNotifyCache()) {
                        TaskExecutor.execute(new CacheNotifyRunnable(this));
                    }
                    Logger.error("=====");
                    statusCode = result;
                    return statusCode;
                } else {
                    // The cached content was rejected, so it is dropped and the request falls
                    // through to the network.
                    cache.delete();
                }
            }
        }

        // allowRetry decides whether the single session resync and retry is allowed.
        statusCode = sendRequest(allowRetry());

        return statusCode;
    }

    /**
     * Writes KEY, VR, PATH and an optional PUSH_INFO into one object, and fillBody adds the body
     * to it. Any caught exception is logged and yields null, which sendRequest turns into -2.
     */
    protected JSONObject buildRequest() {
        JSONObject request = null;
        if (null == inputParams) {
            Logger.warn(getKey() + " input is null! Is it normal?");
        }
        JSONObject header = new JSONObject();
        try {
            header.put("KEY", getKey());
            header.put("VR", getVersion());
            header.put("PATH", getPath());

            if (pushInfo != null) {
                header.put("PUSH_INFO", pushInfo);
                Logger.debug("[push info] " + pushInfo + ", key " + getKey());
            }
            request = fillBody(header, inputParams);
        } catch (JSONException exception) {
            Logger.error(exception);
        } catch (ClassCastException exception) {
            Logger.error(exception);
        } catch (NumberFormatException exception) {
            Logger.error(exception);
        } catch (ArrayIndexOutOfBoundsException exception) {
            Logger.error(exception);
        } catch (NullPointerException exception) {
            Logger.error(exception);
        }
        return request;
    }

    protected abstract JSONObject fillBody(JSONObject body, Object[] input) throws JSONException;


    /**
     * Returns -2 when building fails, -5 on abort, -1 when the reply array is malformed, or else
     * the code from parseResponse. The reply is read as response[0], an Integer status, and
     * response[1], a String body.
     */
    protected int sendRequest(boolean retry) {
        int statusCode = -1;
        JSONObject request = buildRequest();
        if (null == request) {
            return -2;
        }
        // Checked before sending, so a cancelled request never reaches the network.
        if (cancelled) {
            return STATUS_ABORT;
        }
        Object[] response = decodeResponse(request.toString());
        try {
            statusCode = (Integer) response[0];
        } catch (ClassCastException e) {
            Logger.error("Invalid statusCode " + response[0]);
            return -1;
        } catch (NumberFormatException e) {
            Logger.error("Invalid statusCode " + response[0]);
            return -1;
        }
        // Checked again because cancel may arrive while the send is in progress.
        if (cancelled || STATUS_ABORT == statusCode) {
            statusCode = STATUS_ABORT;
        } else {
            String result = null;
            try {
                result = (String) response[1];
            } catch (ClassCastException e) {
                Logger.error("Invalid response " + response[1]);
                return -1;
            }

            // The retry passes false, so there is at most one resync per call. For example, 403
            // leads to syncSession and sendRequest(false), and a second 403 is returned as is.
            if ((statusCode == CODE_INVALID_SESSION || statusCode == CODE_INCOMPATIBLE_PARAMETERS) && retry) {
                syncSession(context, this);
                return sendRequest(false);
            } else if (supportsOfflineMode() && statusCode != HttpStatus.SC_OK) {
                //发送失败，放去本地缓存
                CacheStore cache = new ExpiringFileCache(context, getOfflineKey() + getOfflineSuffix());
                // The payload is marked with OFFLINE_MODE and a timestamp, then saved with time
                // and expiry 0 under the RCFP_ key plus the offline suffix.
                try {
                    request.put("OFFLINE_MODE", 1);
                    request.put("OFFLINE_TMS", System.currentTimeMillis());
                } catch (JSONException e) {
                    Logger.error(e);
                }
                cache.save(0, 0, request.toString());

                Logger.info("send protocol failed, cache to local. key = "
                        + request.optString("KEY", ""));

                // Session errors are returned without parsing; other failed statuses still go on
                // to parseResponse.
                if ((statusCode == CODE_INVALID_SESSION || statusCode == CODE_INCOMPATIBLE_PARAMETERS)) {
                    return statusCode;
                }

            } else if ((statusCode == CODE_INVALID_SESSION || statusCode == CODE_INCOMPATIBLE_PARAMETERS)) {
                return statusCode;
            }

            // Parsing must come first because it sets cacheTime and cacheExpire, which
            // cacheResponse stores with the reply.
            int dataCode = parseResponse(statusCode, result);
            cacheResponse(dataCode, result);
            statusCode = dataCode;
        }
        return statusCode;
    }


    protected void cacheResponse(int result, String response) {
        if (usesCache() && shouldCache(result, response, outputParams)) {
            CacheStore cache = createCache(inputParams);
            cache.save(cacheTime, cacheExpire, response);
        }
    }

    /**
     * Returns -3 for JSON that cannot be parsed, -4 when KEY differs from getKey, -6 after
     * handling a 300 notice, 404 or 410 as is, and otherwise the code from handleResult.
     */
    protected int parseResponse(int result, String response) {
        final int invalidResponse = -3;
        final int invalidKey = -4;
        int statusCode = invalidResponse;
        JSONObject statusJson;
        int code;
        try {
            statusJson = new JSONObject(response);
            Logger.info(getClass().getSimpleName()
                    + " parseResponse content:" + statusJson.toString());
            String key = statusJson.optString("KEY");
            if (!getKey().equals(key)) {
                Logger.error("Request " + getKey() + ", but response " + key);
                return invalidKey;
            }
            code = statusJson.getInt("CODE");
            // With the default isValidCode, CODE 300 shows MSG and opens OOS_URL. handleResult
            // sees it only when a subclass rejects the code, and in that case the cache times are
            // not updated.
            if (code == HttpStatus.SC_MULTIPLE_CHOICES) {
                if (isValidCode(code)) {
                    final String msg = statusJson.optString("MSG");
                    if (!StringUtils.isEmpty(msg, true)) {
                        BBSApplication.getAppInstance().showToast(msg, Toast.LENGTH_LONG);
                    }
                    String url = statusJson.optString("OOS_URL");
                    // Only URLs starting with "http" are opened, and FLAG_ACTIVITY_NEW_TASK lets
                    // the activity start from a context that is not an activity.
                    if (!StringUtils.isEmpty(url, true) && url.startsWith("http")) {
                        Intent i = new Intent(context, WebPageBaseActivity.class);
                        i.putExtra(WebPageBaseActivity.EXTRA_URL, url);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    return -6;
                }
                return handleResult(code, statusJson, outputParams);
            }

            // A missing EXPIRED_INTERVAL reads as 0, which gives an expiry interval of 0.
            cacheExpire = statusJson.optLong("EXPIRED_INTERVAL") * 1000;
            cacheTime = System.currentTimeMillis();
            if (code == HttpStatus.SC_NOT_FOUND
                    || code == HttpStatus.SC_GONE) {
                return code;
            }
        } catch (JSONException e) {
            Logger.error(e);
            return invalidResponse;
        } catch (NumberFormatException e) {
            Logger.error(e);
            return invalidResponse;
        } catch (NullPointerException e) {
            Logger.error(e);
            return invalidResponse;
        }
        // For 204 and 304, handleResult receives a null JSON object.
        if (code == HttpStatus.SC_NO_CONTENT
                || code == HttpStatus.SC_NOT_MODIFIED
                || StringUtils.isEmpty(response)) {
            statusJson = null;
        } else if (null == outputParams) {
            Logger.warn(getKey() + " output is null! Is it normal?");
        }

        // An exception here leaves the result at -3, except ClassCastException, which gives -2.
        try {
            statusCode = handleResult(code, statusJson, outputParams);
        } catch (JSONException e) {
            Logger.error(e);
        } catch (ClassCastException e) {
            Logger.error(e);
            statusCode = -2;
        } catch (NumberFormatException e) {
            Logger.error(e);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.error(e);
        } catch (NullPointerException e) {
            Logger.error(e);
        }
        return statusCode;
    }

    /**
     * When a subclass returns false, a CODE 300 reply goes to handleResult instead of showing the
     * notice.
     */
    public boolean isValidCode(int code) {
        return true;
    }

    /**
     * Off by default, so executeRequest and cacheResponse skip the file cache unless a subclass
     * enables it.
     */
    protected boolean usesCache() {
        return false;
    }

    protected boolean shouldNotifyCache() {
        return false;
    }

    protected abstract int handleResult(int result, JSONObject response, Object[] output)
            throws JSONException;

    protected CacheStore createCache(Object... input) {
        return new ExpiringFileCache(context, buildCacheKey(input));
    }

    /**
     * The default ignores the input, so every input shares one entry named as the key plus "_v1"
     * for version 1.
     */
    protected String buildCacheKey(Object... input) {
        return getKey() + "_v" + getVersion();
    }

    /**
     * By default only a 200 result is cached or accepted from the cache.
     */
    protected boolean shouldCache(int result, String response, Object... output) {
        return result == HttpStatus.SC_OK;
    }

    public boolean allowRetry() {
        return true;
    }

    /**
     * Returns the status and body pair that sendRequest reads from positions 0 and 1.
     */
    protected Object[] decodeResponse(String payload) {
        return ForumHttpClient.getInstance(context).send(
                this,
                payload,
                usesAbortHandler() ? abortHandler : null
        );
    }

    protected boolean supportsOfflineMode() {
        return false;
    }

    protected boolean usesAbortHandler() {
        return false;
    }

    protected int getVersion() {
        return 1;
    }

    /**
     * A null path is sent as an empty string.
     */
    protected String getPath() {
        return path == null ? "" : path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    protected String getOfflineSuffix() {
        return "";
    }

    protected void notifyStart() {
        if (null != listener) {
            listener.onStart();
        }
    }

    protected void notifyResult(int result, Object[] output) {
        if (null != listener) {
            listener.onResult(result, output);
        }
    }

    /**
     * The flag is set first so that sendRequest sees it; httpRequest goes to abortHandler only
     * when it is non-null.
     */
    public void cancel() {
        cancelled = true;
        if (httpRequest != null) {
            abortHandler.accepts(httpRequest);
        }
    }

    /**
     * Prefix for entries that offline mode saves after a failed send.
     */
    private String getOfflineKey() {
        return "RCFP_" + getKey() + "_";
    }

    /**
     * Uses the account, or the land value when the account is empty, together with the stored sid.
     * The origin request and its push info go to SyncSessionRequest, and the sync request's status
     * is returned.
     */
    public static int syncSession(Context context, ApiRequest origin) {
        String account = AppPreferences.getInstance(context).getAccount();
        String user = StringUtils.isEmpty(account, true) ?
                AppPreferences.getInstance(context).getLand() : account;
        String sid = AppPreferences.getInstance(context).getSid();

        return new SyncSessionRequest(context,
                origin == null ? null : origin.getPushInfo(), true)
                .setInput(user, sid, true, origin).execute();
    }


    /**
     * True for any status outside the listed ones: 500 gives true, while 401, 304 and -5 give
     * false.
     */
    public static boolean isErrorCode(int scServerInternalError) {
        return scServerInternalError != HttpStatus.SC_OK
                && scServerInternalError != HttpStatus.SC_NOT_MODIFIED
                && scServerInternalError != HttpStatus.SC_NO_CONTENT
                && scServerInternalError != HttpStatus.SC_NON_AUTHORITATIVE_INFORMATION
                && scServerInternalError != HttpStatus.SC_UNAUTHORIZED
                && scServerInternalError != HttpStatus.SC_NOT_ACCEPTABLE
                && scServerInternalError != STATUS_ABORT;
    }


    @Override
    public void clear() {

    }

    @Override
    public void release() {

    }
}
