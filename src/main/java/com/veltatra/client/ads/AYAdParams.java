/*
 * Holds the SDK settings: debug and log flags, an app id, an ad slot id and an event listener,
 * filled through constructors or chained setters. ParamsMapper turns them into string-keyed maps.
 * buildInitParams is used for SDK setup and needs only a context. buildAdParams is used for ad
 * requests and rejects missing ids or a missing listener.
 */
package com.veltatra.client.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AYAdParams {
	private boolean debug = false;
	private boolean logSwitch = false;
	private AdEventListener adEventListener;
	private String appId;
	private String adSlotId;

	/**
	 * Leaves both flags false and the strings and listener null, which is enough for
	 * buildInitParams.
	 */
	public AYAdParams() {
	}

	public AYAdParams(AdEventListener lis, String appId, String adSlotId) {
		this.adEventListener = lis;
		this.appId = appId;
		this.adSlotId = adSlotId;

	}

	public AYAdParams(String appId, String adSlotId) {
		this.appId = appId;
		this.adSlotId = adSlotId;
	}

	public AYAdParams setAdEventListener(AdEventListener adEventListener) {
		this.adEventListener = adEventListener;
		return this;
	}

	public AYAdParams setLogSwitch(boolean logSwitch) {
		this.logSwitch = logSwitch;
		return this;
	}

	public AYAdParams setmAdSlotId(String adSlotId) {
		this.adSlotId = adSlotId;
		return this;
	}

	public AYAdParams setmAppId(String appId) {
		this.appId = appId;
		return this;
	}

	public AYAdParams setmDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	static class ParamsMapper {
		public Map<String, Object> buildInitParams(Context activity,
				AYAdParams params) {
			// A null context is logged and then raised as IllegalArgumentException, so callers see
			// the failure.
			if (activity == null) {
				Logger.e("init sdk activity is null, please check!");
				throw new IllegalArgumentException("no activity");
			}

			Map<String, Object> aMap = new HashMap<String, Object>();
			// The flags are stored as boxed Booleans, and appId may be null here because init does
			// not check it.
			aMap.put("logSwitch", params.logSwitch);
			aMap.put("debug", params.debug);
			aMap.put("appId", params.appId);
			aMap.put("initApplication", true);
			return aMap;
		}

		public Map<String, Object> buildAdParams(Context activity,
				AYAdParams params) {
			if (activity == null) {
				Logger.e("init sdk activity is null, please check!");
				throw new IllegalArgumentException("no activity");
			}

			Map<String, Object> aMap = new HashMap<String, Object>();

			String appId = params.appId;
			// Both null and "" are rejected, and the app id is checked before the slot id and the
			// listener, so it is reported first.
			if (appId == null || TextUtils.isEmpty(appId)) {
				throw new IllegalArgumentException("no app id");
			}

			String adSlotId = params.adSlotId;
			if (adSlotId == null || TextUtils.isEmpty(adSlotId)) {
				throw new IllegalArgumentException("no ad SlotId");
			}

			aMap.put("appId", appId);
			aMap.put("adSlotId", adSlotId);
			aMap.put("logSwitch", params.logSwitch);
			aMap.put("debug", params.debug);

			// The listener is mandatory and is stored wrapped in AdEventListenerWrapper under
			// "sdkListener".
			if (params.adEventListener == null) {
				Logger.e("ad sdk listener is null, please check!");
				throw new IllegalArgumentException(
						"ad sdk listener is null, please check!");
			} else
				aMap.put("sdkListener", new AdEventListenerWrapper(
						params.adEventListener));

			return aMap;
		}
	}
}
