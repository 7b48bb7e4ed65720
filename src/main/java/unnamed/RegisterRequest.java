/*
 * Registration call that sends password, type, login name, phone and codes in msg along with a
 * device profile. A 200 reply is parsed into an AccountInfo.
 */
package unnamed;

import android.content.Context;

import com.priravan.ucenter.model.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 * 
 */
public class RegisterRequest extends BaseRequest {

	private String password;
	private String telphone;
	private String loginName;
	private String validCode;
	private String code;
	private String type;

	public RegisterRequest(Context context, CPInfo cpInfo, String password,
			String type, String loginName, String telphone, String validCode,
			String code) {
		super(context, cpInfo);
		this.password = password;
		this.type = type;
		this.loginName = loginName;
		this.telphone = telphone;
		this.validCode = validCode;
		this.code = code;
	}

	@Override
	public JSONObject buildMsg() {
		JSONObject json = new JSONObject();
		try {
			// Calls buildTimestamp again, so this time can differ from the head's time that
			// execute set.
			json.put("time", buildTimestamp());
			json.put("password", password);
			json.put("type", type);
			json.put("loginName", loginName);
			json.put("telphone", telphone);
			json.put("validcode", validCode);
			json.put("code", code);
		} catch (JSONException e) {
			Logger.error(e);
		}
		return json;
	}

	@Override
	protected JSONObject buildDeviceInfo() {
		// Fields are added in order and any exception is logged, so a failure returns only the
		// fields added before it.
		JSONObject json = new JSONObject();
		try {
			json.put("deviceid", DeviceInfo.getDeviceId(context));
			json.put("os", "android");
			json.put("osversion", android.os.Build.VERSION.RELEASE);
			json.put("nettype", getNetworkType(context));
			json.put("appversion", getAppVersionCode());
			json.put("channel", "examplestore");
			json.put("device_type", android.os.Build.MODEL);
			json.put("net_server", getOperatorType(context));
			json.put("screen", getScreenResolution(context));
			json.put("imsi", DeviceInfo.getImsi(context));
			json.put("mac", DeviceInfo.getMacAddress(context));
			json.put("sdk", android.os.Build.VERSION.SDK);
		} catch (Exception e) {
			Logger.error(e);
		}
		return json;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}

	/**
	 * 获取接口名称
	 */
	@Override
	public String getApiPath() {
		return "register";
	}

	@Override
	protected boolean usesRequestTracker() {
		// Lets the HTTP request be recorded and aborted through the tracker.
		return true;
	}

	public AccountInfo parseRegisterResult(int statusCode, JSONObject json) {

		AccountInfo uuser = new AccountInfo();
		// Any other status returns an empty AccountInfo. The login time comes from the server's
		// time field, not from the local clock.
		if (statusCode == 200) {
			uuser.setLoginName(json.optString("loginName"));
			uuser.setAccount(json.optString("account"));
			uuser.setUserToken(json.optString("usertoken"));
			uuser.setSessionToken(json.optString("sessiontoken"));
			uuser.setTelephone(json.optString("tel"));
			uuser.setEmail(json.optString("email"));
			uuser.setHeadUrl(json.optString("headurl"));
			uuser.setNickname(json.optString("nickname"));
			uuser.setLoginTime(json.optLong("time"));
		}
		return uuser;
	}

	@Override
	public Object parseResponse(int statusCode, JSONObject json) {
		// The value returned here becomes BaseRequest.result; json is null when the reply had no
		// msg.
		return this.parseRegisterResult(statusCode, json);
	}
}
