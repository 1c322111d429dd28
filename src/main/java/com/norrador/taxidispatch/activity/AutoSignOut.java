/*
 * Shows a prompt offering the driver a choice between sending an info update and signing out; if
 * neither is chosen, it signs out on its own after a delay of at most five minutes. The static
 * VISIBLE flag stops a second instance from scheduling another sign-out, and doFinish clears it. A
 * sign-out sends a UDP O_SIGN_OUT message and waits for its acknowledgement, with a 15 second exit
 * timer as a fallback. Listeners for UDP messages and model status are registered only between
 * onResume and onPause, so acknowledgements and state changes reach this screen only while it is
 * in the foreground.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.OnStatusUpdateListener;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.udp.UDPMsgHandler;

import java.util.Calendar;

public class AutoSignOut extends Activity implements View.OnClickListener, UDPMsgHandler, OnStatusUpdateListener
{
	private Handler _handler = new Handler(Looper.getMainLooper());
	/**
	 * Shared across instances; true from onCreate until doFinish, so a relaunch while showing does
	 * not post a second timed sign-out.
	 */
	public static boolean VISIBLE = false;
	private AppModel _model;
	private SetFeedbackThread _feedbackThread;
	
	/**
	 * Posted either after the timed delay or at once by the sign-out button; it marks the model as
	 * auto-signed-out and starts the fallback exit timer.
	 */
	private Runnable _doSignOutTask = new Runnable()
	{
		@Override
		public void run() 
		{
			try
			{
				UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_SIGN_OUT);
				UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
				AppModel.setAutoSignOut(true, getApplicationContext());
				// Fallback so the screen still closes if no O_SIGN_OUT acknowledgement arrives
				// within 15 seconds.
				_handler.postDelayed(_exitTask, 15000);
			}
			catch(Exception ex)
			{
				Common.logError(ex, "AutoSignOut.doSignOutTask.run");
			}
		}		
	};
	
	private Runnable _exitTask = () -> { doFinish(); };
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// Read before VISIBLE is set, so only an instance started while none was showing
			// schedules the sign-out.
			boolean bStartTask = !VISIBLE;
			VISIBLE = true;
			
			_model = AppModel.getInstance();
			// Without an initialized model nothing below can work, so the screen closes right
			// away.
			if(!_model.isInitialized())
			{
				doFinish();
				return;
			}

			if(_model.getSettings().isLandscapeMode())
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				setContentView(R.layout.auto_signout_land);
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				setContentView(R.layout.auto_signout);
			}

			setFeedbackText("");
			_model.launchActivityStarted();
			findViewById(R.id.btnAutoSignOutDoInfo).setOnClickListener(this);
			findViewById(R.id.btnAutoSignOutDoSignOut).setOnClickListener(this);
			
			// schedule the sign-out (at most five minutes out) unless this activity
			// was already showing
			if(bStartTask)
			{
				// The delay is the minutes left until the next hour, capped at 5: at minute 57 it
				// is 3 minutes (180000 ms); at minute 20 or minute 0 it is 5 minutes (300000 ms).
				int min = Calendar.getInstance().get(Calendar.MINUTE);
				min = 60 - min;
				if(min > 5)
					min = 5;
				_handler.postDelayed(_doSignOutTask, (60000 * min));
			}
	
			Common.setScreenBrightness(this, _model.getSettings().getScreenBrightness());
		}
		catch(Exception ex)
		{
			Common.logError(ex, "AutoSignOut.onCreate");
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// do nothing - disabled
	}
		
	@Override
	public void onPause()
	{
		try
		{
			Common.logMessage("AutoSignOut.onPause");
			_model.setStatusUpdateListener(null);
			UDPManager.getInstance().setMessageHandler(null);
		}
		catch(Exception ex)
		{
			Common.logError(ex, "AutoSignOut.onPause");
		}
		
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		try
		{
			Common.logMessage("AutoSignOut.onResume");
			_model.setStatusUpdateListener(this);
			UDPManager.getInstance().setMessageHandler(this);
		}
		catch(Exception ex)
		{
			Common.logError(ex, "AutoSignOut.onResume");
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		try
		{
			switch(v.getId())
			{
				case R.id.btnAutoSignOutDoInfo:
				{
					// Cancelling happens in doFinish, which removes the pending sign-out.
					_model.sendUDPInfo(true);
					doFinish();
					break;
				}
				
				case R.id.btnAutoSignOutDoSignOut:
				{
					// onClick already runs on the UI thread, so the sign-out runs at once rather
					// than waiting for the timer.
					runOnUiThread(_doSignOutTask);
					break;
				}
			}
		}
		catch(Exception ex)
		{
			Common.logError(ex, "AutoSignOut.onClick");
		}
	}

	@Override
	public Context getContext()
	{
		return this;
	}
	
	@Override
	public Resources getAppResource()
	{
		return getResources();
	}

	@Override
	public void handleMessage(UDPMsg msg)
	{
		// do nothing
	}
	
	@Override
	public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func) 
	{
		try
		{
			if(func == UDPMsg.MsgFunction.O_SIGN_OUT)
			{
				_handler.removeCallbacks(_exitTask);
				doFinish();
			}
		}
		catch(Exception ex)
		{
			Common.logError(ex, "AutoSignOut.messageACKed");
		}
	}
	
	/**
	 * One reusable runnable. Its text is overwritten by each setText, so if several posts are
	 * still pending, all of them show the latest text.
	 */
	private class SetFeedbackThread implements Runnable
	{
		private String _msg = "";
		/**
		 * Looked up once, when the instance is created, so the first setFeedbackText must come
		 * after setContentView; otherwise the view stays null.
		 */
		private TextView _txtFeedback = (TextView)findViewById(R.id.txtFeedback);
		
		public SetFeedbackThread()
		{
		}
		
		@Override
		public void run()
		{
			try
			{
				if(_txtFeedback != null)
					_txtFeedback.setText(_msg);
			}
			catch(Exception ex)
			{
				Common.logError(ex, "AutoSignOut.SetFeedbackThread.run");
			}
		}
		
		public void setText(String msg)
		{
			_msg = msg;
		}
	}
	
	@Override
	public void setFeedbackText(String txt)
	{
		try
		{
			if(_feedbackThread == null)
				_feedbackThread = new SetFeedbackThread();
			_feedbackThread.setText(txt);
			runOnUiThread(_feedbackThread);
		}
		catch(Exception ex)
		{
			Common.logError(ex, getLocalClassName() + ".setFeedbackText");
		}
	}

	@Override
	public void onStatusUpdate()
	{
		// do nothing
	}

	@Override
	public void onStateChange(AppModel.StateChange state) 
	{
		switch(state)
		{
			// if we get a BID_PENDING, CALL_OFFER_PENDING, or CALL_PENDING, then
			// close out this activity
			case BID_PENDING:
			case CALL_OFFER_PENDING:
			case CALL_PENDING:
			{
				doFinish();
				break;
			}
			
			default: { break; }
		}
	}

	protected void doFinish()
	{
		try
		{
			_handler.removeCallbacks(_doSignOutTask);
			VISIBLE = false;
			finish();
		}
		catch(Exception ex)
		{
			Common.logError(ex, "AutoSignOut.doFinish");
		}
	}
}
