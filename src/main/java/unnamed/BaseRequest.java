/*
 * Sends one JSON call to the user center API and turns the reply into a status code, a status text
 * and a parsed result. execute stamps a time, builds a head and a body from subclass hooks, and
 * hands them to sendRequest. sendRequest decrypts the reply's msg with the app secret and passes
 * it to the subclass's parseResponse, whose return value becomes result. A volatile cancelled
 * flag, shared with RequestTrackerImpl, lets a running call be dropped or aborted.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.WindowManager;

import com.aldevio.R;
import com.priravan.ucenter.model.CPInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for requests to the user center API.
 */
public abstract class BaseRequest {

	protected Object result;

	protected JSONObject responseJson;

	protected String statusText = "";

	/**
	 * Stays -1 until a reply arrives. It then holds the reply's sc field, or -100 for an empty
	 * reply. execute returns it when an exception occurs.
	 */
	protected int statusCode = -1;

	/**
	 * Read by sendRequest after the reply and by RequestTrackerImpl before the HTTP call; volatile
	 * so a write from another thread is seen.
	 */
	volatile boolean cancelled = false;

	/**
	 * Given to ApiClient only when usesRequestTracker returns true, so the HTTP request can be
	 * recorded in the request field or aborted.
	 */
	protected RequestTracker requestTracker = new RequestTrackerImpl(this);

	HttpRequestBase request;

	public Context context;

	public CPInfo cpInfo;

	public BaseRequest(Context context, CPInfo cpInfo) {
		this.context = context;
		this.cpInfo = cpInfo;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public String getStatusText() {
		return statusText;
	}

	public String getTimestamp() {
		return this.timestamp;
	}

	public Object getResult() {
		return this.result;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public abstract JSONObject buildMsg();

	public abstract Object parseResponse(int httpStatusCode, JSONObject json);

	public abstract JSONObject buildExt();

	public abstract String getApiPath();

	private String timestamp;

	/**
	 * The timestamp is stored before buildHead so the head's time and getTimestamp agree. Any
	 * exception is logged, and the current statusCode is returned: -1 unless a reply already set
	 * it.
	 */
	public int execute() {
		int status = -1;
		try {
			JSONObject json = new JSONObject();
			this.timestamp = buildTimestamp();
			json.put("head", buildHead());
			json.put("body", buildBody());
			status = sendRequest(json);
		} catch (Exception e) {
			Logger.error(e);
			status = statusCode;
		}
		return status;
	}

	protected int sendRequest(JSONObject json) throws JSONException {

		int result = -1;
		// With no CPInfo, returns -1 and makes no call.
		if (cpInfo == null) {
			return result;
		}

		// The base URL is the ucenter_url server setting, or the built-in address when that is
		// empty; getApiPath is appended to either.
		String ucenterUrl = ForumHttpClient.getServerSetting("ucenter_url", R.string.ucenter_url);
		String response = ApiClient.getInstance(context).postRequest(
				json.toString(),
				cpInfo.getAppKey(),
				cpInfo.getAppSecret(),
				(!StringUtils.isEmpty(ucenterUrl) ? ucenterUrl
						: "http://user.examplestore.example/web/api/sdk/1/")
						+ getApiPath(),
				this.usesRequestTracker() ? requestTracker : null);
		if (!TextUtils.isEmpty(response)) {

			// A reply that arrives after cancellation is dropped: -2 is returned, and responseJson
			// and the status fields keep their old values.
			if (isCancelled()) {
				return -2;
			}
			responseJson = new JSONObject(response);
			statusCode = responseJson.optInt("sc");
			statusText = responseJson.optString("st");
			String msg = responseJson.optString("msg");
			if (!TextUtils.isEmpty(msg)) {
				try {
					// If decrypting or parsing msg fails, the error is logged and result is left
					// unchanged, while sc and st are already set.
					msg = Crypto.decrypt(msg, cpInfo.getAppSecret());
					Logger.debug("MSG: [redacted]");
					if (!TextUtils.isEmpty(msg)) {
						JSONObject ms = new JSONObject(msg);
						this.result = parseResponse(statusCode, ms);
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			} else {
				// With no msg the subclass still parses, receiving null, so it can act on the
				// status code alone.
				this.result = parseResponse(statusCode, null);

			}

		} else {
			statusCode = -100;
			statusText = ErrorMessages.getInstance(context).getErrorMessage();
		}

		return statusCode;
	}

	/**
	 * Puts msg, device and ext under the keys from the three key getters. A null device or ext
	 * part becomes an empty object, so those keys are always present.
	 */
	public JSONObject buildBody() throws JSONException {
		JSONObject head = new JSONObject();
		JSONObject json = buildMsg();
		head.put(getMsgKey(), json);
		json = buildDeviceInfo();
		head.put(getDeviceKey(), json != null ? json : new JSONObject());
		json = buildExt();
		head.put(getExtKey(), json != null ? json : new JSONObject());
		return head;
	}

	public String getMsgKey() {
		return "msg";
	}

	public String getDeviceKey() {
		return "device";
	}

	public String getExtKey() {
		return "ext";
	}

	public JSONObject buildHead() {
		JSONObject json = new JSONObject();
		try {
			json.put("appkey", cpInfo.getAppKey());
			json.put("version", getVersion());
			json.put("sign", "");
			json.put("time", this.timestamp);
		} catch (JSONException e) {
			json = null;
			Logger.error(e);
		}
		return json;
	}

	protected JSONObject buildDeviceInfo() {
		return null;
	}

	protected String getVersion() {
		return "1.0";
	}

	protected String buildTimestamp() {
		return new SimpleDateFormat("yyyyMMddHHmmsss").format(new Date(
				System.currentTimeMillis()));
	}

	/**
	 * Returns 1 for an available mobile network, 2 for Wi-Fi, and 0 for any other type or when
	 * there is no active network.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mgr.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			// net
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return 1;
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				// wifi

				return 2;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Maps the leading digits of the IMSI to 1, 2 or 3; an empty IMSI or an unmatched prefix gives
	 * 0.
	 */
	public static int getOperatorType(Context context) {
		String imsi = DeviceInfo.getImsi(context);
		if (TextUtils.isEmpty(imsi)) {
			return 0;
		}

		if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
			return 1;
		} else if (imsi.startsWith("46001")) {

			return 2;
		} else if (imsi.startsWith("46003")) {

			return 3;
		}

		return 0;
	}

	/**
	 * The shorter side comes first, so 1920 by 1080 and 1080 by 1920 both give 1080X1920.
	 */
	public static String getScreenResolution(Context context){
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm
				.getDefaultDisplay().getHeight();
		return 	Math.min(width, height) + "X" + Math.max(width, height);
	}
	
	/**
	 * Request tracking is needed.
	 */
	protected boolean usesRequestTracker() {
		return false;
	}

	protected int getAppVersionCode() {
		int versionCode = 0;
		try {
			versionCode = context
					.getPackageManager().getPackageInfo(
							context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

}
