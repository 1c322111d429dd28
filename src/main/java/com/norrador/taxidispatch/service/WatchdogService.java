/*
 * Passes connectivity changes to the app while the service runs. onCreate registers one broadcast
 * receiver for WiFi state and airplane mode changes. It also registers a NetworkStateListener on
 * the TelephonyManager for data connection state and signal strength. onDestroy removes both.
 * Airplane mode changes go to AppModel, and WiFi state goes to
 * NetworkStateListener.setWiFiEnabled.
 */
package com.norrador.taxidispatch.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.NetworkStateListener;

// ============================================================================
public class WatchdogService extends Service
{
    // =========================================================================
    // Life Cycle Functions
    // -------------------------------------------------------------------------
    @Override
    public void onCreate()
    {
        super.onCreate();

        try
        {
            Common.logMessage("WatchdogService.onCreate...");

            // WiFi and airplane mode:
            IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            // Both actions share one receiver, which tells them apart by action.
            registerReceiver(_receiver, filter);

            // Network:
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The two flags are OR-ed so the one listener gets both data connection and signal
            // strength callbacks.
            manager.listen(NetworkStateListener.getInstance(manager),
                    PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        catch (Exception ex)
        {
            // A failure is logged and the service keeps running with whatever was registered
            // before it.
            Common.logError(ex, "WatchdogService.onCreate");
        }
    }

    // -------------------------------------------------------------------------
    @Override
    public void onDestroy()
    {
        try
        {
            Common.logMessage("WatchdogService.onDestroy...");
            // Both removals share one try block, so if unregisterReceiver throws, the telephony
            // call below is skipped.
            unregisterReceiver(_receiver);

            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE stops all callbacks to the listener passed here.
            manager.listen(NetworkStateListener.getInstance(manager), PhoneStateListener.LISTEN_NONE);
        }
        catch (Exception ex)
        {
            Common.logError(ex, "WatchdogService.onDestroy");
        }

        super.onDestroy();
    }

    // -------------------------------------------------------------------------
    @Override
    public IBinder onBind(Intent intent)
    {
        // Not bindable; the service runs only when started.
        return null;
    }

    // =========================================================================
    // Private Functions
    // -------------------------------------------------------------------------
    private final BroadcastReceiver _receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                // Airplane mode: its "state" extra is true when the mode comes on.
                if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction()))
                {
                    // The extra is read with a default of false when it is missing.
                    AppModel.getInstance().handleAirportModeStateChange(intent.getBooleanExtra("state", false));
                    // Returning here keeps airplane broadcasts out of the WiFi handling below.
                    return;
                }

                // WiFi:
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                Common.logMessage("+++ WiFi State Changed: " + wifiStateToString(state));
                // Only ENABLED counts as enabled; ENABLING reports false until the ENABLED
                // broadcast arrives.
                NetworkStateListener.getInstance(null).setWiFiEnabled(state == WifiManager.WIFI_STATE_ENABLED);
            }
            catch (Exception ex)
            {
                Common.logError(ex, "WatchdogService.BroadcastReceiver.onReceive");
            }
        }

        // ---------------------------------------------------------------------
        private String wifiStateToString(int state)
        {
            switch (state)
            {
                case WifiManager.WIFI_STATE_DISABLING: return "DISABLING";
                case WifiManager.WIFI_STATE_DISABLED: return "DISABLED";
                case WifiManager.WIFI_STATE_ENABLING: return "ENABLING";
                case WifiManager.WIFI_STATE_ENABLED: return "ENABLED";
            }

            // Any value outside the four states above, WIFI_STATE_UNKNOWN included, is shown as
            // UNKNOWN.
            return "UNKNOWN";
        }
    };
}
