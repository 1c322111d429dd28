/*
 * A screen that turns the last flagged trip from AppStatusInfo into a call-entry request sent over
 * UDP. onCreate loads the trip's pickup and drop coordinates into two AddressInfo objects. The
 * first onResume asks whether to enter the call; answering yes starts a reverse-geocoding chain,
 * pickup first and then drop, whose results arrive through CallbackHandler and fill those objects.
 * The user can change either address with the place-picker activity or a typed-address dialog.
 * Send validates the fields, builds a pipe-delimited message, records the entered call in the
 * model and sends it. Ack results and a driver message containing " 939 " then drive the feedback
 * text and close the screen.
 */
package com.norrador.taxidispatch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.MyLocation;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

//*****************************************************************************
public class CallEntry extends BaseActivity implements View.OnClickListener
{
	//*****************************************************************************
	private static class CallbackHandler extends Handler
	{
		/**
		 * The activity is held weakly, so a queued geocoding message does not keep a finished
		 * activity reachable.
		 */
		private final WeakReference<CallEntry> _ref;

		CallbackHandler(CallEntry ref)
		{
			super();
			_ref = new WeakReference<CallEntry>(ref);
		}

		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				final CallEntry ref = _ref.get();
				
				switch (msg.what)
				{
					case 1:	// reverse geocoding result
						// msg.obj carries the looked-up Address; a null result leaves the stored
						// address as it was.
						final Address result = (Address)msg.obj;
						if (result != null)
						{
							// Pickup and drop lookups share this one handler, so the flag set by
							// reverseGeocodePickup or reverseGeocodeDrop tells which address the
							// result belongs to.
							if (ref._bGeocodingPickup)
								ref._addrPkup.setAddress(result);
							else
								ref._addrDrop.setAddress(result);
							ref.updateAddresses();
						}
						// After a pickup result, even a null one, the drop lookup is started.
						// reverseGeocodeDrop clears the flag, so the drop result does not chain
						// again and the sequence stops there.
						if (ref._bGeocodingPickup)
							ref.reverseGeocodeDrop();
						break;
				}			
			}
			catch (Exception e)
			{
				Common.logError(e, "CallEntry.CallbackHandler.handleMessage");
			}
		}
	};

	/**
	 * Dialog ids used with showDialog, onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_OK           = 1;
	private static final int DIALOG_ENTER_CALL   = 2;
	private static final int DIALOG_ENTER_PKUP   = 3;
	private static final int DIALOG_ENTER_DEST   = 4;

	/**
	 * Field separator for the message built by buildMsg; every field, including the last, is
	 * followed by one.
	 */
	private static final String DELIMITER = "|";
	/**
	 * Request codes that let onActivityResult tell the pickup picker result from the destination
	 * picker result.
	 */
	private static final int REQUEST_PLACE_PICKER_PU    = 1;
	private static final int REQUEST_PLACE_PICKER_DO    = 2;
	private static final String FEEDBACK_SENDING = "Requesting call number...";
	/**
	 * %06d zero-pads the number, so call number 1234 is shown as 001234.
	 */
	private static final String FORMAT_CALL_NBR  = "Call number assigned: %06d";
	private static final String FEEDBACK_NO_ACK  = "Request not acknowledged...";
	private static final String FEEDBACK_WAITING = "Waiting for response...";
	
	/**
	 * Static, so it is shared by all instances. It is set true in onCreate and cleared by doFinish
	 * and onBackPressed.
	 */
	public static boolean VISIBLE;
  /**
   * Set by onActivityResult and consumed in onResume, which refreshes the address labels.
   */
  private boolean _bDoUpdate;
  /**
   * True only until the first onResume, so the enter-call prompt appears once per activity
   * instance.
   */
  private boolean _bShowDlg;
  /**
   * Text for DIALOG_OK. It is set before showDialog and re-applied in onPrepareDialog, because a
   * dialog created once is reused.
   */
  private String  _okDlgMsg;
  private AddressInfo _addrPkup;
  private AddressInfo _addrDrop;
  private boolean _bGeocodingPickup;
  private CallbackHandler _callback;
  private RelativeLayout _parentLayout;
  private TextView _lblPickup;
  private TextView _lblDest;
  /**
   * The trip being entered; its coordinates, times and fields are copied into the outgoing message
   * and the entered call.
   */
  private CallInfo _flagCall;
  private EditText _txtAccountNbr;
  private EditText _txtFirstName;
  private EditText _txtLastName;
  private EditText _txtNbrPax;
  /**
   * The pickup and destination edit fields below belong to the typed-address dialogs. Each set
   * stays null until its dialog is first created, which buildMsg checks before moving focus.
   */
  private EditText _txtPUStreetNbr;
  private EditText _txtPUStreetNbrSuffix;
  private EditText _txtPUStreet;
  private EditText _txtPUStreetType;
  private EditText _txtPUCity;
  private EditText _txtPUCityName;
  private EditText _txtDOStreetNbr;
  private EditText _txtDOStreetNbrSuffix;
  private EditText _txtDOStreet;
  private EditText _txtDOStreetType;
  private EditText _txtDOCity;
  private EditText _txtDOCityName;

  static
  {
  	VISIBLE = false;
  }
  //***************************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	  super.onCreate(savedInstanceState);
	  VISIBLE = true;

		try
		{
      _model = AppModel.getInstance();
      // Without an initialized model the screen closes at once.
      if (!_model.isInitialized())
      {
      	doFinish();
      	return;
      }

      if (_model.getSettings().isLandscapeMode())
      {
      	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
      	setContentView(R.layout.call_entry_land);
      	setTitleLayoutParams();
      }
      else
      {
      	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
      	setContentView(R.layout.call_entry);
      }
	    _model.launchActivityStarted();
	    _callback = new CallbackHandler(this);

	    // With no last call there is nothing to enter, so the screen closes.
	    _flagCall = AppStatusInfo.getStatus(getApplicationContext(), false).getLastCall();
	    if (_flagCall == null)
	    {
	    	doFinish();
	    	return;
	    }

	    _addrPkup = new AddressInfo();
	    // Coordinates are stored in millionths of a degree; for example 45123456 / 1000000.0 gives
	    // 45.123456.
	    _addrPkup.Latitude  = _flagCall.getTripPickupLat() / 1000000.0;
	    _addrPkup.Longitude = _flagCall.getTripPickupLon() / 1000000.0;
	    _addrDrop = new AddressInfo();
	    _addrDrop.Latitude  = _flagCall.getTripDropLat() / 1000000.0;
	    _addrDrop.Longitude = _flagCall.getTripDropLon() / 1000000.0;

	    _parentLayout = (RelativeLayout)this.findViewById(R.id.parentLayout);

	    TextView txt = (TextView)findViewById(R.id.txtTitle);
	    txt.setText(R.string.title_call_entry);
	    txt.setOnClickListener(this);
	    setFeedbackText("");

	    findViewById(R.id.txtTitleGPS).setOnClickListener(this);
	    findViewById(R.id.txtTitleStatus).setOnClickListener(this);
	    findViewById(R.id.txtTitleOBD).setOnClickListener(this);
	    findViewById(R.id.txtTitleMsgCount).setOnClickListener(this);
	    findViewById(R.id.txtTitleEmergency).setOnClickListener(this);

	    findViewById(R.id.btnCallEntrySend).setOnClickListener(this);
	    findViewById(R.id.btnCallEntryClear).setOnClickListener(this);
	    findViewById(R.id.btnPickupPlacePicker).setOnClickListener(this);
	    findViewById(R.id.btnPickupTypeAddr).setOnClickListener(this);
	    findViewById(R.id.btnDestPlacePicker).setOnClickListener(this);
	    findViewById(R.id.btnDestTypeAddr).setOnClickListener(this);

	    _txtAccountNbr = (EditText)findViewById(R.id.txtCallEntryAccount);
	    _txtFirstName  = (EditText)findViewById(R.id.txtCallEntryFirstName);
	    _txtLastName   = (EditText)findViewById(R.id.txtCallEntryLastName);
	    _txtNbrPax     = (EditText)findViewById(R.id.txtCallEntryNbrPass);

	    _lblPickup = (TextView)findViewById(R.id.txtPickupAddr);
	    _lblDest   = (TextView)findViewById(R.id.txtDestAddr);

	    // Makes the first onResume show the enter-call prompt.
	    _bShowDlg = true;
	    _okDlgMsg = "Message";
	    _bDoUpdate = false;

	    updateAddresses();
		}
		catch (Exception e)
		{
			Common.logError(e, "CallEntry.onCreate");
		}
	}

  //***************************************************************************
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled picker leaves both addresses unchanged.
    if (resultCode == RESULT_OK) 
    {
      try
			{
    		if (requestCode == REQUEST_PLACE_PICKER_PU)
    		{
    			// The whole AddressInfo is replaced by the picker's result. Labels are refreshed
    			// in onResume through _bDoUpdate.
    			_addrPkup = HerePlacePicker.getResults(data);
    			_bDoUpdate = true;
    		}
    		else if (requestCode == REQUEST_PLACE_PICKER_DO)
    		{
    			_addrDrop = HerePlacePicker.getResults(data);
    			_bDoUpdate = true;
    		}
			}
			catch (Exception e)
			{
				Common.logError(e, "CallEntry.onActivityResult");
			}
   }
	}

  //***************************************************************************
	@Override
	public void onBackPressed()
	{
		VISIBLE = false;
		super.onBackPressed();
	}

  //***************************************************************************
	@Override
	public void onResume()
	{
		super.onResume();

		try
		{
      // Closing takes precedence over prompting or refreshing when an entered call is already set
      // in the model or auto sign-out is on.
      if (_model.isShowEnteredCallSet() || AppModel.getAutoSignOut(getApplicationContext()))
      	doFinish();
      else if (_bShowDlg)
      {
      	// The flag is cleared before the dialog is shown, so returning from another activity does
      	// not prompt again.
      	_bShowDlg = false;
      	showDialog(DIALOG_ENTER_CALL);
      }
      else if (_bDoUpdate)
      {
      	_bDoUpdate = false;
      	updateAddresses();
      }
		}
		catch (Exception e)
		{
			Common.logError(e,"CallEntry.onResume");
		}
	}
	
  //***************************************************************************
	@Override
	public void handleMessage(UDPMsg msg)
	{
		UDPMsgData data;
		
		try
		{
			data = msg.getMsgData();
			if (data != null)
			{
				switch (data.getFunction())
				{
					case I_DRIVER_MSG:
						final String txt = data.getMessage();
						// The match needs the spaces on both sides of 939. The number shown is
						// taken from the last call in AppStatusInfo, and then the screen closes.
						if (txt.contains(" 939 "))
						{
							setFeedbackText(String.format(Locale.US, FORMAT_CALL_NBR, AppStatusInfo.getStatus(getApplicationContext(), false).getLastCall().getCallNbr()));
							doFinish();
						}
						// NOTE: fall through!!!
						
					case I_MESSAGE:
						// Reached by I_MESSAGE and, through the fall-through, by every
						// I_DRIVER_MSG.
						updateTitle();
						break;	
				}
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "CallEntry.handleMessage");
		}
	}

  //***************************************************************************
	@Override
	public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func)
	{
		try
		{
			// Only acks for the call-entry request change the feedback text.
			if (func == UDPMsg.MsgFunction.O_CALL_ENTRY)
			{
				if (bACKed)
					setFeedbackText(FEEDBACK_WAITING);
				else
					setFeedbackText(FEEDBACK_NO_ACK);
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "CallEntry.messsageACKed");
		}
	}
	
  //***************************************************************************
	@Override
	public void onStateChange(AppModel.StateChange state)
	{
		switch (state)
		{
			default:
				break;
		}
	}
	
  //***************************************************************************
	@Override
	public void onClick(View v)
	{
		String temp;
		Intent intent;
		
		try
		{
			switch (v.getId())
			{
				case R.id.txtTitle:
					// A title tap acts like Back, which also clears VISIBLE.
					onBackPressed();
					break;

				case R.id.txtTitleGPS:
        	intent = new Intent(this, GPSInfo.class);
        	startActivity(intent);
					break;

				case R.id.txtTitleStatus:
				case R.id.txtTitleOBD:
        	intent = new Intent(this, AppStatus.class);
        	startActivity(intent);
					break;

				case R.id.txtTitleMsgCount:
					intent = new Intent(CallEntry.this, MsgTabs.class);
        	startActivity(intent);
        	break;

				case R.id.txtTitleEmergency:
					_model.doEmergClick(this);
					break;

				case R.id.btnCallEntrySend:
					// buildMsg returns an empty string when a check fails, after it has already
					// shown the reason in DIALOG_OK, so nothing is sent in that case.
					temp = buildMsg();
					if (temp.length() > 0)
					{
						hideKeyboard();
						setFeedbackText(FEEDBACK_SENDING);
						UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CALL_ENTRY);
						msg.setMessage(temp);
						UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
					}
					break;

				case R.id.btnCallEntryClear:
					// Clears account, names and both addresses, then returns focus to the account
					// field; the passenger count field is not touched.
					_txtAccountNbr.setText("");
					_txtFirstName.setText("");
					_txtLastName.setText("");
					_addrPkup.clearAddress();
					_addrDrop.clearAddress();
					updateAddresses();
					_txtAccountNbr.requestFocus();
					break;

				case R.id.btnPickupPlacePicker:
					HerePlacePicker.IntentBuilder ibPU = new HerePlacePicker.IntentBuilder();
					// Centers the picker on the current pickup coordinates with a bound of 300 and
					// the pickup hint. The destination picker below uses the same bound without
					// the hint.
					ibPU.setBounds(_addrPkup.Latitude, _addrPkup.Longitude, 300).setUsePickupHint();
					startActivityForResult(ibPU.build(this), REQUEST_PLACE_PICKER_PU);
					break;

				case R.id.btnPickupTypeAddr:
					showDialog(DIALOG_ENTER_PKUP);
					break;

				case R.id.btnDestPlacePicker:
					HerePlacePicker.IntentBuilder ibDO = new HerePlacePicker.IntentBuilder();
					ibDO.setBounds(_addrDrop.Latitude, _addrDrop.Longitude, 300);
					startActivityForResult(ibDO.build(this), REQUEST_PLACE_PICKER_DO);
					break;

				case R.id.btnDestTypeAddr:
					showDialog(DIALOG_ENTER_DEST);
					break;
			}
		}
		catch (Exception e)
		{					
			Common.logError(e,"CallEntry.onClick");
		}
	}

  //***************************************************************************
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// The builder is created outside the try block, so a dialog is still returned if setup
		// throws.
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		View view;

		try
		{
			switch (id)
			{
				case DIALOG_OK:
					dlg.setMessage(_okDlgMsg);
					dlg.setTitle(R.string.title_call_entry);
					dlg.setPositiveButton(android.R.string.ok, null);
					break;

				case DIALOG_ENTER_CALL:
					dlg.setMessage(R.string.dlg_msg_enter_call);
					dlg.setTitle(R.string.dlg_title_enter_call);
					// Not cancelable, so the user must choose. Yes starts the pickup-then-drop
					// geocoding chain, and No closes the screen.
					dlg.setCancelable(false);
					dlg.setPositiveButton(R.string.btn_yes, 
						new DialogInterface.OnClickListener()
	          {
	          	@Override
	          	public void onClick(DialogInterface dialog, int id)
	          	{
	          		reverseGeocodePickup();
	          	}
	          });
					dlg.setNegativeButton(R.string.btn_no, 
						new DialogInterface.OnClickListener()
	          {
	          	@Override
	          	public void onClick(DialogInterface dialog, int id)
	          	{
	          		doFinish();
	          	}
	          });
					break;

				case DIALOG_ENTER_PKUP:
					dlg.setTitle(R.string.dlg_title_pickup_address);
					// Both address dialogs inflate the same layout. Each keeps its own field
					// references, and these persist because onCreateDialog runs once per id.
					view = LayoutInflater.from(this).inflate(R.layout.dlg_enter_addr, null);
					_txtPUStreetNbr       = (EditText)view.findViewById(R.id.txtEnterAddrStreetNbr);
					_txtPUStreetNbrSuffix = (EditText)view.findViewById(R.id.txtEnterAddrStreetNbrSuffix);
					_txtPUStreet          = (EditText)view.findViewById(R.id.txtEnterAddrStreetName);
					_txtPUStreetType      = (EditText)view.findViewById(R.id.txtEnterAddrStreetType);
					_txtPUCity            = (EditText)view.findViewById(R.id.txtEnterAddrCity);
					_txtPUCityName        = (EditText)view.findViewById(R.id.txtEnterAddrCityName);
					dlg.setPositiveButton(R.string.btn_set, 
						new DialogInterface.OnClickListener()
          {
          	@Override
          	public void onClick(DialogInterface dialog, int id)
          	{
          		setPickupAddr();
          		hideKeyboard();
          	}
          });
					dlg.setNegativeButton(android.R.string.cancel, null);
					dlg.setView(view);
					break;

				case DIALOG_ENTER_DEST:
					dlg.setTitle(R.string.dlg_title_destination_address);
					view = LayoutInflater.from(this).inflate(R.layout.dlg_enter_addr, null);
					_txtDOStreetNbr       = (EditText)view.findViewById(R.id.txtEnterAddrStreetNbr);
					_txtDOStreetNbrSuffix = (EditText)view.findViewById(R.id.txtEnterAddrStreetNbrSuffix);
					_txtDOStreet          = (EditText)view.findViewById(R.id.txtEnterAddrStreetName);
					_txtDOStreetType      = (EditText)view.findViewById(R.id.txtEnterAddrStreetType);
					_txtDOCity            = (EditText)view.findViewById(R.id.txtEnterAddrCity);
					_txtDOCityName        = (EditText)view.findViewById(R.id.txtEnterAddrCityName);
					dlg.setPositiveButton(R.string.btn_set, 
						new DialogInterface.OnClickListener()
          {
          	@Override
          	public void onClick(DialogInterface dialog, int id)
          	{
          		setDestAddr();
          		hideKeyboard();
          	}
          });
					dlg.setNegativeButton(android.R.string.cancel, null);
					dlg.setView(view);
					break;
			}
		}
		catch (Exception e)
		{					
			Common.logError(e,"CallEntry.onCreateDialog");
		}
		return dlg.create();
	}

  //***************************************************************************
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{	
		try
		{
			// A missing dialog is removed and shown again so that it gets recreated.
			if (dialog == null)
			{
				removeDialog(id);
				showDialog(id);
			}
			else
			{
				switch (id)
				{
			    case DIALOG_OK:
		    		((AlertDialog)dialog).setMessage(_okDlgMsg);
		    		break;
		    		
					case DIALOG_ENTER_PKUP:
						// Each time it opens, the dialog is refilled from the current pickup
						// address. A street number of 0 shows as blank, and the suffix and type
						// fields always start empty.
						if (_addrPkup.StreetNbr == 0)
							_txtPUStreetNbr.setText("");
						else
							_txtPUStreetNbr.setText(""+_addrPkup.StreetNbr);
						_txtPUStreetNbrSuffix.setText("");
						_txtPUStreet.setText(_addrPkup.StreetName);
						_txtPUStreetType.setText("");
						_txtPUCity.setText(_addrPkup.CityCode);
						_txtPUCityName.setText(_addrPkup.City);
						break;
						
					case DIALOG_ENTER_DEST:
						if (_addrDrop.StreetNbr == 0)
							_txtDOStreetNbr.setText("");
						else
							_txtDOStreetNbr.setText(""+_addrDrop.StreetNbr);
						_txtDOStreetNbrSuffix.setText("");
						_txtDOStreet.setText(_addrDrop.StreetName);
						_txtDOStreetType.setText("");
						_txtDOCity.setText(_addrDrop.CityCode);
						_txtDOCityName.setText(_addrDrop.City);
						break;
				}
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "SignIn.onPrepareDialog");
		}
 	}

  //***************************************************************************
  protected void reverseGeocodePickup()
	{
		// A latitude of 0.0 counts as no coordinates. Skipping the pickup lookup also skips the
		// drop lookup, since the drop lookup is started only from the pickup result.
		if (_addrPkup.Latitude != 0.0)
		{
			_bGeocodingPickup = true;
			MyLocation.getAddress(this, _addrPkup.Latitude, _addrPkup.Longitude, _callback);
		}
	}

  //***************************************************************************
	protected void reverseGeocodeDrop()
	{
		if (_addrDrop.Latitude != 0.0)
		{
			_bGeocodingPickup = false;
			MyLocation.getAddress(this, _addrDrop.Latitude, _addrDrop.Longitude, _callback);
		}
	}

  //***************************************************************************
	protected void setPickupAddr()
	{
		String temp = _txtPUStreetNbr.getText().toString().trim();
		int streetNbr = 0;
		// A blank street number becomes 0, which buildMsg later rejects.
		if (temp.length() > 0)
			streetNbr = Integer.parseInt(temp);
		
		_addrPkup.setAddress(streetNbr, _txtPUStreetNbrSuffix.getText().toString().trim(), 
		                               _txtPUStreet.getText().toString().trim(), 
		                               _txtPUStreetType.getText().toString().trim());
		// A city code takes precedence: when a code is entered, the city name is cleared, and the
		// name is kept only when the code is blank.
		_addrPkup.CityCode = _txtPUCity.getText().toString().trim();
		if (_addrPkup.CityCode.length() == 0)
			_addrPkup.City     = _txtPUCityName.getText().toString().trim();
		else
			_addrPkup.City     = "";
		// State and zip are cleared because the typed dialog has no fields for them.
		_addrPkup.State    = "";
		_addrPkup.Zip      = "";
		updateAddresses();
	}

  //***************************************************************************
	protected void setDestAddr()
	{
		// Mirrors setPickupAddr for the destination fields and _addrDrop.
		String temp = _txtDOStreetNbr.getText().toString().trim();
		int streetNbr = 0;
		if (temp.length() > 0)
			streetNbr = Integer.parseInt(temp);
		
		_addrDrop.setAddress(streetNbr, _txtDOStreetNbrSuffix.getText().toString().trim(), 
		                               _txtDOStreet.getText().toString().trim(), 
		                               _txtDOStreetType.getText().toString().trim());
		_addrDrop.CityCode = _txtDOCity.getText().toString().trim();
		if (_addrDrop.CityCode.length() == 0)
			_addrDrop.City     = _txtDOCityName.getText().toString().trim();
		else
			_addrDrop.City     = "";
		_addrDrop.State    = "";
		_addrDrop.Zip      = "";
		updateAddresses();
	}
	
  //***************************************************************************
	private String buildMsg()
	{
		// The message has 25 fields in this order: account, first name, last name, pickup number,
		// empty, pickup street, empty, empty, pickup city code, the same five destination address
		// values, pickup time, latitude, longitude, drop time, latitude, longitude, fare,
		// passengers, pickup city name and destination city name.
		String acct;
		String msg = ""; 
		String name;
		String temp;
		Calendar dt;
		StringBuilder sb = new StringBuilder(50);
		
		
		try
		{
			temp = _txtAccountNbr.getText().toString().trim();
			// Each check stops at the first missing value: it sets the dialog text, focuses the
			// field, shows DIALOG_OK and returns the still-empty msg.
			if (temp.length() == 0)
			{
				_okDlgMsg = "Must specify an account number.";
				_txtAccountNbr.requestFocus();
				showDialog(DIALOG_OK);
				return msg;
			}
			acct = temp; sb.append(temp);
			
 			sb.append(DELIMITER);

			temp = _txtFirstName.getText().toString().trim();
			if (temp.length() == 0)
			{
				_okDlgMsg = "Must specify a first name.";
				_txtFirstName.requestFocus();
				showDialog(DIALOG_OK);
				return msg;
			}
			name = temp; sb.append(temp);
 			sb.append(DELIMITER);

			temp = _txtLastName.getText().toString().trim();
			if (temp.length() == 0)
			{
				_okDlgMsg = "Must specify a last name.";
				_txtLastName.requestFocus();
				showDialog(DIALOG_OK);
				return msg;
			}
			name += " " + temp; sb.append(temp);
 			sb.append(DELIMITER);
 			
 			// Address checks read the AddressInfo values rather than the text fields, because the
 			// values may come from geocoding or the picker. The text fields are null if their
 			// dialog was never opened.
 			if (_addrPkup.StreetNbr == 0)
 			{
				_okDlgMsg = "Must specify a pickup street number.";
				if (_txtPUStreetNbr != null)
					_txtPUStreetNbr.requestFocus();
				showDialog(DIALOG_OK);
				return msg;
 			}
 			sb.append(_addrPkup.StreetNbr);
 			sb.append(DELIMITER);

 			sb.append(DELIMITER);	// empty field
 			
 			if (_addrPkup.StreetName.length() == 0)
 			{
				_okDlgMsg = "Must specify a pickup street name.";
				if (_txtPUStreet != null)
					_txtPUStreet.requestFocus();
				showDialog(DIALOG_OK);
				return msg;
 			}
			sb.append(_addrPkup.StreetName);
 			sb.append(DELIMITER);

 			sb.append(DELIMITER);	// empty field
 			sb.append(DELIMITER);	// empty field
 			
 			// Either a city code or a city name is enough. The code goes in the ninth field and
 			// the name in the twenty-fourth, so one of them may be empty.
 			if (_addrPkup.CityCode.length() == 0 && _addrPkup.City.length() == 0)
 			{
				_okDlgMsg = "Must specify a pickup city code or city name.";
				if (_txtPUCity != null)
					_txtPUCity.requestFocus();
				showDialog(DIALOG_OK);
				return msg;
 			}
 			sb.append(_addrPkup.CityCode);

 			sb.append(DELIMITER);
 			
 			if (_addrDrop.StreetNbr == 0)
 			{
				_okDlgMsg = "Must specify a destination street number.";
				if (_txtDOStreetNbr != null)
					_txtDOStreetNbr.requestFocus();
				showDialog(DIALOG_OK);
				return msg;
 			}
 			sb.append(_addrDrop.StreetNbr);
 			sb.append(DELIMITER);

 			sb.append(DELIMITER);	// empty field
 			
 			if (_addrDrop.StreetName.length() == 0)
 			{
				_okDlgMsg = "Must specify a destination street name.";
				if (_txtDOStreet != null)
					_txtDOStreet.requestFocus();
				showDialog(DIALOG_OK);
				return msg;
 			}
			sb.append(_addrDrop.StreetName);
 			sb.append(DELIMITER);

 			sb.append(DELIMITER);	// empty field
 			sb.append(DELIMITER);	// empty field
 			
 			if (_addrDrop.CityCode.length() == 0 && _addrDrop.City.length() == 0)
 			{
				_okDlgMsg = "Must specify a destination city.";
				if (_txtDOCity != null)
					_txtDOCity.requestFocus();
				showDialog(DIALOG_OK);
				return msg;
 			}
 			sb.append(_addrDrop.CityCode);

 			sb.append(DELIMITER);
 			
 			// Trip times, coordinates and fare from the flagged call
			dt = _flagCall.getTripPickupDT(); sb.append(String.format("%tH%tM", dt, dt));
			sb.append(DELIMITER);
			// The time goes out as hour and minute digits from %tH%tM, so 14:05 becomes 1405. The
			// coordinates are the call's raw integer values, not the scaled doubles used by
			// AddressInfo.
			sb.append(_flagCall.getTripPickupLat());
			sb.append(DELIMITER);
			sb.append(_flagCall.getTripPickupLon());
			sb.append(DELIMITER);

			dt = _flagCall.getTripDropDT(); sb.append(String.format("%tH%tM", dt, dt));
			sb.append(DELIMITER);
			sb.append(_flagCall.getTripDropLat());
			sb.append(DELIMITER);
			sb.append(_flagCall.getTripDropLon());
			sb.append(DELIMITER);
			
			// The fare is sent in hundredths, rounded; for example a fare of 7.5 is sent as 750.
			sb.append((int)Math.round(_model.getLastMeterFare() * 100.0));
			sb.append(DELIMITER);
			
			temp = _txtNbrPax.getText().toString().trim();
			// A blank passenger count is sent as 1; any other text is sent as typed.
			if (temp.length() == 0)
				sb.append('1');
			else
				sb.append(temp);
 			sb.append(DELIMITER);

			sb.append(_addrPkup.City);
 			sb.append(DELIMITER);

			sb.append(_addrDrop.City);
 			sb.append(DELIMITER);
			
			// The message is returned only after every check has passed.
			msg = sb.toString();

			// The entered call copies the flagged call and adds account, full name and both
			// addresses. Each second address line uses the city code if there is one, else the
			// city name.
			CallInfo callEntered = new CallInfo(_flagCall);
			callEntered.setAccount(acct);
			callEntered.setPassengerName(name);
			callEntered.setPickupAddr(_addrPkup.StreetAddr);
			callEntered.setPickupAddr2(_addrPkup.CityCode.length() > 0 ? _addrPkup.CityCode : _addrPkup.City);
			callEntered.setDropAddr(_addrDrop.StreetAddr);
			callEntered.setDropAddr2(_addrDrop.CityCode.length() > 0 ? _addrDrop.CityCode : _addrDrop.City);
			_model.setCallEntered(callEntered);
		}
		catch (Exception e)
		{
			Common.logError(e, "CallEntry.buildMsg");
		}
		return msg;
	}	
 
  //***************************************************************************
	private void doFinish()
	{
		// Clears VISIBLE before finishing, as onBackPressed does on its own path.
		VISIBLE = false;
		finish();
	}
	
  //***************************************************************************
	private void hideKeyboard()
	{
		try
		{
      InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
      // The parent layout's window token identifies the window whose soft keyboard is hidden.
      imm.hideSoftInputFromWindow(_parentLayout.getWindowToken(), 0);
		}
		catch (Exception e)
		{
			Common.logError(e, "CallEntry.hideKeyboard");
		}
	}
	
  //***************************************************************************
	private LatLngBounds getBounds(double lat, double lon)
	{
		// Builds a box 0.003 degrees on each side of the point; for example, lat 45.0 and lon
		// -75.0 give corners (44.997, -75.003) and (45.003, -74.997).
		LatLngBounds.Builder builder = LatLngBounds.builder();
		builder.include(new LatLng(lat - 0.003, lon - 0.003));
		builder.include(new LatLng(lat + 0.003, lon + 0.003));
		return builder.build();
	}
	
  //***************************************************************************
	private void updateAddresses()
	{
		// A label shows the full address only when the street address is non-empty; otherwise it
		// is blanked.
		if (_addrPkup.StreetAddr.length() > 0)
		  _lblPickup.setText(_addrPkup.getFullAddr());
		else
		  _lblPickup.setText("");
		if (_addrDrop.StreetAddr.length() > 0)
		  _lblDest.setText(_addrDrop.getFullAddr());
		else
		  _lblDest.setText("");
	}
	
}
//*****************************************************************************
