/*
 * Shows progress sent as an integer in local broadcasts. Values 0 to 100 update the bar and label
 * and restart a 60-second watchdog. If no changed value arrives in time, the watchdog reveals a
 * stopped message and an exit button. The value -100 switches to firmware-install mode, where the
 * screen advances itself by one every 600 ms instead of waiting. Any other value, including the -1
 * default for a missing extra, finishes the screen after one second.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;

import java.util.Locale;

public class ActivityProgressBar extends Activity implements View.OnClickListener {
  // Broadcast Actions...
  public static final String ACTION_UPDATE_PROGRESS = "intent.action.update_progress";

  // Broadcast Extras...
  public static final String INTENT_EXTRA_PROGRESS = "com.norrador.taxidispatch.progress";

  // Constants...
  private static final int PROGRESS_TIMEOUT = 60000;

  // Flags...
  public static boolean VISIBLE = false;

  // Members...
  protected Handler _handler = new Handler();
  /**
   * Set by the -100 signal and never cleared, so the rest of this screen's life stays in install
   * mode.
   */
  private boolean _bInstalling;
  private int _iProgress;
  private ProgressBar _progBar;
  private ProgressBar _progBar2;
  private TextView _lblProgress;
  private TextView _txtProgStopped;
  private Button _btnExit;
  private BroadcastReceiver _bcReceiver;
  private Runnable _progressStoppedTask = () -> {
    progressStopped();
  };

  // Construction...
  public ActivityProgressBar() {
    // Create the BroadcastReceiver...
    _bcReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        try {
          String action = intent.getAction();
          if (ACTION_UPDATE_PROGRESS.equals(action)) {
            // A missing extra reads as -1, which updateProgress treats as out of range and answers
            // by finishing the screen.
            int i = intent.getIntExtra(INTENT_EXTRA_PROGRESS, -1);
            // An unchanged value skips the redraw and so does not restart the watchdog. For
            // example, 50 followed by another 50 lets the timer run on from the first. The spinner
            // is hidden on any update.
            if (i != _iProgress) {
              _iProgress = i;
              updateProgress();
            }
            hideSpinningProgress();
          }
        }
        catch (Exception e) {
          Common.logError(e, "ActivityProgressBar.bcReceiver.onReceive");
        }
      }
    };
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      // Set first, so isStarted reports this screen even if later setup throws.
      VISIBLE = true;
      AppModel model = AppModel.getInstance();
      model.launchActivityStarted();
      if (model.getSettings().isLandscapeMode())
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
      else
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
      setContentView(R.layout.activity_progress_bar);
      _iProgress = 0;
      _bInstalling = false;
      _progBar2 = (ProgressBar)findViewById(R.id.progressBar2);
      _progBar = (ProgressBar)findViewById(R.id.progressBar);
      _lblProgress = (TextView)findViewById(R.id.lblProgress);
      _txtProgStopped = (TextView)findViewById(R.id.txtProgressStoppedMsg);
      _btnExit = (Button)findViewById(R.id.btnExit);
      _btnExit.setOnClickListener(this);

      // Register BroadcastReceiver with IntentFilters...
      IntentFilter iFilter = new IntentFilter(ACTION_UPDATE_PROGRESS);
      // Registered through LocalBroadcastManager, so only broadcasts sent through it within this
      // app arrive. onDestroy unregisters it.
      LocalBroadcastManager.getInstance(this).registerReceiver(_bcReceiver, iFilter);

      // Update Progress...
      updateProgress();
    }
    catch (Exception e) {
      Common.logError(e, "ActivityProgressBar.onCreate");
    }
  }

  /**
   * Back is ignored, so the screen closes only through the exit button or the delayed finish in
   * updateProgress.
   */
  @Override
  public void onBackPressed() {
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    VISIBLE = false;
    // Drops the watchdog and any pending self-step or delayed finish, so none of them runs against
    // a destroyed screen.
    _handler.removeCallbacksAndMessages(null);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(_bcReceiver);
  }

	@Override
	public void onClick(View v) {
    if (v.getId() == R.id.btnExit) {
      finish();
    }
	}
	
	private void hideSpinningProgress() {
    if (_progBar2 != null)
      _progBar2.setVisibility(View.INVISIBLE);
	}

	/**
	 * Watchdog action, run PROGRESS_TIMEOUT after the last changed in-range value.
	 */
	private void progressStopped() {
    _txtProgStopped.setVisibility(View.VISIBLE);
    _btnExit.setVisibility(View.VISIBLE);
    hideSpinningProgress();
  }

	/**
	 * Removes any queued watchdog before posting a new one, so at most one is pending.
	 */
	private void resetProgressCheck() {
    _handler.removeCallbacks(_progressStoppedTask);
    _txtProgStopped.setVisibility(View.INVISIBLE);
    _btnExit.setVisibility(View.INVISIBLE);
    _handler.postDelayed(_progressStoppedTask, PROGRESS_TIMEOUT);
	}

	/**
	 * Example: broadcasts 0, 40 and 100 each redraw and restart the watchdog, and a following 255
	 * finishes the screen one second later.
	 */
	private void updateProgress() {
		try
		{
			boolean bExit = false;
			// Install mode starts at 0 with the watchdog cancelled and hidden, and the self-step
			// below drives progress from here.
			if (_iProgress == -100) {
				// Installing Firmware...
				_iProgress = 0;
				_bInstalling = true;
				TextView txtMsg = (TextView)findViewById(R.id.txtProgressMsg);
				txtMsg.setText(R.string.msg_installing_firmware);
				_progBar.setProgress(_iProgress);
				_lblProgress.setText(String.format(Locale.US, "%d%%", _iProgress));
        _handler.removeCallbacks(_progressStoppedTask);
        _txtProgStopped.setVisibility(View.INVISIBLE);
        _btnExit.setVisibility(View.INVISIBLE);
			}
			else if ((_iProgress >=0) && (_iProgress <= 100)) {
				// Normal Progress...
				_progBar.setProgress(_iProgress);
				_lblProgress.setText(String.format(Locale.US, "%d%%", _iProgress));
				// During an install the watchdog stays off.
				if (!_bInstalling)
          resetProgressCheck();
			}
			else {
				// No Progress...
				bExit = true;
			}
			
			// Check if we need to exit...
			if (bExit)
        _handler.postDelayed(() -> {
          finish();
        }, 1000);
			else if (_bInstalling) {
        _iProgress++;
        _handler.postDelayed(() -> {
          updateProgress();
        }, 600);
      }
		}
    catch (Exception e) {
			Common.logError(e, "ActivityProgressBar.updateProgress");
		}
	}
}
