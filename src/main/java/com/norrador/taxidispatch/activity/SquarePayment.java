/*
 * Runs a card payment for the active call through the Square reader and queues the result for
 * upload to the server. onCreate loads the fare from the meter or the call, reads the call,
 * vehicle and driver identifiers, and binds the floating meter service. If the reader is not
 * authorized, onResume fetches an auth code through WSHelper and passes it to authReader, with
 * retry dialogs routed back through onDialogAction. A Pay click converts the fare to cents and
 * opens the payment screen. A successful callback stores _payResp, queues a persistent upload
 * message and refreshes the view, where Print becomes usable. Callbacks and meter updates change
 * the shared fields, and updateView always redraws from them on the UI thread.
 */
package com.norrador.taxidispatch.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.custom.CurrencyInputFilter;
import com.norrador.taxidispatch.dialog.DlgOkCancel;
import com.norrador.taxidispatch.dialog.DlgProgress;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.PersistentMsg;
import com.norrador.taxidispatch.info.RecordPaymentInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.WSGenericResp;
import com.norrador.taxidispatch.service.FloatingMeterService;
import com.norrador.taxidispatch.square.ReaderSDKUtil;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.CallbackFunction;
import com.norrador.taxidispatch.util.CallbackResult;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webservice.WsResp;

import java.util.Locale;

public class SquarePayment extends BaseActivity implements View.OnClickListener
{
	/**
	 * For call text A100, vehicle 12 and driver 345 the note reads "A100 12-345"; Locale.US keeps
	 * the digits ASCII whatever the device locale.
	 */
	private static final String FORMAT_NOTE = "%s %d-%d"; //payment note format: "<call nbr> <veh nbr>-<driver Id>"
	
    /**
     * The two retry ids come back through onDialogAction, which calls getAuthCode or authReader
     * for them; the progress id only tags the spinner shown by getAuthCode.
     */
    private static final int DLG_ID_PROGRESS = 1;
    private static final int DLG_ID_RETRY_GET_AUTH = 2;
    private static final int DLG_ID_RETRY_AUTH_READER = 3;
    
    private int _callNbr;
    private String _callNbrText;
    private int _vehNbr;
    private int _driverId;
    private String _fleetId;
    
    private RelativeLayout _parentLayout;
	EditText _txtFare;
	View _layoutPaymentResp;
	TextView _txtTip;
	TextView _txtTotal;
	TextView _txtCardInfo;
	Button _btnPay;
	Button _btnPrint;
	DlgProgress _dlgProgress;

	/**
	 * Stays null until a payment callback succeeds; updateView and printReceipt depend on it, and
	 * its tip and total are treated as cents (divided by 100 for display).
	 */
	ReaderSDKUtil.PaymentResponse _payResp;
	/**
	 * Fare in dollars, refreshed from FARE_UPDATE and overwritten with the typed amount on each
	 * Pay click; createUploadJob and printReceipt read it.
	 */
	double _fare;
	/**
	 * Code from the auth web call, kept so a retry from the DLG_ID_RETRY_AUTH_READER dialog can
	 * resubmit it without fetching again.
	 */
	String _authCode;
	/**
	 * Set by a failed or cancelled payment callback and shown, then cleared, by onResume.
	 */
	private String _payError;
	/**
	 * Starts from ReaderSDKUtil.isAuthorized and is updated by the authReader callback; while it
	 * is false, each onResume with Square enabled starts getAuthCode again.
	 */
	private boolean _bIsAuthorized;
	
	FloatingMeterService _fmService;
	/**
	 * _fmService stays null until the bind made at the end of onCreate connects, so
	 * hideFloatingMeter and showFloatingMeter check it for null before use.
	 */
	private ServiceConnection _connection = new ServiceConnection() 
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) 
		{
			FloatingMeterService.FloatingMeterBinder binder = (FloatingMeterService.FloatingMeterBinder)service;
			_fmService = binder.getService();
		}
	
		@Override
		public void onServiceDisconnected(ComponentName name) 
		{
			_fmService = null;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			_model = AppModel.getInstance();
			
			//set our orientation/layout
			if (_model.getSettings().isLandscapeMode())
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else 
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			
			setContentView(R.layout.activity_square_payment);
			
			if (_model.getSettings().isLandscapeMode())
			{
				setTitleLayoutParams();
			}
			
			//set our Title bar...
			TextView txt = (TextView) this.findViewById(R.id.txtTitle);
			txt.setText(R.string.title_square_payment);
			txt.setOnClickListener(this);
			
			this.findViewById(R.id.txtTitleStatus).setOnClickListener(this);
			this.findViewById(R.id.txtTitleOBD).setOnClickListener(this);
			this.findViewById(R.id.txtTitleMsgCount).setOnClickListener(this);
			this.findViewById(R.id.txtTitleEmergency).setOnClickListener(this);
			this.findViewById(R.id.btnConfigReader).setOnClickListener(this);

			_parentLayout = (RelativeLayout) this.findViewById(R.id.parentLayout);
			
			_txtFare = (EditText) this.findViewById(R.id.txtFare);
			
			_layoutPaymentResp = this.findViewById(R.id.layoutPaymentResults);
			_txtTip = (TextView) this.findViewById(R.id.txtTip);
			_txtTotal = (TextView) this.findViewById(R.id.txtTotal);
			_txtCardInfo = (TextView) this.findViewById(R.id.txtCardInfo);
			
			_btnPay = (Button) this.findViewById(R.id.btnPay);
			_btnPrint = (Button) this.findViewById(R.id.btnPrint);
			_btnPay.setOnClickListener(this);
			_btnPrint.setOnClickListener(this);

            //limit the fare input to max of 999 dollars
            _txtFare.setFilters(new InputFilter[]{ new CurrencyInputFilter(0d, 999d)});

            //get the field values
			CallInfo call = AppStatusInfo.getStatus(this.getApplicationContext(), true).getActiveCall();

			//get the current fare
			if (_model.getSettings().isMeterConnected())
            {
                _fare = _model.getLastMeterFare();

                //if no fare was found, see if it is available
                if (_fare == 0)
                {
                    // The settings flag only picks the meter as the fare source; the model's own
                    // connection check decides whether it can be queried now, and a later
                    // FARE_UPDATE state change reloads _fare.
                    if (_model.isMeterConnected())
                    {
                        _model.queryMeterFare();
                    }
                    else
                    {
                        showOkDlg("Meter Fare", "Unable to get meter fare, meter not connected.");
                    }
                }
            }
            else
            {
                // Without a meter the fare comes from the active call; a fare of 0 leaves the fare
                // field empty in updateView.
                _fare = call.getMeterFare();
            }

			//other field values
			_payResp = null;
			_dlgProgress = null;
			_authCode = null;
			_payError = null;
			_fmService = null;
			
			_callNbr = call.getCallNbr();
			_callNbrText = call.getCallNbrText();
			
			// Driver and fleet ids from the signed-in status feed both the payment note and the
			// RecordPaymentInfo built in createUploadJob.
			GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(this.getApplicationContext());
			_driverId = sis.DriverInfo.getDriverID();
			_fleetId = sis.FleetId;
			_vehNbr = _model.getSettings().getVehicleNbr();

			//set flag for authorization status so we know to retrieve authorization from server on resume.
			_bIsAuthorized = ReaderSDKUtil.isAuthorized();
			
			if (_bIsAuthorized)
			{
				Common.logMessage("<> Square Reader authorized...");
			}
			else 
			{
				Common.logMessage("<> Square Reader not authorized...");
			}
			
			//update display
	    	updateView();
			
	    	//bind to the meter service
			Intent intent = new Intent(this, FloatingMeterService.class);
			bindService(intent, _connection, Context.BIND_AUTO_CREATE);
		}
		catch (Exception e)
		{
			Common.logError(e, "SquarePayment.onCreate");
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		//clear our square callbacks...
		ReaderSDKUtil.getInstance().cleanUpCallbacks();

		try
		{
			// unbindService throws IllegalArgumentException when nothing is bound, as happens if
			// onCreate threw before bindService; that exception is swallowed here so
			// super.onDestroy still runs.
			unbindService(_connection);
		}
		catch (Exception ignore) { }
		
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		//if there was an error in payment, display the error message
		if (_payError != null)
		{
			// A payment error is only stored by the callback and shown here once the activity
			// resumes. It is cleared so the next resume skips it, and because this branch is an
			// else-if, that resume does not retry authorization.
			showOkDlg("Error", _payError);
			_payError = null;
		}
		else if (!_bIsAuthorized && ReaderSDKUtil.USE_SQUARE)
		{
			//retrieve the authorization code (with Square off nothing would close its progress dialog)
			getAuthCode();
		}
	}

	@Override
	public void handleMessage(UDPMsg msg) 
	{
		try
		{
			UDPMsgData data = msg.getMsgData();
			
			if (data != null)
			{
				// Only the two message functions matter here, and they just refresh the title bar;
				// every other function is ignored.
				switch (data.getFunction())
				{
					case I_DRIVER_MSG:
					case I_MESSAGE:
						updateTitle();
						break;
				}
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "SquarePayment.handleMessage");
		}
	}

	@Override
	public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func) 
	{
		
	}

	@Override
	public void onStateChange(AppModel.StateChange state) 
	{
		super.onStateChange(state);
		
		switch (state)
		{
			// The meter value replaces _fare and the fare text, including any amount the driver
			// has typed but not yet paid.
			case FARE_UPDATE:
				_fare = _model.getLastMeterFare();
				updateView();
				break;
		}
	}

	@Override
	public void onClick(View v) 
	{
		try
		{
			switch (v.getId())
			{
				case R.id.txtTitle:
					onBackPressed();
					break;
				
		    	case R.id.txtTitleStatus:
		    	case R.id.txtTitleOBD:
		    		Intent intent = new Intent(this, AppStatus.class);
		    		startActivity(intent);
		    		break;
		    		
		    	case R.id.txtTitleMsgCount:
		    		Intent i2 = new Intent(this, MsgTabs.class);
		    		startActivity(i2);
		    		break;
		    		
		    	case R.id.txtTitleEmergency:
		    		_model.doEmergClick(this);
		    		break;
		    		
		    	case R.id.btnConfigReader:
					hideFloatingMeter();
					
		    		// The floating meter is hidden while the reader settings screen is up and
		    		// shown again in the callback, whether or not an error came back.
		    		ReaderSDKUtil.getInstance().showReaderSettingsScreen(this, new CallbackFunction<String>()
					{
						@Override
						public void callback(String errorMsg)
						{
							if (errorMsg != null)
							{
								showOkDlg("Reader Settings Error", errorMsg);
							}
							
							showFloatingMeter();
						}
					});
		    		
		    		break;
		    		
		    	case R.id.btnPay:
		    		String txt = _txtFare.getText().toString();
		    		// Empty text counts as 0 and triggers the Missing Fare dialog; text that
		    		// Double.parseDouble rejects throws, and the outer catch logs it.
		    		double fare = (txt.length() > 0 ? Double.parseDouble(txt) : 0);
		    		
		    		if (fare == 0)
		    		{
		    			showOkDlg("Missing Fare", "Please enter a fare amount.");
		    		}
		    		else 
		    		{
		    			//hide keyboard
		    			hideKeyboard();
		    			
		    			//hide floating meter
		    			hideFloatingMeter();
		    			
		    			String note = String.format(Locale.US, FORMAT_NOTE, _callNbrText, _vehNbr, _driverId);
		    			
		    			// The amount goes in cents, so a fare of 12.50 becomes 1250. After this
		    			// call returns, _fare is set to the typed fare so the upload job and
		    			// receipt use it.
		    			ReaderSDKUtil.getInstance().showPaymentScreen(SquarePayment.this, 
		    															(int)Math.round(fare * 100), 
		    															note, 
		    															fare > 25, 
		    															new CallbackFunction<CallbackResult<ReaderSDKUtil.PaymentResponse, String>>()
				    			{
									@Override
									public void callback(CallbackResult<ReaderSDKUtil.PaymentResponse, String> result)
									{
										// Success stores the response before createUploadJob,
										// which reads _payResp; failure only stores the error text
										// for onResume to show.
										if (result.isSuccess())
										{
											_payResp = result.getResult();
											
											//save the transaction for later upload
											createUploadJob();
										
											//update display
											updateView();
										}
										else //there was an error or the transaction was cancelled
										{
											_payError = result.getError();
										}
										
										showFloatingMeter();
									}
				    			});
		    			
		    			//save the fare used for this transaction
		    			_fare = fare;
		    		}
		    		break;
		    		
		    	case R.id.btnPrint:
		    		printReceipt();
		    		break;
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "SquarePayment.onClick");
		}
	}

	@Override
	public void onDialogAction(int id, int action, int option) 
	{
		try
		{
			switch (id)
			{
				case DLG_ID_RETRY_GET_AUTH:
					// Only action 0, the try-again button, retries; any other action does nothing.
					if (action == 0)
					{
						getAuthCode();
					}
					break;
					
				case DLG_ID_RETRY_AUTH_READER:
					if (action == 0)
					{
						authReader();
					}
					break;
					
				default:
					super.onDialogAction(id, action, option);
					break;
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "SquarePayment.onDialogAction");
		}
	}
	
	void authReader()
	{
		// Submits _authCode to the reader SDK; the callback's error is null on success. The
		// callback closes the progress dialog that getAuthCode opened, and closeProgress does
		// nothing on a retry, where no dialog is open.
		ReaderSDKUtil.getInstance().doAuthorizeCode(_authCode, new CallbackFunction<String>()
		{
			@Override
			public void callback(String error)
			{
				closeProgress();
				// A success recorded here stops onResume from requesting a new auth code.
				_bIsAuthorized = (error == null);

				if (error != null)
				{
					//show error message and retry message
					String msg = "Failed to enable card reader. " + error;

					DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_RETRY_AUTH_READER, true);
					dlg.setMessage(msg);
					dlg.setTitle("Enable Reader");
					dlg.setPositiveBtnText(R.string.btn_try_again);
					dlg.show(getFragmentManager(), "dlg_auth_code_error");
				}
			}
		});
	}
	
	/**
	 * Nulling the field after dismiss makes a second call do nothing, so both auth callbacks and
	 * the retry path can call it freely.
	 */
	void closeProgress()
	{
		if (_dlgProgress != null)
		{
			_dlgProgress.dismiss();
			_dlgProgress = null;
		}
	}
	
	/**
	 * Called from the reader-settings and payment callbacks to restore the meter window that
	 * hideFloatingMeter hid before the Square screen opened.
	 */
	void showFloatingMeter()
	{
		//show floating meter if it is visible
		if (_fmService != null && _fmService.isWindowVisible())
		{
			_fmService.showWindow(false);
		}
	}
	
	/**
	 * Save completed transaction to create a send payment job to upload to server.
	 */
	private void createUploadJob()
	{
		try 
		{
			SettingInfo settings = _model.getSettings();
			GlobalVariables.PersistentMessages pms = GlobalVariables.getPersistentMsgs(this.getApplicationContext());
			
			//build record payment request
			RecordPaymentInfo rpi = new RecordPaymentInfo();
			
			// The identity fields follow the same rule as getAuthCode: with UDP on, only the RFID
			// is sent; otherwise the fleet number is sent and RFID is empty.
			if (settings.isUDPEnabled())
			{
				rpi.RFID = settings.getRFID();
			}
			else 
			{
				rpi.FleetNbr = settings.getFleetNbr();
				rpi.RFID = "";
			}
			
			rpi.VehNbr = _vehNbr;
			rpi.DriverId = _driverId;
			rpi.FleetId = _fleetId;
			rpi.CallNbr = _callNbr;
			// Fare is sent in cents, so 12.50 becomes 1250; tip and total are copied from the
			// response in the same unit.
			rpi.Fare = (int)Math.round(_fare * 100);
			rpi.Tip = _payResp.TipAmount;
			rpi.Total = _payResp.TotalAmount;
			rpi.CardNbr = _payResp.CardLast4;
			rpi.CardType = _payResp.CardType;
			rpi.TransDate = _payResp.TransDate;
			rpi.TransId = _payResp.ClientId;
			rpi.ApprovalCode = "";
			
			//save persistent message
			PersistentMsg pm = new PersistentMsg();
			// The request is stored as a URL in the persistent message list and saved to storage,
			// so it is kept for later upload rather than sent from here.
			pm.URL = rpi.buildURL();
			pm.TimeStamp = System.currentTimeMillis();
			pm.SendOneTime = false;
			
			pms.Msgs.add(pm);
			pms.saveChanges(this.getApplicationContext());
		} 
		catch (Exception e) 
		{
			Common.logError(e, "SquarePayment.createUploadJob");
		}
	}
	
	private void getAuthCode()
	{
		try
		{
			int fleetNbr;
			String rfid;
			SettingInfo settings = _model.getSettings();
			
			// With UDP on, fleet number 0 and the RFID identify the vehicle; otherwise the fleet
			// number is used and RFID is empty.
			if (settings.isUDPEnabled())
			{
				fleetNbr = 0;
				rfid = settings.getRFID(); 
			}
			else
			{
				fleetNbr = settings.getFleetNbr();
				rfid = "";
			}
			
			//Show progress
			_dlgProgress = DlgProgress.getInstance(DLG_ID_PROGRESS);
			
			// The dialog is not cancelable, so it stays up until closeProgress runs from this web
			// callback's error path or from the authReader callback.
			_dlgProgress.setMessage("Enabling card reader...");
			_dlgProgress.setCancelable(false);
			
			_dlgProgress.show(getFragmentManager(), "dlg_progress");
			
			//get auth code
			WSHelper.getMobileAuthCode(fleetNbr, rfid, _vehNbr, new CallbackFunction<WsResp>()
			{
				@Override
				public void callback(WsResp resp)
				{
					String errMsg = null;
					String code = null;
					
					//determine what happened
					try
					{
						// If the transport fails, or parsing throws, code and errMsg both stay
						// null, and the driver sees the generic try-later message.
						if (resp.Success)
						{
							WSGenericResp wsResp = WSGenericResp.parseResp(resp.RespData);
							
							if (wsResp.Success)
							{
								//the auth code is returned in the message field
								code = wsResp.ErrorMessage;
							}
							else
							{
								errMsg = wsResp.ErrorMessage;
							}
						}
					}
					catch (Exception e)
					{
						Common.logError(e, "SquarePayment.getAuthCode.callback");
					}
					
					//if the auth code was successfully retrieved, we need to pass it to the square API to setup the reader.
					if (code != null)
					{
						_authCode = code;
						authReader();
					}
					else
					{
						// An empty server message also falls back to the generic text rather than
						// showing a bare prefix.
						if (errMsg == null || errMsg.isEmpty())
						{
							errMsg = "An error occured while trying to prepare the card reader for transaction. Please try again later.";
						}
						else
						{
							errMsg = "Failed to enable card reader. " + errMsg;
						}
						
						//display error message with retry option
						closeProgress();
						
						// Try again from this dialog reaches onDialogAction, which calls
						// getAuthCode again and opens a new progress dialog.
						DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_RETRY_GET_AUTH, true);
						dlg.setMessage(errMsg);
						dlg.setTitle("Enable Reader");
						dlg.setPositiveBtnText(R.string.btn_try_again);
						dlg.show(getFragmentManager(), "dlg_get_auth_code_error");
					}
				}
			});
		}
		catch (Exception e)
		{
			Common.logError(e, "SquarePayment.getAuthCode");
		}
	}
	
	/**
	 * Hide the floating meter if it is visible.
	 */
	private void hideFloatingMeter()
	{
		//hide floating meter if it is visible
		if (_fmService != null && _fmService.isWindowVisible())
		{
			_fmService.hideWindow();
		}
	}
	
	/**
	 * Hide softkeyboard
	 */
	private void hideKeyboard() 
	{
		try
		{
		     InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		     
		     if (imm != null)
		     {
		    	 // The parent layout's window token is enough to dismiss the keyboard raised by
		    	 // the fare field.
		    	 imm.hideSoftInputFromWindow(_parentLayout.getWindowToken(), 0);
		     }
		}
		catch (Exception e)
		{
			Common.logError(e, "SquarePayment.hideKeyboard");
		}
	}
	
	/**
	 * Print the receipt using selected method.
	 */
	private void printReceipt()
	{
		try
		{
			// Print is enabled only after a payment, so _payResp is set here; any non-empty
			// feedback from the model's print call is shown as an error.
			CreditCardInfo ccInfo = new CreditCardInfo(_payResp, _fare);
			_model.printReceipt(ccInfo, null);
			
			if (ccInfo.getFeedback().length() > 0)
			{
				showOkDlg("Print Error", ccInfo.getFeedback());
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "SquarePayment.printReceipt");
		}
	}
	
	/**
	 * Update the fare field and the payment result fields.
	 */
	private Runnable _updateViewTask = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				// A fare of 0 shows an empty field so the hint shows and Pay reports Missing Fare.
				if (_fare == 0)
				{
					_txtFare.setText("");
				}
				else 
				{
					_txtFare.setText(Common.formatMoney(_fare));
				}
				
				// Before any payment the results panel is hidden and Print is disabled; Pay is
				// left as it is.
				if (_payResp == null)
				{
					_layoutPaymentResp.setVisibility(View.GONE);
					_btnPrint.setEnabled(false);
				}
				else
				{
					_layoutPaymentResp.setVisibility(View.VISIBLE);
					_txtTip.setText(Common.formatMoney((double)_payResp.TipAmount / 100d));
					_txtTotal.setText(Common.formatMoney((double)_payResp.TotalAmount / 100d));
					_txtCardInfo.setText(_payResp.getCardInfo());
					
					// After a payment Pay is disabled, and nothing in this class enables it again,
					// so each screen charges at most once.
					_btnPay.setEnabled(false);
					_btnPrint.setEnabled(true);
				}
			}
			catch (Exception e)
			{
				Common.logError(e, "SquarePayment.updateViewTask.run");
			}
		}
	};
	
	private void updateView()
	{
		// runOnUiThread runs the task at once on the UI thread or posts it from another thread, so
		// callbacks and state changes can call this from any thread.
		runOnUiThread(_updateViewTask);
	}
}
