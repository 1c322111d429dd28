package com.norrador.taxidispatch;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrador.taxidispatch.activity.ErrorActivity;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.service.FloatingMeterService;
import com.norrador.taxidispatch.service.NewBluetoothService;
import com.norrador.taxidispatch.service.VerifoneWiFiService;
import com.norrador.taxidispatch.util.AppStatusManager;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.appsync.SettingsTable;

/**
 * The app's Application: creates and starts the shared AppModel, hands it the serial device services, registers the
 * other app's status receiver, keeps track of whether any screen is in front, and sends an uncaught crash to
 * ErrorActivity.
 */
public class DispatchApplication extends Application implements Application.ActivityLifecycleCallbacks
{
	/** Allows test locations (TestLocInfo) in place of the GPS. */
	public static boolean ALLOW_TEST_LOC = false;

	public static final String FOREGROUND_CHANNEL_ID = "ForegroundServiceChannel";

	private int _startedActivities = 0;
	private boolean _bFloatingMeterHidden = false;
	private AppStatusManager _appStatusManager;
	private SerialConnection _btConnection;
	private SerialConnection _wifiConnection;

	/**
	 * Binds one serial device service and hands it to the model when it is connected.
	 */
	private class SerialConnection implements ServiceConnection
	{
		private final boolean _bVeriFoneOnly;
		private SerialInterface _service;

		SerialConnection(boolean bVeriFoneOnly)
		{
			_bVeriFoneOnly = bVeriFoneOnly;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder)
		{
			AppModel model = AppModel.getInstance();
			if (binder instanceof NewBluetoothService.BluetoothBinder)
				_service = ((NewBluetoothService.BluetoothBinder)binder).getService();
			else if (binder instanceof VerifoneWiFiService.VerifoneWiFiBinder)
				_service = ((VerifoneWiFiService.VerifoneWiFiBinder)binder).getService();
			if (_service == null)
				return;

			if (!_bVeriFoneOnly)
				model.setMeterInterface(_service);
			if (_bVeriFoneOnly || !model.getSettings().isVeriFoneWiFi())
				model.setVerifoneInterface(_service);
			model.startSerialService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			_service = null;
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
			try {
				Common.saveCrashData(Log.getStackTraceString(ex));
				Intent intent = new Intent(this, ErrorActivity.class);
				intent.putExtra(Common.INTENT_EXTRA_APP_CRASHED, true);
				intent.putExtra(Common.INTENT_EXTRA_ERR_MSG, String.valueOf(ex));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
			catch (Exception e) {
				Common.logError(e, "DispatchApplication.uncaughtException");
			}
			if (defaultHandler != null)
				defaultHandler.uncaughtException(thread, ex);
		});

		registerActivityLifecycleCallbacks(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(FOREGROUND_CHANNEL_ID, "Foreground Service Channel",
					NotificationManager.IMPORTANCE_DEFAULT);
			getSystemService(NotificationManager.class).createNotificationChannel(channel);
		}

		// Created here, on the main thread: the model's handlers need its Looper.
		AppModel.getInstance();
	}

	/**
	 * Initializes the model once: its context, the saved settings, the state saved before a restart, the other app's
	 * status receiver and, when asked, the background services and the serial devices (once).
	 * @param bStartServices	true to start the background and serial services.
	 */
	public void initModel(boolean bStartServices)
	{
		AppModel model = AppModel.getInstance();
		if (!model.isInitialized()) {
			model.init(this);
			model.loadSettings(getSharedPreferences(Common.SETTINGS_NAME, MODE_PRIVATE));
			model.restoreFromFile();
			if (_appStatusManager == null) {
				_appStatusManager = new AppStatusManager();
				_appStatusManager.initialize(this);
			}
		}

		if (bStartServices && !model.isServicesStarted()) {
			model.startServices();
			restartSerialServices(model);
		}
	}

	/**
	 * Asks the cloud for this device's vehicle settings; the screens hear the answer as StateChange
	 * APPSYNC_SETTINGS (SignIn asks for the registration PIN when they are missing).
	 */
	public void checkAWSSettings()
	{
		AppSyncManager.getInstance().getSettings(new AppSyncManager.MyAppSyncCallback_Settings() {
			@Override
			public void appSync_settings(SettingsTable settings, boolean isFromServer)
			{
				AppModel model = AppModel.getInstance();
				if (settings.errorCode == null) {
					model.updateSettingsWithAWS(settings);
					AppSyncManager.getInstance().doSubscriptions();
				}
				model.runOnUIThread(() -> model.relayStateChange(AppModel.StateChange.APPSYNC_SETTINGS));
			}

			@Override
			public void appSync_onFailure(String msg)
			{
				Common.logMessage("DispatchApplication.checkAWSSettings: " + msg);
			}
		}, null);
	}

	/**
	 * Stops the serial devices in use and binds the ones that the settings choose now: the Bluetooth service for the
	 * meter, PIMs, OBD, the ID TECH reader and a Bluetooth VeriFone, the Wi-Fi service for a VeriFone on the hotspot.
	 */
	public void restartSerialServices(AppModel model)
	{
		try {
			model.setMeterInterface(null);
			model.setVerifoneInterface(null);
			if (_btConnection != null) {
				if (_btConnection._service != null)
					_btConnection._service.stop();
				unbindService(_btConnection);
				_btConnection = null;
			}
			if (_wifiConnection != null) {
				if (_wifiConnection._service != null)
					_wifiConnection._service.stop();
				unbindService(_wifiConnection);
				_wifiConnection = null;
			}

			SettingInfo settings = model.getSettings();
			if (settings.isDeviceConnected() || settings.isOBDConnected() || settings.isIdtechConnected()) {
				_btConnection = new SerialConnection(false);
				bindService(new Intent(this, NewBluetoothService.class), _btConnection, Context.BIND_AUTO_CREATE);
			}
			if (settings.isVeriFoneConnected() && settings.isVeriFoneWiFi()) {
				_wifiConnection = new SerialConnection(true);
				bindService(new Intent(this, VerifoneWiFiService.class), _wifiConnection, Context.BIND_AUTO_CREATE);
			}
		}
		catch (Exception e) {
			Common.logError(e, "DispatchApplication.restartSerialServices");
		}
	}

	/**
	 * Stops everything the model started.
	 * @param bExitNormal	false when the app ends because of an error.
	 */
	public void doShutdown(boolean bExitNormal)
	{
		AppModel model = AppModel.getInstance();
		try {
			model.stopServices();
			model.unregisterBroadcastReceivers(bExitNormal);
			if (_appStatusManager != null) {
				unregisterReceiver(_appStatusManager);
				_appStatusManager = null;
			}
			if (_btConnection != null) {
				unbindService(_btConnection);
				_btConnection = null;
			}
			if (_wifiConnection != null) {
				unbindService(_wifiConnection);
				_wifiConnection = null;
			}
			model.releaseCPULock();
		}
		catch (Exception e) {
			Common.logError(e, "DispatchApplication.doShutdown");
		}
	}

	/**
	 * Hides the floating meter while another app is in front; it comes back when one of this app's screens resumes.
	 */
	public void hideFloatingMeterWhileInBackground()
	{
		_bFloatingMeterHidden = true;
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(FloatingMeterService.ACTION_HIDE_WINDOW));
	}

	/**
	 * @return true when none of the app's screens is started.
	 */
	public boolean isAppInBackground()
	{
		return _startedActivities == 0;
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
		_startedActivities++;
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		if (_bFloatingMeterHidden) {
			_bFloatingMeterHidden = false;
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(FloatingMeterService.ACTION_SHOW_WINDOW));
		}
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
		_startedActivities--;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

	@Override
	public void onActivityPaused(Activity activity) { }

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

	@Override
	public void onActivityDestroyed(Activity activity) { }
}
