/*
 * Edits the app's stored configuration through one form of spinners, text fields and toggle
 * buttons. onCreate fills the spinners, populateSettings copies the SettingInfo from AppModel into
 * the widgets, and saveSettings checks the widgets, builds a fresh SettingInfo from them and
 * copies it back. The static _settings holds that object from onCreate to onDestroy, and the
 * Bluetooth and zapper screens started from here report back through onActivityResult. Choosing a
 * protocol swaps which rows are visible and resets the web service host. Square Reader
 * authorization runs from checkSquareAuthToken through WebServiceTask, which gets a device code
 * from the web service and hands it to ReaderSDKUtil, with dialogs answering through
 * onDialogAction.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.AppModel.Sites;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.dialog.DlgOkCancel;
import com.norrador.taxidispatch.dialog.DlgProgress;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.GetDeviceCodeResp;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.SettingInfo.LocReporting;
import com.norrador.taxidispatch.info.SettingInfo.Logging;
import com.norrador.taxidispatch.square.ReaderSDKUtil;
import com.norrador.taxidispatch.util.CallbackFunction;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webservice.WsResp;
import com.norrador.taxidispatch.webservice.WsUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Activity class for setting configuration settings for the app.
 */
public class Settings extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, OnDialogActionListener {
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell the
	 * zapper screen's result from the Bluetooth picker's. All three device buttons share
	 * REQUEST_SELECT_BLUETOOTH, so their results are handled alike.
	 */
	private static final int REQUEST_CODE_ZAPPER = 1;
	private static final int REQUEST_SELECT_BLUETOOTH = 2;
	
	/**
	 * Dialog ids handed to DlgOkCancel and DlgProgress. onDialogAction switches on them, and
	 * DLG_ID_OK and DLG_ID_PROGRESS have no case there, so their buttons trigger no action in this
	 * class.
	 */
	private static final int DLG_ID_REAUTHORIZE = 2;
	private static final int DLG_ID_PROGRESS = 3;
	private static final int DLG_ID_OK = 4;
	private static final int DLG_ID_SQUARE_SETTINGS = 5;
	private static final int DLG_ID_SQUARE_PERMISSIONS = 6;
	
	/**
	 * Static, so it outlives a single instance. onCreate fetches it from AppModel only while it is
	 * null, onActivityResult may fetch it again, saveSettings copies checked values into it, and
	 * onDestroy clears it.
	 */
	private static SettingInfo _settings;
	
	/**
	 * Spinner position of the protocol last seen: 0 plain, 1 UDP, 2 UDP with MADS. onItemSelected
	 * compares against it so that only a real change rewrites the web service field.
	 */
	private int _protocol;
	/**
	 * Set from the server's reply in WebServiceTask when a token must be requested; the
	 * permissions dialog later builds its browser URL from it.
	 */
	String _siteFleet;
	/**
	 * Inputs for WebServiceTask. checkSquareAuthToken writes them on the UI thread just before the
	 * task starts, and doInBackground reads them.
	 */
	String _rfid;
	int _fleetNbr;
	int _vehNbr;
	String _wsIP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {		
			setContentView(R.layout.settings);
			
			// Only these six buttons get a click listener in this method; the Square buttons
			// handled in onClick are not registered here.
			findViewById(R.id.btnSettingsSave).setOnClickListener(this);
			findViewById(R.id.btnSettingsCancel).setOnClickListener(this);
			findViewById(R.id.btnSelectBtDevice).setOnClickListener(this);
			findViewById(R.id.btnZapperSettings).setOnClickListener(this);
			findViewById(R.id.btnSelectObdDevice).setOnClickListener(this);
			findViewById(R.id.btnSelectIdtechDevice).setOnClickListener(this);
			
			// Only the protocol spinner gets this activity as its selection listener, so
			// onItemSelected always receives protocol positions.
			Spinner s = (Spinner)findViewById(R.id.spinnerProtocol);
			ArrayAdapter<?> a = ArrayAdapter.createFromResource(this, R.array.protocols, android.R.layout.simple_spinner_item);
			a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(a);		
			s.setOnItemSelectedListener(this);
			
			s = (Spinner)findViewById(R.id.spinnerVirtualMeter);
			a = ArrayAdapter.createFromResource(this, R.array.virtual_meter, android.R.layout.simple_spinner_item);
			a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(a);
			
			s = (Spinner)findViewById(R.id.spinnerMeterConnected);
			a = ArrayAdapter.createFromResource(this, R.array.meter_conn, android.R.layout.simple_spinner_item);
			a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(a);
			
			s = (Spinner)findViewById(R.id.spinnerMeterPrinter);
			a = ArrayAdapter.createFromResource(this, R.array.meter_printer, android.R.layout.simple_spinner_item);
			a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(a);
			
			s = (Spinner)findViewById(R.id.spinnerVeriFoneConn);
			a = ArrayAdapter.createFromResource(this, R.array.verifone_conn, android.R.layout.simple_spinner_item);
			a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(a);
			
			s = (Spinner)findViewById(R.id.spinnerOBD);
			a = ArrayAdapter.createFromResource(this, R.array.obd_conn, android.R.layout.simple_spinner_item);
			a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(a);
			
			// The location reporting and logging spinners list enum values in declaration order.
			// populateSettings selects by getValue() and saveSettings maps the position back
			// through lookUp.
			ArrayList<String> locReporting = new ArrayList<String>();
			for (LocReporting loc : LocReporting.values())
				locReporting.add(loc.toString());
			s = (Spinner)findViewById(R.id.spinnerLocReporting);
			a = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, locReporting);
			a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(a);
			
			ArrayList<String> loggingList = new ArrayList<String>(4);		
			Logging[] loggings = Logging.values();
			for (Logging log : loggings)
				loggingList.add(log.toString());
			s = (Spinner)findViewById(R.id.spinnerLogging);
			a = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, loggingList);
			a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(a);
	    	
	    	//load the settings only if they haven't been loaded yet.
	    	if (_settings == null) {
	    		// populateSettings and showUDPSettings both read _settings, so it must be fetched
	    		// first. showUDPSettings is called with the stored UDP flag so the visible rows
	    		// match the loaded protocol.
	    		_settings = AppModel.getInstance().getSettings();
	    		populateSettings();
				showUDPSettings(_settings.isUDPEnabled());
	    	}
	    	
	    	// Shows the external storage path with a trailing slash; nothing else in this class
	    	// reads this field.
	    	TextView txt = (TextView)findViewById(R.id.txtExternalDirectory);
	    	txt.setText(Environment.getExternalStorageDirectory().getPath() + "/");
		} catch (Exception ex) {
			// A failure during setup is only logged, leaving the screen partly built.
			Common.logError(ex, "Settings.onCreate");
		}
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The zapper screen closed without RESULT_OK. If no accuracy was ever stored (still
			// 0.0), the toggle switched on in onZapperToggled is turned back off, so zapping is
			// not saved as enabled without its settings.
			if ((requestCode == REQUEST_CODE_ZAPPER) && (resultCode != RESULT_OK)) {
				if (_settings.getZapperDistAccuracy() == 0.0) {
					ToggleButton tb = (ToggleButton)findViewById(R.id.tbMeterZapping);
					tb.setChecked(false);
				}
			} else if((requestCode == REQUEST_SELECT_BLUETOOTH) && (resultCode == RESULT_OK)) {
				// After a device is picked, _settings is fetched again. The copy at the start of
				// saveSettings then begins from what AppModel returns now, including values this
				// form never edits.
				_settings = AppModel.getInstance().getSettings();
			}
		} catch(Exception ex) {
			Common.logError(ex, "Settings.onActivityResult");
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the static field makes the next onCreate reload and repopulate from AppModel.
		// The callbacks given to ReaderSDKUtil in this class capture this activity, and their
		// cleanup runs before the activity goes away.
		_settings = null;
		ReaderSDKUtil.getInstance().cleanUpCallbacks();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch(v.getId()) {
				case R.id.btnSettingsCancel:
					finish();
					break;
				// setResult(RESULT_OK) and finish run only when the checks pass. On failure
				// saveSettings has already shown a toast and the form stays open.
				case R.id.btnSettingsSave:
					if (saveSettings()) {
						setResult(RESULT_OK);
						finish();
					}
					break;
				// Three buttons open the same SelectBluetooth screen. The boolean extras mark an
				// OBD or IDTECH pick, and this button sends neither.
				case R.id.btnSelectBtDevice:
				{
					Intent intent = new Intent(this, SelectBluetooth.class);
					startActivityForResult(intent, REQUEST_SELECT_BLUETOOTH);
					break;
				}
				case R.id.btnSelectObdDevice:
				{				
					Intent intent = new Intent(this, SelectBluetooth.class);
					intent.putExtra("com.norrador.taxidispatch.select_obd", true);
					startActivityForResult(intent, REQUEST_SELECT_BLUETOOTH);
					break;
				}				
				case R.id.btnSelectIdtechDevice:
				{
					Intent intent = new Intent(this, SelectBluetooth.class);
					intent.putExtra("com.norrador.taxidispatch.select_idtech", true);
					startActivityForResult(intent, REQUEST_SELECT_BLUETOOTH);
					break;
				}
				case R.id.btnZapperSettings:
					showZapperSettings();
					break;
				case R.id.btnCheckAuthToken:
					checkSquareAuthToken();
					break;
				// Asks first; on Continue, onDialogAction opens ReaderSDKUtil's reader settings
				// screen.
				case R.id.btnSquareSettings:
					{
						DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_SQUARE_SETTINGS, true);
						dlg.setTitle("Configure Square Reader");
						dlg.setMessage("Do you want to check if a card reader is connected or set up a Bluetooth reader?");
						dlg.setPositiveBtnText("Continue");
						dlg.show(getFragmentManager(), "dlg_square_settings");
					}
					break;
			}
		} catch (Exception ex) {
			Common.logError(ex, "Settings.onClick");
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		try {
			// Position 0 shows the key and fleet rows; any UDP position shows the ports, RFID and
			// retry rows instead.
			if (pos == 0)
				showUDPSettings(false);
			else
				showUDPSettings(true);
			
			// populateSettings sets _protocol together with the selection, so a callback for the
			// loaded position finds pos equal to it and keeps the stored web service IP. Example:
			// stored UDP with MADS gives position 2 and _protocol 2; only a later pick of 0 or 1
			// rewrites the field.
			if (pos != _protocol) {
				_protocol = pos;
				setWSIP();
			}
		} catch (Exception ex) {
			Common.logError(ex, "Settings.onItemSelected");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onDialogAction(int id, int action, int option) {
		//action 0 is the positive button
		switch (id) {
			// Positive button on the reauthorize prompt. The device is deauthorized only when
			// ReaderSDKUtil allows it, and then checkSquareAuthToken runs again so the check
			// starts over.
			case DLG_ID_REAUTHORIZE:
				if (action == 0) {
					if (ReaderSDKUtil.canDeauthorize()) {
						if (ReaderSDKUtil.deauthorize()) {
							checkSquareAuthToken();
						} else {
							showOkDlg("Square Reauthorize",
									"An error occurred while trying to deauthorize this device.  Try again later.");
						}
					} else {
						showOkDlg("Square Reauthorize",
								"Unable to deauthorize this device at this time.  There may be transactions that still need to be uploaded to Square's server.  Try again later.");
					}
				}
				break;
			case DLG_ID_SQUARE_SETTINGS:
				// errorMsg is null on success, so only failures show a dialog.
				if (action == 0)
					ReaderSDKUtil.getInstance().showReaderSettingsScreen(this,
							new CallbackFunction<String>() {
								@Override
								public void callback(String errorMsg) {
									if (errorMsg != null)
										showOkDlg("Reader Settings Error", errorMsg);
								}
							});
				break;
			case DLG_ID_SQUARE_PERMISSIONS:
				// Opens the URL in whatever app handles ACTION_VIEW. _siteFleet comes from the
				// last WebServiceTask reply that asked for a token.
				if (action == 0) {
					String url = ReaderSDKUtil.getPermissionsURL(_siteFleet);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				break;
		}
	}
	
	/**
	 * Receives the toggle button. Opens the zapper screen only when the toggle is switched on and
	 * no zapper accuracy is stored yet. Turning it off, or on with an accuracy already set, does
	 * nothing more. onActivityResult undoes the toggle if that screen is cancelled.
	 */
	public void onZapperToggled(View view) {
		try {
			boolean bOn = ((ToggleButton)view).isChecked();
			
			if (!bOn || _settings.getZapperDistAccuracy() != 0.0)
				return;
						
			showZapperSettings();
		} catch (Exception ex) {
			Common.logError(ex, "Settings.onZapperToggled");
		}
	}
	
	/**
	 * Shown when the server reports that a token must be requested. On Grant Access,
	 * onDialogAction launches the browser at ReaderSDKUtil's permissions URL.
	 */
	void showGetSquarePermissionDlg() {
		DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_SQUARE_PERMISSIONS, true);
		dlg.setTitle("Allow Square Access");
		dlg.setMessage("In order to authorize the Square Reader, you need to grant this app permission.  When you click the button below a web browser will be launched.  Log in to your Square Merchant account and click on the Allow button.  Once permission has been granted, close the web browser and try to check authorization again.");
		dlg.setPositiveBtnText("Grant Access");
		dlg.show(getFragmentManager(), "dlg_square_permissions");
	}
	
	/**
	 * Message dialog whose id, DLG_ID_OK, has no case in onDialogAction.
	 */
	void showOkDlg(String title, String msg) {
		DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_OK, false);
		dlg.setTitle(title);
		dlg.setMessage(msg);
		dlg.show(getFragmentManager(), "dlg_ok_msg");
	}
		
	/**
	 * Method for getting the Square authorization/authentication token.  If it's been already authorized, it gives the option to reauthorize.
	 */
	private void checkSquareAuthToken() {
		try {
			// If the device is already authorized, it asks before deauthorizing. Otherwise it
			// checks the form fields the server call needs and starts WebServiceTask.
			if (ReaderSDKUtil.isAuthorized()) {
				DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_REAUTHORIZE, true);

				dlg.setTitle("Square Reauthorize");
				dlg.setMessage("This device has already been authorized.  Do you want to deauthorize this device and get a new authorization?");
				dlg.setPositiveBtnText("Reauthorize");
				dlg.show(getFragmentManager(), "dlg_reauthorize");
			} else {
				// Reads the form rather than _settings, so unsaved edits are used for the check.
				EditText txt = (EditText)findViewById(R.id.txtSettingsWSIP);
				String temp = txt.getText().toString().trim();
				
				if (temp.length() == 0) {
					Toast.makeText(this, "Must specify a web service IP.", Toast.LENGTH_LONG).show();
					return;
				}				
				
				_wsIP = temp;
				
				Spinner s = (Spinner)findViewById(R.id.spinnerProtocol);
				// Any position above 0 is a UDP protocol, identified by RFID; plain mode is
				// identified by fleet number instead.
				boolean bUDP = (s.getSelectedItemPosition() > 0);
				int i;
				
				if (bUDP) {
					// The field the chosen mode does not use is blanked (fleet 0 or RFID empty),
					// so the JSON in WebServiceTask always carries both keys.
					_fleetNbr = 0;
					txt = (EditText)findViewById(R.id.txtSettingsRFID);
					temp = txt.getText().toString();
					
					if (temp.length() == 0) {
						Toast.makeText(this, "Must specify a RFID.", Toast.LENGTH_LONG).show();
						return;
					}
					
					_rfid = temp;
				} else {
					_rfid = "";		
					txt = (EditText)findViewById(R.id.txtSettingsFleet);
					temp = txt.getText().toString();
					
					// An empty field and "0" both count as missing. Non-numeric text throws
					// NumberFormatException, which the catch below only logs, so the user sees no
					// message.
					i = (temp.length() > 0) ? Integer.parseInt(temp) : 0;					
					
					if (i == 0) {
						Toast.makeText(this, "Must specify a fleet number.", Toast.LENGTH_LONG).show();
						return;
					}
					
					_fleetNbr = i;
				}
				
				txt = (EditText)findViewById(R.id.txtSettingsVehNbr);
				temp = txt.getText().toString();
				
				i = (temp.length() == 0) ? 0 : Integer.parseInt(temp);
				
				if (i == 0) {
					Toast.makeText(this, "Must specify a vehicle number.", Toast.LENGTH_LONG).show();
					return;
				}
				
				_vehNbr = i;
								
				// The fields above are written before execute, so doInBackground sees them.
				new WebServiceTask().execute();
			}
		} catch (Exception ex) {
			Common.logError(ex, "Settings.doSetDeviceCode");
		}
	}
	
	/**
	 * Populate the form with the current settings.
	 */
	private void populateSettings() {
		try {
			// The protocol position follows the flags: no UDP gives 0, UDP gives 1, and UDP with
			// MADS gives 2. MADS without UDP still shows 0.
			Spinner s = (Spinner)findViewById(R.id.spinnerProtocol);

			if (_settings.isUDPEnabled()) {
				if (_settings.isMADSEnabled()) {
					s.setSelection(2);
					_protocol = 2;
				} else {
					s.setSelection(1);
					_protocol = 1;
				}
			} else {
				s.setSelection(0);
				_protocol = 0;
			}
			
			EditText txt = (EditText)findViewById(R.id.txtSettingsServerIP);				
			// A default server host is filled in only when the server IP is empty and neither UDP
			// nor MADS is on. Otherwise the stored value is shown, even when it is empty.
			if (_settings.getServerIP().length() == 0 && !_settings.isUDPEnabled() && !_settings.isMADSEnabled())
				txt.setText("http.service-host.example");
			else
				txt.setText(_settings.getServerIP());
			
			txt = (EditText)findViewById(R.id.txtSettingsWSIP);
			txt.setText(_settings.getWSIP());
			
			txt = (EditText)findViewById(R.id.txtSettingsSendPort);				
			txt.setText(String.valueOf(_settings.getSendPort()));
			
			txt = (EditText)findViewById(R.id.txtSettingsRecvPort);				
			txt.setText(String.valueOf(_settings.getReceivePort()));
			
			txt = (EditText)findViewById(R.id.txtSettingsRFID);				
			txt.setText(_settings.getRFID());
			
			txt = (EditText)findViewById(R.id.txtSettingsKey);				
			txt.setText(_settings.getKey());				
			
			txt = (EditText)findViewById(R.id.txtSettingsFleet);				
			// Zero fleet or vehicle numbers show as blank fields, which saveSettings and
			// checkSquareAuthToken treat as missing.
			if (_settings.getFleetNbr() == 0)
				txt.setText("");
			else
				txt.setText(String.valueOf(_settings.getFleetNbr()));
			
			txt = (EditText)findViewById(R.id.txtSettingsVehNbr);			
			if (_settings.getVehicleNbr() == 0)
				txt.setText("");
			else
				txt.setText(String.valueOf(_settings.getVehicleNbr()));			
			
			txt = (EditText)findViewById(R.id.txtSettingsSendNbr);
			txt.setText(String.valueOf(_settings.getSendCount()));
			
			txt = (EditText)findViewById(R.id.txtSettingsSendWait);
			txt.setText(String.valueOf(_settings.getResendWait()));
			
			txt = (EditText)findViewById(R.id.txtSettingsReceiptNbr);
			// The receipt number stands for the site. NO_SITE leaves the field blank, and
			// saveSettings then rejects the form until a number that Sites.lookUp knows is
			// entered.
			if (_settings.getSite() != Sites.NO_SITE)
				txt.setText(String.valueOf(_settings.getSite().getReceiptNbr()));
			else
				txt.setText("");
			
			txt = (EditText)findViewById(R.id.txtSettingsNOAUTHLimit);
			txt.setText(Common.formatMoney(_settings.getNOAUTHLimit()));				
			
			// System-trips-only is tested first, so if both virtual meter flags are set the
			// spinner shows 2.
			s = (Spinner)findViewById(R.id.spinnerVirtualMeter);
			if (_settings.isVirtualMeterSystemOnlySet())
				s.setSelection(2);
			else if (_settings.isVirtualMeterSet())
				s.setSelection(1);
			else
				s.setSelection(0);					
			
			s = (Spinner)findViewById(R.id.spinnerMeterConnected);
			// Meter sub-modes are tested in order. With several flags set, "except" (2) wins over
			// no printer (3), which wins over Pulsar (4). A connected meter with none of them
			// shows 1.
			if (_settings.isMeterConnected()) {
				if (_settings.isMeterConnExceptSet())
					s.setSelection(2);
				else if (_settings.isMeterNoPrinterSet())
					s.setSelection(3);
				else if (_settings.isPulsarMeter())
					s.setSelection(4);
				else
					s.setSelection(1);
			} else
				s.setSelection(0);
			
			s = (Spinner)findViewById(R.id.spinnerMeterPrinter);
			// The printer setting is stored as the raw spinner index, and saveSettings writes it
			// back the same way.
			s.setSelection(_settings.getMeterPrinter());
			
			ToggleButton tb = (ToggleButton)findViewById(R.id.tbUseUSB);
			tb.setChecked(_settings.isUseUSBSet());
			
			tb = (ToggleButton)findViewById(R.id.tbMeterPing);
			tb.setChecked(_settings.isEnableMeterPingSet());
			
			tb = (ToggleButton)findViewById(R.id.tbMeterZapping);
			tb.setChecked(_settings.isZapperEnabled());
			
			tb = (ToggleButton)findViewById(R.id.tbBluetoothProx);
			tb.setChecked(_settings.isBluetoothProxReq());
			
			tb = (ToggleButton)findViewById(R.id.tbCallEntry);
			tb.setChecked(_settings.isCallEntryEnabled());
			
			tb = (ToggleButton)findViewById(R.id.tbMustSignIn);
			tb.setChecked(_settings.isMustSignInOn());
						
			tb = (ToggleButton)findViewById(R.id.tbAutoPrint);
			tb.setChecked(_settings.isAutoPrintOn());
			
			tb = (ToggleButton)findViewById(R.id.tbAutoPrintPremium);
			tb.setChecked(_settings.isAutoPrintPremiumOn());
			
			tb = (ToggleButton)findViewById(R.id.tbAirportControl);
			tb.setChecked(_settings.isAirportControlEnabled());
			
			tb = (ToggleButton)findViewById(R.id.tbBlockApps);
			tb.setChecked(_settings.isBlockAppsEnabled());
			
			tb = (ToggleButton)findViewById(R.id.tbAutoStart);
			tb.setChecked(_settings.isAutoStartEnabled());
			
			tb = (ToggleButton)findViewById(R.id.tbBlockTyping);
			tb.setChecked(_settings.isTypingBlocked());
			
			tb = (ToggleButton)findViewById(R.id.tbExtraBtns);
			tb.setChecked(_settings.isExtraButtonsEnabled());
			
			tb = (ToggleButton)findViewById(R.id.tbSendOdometer);
			tb.setChecked(_settings.isOdometerAtSignInSet());
			
			s = (Spinner)findViewById(R.id.spinnerLocReporting);
			s.setSelection(_settings.getLocationReporting().getValue());	
			
			s = (Spinner)findViewById(R.id.spinnerVeriFoneConn);
			// VeriFone positions: 0 off, 1 send info, 2 Marquee, 3 Marquee over WiFi, 4 with a
			// connected meter, 5 with a connected meter and external printer, 7 in front, 6 for
			// anything else. Send info is tested first, then Marquee, then the meter.
			if (_settings.isVeriFoneConnected()) {
				if (_settings.isVeriFoneSendInfo())
					s.setSelection(1);
				else if (_settings.isVeriFoneMarquee())
					if (_settings.isVeriFoneWiFi())
						s.setSelection(3);
					else
						s.setSelection(2);
				else if (_settings.isMeterConnected())
					if (_settings.isExternalPrinterSet())
						s.setSelection(5);
					else
						s.setSelection(4);
				else if (_settings.isVeriFoneInFront())
					s.setSelection(7);
				else 
					s.setSelection(6);
			} else
				s.setSelection(0);		
			
			tb = (ToggleButton)findViewById(R.id.tbVeriFoneBtConn);
			tb.setChecked(_settings.isVeriFoneBtClient());
			
			s = (Spinner)findViewById(R.id.spinnerOBD);
			// OBD positions are 0 none, 1 OBD and 2 Galsaren. If both flags are set, position 1
			// wins.
			if (_settings.isOBDConnected())
				s.setSelection(1);
			else if (_settings.isGalsarenOBD())
				s.setSelection(2);
			else
				s.setSelection(0);
			
			ToggleButton tb1 = (ToggleButton)findViewById(R.id.tbClarenPIM);
			tb1.setChecked(_settings.isClarenPIMConnected());
			
			tb1 = (ToggleButton)findViewById(R.id.tbIDTECH);
			tb1.setChecked(_settings.isIdtechConnected());
			
			tb1 = (ToggleButton)findViewById(R.id.tbViVOtech);
			tb1.setChecked(_settings.isViVOtechConnected());
			
			txt = (EditText)findViewById(R.id.txtSettingsViVOtechHubPort);
			// Hub ports are shown as numbers even when they are 0. saveSettings reads an empty
			// field back as 0.
			txt.setText(String.valueOf(_settings.getViVOtechHubPort()));
			
			txt = (EditText)findViewById(R.id.txtSettingsMeterHubPort);
			txt.setText(String.valueOf(_settings.getMeterHubPort()));
			
			s = (Spinner)findViewById(R.id.spinnerLogging);
			// The logging position comes from getValue(); saveSettings maps it back through
			// Logging.lookUp.
			s.setSelection(_settings.getLogging().getValue());
		} catch (Exception ex) {
			Common.logError(ex, "Settings.populateSettings");
		}
	}
	
	/**
	 * Update settings from the data entered in the form.
	 * @return true if settings are saved.
	 */
	private boolean saveSettings() {
		try {
			// Starting from a copy of _settings carries over values this form never edits, such as
			// the Bluetooth addresses and names.
			SettingInfo settings = new SettingInfo();
			
			//copy the settings that don't get set directly
			settings.copy(_settings);
			
			Spinner s = (Spinner)findViewById(R.id.spinnerProtocol);
			// The protocol position maps back to the two flags: 0 clears both, 1 sets UDP only, 2
			// sets UDP and MADS.
			int i = s.getSelectedItemPosition();
			
			if (i > 0) {
				settings.setUDPEnabled(true);
				
				if (i == 2)
					settings.setMADSEnabled(true);
				else
					settings.setMADSEnabled(false);				
			} else {
				settings.setUDPEnabled(false);
				settings.setMADSEnabled(false);
			}
			
			// Server and web service IPs are trimmed and required in every mode.
			EditText txt = (EditText)findViewById(R.id.txtSettingsServerIP);
			String temp = txt.getText().toString().trim();
			
			if (temp.length() == 0) {
				Toast.makeText(this, "Must specify a server IP.", Toast.LENGTH_LONG).show();
				return false;
			}			
			
			settings.setServerIP(temp);
			
			txt = (EditText)findViewById(R.id.txtSettingsWSIP);
			temp = txt.getText().toString().trim();
			
			if (temp.length() == 0) {
				Toast.makeText(this, "Must specify a web service IP.", Toast.LENGTH_LONG).show();
				return false;
			}			
			
			settings.setWSIP(temp);
			
			if (settings.isUDPEnabled()) {
				// In UDP mode the key and fleet rows are hidden, so their stored values are kept
				// instead of the form's.
				settings.setKey(_settings.getKey());
				settings.setFleetNbr(_settings.getFleetNbr());				
				
				txt = (EditText)findViewById(R.id.txtSettingsSendPort);				
				temp = txt.getText().toString();
				
				if (temp.length() == 0) {
					Toast.makeText(this, "Must specify a send port.", Toast.LENGTH_LONG).show();
					return false;
				}				
				
				settings.setSendPort(Integer.parseInt(temp));					

				txt = (EditText)findViewById(R.id.txtSettingsRecvPort);			
				temp = txt.getText().toString();
				
				if (temp.length() == 0) {
					Toast.makeText(this, "Must specify a receive port.", Toast.LENGTH_LONG).show();
					return false;
				}			
				
				settings.setReceivePort(Integer.parseInt(temp));
				
				txt = (EditText)findViewById(R.id.txtSettingsRFID);				
				temp = txt.getText().toString();
				
				if (temp.length() == 0) {
					Toast.makeText(this, "Must specify a RFID.", Toast.LENGTH_LONG).show();
					return false;
				}
				
				// MADS limits the RFID to four characters; for example "12345" is rejected and
				// "1234" passes.
				if (settings.isMADSEnabled() && (temp.length() > 4)) {
					Toast.makeText(this, "RFID must be 4 digits or less.", Toast.LENGTH_LONG).show();
					return false;
				}
				
				settings.setRFID(temp);
				
				txt = (EditText)findViewById(R.id.txtSettingsSendNbr);			
				temp = txt.getText().toString();
				
				// A blank send count defaults to 3. Any other value must be from 1 to 6, so 7 is
				// rejected.
				if (temp.length() == 0)
					settings.setSendCount(3);
				else {
					i = Integer.parseInt(temp);
					
					if ((i < 1) || (i > 6)) {
						Toast.makeText(this, "Please specify a send count between 1 and 6.", Toast.LENGTH_LONG).show();
						return false;
					}
					
					settings.setSendCount(i);
				}
				
				txt = (EditText)findViewById(R.id.txtSettingsSendWait);			
				temp = txt.getText().toString();
				
				// A blank resend wait defaults to 5000. Other values must be from 2000 to 10000,
				// so 1500 is rejected and 2000 passes.
				if (temp.length() == 0)
					settings.setResendWait(5000);
				else {
					i = Integer.parseInt(temp);
					
					if ((i < 2000) || (i > 10000)) {
						Toast.makeText(this, "Please specify a resend wait between 2000 and 10000 (2 and 10 seconds).", Toast.LENGTH_LONG).show();
						return false;
					}
					
					settings.setResendWait(i);
				}
			} else {
				// Outside UDP the port, RFID and retry rows are hidden, so their stored values
				// carry over unchanged.
				settings.setSendPort(_settings.getSendPort());
				settings.setReceivePort(_settings.getReceivePort());
				settings.setRFID(_settings.getRFID());
				settings.setSendCount(_settings.getSendCount());
				settings.setResendWait(_settings.getResendWait());
				
				txt = (EditText)findViewById(R.id.txtSettingsKey);
				temp = txt.getText().toString();
				
				if (temp.length() == 0) {
					Toast.makeText(this, "Must specify a key.", Toast.LENGTH_LONG).show();
					return false;
				}
				
				settings.setKey(temp);
				
				txt = (EditText)findViewById(R.id.txtSettingsFleet);
				temp = txt.getText().toString();
				
				// Empty text becomes 0 and is rejected like a typed 0.
				i = (temp.length() > 0) ? Integer.parseInt(temp) : 0;				
				
				if (i == 0) {
					Toast.makeText(this, "Please specify a fleet number.", Toast.LENGTH_LONG).show();
					return false;
				}
				
				settings.setFleetNbr(i);
			}
			
			txt = (EditText)findViewById(R.id.txtSettingsVehNbr);
			temp = txt.getText().toString();
			
			// Only an empty field is rejected here; the text is then parsed as it stands.
			if (temp.length() == 0) {
				Toast.makeText(this, "Please specify a vehicle number.", Toast.LENGTH_LONG).show();
				return false;
			}			
			
			settings.setVehicleNbr(Integer.parseInt(temp));
			
			txt = (EditText)findViewById(R.id.txtSettingsReceiptNbr);
			temp = txt.getText().toString();
			
			if (temp.length() == 0) {
				Toast.makeText(this, "Please specify a receipt number.", Toast.LENGTH_LONG).show();
				return false;
			}
			
			// The receipt number selects the site. A number Sites.lookUp does not know returns
			// null and blocks saving.
			Sites site = Sites.lookUp(Integer.parseInt(temp));
									
			if (site == null) {
				Toast.makeText(this, "Receipt number entered is not valid. Please specify a valid receipt number.", Toast.LENGTH_LONG).show();
				return false;
			}
			
			settings.setSite(site);
			
			txt = (EditText)findViewById(R.id.txtSettingsNOAUTHLimit);
			temp = txt.getText().toString();
			
			// A blank NOAUTH limit is stored as 0.0. Non-numeric text throws, ends in the catch,
			// and returns false.
			if (temp.length() > 0)
				settings.setNOAUTHLimit(Double.parseDouble(temp));
			else
				settings.setNOAUTHLimit(0.0);				
			
			s = (Spinner)findViewById(R.id.spinnerVirtualMeter);
			i = s.getSelectedItemPosition();
			
			// Virtual meter positions: 1 all trips, 2 system trips only, anything else neither.
			// Each case sets both flags, so they are never both on.
			switch (i) {
				case 1: //all trips
					settings.setVirtualMeter(true);
					settings.setVirtualMeterSytemOnly(false);
					break;
				case 2: //system trips only
					settings.setVirtualMeter(false);
					settings.setVirtualMeterSytemOnly(true);
					break;
				default: //not connected
					settings.setVirtualMeter(false);
					settings.setVirtualMeterSytemOnly(false);
					break;
			}
			
			s = (Spinner)findViewById(R.id.spinnerMeterConnected);
			i = s.getSelectedItemPosition();
			
			// Each position sets all four meter flags, so at most one sub-mode is on at a time.
			switch (i) {
				case 1: //connected
					settings.setMeterConnected(true);
					settings.setMeterConnectedExcept(false);
					settings.setMeterNoPrinter(false);
					settings.setPulsarMeter(false);
					break;
				case 2: //connected except
					settings.setMeterConnected(true);
					settings.setMeterConnectedExcept(true);
					settings.setMeterNoPrinter(false);
					settings.setPulsarMeter(false);
					break;
				case 3: //connect with no printer
					settings.setMeterConnected(true);
					settings.setMeterConnectedExcept(false);
					settings.setMeterNoPrinter(true);
					settings.setPulsarMeter(false);
					break;
				case 4: //use Pulsar
					settings.setMeterConnected(true);
					settings.setMeterConnectedExcept(false);
					settings.setMeterNoPrinter(false);
					settings.setPulsarMeter(true);
					break;
				default: //not connected
					settings.setMeterConnected(false);
					settings.setMeterConnectedExcept(false);
					settings.setMeterNoPrinter(false);
					settings.setPulsarMeter(false);
					break;
			}	
			
			// The all-trips virtual meter excludes a physical meter; system-trips-only is checked
			// further down instead.
			if (settings.isVirtualMeterSet() && settings.isMeterConnected()) {
				Toast.makeText(this, "The meter must be set to \"Not Connected\" when using the Virtual Meter \"All Trips\" setting.", Toast.LENGTH_LONG).show();
				return false;
			}
			
			s = (Spinner)findViewById(R.id.spinnerMeterPrinter);
			settings.setMeterPrinter(s.getSelectedItemPosition());
			
			ToggleButton tb = (ToggleButton)findViewById(R.id.tbUseUSB);
			settings.setUseUSB(tb.isChecked());
			
			// Any USB selection is rejected, so settings saved from here never have USB on.
			if (settings.isUseUSBSet()) {
				Toast.makeText(this, "USB not supported with this build.", Toast.LENGTH_LONG).show();
				return false;
			}
			
			tb = (ToggleButton)findViewById(R.id.tbMeterPing);
			settings.setEnableMeterPing(tb.isChecked());
			
			tb = (ToggleButton)findViewById(R.id.tbMeterZapping);
			settings.setZapperEnabled(tb.isChecked());
			
			tb = (ToggleButton)findViewById(R.id.tbBluetoothProx);
			settings.setBluetoothProxReq(tb.isChecked());
			
			tb = (ToggleButton)findViewById(R.id.tbCallEntry);
			settings.setCallEntryEnabled(tb.isChecked());
			
			tb = (ToggleButton)findViewById(R.id.tbMustSignIn);
			settings.setMustSignIn(tb.isChecked());
						
			tb = (ToggleButton)findViewById(R.id.tbAutoPrint);
			settings.setAutoPrint(tb.isChecked());
			
			tb = (ToggleButton)findViewById(R.id.tbAutoPrintPremium);
			settings.setAutoPrintPremium(tb.isChecked());
			
			tb = (ToggleButton)findViewById(R.id.tbAirportControl);
			settings.setAirportControl(tb.isChecked());
			
			tb = (ToggleButton)findViewById(R.id.tbBlockApps);
			settings.setBlockApps(tb.isChecked());
			
			tb = (ToggleButton)findViewById(R.id.tbAutoStart);
			settings.setAutoStart(tb.isChecked());
			
			tb = (ToggleButton)findViewById(R.id.tbBlockTyping);
			settings.setBlockTyping(tb.isChecked());
			
			tb = (ToggleButton)findViewById(R.id.tbExtraBtns);
			settings.setExtraButtons(tb.isChecked());
			
			tb = (ToggleButton)findViewById(R.id.tbSendOdometer);
			settings.setOdometerAtSignIn(tb.isChecked());
			
			s = (Spinner)findViewById(R.id.spinnerLocReporting);			
			// The spinner position becomes the enum through lookUp, the inverse of the getValue()
			// used when populating.
			settings.setLocationReporting(LocReporting.lookUp(s.getSelectedItemPosition()));
			
			s = (Spinner)findViewById(R.id.spinnerOBD);
			i = s.getSelectedItemPosition();
			
			// Each OBD position sets both flags, so at most one is on.
			switch (i) {
				case 1: //use OBD
					settings.setOBDConnected(true);
					settings.setGalsarenOBD(false);
					break;
				case 2: //use Galsaren OBD
					settings.setOBDConnected(false);
					settings.setGalsarenOBD(true);
					break;
				default: //not connected
					settings.setOBDConnected(false);
					settings.setGalsarenOBD(false);
					break;
			}
		
			s = (Spinner)findViewById(R.id.spinnerVeriFoneConn);
			// From here on, i holds the VeriFone position through all the checks below. The IDTECH,
			// ViVOtech and logging lines in between leave it untouched.
			i = s.getSelectedItemPosition();
			
			tb = (ToggleButton)findViewById(R.id.tbIDTECH);
			settings.setIdtechConnected(tb.isChecked());
			
			tb = (ToggleButton)findViewById(R.id.tbViVOtech);
			settings.setViVOtechConnected(tb.isChecked());
			
			txt = (EditText)findViewById(R.id.txtSettingsViVOtechHubPort);
			temp = txt.getText().toString();
			settings.setViVOtechHubPort((temp.length() > 0) ? Integer.parseInt(temp) : 0);
			
			txt = (EditText)findViewById(R.id.txtSettingsMeterHubPort);
			temp = txt.getText().toString();
			settings.setMeterHubPort((temp.length() > 0) ? Integer.parseInt(temp) : 0);
			
			s = (Spinner)findViewById(R.id.spinnerLogging);
			settings.setLogging(Logging.lookUp(s.getSelectedItemPosition()));
			
			if (settings.isUseUSBSet()) {
				if (i > 0) {
					Toast.makeText(this, "VeriFone is not currently supported with USB box.", Toast.LENGTH_LONG).show();
					return false;
				}
				
				if (settings.isViVOtechConnected()) {
					Toast.makeText(this, "ViVOtech is not currently supported with USB box.", Toast.LENGTH_LONG).show();
					return false;
				}
			} else {
				// Without USB, a Bluetooth address and name are required in three cases: VeriFone
				// is on at any position except 3 (Marquee over WiFi), the meter is connected, or
				// ViVOtech is on. Example: position 3 with no meter and no ViVOtech saves without
				// a Bluetooth device.
				if ((((i > 0) && (i != 3)) ||
					settings.isMeterConnected() ||
					settings.isViVOtechConnected()) &&
					(settings.getBluetoothAddress().length() == 0 ||
					 settings.getBluetoothName().length() == 0)) {
					Toast.makeText(this, "A Bluetooth device must be selected to connect to the device enabled.", Toast.LENGTH_LONG).show();
					return false;
				}
			}			

			if (i > 0) {
				// The Marquee-type positions 1 to 3 need a connected meter, the Galsaren OBD or
				// the all-trips virtual meter.
				if (((i == 1) || (i == 2) || (i == 3)) &&
					!(settings.isMeterConnected() || settings.isGalsarenOBD() || settings.isVirtualMeterSet())) {
					Toast.makeText(this, "Either the meter must be set to connected or the Virtual Meter enabled when using the Marquee VeriFone configuration.", Toast.LENGTH_LONG).show();
					return false;
				}
				
				// Positions 4 and 5 pair the VeriFone with the meter, so the meter must be
				// connected.
				if (((i == 4) || (i == 5)) &&
					!settings.isMeterConnected()) {
					Toast.makeText(this, "The meter must also be set to Connected when using this VeriFone configuration.", Toast.LENGTH_LONG).show();
					return false;
				}
				
				// Positions 6 and 7 run the VeriFone without the meter, so the meter must not be
				// connected.
				if (((i == 6) || (i == 7)) &&
					settings.isMeterConnected()) {
					Toast.makeText(this, "The meter must be set to Not Connected when using this VeriFone configuration.", Toast.LENGTH_LONG).show();
					return false;
				}
				
				// VeriFone and ViVOtech are mutually exclusive back seat devices.
				if (settings.isViVOtechConnected()) {
					Toast.makeText(this, "Can't connect to both VeriFone and ViVOtech. Can only connect to one back seat device.", Toast.LENGTH_LONG).show();
					return false;
				}
								
				// The VeriFone flags are derived from the position. Example: position 3 sets
				// Marquee and WiFi and clears send info, external printer and in-front. Position 2
				// with the all-trips virtual meter sets Marquee and the external printer.
				settings.setVeriFoneConnected(true);
				
				if (i == 1)
					settings.setVeriFoneSendInfo(true);
				else
					settings.setVeriFoneSendInfo(false);
								
				if (i == 2)
					settings.setVeriFoneMarquee(true);
				else
					settings.setVeriFoneMarquee(false);
				
				if (i == 3) {
					settings.setVeriFoneMarquee(true);
					settings.setVeriFoneWiFi(true);
				} else
					settings.setVeriFoneWiFi(false);
				
				if ((i == 5) || ((i == 2) && settings.isVirtualMeterSet()))
					settings.setExternalPrinter(true);
				else
					settings.setExternalPrinter(false);
				
				if (i == 7)
					settings.setVeriFoneInFront(true);
				else
					settings.setVeriFoneInFront(false);
			} else {
				// Position 0 clears every VeriFone flag, so none of the values copied from
				// _settings survive.
				settings.setVeriFoneConnected(false);
				settings.setVeriFoneInFront(false);
				settings.setExternalPrinter(false);
				settings.setVeriFoneSendInfo(false);
				settings.setVeriFoneMarquee(false);
				settings.setVeriFoneWiFi(false);
			}
							
			ToggleButton tb1 = (ToggleButton)findViewById(R.id.tbVeriFoneBtConn);
			settings.setVeriFoneBtClient(tb1.isChecked());
			
			// Bluetooth internal-device mode needs send info or Marquee, which only positions 1 to
			// 3 set. The toggle is rejected with position 4, and with position 0 too.
			if (settings.isVeriFoneBtClient() && !settings.isVeriFoneSendInfo() && !settings.isVeriFoneMarquee()) {
				Toast.makeText(this, "VeriFone Marquee must be set to use the Bluetooth Internal Device setting.", Toast.LENGTH_LONG).show();
				return false;
			}
			
			if (settings.isViVOtechConnected()) {
				// With ViVOtech on, its hub port must be non-zero, the meter hub port must be
				// non-zero when a meter is connected, and the two ports must differ. Example:
				// meter off, meter port 0 and ViVOtech port 2 passes; both ports set to 3 is
				// rejected even with the meter off.
				if ((settings.isMeterConnected() && (settings.getMeterHubPort() == 0)) ||
					settings.getViVOtechHubPort() == 0) {
					Toast.makeText(this, "When a ViVOtech unit is connected, hub port(s) must be set.", Toast.LENGTH_LONG).show();
					return false;
				}
				
				if (settings.getMeterHubPort() == settings.getViVOtechHubPort()) {
					Toast.makeText(this, "The meter and ViVOtech hub ports must be set to different values.", Toast.LENGTH_LONG).show();
					return false;
				}
			}
			
			tb1 = (ToggleButton)findViewById(R.id.tbClarenPIM);
			settings.setClarenPIMConnected(tb1.isChecked());
			// Runs after the VeriFone flags are derived above, so isVeriFoneConnected reflects
			// this form and not the copied values.
			if (settings.isClarenPIMConnected() && settings.isVeriFoneConnected()) {
				Toast.makeText(this, "Both Claren PIM and Verifone cannot be used at the same time.", Toast.LENGTH_LONG).show();
				return false;
			}

			// OBD modes need their own Bluetooth address, separate from the main address and name
			// checked earlier.
			if ((settings.isOBDConnected() || settings.isGalsarenOBD()) && (settings.getOBDBtAddress().length() == 0)) {
				Toast.makeText(this, "Select a Bluetooth device for the OBD meter connection.", Toast.LENGTH_LONG).show();
				return false;
			}
			
			// An OBD meter excludes both a physical meter and the all-trips virtual meter; each
			// case has its own message.
			if ((settings.isOBDConnected() || settings.isGalsarenOBD()) && settings.isMeterConnected()) {
				Toast.makeText(this, "The meter must be set to \"Not Connected\" when using an OBD meter.", Toast.LENGTH_LONG).show();
				return false;
			}
			
			if ((settings.isOBDConnected() || settings.isGalsarenOBD()) && settings.isVirtualMeterSet()) {
				Toast.makeText(this, "OBD setting must be set to \"Not Connected\" when using the Virtual Meter \"All Trips\" setting.", Toast.LENGTH_LONG).show();
				return false;
			}
			
			// "System Trips Only" needs a connected meter or Galsaren OBD alongside it.
			if (settings.isVirtualMeterSystemOnlySet() && !(settings.isMeterConnected() || settings.isGalsarenOBD())) {
				Toast.makeText(this, "One of the meter connected settings or Galsaren OBD must be used when using the Virtual Meter \"System Trips Only\" setting.", Toast.LENGTH_LONG).show();
				return false;
			}
			
			// Reached only after every check passes, so a rejected form leaves _settings
			// untouched. The values are copied into the existing object; the reference is not
			// replaced.
			_settings.copy(settings);
			
			return true;
		} catch (Exception ex) {
			Common.logError(ex, "Settings.saveSettings");
		}
		
		// Any exception from parsing or a widget lookup lands here and reports failure without a
		// toast.
		return false;
	}
	
	/**
	 * Called only when the protocol position changes. It overwrites whatever the user typed: a
	 * named web service host for plain mode, and a fixed numeric address for either UDP mode.
	 */
	private void setWSIP() {
		EditText txt = (EditText)findViewById(R.id.txtSettingsWSIP);
		
		if (_protocol == 0)
			txt.setText("ws.service-host.example");
		else
			txt.setText("192.168.198.23");
	}
	
	/**
	 * Shows the rows each saveSettings branch reads and hides the rest. UDP modes use the ports,
	 * RFID, send count and resend wait; plain mode uses the key and fleet.
	 */
	private void showUDPSettings(boolean bShow) {
		try {			
			if (bShow) {			
				findViewById(R.id.settingsRowSendPort).setVisibility(View.VISIBLE);
				findViewById(R.id.settingsRowRecvPort).setVisibility(View.VISIBLE);
				findViewById(R.id.settingsRowRFID).setVisibility(View.VISIBLE);
				findViewById(R.id.settingsRowKey).setVisibility(View.GONE);
				findViewById(R.id.settingsRowFleet).setVisibility(View.GONE);
				findViewById(R.id.settingsRowSendNbr).setVisibility(View.VISIBLE);
				findViewById(R.id.settingsRowSendWait).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.settingsRowSendPort).setVisibility(View.GONE);
				findViewById(R.id.settingsRowRecvPort).setVisibility(View.GONE);
				findViewById(R.id.settingsRowRFID).setVisibility(View.GONE);
				findViewById(R.id.settingsRowKey).setVisibility(View.VISIBLE);
				findViewById(R.id.settingsRowFleet).setVisibility(View.VISIBLE);
				findViewById(R.id.settingsRowSendNbr).setVisibility(View.GONE);
				findViewById(R.id.settingsRowSendWait).setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			Common.logError(ex, "Settings.showVPNSettings");
		}
	}
	
	/**
	 * Shows the zapper settings screen. Used for the settings button and when the zapper button is first toggled on.
	 */
	private void showZapperSettings() {
		// REQUEST_CODE_ZAPPER lets onActivityResult turn the toggle back off if this screen is
		// cancelled while no accuracy is stored.
		Intent intent = new Intent(this, ZapperSettings.class);
		startActivityForResult(intent, REQUEST_CODE_ZAPPER);
	}
	
	/**
	 * Checks the Square token for the device, using the fields captured by checkSquareAuthToken.
	 * It shows a progress dialog, calls the web service off the UI thread, then authorizes, asks
	 * for permission, or reports an error.
	 */
	private class WebServiceTask extends AsyncTask<Void, Void, WsResp> {
		/**
		 * %s receives the URL-encoded JSON request.
		 */
		private static final String URL_CHECK_TOKEN = "Square_CheckOAuthToken?data=%s";
		private DlgProgress _dlg;
		
		@Override
		protected void onPreExecute() {
			_dlg = DlgProgress.getInstance(DLG_ID_PROGRESS);
			_dlg.setMessage("Checking authorization token...");
			// Not cancelable, so the dialog stays up until closeProgress dismisses it.
			_dlg.setCancelable(false);
			_dlg.show(getFragmentManager(), "dlg_progress");
		}
		
		@Override
		protected WsResp doInBackground(Void... params) {
			WsResp resp = null;
			
			try {				
				// A request in UDP mode looks like {"FleetNbr":0,"RFID":"A1","VehicleNbr":12}
				// before encoding; plain mode sends the fleet number and an empty RFID.
				JSONObject obj = new JSONObject();
				obj.put("FleetNbr", _fleetNbr);
				obj.put("RFID", _rfid);
				obj.put("VehicleNbr", _vehNbr);
				
				String url = String.format(URL_CHECK_TOKEN, URLEncoder.encode(obj.toString(), "UTF-8"));
				// The base URL built from the web service IP goes in front of the relative path.
				url = WSHelper.getBaseUrl(_wsIP) + url;
				
				resp = WsUtils.sendOkHttpSync(url);
			} catch (Exception ex) {
				// On any exception resp stays null, and onPostExecute reports that as a failure to
				// connect.
				Common.logError(ex, "Settings.WebServiceTask.doInBackground");
			}
						
			return resp;
		}

		@Override
		protected void onPostExecute(final WsResp resp) {
			String errMsg = null;
			
			try {
				if (resp != null) {					
					// Success on the outer response means the call went through. The parsed body
					// has its own Success, RequestToken and message fields.
					if (resp.Success) {						
						GetDeviceCodeResp dcResp = GetDeviceCodeResp.parseResp(resp.RespData);
						
						if (dcResp.Success) {
							// The progress dialog stays up until ReaderSDKUtil calls back; the
							// callback then closes it and shows the result.
							ReaderSDKUtil.getInstance().doAuthorizeCode(dcResp.DeviceCode, new CallbackFunction<String>() {
								@Override
								public void callback(String error) {
									WebServiceTask.this.closeProgress();
									
									if (error == null)
										showOkDlg("Check Authorization", "Square Reader is authorized.");
									else
										showOkDlg("Check Authorization", "Failed to authorize Square Reader: " + error);
								}
							});
						} else {
							// The server wants permission granted first. The site fleet is kept
							// for the permissions URL and the browser prompt is shown; return
							// skips the error path below.
							if (dcResp.RequestToken) {
								_siteFleet = dcResp.SiteFleet;
								closeProgress();
								showGetSquarePermissionDlg();
								return;
							} else
								errMsg = dcResp.ErrorMessage;
						}
					} else
						errMsg = "An error occurred on the server.  Please try again later.";					
				} else
					errMsg = "Failed to connect to server. Please check that you entered the correct Web Service IP and try again.";
				
				// Paths that set errMsg close the progress dialog before showing the message.
				if (errMsg != null) {
					closeProgress();
					showOkDlg("Check Authorization", errMsg);
				}
			} catch(Exception ex) {
				Common.logError(ex, "Settings.WebServiceTask.onPostExecute");
				// On an exception only the progress dialog is closed; no message is shown.
				closeProgress();
			}
		}
		
		/**
		 * The reference is cleared after dismissing, so a second call does nothing.
		 */
		private void closeProgress() {
			if (_dlg != null) {
				_dlg.dismiss();
				_dlg = null;
			}
		}
	}
}
