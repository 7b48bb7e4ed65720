/*
 * Static logging front end that writes every message under the tag "__AY". Each level is gated by
 * sdkSwitch, which defaults to on.
 */
package com.veltatra.client.ads;

import android.util.Log;

public class Logger {
	/**
	 * Public and mutable, so any caller can silence all levels at once.
	 */
	public static boolean sdkSwitch = true;

	private static boolean isEnabled() {
		return sdkSwitch;
	}

	public static void d(String msg) {
		if (isEnabled()) {
			Log.d("__AY", msg);
		}
	}

	public static void e(String msg) {
		if (isEnabled()) {
			Log.e("__AY", msg);
		}
	}

	public static void e(String msg, Throwable th) {
		if (isEnabled()) {
			Log.e("__AY", msg, th);
		}
	}

	public static void i(String msg) {
		if (isEnabled()) {
			Log.i("__AY", msg);
		}
	}

	public static void w(String msg) {
		if (isEnabled()) {
			Log.w("__AY", msg);
		}
	}

	public static void w(String msg, Throwable th) {
		if (isEnabled()) {
			Log.w("__AY", msg, th);
		}
	}
}
