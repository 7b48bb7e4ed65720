package unnamed;

import android.content.Context;

import com.priravan.ucenter.model.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码: asks the user centre to send a verification code to a phone. The request is sent by
 * the first getStatusCode call, off the UI thread; the result is the code key of the answer.
 */
public class GetCodeProtocol extends BaseRequest {

	private String deviceId;

	private String telphone;

	private String type;

	private String sessionToken;

	private String loginName;

	/**
	 * Together with the synchronized getter, this flag means the request is sent at most once.
	 * Callers that come later, from any thread, wait for it and then get the stored status.
	 */
	private boolean executed = false;

	public GetCodeProtocol(Context context, String deviceId, String telphone, String type,
			String sessionToken, String loginName) {
		super(context, new CPInfo());
		this.deviceId = deviceId;
		this.telphone = telphone;
		this.type = type;
		this.sessionToken = sessionToken;
		this.loginName = loginName;
	}

	public synchronized int getStatusCode() {
		if (!executed) {
			executed = true;
			statusCode = execute();
		}
		return statusCode;
	}

	public String getErrorMessage() {
		return getStatusText();
	}

	@Override
	public JSONObject buildMsg() {
		JSONObject json = new JSONObject();
		try {
			// These key names are part of the request format and must stay exactly as written.
			json.put("sessiontoken", sessionToken);
			json.put("loginName", loginName);
			json.put("telphone", telphone);
			json.put("type", type);
		} catch (JSONException e) {
			// A failed put is logged, and whatever fields were already put are still sent.
			Logger.error(e);
		}
		return json;
	}

	@Override
	protected JSONObject buildDeviceInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("deviceid", deviceId);
			json.put("os", "android");
			json.put("appversion", getAppVersionCode());
			json.put("channel", "examplestore");
		} catch (JSONException e) {
			Logger.error(e);
		}
		return json;
	}

	@Override
	public JSONObject buildExt() {
		// The request carries no ext block.
		return null;
	}

	@Override
	public String getApiPath() {
		return "getcode";
	}

	@Override
	public Object parseResponse(int statusCode, JSONObject json) {
		// The code is only read from a 200 answer. A 200 without validcode yields an empty string,
		// not null.
		return statusCode == 200 && json != null ? json.optString("validcode") : null;
	}
}
