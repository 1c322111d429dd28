package com.norrador.taxidispatch.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norrador.taxidispatch.Common;

public class AppStatusManager extends BroadcastReceiver {
    // Actions & Extras
    private static final String ACTION_APP_STATUS = "com.taxi.shared.broadcast.ACTION_APP_STATUS";
    private static final String ACTION_REQ_STATUS = "com.taxi.shared.broadcast.ACTION_REQ_STATUS";
    private static final String EXTRA_STATUS      = "status";

    // Package of the OTHER app to receive the broadcast
    private static final String OTHER_APP_PACKAGE = "itcurves.taxius";

    // Cached local state
    private static String _thisAppStatus  = "";
    private static String _otherAppStatus = "";

    // ===== Public helpers =====
    public static boolean isOtherAppReady() {
        return _otherAppStatus.equalsIgnoreCase("ready");
    }
    public static boolean isOtherAppOnTrip() {
        return _otherAppStatus.equalsIgnoreCase("on_trip");
    }

    // ===== Broadcast senders (targeted to the other app) =====
    public static void broadcastAppStatus(Context context, String status) {
        broadcastAppStatus(context, status, false);
    }

    public static void broadcastAppStatus(Context context, String status, boolean suppressCheck) {
        if (!status.equals(_thisAppStatus) || suppressCheck) {
            Common.logMessage("@@ Broadcasting app status: " + status);
            _thisAppStatus = status;

            Intent intent = new Intent(ACTION_APP_STATUS);
            intent.setPackage(OTHER_APP_PACKAGE);               // ensure it's delivered to the other app
            intent.putExtra(EXTRA_STATUS, status);
            context.sendBroadcast(intent);
        }
    }

    public static void broadcastRequestAppStatus(Context context) {
        Common.logMessage("@@ Broadcasting request app status...");
        Intent intent = new Intent(ACTION_REQ_STATUS);
        intent.setPackage(OTHER_APP_PACKAGE);                   // ensure it's delivered to the other app
        context.sendBroadcast(intent);
    }

    // ===== Receiver lifecycle =====
    /**
     * Register the receiver for status and status-request broadcasts
     */
    public void initialize(Context context) {
        IntentFilter iFilter = new IntentFilter(ACTION_APP_STATUS);
        iFilter.addAction(ACTION_REQ_STATUS);
        try {
            context.registerReceiver(this, iFilter);
        } catch (Exception ex) {
            Common.logError(ex, "AppStatusReceiver.initialize");
        }
    }

    /**
     * Unregister symmetrical to initialize()
     */
    public void cleanup(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (Exception ex) {
            Common.logError(ex, "AppStatusReceiver.cleanup");
        }
    }

    /**
     * Handles status and status-request broadcasts from the other app
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Common.logMessage("@@ Received broadcast action: " + action);

        if (ACTION_APP_STATUS.equals(action)) {
            String status = intent.getStringExtra(EXTRA_STATUS);
            Common.logMessage("@@ - status: " + status);
            if (status != null && !_otherAppStatus.equals(status)) {
                _otherAppStatus = status;
            }
        } else if (ACTION_REQ_STATUS.equals(action)) {
            // Reply back with >this< app's current status, bypassing duplicate suppression
            broadcastAppStatus(context, _thisAppStatus, true);
        }
    }
}
