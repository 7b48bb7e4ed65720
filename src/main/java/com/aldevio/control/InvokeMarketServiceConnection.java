/*
 * Sends app download requests, as JSON strings, to a download service in another app reached
 * through a bound AIDL interface. When the service is bound, downloadApp sends at once; otherwise
 * it queues the request and starts a bind. onServiceConnected then posts a task that sends the
 * queue in order and clears it. The bound and binding flags keep a second bind from starting while
 * one is in flight.
 */
package com.aldevio.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import cn.ralrenex.market.IAnzhiDownloadCallback;
import cn.ralrenex.market.IAnzhiDownloadService;

import com.aldevio.R;
import com.aldevio.ui.MarketBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;

public class InvokeMarketServiceConnection implements ServiceConnection {

	/**
	 * Built on the first getInstance call, and that call's context is the one kept for binding and
	 * toasts.
	 */
	private static InvokeMarketServiceConnection instance;

	private Context context;

	private IAnzhiDownloadService downloadService;

	private IAnzhiDownloadCallbackImpl downloadCallback;

	private boolean bound;

	private boolean binding;

	private List<JSONObject> pendingDownloads;

	/**
	 * Created once per wait for a connection and cleared after onServiceConnected posts it.
	 */
	private Runnable pendingTask;

	private InvokeMarketServiceConnection(Context context) {
		this.context = context;
		this.downloadCallback = new IAnzhiDownloadCallbackImpl();
		this.pendingDownloads = new ArrayList<JSONObject>();
	}

	public static synchronized InvokeMarketServiceConnection getInstance(Context context) {
		if (InvokeMarketServiceConnection.instance == null) {
			InvokeMarketServiceConnection.instance = new InvokeMarketServiceConnection(context);
		}
		return InvokeMarketServiceConnection.instance;
	}

	@Override
	public void onServiceConnected(ComponentName serviceName, IBinder service) {
		this.downloadService = IAnzhiDownloadService.Stub.asInterface(service);
		this.bound = true;
		this.binding = false;

		// Binder connection callbacks arrive on the main thread, so the new Handler posts the
		// drain to run there after this callback returns.
		if (null != this.pendingTask) {
			new Handler().post(this.pendingTask);
			this.pendingTask = null;
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		this.downloadService = null;
		this.bound = false;
		this.binding = false;
	}

	public void downloadApp(final String downloadUrl, String icon, String appName, final MarketBaseActivity activity) {
		Logger.debug(" InvokeMarketServiceConnection downloadApp:" + downloadUrl + "," + appName + "," + bound);
		// Three quick calls while unbound give three queued requests but only one bind.
		if (!bound) {
			pendingDownloads.add(buildDownloadParams(downloadUrl, icon, appName));
			if (null == pendingTask) {
				pendingTask = new Runnable() {
					@Override
					public void run() {
						downloadPendingApps();
					}
				};
			}
			if (!binding) {
				this.binding = true;
				Intent it = new Intent();
				it.setClassName("cn.ralrenex.market", "com.priravan.market.app.AnzhiDownloadService");
				try {
					// Passes the static instance as the connection, which is this object when it
					// was built by getInstance. A false result or an exception resets both flags
					// and shows a toast.
					boolean result = context.bindService(it, InvokeMarketServiceConnection.instance, Context.BIND_AUTO_CREATE);
					Logger.verbose(" downloadApp success:" + result);
					if (!result) {
						fallbackToNormalDownload(downloadUrl, activity);
					}
				} catch (Exception e) {
					fallbackToNormalDownload(downloadUrl, activity);
				}
			}
		} else {
			Toast.makeText(context, R.string.dialog_download_start2, Toast.LENGTH_LONG).show();
			// If sending throws here, both flags are reset so the next request takes the
			// queue-and-bind path.
			try {
				downloadAppInner(buildDownloadParams(downloadUrl, icon, appName));
			} catch (Exception e) {
				bound = false;
				binding = false;
				e.printStackTrace();
			}
		}
	}

	private void fallbackToNormalDownload(final String downloadUrl, final MarketBaseActivity activity) {
		bound = false;
		binding = false;
		Toast.makeText(context, "极速下载失败，已转为普通下载", Toast.LENGTH_LONG).show();
	}

	private void downloadPendingApps() {
		Toast.makeText(context, R.string.dialog_download_start2, Toast.LENGTH_LONG).show();
		for (int i = 0; i < pendingDownloads.size(); i++) {
			downloadAppInner(pendingDownloads.get(i));
		}
		pendingDownloads.clear();
	}

	/**
	 * Exceptions from the call, including one from an unset proxy, are caught and logged, so a
	 * failed request is dropped with only a log line.
	 */
	public void downloadAppInner(JSONObject apps) {
		Logger.debug("InvokeMarketServiceConnection downloadAppInner:" + apps.toString());
		try {
			Logger.verbose(" downloadAppInner download:" + downloadService.download(apps.toString(), downloadCallback));
		} catch (Exception e) {
			e.printStackTrace();
			Logger.verbose(" downloadAppInner download:" + e.toString());
		}
	}

	/**
	 * Keys the service reads are URL, FROM set to 3, ICON, APP_NAME and LAUNCH_DOWNLOAD. On a JSON
	 * error the partly filled object is still returned.
	 */
	private JSONObject buildDownloadParams(final String downloadUrl, String icon, String appName) {
		final JSONObject params = new JSONObject();
		try {
			params.put("URL", downloadUrl);
			params.put("FROM", 3);
			params.put("ICON", icon);

			params.put("APP_NAME", appName);
			// 该参数用于通知极速下载app下载完毕后要启动。
			params.put("LAUNCH_DOWNLOAD", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Passed with every download request; state updates are only logged.
	 */
	class IAnzhiDownloadCallbackImpl extends IAnzhiDownloadCallback.Stub {

		@Override
		public void onState(int state, String msg) {
			Logger.verbose("testbbs IAnzhiDownloadCallbackImpl state" + state + "  extra:" + msg);
		}
	}
}
