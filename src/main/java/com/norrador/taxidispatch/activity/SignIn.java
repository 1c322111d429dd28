/*
 * Runs the driver sign-in screen. It collects driver ID, PIN and an optional odometer reading,
 * checks GPS, settings and meter state, then sends a pipe-delimited sign-in message over UDP. The
 * reply arrives in handleMessage: success parses the reply and opens Main for a result, while an
 * "already signed in" failure sends a sign-out and messageACKed signs in again once that sign-out
 * is acknowledged. A PIN dialog downloads vehicle settings through AppSyncManager, whose callbacks
 * then prompt for missing Bluetooth devices. Static fields shared across instances keep only one
 * instance alive and pass Main's outcome into onResume.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.appsync.SettingsTable;
import com.norrador.taxidispatch.dialog.DlgAgreeAddStop;
import com.norrador.taxidispatch.dialog.DlgCovidAgreement;
import com.norrador.taxidispatch.dialog.DlgCustomRounded;
import com.norrador.taxidispatch.dialog.DlgEndOfTrip;
import com.norrador.taxidispatch.dialog.DlgEnterCode;
import com.norrador.taxidispatch.dialog.DlgEnterText;
import com.norrador.taxidispatch.dialog.DlgOkCancel;
import com.norrador.taxidispatch.dialog.DlgProgress;
import com.norrador.taxidispatch.dialog.DlgSquareEnterCard;
import com.norrador.taxidispatch.dialog.OnInputDialogDoneListener;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.info.AirplaneMode;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.FirebaseVehObj;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.uber.DriverLocationUpdate;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.HereConsts;
import com.norrador.taxidispatch.util.HereDistMatrix;
import com.norrador.taxidispatch.util.HereGeocoder;
import com.norrador.taxidispatch.util.HerePlacesAPI;
import com.norrador.taxidispatch.util.HereRouteAPI;
import com.norrador.taxidispatch.util.MeterRateManager;
import com.norrador.taxidispatch.util.MoneyAmt;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.NetworkStateListener;
import com.norrador.taxidispatch.util.Parser;
import com.norrador.taxidispatch.util.WSHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as its own click listener, input-dialog listener and settings-download callback, so those
 * events all come back to methods of this activity.
 */
public class SignIn extends BaseActivity implements View.OnClickListener,
		OnInputDialogDoneListener, AppSyncManager.MyAppSyncCallback_Settings {
	/**
	 * Becomes true the first time onCreate reaches settings loading and gates the one-time
	 * saveToFile/updatePosition there; exitApp resets it so the next launch repeats that work.
	 */
	public static boolean VISIBLE = false;
	/**
	 * Read and then reset to 0 by onResume: 1 clears the PIN field, 2 finishes the app, and any
	 * other value lets a pending Bluetooth check run.
	 */
	protected static int MAIN_FINISHED_RESULT = 0;
	/**
	 * Counts live instances: each onCreate increments it and each onDestroy decrements it, so a
	 * second concurrent instance sees a value above 1 and finishes at once.
	 */
	private static final AtomicInteger _launchCount = new AtomicInteger(0);

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_SETTINGS = 1;
	private static final int REQUEST_CODE_MAIN = 2;
	private static final int REQUEST_SPEECH_REC = 3;
	private static final int REQUEST_HERE_PLACE_PICKER = 5;
	private static final int REQUEST_SELECT_BLUETOOTH = 6;
	private static final int REQUEST_SELECT_BLUETOOTH_OBD = 7;
	/**
	 * Substrings looked for in a lowercased failed sign-in reply to choose between retrying and
	 * showing instructions.
	 */
	private static final String TOKEN_ALREADY_SIGNED_IN = "already";
	private static final String TOKEN_ANOTHER_DRIVER_SIGNED_IN = "another driver signed in";
	private static final String TOKEN_DRIVER_IN_OTHER_CAR = "driver in other car";

	/**
	 * Ids 1 to 8 are legacy dialogs built in onCreateDialog; ids 9 to 14 tag fragment dialogs
	 * whose results come back through onDialogAction or onInputDialogDone.
	 */
	private static final int DIALOG_PASSWORD = 1;
	private static final int DIALOG_OK = 2;
	private static final int DIALOG_PROGRESS = 3;
	private static final int DIALOG_EXIT = 4;
	private static final int DIALOG_LEGAL_JARGON = 5;
	private static final int DIALOG_CONNECTING_TO_METER = 6;
	private static final int DIALOG_NO_METER = 7;
	private static final int DIALOG_NO_METER_SD = 8;
	private static final int DLG_ID_ENTER_PIN = 9;
	private static final int DLG_ID_PROGRESS = 10;
	private static final int DLG_ID_CONFIRM_GET_BT_ADDR = 11;
	private static final int DLG_ID_CONFIRM_GET_BT_ADDR_OBD = 12;
	private static final int DLG_ID_COVID_19 = 13;
	private static final int DLG_TEST_ADD_STOP = 14;

	private LinearLayout _parentLayout;
	protected Button _btnSettings;
	protected EditText _txtDriverID;
	protected EditText _txtDriverPin;
	protected EditText _txtOdometer;
	protected EditText _txtPwSettings;
	protected EditText _txtPwExit;
	/**
	 * Text for DIALOG_OK, set just before showDialog; onPrepareDialog reapplies both because the
	 * framework reuses a dialog once it has been created.
	 */
	private String _okDlgMsg;
	private String _okDlgTitle;
	protected TextView _txtFakeDriverID;
	protected TextView _txtFakeDriverPin;
	protected TextView _txtFakeOdometer;
	private LinearLayout _layoutSignin;
	private LinearLayout _layoutSplash;
	private TextView _txtMenu;
	private DlgProgress _dlgProgress;
	/**
	 * Set when a Bluetooth picker returns OK and consumed once by the next onResume, which then
	 * re-checks addresses and may start the serial service.
	 */
	private boolean _bCheckBluetooth;
	/**
	 * True while the meter-connecting dialog waits; onStatusUpdate and the 30-second timeout each
	 * check and clear it, so only the first of them continues.
	 */
	private boolean _bShowingConnectingDlg;
	/**
	 * Set only by exitApp; onDestroy then asks the application to shut down.
	 */
	private boolean _bShutdownOnExit;
	/**
	 * Time of the first tap in the current settings-button tap sequence; _clickCount counts taps
	 * in that sequence.
	 */
	private long _lastClick;
	private int _clickCount;
	private int _testCount;
	/**
	 * Set when the server says the driver is already signed in; once the resulting sign-out is
	 * acknowledged, messageACKed clears it and signs in again.
	 */
	private boolean _bDoSignIn;
	private boolean _bLandscape;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets up the form, decides whether this launch should show anything at all, and triggers
		// automatic sign-in for TaxiPass.
		super.onCreate(savedInstanceState);

		// Prevent multiple instances
		if (_launchCount.incrementAndGet() > 1) {
			Common.logMessage("Instance of SignIn already exists, exiting...");
			finish();
			return;
		}

		_bShutdownOnExit = false;

		try {
			Intent intent = getIntent();
			// Launches from the app service or carrying an external payment are handled without
			// showing the form.
			if (ignoreStart(intent)) {
				// Ignore this start call...
				finish();
				return;
			}
			boolean bBootUp = intent.getBooleanExtra(
					"com.norrador.taxidispatch.onbootup", false);

			_model = AppModel.getInstance();
			// The model must be initialized before its settings are read just below.
			checkModelInitialized(false);
			// On boot-up, if auto start not enabled, don't start the app
			if (bBootUp && !_model.getSettings().isAutoStartEnabled()) {
				_model.clearInitialized();
				finish();
				return;
			}

			// Copies the model's airplane-mode state into the shared AirplaneMode singleton.
			AirplaneMode.getInstance().IsOn = _model.isAirplaneModeOn();

			// The assignment inside the condition stores the landscape flag that toggleLogView
			// later uses to relabel the menu text.
			if (_bLandscape = _model.getSettings().isLandscapeMode()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				setContentView(R.layout.signin_land);

				// For landscape layout, force title layout params
				setTitleLayoutParams();
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				setContentView(R.layout.signin);
			}

			_parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
			_layoutSignin = (LinearLayout) findViewById(R.id.layoutSignin);
			_layoutSplash = (LinearLayout) findViewById(R.id.layoutSigninSplash);
			// _logView is the inherited log view that the menu text and options menu show or hide.
			_logView = (TextView) findViewById(R.id.txtLog);
			TextView txt;
			txt = (TextView) findViewById(R.id.txtTitle);
			txt.setText(R.string.title_signin);
			// Tapping the title routes through onClick to onBackPressed.
			txt.setOnClickListener(this);
			setFeedbackText("");
			_bDoSignIn = false;
			_bCheckBluetooth = false;

			_txtDriverID = (EditText) findViewById(R.id.txtSigninDriverID);
			_txtDriverPin = (EditText) findViewById(R.id.txtSigninDriverPin);
			_txtOdometer = (EditText) findViewById(R.id.txtSigninOdometer);
			_txtDriverID.setText("");
			_txtDriverPin.setText("");
			_txtOdometer.setText("");
			// The PIN takes digits only and is masked as it is typed.
			_txtDriverPin.setInputType(InputType.TYPE_CLASS_NUMBER);
			_txtDriverPin.setTransformationMethod(PasswordTransformationMethod
					.getInstance());

			_txtMenu = (TextView) findViewById(R.id.txtTitleMenu);
			_txtMenu.setVisibility(View.VISIBLE);
			// Landscape shows a show/hide label that toggleLogView switches; portrait keeps a
			// fixed log label.
			if (_bLandscape)
				_txtMenu.setText(R.string.menu_show_log);
			else
				_txtMenu.setText(R.string.txt_log);
			findViewById(R.id.txtTitleGPS).setOnClickListener(this);
			findViewById(R.id.txtTitleStatus).setOnClickListener(this);
			findViewById(R.id.txtTitleOBD).setOnClickListener(this);
			findViewById(R.id.txtTitleMsgCount).setOnClickListener(this);
			_txtMenu.setOnClickListener(this);

			_txtFakeDriverID = (TextView) findViewById(R.id.txtSigninFakeDriverID);
			_txtFakeDriverPin = (TextView) findViewById(R.id.txtSigninFakeDriverPin);
			_txtFakeOdometer = (TextView) findViewById(R.id.txtSigninFakeOdometer);
			_txtFakeDriverID.setOnClickListener(this);
			_txtFakeDriverPin.setOnClickListener(this);
			_txtFakeOdometer.setOnClickListener(this);

			Button btnSignIn = (Button) findViewById(R.id.btnSignIn);
			btnSignIn.setOnClickListener(this);

			_btnSettings = (Button) findViewById(R.id.btnSettings);
			_btnSettings.setOnClickListener(this);
			// A long press opens the settings form behind its password.
			_btnSettings.setOnLongClickListener(v -> {
				// Opens the settings-password dialog; a correct password opens the Settings
				// activity for a result.
				showDialog(DIALOG_PASSWORD);
				return true;
			});
			// In portrait the button is blended into the background with no text, so it still
			// takes taps (three quick taps open the PIN dialog) and long presses while not looking
			// like a button.
			if (!_bLandscape) {
				_btnSettings.setBackgroundColor(getResources().getColor(
						R.color.background));
				_btnSettings.setText("");
			}

			_model.loadSettings(intent);
			// Only the first instance to become visible in an app run saves the model and
			// refreshes position; exitApp clears the flag again.
			if (!VISIBLE) {
				VISIBLE = true;
				_model.saveToFile();
				_model.updatePosition(false);
			}

			// TaxiPass hides the form behind a splash and presses Sign In with the stored
			// credentials, which leads to the PIN dialog or the legal dialog just as a real tap
			// would.
			if (_model.isTaxiPass()) {
				// If app is TaxiPass, hide the settings button and prefill the
				// driver ID and PIN
				txt.setVisibility(View.GONE);
				_btnSettings.setVisibility(View.GONE);
				_txtDriverID.setText(_model.getDriverID());
				_txtDriverPin.setText(_model.getDriverPin());
				_layoutSignin.setVisibility(View.GONE);
				_layoutSplash.setVisibility(View.VISIBLE);
				onClick(btnSignIn);
			}
			findViewById(R.id.txtTitleEmergency).setVisibility(View.GONE);

			_okDlgMsg = "Message";
			_okDlgTitle = "Title";
			_bShowingConnectingDlg = false;
			_testCount = 0;

			// If Google Play services are missing or outdated, the library's own resolution dialog
			// is shown with request code 100; otherwise nothing happens.
			int status = GoogleApiAvailability.getInstance()
					.isGooglePlayServicesAvailable(this);
			if (status != ConnectionResult.SUCCESS) {
				Dialog dlg = GoogleApiAvailability.getInstance()
						.getErrorDialog(this, status, 100);
				dlg.show();
			}

		} catch (Exception e) {
			// Any setup failure is only logged, so the activity can stay open with a partly set-up
			// form.
			Common.logError(e, "SignIn.onCreate");
		}
	}

	@Override
	protected void onDestroy() {
		// Decremented before anything else so instances that finished early in onCreate also
		// release their count.
		_launchCount.getAndDecrement();
		super.onDestroy();
		try {
			// Shutdown happens only after exitApp ran; a plain destroy leaves the application
			// running.
			if (_bShutdownOnExit) {
				((DispatchApplication) getApplicationContext())
						.doShutdown(true);
			}
		} catch (Exception e) {
			Common.logError(e, "SignIn.onDestroy");
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate so a driver who is already signed in (per persisted status) goes
		// straight to Main.
		checkIfSignedIn();
	}

	@Override
	public void onBackPressed() {
		// With app blocking enabled, leaving requires the exit password; otherwise back exits the
		// app and finishes.
		if (_model.getSettings().isBlockAppsEnabled())
			showDialog(DIALOG_EXIT);
		else {
			super.onBackPressed();
			exitApp();
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.signin, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case R.id.menu_hide_log:
				_logView.setVisibility(View.GONE);
				return true;

			case R.id.menu_show_log:
				_logView.setVisibility(View.VISIBLE);
				return true;
			}
		} catch (Exception e) {
			Common.logError(e, "SignIn.onOptionsSelected");
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown; the log is toggled through the
		// title menu text instead.
		return false;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Releases the wake lock that sendSignIn acquires, in case a reply never arrived.
			_model.releaseWakeLock();
		} catch (Exception e) {
			Common.logError(e, "SignIn.onPause");
		}
	}

	@Override
	public void onResume() {
		try {
			// Clear any auto sign out flags
			AppModel.setAutoSignOut(false, getApplicationContext());
			super.onResume();
			// Re-evaluated each resume because the odometer-at-sign-in setting can change in the
			// Settings activity.
			showOdometerField();
			if (_logView != null && _logView.getVisibility() == View.VISIBLE)
				updateLog();
		} catch (Exception e) {
			Common.logError(e, "SignIn.onResume");
		}
		// Acts on the outcome left in the shared static; the Bluetooth check only runs when
		// neither 1 nor 2 was set.
		if (MAIN_FINISHED_RESULT == 1)
			clearTextFields();
		else if (MAIN_FINISHED_RESULT == 2)
			doFinish();
		else {
			if (_bCheckBluetooth) {
				_bCheckBluetooth = false;
				// checkBluetoothReady returns false and shows a picker prompt while a required
				// address is blank, so the serial service starts only once all needed addresses
				// exist.
				if (checkBluetoothReady())
					_model.startSerialService();
			}
		}
		// Reset so one result is acted on only once.
		MAIN_FINISHED_RESULT = 0;
	}

	@Override
	public void onClick(View v) {
		try {
			// The keyboard is hidden on every click before the action runs.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(_parentLayout.getWindowToken(), 0);
			switch (v.getId()) {
			case R.id.txtTitle:
				onBackPressed();
				break;
			case R.id.txtSigninFakeDriverID:
			case R.id.txtSigninFakeDriverPin:
				Toast.makeText(this, R.string.msg_no_typing, Toast.LENGTH_LONG)
						.show();
				break;
			// A short click only counts taps; three quick taps open the settings PIN dialog.
			case R.id.btnSettings:
				doSettingsClick();
				break;
			case R.id.txtTitleMenu:
				toggleLogView();
				break;
			case R.id.txtTitleGPS: {
				Intent intent = new Intent(this, GPSInfo.class);
				startActivity(intent);
			}
				break;
			case R.id.txtTitleMsgCount: {
				Intent intent = new Intent(this, MsgTabs.class);
				startActivity(intent);
			}
				break;
			case R.id.txtTitleStatus:
			case R.id.txtTitleOBD: {
				Intent intent = new Intent(this, AppStatus.class);
				startActivity(intent);
			}
				break;
			case R.id.btnTest:
				testEnterCode();
				break;

			case R.id.btnTest2:
				// Opens Main and marks the model signed in without any server exchange.
				Intent intent = new Intent(this, Main.class);
				startActivityForResult(intent, REQUEST_CODE_MAIN);
				_model.testSetSignedIn();
				break;

			case R.id.btnSignIn:
				// With no vehicle settings downloaded yet, the PIN dialog comes first; otherwise
				// the legal-terms dialog, whose Accept runs doSignIn.
				if (AppSyncManager.getInstance()
						.getAWSVehSettingsStatus() == AppSyncManager.AWSVehSettingsStatus.MISSING) {
					showEnterPinDlg();
				} else {
					showDialog(DIALOG_LEGAL_JARGON);
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			Common.logError(e, "SignIn.onClick");
		}
	}

	@Override
	public void onDialogAction(int id, int action, int option) {
		switch (id) {
		case DLG_ID_CONFIRM_GET_BT_ADDR:
			// Action 0 is taken as the confirm button; anything else leaves the device unselected.
			if (action == 0) {
				Intent intent = new Intent(this, SelectBluetooth.class);
				startActivityForResult(intent, REQUEST_SELECT_BLUETOOTH);
			}
			break;

		case DLG_ID_CONFIRM_GET_BT_ADDR_OBD:
			if (action == 0) {
				Intent intent = new Intent(this, SelectBluetooth.class);
				// This extra makes the picker store the chosen device as the OBD device instead of
				// the meter device.
				intent.putExtra("com.norrador.taxidispatch.select_obd", true);
				startActivityForResult(intent, REQUEST_SELECT_BLUETOOTH_OBD);
			}
			break;

		case DLG_ID_COVID_19:
			// Accepting the agreement continues with the normal sign-in checks.
			if (action == 0)
				doSignIn();
			break;

		case DLG_TEST_ADD_STOP:
			Common.logMessage(
					"Dlg action: " + action + ", option: " + option, true);
			break;

		default:
			super.onDialogAction(id, action, option);
			break;
		}
	}

	@Override
	public void onInputDialogDone(int id, String txt) {
		if (id == DLG_ID_ENTER_PIN) {
			String pin = txt.trim();
			// A blank or whitespace-only PIN does nothing; otherwise a non-cancelable progress
			// dialog stays up until appSync_settings or appSync_onFailure dismisses it.
			if (pin.length() > 0) {
				_dlgProgress = DlgProgress.getInstance(DLG_ID_PROGRESS);
				_dlgProgress.setMessage("Downloading vehicle settings...");
				_dlgProgress.setCancelable(false);
				_dlgProgress.show(getFragmentManager(), "dlg_progress");

				// When AWS download is complete appSync_settings is called
				AppSyncManager.getInstance().getSettings(this, pin);
			}
		} else if (id == 1234) {
			// Id 1234 is the one testSetFlatRate uses; the entered value is only logged.
			Common.logMessage("Entered card number: " + txt, true);
		}
	}

	@Override
	public void onInputDialogCancel(int id) {
	}

	@Override
	public void appSync_onFailure(final String msg) {
		// Callbacks may come from a background thread, so the dialog work is posted to the UI
		// thread.
		runOnUiThread(() -> {
            _dlgProgress.dismiss();
            _okDlgMsg = msg;
            _okDlgTitle = "Download Setting";
            showDialog(DIALOG_OK);
        });
	}

	@Override
	public void appSync_settings(final SettingsTable settings,
			boolean isQueryCallback) {
		runOnUiThread(() -> {
            try {
                // Dismisses the progress dialog shown in onInputDialogDone, which must have been
                // created before the download was started.
                _dlgProgress.dismiss();
                // A non-null errorCode means the download reached the server but was rejected; its
                // error text is shown in DIALOG_OK.
                if (settings.errorCode != null) {
                    _okDlgMsg = settings.error;
                    _okDlgTitle = "Download Setting";
                    showDialog(DIALOG_OK);
                } else {
                    // Applies the downloaded settings and starts subscriptions, then prompts for
                    // any Bluetooth device the new settings need.
                    _model.updateSettingsWithAWS(settings);
                    AppSyncManager.getInstance().doSubscriptions();
                    checkBluetoothReady();
                }
            } catch (Exception e) {
                Common.logError(e, "SignIn.appSync_onGetSettings");
            }
        });
	}

	@Override
	public void handleMessage(UDPMsg msg) {
		try {
			// Any incoming message clears the feedback line, including the "Preparing for Sign
			// In..." text set by doSignIn.
			setFeedbackText("");

			UDPMsgData udpMsgData = msg.getMsgData();
			if (udpMsgData != null) {
				String body = udpMsgData.getMessage();
				switch (udpMsgData.getFunction()) {
				case I_DRIVER_MSG:
				case I_MESSAGE:
					// Message arrivals only refresh the title's counters.
					updateTitle();
					break;

				case I_SIGN_IN:
					// A sign-in reply ends the wait started by sendSignIn, so its wake lock is
					// released whatever the outcome.
					_model.releaseWakeLock();
					// A reply containing "**" is a failed sign-in; anything else is treated as
					// success.
					if (body.contains("**")) {
						// If sign in fails...
						int nTokenIndex = -1;
						// Already signed in: sign out first and let messageACKed send the sign-in
						// again when the sign-out is acknowledged.
						if ((nTokenIndex = body.toLowerCase().indexOf(
								TOKEN_ALREADY_SIGNED_IN)) != -1) {
							_bDoSignIn = true;
							UDPMsgData msgdata = new UDPMsgData(
									UDPMsg.MsgFunction.O_SIGN_OUT);
							UDPManager.getInstance()
									.sendMsg(new UDPMsg(msgdata, false));
						} else {
							// For the two known failures, instructions are added to the reply.
							// Example: "** Driver in other car 12" finds the token at index 3,
							// splits after it at 22, and gives "** Driver in other car.  Call
							// dispatch and tell them to sign you out of 12".
							if ((nTokenIndex = body
									.toLowerCase()
									.indexOf(TOKEN_ANOTHER_DRIVER_SIGNED_IN)) != -1)
								body += ".  Call Dispatch and tell them that another driver is signed into your cab (cab #"
										+ _model.getSettings().getVehicleNbr()
										+ ") and ask them to sign that driver out.";
							else if ((nTokenIndex = body.toLowerCase().indexOf(
									TOKEN_DRIVER_IN_OTHER_CAR)) != -1)
								body = body.substring(0,
										nTokenIndex
												+ TOKEN_DRIVER_IN_OTHER_CAR
														.length())
										+ ".  Call dispatch and tell them to sign you out of"
										+ body.substring(nTokenIndex
												+ TOKEN_DRIVER_IN_OTHER_CAR
														.length());

							// If TaxiPass...
							if (nTokenIndex != -1 && _model.isTaxiPass()) {
								// nTokenIndex is -1 here unless one of the two known failures
								// matched, so the TaxiPass splash is changed only for those.
								runOnUiThread(new Runnable() {
									public void run() {
										try {
											TextView txt = (TextView) findViewById(R.id.txtSigninSplash1);
											txt.setText("Call Dispatch");
											txt = (TextView) findViewById(R.id.txtSigninSplash2);
											txt.setText("And Press Back Button Above");
										} catch (Exception e) {
											Common.logError(e,
													"SignIn.handleMessage.run2");
										}
									}
								});
							}
							// The failure text, with any added instructions, is stored as a
							// message and the message tabs are opened to show it.
							_model.addMessage(body);
							Intent intent = new Intent(this, MsgTabs.class);
							startActivity(intent);
						}
					} else {
						// The success body is parsed into the model before Main starts, so Main
						// sees the signed-in state.
						_model.parseSignIn(body);
						Intent intent = new Intent(this, Main.class);
						startActivityForResult(intent, REQUEST_CODE_MAIN);
					}
					break;

				default:
					break;
				}
			}
		} catch (Exception e) {
			Common.logError(e, "SignIn.handleMessage");
		}
	}

	@Override
	public void messageACKed(boolean bACKed, UDPMsg.MsgFunction function) {
		try {
			if (bACKed) {
				// A sign-out ACK either ends a TaxiPass session or completes the
				// sign-out-then-retry path started in handleMessage.
				if (function == UDPMsg.MsgFunction.O_SIGN_OUT) {
					// TaxiPass finishes here, removing DIALOG_PROGRESS, instead of signing in
					// again.
					if (_model.isTaxiPass()) {
						runOnUiThread(new Runnable() {
							public void run() {
								removeDialog(DIALOG_PROGRESS);
								doFinish();
							}
						});
					} else if (_bDoSignIn) {
						// Cleared before retrying so a later sign-out ACK does not trigger another
						// sign-in.
						_bDoSignIn = false;
						doSignIn();
					}
				}
			} else {
				// A sign-in that was never acknowledged ends the wait: release the wake lock and,
				// for TaxiPass, bring the form back.
				if (function == UDPMsg.MsgFunction.O_SIGN_IN) {
					_model.releaseWakeLock();
					if (_model.isTaxiPass()) {
						runOnUiThread(new Runnable() {
							public void run() {
								_layoutSignin.setVisibility(View.VISIBLE);
								_layoutSplash.setVisibility(View.GONE);
							}
						});
					}
					// With no data connection and airplane mode off, the driver enters Main
					// through a local fakeSignIn using the typed driver ID.
					if (!NetworkStateListener.checkDataConnected()
							&& !_model.isAirplaneModeOn()) {
						Intent intent = new Intent(this, Main.class);
						startActivityForResult(intent, REQUEST_CODE_MAIN);
						_model.fakeSignIn(_txtDriverID.getText().toString());
					}
				}
			}
		} catch (Exception e) {
			Common.logError(e, "SignIn.handleMessage");
		}
	}

	@Override
	public void onStateChange(AppModel.StateChange stateChange) {
		switch (stateChange) {
		case FARE_UPDATE:
			// The meter branch of doSignIn only queries meter statistics; the sign-in is sent here
			// when a FARE_UPDATE arrives, so the message carries those statistics.
			sendSignIn();
			break;

		case APPSYNC_SETTINGS:
			// Prompt for PIN for first time...
			if (AppSyncManager.getInstance()
					.getAWSVehSettingsStatus() == AppSyncManager.AWSVehSettingsStatus.MISSING) {
				// Prompts for a settings PIN when a settings update still reports no vehicle
				// settings.
				showEnterPinDlg();
			}
			break;

		case PIM_STATE:
			updateTitle();
			break;

		default:
			break;
		}
	}

	@Override
	public void onStatusUpdate() {
		super.onStatusUpdate();

		// If waiting...
		if (_bShowingConnectingDlg) {
			// Any one of meter, VeriFone or PIM being connected is enough to end the wait.
			GlobalVariables.SerialConnStatus status = GlobalVariables
					.getSerialConnStatus(getApplicationContext());
			// and any device is connected...
			if (status.IsMeterConnected || status.IsVeriFoneConnected
					|| status.IsClarenPimConnected) {
				// Then stop waiting
				_bShowingConnectingDlg = false;
				// Clearing the flag first stops the pending 30-second timeout from repeating
				// checkIfSignedIn.
				removeDialog(DIALOG_CONNECTING_TO_METER);
				checkIfSignedIn();
			}
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);

		try {
			Common.logMessage("SignIn.OnActivityResult...");
			// Settings saved: persist them, rebuild serial services and restart UDP after 2
			// seconds so it comes back with the new settings.
			if (reqCode == REQUEST_CODE_SETTINGS && resCode == Activity.RESULT_OK) {
        // Settings are written to this activity's private preferences file.
        _model.saveSettings(getSharedPreferences("activity.SignIn", Context.MODE_PRIVATE));
        
        // Reinitialize serial services.
        ((DispatchApplication)getApplicationContext()).restartSerialServices(_model);
        
        // Restart UDP after a delay
        UDPManager.getInstance().stop();
        _handler.postDelayed(
            new Runnable() {
              public void run() {
                UDPManager.getInstance().start();
              }
            }, 2000);
      } else if (reqCode == REQUEST_CODE_MAIN && resCode == Activity.RESULT_OK) {
				// Main finished with OK: an exit request or a TaxiPass session closes the app;
				// otherwise the PIN is cleared for the next driver.
				MAIN_FINISHED_RESULT = 0;
				boolean bExit = data.getBooleanExtra(
						"com.norrador.taxidispatch.activity.main.exit", false);
				// doFinish does nothing while app blocking is enabled, so the sign-in form stays
				// up in that case.
				if (bExit || _model.isTaxiPass())
					doFinish();
				else {
					clearTextFields();
					if (_model.isTaxiPass()) {
						_layoutSignin.setVisibility(View.VISIBLE);
						_layoutSplash.setVisibility(View.GONE);
					}
				}
			} else if (reqCode == REQUEST_SPEECH_REC && resCode == Activity.RESULT_OK) {
				// Speech results are only logged, one line per candidate phrase.
				ArrayList<String> matches = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				Common.logMessage("Speech Rec Words:");
				for (String match : matches) {
					Common.logMessage(match);
				}
			} else if (reqCode == REQUEST_HERE_PLACE_PICKER
					&& resCode == Activity.RESULT_OK) {
				// A picked place is only logged.
				AddressInfo place = HerePlacePicker.getResults(data);
				Common.logMessage("Here place picked: " + place.StreetAddr);
			} else if (reqCode == REQUEST_SELECT_BLUETOOTH
					&& resCode == Activity.RESULT_OK) {
				// The Bluetooth check runs in the next onResume; the new address is also pushed to
				// the server settings, and _cbBtSettings reports any error.
				_bCheckBluetooth = true;
				SettingInfo settings = _model.getSettings();
				// A blank address after the picker returns is not pushed to the server.
				if (settings.getBluetoothAddress().trim().length() > 0)
					AppSyncManager.getInstance().updateVehicleBt(
							_cbBtSettings, settings.getBluetoothAddress(),
							settings.getBluetoothName(), false);
			} else if (reqCode == REQUEST_SELECT_BLUETOOTH_OBD
					&& resCode == Activity.RESULT_OK) {
				// Same as the meter device case, but for the OBD address; the final true argument
				// marks the update as the OBD device.
				_bCheckBluetooth = true;
				SettingInfo settings = _model.getSettings();
				if (settings.getOBDBtAddress().trim().length() > 0)
					AppSyncManager.getInstance().updateVehicleBt(
							_cbBtSettings, settings.getOBDBtAddress(),
							settings.getOBDBtName(), true);
			}
		} catch (Exception e) {
			Common.logError(e, "SignIn.onActivityResult");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Legacy dialogs are built once per id and reused until removeDialog, so changing content
		// is applied in onPrepareDialog.
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		try {
			switch (id) {
			case DIALOG_LEGAL_JARGON:
				// Fleet number 21 gets the odometer variant of the legal text; every other fleet
				// gets the standard one.
				if (_model.getSettings().getFleetNbr() == 21)
					dlg.setMessage(R.string.dlg_msg_sign_in_legal_odo);
				else
					dlg.setMessage(R.string.dlg_msg_sign_in_legal);
				dlg.setTitle(R.string.title_signin);
				dlg.setPositiveButton(R.string.btn_accept, (dialog, which) -> doSignIn());
				dlg.setNegativeButton(R.string.btn_decline, null);
				break;
			case DIALOG_PASSWORD:
				// A fresh EditText is kept in a field so the OK handler and onPrepareDialog can
				// read and clear it.
				_txtPwSettings = new EditText(this);
				_txtPwSettings.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				_txtPwSettings.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				_txtPwSettings.setTextColor(Color.BLACK);
				dlg.setTitle("Settings Password");
				dlg.setView(_txtPwSettings);
				dlg.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									String pw = _txtPwSettings.getText()
											.toString();
									// The same settings password guards both this dialog and the
									// exit dialog.
									if (AppModel.checkSettingsPassword(pw)) {
										Intent intent = new Intent(SignIn.this, Settings.class);
										startActivityForResult(intent, REQUEST_CODE_SETTINGS);
									} else
										Toast.makeText(SignIn.this,
												R.string.msg_incorrect_password,
												Toast.LENGTH_LONG).show();
								} catch (Exception e) {
									Common.logError(e,
											"SignIn.passwordDlg.onClick");
								}
							}
						});
				dlg.setNegativeButton(android.R.string.cancel,
						null);
				break;

			case DIALOG_OK:
				dlg.setMessage(_okDlgMsg);
				dlg.setTitle(_okDlgTitle);
				dlg.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the GPS-disabled message closes the app on OK; other
								// messages just dismiss.
								if (_okDlgTitle.equals("GPS Disabled"))
									doFinish();
							}
						});
				break;

			case DIALOG_PROGRESS:
				ProgressDialog pDlg = new ProgressDialog(this);
				// Showing this dialog is what sends the sign-out (see onPrepareDialog); Cancel
				// removes it and finishes the app.
				pDlg.setMessage("Already signed in.  Sending Sign Out message...");
				pDlg.setIndeterminate(true);
				pDlg.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								removeDialog(DIALOG_PROGRESS);
								doFinish();
							}
						});
				return pDlg;

			case DIALOG_EXIT:
				_txtPwExit = new EditText(this);
				_txtPwExit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				_txtPwExit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				_txtPwExit.setTextColor(Color.BLACK);
				dlg.setTitle("Exit Password");
				dlg.setView(_txtPwExit);
				dlg.setPositiveButton(R.string.btn_exit,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									String pw = _txtPwExit.getText().toString();
									if (AppModel.checkSettingsPassword(pw)) {
										exitApp();
										finish();
									} else
										Toast.makeText(SignIn.this,
												R.string.msg_incorrect_password,
												Toast.LENGTH_LONG).show();
								} catch (Exception e) {
									Common.logError(e, "SignIn.exitDlg.onClick");
								}
							}
						});
				dlg.setNegativeButton(android.R.string.cancel,
						null);
				break;

			case DIALOG_CONNECTING_TO_METER:
				// Not cancelable, so the driver waits until a device connects or 30 seconds pass.
				pDlg = new ProgressDialog(this);
				pDlg.setMessage("Please wait... trying to connect to meter.");
				pDlg.setIndeterminate(true);
				pDlg.setCancelable(false);

				// Wait 30 seconds then continue
				_bShowingConnectingDlg = true;
				// Timeout path: after 30 seconds sign-in checking continues even with no device
				// connected, unless onStatusUpdate already did it.
				_handler.postDelayed(new Runnable() {
					public void run() {
						if (_bShowingConnectingDlg) {
							_bShowingConnectingDlg = false;
							removeDialog(DIALOG_CONNECTING_TO_METER);
							checkIfSignedIn();
						}
					}
				}, 30000);
				return pDlg;

			case DIALOG_NO_METER:
				// Static notices with an OK button that only dismisses.
				dlg.setMessage("ATTENTION!!  In order to sign in to the dispatch system, the backseat PIM must be fully powered on.  Please sign in when PIM is ready.");
				dlg.setTitle("Sign In");
				dlg.setPositiveButton(android.R.string.ok, null);
				break;

			case DIALOG_NO_METER_SD:
				dlg.setMessage("ATTENTION!!  In order to sign in to the dispatch system, communication with the meter must be working.  Please sign in when status is AOK.");
				dlg.setTitle("Sign In");
				dlg.setPositiveButton(android.R.string.ok, null);
				break;
			}
		} catch (Exception e) {
			Common.logError(e, "SignIn.onCreateDialog");
		}
		// Ids other than the two progress dialogs get the builder's alert; an unknown id, or an
		// exception mid-setup, gives a dialog with only what was set so far.
		return dlg.create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_PASSWORD:
			try {
				// Clears the previous entry each time the reused password dialog is shown.
				_txtPwSettings.setText("");
			} catch (Exception e) {
				Common.logError(e, "SignIn.onPrepareDialog");
			}
			break;

		case DIALOG_PROGRESS:
			try {
				// The sign-out goes out every time the progress dialog is shown; its ACK is
				// handled in messageACKed.
				UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_SIGN_OUT);
				UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
			} catch (Exception e) {
				Common.logError(e, "SignIn.onPrepareDialog");
			}
			break;

		case DIALOG_OK:
			// The reused alert takes the current title and message set by the caller.
			dialog.setTitle(_okDlgTitle);
			((AlertDialog) dialog).setMessage(_okDlgMsg);
			break;

		case DIALOG_EXIT:
			try {
				_txtPwExit.setText("");
			} catch (Exception e) {
				Common.logError(e, "SignIn.onPrepareDialog");
			}
			break;
		}
	}

	// //////////////////////////////////////////////////////////////////
	// protected methods
	// //////////////////////////////////////////////////////////////////

	@Override
	protected void updateBlockTyping() {
	}

	protected void checkIfSignedIn() {
		try {
			// Status comes from persisted global variables, not from the model, so it still holds
			// after the process restarts.
			GlobalVariables.SignedInStatus status = GlobalVariables
					.getSignedInStatus(getApplicationContext());
			if (status.IsSignedIn) {
				Intent intent = new Intent(this, Main.class);
				// Passes on the crash flag this activity was started with, so Main knows the
				// launch followed a crash.
				intent.putExtra(Common.INTENT_EXTRA_APP_CRASHED, getIntent().getBooleanExtra(Common.INTENT_EXTRA_APP_CRASHED, false));
				startActivityForResult(intent, REQUEST_CODE_MAIN);
			}
		} catch (Exception e) {
			Common.logError(e, "SignIn.checkIfSignedIn");
		}
	}

	// //////////////////////////////////////////////////////////////////
	// private methods
	// //////////////////////////////////////////////////////////////////

	private boolean checkBluetoothReady() {
		// if Meter or Verifone enabled...
		SettingInfo settings = _model.getSettings();
		// Meter, or VeriFone used neither as a Bluetooth client nor over Wi-Fi, needs a meter
		// Bluetooth address; the first missing address shows its prompt and returns false, so the
		// OBD check waits until the meter address is set.
		if ((settings.isMeterConnected() || (settings.isVeriFoneConnected()
				&& !settings.isVeriFoneBtClient() && !settings
						.isVeriFoneWiFi()))
				&& settings.getBluetoothAddress().trim().length() == 0) {
			DlgOkCancel dlg = DlgOkCancel
					.getInstance(
							DLG_ID_CONFIRM_GET_BT_ADDR,
							true);
			dlg.setTitle("Set Up Bluetooth");
			dlg.setMessage("Settings missing. To connect to a meter or Verifone, a Bluetooth device needs to be selected.");
			dlg.setPositiveBtnText("Select Device");
			dlg.show(getFragmentManager(), "dlg_confirm_set_bt");
			return false;
		}
		// An OBD or Galsaren OBD setup needs its own Bluetooth address, checked separately from
		// the meter address.
		if ((settings.isOBDConnected() || settings.isGalsarenOBD())
				&& settings.getOBDBtAddress().trim().length() == 0) {
			DlgOkCancel dlg = DlgOkCancel
					.getInstance(
							DLG_ID_CONFIRM_GET_BT_ADDR_OBD,
							true);
			dlg.setTitle("Set Up Bluetooth");
			dlg.setMessage("Settings missing. To connect to the OBD meter, a Bluetooth device needs to be selected.");
			dlg.setPositiveBtnText("Select Device");
			dlg.show(getFragmentManager(), "dlg_confirm_set_bt_obd");
			return false;
		}
		// True only when every address the enabled devices need is non-blank.
		return true;
	}

	/**
	 * When a serial device is configured but none is connected, waits through
	 * DIALOG_CONNECTING_TO_METER instead of checking sign-in at once.
	 */
	private void checkSerialConnection() {
		try {
			if (_model.getSettings().isDeviceConnected()) {
				GlobalVariables.SerialConnStatus status = GlobalVariables
						.getSerialConnStatus(getApplicationContext());
				if (!status.IsMeterConnected && !status.IsVeriFoneConnected
						&& !status.IsClarenPimConnected) {
					showDialog(DIALOG_CONNECTING_TO_METER);
					return;
				}
			}
			checkIfSignedIn();
		} catch (Exception e) {
			Common.logError(e, "SignIn.checkSerialConnection");
		}
	}

	/**
	 * Only the PIN is cleared; driver ID and odometer keep their values for the next attempt.
	 */
	private void clearTextFields() {
		try {
			_txtDriverPin.setText("");
		} catch (Exception e) {
			Common.logError(e, "SignIn.clearTextFields");
		}
	}

	@SuppressWarnings("deprecation")
	private void doFinish() {
		try {
			// With app blocking enabled this does nothing, so the activity stays open.
			if (!_model.getSettings().isBlockAppsEnabled()) {
				exitApp();
				finish();
			}
		} catch (Exception e) {
			Common.logError(e, "SignIn.doFinish");
		}
	}

	private void doSettingsClick() {
		long currentClick = System.currentTimeMillis();
		// A tap more than 800 ms after the sequence's first tap starts a new sequence. Example:
		// taps at 0, 300 and 700 ms give counts 1, 2, 3 and open the PIN dialog; a tap at 900 ms
		// restarts at 1. A fourth quick tap makes 4 and shows nothing.
		if (currentClick - _lastClick > 800) {
			_clickCount = 1;
			_lastClick = currentClick;
		} else {
			if (++_clickCount == 3) {
				showEnterPinDlg();
			}
		}
	}

	private void doSignIn() {
		try {
			// Checks run in order and the first failure shows its message and stops: GPS off,
			// blank driver ID, required odometer empty (not trimmed), missing settings. Then a
			// configured and connected meter is queried first; otherwise the sign-in is sent now.
			String strDriver = _txtDriverID.getText().toString();
			String strOdometer = _txtOdometer.getText().toString();
			if (!MyLocation.isGPSEnabled(getApplicationContext())) {
				_okDlgMsg = "GPS must be enabled to use this app.  Please exit this app, go to Settings, choose \"Location and security\" (or \"Location access\"), and make sure GPS services are enabled.";
				_okDlgTitle = "GPS Disabled";
				showDialog(DIALOG_OK);
			} else if (strDriver.trim().length() == 0) {
				Toast.makeText(this, R.string.msg_no_driver_id,
						Toast.LENGTH_LONG).show();
			} else if (_model.getSettings().isOdometerAtSignInSet()
					&& strOdometer.length() == 0) {
				Toast.makeText(this, R.string.msg_no_odometer,
						Toast.LENGTH_LONG).show();
			} else if (_model.isMissingSettings()) {
				_okDlgMsg = "Unable to sign in.  There are some settings missing.";
				_okDlgTitle = "Missing Setting";
				showDialog(DIALOG_OK);
			} else if (_model.getSettings().isMeterConnected() && _model.isMeterConnected()) {
				setFeedbackText("Preparing for Sign In...");

				// Query meter to get current meter stats...
				_model.queryMeterStatistics();

			} else {
				// Otherwise, proceed to sign in...

				// Reset Uber settings
				GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
				// Resets some saved per-session settings and persists them before the new sign-in
				// goes out.
				sis.resetUberSettings();
				sis.saveChanges(getApplicationContext());

				sendSignIn();
			}
		} catch (Exception e) {
			Common.logError(e, "SignIn.doSignIn");
		}
	}

	private void exitApp() {
		// Marks the app for shutdown in onDestroy and releases the CPU and wake locks.
		_bShutdownOnExit = true;
		Common.logMessage("SignIn.exitApp()...");
		try {
			_model.releaseCPULock();
			_model.releaseWakeLock();
			_model.clearInitialized();
		} catch (Exception e) {
			Common.logError(e, "SignIn.exitApp2");
		}
		// Cleared so the next launch repeats the first-visible setup in onCreate.
		VISIBLE = false;
	}

	private boolean ignoreStart(Intent intent) {
		Common.logIntentExtras(intent);
		// Starts flagged as coming from the app service are ignored.
		if (intent.getBooleanExtra("com.norrador.taxidispatch.appservice", false)) {
			// Started by the app service
			return true;
		} else {
			// Handle payment from the external PIM app
			String extApp = intent.getStringExtra("externalApp");
			// An intent naming this external app carries a PIM payment; the payment is handed to
			// the model and no UI is shown.
			if (extApp != null && extApp.equals("com.nts.dispatch_cc")) {
				NtsPimPacket.PimPaymentObj payObj = new NtsPimPacket.PimPaymentObj();
				payObj.fromIntent(intent);
				AppModel.getInstance().processPIMPayment(payObj);
				return true;
			}
		}
		return false;
	}

	private void sendSignIn() {
		// The wake lock held from here is released by the sign-in reply, an unacknowledged
		// sign-in, or onPause.
		_model.acquireWakeLock();
		String strDriver = _txtDriverID.getText().toString();
		String strCredential = _txtDriverPin.getText().toString();
		String strOdometer = _txtOdometer.getText().toString();
		UDPMsgData msgdata = new UDPMsgData(UDPMsg.MsgFunction.O_SIGN_IN);
		// Fields are joined with '|': driver, PIN, the literal "StandInfo", odometer, meter
		// statistics, receipt number. Example: "123|4567|StandInfo||<stats>|<receipt>" when no
		// odometer is entered.
		StringBuffer msg = new StringBuffer();
		msg.append(strDriver);
		msg.append('|');
		msg.append(strCredential);
		msg.append('|');
		msg.append("StandInfo");
		msg.append('|');
		msg.append(strOdometer);
		msg.append('|');
		msg.append(_model.getMeterStatistics().toString());
		msg.append('|');
		msg.append(_model.getSettings().getSite().getReceiptNbr());

		msgdata.setMessage(msg.toString());
		UDPManager.getInstance().sendMsg(new UDPMsg(msgdata, false));
	}

	/**
	 * Any earlier fragment with this tag is removed in the same transaction, so only one agreement
	 * dialog is shown; its result arrives as DLG_ID_COVID_19.
	 */
	private void showCovidDlg() {
		DlgCovidAgreement dlg = DlgCovidAgreement.getInstance(DLG_ID_COVID_19);

		// Find the previous fragment...
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dlg_id_covid");
		if (prev != null)
			ft.remove(prev);
		ft.addToBackStack(null);

		dlg.show(ft, "dlg_id_covid");
	}

	/**
	 * The entered PIN comes back through onInputDialogDone with DLG_ID_ENTER_PIN, which starts the
	 * settings download.
	 */
	private void showEnterPinDlg() {
		DlgEnterText dlg = DlgEnterText.getInstance(DLG_ID_ENTER_PIN);
		dlg.setTitle("Settings");
		dlg.setMessage("Enter a PIN to download settings.");
		dlg.setHint("PIN");
		dlg.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		dlg.show(getFragmentManager(), "dlg_enter_pin");
	}

	private void showOdometerField() {
		// The portrait and landscape layouts use different ids for the odometer row, so whichever
		// exists is used; if neither does, nothing changes.
		View v = findViewById(R.id.rowOdometer);
		if (v == null)
			v = findViewById(R.id.layoutOdometer);
		if (v != null) {
			if (_model.getSettings().isOdometerAtSignInSet()) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sends the test field's text through WSHelper only when the field is not empty.
	 */
	private void sendNoPimEmail() {
		EditText txt = (EditText) findViewById(R.id.txtTest);
		if (txt.length() > 0) {
			String msg = txt.getText().toString();
			WSHelper.sendNoPimEmail("NoP Test - ccsi_Y_9999", msg);
		}
	}

	/**
	 * Shows the code-entry dialog and only logs the entered code and id.
	 */
	private void testEnterCode() {
		try {
			DlgEnterCode dlg = new DlgEnterCode(this, true);
			dlg.setOnConfirmListener((accessCode, orgUuid) -> {
                Common.logMessage("Code: " + accessCode
                    + " TripNbr: " + orgUuid);
            });
			dlg.setCancelable(false);
			dlg.show();
		} catch (Exception e) {
			Common.logError(e, "SignIn.testEnterCode");
		}
	}

	private void testAddCall() {
		String text = "09:37A 924449 TYPE:P  $ \n"
				+ "REQ:6802 $:48.71                      \n"
				+ "P:100 SAMPLE ST\n" + "LOS_ANGELES 314\n"
				+ "NAME: test \n" + "C: DRIVER RATE $48.71\n"
				+ "D:100 UNIVERSAL CITY PLZ\n"
				+ "UNIVERSAL_CITY 0 UNIVERSAL STUDIOS HOLLYWOOD\n"
				+ "PLAT=33996536, PLON=-118269100\n"
				+ "DLAT=34137966, DLON=-118356040\n" + "Y=0\n" +
				"MR=0\n" +
				"Z=0\n" + "CP=1\n" +
				"AT=0\n" +
				"UPINFO=0;0\n" + "PUCS:LOS ANGELES, CA\n"
				+ "DOCS:UNIVERSAL CITY, CA\n" + "DOZIP:91608\n"
				+ "CALLNBR: 56924449\n"
				+ "CALLID: 7d86f5fd-3ae7-4bf6-81c7-448b9ff73a8f\n"
				+ "PH:5550100000\n" + "STATUS:UNASSGND\n"
				+ "UOID:2a3b1695-3213-4b66-85c4-fb62fbc8fcf8";
		// Parses the fixed call text into a CallInfo and adds it to the model as a call.
		CallInfo call = new CallInfo(text);
		_model.testAddCall(call);
	}

	/**
	 * Downloads fee data and, only on SUCCESS, asks for fee specials, ignoring the list it
	 * returns.
	 */
	private void testAwsMeterRates() {
		MeterRateManager meterRateManager = MeterRateManager.getInstance();
		meterRateManager.downloadFeesFromAWS(false, (result) -> {
            if (result == MeterRateManager.DownloadResult.SUCCESS) {
                meterRateManager.getFeesSpecials((feesSpecialsList) -> {});
            }
        });
	}

	private void testAgreeAddStop() {
		// The driver's choice comes back to onDialogAction under DLG_TEST_ADD_STOP, where it is
		// logged.
		DlgAgreeAddStop dlg = DlgAgreeAddStop.getInstance(DLG_TEST_ADD_STOP);
		dlg.setNewRate(34.50);
		dlg.setOldRate(30.00);
		dlg.setAddress("100 Aquarium Way, Long Beach");
		dlg.setPerMinuteRate(_model.getSettings().getExtendedTimeFee());
		dlg.setActionListener(this);
		dlg.showAsSystemAlert(this, false);
	}

	private void testEndOfTripDlg() {
		// Id 1000 has no case in onDialogAction, so its actions go to the base class.
		DlgEndOfTrip dlg = DlgEndOfTrip.getInstance(1000);
		dlg.setProgressFillTime(15);
		dlg.setShowProgress(true);
		dlg.setShowOkBtn(false);
		dlg.setActionListener(this);
		dlg.showAsSystemAlert(this, false);
	}

	private void testSetFlatRate() {
		// Id 1234 matches the logging branch in onInputDialogDone.
		DlgCustomRounded dlg = DlgCustomRounded.getInstance(1234);
		dlg.setTitle(R.string.btn_enter_copay);
		dlg.setMessage(R.string.dlg_msg_enter_copay);
		dlg.setPositiveBtnText("Set");
		dlg.showEnterTxt(this, 2.45, 1000.00);
		dlg.setActionListener(this);
		dlg.showAsSystemAlert(this, true);
	}

	private void testFirebaseDatabase() {
		try {
			EditText txt = (EditText) findViewById(R.id.txtTest);
			if (txt.length() > 0) {
				FirebaseVehObj vehObj = new FirebaseVehObj();
				// Each call moves the point 0.001 degrees per earlier call; on the third call
				// (_testCount 2) it is 33.812, -118.178.
				vehObj.latitude = 33.81 + (0.001 * _testCount);
				vehObj.longitude = -118.18 + (0.001 * _testCount);
				vehObj.utc_time = System.currentTimeMillis();
				_testCount++;
			}
		} catch (Exception e) {
			Common.logError(e, "SignIn.testFirebaseDatabase");
		}
	}

	private void testGetOBDPowerLogs() {
		try {
			EditText txt = (EditText) findViewById(R.id.txtTest);
			// The flag passed is whether the test field has any text.
			GalsarenOBDManager.getInstance().testGetPowerLogs(
					(txt.length() > 0));
		} catch (Exception e) {
			Common.logError(e, "SignIn.testGetOBDPowerLogs");
		}
	}

	private void testMultiHttpCalls() {
		// Starts the three requests back to back without waiting for each other.
		testHereMatrixAPI();
		testHerePlacesAPI();
		testHereRouteAPI();
	}

	private void testHerePlacesAPI() {
		try {
			EditText txt = (EditText) findViewById(R.id.txtTest);
			if (txt.length() > 0) {
				HerePlacesAPI.getSuggestions(33.770, -118.193, -1, txt
						.getText().toString(), 5, (sugResult) -> {
                    // Suggestions are logged only for a non-null result with OK status.
                    if (sugResult != null && sugResult.Status == HereConsts.HereResultStatus.OK) {
                        Common.logMessage("--HerePlacesAPI suggestion count=" + sugResult.Suggestions.size());
                        for (HerePlacesAPI.PlaceSuggestion sug : sugResult.Suggestions) {
                            Common.logMessage("Title: " + sug.Title);
                            Common.logMessage("Highlighted Title: " + sug.HighlightedTitle);
                            Common.logMessage("Vicinity: " + sug.Vicinity);
                            Common.logMessage("Highlighted Vicinity: " + sug.HighlightedVicinity);
                        }
                    }
                });
			}
		} catch (Exception e) {
			Common.logError(e, "SignIn.testHerePlacesAPI");
		}
	}

	private void testHereRevGeocode(double lat, double lon) {
		HereGeocoder.revGeocodeLoc(lat, lon, (result) -> {
            // Logs street number and name only when the lookup succeeds.
            if (result.Status == HereConsts.HereResultStatus.OK) {
              Common.logMessage(result.StreetNbr + " " + result.StreetName);
            }
        });
	}

	private void testHereMatrixAPI() {
		HereDistMatrix api = new HereDistMatrix();
		api.addOrigin(33.85882, -118.31608);
		api.addDestination(33.85852, -118.30531);
		api.setOptionalParams(true, true);
		api.getResults((result) -> {
            // Logs the first result's distance only when the matrix reports valid results and at
            // least one entry.
            if (api.hasValidResults()) {
                if (result.Results.size() > 0) {
                    Common.logMessage("Miles = " + result.Results.get(0).getDistanceInMiles());
                }
            }
        });
	}

	private void testHereRouteAPI() {
		HereRouteAPI api = new HereRouteAPI();
		api.setOrigin(33.73600, -118.28000);
		api.setDestination(33.76178, -118.19697);
		api.addWaypoint(33.76056, -118.29333);
		api.addWaypoint(33.81820, -118.14464);
		api.setOptionalParams(false, true);
		// Route from origin through both waypoints to the destination; distance and time are
		// logged only for valid results.
		api.getResults((result) -> {
            if (api.hasValidResults()) {
                Common.logMessage("Route miles = " + api.getLastResults().getDistanceInMiles(), true);
                Common.logMessage("Route time = " + api.getLastResults().Time, true);
            }
        });
	}

	private void testLocations() {
		try {
			EditText txt = (EditText) findViewById(R.id.txtTest);
			if (txt.length() > 0) {
				// Input is "lat,lon|lat,lon|..."; the first point is kept, and each later point
				// logs its distance in meters from that first point, since lastLat is not updated
				// afterwards.
				String[] parts1 = txt.getText().toString().split("\\|");
				double lastLat = 0;
				double lastLon = 0;
				float[] results = new float[3];
				for (String loc : parts1) {
					String[] parts2 = loc.split(",");
					double lat = Double.parseDouble(parts2[0]);
					double lon = Double.parseDouble(parts2[1]);
					if (lastLat == 0) {
						lastLat = lat;
						lastLon = lon;
					} else {
						Location.distanceBetween(lastLat, lastLon, lat, lon,
								results);
						Common.logMessage("distance = " + results[0]);
					}
				}
			}
		} catch (Exception e) {
			Common.logError(e, "SignIn.testLocations");
		}
	}

	private void testLongIntParse() {
		try {
			// Logs the current date formatting, then runs the long parse (if Parser says it is a
			// long) and leading-zero strip on the test text.
			String dateStr = Common
					.formatMonthDayTime(Calendar.getInstance());
			Common.logMessage(dateStr, true);
			EditText txt = (EditText) findViewById(R.id.txtTest);
			if (txt.length() > 0) {
				String text = txt.getText().toString();
				if (Parser.isLong(text)) {
					Long.parseLong(text);
				}
				Parser.stripLeadingZeros(text);
			}
		} catch (Exception e) {
			Common.logError(e, "SignIn.testLongIntParse");
		}
	}

	private void testMoney() {
		try {
			EditText txt = (EditText) findViewById(R.id.txtTest);
			if (txt.length() > 0) {
				// Input is "fare|tip"; tip defaults to 0.2 when absent, and the logs show a 25%
				// discount two ways, then a tip and total computed on the percent-off amount.
				String[] parts = txt.getText().toString().split("\\|");
				MoneyAmt amt = MoneyAmt.from(parts[0]);
				Common.logMessage("fare: " + amt.toDollar() + "(" + amt + ")",
						true);
				MoneyAmt tipP = parts.length > 1 ? MoneyAmt.from(parts[1])
						: MoneyAmt.from(0.2);
				Common.logMessage(
						"tip %: " + tipP.toDollar() + "(" + tipP + ")", true);
				MoneyAmt discount = amt.multiply(0.25);
				Common.logMessage("discount: " + discount.toDollar() + "("
						+ discount + ")", true);
				MoneyAmt discountAmt = amt.minus(discount);
				Common.logMessage("discount amount: "
						+ discountAmt.toDollar() + "(" + discountAmt + ")", true);
				MoneyAmt discountAmt2 = amt.percentOff(0.25);
				Common.logMessage("percent off: " + discountAmt2.toDollar()
						+ "(" + discountAmt2 + ")", true);
				MoneyAmt tipA = discountAmt2.multiply(tipP);
				Common.logMessage("tip amount: " + tipA.toDollar() + "(" + tipA
						+ ")", true);
				MoneyAmt total = discountAmt2.add(tipA);
				Common.logMessage(
						"total: " + total.toDollar() + "(" + total + ")", true);
			}
		} catch (Exception e) {
			Common.logError(e, "SignIn.testMoney");
		}
	}

	private void testNavigation() {
		try {
			EditText txt = (EditText) findViewById(R.id.txtTest);
			if (txt.length() > 0) {
				// Opens a google.navigation intent, limited to the Google Maps package, with the
				// test text as destination.
				String url = "google.navigation:q=" + txt.getText().toString();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setPackage("com.google.android.apps.maps");
				startActivity(intent);
			}
		} catch (Exception e) {
			Common.logError(e, "SignIn.testNavigation");
		}
	}

	@SuppressWarnings("unused")
	private void testObd() {
		try {
			EditText txt = (EditText) findViewById(R.id.txtTest);
			if (txt.length() > 0) {
				// Values 1, 3 and 4 choose an OBD action; any other number, or text that is not a
				// number, does nothing and any exception is swallowed.
				int i = Integer.parseInt(txt.getText().toString());
				GalsarenOBDManager mgr = GalsarenOBDManager.getInstance();
				switch (i) {
				case 1:
					mgr.sealMeter();
					break;

				case 3:
					mgr.clearStatistics();
					break;

				case 4:
					mgr.testFirmwareUpload();
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("unused")
	private void testSetOBDRate() {
		try {
			EditText txt = (EditText) findViewById(R.id.txtTest);
			if (txt.length() > 0) {
				// The typed number is sent unchanged as the SET_RATE command argument.
				int rate = Integer.parseInt(txt.getText().toString());
				GalsarenOBDManager mgr = GalsarenOBDManager.getInstance();
				mgr.sendCommand(GalsarenOBDManager.Command.SET_RATE, rate);
			}
		} catch (Exception e) {
		}
	}

	private void testSquareEnterCard() {
		try {
			// Shown as a non-cancelable fragment dialog with id 69 and tag "dlg_enter_cc".
			DlgSquareEnterCard dlg = DlgSquareEnterCard.getInstance(69);
			dlg.setCancelable(false);
			dlg.show(getSupportFragmentManager(), "dlg_enter_cc");
		} catch (Exception e) {
			Common.logError(e, "SignIn.testSquareEnterCard");
		}
	}

	private void testUpdateUberLoc() {
		// Sends one location update with fixed ids through WSHelper; the response is ignored.
		DriverLocationUpdate locUpdate = new DriverLocationUpdate();
		locUpdate.vehicle_id = "YOUR_VEHICLE_ID";
		locUpdate.earner_id = "ASC_9997";
		WSHelper.updateUberDriverLoc(locUpdate, (wsResp) -> {
        });
	}

	private void toggleLogView() {
		if (_logView != null) {
			// In landscape the menu label flips to match the log's new state; showing the log also
			// refreshes the title bar.
			if (_logView.getVisibility() == View.VISIBLE) {
				_logView.setVisibility(View.GONE);
				if (_bLandscape)
					_txtMenu.setText(R.string.menu_show_log);
			} else {
				_logView.setVisibility(View.VISIBLE);
				if (_bLandscape)
					_txtMenu.setText(R.string.menu_hide_log);
				refreshTitleBar();
			}
		}
	}

	/**
	 * Posts the field swap to the UI thread so it can be called from any thread.
	 */
	private void updateView() {
		runOnUiThread(_updateViewTask);
	}

	private Runnable _updateViewTask = new Runnable() {
		public void run() {
			try {
				if (AppModel.BLOCK_TYPING) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_parentLayout.getWindowToken(),
							0);
					_txtDriverID.setVisibility(View.GONE);
					_txtDriverPin.setVisibility(View.GONE);
					_txtOdometer.setVisibility(View.GONE);
					_txtFakeDriverID.setVisibility(View.VISIBLE);
					_txtFakeDriverPin.setVisibility(View.VISIBLE);
					_txtFakeOdometer.setVisibility(View.VISIBLE);
					_btnSettings.setEnabled(false);
				} else {
					_txtDriverID.setVisibility(View.VISIBLE);
					_txtDriverPin.setVisibility(View.VISIBLE);
					_txtOdometer.setVisibility(View.VISIBLE);
					_txtFakeDriverID.setVisibility(View.GONE);
					_txtFakeDriverPin.setVisibility(View.GONE);
					_txtFakeOdometer.setVisibility(View.GONE);
					_btnSettings.setEnabled(true);
				}
			} catch (Exception e) {
				Common.logError(e, "SignIn.updateViewTask.run");
			}
		}
	};

	// //////////////////////////////////////////////////////////////////
	// private inner classes
	// //////////////////////////////////////////////////////////////////
	private AppSyncManager.MyAppSyncCallback_Settings _cbBtSettings = new AppSyncManager.MyAppSyncCallback_Settings() {
		// A separate callback keeps Bluetooth updates from reaching the activity's own
		// appSync_settings, which would dismiss _dlgProgress and apply the result as downloaded
		// settings.
		@Override
		public void appSync_settings(SettingsTable settings,
				boolean isQueryCallback) {
			// Only errors are reported; a successful update shows nothing.
			if (settings.errorCode != null)
				showOkDlg("Update Bluetooth Settings", settings.error);
		}

		@Override
		public void appSync_onFailure(String msg) {
			// Network or service failures while saving the Bluetooth device are shown in an OK
			// dialog.
			showOkDlg("Update Bluetooth Settings", msg);
		}
	};
}
