/*
 * Uploads signature images in the background for as long as the service lives. onCreate starts a
 * thread that wakes every minute and runs two independent passes. Every thirty minutes, tracked by
 * the persisted LastSigSyncTime and only with file-write permission, it asks the server which
 * signature files in the app's files directory are still missing and sends those through
 * UDPManager. Every ten minutes, tracked in memory, it uploads the images in the persisted upload
 * list and removes those that succeeded or whose file is gone. onDestroy stops and wakes the
 * thread.
 */
package com.norrador.taxidispatch.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.UploadImageInfo;
import com.norrador.taxidispatch.info.WSGenericResp;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webservice.WsResp;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

//*************************************************************************
//SigSyncService class
//*************************************************************************
public class SigSyncService extends Service
{
	protected BgThread _bgThread = null;

	public IBinder onBind(Intent intent) { return null; }

	public void onCreate()
	{
		super.onCreate();
		Common.logMessage("SigSyncService.onCreate...");
		_bgThread = new BgThread();
		_bgThread.start();
	}

	public void onDestroy()
	{
		Common.logMessage("SigSyncService.onDestroy...");

		if (_bgThread != null)
			_bgThread.stopThread();

		super.onDestroy();
	}

	/**
	 * START_STICKY asks the system to recreate the service after it is killed, which starts a new
	 * thread through onCreate.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) { return START_STICKY; }

	private class BgThread extends Thread
	{
		private static final int WAIT_LOOP = 60000;
		/**
		 * Thirty minutes between server checks; WAIT_LOOP is one minute of sleep per loop.
		 */
		private static final int WAIT_BETWEEN_SYNC = 1800000;

		private volatile boolean _bKeepRunning = true;

		BgThread() { }

		public void run()
		{
			// Starts at 0 so the image-list pass runs on the first loop.
			long lastMillis = 0;
			long curMillis;
			while (_bKeepRunning)
			{
				curMillis = System.currentTimeMillis();
				if (Common.checkHasWriteFilePermission(getApplicationContext()))
				{
					try
					{
						GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
						if (curMillis - sis.LastSigSyncTime > (long)WAIT_BETWEEN_SYNC)
						{
							Common.logMessage("--SigSyncService: checking TDS sigs...");
							uploadSignatures(sis);
							// Stamped after the pass even when uploadSignatures stopped early on a
							// failed check, so the next try comes thirty minutes later.
							sis.LastSigSyncTime = curMillis;
							sis.saveChanges(getApplicationContext());
						}
					}
					catch (Exception e) { Common.logError(e, "SigSyncService.BgThread.run(1)"); }
				}

				if (curMillis - lastMillis > 600000L)
				{
					Common.logMessage("--SigSyncService: checking AWS sigs...");
					lastMillis = curMillis;
					try
					{
						GlobalVariables.UploadImageList list = GlobalVariables.getUploadImages(getApplicationContext());
						boolean bSave = false;
						// iterate over a copy so entries can be removed from the list
						for (UploadImageInfo sig : new ArrayList<UploadImageInfo>(list.ImageList))
						{
							File file = new File(getFilesDir(), sig.FileName);
							if (file.exists())
							{
								WsResp resp = WSHelper.uploadAWSImage(sig, file, null);
								// An entry is removed only when the response succeeds and its JSON
								// status is "OK"; any other response keeps it for the next pass.
								if (resp != null && resp.Success && new JSONObject(resp.RespData).getString("status").equals("OK"))
								{
									list.ImageList.remove(sig);
									bSave = true;
								}
							}
							else
							{
								// Entries whose file no longer exists are dropped without an
								// upload.
								list.ImageList.remove(sig);
								bSave = true;
							}
						}

						if (bSave)
							list.saveChanges(getApplicationContext());
					}
					catch (Exception e) { Common.logError(e, "SigSyncService.BgThread.run(2)"); }
				}

				synchronized (this)
				{
					// stopThread's notify cuts this wait short, so shutdown does not wait up to a
					// minute.
					try { this.wait(WAIT_LOOP); } catch (Exception e) { }
				}
			}

			// Clears the service's reference once the loop has ended.
			_bgThread = null;
			Common.logMessage("...exiting SigSyncService background thread...");
		}

		private void stopThread()
		{
			_bKeepRunning = false;
			synchronized (this)
			{
				try { this.notify(); } catch (Exception e) { }
			}
		}
	}

	/**
	 * File names with an underscore are treated as driver signatures and checked only while signed
	 * in; others are passenger signatures named by trip number. A check result of -1 ends the
	 * whole pass, 0 sends the file, and 1 skips it.
	 */
	private void uploadSignatures(GlobalVariables.SignedInStatus sis)
	{
		File dir = getFilesDir();
		File[] files = dir.listFiles();
		int result;
		for (File file : files)
		{
			String fileName = file.getName();
			if (fileName.endsWith(".jpg") || fileName.endsWith(".png"))
			{
				if (fileName.contains("_"))		//driver signature
				{
					if (sis.IsSignedIn)
					{
						if ((result = driverSigUploaded(sis.FleetId, sis.DriverInfo.getDriverID())) == -1)
							return;
						else if (result == 0)
							UDPManager.getInstance().uploadDriverSig(fileName);
					}
				}
				else
				{
					if ((result = paxSigUploaded(fileName)) == -1)
						return;
					else if (result == 0)
						UDPManager.getInstance().uploadPaxSignature(fileName);
				}
			}
		}
	}

	/**
	 * Returns -1 when the call fails or throws, otherwise 1 if the parsed response reports success
	 * and 0 if not.
	 */
	private int driverSigUploaded(String fleetId, int driverId)
	{
		int iReturn = -1;
		try
		{
			WsResp resp = WSHelper.checkDriverSigUploaded(fleetId, driverId);
			if (resp.Success)
			{
				WSGenericResp genResp = WSGenericResp.parseResp(resp.RespData);
				iReturn = genResp.Success ? 1 : 0;
			}
		}
		catch (Exception e) { Common.logError(e, "SigSyncService.driverSigUploaded"); }

		return iReturn;
	}

	private int paxSigUploaded(String fileName)
	{
		int iReturn = -1;
		try
		{
			// The trip number is the name before the first dot, e.g. "12345.png" gives 12345; a
			// non-numeric name throws and yields -1, which stops the pass.
			int tripNbr = Integer.parseInt(fileName.split("\\.")[0]);
			WsResp resp = WSHelper.checkSigUploaded(tripNbr);
			if (resp.Success)
			{
				WSGenericResp genResp = WSGenericResp.parseResp(resp.RespData);
				iReturn = genResp.Success ? 1 : 0;
			}
		}
		catch (Exception e) { Common.logError(e, "SigSyncService.paxSigUploaded"); }

		return iReturn;
	}
}
