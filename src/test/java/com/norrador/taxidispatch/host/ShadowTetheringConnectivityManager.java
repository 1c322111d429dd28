package com.norrador.taxidispatch.host;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Objects;

/**
 * Stand-in for the tablet's Wi-Fi hotspot (no radio here), registered for every run (robolectric.properties) with
 * ShadowHotspotWifiManager below; the rest of ConnectivityManager and WifiManager stays Robolectric's. The access point
 * is down until the app starts Wi-Fi tethering: then, as a device does, it reports the access point enabling and
 * enabled (sticky WIFI_AP_STATE_CHANGED broadcasts with the state, the state before, the interface and the mode) and
 * calls the caller's callback, on its handler if it gave one. Other tethering types fail: only the hotspot is here.
 */
@Implements(ConnectivityManager.class)
public class ShadowTetheringConnectivityManager extends ShadowConnectivityManager
{
	/** The access point's interface. */
	private static final String AP_INTERFACE = "wlan1";

	@Implementation
	protected void startTethering(int type, boolean showProvisioningUi, ConnectivityManager.OnStartTetheringCallback callback,
			Handler handler)
	{
		Objects.requireNonNull(callback, "OnStartTetheringCallback cannot be null.");
		Runnable answer;
		if (type == ConnectivityManager.TETHERING_WIFI)
		{
			Context context = RuntimeEnvironment.getApplication();
			ShadowHotspotWifiManager wifi = Shadow.extract(context.getSystemService(Context.WIFI_SERVICE));
			wifi.setApState(context, WifiManager.WIFI_AP_STATE_ENABLING);
			wifi.setApState(context, WifiManager.WIFI_AP_STATE_ENABLED);
			answer = callback::onTetheringStarted;
		}
		else
			answer = callback::onTetheringFailed;
		if (handler == null)
			answer.run();
		else
			handler.post(answer);
	}

	/** The hotspot's side of WifiManager: the access point's state. */
	@Implements(WifiManager.class)
	public static class ShadowHotspotWifiManager extends ShadowWifiManager
	{
		private volatile int _apState = WifiManager.WIFI_AP_STATE_DISABLED;

		@Implementation
		protected int getWifiApState()
		{
			return _apState;
		}

		void setApState(Context context, int state)
		{
			Intent intent = new Intent(WifiManager.WIFI_AP_STATE_CHANGED_ACTION)
					.putExtra(WifiManager.EXTRA_WIFI_AP_STATE, state)
					.putExtra(WifiManager.EXTRA_PREVIOUS_WIFI_AP_STATE, _apState)
					.putExtra(WifiManager.EXTRA_WIFI_AP_INTERFACE_NAME, AP_INTERFACE)
					.putExtra(WifiManager.EXTRA_WIFI_AP_MODE, WifiManager.IFACE_IP_MODE_TETHERED);
			_apState = state;
			context.sendStickyBroadcast(intent);
		}
	}
}
