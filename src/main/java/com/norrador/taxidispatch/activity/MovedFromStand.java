/*
 * Shows a Yes/No prompt with a countdown. Yes sends an O_POST message carrying "0" and sets the
 * posting zone to 0. No, or the countdown running out, sends O_POST with the zone from the stored
 * posted status and sets that zone again. Each send closes the screen through doFinish, which also
 * stops the countdown. A pending call offer, bid or call closes the prompt without sending
 * anything, and the back key only shows a toast.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.OnStatusUpdateListener;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.StandZoneInfo;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;

public final class MovedFromStand extends Activity implements View.OnClickListener, OnStatusUpdateListener
{
	/**
	 * Static so other code can tell this prompt is up. It is set true in onCreate, and this class
	 * sets it false in doFinish and onDestroy.
	 */
	public static boolean VISIBLE = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Set before the try, so it is true even if the setup below throws.
		VISIBLE = true;
		try
		{
			_handler = new Handler();
			
			_model = AppModel.getInstance();
			// When the model is not ready the screen closes at once; _handler is already set by
			// this point, so doFinish can remove its callbacks.
			if (!_model.isInitialized()) {
				doFinish();
				return;
			}
			
			if (_model.getSettings().isLandscapeMode()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				setContentView(R.layout.moved_from_stand_land);
			}
			else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				setContentView(R.layout.moved_from_stand);
			}
			
			_model.launchActivityStarted();

			findViewById(R.id.btnMovedNo).setOnClickListener(this);
			findViewById(R.id.btnMovedYes).setOnClickListener(this);

			Common.setScreenBrightness(this, _model.getSettings().getScreenBrightness());
			
			// The count starts at 15. The first tick comes after 2000 ms and each later tick after
			// 1000 ms, so the 15th tick reaches 0 and reposts about 16 s after onCreate (2 + 14 ×
			// 1).
			_countDown = 15;
			_txtCountDown = (TextView) findViewById(R.id.txtCountDown);
			updateCountDownText();
			
			_handler.postDelayed(_countDownTask, 2000);
		}
		catch (Exception e) {
			Common.logError(e, "MovedFromStand.onCreate");
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		// Without the super call the back key does not close the activity.
		Toast.makeText(this, "Please tap Yes or No.", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() 
	{
		if (_handler != null) {
			// Drops any pending tick so the runnable cannot call sendPost after the activity is
			// gone.
			_handler.removeCallbacks(_countDownTask);
		}
		VISIBLE = false;
		super.onDestroy();
	}

	@Override
	public void onPause() 
	{
		Common.logMessage("MovedFromStand.onPause");
		_model.setStatusUpdateListener(null);
		super.onPause();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		try
		{
			Common.logMessage("MovedFromStand.onResume");
			_model.setStatusUpdateListener(this);
			
			// Closes only when checkLaunchActivity is false and auto sign-out is set; otherwise
			// the prompt stays up.
			if (!_model.checkLaunchActivity()) {
				if (AppModel.getAutoSignOut(getApplicationContext())) {
					doFinish();
				}
			}
		}
		catch (Exception e) {
			Common.logError(e, "MovedFromStand.onResume");
		}
	}

	@Override
	public void onClick(View v) 
	{
		try
		{
			if (v.getId() == R.id.btnMovedYes) 
			{
				sendPost(false);
			}
			else if (v.getId() == R.id.btnMovedNo) {
				sendPost(true);
			}
		}
		catch (Exception e) {
			Common.logError(e, "MovedFromStand.onClick");
		}
	}

	@Override
	public Context getContext() 
	{
		return this;
	}

	@Override
	public void onStatusUpdate() {
		// nothing
	}

	@Override
	public void onStateChange(AppModel.StateChange state) 
	{
		switch (state) 
		{
		// These states close the prompt without sending a post; all other states are ignored.
		case CALL_OFFER_PENDING: case BID_PENDING:
		case CALL_PENDING:
			doFinish();
			break;
		}
	}

	private AppModel _model;
	private TextView _txtCountDown;
	private Handler _handler;
	private int _countDown;
	
	private void doFinish()
	{
		try {
			// Any exception is swallowed so that VISIBLE is still cleared and finish still runs.
			_handler.removeCallbacks(_countDownTask);
		}
		catch (Exception ignore) {}
		VISIBLE = false;
		finish();
	}
	
    /**
     * Reschedules itself every 1000 ms while the count is above 0; at 0 it sends the repost and
     * does not reschedule.
     */
    private Runnable _countDownTask = new Runnable() 
    {
        public void run() 
        {
        	--_countDown;
        	if (_countDown == 0) {
        		sendPost(true);
        	}
        	else {
	            updateCountDownText();
	            _handler.postDelayed(_countDownTask, 1000);
        	}
        }
    };
    
	/**
	 * With bRepost true, the zone from the stored posted status goes into both the message and
	 * StandZoneInfo; with false, 0 goes into both. If anything throws, the error is logged and
	 * doFinish is skipped, so the screen stays open.
	 */
	private void sendPost(boolean bRepost) 
	{
		try
		{
			StandZoneInfo szInfo = StandZoneInfo.getInstance();
			UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_POST);
			
			GlobalVariables.PostedStatus postStatus = GlobalVariables.getPostedStatus(getApplicationContext());
			if (bRepost) {
				msg.setMessage(String.valueOf(postStatus.PostedZone));
				szInfo.setPostingZone(postStatus.PostedZone);
			}
			else {
				msg.setMessage("0");
				szInfo.setPostingZone(0);
			}
			
			UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));

			doFinish();
		}
		catch (Exception e) {
			Common.logError(e, "MovedFromStand.snedPost");
		}
	}

	private void updateCountDownText()
	{
		try {
			_txtCountDown.setText(String.valueOf(_countDown));
		}
		catch (Exception e) {
			Common.logError(e, "MovedFromStand.updateCountDownText");
		}
	}
}
