/*
 * Keeps the app in front: while the service runs, a loop on the service's worker thread wakes
 * about once a second, lists running app processes, and relaunches the sign-in activity when this
 * app's process is running but not in the foreground. The relaunch is skipped if any of three
 * listed processes is in the foreground. onDestroy clears the volatile flag, which ends the loop.
 */
package com.norrador.taxidispatch.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;

import com.norrador.taxidispatch.Common;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.AndroidProcesses;

import java.util.List;

//*************************************************************************
//AppService class
//*************************************************************************
public class AppService extends IntentService
{
	private static final String GOOGLE_GMS_UI_NAME = "com.google.android.gms.ui";
	private static final String MAPS_PROCESS_NAME = "com.google.android.apps.maps";
	private static final String VOICE_PROCESS_NAME = "com.google.android.voicesearch";

	/**
	 * Read by the worker loop and written by onDestroy on another thread, hence volatile.
	 */
	private volatile boolean _bKeepRunning = true;


	public AppService() { super("TaxiDispatchBringToFrontService"); }

	public void onDestroy()
	{
		_bKeepRunning = false;
		super.onDestroy();
	}

	protected void onHandleIntent(Intent intent)
	{
		try
		{
			final String pkgName = getPackageName();
			boolean bBringToFront, bAllowApp;
			while (_bKeepRunning)
			{
				synchronized (this)
				{
					// Nothing notifies this wait, so it simply paces the loop at about one second.
					try { this.wait(1000); } catch (Exception e) { Common.logError(e, "AppService.onHandleIntent.synchronized"); }
				}

				// Rechecked after the pause so no relaunch happens after onDestroy.
				if (!_bKeepRunning)
					return;

				bBringToFront = bAllowApp = false;
				List<AndroidAppProcess> procList = AndroidProcesses.getRunningAppProcesses();
				for (AndroidAppProcess proc: procList)
				{
					if (proc.name.equals(pkgName) && !proc.foreground)
						bBringToFront = true;
					if ((proc.name.equals(VOICE_PROCESS_NAME) || proc.name.equals(MAPS_PROCESS_NAME) || proc.name.equals(GOOGLE_GMS_UI_NAME)) && proc.foreground)
						bAllowApp = true;
				}

				// If this app's process is not listed at all, nothing is launched.
				if (bBringToFront && !bAllowApp)
				{
					Common.logMessage("^^^^ Moving Taxi Dispatch to foreground ^^^^");
					Intent intent2 = new Intent(Intent.ACTION_MAIN);
					intent2.addCategory(Intent.CATEGORY_LAUNCHER);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.setComponent(ComponentName.unflattenFromString("com.norrador.taxidispatch/.activity.SignIn"));
					// The extra marks the launch as coming from this service.
					intent2.putExtra("com.norrador.taxidispatch.appservice", true);
					startActivity(intent2);
				}
			}
		}
		catch (Exception e) { Common.logError(e, "AppService.onHandleIntent"); }
	}
}
