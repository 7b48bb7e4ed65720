/*
 * Handles start commands and tracks network connectivity. onStart hands the nested EXTRA_INTENT
 * and EXTRA_OPT_TYPE of each non-null intent to a StartCommandTask on the task queue, together
 * with a callback holding the start id; a null intent stops that start id at once. Connectivity
 * broadcasts arrive through the static handleConnectivityChange. It updates the process-wide
 * connected and connectingType fields and schedules a splash refresh when a connection appears or
 * changes type.
 */
package com.aldevio.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import unnamed.Logger;
import unnamed.StartCommandTask;
import unnamed.StopServiceCallback;
import unnamed.TaskQueue;
import unnamed.NetworkConfig;
import unnamed.SplashManager;

public class AldeVioService extends Service
{
	/**
	 * Three states: null until a connectivity broadcast has been handled, then false or true for
	 * the last observed state.
	 */
	private static Boolean connected = null;
	/**
	 * Type of the last recorded connection: -2 before any, and -1 when no active network was seen.
	 */
	public static int connectingType = -2;
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		if (intent != null)
		{
			handleCommand(intent, startId);
		}
		else
		{
			// A null intent carries no command, so only this start id is stopped.
			this.stopSelf(startId);
		}
	}

	private void handleCommand(Intent intent, int startId)
	{
		final Intent cmdIntent = (Intent) intent.getParcelableExtra("EXTRA_INTENT");
		// A missing opt type reads as 0.
		final int optType = intent.getIntExtra("EXTRA_OPT_TYPE", 0);
		final StartCommandTask task = new StartCommandTask(this, optType, cmdIntent);
		// The callback receives this command's start id alongside the task.
		TaskQueue.execute(task, new StopServiceCallback(this, startId));
	}

	public static void handleConnectivityChange(
			AldeVioService service, Context context, Intent intent)
	{
		service.onConnectivityChanged(context, intent);
	}

	private void onConnectivityChanged(Context context, Intent intent)
	{
		if (intent != null)
		{
			String action = intent.getAction();
			Logger.verbose("action " + action);
			if (action.equals("android.net.conn.CONNECTIVITY_CHANGE"))
			{
				final NetworkConfig netCfg = NetworkConfig.getInstance(this);
				netCfg.refresh();
				boolean isConnectivity = false;
				NetworkInfo actNetInfo = null;
				final Context appContext = getApplicationContext();
				final ConnectivityManager cm = 
					(ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm != null)
				{
					actNetInfo = cm.getActiveNetworkInfo();
				}
				int curConnectingType = -1; 
				if (actNetInfo != null)
				{
					curConnectingType = actNetInfo.getType();
				}

				isConnectivity = actNetInfo != null && actNetInfo.isConnected();
				final String connLog = 
					new StringBuilder()
					.append("sConnected ")
					.append(AldeVioService.connected == null ? "null" : AldeVioService.connected)
					.append(",")
					.append("isConnectivity ")
					.append(isConnectivity).append(",")
					.append("sConnectingType ")
					.append(AldeVioService.connectingType)
					.append(" ")
					.append(",")
					.append("actNetInfo ")
					.append(actNetInfo == null ? "null" : actNetInfo)
					.toString();
				Logger.info(connLog);
				// Going offline from the unknown or connected state only records false. Otherwise
				// a connection counts as new when the state was unknown or offline, or when the
				// type differs. Moving from Wi-Fi to mobile while still connected triggers a
				// refresh; staying on the same type does not.
				if ((AldeVioService.connected == null 
						|| AldeVioService.connected.booleanValue() == true) 
					&& isConnectivity == false)
				{
					AldeVioService.connected = false;
				}
				else
				{                    
					if ((AldeVioService.connected == null 
							|| (AldeVioService.connected.booleanValue() == false) 
							|| (AldeVioService.connectingType != curConnectingType)) 
							&& isConnectivity == true)
					{
						AldeVioService.connected = true;       
						AldeVioService.connectingType = curConnectingType;
						final String info = 
							new StringBuilder()
							.append("change to the connected state! inWifi:")
							.append(curConnectingType == ConnectivityManager.TYPE_WIFI)
							.toString();
						Logger.info(info);
						
						SplashManager.getInstance(context).scheduleRefresh();
					}
				}
			}
		}
	}
}
