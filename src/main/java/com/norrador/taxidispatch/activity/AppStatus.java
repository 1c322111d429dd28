/*
 * Shows the vehicle, driver, app and device connection status, and lets the user change the
 * speech, notification sound, volume, brightness and layout settings. onCreate reads the shared
 * SettingInfo from the AppModel singleton, fills the views and binds NewBluetoothService.
 * updateView redraws every device section and is posted to the UI thread when the service connects
 * and when the model calls back through onStatusUpdate or onStateChange. The activity is the
 * model's status listener only between onResume and onPause. Settings are written to the
 * "activity.SignIn" preferences on close or back, and a Bluetooth device picked in SelectBluetooth
 * is sent to AppSyncManager, with the local address cleared again if the server reports an error.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.OnStatusUpdateListener;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.appsync.SettingsTable;
import com.norrador.taxidispatch.dialog.DlgOkCancel;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.serial.PIM_Manager;
import com.norrador.taxidispatch.service.NewBluetoothService;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.Sound;

import java.io.File;
import java.util.Locale;

/****************************************************************
 * AppStatus
 * This displays application status information and device settings
 */
public final class AppStatus extends Activity implements View.OnClickListener, OnStatusUpdateListener {
    //#region Variables
    private static final String OBD_STATUS_TXT_MILES = "Meter Trip Distance: %.1f miles";
    /**
     * This is shown when the Galsaren meter is off. Otherwise the distance is formatted with one
     * decimal.
     */
    private static final String OBD_STATUS_TXT_METER_OFF = "Meter Trip Distance: Meter Off";

    // Dialog and request IDs
    private static final int DLG_ID_OK_MSG = 101;
    /**
     * Request codes passed to startActivityForResult and matched by the switch in
     * onActivityResult; each value must be distinct so a result reaches the right case.
     */
    private static final int REQUEST_NOTIFICATION_SOUND = 1;
    private static final int REQUEST_CHECK_TTS_DATA = 2;
    private static final int REQUEST_SELECT_BLUETOOTH = 3;
    private static final int REQUEST_SELECT_BLUETOOTH_OBD = 4;

    /**
     * Null until onServiceConnected delivers the bound service and again after a disconnect;
     * updateView checks for null and shows empty status text instead of querying it.
     */
    protected NewBluetoothService _service = null; // Bluetooth service
    /**
     * Kept so the volume slider listener can set the NOTIFICATION stream without looking the
     * service up again.
     */
    protected AudioManager _audio;  // Audio manager
    /**
     * The model's settings object; onActivityResult and clearBtSettings re-read it from AppModel
     * so edits apply to the model's current instance.
     */
    protected SettingInfo _settings; // Settings
    /**
     * Used to convert between stream volume steps and the 0-100 slider percent in both directions.
     */
    protected int _maxVolume;   // Maximum volume
    private ServiceConnection _connection; // Bluetooth service connection
    /**
     * Guards unbindService in onDestroy; it stays false when onCreate finishes early because the
     * model is not initialized, or throws before binding.
     */
    private boolean _bBound = false; // true once bindService has been called
    /**
     * Read once in onCreate from settings; it picks the layout file and decides whether device
     * names and errors are wrapped in parentheses. A changed landscape checkbox only takes effect
     * the next time the activity is created.
     */
    private boolean _bLandscape; // Landscape mode?
    /**
     * True only from onCreate until the end of the first updateView; while set, device sections
     * show "check connection" text and updateView asks the model to check connections. Branches
     * that find the transport down clear it early.
     */
    private boolean _bCheckConnections; // Check connections?
    /**
     * Set after a device is picked successfully; the next onResume consumes it once to restart the
     * serial service if the required addresses are present.
     */
    private boolean _bCheckBluetooth; // Check Bluetooth connections?
    // Layouts
    private LinearLayout _layoutPIM;
    /**
     * Device layouts are shown or hidden by updateView from the settings flags; the Bluetooth and
     * IOIO layouts are only ever hidden there, never made visible again.
     */
    private LinearLayout _layoutNtsPIM;
    private LinearLayout _layoutBluetooth;  // Bluetooth layout
    private LinearLayout _layoutIOIO;       // IOIO board layout
    private LinearLayout _layoutMeter;      // Meter layout
    private LinearLayout _layoutVeriFone;   // Verifone layout
    private LinearLayout _layoutViVOtech;   // VIVOtech layout
    private LinearLayout _layoutOBD;        // OBD layout


    // Views
    private TextView _txtBTConnError;  // Bluetooth connection errors
    /**
     * Visible only while the service reports a non-empty close error; otherwise updateView sets it
     * to GONE.
     */
    private TextView _txtBtStatus;     // Bluetooth status
    private TextView _txtIOIOStatus;   // IOIO board status
    private TextView _txtMeterDevice;  // Meter device
    private TextView _txtMeterStatus;  // Meter status
    private TextView _txtOBDDevice;    // OBD device
    /**
     * Holds the Galsaren trip distance line; updateView hides it for plain OBD and setOBDExtra
     * refreshes it on each OBD broadcast.
     */
    private TextView _txtOBDExtra;     // OBD info text
    private TextView _txtOBDStatus;    // OBD status
    private TextView _txtPIMStatus;    // PIM status
    private TextView _txtNtsPIMStatus; // NtsPIM Status
    private TextView _txtVeriFoneDevice; //Verifone Device
    private TextView _txtVeriFoneStatus; // Verifone Status
    private TextView _txtViVOtechStatus; // VIVOtech Status
    /**
     * Path of the manual PDF; when it is null or the file does not exist, the manual button is
     * hidden and openManual is never reached.
     */
    private File _fileManual; // Manual file
    /**
     * The ringtone chosen in the picker; it reaches the settings only in onBackPressed, and only
     * if the ringtone radio button is checked.
     */
    private Uri _ringtoneUri; // Ringtone URI
    private AppModel _model; // Model
    //#endregion

    /**********************************************************************************************
     * _cbBtSettings : callbacks for updating the vehicle Bluetooth settings (non-OBD)
     */
    private AppSyncManager.MyAppSyncCallback_Settings _cbBtSettings = new AppSyncManager.MyAppSyncCallback_Settings()
    {
        // Acts only on the error case: a reply without an error code leaves the settings as they
        // are.
        @Override
        public void appSync_settings(SettingsTable settings, boolean isQueryCallback)
        {
            // A non-null errorCode marks a server-side rejection, whose text is in the error
            // field; the shared Bluetooth name and address are then blanked so the select button
            // appears again on the next refresh.
            if (settings.errorCode != null) // error message?
            {
                showOkDlg("Update Bluetooth Settings", settings.error);
                clearBtSettings(false); // Clear Bluetooth settings
            }
        }

        // Called when the request itself fails; the same dialog and clearing follow, using the
        // failure message.
        @Override
        public void appSync_onFailure(String msg)
        {
            showOkDlg("Update Bluetooth Settings", msg);
            clearBtSettings(false); // Clear Bluetooth settings
        }
    };

    /**********************************************************************************************
     * _cbBtObdSettings : callbacks for updating the vehicle OBD Bluetooth settings
     */
    private AppSyncManager.MyAppSyncCallback_Settings _cbBtObdSettings = new AppSyncManager.MyAppSyncCallback_Settings()
    {
        // Same handling as the non-OBD callback, but clearing only the OBD name and address.
        @Override
        public void appSync_settings(SettingsTable settings, boolean isQueryCallback)
        {
            if (settings.errorCode != null) // error message?
            {
                showOkDlg("Update Bluetooth Settings", settings.error);
                clearBtSettings(true); // Clear OBD Bluetooth settings
            }
        }

        @Override
        public void appSync_onFailure(String msg)
        {
            showOkDlg("Update Bluetooth Settings", msg);
            clearBtSettings(true); // Clear OBD Bluetooth settings
        }
    };

    /**
     * One shared Runnable posted through runOnUiThread by the service connection and the model
     * callbacks, which may arrive off the UI thread.
     */
    private Runnable _updateViewTask = () ->
    {
        updateView(); // Update the view
    };

    /**
     * The ServiceConnection is created here so it exists before onCreate binds and is the same
     * object unbindService later receives.
     */
    public AppStatus()
    {
        _connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                Common.logMessage("AppStatus: Bluetooth service disconnected...");
                // Clearing the reference makes updateView show empty statuses instead of calling a
                // service that is gone.
                _service = null; // No service
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                Common.logMessage("AppStatus: Bluetooth service connected...");
                // The cast relies on the binder coming from NewBluetoothService's own
                // BluetoothBinder class, as a local binding to this service returns.
                NewBluetoothService.BluetoothBinder binder = (NewBluetoothService.BluetoothBinder)service;
                _service = binder.getService(); // Get the Bluetooth service
                // Redraws so the status and close error from the newly available service replace
                // the empty text shown before connection.
                runOnUiThread(_updateViewTask); // Update the view
            }
        };
    }

    /**********************************************************************************************
     * onCreate : creation
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            _model = AppModel.getInstance(); // Get the model
            // Without an initialized model there is nothing to show, so the activity closes before
            // any view lookup or binding; _bBound stays false.
            if (!_model.isInitialized())
            {
                finish();
                return;
            }

            // Caches the settings and fixes the orientation and layout for this instance; portrait
            // and landscape use different layout files.
            _bLandscape = (_settings = _model.getSettings()).isLandscapeMode();
            if (_bLandscape)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                setContentView(R.layout.app_status_land);
            }
            else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                setContentView(R.layout.app_status);
            }

            // Get layouts
            _layoutBluetooth = (LinearLayout) findViewById(R.id.layoutStatusBluetooth);
            _layoutIOIO = (LinearLayout) findViewById(R.id.layoutStatusIOIO);
            _layoutMeter = (LinearLayout) findViewById(R.id.layoutStatusMeter);
            _layoutVeriFone = (LinearLayout) findViewById(R.id.layoutStatusVeriFone);
            _layoutOBD = (LinearLayout) findViewById(R.id.layoutStatusOBD);
            _layoutViVOtech = (LinearLayout) findViewById(R.id.layoutStatusViVOtech);
            _layoutPIM = (LinearLayout) findViewById(R.id.layoutStatusPIM);
            _layoutNtsPIM = (LinearLayout) findViewById(R.id.layoutStatusNtsPIM);
            // Get device info TextViews
            _txtBtStatus = (TextView)findViewById(R.id.txtStatusBluetooth);
            _txtBTConnError = (TextView) findViewById(R.id.txtBTConnectionError);
            _txtIOIOStatus = (TextView)findViewById(R.id.txtStatusIOIO);
            _txtMeterStatus = (TextView)findViewById(R.id.txtStatusMeter);
            _txtMeterDevice = (TextView)findViewById(R.id.txtMeterPairedDevice);
            _txtVeriFoneStatus = (TextView) findViewById(R.id.txtStatusVeriFone);
            _txtVeriFoneDevice = (TextView) findViewById(R.id.txtVerifonePairedDevice);
            _txtOBDStatus = (TextView) findViewById(R.id.txtStatusOBD);
            _txtOBDDevice = (TextView) findViewById(R.id.txtObdPairedDevice);
            _txtOBDExtra = (TextView) findViewById(R.id.txtOBDExtraInfo);
            _txtViVOtechStatus = (TextView) findViewById(R.id.txtStatusViVOtech);
            _txtPIMStatus = (TextView) findViewById(R.id.txtStatusPIM);
            _txtNtsPIMStatus = (TextView) findViewById(R.id.txtStatusNtsPIM);
            // Close button event
            findViewById(R.id.btnStatusClose).setOnClickListener(this);
            // The ringtone radio gets a click listener so each tap opens the ringtone picker, not
            // just selects the option.
            RadioButton rbRingtone = (RadioButton)findViewById(R.id.rbStatusSoundRingtone);
            rbRingtone.setOnClickListener(this);
            TextView txt = (TextView) findViewById(R.id.txtStatusVehNbr);
            txt.setText(String.valueOf(_settings.getVehicleNbr())); // Vehicle nbr
            // Get driver/vehicle status
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
            if (sis.IsSignedIn)
            {
                txt = (TextView) findViewById(R.id.txtStatusDriverID);
                txt.setText(String.valueOf(sis.DriverInfo.getDriverID()));
                txt = (TextView) findViewById(R.id.txtStatusDriverAttr);
                txt.setText(sis.DriverInfo.getDriverAttr());
                txt = (TextView) findViewById(R.id.txtStatusVehicleAttr);
                txt.setText(sis.DriverInfo.getVehicleAttr());
                txt = (TextView) findViewById(R.id.txtStatusSeals);
                txt.setText(sis.DriverInfo.getSeals());
            }
            else
            {
                txt = (TextView) findViewById(R.id.txtStatusDriverID);
                txt.setText(R.string.lbl_app_status_not_signed_in);
                txt = (TextView) findViewById(R.id.txtStatusDriverAttr);
                txt.setText(R.string.lbl_app_status_not_signed_in);
                txt = (TextView) findViewById(R.id.txtStatusVehicleAttr);
                txt.setText(R.string.lbl_app_status_not_signed_in);
                txt = (TextView) findViewById(R.id.txtStatusSeals);
                txt.setText(R.string.lbl_app_status_not_signed_in);
            }
            txt = (TextView) findViewById(R.id.txtStatusVersion);
            txt.setText(_model.getVersionNbr()); // App version
            txt = (TextView) findViewById(R.id.txtStatusIP);
            txt.setText(Common.getLocalIPAddress()); // Local IP address
            RadioButton rb;
            // Exactly one of the Yes/No speech buttons is checked from the TTS flag; onBackPressed
            // later reads only the Yes button.
            if (_settings.isTTSEnabled()) rb = (RadioButton) findViewById(R.id.rbStatusSpeakYes);
            else rb = (RadioButton) findViewById(R.id.rbStatusSpeakNo);
            rb.setChecked(true);
            // The ringtone option is checked when the setting is on even if no URI is stored; the
            // default option is checked otherwise.
            if (_settings.isUseRingtoneSet()) rbRingtone.setChecked(true);
            else
            {
                rb = (RadioButton) findViewById(R.id.rbStatusSoundDefault);
                rb.setChecked(true);
            }
            // Starts the one-time connection check that the first updateView performs.
            _bCheckConnections = true; // By default, check connections
            _bCheckBluetooth = false;  // By default, don't check Bluetooth
            String uri = _settings.getRingtoneUri();
            // An empty stored URI shows "Not Set" and leaves _ringtoneUri null; otherwise the URI
            // is parsed and the ringtone's title is put in the label.
            if (uri.length() > 0)
            {
                _ringtoneUri = Uri.parse(uri);
                Ringtone ringtone = RingtoneManager.getRingtone(this, _ringtoneUri);
                rbRingtone.setText("Ringtone (" + ringtone.getTitle(this) + ")");
            }
            else
            {
                rbRingtone.setText("Ringtone (Not Set)");
                _ringtoneUri = null;
            }

            // Landscape option only on wide screens and not in TaxiPass mode
            CheckBox cb = (CheckBox) findViewById(R.id.cbStatusLandscape);
            // The landscape option needs a display at least 600 pixels wide and no TaxiPass mode;
            // when hidden, onBackPressed sees isShown false and leaves the landscape setting
            // unchanged.
            if (getWindowManager().getDefaultDisplay().getWidth() >= 600 && !_model.isTaxiPass()) cb.setChecked(_settings.isLandscapeMode());
            else cb.setVisibility(View.GONE); // Hide the checkbox

            // The small phone option is only read in portrait, matching the same check in
            // onBackPressed.
            if (!_bLandscape) // if we're in portrait mode
            {
                cb = (CheckBox) findViewById(R.id.cbStatusSmall);
                cb.setChecked(_settings.isSmallPhoneMode()); // Set small phone mode
            }
            cb = (CheckBox) findViewById(R.id.cbStatusPhoneService);
            cb.setChecked(_settings.isDeviceWithPhoneService()); // Set phone service mode
            // The stored brightness uses 0 for system brightness, -1 for the current brightness
            // with the automatic box checked, and any other value directly as the slider percent.
            int iTemp = _settings.getScreenBrightness();
            cb = (CheckBox) findViewById(R.id.cbBrightness);
            SeekBar sbBrightness = (SeekBar) findViewById(R.id.sbBrightnessLvl);
            // The system value is 0-255 and is scaled to a percent with integer division, e.g. 191
            // * 100 / 255 = 74.
            if (iTemp == 0) // System brightness
            {
                int iMode = getScreenBrightnessMode(); // Get the brightness mode
                int iBrightness = getScreenBrightness(); // Get the current brightness
                iBrightness = (iBrightness * 100) / 255; // Get % brightness
                sbBrightness.setProgress(iBrightness);
                // Only the system's automatic mode checks the box and locks the slider; manual
                // mode, or -1 when the mode can't be read, leaves the slider enabled.
                if (iMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                {
                    cb.setChecked(true); // Check the automatic brightness checkbox
                    sbBrightness.setEnabled(false);
                }
            }
            else if (iTemp == -1) // Current brightness
            {
                // -1 also shows the current system brightness as a percent, with the slider locked
                // because the box is checked.
                int iBrightness = getScreenBrightness();
                iBrightness = (iBrightness * 100) / 255; // Get % brightness
                sbBrightness.setProgress(iBrightness);
                cb.setChecked(true); // Check the automatic brightness checkbox
                sbBrightness.setEnabled(false);
            }
            else sbBrightness.setProgress(iTemp); // Set the progress bar from settings
            // Automatic brightness checkbox
            cb.setOnCheckedChangeListener((buttonView, isChecked) ->
            {
                try
                {
                    // Checking stores -1; unchecking stores the slider's current percent; either
                    // way the new value is applied right away through Common.setScreenBrightness.
                    if (isChecked)
                    {
                        sbBrightness.setEnabled(false); // Disable progress bar
                        _settings.setScreenBrightness(-1); // Set to -1
                    }
                    else
                    {
                        sbBrightness.setEnabled(true); // Enable progress bar
                        _settings.setScreenBrightness(sbBrightness.getProgress());
                    }
                    Common.setScreenBrightness(AppStatus.this, _settings.getScreenBrightness());
                }
                catch (Exception e)
                {
                    Common.logError(e, "AppStatus.onCreate.onCheckedChanged");
                }
            });
            // Progress bar brightness event
            sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // Progress of 5 or lower is neither saved nor applied, so the last value above
                    // 5 stays in effect. The listener is attached after the initial setProgress
                    // calls, so filling the slider in onCreate doesn't write to settings.
                    if (progress > 5)
                    {
                        _settings.setScreenBrightness(progress);
                        Common.setScreenBrightness(AppStatus.this, progress);
                    }
                }
            });
            // Applies the stored brightness (0, -1 or a percent) as soon as the screen opens.
            Common.setScreenBrightness(this, iTemp);
            int iVolume;
            _audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE); // Audio service
            iVolume = _audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION); // Get the NOTIFICATION stream volume
            _maxVolume = _audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION); // Max volume
            SeekBar sb = (SeekBar) findViewById(R.id.sbSoundVolume);
            // Converts steps to a percent with integer division, e.g. volume 5 of a maximum of 7
            // gives 500 / 7 = 71.
            iVolume = (iVolume * 100) / _maxVolume; // Convert to %
            sb.setProgress(iVolume); // Set progress bar
            // Set progress change
            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    try
                    {
                        // Converts back with integer division, e.g. 71% of 7 gives 497 / 100 = 4;
                        // flags 0 sets the volume without showing system UI, and a sample sound
                        // plays on every progress change while dragging.
                        int vol = (_maxVolume * progress) / 100; // Change NOTIFICATION stream volume
                        _audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, vol, 0);
                        Sound.playSound(getApplicationContext(), Sound.Sounds.OTHER); // Play sound
                    }
                    catch (Exception e)
                    {
                        Common.logError(e, "AppStatus.onCreate.onProgressChanged");
                    }
                }
            });
            // The manual reference starts null so a failure inside loadManual leaves it null,
            // which hides the manual button.
            _fileManual = null; // No manual file
            loadManual(); // Locate the manual
            if ((_fileManual == null) || (!_fileManual.exists())) findViewById(R.id.btnStatusManual).setVisibility(View.GONE); // No manual
            else findViewById(R.id.btnStatusManual).setOnClickListener(this); // Set click event
            // BIND_AUTO_CREATE starts the service if needed; _service is filled in later and
            // asynchronously through onServiceConnected.
            bindService(new Intent(this, NewBluetoothService.class), _connection, Context.BIND_AUTO_CREATE);
            _bBound = true;
        }
        catch (Exception e)
        {
            Common.logError(e, "AppStatus.onCreate");
        }
    }

    /**********************************************************************************************
     * onDestroy : destruction
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Unbinds only when bindService was reached in onCreate.
        if (_bBound)
        unbindService(_connection); // Unbind the service
    }

    /**********************************************************************************************
     * onBackPressed : save the settings and close
     */
    @Override
    public void onBackPressed()
    {
        RadioButton rb;

        try
        {
            // Only the Yes speech button is read; a checked No button therefore stores false.
            rb = findViewById(R.id.rbStatusSpeakYes);
            _settings.setTTSEnabled(rb.isChecked());
            rb = findViewById(R.id.rbStatusSoundRingtone);
            // The ringtone is used only when its option is checked and a URI exists; otherwise the
            // flag is turned off and the stored URI is left as it was.
            if ((rb.isChecked()) && (_ringtoneUri != null))
            {
                _settings.setUseRingtone(true);
                _settings.setRingtoneUri(_ringtoneUri.toString());
            }
            else _settings.setUseRingtone(false);
            CheckBox cb = findViewById(R.id.cbStatusLandscape);
            // isShown is false for the hidden checkbox, so the landscape setting only changes when
            // the option was offered.
            if (cb.isShown()) _settings.setLandscapeMode(cb.isChecked());
            if (!_bLandscape)
            {
                cb = findViewById(R.id.cbStatusSmall);
                _settings.setSmallPhoneMode(cb.isChecked()); // Set small mode
            }
            cb = findViewById(R.id.cbStatusPhoneService);
            _settings.setDeviceWithPhoneService(cb.isChecked()); // Set phone service mode
            // The same preferences name that clearBtSettings writes to, so both save paths persist
            // to the same store.
            SharedPreferences pref = getSharedPreferences("activity.SignIn", Context.MODE_PRIVATE); // Get the shared preferences
            _settings.saveSettings(pref);
            // Releases the model's wake lock as the screen closes.
            _model.releaseWakeLock(); // Release the wakelock
        }
        catch (Exception e)
        {
            Common.logError(e, "AppStatus.onBackPressed");
        }
        // Runs after saving, and also when saving threw, so the activity always closes.
        super.onBackPressed();
    }

    /**********************************************************************************************
     * onPause : pause the view
     */
    @Override
    public void onPause()
    {
        Common.logMessage("AppStatus.onPause");

        // Stops model callbacks while the screen isn't visible; onResume registers again.
        _model.setStatusUpdateListener(null); // No more status change updates
        super.onPause();
    }

    /**********************************************************************************************
     * onResume : app resuming event
     */
    @Override
    public void onResume()
    {
        try
        {
            Common.logMessage("AppStatus.onResume");
            // Registers before the first redraw so a status change during the refresh still
            // reaches this activity.
            _model.setStatusUpdateListener(this); // Status change updates
            updateView(); // Set the status
            super.onResume(); // Resume processing
            // When the model's launch check fails and auto sign-out is on, the screen closes
            // instead of continuing.
            if (!_model.checkLaunchActivity())
            {
                if (AppModel.getAutoSignOut(getApplicationContext()))
                {
                    finish();
                    return;
                }
            }
            // The flag is cleared before the check so the serial service start is tried once per
            // device selection.
            if (_bCheckBluetooth)
            {
                _bCheckBluetooth = false;
                if (checkBluetoothReady()) _model.startSerialService();
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "AppStatus.onResume");
        }
    }

    /**********************************************************************************************
     * onClick : button click event
     */
    @Override
    public void onClick(View v)
    {
        try
        {
            Intent intent;

            switch (v.getId())
            {
                // Close uses the same path as the back button so the settings are saved
                // identically.
                case R.id.btnStatusClose: // Close button
                    onBackPressed(); // Back button
                    break;
                case R.id.btnStatusManual: // Manual button
                    openManual();
                    break;
                // The picker is limited to notification sounds and preselects the current choice
                // when one exists.
                case R.id.rbStatusSoundRingtone: // Sound ringtone
                    intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER); // Create the intent
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION); // Set the type
                    if (_ringtoneUri != null) intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, _ringtoneUri); // Current selection
                    startActivityForResult(intent, REQUEST_NOTIFICATION_SOUND); // Pick the ringtone
                    break;
                // The meter and VeriFone share one Bluetooth address, so both buttons use the same
                // request code.
                case R.id.btnSelectBtDeviceMeter:
                case R.id.btnSelectBtDeviceVerifone:
                    intent = new Intent(this, SelectBluetooth.class);
                    startActivityForResult(intent, REQUEST_SELECT_BLUETOOTH);
                    break;
                // The extra flag and a separate request code make the result update the OBD
                // address rather than the shared one.
                case R.id.btnSelectBtDeviceObd:
                    intent = new Intent(this, SelectBluetooth.class);
                    intent.putExtra("com.norrador.taxidispatch.select_obd", true);
                    startActivityForResult(intent, REQUEST_SELECT_BLUETOOTH_OBD);
                    break;
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "AppStatus.onClick");
        }
    }

    /**********************************************************************************************
     * getContext : get the status update context
     *
     * @return this activity
     */
    @Override
    public Context getContext()
    {
        // The model uses this context for status callbacks; the activity is its own context.
        return this;
    }

    /**********************************************************************************************
     * onStatusUpdate : status update
     */
    @Override
    public void onStatusUpdate()
    {
        try
        {
            // The update may come from a non-UI thread, so the redraw is posted to the UI thread.
            runOnUiThread(_updateViewTask); // Update the view
        }
        catch (Exception e)
        {
            Common.logError(e, "AppStatus.onStatusUpdate");
        }
    }

    @Override
    public void onStateChange(AppModel.StateChange state)
    {
        // A pending bid, call offer or call closes the screen; state changes not listed here are
        // ignored.
        switch (state) // Switch on the state
        {
            case BID_PENDING:
            case CALL_OFFER_PENDING:
            case CALL_PENDING:
                finish();
                break;
            case BLUETOOTH_CHANGE:
                runOnUiThread(_updateViewTask);
                break;
            case PIM_STATE:
                // A PIM state change only redraws the NtsPIM text, not the whole view.
                runOnUiThread(() -> setNtsPimStatus());
                break;
            case OBD_BROADCAST:
                // An OBD broadcast only refreshes the trip distance line.
                runOnUiThread(() -> setOBDExtra());
                break;
        }
    }

    /**********************************************************************************************
     * onActivityResult : handle the response from an activity
     *
     * @param requestCode - request code
     * @param resultCode  - result code (OK)
     * @param intent      - intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        try
        {
            switch (requestCode)
            {
                case REQUEST_NOTIFICATION_SOUND: // Notification sound response
                    // A cancelled picker leaves the previous ringtone choice in place.
                    if (resultCode != Activity.RESULT_OK) break;
                    // A null pick clears the choice and shows "Not Set"; onBackPressed then turns
                    // the ringtone off.
                    _ringtoneUri = (Uri) intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    RadioButton rb = findViewById(R.id.rbStatusSoundRingtone);
                    if (_ringtoneUri == null)
                    {
                        rb.setText("Ringtone (Not Set)");
                        break;
                    }
                    Ringtone ringtone = RingtoneManager.getRingtone(this, _ringtoneUri);
                    rb.setText("Ringtone (" + ringtone.getTitle(this) + ")");
                    break;
                case REQUEST_CHECK_TTS_DATA:
                    // Any result other than a passed voice data check opens the system TTS data
                    // installer.
                    if (resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
                    {
                        Intent installIntent = new Intent();
                        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        startActivity(installIntent);
                    }
                    break;
                case REQUEST_SELECT_BLUETOOTH:
                    if (resultCode == RESULT_OK)
                    {
                        // The flag is set even when the address is blank, so the next onResume
                        // runs the readiness check; onActivityResult runs before onResume.
                        _bCheckBluetooth = true;
                        _settings = AppModel.getInstance().getSettings();
                        // Only a non-blank address is sent to the server, with the OBD flag false
                        // for the shared device.
                        if (_settings.getBluetoothAddress().trim().length() > 0)
                        {
                            AppSyncManager.getInstance().updateVehicleBt(_cbBtSettings, _settings.getBluetoothAddress(), _settings.getBluetoothName(), false); // Update the Bluetooth info
                        }
                    }
                    break;
                case REQUEST_SELECT_BLUETOOTH_OBD:
                    if (resultCode == RESULT_OK)
                    {
                        // Same as the shared device, but for the OBD address and with the OBD flag
                        // true, routing errors to the OBD callback.
                        _bCheckBluetooth = true;
                        _settings = AppModel.getInstance().getSettings();
                        if (_settings.getOBDBtAddress().trim().length() > 0)
                        {
                            AppSyncManager.getInstance().updateVehicleBt(_cbBtObdSettings, _settings.getOBDBtAddress(), _settings.getOBDBtName(), true); // Update the Bluetooth info
                        }
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "AppStatus.onActivityResult");
        }
    }

    /**
     * Blanks both name and address of the chosen device and saves immediately, so the cleared
     * value survives even if the screen is never closed with back.
     */
    private void clearBtSettings(boolean bIsObd)
    {
        _settings = AppModel.getInstance().getSettings();
        if (bIsObd) _settings.setOBDBtInfo("", "");
        else _settings.setBluetooth("", "");
        _settings.saveSettings(getSharedPreferences("activity.SignIn", Context.MODE_PRIVATE));
    }

    /**
     * This returns false when a configured device lacks its address. The meter and a VeriFone
     * terminal on SPP (neither Bluetooth client nor WiFi) need the shared Bluetooth address. OBD
     * and Galsaren OBD need the OBD address. With none of these configured it returns true.
     */
    private boolean checkBluetoothReady()
    {
        // E.g. a VeriFone set as a Bluetooth client with no meter skips the first test; with OBD
        // also enabled and a blank OBD address, the result is false and the serial service is not
        // started.
        if (_settings.isMeterConnected() || (_settings.isVeriFoneConnected() && ((!_settings.isVeriFoneBtClient()) && (!_settings.isVeriFoneWiFi())))) // Is the meter connected or VeriFone terminal connected (SPP)?
        {
            if (_settings.getBluetoothAddress().trim().length() == 0) return false; // Must have a Bluetooth address
        }
        if (_settings.isOBDConnected() || _settings.isGalsarenOBD()) // Is the OBD connected?
        {
            if (_settings.getOBDBtAddress().trim().length() == 0) return false; // Must have a Bluetooth address
        }
        return true;
    }

    /**********************************************************************************************
     * getScreenBrightnessMode : get screen brightness mode
     *
     * @return screen brightness mode (or -1 if not properly supported)
     */
    @SuppressWarnings("deprecation")
    private int getScreenBrightnessMode()
    {
        // -1 is returned when the setting can't be read; onCreate compares only with the automatic
        // mode, so -1 behaves like manual.
        int mode = -1;

        try
        {
            mode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        }
        catch (Exception e)
        {
            Common.logError(e, "AppStatus.getScreenBrightnessMode");
        }
        return mode;
    }

    /**********************************************************************************************
     * getScreenBrightness : get the screen brightness [0-255]
     *
     * @return current screen brightness (125 on error)
     */
    @SuppressWarnings("deprecation")
    private int getScreenBrightness()
    {
        // 125 is returned when the setting can't be read, which onCreate shows as 125 * 100 / 255
        // = 49 percent.
        int brightness = 125;

        try
        {
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Exception e)
        {
            Common.logError(e, "AppStatus.getScreenBrightness");
        }
        return brightness;
    }

    /**********************************************************************************************
     * loadManual : locate the manual
     */
    private void loadManual()
    {
        try
        {
            // Only builds the fixed Download/MANUAL.PDF path under external storage; whether the
            // file exists is checked by onCreate.
            _fileManual = Environment.getExternalStorageDirectory(); // Get the root directory
            _fileManual = new File(_fileManual, "Download/MANUAL.PDF"); // Manual path
        }
        catch (Exception e)
        {
            Common.logError(e, "AppStatus.loadManual");
        }
    }

    private void openManual()
    {
        try
        {
            Intent target = new Intent(Intent.ACTION_VIEW);
            // Opens the PDF by file URI through a chooser; NO_HISTORY keeps the viewer out of the
            // back stack once left.
            target.setDataAndType(Uri.fromFile(_fileManual), "application/pdf");
            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Intent intent = Intent.createChooser(target, "Open File");
            startActivity(intent); // View manual
        }
        catch (Exception e)
        {
            Common.logError(e, "AppStatus.openManual");
        }
    }

    private void setOBDExtra()
    {
        GalsarenOBDManager cm = GalsarenOBDManager.getInstance();
        // Locale.US keeps a dot as the decimal mark, e.g. a distance of 12.345 shows as "Meter
        // Trip Distance: 12.3 miles".
        if (cm.isMeterOn()) _txtOBDExtra.setText(String.format(Locale.US, OBD_STATUS_TXT_MILES, cm.getDistance()));
        else _txtOBDExtra.setText(OBD_STATUS_TXT_METER_OFF);
    }

    private void setNtsPimStatus()
    {
        // Authorization is checked before reader readiness, and the packet text is used only when
        // both pass; e.g. blank packet text gives just "Connected".
        if (_model.isClarenPIMConnected())
        {
            String status;
            if (!NtsPimPacket.PIM_STATUS.isSquareAuthorized()) status = "Square Not Authorized";
            else if (!NtsPimPacket.PIM_STATUS.isSquareReaderReady()) status = "Square Reader Not Ready";
            else status = NtsPimPacket.PIM_STATUS.toString().trim();
            if (!status.isEmpty()) status = " (" + status + ")";
            status = "Connected" + status;
            _txtNtsPIMStatus.setText(status);
        }
        else _txtNtsPIMStatus.setText(R.string.lbl_app_status_not_connected);
    }

    /**********************************************************************************************
     * showOkDlg : show an OK message dialog
     *
     * @param title - title
     * @param msg   - message
     */
    private void showOkDlg(String title, String msg)
    {
        // Each message reuses the same dialog ID and fragment tag, given title and message before
        // showing.
        DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_OK_MSG, false);

        dlg.setTitle(title);
        dlg.setMessage(msg);
        dlg.show(getFragmentManager(), "dlg_ok_msg");
    }

    /**********************************************************************************************
     * updateView : update the view
     */
    private void updateView()
    {
        try
        {
            // In landscape non-empty names are wrapped in parentheses, e.g. "Meter1" becomes
            // "(Meter1)"; empty names stay empty.
            String btName = _settings.getBluetoothName();
            String obdBtName = _settings.getOBDBtName();
            if ((btName.length() > 0) && (_bLandscape)) btName = "(" + btName + ")";
            if ((obdBtName.length() > 0) && (_bLandscape)) obdBtName = "(" + obdBtName + ")";
            String status, err;
            // Exactly one transport branch runs: USB (IOIO), a connected device over the Bluetooth
            // service, or neither.
            if (_settings.isUseUSBSet()) // USB (IOIO) connection?
            {
                _layoutBluetooth.setVisibility(View.GONE);
                // The IOIO status comes from the model's Bluetooth connection flag; a missing
                // connection cancels the pending connection check.
                if (_model.isBluetoothConnected()) _txtIOIOStatus.setText(R.string.lbl_app_status_connected);
                else
                {
                    _bCheckConnections = false;
                    _txtIOIOStatus.setText(R.string.lbl_app_status_not_connected);
                }
            }
            else if (_settings.isDeviceConnected())
            {
                if (_service == null)
                {
                    status = "";
                    err = "";
                }
                else
                {
                    // The service's overall status and last close error are shown; the error line
                    // appears only when non-empty.
                    status = _service.getStatus().toString();
                    err = _service.getCloseError();
                }
                _txtBtStatus.setText(status);
                if (err.length() > 0)
                {
                    err = "Error: " + err;
                    if (_bLandscape) err = "(" + err + ")";
                    _txtBTConnError.setText(err);
                    _txtBTConnError.setVisibility(View.VISIBLE);
                }
                else _txtBTConnError.setVisibility(View.GONE);
                // A missing Bluetooth link cancels the pending check, so device sections below
                // show their real state instead of "check connection".
                if (!_model.isBluetoothConnected()) _bCheckConnections = false;
                _layoutIOIO.setVisibility(View.GONE);
            }
            else
            {
                // Without Bluetooth or USB, the check is kept only when the NtsPIM is enabled.
                if (!_settings.isNtsPimConnected()) _bCheckConnections = false;
                _layoutBluetooth.setVisibility(View.GONE);
                _layoutIOIO.setVisibility(View.GONE);
            }
            // All three must hold: sign-in required, VeriFone enabled and nobody signed in; the
            // result overrides the meter and VeriFone status text.
            boolean bNotSignedIn = (((_model.getSettings().isMustSignInOn()) && (_model.getSettings().isVeriFoneConnected()) && (!_model.isSignedIn())));
            if (_settings.isMeterConnected())
            {
                _layoutMeter.setVisibility(View.VISIBLE);
                // Status precedence is must-sign-in, then check connection, then the model's
                // connection state.
                if (bNotSignedIn) _txtMeterStatus.setText(R.string.lbl_app_status_must_signed_in);
                else if (_bCheckConnections) _txtMeterStatus.setText(R.string.lbl_app_status_check_conn);
                else if (_model.isMeterConnected()) _txtMeterStatus.setText(R.string.lbl_app_status_connected);
                else _txtMeterStatus.setText(R.string.lbl_app_status_not_connected);
                _txtMeterDevice.setText(btName); // Bluetooth name

                // The select button is shown only while the shared address is blank; this method
                // never hides it again.
                if (_settings.getBluetoothAddress().trim().length() == 0)
                {
                    Button btn = (Button) findViewById(R.id.btnSelectBtDeviceMeter);
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(this);
                }
            }
            else _layoutMeter.setVisibility(View.GONE);
            if (_settings.isVeriFoneConnected())
            {
                _layoutVeriFone.setVisibility(View.VISIBLE);
                if (bNotSignedIn) _txtVeriFoneStatus.setText(R.string.lbl_app_status_must_signed_in);
                else if (_bCheckConnections) _txtVeriFoneStatus.setText(R.string.lbl_app_status_check_conn);
                else if (_model.isVeriFoneConnected()) _txtVeriFoneStatus.setText(R.string.lbl_app_status_connected);
                else _txtVeriFoneStatus.setText(R.string.lbl_app_status_not_connected);
                _txtVeriFoneDevice.setText(btName); // Bluetooth name

                // The VeriFone select button appears only when the meter is off, since the meter
                // section already offers one for the same shared address.
                if ((!_settings.isMeterConnected()) && (_settings.getBluetoothAddress().trim().length() == 0))
                {
                    Button btn = (Button) findViewById(R.id.btnSelectBtDeviceVerifone);
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(this);
                }
            }
            else _layoutVeriFone.setVisibility(View.GONE);
            // Plain OBD takes precedence over Galsaren OBD when both flags are set; its status
            // comes from the service's OBD2 device state.
            if (_settings.isOBDConnected())
            {
                _layoutOBD.setVisibility(View.VISIBLE);
                if (_service == null) status = "";
                else status = _service.getDeviceStatus(NewBluetoothService.BtDeviceType.OBD2).toString(); // OBD state
                _txtOBDStatus.setText(status);
                _txtOBDDevice.setText(obdBtName);
                // The extra distance line is only for Galsaren OBD.
                _txtOBDExtra.setVisibility(View.GONE);

                if (_settings.getOBDBtAddress().trim().length() == 0)
                {
                    Button btn = (Button) findViewById(R.id.btnSelectBtDeviceObd);
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(this);
                }
            }
            else if (_settings.isGalsarenOBD())
            {
                // Galsaren status and trip distance come from GalsarenOBDManager rather than the
                // Bluetooth service.
                _layoutOBD.setVisibility(View.VISIBLE);
                GalsarenOBDManager cm = GalsarenOBDManager.getInstance();
                _txtOBDStatus.setText(cm.getConnectionStatusText());
                _txtOBDDevice.setText(obdBtName);
                setOBDExtra();

                if (_settings.getOBDBtAddress().trim().length() == 0)
                {
                    Button btn = (Button) findViewById(R.id.btnSelectBtDeviceObd);
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(this);
                }
            }
            else _layoutOBD.setVisibility(View.GONE);
            if (_settings.isViVOtechConnected())
            {
                _layoutViVOtech.setVisibility(View.VISIBLE);
                // ViVOtech has no connected state here: it shows either check connection or not
                // connected.
                if (_bCheckConnections) _txtViVOtechStatus.setText(R.string.lbl_app_status_check_conn);
                else _txtViVOtechStatus.setText(R.string.lbl_app_status_not_connected);
            }
            else _layoutViVOtech.setVisibility(View.GONE);
            if (_settings.isBackseatPIMConnected())
            {
                _layoutPIM.setVisibility(View.VISIBLE);
                // The backseat PIM state comes from PIM_Manager once the connection check is no
                // longer pending.
                if (_bCheckConnections) _txtPIMStatus.setText(R.string.lbl_app_status_check_conn);
                else if (PIM_Manager.getInstance().isConnected()) _txtPIMStatus.setText(R.string.lbl_app_status_connected);
                else _txtPIMStatus.setText(R.string.lbl_app_status_not_connected);
            }
            else _layoutPIM.setVisibility(View.GONE);
            if (_settings.isNtsPimConnected())
            {
                _layoutNtsPIM.setVisibility(View.VISIBLE);
                // During the connection check the text is blanked and a fresh status is requested
                // from the model.
                if (_bCheckConnections)
                {
                    _txtNtsPIMStatus.setText("");
                    AppModel.getInstance().getNtsPimStatus();
                }
                else
                {
                    // The Bluetooth NtsPIM uses the connected and authorization logic of
                    // setNtsPimStatus; otherwise the raw status packet text is shown.
                    if (_settings.isNtsPimBt()) setNtsPimStatus();
                    else _txtNtsPIMStatus.setText(NtsPimPacket.PIM_STATUS.toString());
                }
            }
            else _layoutNtsPIM.setVisibility(View.GONE);
            // The model checks connections at most once per creation; clearing the flag stops
            // later refreshes from repeating it.
            if (_bCheckConnections) _model.checkConnections();
            _bCheckConnections = false; // Don't check anymore
        }
        catch (Exception e)
        {
            Common.logError(e, "AppStatus.updateView");
        }
    }
}
