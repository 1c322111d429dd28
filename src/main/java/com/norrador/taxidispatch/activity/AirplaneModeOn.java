/*
 * Blocking screen shown while airplane mode is on. While resumed it is the model's status
 * listener. On resume, and on each AIRPLANE_MODE state change, it checks the mode. Once the mode
 * is off it calls AppModel.setAutoSignOut(true, ...) and closes. Back presses are ignored, so that
 * check is the way out.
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
import com.norrador.taxidispatch.info.AirplaneMode;

public class AirplaneModeOn extends Activity implements OnStatusUpdateListener {

	// Flags...
  public static boolean VISIBLE = false;
  
  // Members...
  private AppModel _model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    // Set before the initialization check, and doFinish clears it, so isStarted stays accurate
    // even on an early exit.
    VISIBLE = true;
		try {			
      // Check if model is initialized correctly...
      _model = AppModel.getInstance();
      // An uninitialized model closes the screen before any layout is set.
      if (!_model.isInitialized()) {
        doFinish();
        return;
      }
			
	    // Set Orientation
	    if (_model.getSettings().isLandscapeMode())
	      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

      // Set layout
      setContentView(R.layout.airplane_mode_on);
			
			// Update active activity in AppModel...
			_model.launchActivityStarted();
		}
		catch(Exception e) {
			Common.logError(e, "AirplaneModeOn.onCreate");
		}
	}

	@Override
	public void onBackPressed() {
		// Ignore back press...
	}
	
	@Override
	protected void onPause() {
		Common.logMessage("AirplaneModeOn.onPause");
    // Detaching here pairs with the registration in onResume, so callbacks reach this screen only
    // while it is resumed.
    _model.setStatusUpdateListener(null);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
		  // Set current activity
		  Common.logMessage("AirplaneModeOn.onResume");
		  _model.setStatusUpdateListener(this);
		  
      // Check if mode is on...
      checkModeOn();
		}
		catch(Exception e) {
			Common.logError(e, "AirplaneModeOn.onResume");
		}
	}

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public void onStatusUpdate() {
  }

  @Override
  public void onStateChange(AppModel.StateChange value) {
    // Update controls based on state changed...
    switch (value) {
      // Other state changes are ignored.
      case AIRPLANE_MODE:
        checkModeOn();
        break;
    }
  }

	private void checkModeOn() {
	  AirplaneMode mode = AirplaneMode.getInstance();
    // IsOn is read from the AirplaneMode singleton on every check.
    if (!mode.IsOn) {
      AppModel.setAutoSignOut(true, this.getApplicationContext());
      doFinish();
    }
	}
	
	private void doFinish() {
    VISIBLE = false;
    finish();
	}
}
