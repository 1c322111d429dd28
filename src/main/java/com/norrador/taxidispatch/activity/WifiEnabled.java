/*
 * Keeps a screen up while Wi-Fi is on and closes it once NetworkStateListener reports Wi-Fi as not
 * enabled. That check runs on every resume, on back press and on each WIFI_STATE_CHANGE from
 * AppModel. The AppModel listener is set in onResume and cleared in onPause. VISIBLE is set on
 * creation and cleared in doFinish. If the model is not initialised, the activity closes at once.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.OnStatusUpdateListener;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.util.NetworkStateListener;

public class WifiEnabled extends Activity implements OnStatusUpdateListener {
    /**
     * This is a static flag that other code can read. It is set true in onCreate and set false
     * only by doFinish.
     */
    public static boolean VISIBLE = false;

    private AppModel _model;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VISIBLE = true;

        try {
            _model = AppModel.getInstance();
            if (_model.isInitialized()) {
                if (_model.getSettings().isLandscapeMode()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }

                setContentView(R.layout.activity_wifi_enabled);

                _model.launchActivityStarted();
            } else {
                doFinish();
            }
        } catch (Exception ex) {
            Common.logError(ex, "WifiEnabled.onCreate");
        }
    }


    /**
     * super is not called, so pressing back does not close the screen while Wi-Fi is still
     * enabled.
     */
    @Override
    public void onBackPressed() {
        // Check to see if we can finish the activity.
        checkWifiState();
    }


    @Override
    protected void onPause() {
        Common.logMessage("WifiEnabled.onPause");

        // Cleared before the activity leaves the foreground, so the model stops calling back into
        // a paused screen.
        _model.setStatusUpdateListener(null);
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            Common.logMessage("WifiEnabled.onResume");

            // Notify of updates from the app model.
            _model.setStatusUpdateListener(this);

            // Check to see if we can finish the activity.
            checkWifiState();
        } catch (Exception ex) {
            Common.logError(ex, "WifiEnabled.onResume");
        }
    }


    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public void onStatusUpdate() {
        // Nothing to do.
    }


    @Override
    public void onStateChange(AppModel.StateChange state) {
        if (state == AppModel.StateChange.WIFI_STATE_CHANGE) {
            // Check to see if we can finish the activity.
            checkWifiState();
        }
    }


    private void checkWifiState() {
        if (!NetworkStateListener.getInstance(null).isWiFiEnabled()) {
            doFinish();
        }
    }


    private void doFinish() {
        VISIBLE = false;
        finish();
    }
}
