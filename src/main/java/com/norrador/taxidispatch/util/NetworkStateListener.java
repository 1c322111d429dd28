package com.norrador.taxidispatch.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;

/**
 * Keeps the phone's data connection, signal strength and Wi-Fi state. WatchdogService creates the
 * one instance with its TelephonyManager and registers it; everyone else gets it with
 * getInstance(null), which stays null until then.
 */
public class NetworkStateListener extends PhoneStateListener
{
	private static NetworkStateListener _instance = null;

	private final TelephonyManager _manager;
	private boolean _bDataConnected;
	private int _signalLevel = -1;
	private Boolean _bWiFiEnabled = null;

	private NetworkStateListener(TelephonyManager manager)
	{
		_manager = manager;
		_bDataConnected = checkDataConnected();
	}

	/**
	 * @param manager	the TelephonyManager to create the listener with; null only gets the
	 * 					listener if it already exists
	 */
	public static synchronized NetworkStateListener getInstance(TelephonyManager manager)
	{
		if (_instance == null && manager != null)
			_instance = new NetworkStateListener(manager);
		return _instance;
	}

	/**
	 * Asks the ConnectivityManager directly whether a data network is connected.
	 */
	@SuppressWarnings("deprecation")
	public static boolean checkDataConnected()
	{
		boolean bConnected = false;
		try
		{
			Context context = AppModel.getInstance().getAppContext();
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			bConnected = info != null && info.isConnected();
		}
		catch (Exception e)
		{
			Common.logError(e, "NetworkStateListener.checkDataConnected");
		}
		return bConnected;
	}

	@Override
	public void onDataConnectionStateChanged(int state)
	{
		_bDataConnected = state == TelephonyManager.DATA_CONNECTED || checkDataConnected();
		Common.logMessage("+++ Data connection: " + (_bDataConnected ? "connected" : "not connected"));
		AppModel.getInstance().relayStatusUpdate();
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength)
	{
		_signalLevel = signalStrength.getLevel();
	}

	public boolean isDataConnected()
	{
		return _bDataConnected;
	}

	/**
	 * A known signal level of poor (1) or none (0).
	 */
	public boolean isPoorSignal()
	{
		return _signalLevel >= 0 && _signalLevel <= SignalStrength.SIGNAL_STRENGTH_POOR;
	}

	public boolean isWiFiEnabled()
	{
		return _bWiFiEnabled != null && _bWiFiEnabled;
	}

	/**
	 * Hands a change of the Wi-Fi state to the model, which shows the Wi-Fi alert when it comes on.
	 */
	public void setWiFiEnabled(boolean bEnabled)
	{
		boolean bChanged = _bWiFiEnabled == null || _bWiFiEnabled != bEnabled;
		_bWiFiEnabled = bEnabled;
		if (bChanged)
			AppModel.getInstance().handleWiFiStateChange(bEnabled);
	}

	public void logSignalStrength()
	{
		String network = "";
		try
		{
			if (_manager != null)
				network = " (" + _manager.getNetworkOperatorName() + ")";
		}
		catch (Exception e)
		{
			// the operator name is only for the log
		}
		Common.logMessage(String.format("+++ Signal level: %d, data %s%s", _signalLevel,
				_bDataConnected ? "connected" : "not connected", network));
	}
}
