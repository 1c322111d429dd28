/*
 * Runs the card payment screen for a trip, working with the shared ViVOtechManager singleton and
 * AppModel. The driver enters a fare, or the meter is asked for one. A payment click then stores a
 * new CreditCardInfo in the model and moves the manager to its payment-method screen. Later
 * manager changes arrive through onStateChange and run updateView on the UI thread, which may send
 * a card sale or university request over UDP. Acknowledgements come back through messageACKed and
 * update the feedback text and the resend button. The _bDoPaymentClick flag ties a payment click,
 * the meter fare reply and a six-second timeout together.
 */
package com.norrador.taxidispatch.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.AppModel.StateChange;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.UnivCardInfo;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsg.MsgFunction;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.vivotech.ViVOtechManager;
import com.norrador.taxidispatch.vivotech.ViVOtechManager.ScreenState;

import java.util.Locale;

public final class ViVOtech extends BaseActivity implements View.OnClickListener
{
	/**
	 * Each of these is appended to the manager's feedback with addFeedback and shown by
	 * updateFeedback.
	 */
	private static final String FEEDBACK_NO_ACK = "Request not acknowledged. Tap the Resend Request button to try again.";
	private static final String FEEDBACK_SENDING_SALE = "Sending Sale request...";
	private static final String FEEDBACK_WAITING = "Waiting for approval...";
	private static final String FEEDBACK_GETTING_FARE = "Getting meter fare...";
	private static final String FEEDBACK_FARE_MISSING = "Must specify a fare amount.";
	private static final String FEEDBACK_NO_METER_RESP = "No response from meter. Specify a fare amount or try again later.";
	private static final String FEEDBACK_SENDING_UNIV_AUTH = "Sending university authorization request...";
	private static final String FEEDBACK_SENDING_UNIV_TIP = "Sending university tip approval request...";

	private ViVOtechManager _manager;
	private LinearLayout _parentLayout;
	private EditText _txtFare;
	private Button _btnResend;
	private CreditCardInfo _ccInfo;
	/**
	 * Set when a payment click had to ask the meter for the fare, so the fare reply replays that
	 * click once. The fare update or the timeout task clears it.
	 */
	private volatile boolean _bDoPaymentClick;
	/**
	 * Lets onDestroy release only a wake lock that onCreate actually took. If onCreate finishes
	 * early, it stays false and nothing is released.
	 */
	private boolean _bWakeLockHeld;
	
	/**
	 * Posted to the UI thread on FARE_UPDATE. It writes the latest meter fare into the fare field.
	 * If a payment click was waiting, it replays that click, which now finds a non-empty fare and
	 * goes on.
	 */
	private Runnable _updateFareThread = new Runnable()
	{
		public void run()
		{
			_txtFare.setText(Common.formatMoney(_model.getLastMeterFare()));
			if(_bDoPaymentClick)
			{
				_bDoPaymentClick = false;
				onClick(findViewById(R.id.btnViVOtechPayment));
			}
		}
	};

	private Runnable _updateViewThread = new Runnable()
	{
		public void run()
		{
			updateView();
		}
	};

	/**
	 * Posted six seconds after a meter fare query. If no FARE_UPDATE removes it first, it drops
	 * the waiting click and shows the no-response message.
	 */
	private Runnable _waitForFareTask = new Runnable()
	{
		public void run()
		{
			_bDoPaymentClick = false;
			_manager.addFeedback(FEEDBACK_NO_METER_RESP);
			updateFeedback();
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
		try
		{
			_model = AppModel.getInstance();
			// Finishes before any fields are set. Other callbacks then work with null fields, and
			// their failures end in the catch blocks.
			if(!_model.isInitialized())
			{
				finish();
				return;
			}

			if(_model.getSettings().isLandscapeMode())
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				setContentView(R.layout.vivotech_land);
				setTitleLayoutParams();
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				setContentView(R.layout.vivotech);
			}

			_parentLayout = (LinearLayout)findViewById(R.id.parentLayout);
			
			TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
			txtTitle.setText(R.string.title_vivotech);
			setFeedbackText("");
			
			_manager = ViVOtechManager.getInstance();
			_ccInfo = _model.getCCInfo();
			_bDoPaymentClick = false;
			// The wake lock taken here is released in onDestroy.
			_model.acquireWakeLock();
			_bWakeLockHeld = true;
			
			findViewById(R.id.txtTitleStatus).setOnClickListener(this);
			findViewById(R.id.txtTitleOBD).setOnClickListener(this);
			findViewById(R.id.txtTitleMsgCount).setOnClickListener(this);
			findViewById(R.id.txtTitleEmergency).setOnClickListener(this);

			_btnResend = (Button)findViewById(R.id.btnViVOtechSendSale);
			_btnResend.setOnClickListener(this);

			findViewById(R.id.btnViVOtechActivateSwipe).setOnClickListener(this);
			findViewById(R.id.btnViVOtechWelcome).setOnClickListener(this);
			findViewById(R.id.btnViVOtechPayment).setOnClickListener(this);
			findViewById(R.id.btnViVOtechPrint).setOnClickListener(this);

			_txtFare = (EditText)findViewById(R.id.txtViVOtechFare);
			// With no stored card info, this asks the meter for the fare. The reply fills the
			// field through FARE_UPDATE but clicks nothing, since _bDoPaymentClick is false.
			// Otherwise the stored fare is reused.
			if(_ccInfo == null)
			{
				if(_model.isMeterConnected() && _model.isMeterOn())
					_model.queryMeterFare();
			}
			else
				_txtFare.setText(Common.formatMoney(_ccInfo.getFare()));
		}
		catch(Exception e)
		{
			Common.logError(e, "ViVOtech.onCreate");
		}
    }

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		if(_bWakeLockHeld)
		{
			_bWakeLockHeld = false;
			_model.releaseWakeLock();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.vivotech, menu);
	    return true;
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		try
		{
		    switch (item.getItemId()) 
		    {
		        case R.id.menu_vivotech_show_screen:
		            // Asks the manager to show its current screen state again.
		            _manager.showScreen(_manager.getScreenState());
		            break;
		    }
		}
		catch(Exception e)
		{
			Common.logError(e, "ViVOtech.onOptionsItemSelected");
		}
	    
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		updateView();
		// Runs after updateView, so the view is refreshed even when auto sign-out then closes the
		// screen.
		if(AppModel.getAutoSignOut(getApplicationContext()))
			finish();
	}

	public void handleMessage(UDPMsg msg)
	{
		try
		{
			UDPMsgData msgData = msg.getMsgData();
			if(msgData != null)
			{
				// Only message and driver-message functions refresh the title; all others are
				// ignored.
				switch(msgData.getFunction())
				{
					case I_MESSAGE:
					case I_DRIVER_MSG:
						updateTitle();
						break;
				}
			}				
		}
		catch(Exception e)
		{
			Common.logError(e, "ViVOtech.handleMessage");
		}
	}

	public void messageACKed(boolean bACKed, MsgFunction func)
	{
		try
		{
			// Only acknowledgements of a credit card sale matter here. A missing ack sets the
			// manager's resend flag, which updateView turns into an enabled Resend button.
			if(func == MsgFunction.O_CC_SALE)
			{
				if(bACKed)
					_manager.addFeedback(FEEDBACK_WAITING);
				else
				{
					_manager.setEnableResend(true);
					_manager.addFeedback(FEEDBACK_NO_ACK);
				}

				runOnUiThread(_updateViewThread);
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "ViVOtech.messageACKed");
		}
	}

	public void onStateChange(StateChange state)
	{
		try
		{
			switch(state)
			{
				case BID_PENDING:
					// Opens the bids screen only when at least one bid exists.
					if(_model.getBidCount() > 0)
					{
						Intent intent = new Intent(this, Bids.class);
						startActivity(intent);
					}
					break;
					
				case CALL_OFFER_PENDING:
					showCallOffer(false);
					break;

				case CALL_PENDING:
					finish();
					break;

				case ViVOtech_CHANGE:
					runOnUiThread(_updateViewThread);
					break;

				case FARE_UPDATE:
					// Cancels the pending timeout so the no-response message is not shown after
					// the fare has arrived.
					_handler.removeCallbacks(_waitForFareTask);
					runOnUiThread(_updateFareThread);
					break;
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "ViVOtech.onStateChange");
		}
	}

	public void onClick(View v) 
	{
		try
		{
			switch (v.getId()) 
			{
				case R.id.txtTitleStatus:
				case R.id.txtTitleOBD:
					Intent intent = new Intent(this, AppStatus.class);
					startActivity(intent);
					break;
					
				case R.id.txtTitleMsgCount:
					intent = new Intent(this, MsgTabs.class);
					startActivity(intent);
					break;
					
				case R.id.txtTitle:
	            	onBackPressed();
	                break;
	                
	            case R.id.txtTitleEmergency:
	    			_model.doEmergClick(this);
	    			break;
	    			
				case R.id.btnViVOtechSendSale:
				{
					// Clears both the button and the manager's flag, so a later updateView cannot
					// re-enable the button until another failed ack.
					_btnResend.setEnabled(false);
					_manager.setEnableResend(false);
					sendRequest();
					break;
				}
				
				case R.id.btnViVOtechWelcome:
				{
					_manager.showScreen(ScreenState.Welcome);
					break;
				}
				
				case R.id.btnViVOtechActivateSwipe:
				{
					_manager.activateSwipe();
					break;
				}
				
				case R.id.btnViVOtechPayment:
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_parentLayout.getWindowToken(), 0);

					// Starts each payment attempt with empty feedback.
					_manager.clearFeedback();
					String txt = _txtFare.getText().toString();
					if(txt.length() > 0)
					{
						// Text that is not a number makes parseDouble throw, and the outer catch
						// logs it. For example, "12.50" gives a CreditCardInfo with fare and total
						// both 12.5, so the tip is zero. It is stored in the model, and the return
						// skips updateFeedback.
						double fare = Double.parseDouble(txt);
						if(fare > 0.0)
						{
							_ccInfo = new CreditCardInfo();
							_ccInfo.setFare(fare);
							_ccInfo.setTotal(fare);
							_model.setCCInfo(_ccInfo);
							_manager.showScreen(ScreenState.Payment_Method);
							return;
						}
					}
					
					// An empty or zero fare falls through to here. If the meter is available and
					// no query is outstanding, it queries the fare and starts the six-second
					// timeout. Repeated clicks while waiting do not query again.
					if(_model.isMeterConnected() && _model.isMeterOn())
					{
						if(!_bDoPaymentClick)
						{
							_bDoPaymentClick = true;
							_manager.addFeedback(FEEDBACK_GETTING_FARE);
							_model.queryMeterFare();
							_handler.postDelayed(_waitForFareTask, 6000L);
						}						
					}
					else
						_manager.addFeedback(FEEDBACK_FARE_MISSING);
				
					updateFeedback();
					break;
				}

	            case R.id.btnViVOtechPrint:
	            	// Prints the credit card info, or the current university card's info. In any
	            	// other processing state nothing is printed.
	            	switch(_manager.getProcessingState())
	            	{
	            		case CREDIT_CARD:
							if(_ccInfo != null)
								_model.printReceipt(_ccInfo, null);
	            			break;
	            			
	            		case UNIV_CARD:
	            		case UNIV_TIP:
	    	        		_model.printReceipt(_manager.getCurrentUnivCard().getCCInfo(), null);
	            			break;
	            	}
	        		break;
	        }
		}
		catch(Exception e)
		{
			Common.logError(e, "ViVOtech.onClick");
		}
    }

	private void updateFeedback()
	{
		try
		{
			TextView txt = (TextView)findViewById(R.id.txtFeedback);
			txt.setText(_manager.getFeedback());
		}
		catch(Exception e)
		{
			Common.logError(e, "ViVOtech.updateFeedback");
		}
	}
	
	private void updateView()
	{
		try
		{
			boolean bApproved = false;
			
			// The swipe button is visible only on the Confirm screen.
			if(_manager.getScreenState() == ScreenState.Confirm)
				findViewById(R.id.btnViVOtechActivateSwipe).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.btnViVOtechActivateSwipe).setVisibility(View.GONE);

			if(_manager.isSendApprovalSet())
			{
				// The flag is cleared before sending, so a later updateView does not send the same
				// request again.
				_manager.clearSendApproval();
				sendRequest();
			}
			
			if(_manager.isEnableResendSet())
				_btnResend.setEnabled(true);
			else
				_btnResend.setEnabled(false);
			
        	switch(_manager.getProcessingState())
        	{
        		// Printing is enabled only for a credit card that is neither declined nor a
        		// default approval, or for an approved university card.
        		case CREDIT_CARD:
    				if((_ccInfo != null) && !_ccInfo.isDeclined() && !_ccInfo.isDefaultApproval())
    					bApproved = true;
        			break;

        		case UNIV_CARD:
        		case UNIV_TIP:
    	    		if(_manager.getCurrentUnivCard().isApproved())
    	    			bApproved = true;
        			break;
        	}
        	
    		if(bApproved)
    			findViewById(R.id.btnViVOtechPrint).setEnabled(true);
    		else
    			findViewById(R.id.btnViVOtechPrint).setEnabled(false);

			updateFeedback();
		}
		catch(Exception e)
		{
			Common.logError(e, "ViVOtech.updateView");
		}
	}
	
	private void sendRequest()
	{
		try
		{
			String temp;
			UDPMsgData msg = null;
			
			switch(_manager.getProcessingState())
			{
				case CREDIT_CARD:
				{
					// The tip is total minus fare, floored at zero. Total 15.00 with fare 12.50
					// gives 2.50; total 10.00 with fare 12.50 gives 0.
					double tip = _ccInfo.getTotal() - _ccInfo.getFare();
					if(tip < 0.0)
						tip = 0.0;

					// Sends the card number, the expiry with a slash, the total and the tip with
					// two decimals, then track 2 and track 1 in quotes. Locale.US keeps a dot as
					// the decimal separator.
					temp = String.format(Locale.US, "%s %s %.2f %.2f \"%s\" \"%s\"", 
							_ccInfo.getCardNbr(), _ccInfo.getExpDateWithSlash(), _ccInfo.getTotal(), tip,
							_ccInfo.getTrack2(), _ccInfo.getTrack1());
					
					msg = new UDPMsgData(UDPMsg.MsgFunction.O_CC_SALE);
					msg.setMessage(temp);
					_manager.addFeedback(FEEDBACK_SENDING_SALE);
					_model.setAuthorizationOrigin(AppModel.AuthOrigin.ViVOtech_CC);
					break;
				}

				case UNIV_CARD:
				{
					UnivCardInfo univCard = _manager.getCurrentUnivCard();
					double price = univCard.getCharge();
					// Loops over every university card in the model except the last index. Each
					// earlier card at or past Approved in enum order, with the same number and an
					// exactly equal charge, lowers the price by one cent. A charge of 8.00 with
					// two such cards becomes 7.98.
					int prevCardCount = _model.getUnivCardCount() - 1;
					for(int i = 0; i < prevCardCount; ++i)
					{
						UnivCardInfo prevInfo = _model.getUnivCard(i);
						if((prevInfo.getStatus().ordinal() >= UnivCardInfo.Status.Approved.ordinal()) &&
								univCard.getCardNbr().equals(prevInfo.getCardNbr()) && 
								(univCard.getCharge() == prevInfo.getCharge()))
							price -= 0.01;
					}
					
					temp = String.format(Locale.US, "%s %.2f %s %d \"%s\"", 
							univCard.getCardNbr(), price, univCard.getFullOrPartial(),
							univCard.getUnivNbr(), univCard.getTrack2());
					
					msg = new UDPMsgData(UDPMsg.MsgFunction.O_CBORD_SALE);
					msg.setMessage(temp);
					_manager.addFeedback(FEEDBACK_SENDING_UNIV_AUTH);
					_model.setAuthorizationOrigin(AppModel.AuthOrigin.ViVOtech_UNIV);
					break;
				}

				case UNIV_TIP:
				{
					UnivCardInfo univCard = _manager.getCurrentUnivCard();					
					// The tip request carries the tip amount and the earlier authorization code in
					// place of a charge.
					temp = String.format(Locale.US, "%s %.2f %s %d %s \"%s\"", 
							univCard.getCardNbr(), univCard.getTip(), univCard.getFullOrPartial(),
							univCard.getUnivNbr(), univCard.getAuthCode(), univCard.getTrack2());
					
					msg = new UDPMsgData(UDPMsg.MsgFunction.O_CBORD_TIP);
					msg.setMessage(temp);
					_manager.addFeedback(FEEDBACK_SENDING_UNIV_TIP);
					_model.setAuthorizationOrigin(AppModel.AuthOrigin.ViVOtech_UNIV);
					break;
				}
			}
			
			// msg stays null in any other processing state, and then nothing is sent.
			if(msg != null)
				UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
		}
		catch(Exception e)
		{
			Common.logError(e, "ViVOtech.sendSale");
		}
	}
}
