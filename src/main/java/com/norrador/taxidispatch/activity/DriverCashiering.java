/*
 * Shows a cashiering prompt sent by the server, lets the driver enter an amount, and sends that
 * amount back as a canned message. onCreate reads the CashieringMsg extra, wires the amount field
 * and the buttons, and uses the due amount to decide which buttons start enabled. onResume
 * registers this Activity as the UDPManager message handler and onPause removes it, so the
 * server's ACK reaches messageACKed while the screen is in front. A positive ACK of the canned
 * message closes the screen. Feedback text goes through one reused Runnable that is posted to the
 * UI thread.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.custom.CurrencyInputFilter;
import com.norrador.taxidispatch.info.CashieringMsg;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsg.MsgFunction;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.udp.UDPMsgHandler;

public class DriverCashiering extends Activity implements OnClickListener, UDPMsgHandler
{
	/**
	 * true when this Activity is visible
	 */
	public static boolean VISIBLE = false;
	
	private CashieringMsg _msg;
	private EditText _txtAmount;
	private SetFeedbackThread _feedbackThread;	

	/**
	 * called when this Activity is created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try
		{
			VISIBLE = true;
			AppModel model = AppModel.getInstance();
			model.launchActivityStarted();
			
			if ( model.getSettings().isLandscapeMode() )
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);				
			setContentView(R.layout.activity_cashiering);
		
			Intent intent = getIntent();
			// A missing extra leaves _msg null. The Activity then finishes without wiring any
			// views, so none of the click paths below can run.
			_msg = intent.getParcelableExtra( "com.norrador.taxidispatch.cashiering_msg" );
			if ( _msg == null ) finish();
			else 
			{
				_txtAmount = (EditText)findViewById( R.id.txtAmount );
				_txtAmount.addTextChangedListener( new TextWatcher() 
				{
					@Override
			        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			        @Override
			        public void onTextChanged(CharSequence s, int start, int before, int count) { }

			        @Override
			        public void afterTextChanged(Editable s) 
			        {
			        	// Any edit enables the cashier button, including the setText done by the
			        	// pay-entire button.
			        	enableCashierBtn();
			        }
					
				});
				// Typed text is limited by CurrencyInputFilter with bounds 0.0 and 99999.0.
				// setFilters replaces any filters set in the layout.
				_txtAmount.setFilters( new InputFilter [] { new CurrencyInputFilter( 0.0, 99999.0 ) } );
				
				TextView txt = (TextView)findViewById( R.id.txtInfo );
				txt.setText( _msg.MsgText );
				// When an amount is due, the cashier button gets its listener but keeps its layout
				// enabled state until the field is edited, and pay-entire is enabled. When nothing
				// is due, the cashier button is enabled at once and pay-entire gets no listener.
				if ( _msg.DueAmount > 0 )
				{
					findViewById( R.id.btnCashierMe ).setOnClickListener( this );
					View v = findViewById( R.id.btnPayEntireAmt );
					v.setEnabled( true );
					v.setOnClickListener( this );
				}
				else
				{
					View v = findViewById( R.id.btnCashierMe );
					v.setEnabled( true );
					v.setOnClickListener( this );
				}
				findViewById( R.id.btnPayOtherAmt ).setOnClickListener( this );
				// This runs after setContentView, so the SetFeedbackThread built here can find
				// txtFeedback.
				setFeedbackText("");
			}
		}
		catch (Exception e1) 
		{
			Common.logError(e1,"DriverCashiering.onCreate");
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		VISIBLE = false;
	}

	/**
	 * called when this Activity is paused
	 */
	@Override
	public void onPause()
	{
		try
		{
			Common.logMessage("DriverCashiering.onPause");	
			// Clearing the handler stops server callbacks from reaching this screen while it is
			// paused.
			UDPManager.getInstance().setMessageHandler( null );
		}
		catch (Exception e) 
		{
			Common.logError(e,"DriverCashiering.onPause");
		}
		super.onPause();
	}

	/**
	 * called when this Activity is resumed
	 */
	@Override
	public void onResume() 
	{
		try
		{
			Common.logMessage("DriverCashiering.onResume");
			UDPManager.getInstance().setMessageHandler( this );
		}
		catch (Exception e) 
		{
			Common.logError(e,"DriverCashiering.onResume");
		}
		super.onResume();	
	}

	/**
	 * handles button click events
	 */	
	@Override
	public void onClick(View v) 
	{
		switch ( v.getId() )
		{
			case R.id.btnCashierMe: doCashiering(); break;
			case R.id.btnPayEntireAmt:
				// Fills the field with the due amount formatted by Common.formatMoney. The
				// TextWatcher fires as well, so the button ends up enabled by both paths.
				_txtAmount.setText( Common.formatMoney( _msg.DueAmount ) );
				enableCashierBtn();
				break;
			case R.id.btnPayOtherAmt:
				_txtAmount.requestFocus();
				_txtAmount.selectAll();
				showKeyboard();			
				break;
		}
	}

	@Override
	public Resources getAppResource() 
	{ return getResources(); }
	
	/**
	 * called to handle a message from the Server
	 */
	@Override
	public void handleMessage(UDPMsg msg)
	{
	}

	/**
	 * called when the Server ack's a message
	 */
	@Override
	public void messageACKed(boolean bACKed, MsgFunction func) 
	{
		try
		{
			// Only a positive ACK for O_CANNED_MSG closes the screen. A negative ACK, or any other
			// function, leaves it open with no feedback.
			if ( bACKed &&
				 func==MsgFunction.O_CANNED_MSG )
				finish();
		}
		catch (Exception e)
		{
			Common.logError(e,"DriverCashiering.messageACKed");
		}
	}
	
	/**
	 * sets the feedback text
	 */
	@Override
	public void setFeedbackText(String txt) 
	{
		try
		{
			// The Runnable is shared and setText overwrites its single field. If two calls arrive
			// before the UI thread runs it, both runs show the later text.
			if ( _feedbackThread == null )
				_feedbackThread = new SetFeedbackThread();
			_feedbackThread.setText( txt );
			runOnUiThread( _feedbackThread );
		}
		catch (Exception e)
		{
			Common.logError(e,"DriverCashiering.setFeedbackText");
		}
	}
	
	/**
	 * sets the feedback text
	 */
	private class SetFeedbackThread implements Runnable
	{		
		private String _msg="";
		/**
		 * Looked up when the Runnable is built. If it were built before setContentView this would
		 * be null, and run would show nothing.
		 */
		private TextView _txtFeedback = (TextView)findViewById( R.id.txtFeedback );
		SetFeedbackThread() { }
		public void run()
		{
			try
			{
				if ( _txtFeedback != null )
					_txtFeedback.setText( _msg );
			}
			catch (Exception e)
			{
				Common.logError(e,"DriverCashiering.SetFeedbackThread.run");
			}
		}			
		public void setText( String msg )
		{
			_msg = msg;
		}
	}
		
	/**
	 * processes the cashiering
	 */
	private void doCashiering()
	{
		try
		{
			UDPMsgData msg = new UDPMsgData( MsgFunction.O_CANNED_MSG );
			String temp = _txtAmount.getText().toString();
			// An empty field sends 0.00. Otherwise the text goes out as typed, so 12.50 becomes
			// the message 933 12.50.
			if ( temp.length() == 0 ) temp = "0.00";
			String msgText = "933 " + temp;
			msg.setMessage(msgText);		
			UDPManager.getInstance().sendMsg( new UDPMsg( msg, false ) );
		}
		catch (Exception e)
		{
			Common.logError(e,"DriverCashiering.doCashiering");
		}
	}
	
	/**
	 * enables the cashier button
	 */
	private void enableCashierBtn()
	{
		findViewById( R.id.btnCashierMe ).setEnabled( true );
	}
	
	/**
	 * opens soft keyboard
	 */
	private void showKeyboard()
	{
		try
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput( _txtAmount, InputMethodManager.SHOW_IMPLICIT );
		}
		catch (Exception e)
		{
			Common.logError(e,"DriverCashiering.showKeyboard");
		}
	}
}
