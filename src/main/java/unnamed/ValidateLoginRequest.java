/*
 * Login call that sends login name, password and server id, plus a validation code and its id when
 * DeviceUtils requires them, along with a detailed device profile. A 200 reply becomes an
 * AccountInfo stamped with the local time. The reply's type field also updates the special-account
 * flag in DeviceUtils, whatever the status.
 */
package unnamed;

import android.content.Context;

import com.priravan.ucenter.model.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateLoginRequest extends BaseRequest {

	private String loginName;

	private String password;

	private String serverId;

	public ValidateLoginRequest(Context context, CPInfo cpInfo,
			String loginName, String password, String serverId) {
		super(context, cpInfo);
		this.loginName = loginName;
		this.password = password;
		this.serverId = serverId;
	}

	@Override
	public JSONObject buildMsg() {
		JSONObject json = new JSONObject();
		try {
			// Uses the timestamp that execute stored, so it matches the head's time.
			json.put("time", getTimestamp());
			json.put("password", password);
			json.put("loginName", loginName);
			json.put("serverid", serverId);
			
			if (DeviceUtils.getInstance().isValidCodeRequired()) {
				String[] result = DeviceUtils.getInstance().getValidCode(); 
				// Only a two-element result is sent, as code first and id second.
				if (result != null && result.length == 2) {
					json.put("validcode", result[0]);
					json.put("validid", result[1]);
					Logger.debug("along vcod id is send " + result[1]);
				}
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return json;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}

	@Override
	public String getApiPath() {
		return "validatecodelogin";
	}

	@Override
	protected JSONObject buildDeviceInfo() {
		JSONObject json = new JSONObject();
		try {
			// Some key names differ from RegisterRequest's, such as os_ver and net_type. This
			// profile also adds serverid, ABI, DI and ICCID.
			json.put("deviceid", getDeviceId(context));
			json.put("os", "android");
			json.put("os_ver", android.os.Build.VERSION.RELEASE);
			json.put("net_type", getNetworkType(context));
			json.put("appversion", getAppVersionCode());
			json.put("channel", "examplestore");
			json.put("serverid", serverId);
			json.put("device_type", android.os.Build.MODEL);
			json.put("net_server", getOperatorType(context));
			json.put("screen", getScreenResolution(context));
			json.put("imsi", DeviceInfo.getImsi(context));
			json.put("mac", DeviceInfo.getMacAddress(context));
			json.put("sdk", android.os.Build.VERSION.SDK);
			json.put("ABI", DeviceInfo.getCpuAbi());
			json.put("DI", CheckUserOnlineProtocol.collectDeviceInfo(context));
			json.put("ICCID", DeviceInfo.getIccid(context));
		} catch (Exception e) {
			Logger.error(e);
		}
		return json;
	}

	/**
	 * Falls back to exs followed by the Wi-Fi MAC without colons: aa:bb:cc:dd:ee:ff gives
	 * exsaabbccddeeff, and no MAC gives just exs. If DeviceInfo throws, the value reached so far
	 * is returned.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			deviceId = DeviceInfo.getDeviceId(context);
			if (StringUtils.isEmpty(deviceId)) {
				String macAddress = DeviceInfo.getWifiMacAddress(context) == null ? ""
						: DeviceInfo.getWifiMacAddress(context);
				deviceId = "exs" + macAddress.replace(":", "");
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		return deviceId;
	}

	public AccountInfo parseLoginResult(int statusCode, JSONObject json) {
		Logger.debug("response=====> [redacted]");
		AccountInfo uuser = new AccountInfo();

		// Runs before the status check, so the flag is updated even when the login fails.
		DeviceUtils.getInstance().setSpecialAccount(1 == json.optInt("type"));

		if (200 == statusCode) {
			uuser.setLoginName(json.optString("loginName"));
			uuser.setAccount(json.optString("account"));
			uuser.setUserToken(json.optString("usertoken"));
			uuser.setHeadUrl(json.optString("headurl"));
			uuser.setUid(json.optString("uid"));
			uuser.setSessionToken(json.optString("sessiontoken"));
			uuser.setTelephone(json.optString("telphone"));
			uuser.setEmail(json.optString("email"));
			uuser.setNickname(json.optString("nickname"));
			// The login time comes from the local clock, not from the server. Any status other
			// than 200 returns an empty AccountInfo.
			uuser.setLoginTime(System.currentTimeMillis());
		}
		return uuser;
	}

	@Override
	protected boolean usesRequestTracker() {
		return true;
	}

	@Override
	public Object parseResponse(int statusCode, JSONObject json) {
		return this.parseLoginResult(statusCode, json);
	}
}
