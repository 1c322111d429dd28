package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.udp.UDPMsgHandler;

public class StreetHailConfirm extends Activity implements View.OnClickListener, UDPMsgHandler 
{
	private static final String PARSE_MSG = "MSG:"; //indicates message to display
	private static final String PARSE_INFO = "INFO:"; //indicates unique identifier for response back
	/**
	 * Set on create. doFinish is the only place in this class that clears it.
	 */
	public static boolean VISIBLE = false;
	
	private Button _btnYes;
	private Button _btnNo;
	private AppModel _model;
	private SetFeedbackThread _feedbackThread;
	private Handler _handler = new Handler();
	private String _packet;
	private boolean _bSendYes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try 
		{
			VISIBLE = true;
			
			//the model may not be initialized, in which case just close
			_model = AppModel.getInstance();
			
			// Finishes before any view is set, and still resets VISIBLE through doFinish.
			if (!_model.isInitialized())
			{
				doFinish();
				return;
			}
			
			//set our orientation/layout
			if (_model.getSettings().isLandscapeMode())
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else 
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			
			setContentView(R.layout.activity_street_hail_confirm);
			
			_model.launchActivityStarted();
			
			String msg = "";
			String msg2 = null;
			
			_packet = "";
			_bSendYes  = false;
			
			//clear feedback
			setFeedbackText("");
			
			String temp = _model.getStreetHailMsg();
			int t1;
			int index;
			
			//parse packet
			index = temp.indexOf(PARSE_MSG);
			
			if (index != -1)
			{
				// Example: "MSG:Pickup Main|Gate 4 INFO:ab12" gives the message "Pickup Main", the
				// second line "Gate 4" and _packet "ab12".
				t1 = temp.indexOf(PARSE_INFO);
				
				// INFO: must come after position 0. Otherwise everything after MSG: is the message
				// and _packet stays empty.
				if (t1 > 0)
				{
					msg = temp.substring(index + PARSE_MSG.length(), t1).trim();
					_packet = temp.substring(t1 + PARSE_INFO.length()).trim();
				}
				else 
				{
					msg = temp.substring(index + PARSE_MSG.length()).trim();
				}
				
				//Split out second message if there is a | character
				String msgParts[] = msg.split("\\|");
				
				// Only the first two parts are shown. Any further parts are dropped.
				if (msgParts.length > 1)
				{
					msg = msgParts[0].trim();
					msg2 = msgParts[1].trim();
				}
			}

			//display message
			TextView txt = (TextView) this.findViewById(R.id.txtStreetHailMsg);
			txt.setText(msg);
			
			txt = (TextView) this.findViewById(R.id.txtStreetHailMsg2);
			
			if (msg2 != null)
			{
				txt.setText(msg2);
			}
			else 
			{
				txt.setText("");
			}
			
			_btnYes = (Button) this.findViewById(R.id.btnStreetHailYes);
			_btnYes.setOnClickListener(this);
			_btnNo = (Button) this.findViewById(R.id.btnStreetHailNo);
			_btnNo.setOnClickListener(this);
		
			//set our time limit - after this, a no response is sent
			_handler.postDelayed(_exitTask, 30000);
		}
		catch (Exception e) 
		{
			Common.logError(e, "StreetHailConfirm.onCreate");
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		//no back button press.
	}

	@Override
	public void onPause()
	{
		try
		{
			Common.logMessage("StreetHailConfirm.onPause");
			// UDP acknowledgements reach this activity only while it is in the foreground.
			UDPManager.getInstance().setMessageHandler(null);
		}
		catch (Exception e)
		{
			Common.logError(e, "StreetHailConfirm.onPause");
		}
		
		super.onPause();
	}

	@Override
	public void onResume()
	{
		try
		{
			Common.logMessage("StreetHailConfirm.onResume");
			UDPManager.getInstance().setMessageHandler(this);
		}			
		catch (Exception e)
		{
			Common.logError(e, "StreetHailConfirm.onResume");
		}
		
		super.onResume();
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.btnStreetHailNo:
				_bSendYes = false;
				sendResponse();
				break;
			
			case R.id.btnStreetHailYes:
				_bSendYes = true;
				sendResponse();
				break;
		}
	}

	@Override
	public Resources getAppResource() 
	{
		return this.getResources();
	}

	@Override
	public void handleMessage(UDPMsg msg) 
	{
	}

	@Override
	public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func) 
	{
		try
		{
			// The activity closes only once the reply is acknowledged, not when it is sent.
			if (bACKed && func == UDPMsg.MsgFunction.O_STREET_HAIL_CONF)
			{
				doFinish();
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "StreetHailConfirm.messageACKed");
		}
	}

	@Override
	public void setFeedbackText(String txt) 
	{
		try
		{
			if (_feedbackThread == null)
			{
				_feedbackThread = new SetFeedbackThread();
			}
			
			// One runnable is reused, so if several updates are queued, the latest text wins.
			_feedbackThread.setText(txt);
			
			runOnUiThread(_feedbackThread);
		}
		catch (Exception e)
		{
			Common.logError(e, "StreetHailConfirm.setFeedbackText");
		}
	}
	
	/**
	 * Class that allows us to update the feedback text box, from our current thread context.
	 */
	private class SetFeedbackThread implements Runnable
	{
		private String _msg;
		private TextView _txtFeedback;
		
		/**
		 * Default Constructor
		 */
		SetFeedbackThread()
		{
			_msg = "";
			_txtFeedback = (TextView) StreetHailConfirm.this.findViewById(R.id.txtFeedback);
		}
		
		/**
		 * run method, can be called directly, or from another thread.
		 */
		@Override
		public void run() 
		{
			try
			{
				if (_txtFeedback != null)
				{
					_txtFeedback.setText(_msg);
				}
			}
			catch (Exception e)
			{
				Common.logError(e, "StreetHailConfirm.SetFeedbackThread.run");
			}
		}
		
		/**
		 * Set the text to be displayed.
		 * @param msg String - the message to be displayed
		 */
		public void setText(String msg)
		{
			_msg = msg;
		}
	}	
	
	private Runnable _enableBtnsTask = new Runnable()
	{
		@Override
		public void run()
		{
			enableButtons(true);
		}
	};
	
	protected void enableButtons(boolean bEnable)
	{
		_btnNo.setEnabled(bEnable);
		_btnYes.setEnabled(bEnable);
	}
	
	protected void sendResponse()
	{
		try
		{
			//disable buttons
			enableButtons(false);
	
			//set our time limit - after this, enable buttons, so we can send another msg
			_handler.postDelayed(_enableBtnsTask, 15000);
			
			//cancel timer so we don't auto-send
			_handler.removeCallbacks(_exitTask);
			
			//send response
			UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_STREET_HAIL_CONF);

			if (_bSendYes)
			{
				// The reply is the server's INFO packet plus "|YES" or "|NO".
				msg.setMessage(_packet + "|YES");
			}
			else 
			{
				msg.setMessage(_packet + "|NO");
			}
			
			UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
		}
		catch (Exception e)
		{
			Common.logError(e, "StreetHailConfirm.sendResponse");
		}
	}

	/**
	 * Task to send response and exit. Used if not clicked by user.
	 */
	private Runnable _exitTask = new Runnable() 
	{
		@Override
		public void run()
		{
			sendResponse();			
		}
	};
	
	private void doFinish()
	{
		try
		{
			VISIBLE = false;
	
			//cancel timers
			_handler.removeCallbacks(_enableBtnsTask);
			
			//close activity
			finish();
		}
		catch (Exception e)
		{
			Common.logError(e, "StreetHailConfirm.doFinish");
		}
	}
}
