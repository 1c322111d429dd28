/*
 * Runs the driver's back-seat payment screen, showing the fare, tip, total and card approval. The
 * fare, tip and current screen come from the PIM_Manager singleton, and the approval comes from
 * the model's credit card info. All display updates go through _updateViewTask on the UI thread. A
 * redraw follows a credit card auth UDP message or a FARE_UPDATE or PIM_STATE model state change.
 * A wake lock is acquired in onCreate and released in onDestroy, keeping the device awake while
 * the screen exists. Title bar taps open the status or message screens, or trigger the emergency
 * action.
 */
package com.norrador.taxidispatch.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.serial.PIM_Manager;
import com.norrador.taxidispatch.serial.PIM_Packet;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;

public class BackSeat extends BaseActivity implements View.OnClickListener
{
	protected PIM_Manager _pim;
	protected EditText _txtFare;
	protected TextView _txtCurrentScreen;
	protected TextView _txtTip;
	protected TextView _txtTotal;
	protected TextView _txtApproval;
	private RelativeLayout _parentLayout;
	
	private static final String FEEDBACK_WAITING = "Waiting for approval...";
	private static final String FEEDBACK_NO_ACK = "Request not acknowledged...";
	
	/**
	 * Redraws every field from current PIM and model values, so it can be posted repeatedly in any
	 * order.
	 */
	private Runnable _updateViewTask = new Runnable()
	{
		@Override
		public void run() 
		{
			try
			{
				if(_pim.getCurrentScreen() == PIM_Packet.Screen.DEFAULT)
					_txtCurrentScreen.setText("");
				else
					_txtCurrentScreen.setText(_pim.getCurrentScreen().toString());
				
				double fare = _pim.getFare();
				// With a fare of 12.5 and a tip of 2.5, the total passed to formatMoney is 15.0.
				// With no fare, tip and total show 0.00 and the fare field is emptied.
				if(fare > 0.0D)
				{
					double tip = _pim.getTip();
					
					_txtFare.setText(Common.formatMoney(fare));
					_txtTip.setText(Common.formatMoney(tip));
					_txtTotal.setText(Common.formatMoney(fare + tip));
				}
				else
				{
					_txtFare.setText("");
					_txtTip.setText("0.00");
					_txtTotal.setText("0.00");
				}
				
				CreditCardInfo ccInfo = _model.getCCInfo();
				// A missing card record or the default approval both leave the approval field
				// blank.
				if((ccInfo == null) || ccInfo.isDefaultApproval())
					_txtApproval.setText("");
				else
					_txtApproval.setText(ccInfo.getApproval());
			}
			catch(Exception ex)
			{
				Common.logError(ex, "BackSeat.updateViewTask.run");
			}
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			_model  = AppModel.getInstance();
			if(!_model.isInitialized())
			{
				finish();
				return;
			}
			
			if(_model.getSettings().isLandscapeMode())
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	
			setContentView(R.layout.back_seat);

			// Checked again after setContentView because the title layout adjustment needs the
			// inflated views.
			if(_model.getSettings().isLandscapeMode())
				setTitleLayoutParams();
			
			TextView txt = (TextView)findViewById(R.id.txtTitle);
	
			txt.setText("Back Seat");
			txt.setOnClickListener(this);
			setFeedbackText("");
			
			_parentLayout = (RelativeLayout)findViewById(R.id.parentLayout);
			_txtCurrentScreen = (TextView)findViewById(R.id.txtBackSeatCurrentScreen);
			_txtFare = (EditText)findViewById(R.id.txtBackSeatFare);
			_txtTip = (TextView)findViewById(R.id.txtBackSeatTip);
			_txtTotal = (TextView)findViewById(R.id.txtBackSeatTotal);
			_txtApproval = (TextView)findViewById(R.id.txtBackSeatApproval);
			
			findViewById(R.id.txtTitleStatus).setOnClickListener(this);
			findViewById(R.id.txtTitleOBD).setOnClickListener(this);
			findViewById(R.id.txtTitleMsgCount).setOnClickListener(this);
			findViewById(R.id.txtTitleEmergency).setOnClickListener(this);
			
			findViewById(R.id.btnBackSeatGetTip).setOnClickListener(this);
			findViewById(R.id.btnBackSeatPayMethod).setOnClickListener(this);
			findViewById(R.id.btnBackSeatPrint).setOnClickListener(this);
			findViewById(R.id.btnBackSeatCardApproved).setOnClickListener(this);
			findViewById(R.id.btnBackSeatCardDeclined).setOnClickListener(this);

			_pim = PIM_Manager.getInstance();
	
			_model.acquireWakeLock();
			// With no fare known yet, the meter is queried; the answer arrives later as a
			// FARE_UPDATE state change.
			if(_pim.getFare() == 0.0D)
				_model.queryMeterFare();
			
			updateView();
		}
		catch(Exception ex)
		{
			Common.logError(ex, "BackSeat.onCreate");
		}
	}

	@Override
	protected void onDestroy() 
	{
		_model.releaseWakeLock();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) 
	{
		try
		{
			// Done first so the keyboard opened by the fare field closes whatever was tapped.
			hideKeyboard();
			
			switch(v.getId())
			{
				case R.id.txtTitle:
				{
					finish();
					break;
				}
	
				case R.id.txtTitleStatus:
				case R.id.txtTitleOBD:
				{
					Intent intent = new Intent(this, AppStatus.class);
					startActivity(intent);
					break;
				}
	
				case R.id.txtTitleMsgCount:
				{
					Intent intent = new Intent(this, MsgTabs.class);
					startActivity(intent);
					break;
				}
	
				case R.id.txtTitleEmergency:
				{
					_model.doEmergClick(this);
					break;
				}
				
				case R.id.btnBackSeatGetTip:
				{
					AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
					CallInfo call = status.getActiveCall();
					// A fare can only be recorded against an active call.
					if(call == null)
					{
						Toast.makeText(this, "Unable to charge customer, not on a call.", Toast.LENGTH_LONG).show();
					}
					else
					{
						String temp = _txtFare.getText().toString();
						if(temp.length() > 0)
						{
							PIM_Packet p = new PIM_Packet(PIM_Packet.Command.SHOW_SCREEN);
							// Text that is not a number makes parseDouble throw; the outer catch
							// logs it and nothing is stored. The rounded fare is saved on the call
							// and written to the database.
							double fare = Common.roundMoney(Double.parseDouble(temp));
							p.setFare(fare);
							p.setScreen(PIM_Packet.Screen.TIP);
							call.setMeterFare(fare);	
							
							_model.updateCallInDB(call);
						}
						else
						{
							Toast.makeText(this, "Must specify a fare amount.", Toast.LENGTH_LONG).show();
						}
					}
					break;
				}
				
				case R.id.btnBackSeatPayMethod:
				{
					// These three buttons each build a SHOW_SCREEN packet that selects a different
					// PIM screen: WELCOME, APPROVED or DECLINED.
					PIM_Packet p = new PIM_Packet(PIM_Packet.Command.SHOW_SCREEN);
					p.setScreen(PIM_Packet.Screen.WELCOME);
					break;
				}
				
				case R.id.btnBackSeatCardApproved:
				{
					PIM_Packet p = new PIM_Packet(PIM_Packet.Command.SHOW_SCREEN);
					p.setScreen(PIM_Packet.Screen.APPROVED);
					break;
				}
				
				case R.id.btnBackSeatCardDeclined:
				{
					PIM_Packet p = new PIM_Packet(PIM_Packet.Command.SHOW_SCREEN);
					p.setScreen(PIM_Packet.Screen.DECLINED);
					break;
				}
			}
		}
		catch(Exception ex)
		{
			Common.logError(ex, "BackSeat.onClick");
		}
	}
	
	@Override
	public void handleMessage(UDPMsg msg) 
	{
		try
		{
			UDPMsgData data = msg.getMsgData();
			if(data != null)
			{
				switch(data.getFunction())
				{
					// An auth result can change the approval text, so the whole view is redrawn.
					case I_CREDIT_CARD_AUTH:
					{
						updateView();
						break;
					}

					case I_DRIVER_MSG:
					case I_MESSAGE:
					{
						// New messages change the title bar message count, which updateTitle
						// refreshes.
						updateTitle();
						break;
					}
	
					default: { break; }
				}
			}
		}
		catch(Exception ex)
		{
			Common.logError(ex, "BackSeat.handleMessage");
		}
	}
	
	@Override
	public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func)
	{
		try
		{
			// Only the credit card sale acknowledgement drives the feedback line; it shows whether
			// the server received the request.
			if(func == UDPMsg.MsgFunction.O_CC_SALE)
			{
				if(bACKed)
					setFeedbackText(FEEDBACK_WAITING);
				else
					setFeedbackText(FEEDBACK_NO_ACK);
			}
		}
		catch(Exception ex)
		{
			Common.logError(ex, "BackSeat.messageACKed");
		}
	}
	
	@Override
	public void onStateChange(AppModel.StateChange state) 
	{
		// The base class handles its own state changes first; this screen then reacts to fare and
		// PIM changes.
		super.onStateChange(state);

		switch(state)
		{
			case FARE_UPDATE:
			{
				// The model's latest meter reading is copied into the PIM before redrawing, so the
				// fare shown and the PIM's fare stay in step.
				_pim.setFare(_model.getLastMeterFare());
				updateView();
				break;
			}
			
			case PIM_STATE:
			{
				updateView();
				break;
			}
			
			default: { break; }
		}
	}
	
	private void hideKeyboard()
	{
		try
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			// The parent layout's window token identifies the window whose keyboard is hidden.
			imm.hideSoftInputFromWindow(_parentLayout.getWindowToken(), 0);
		}
		catch(Exception ex)
		{
			Common.logError(ex, "BackSeat.hideKeyboard");
		}
	}
	
	private void updateView()
	{
		// Posting through runOnUiThread lets callbacks call this from any thread; on the UI thread
		// the task runs at once.
		runOnUiThread(_updateViewTask);
	}
}
