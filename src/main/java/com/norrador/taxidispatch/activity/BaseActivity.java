/*
 * Abstract base for the app's screens: it wires each visible activity into the shared AppModel,
 * UDPManager and Common log while resumed, and detaches them in onPause so a paused screen gets no
 * callbacks. onResume also drives the permission flow: runtime permissions first, then
 * write-settings and overlay access through dialogs that open system screens, and finally the
 * device phone number and AWS settings once everything is granted. Status and log callbacks
 * rebuild the shared title bar and log view through runnables on the UI thread. The feedback line
 * shows a message and clears itself 15 seconds later. Subclasses may set _logView and override
 * updateBlockTyping.
 */
package com.norrador.taxidispatch.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.LogUpdateListener;
import com.norrador.taxidispatch.OnStatusUpdateListener;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.dialog.DlgOkCancel;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.serial.PIM_Manager;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsgHandler;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.NetworkStateListener;
import com.norrador.taxidispatch.util.OBDDataManager;
import com.norrador.taxidispatch.util.Parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends FragmentActivity implements OnDialogActionListener, UDPMsgHandler, OnStatusUpdateListener, LogUpdateListener {

    /**
     * Dialog ids handed to DlgOkCancel; onDialogAction switches on them to decide which settings
     * screen to open.
     */
    private static final int DIALOG_DELINED_NEVER_SHOW_AGAIN_PERMISSION = 100;
    private static final int DLG_ID_OK_MSG                              = DIALOG_DELINED_NEVER_SHOW_AGAIN_PERMISSION + 1;
    private static final int DLG_ID_SYSTEM_WRITE_SETTING                = DIALOG_DELINED_NEVER_SHOW_AGAIN_PERMISSION + 2;
    private static final int DLG_ID_MANAGE_OVERLAY_SETTING              = DIALOG_DELINED_NEVER_SHOW_AGAIN_PERMISSION + 3;
    /**
     * Protected so subclasses can compare it against the request code returned from the CallOffer
     * activity started in showCallOffer.
     */
    protected static final int REQUEST_CODE_CALL_OFFER = 1;
    /**
     * Request code for ActivityCompat.requestPermissions; onRequestPermissionsResult ignores
     * results that carry any other code.
     */
    private static final int REQUEST_PERMISSIONS                        = 100;

    /**
     * Used only for TaxiPass accounts, for example a count of 3 is shown as "Msg's (3)".
     */
    private static final String TXT_MSGS = "Msg's (%d)";

    /**
     * Filled with position, zone and cab list, for example "#2 in zone 15: 101 245 1245";
     * getFormattedStatusText then colours parts of it.
     */
    private static final String STATUS_POSTED_CABS = "#%d in zone %d: %s";

    /**
     * Created when the activity object is built, so its posted tasks run on that thread's looper;
     * used for the feedback text and the delayed title-bar redraw.
     */
    protected Handler _handler = new Handler();

    /**
     * Set by subclasses that show the log; while it is null, updateLog does nothing.
     */
    protected TextView _logView;

    protected AppModel _model;

    /**
     * Looked up lazily in refreshTitleBar from R.id.include1 and then reused.
     */
    protected LinearLayout _layoutTitle = null;

    /**
     * Created on the first setFeedbackText call and reused afterwards, so only one pending
     * clear-out is ever scheduled through it.
     */
    private SetFeedbackThread _feedbackThread;
    /**
     * Cached copy of AppModel.BLOCK_TYPING; UpdateTitleThread compares the two so
     * updateBlockTyping runs only when the flag changes.
     */
    private boolean  _blockTyping;

    /**
     * Toggled in onResume so the runtime check runs on alternate resumes; dialog actions set it
     * true so that returning from a system settings screen checks again.
     */
    private boolean _bCheckPermissions = true;
    /**
     * Refilled on each check with the entries of REQ_PERMISSION_LIST that are not yet granted;
     * requestPermissions sends exactly this list.
     */
    private List<String> _permissionList = new ArrayList<>(); //Permissions needed
    private static final String[] REQ_PERMISSION_LIST = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO
    };


    /**
     * The write-settings or overlay dialog currently shown; while it is non-null,
     * checkOtherPermissions does nothing, so only one of these dialogs is up at a time.
     */
    private DlgOkCancel _dlgPermission = null;



    @Override
    public void onPause()
    {
        try
        {
            Common.logMessage(getLocalClassName() + ".onPause");
            // Detaching the handler and the listeners keeps UDP messages, status changes and log
            // updates from touching this paused screen; the next resumed activity attaches itself
            // in onResume.
            UDPManager.getInstance().setMessageHandler(null);
            _model.setStatusUpdateListener(null);
            Common.setLogListener(null);
        }
        catch (Exception e)
        {
            Common.logError(e, getLocalClassName() + ".onPause");
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        try
        {
            // The model has to be fetched and initialized before the listeners are attached and
            // before updateTitle reads the settings below.
            _model = AppModel.getInstance();
            checkModelInitialized(true);
            _blockTyping = AppModel.BLOCK_TYPING;

            Common.setLogListener(this);
            Common.logMessage(getLocalClassName() + ".onResume");
            UDPManager.getInstance().setMessageHandler(this);
            _model.setStatusUpdateListener(this);

            updateTitle();
            Common.setScreenBrightness(this, _model.getSettings().getScreenBrightness());

            // The runtime permission prompt itself pauses and resumes the activity, so the resume
            // right after a check skips the next check instead of prompting again.
            if (_bCheckPermissions)
            {
                _bCheckPermissions = false;
                _permissionList.clear();

                for (String p : REQ_PERMISSION_LIST)
                {
                    int result = ContextCompat.checkSelfPermission(this, p);

                    if (result == PackageManager.PERMISSION_GRANTED)
                    {   //already granted
                        // Location is also reported to MyLocation when granted, so location code
                        // can use it without asking again.
                        if (p.equals(Manifest.permission.ACCESS_FINE_LOCATION))
                            MyLocation.getInstance().setHasPermission(true);
                    }
                    else _permissionList.add(p);
                }

                // Missing runtime permissions are requested first; checkOtherPermissions runs only
                // once none remain, either here or from onRequestPermissionsResult.
                if (_permissionList.size() > 0)
                    requestPermissions();
                else checkOtherPermissions();
            }
            else _bCheckPermissions = true;
        }
        catch (Exception e)
        {
            Common.logError(e, getLocalClassName() + ".onResume");
        }
        super.onResume();

        // Guarded because an exception above can leave _model unset.
        if (_model != null)
            _model.checkLaunchActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // An empty grantResults array means the request was interrupted, so nothing is done and
        // the next resume check decides again.
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length > 0)
        {
            int n = permissions.length;
            int nGranted = 0;
            boolean bReqAgain = false;

            for (int i=0; i < n; i++)
            {
                // Counts grants; a denied permission for which the system still allows a rationale
                // marks the whole list for another request.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                {
                    nGranted += 1;

                    if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION))
                        MyLocation.getInstance().setHasPermission(true);
                }
                else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                    bReqAgain = true;
            }

            // A request again takes precedence over the notice. Denials the system will no longer
            // prompt for lead to the notice dialog, whose action 0 opens this app's details screen
            // in Settings; only when every permission is granted does the flow go on to
            // checkOtherPermissions.
            if (bReqAgain)
                requestPermissions();
            else if (nGranted != permissions.length)
            {   //Notify user
                DlgOkCancel dlg = DlgOkCancel.getInstance(DIALOG_DELINED_NEVER_SHOW_AGAIN_PERMISSION, false);
                dlg.setPositiveBtnText("Change Permissions");
                dlg.setMessage("One or more permissions have not been granted. Please give the following permissions: Location, Microphone, Phone, and Storage");
                dlg.setTitle("Permissions Needed");
                dlg.setCancelable(false);
                dlg.show(getFragmentManager(), "dlg_permission");
            }
            else //ok to continue on
                checkOtherPermissions();
        }
    }

    @Override
    public void onDialogAction(int id, int action, int option)
    {
        Intent intent;

        // Only action 0 does anything. Any other action on the two settings dialogs leaves
        // _dlgPermission set, which stops checkOtherPermissions from showing another dialog for as
        // long as this activity instance lives. DLG_ID_OK_MSG has no case and is ignored.
        switch(id)
        {
            case DIALOG_DELINED_NEVER_SHOW_AGAIN_PERMISSION:
                if (action == 0)
                {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
                break;
            case DLG_ID_SYSTEM_WRITE_SETTING:
                if (action == 0)
                {
                    // Clearing the dialog and setting _bCheckPermissions lets the resume that
                    // follows the settings screen run the check chain again and move on to the
                    // next missing permission.
                    _dlgPermission = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                        _bCheckPermissions = true;
                    }
                }
                break;
            case DLG_ID_MANAGE_OVERLAY_SETTING:
                if (action == 0)
                {
                    _dlgPermission = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                        _bCheckPermissions = true;
                    }
                }
                break;
        }
    }

    @Override
    public void onStatusUpdate() { updateTitle(); }

    @Override
    public void onStateChange(AppModel.StateChange state)
    {
        // Any pending call offer, bid or call finishes this screen; the other states are ignored.
        switch(state)
        {
            case CALL_OFFER_PENDING:
            case BID_PENDING:
            case CALL_PENDING:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public Context getContext() { return this; }

    @Override
    public Resources getAppResource() { return getResources(); }

    @Override
    public void setFeedbackText(String txt)
    {
        try
        {
            // The feedback view is looked up once, when the runnable is first built, so this must
            // be called after the content view is set.
            if (_feedbackThread == null)
                _feedbackThread = new SetFeedbackThread();

            _feedbackThread.setText(txt);
            // Posting on _handler puts the view update on the handler's thread whatever thread
            // called this.
            _handler.post(_feedbackThread);
        }
        catch (Exception e)
        {
            Common.logError(e, getLocalClassName() + ".setStatusText");
        }
    }

    //start Implements LogUpdateListener
    @Override
    public void updateLog()
    {
        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise.
        if (_logView != null)
            runOnUiThread(new UpdateLogThread());
    }
    //end Implements LogUpdateListener

    public Spannable getFormattedStatusText(GlobalVariables.PostedStatus postedStatus)
    {
        // The vehicle number as text, used below to find this cab in the cab list.
        String veh = "" + _model.getSettings().getVehicleNbr();
        String temp = String.format(Locale.US, STATUS_POSTED_CABS, postedStatus.PostedPosition, postedStatus.PostedZone, postedStatus.PostedCabs);
        Spannable txt = new SpannableString(temp);
        // The cab list is searched from the end so that the position and zone digits in front of
        // it are never matched.
        int i = temp.lastIndexOf(postedStatus.PostedCabs);
        int green = getResources().getColor(R.color.menu_green);
        int blue = getResources().getColor(R.color.text_blue);

        // Example: with position 2, zone 15 and cabs "101 245 1245", the list starts at index 15
        // and its 12 characters are coloured green.
        txt.setSpan(new ForegroundColorSpan(green), i, i + postedStatus.PostedCabs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The search for the vehicle number starts inside the cab list and skips any hit that has
        // a digit on either side. Vehicle 245 is found at index 19, between spaces, and turns
        // blue. Vehicle 24 first hits index 19, where '5' follows, then index 25, where '2'
        // precedes; no further hit gives -1, so nothing is coloured blue.
        i = temp.indexOf(veh, i);
        while (i > 0 && (Character.isDigit(temp.charAt(i - 1)) || (i + veh.length() < temp.length() && Character.isDigit(temp.charAt(i + veh.length())))))
            i = temp.indexOf(veh, i + 1);

        if (i > 0)
            txt.setSpan(new ForegroundColorSpan(blue), i, i + veh.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return txt;
    }

    public void showCallOffer(boolean bFinishOnAccept)
    {
        try
        {
            // With no offer to show, the pending flag is cleared so the model does not stay in the
            // call-offer-pending state.
            if (_model.getCallOffer() != null)
            {
                Intent intent = new Intent(this, CallOffer.class);
                // The extra tells CallOffer whether to finish once the offer is accepted; the
                // result comes back with REQUEST_CODE_CALL_OFFER.
                intent.putExtra("com.norrador.taxidispatch.activity.calloffer.finish", bFinishOnAccept);
                startActivityForResult(intent, REQUEST_CODE_CALL_OFFER);
            }
            else _model.clearCallOfferPending();
        }
        catch (Exception e)
        {
            Common.logError(e, getLocalClassName() + ".showCallOffer");
        }
    }

    /**
     * onResume calls this with true on every resume; passing false only makes sure the model is
     * built, without starting services.
     */
    protected void checkModelInitialized(boolean bStartServices)
    {
        try
        {
            // The model is built only when it is not yet initialized; the services start once when asked.
            if (!_model.isInitialized() || (bStartServices && !_model.isServicesStarted()))
                ((DispatchApplication)getApplicationContext()).initModel(bStartServices);
        }
        catch (Exception e)
        {
            Common.logError(e, getLocalClassName() + ".checkModelInitialized");
        }
    }

    /**
     * Hook that UpdateTitleThread calls when AppModel.BLOCK_TYPING changes; subclasses override it
     * to lock or unlock their input.
     */
    protected void updateBlockTyping()
    {   //do nothing
    }

    protected void refreshTitleBar()
    {
        try
        {
            // The 100 ms delay gives pending layout changes time to apply before the title bar is
            // invalidated.
            if (_layoutTitle == null)
                _layoutTitle = (LinearLayout) findViewById(R.id.include1);

            if (_layoutTitle != null)
                _handler.postDelayed(_refreshTitlebarTask, 100);
        }
        catch (Exception e)
        {
            Common.logError(e, getLocalClassName() + ".refreshTitleBar");
        }
    }

    protected void setTitleLayoutParams()
    {
        try
        {
            // The widths are in pixels. A missing view throws, and the catch logs it, leaving the
            // widths after it unset.
            findViewById(R.id.txtTitleGPS).setMinimumWidth(120);
            findViewById(R.id.txtTitleStatus).setMinimumWidth(120);
            findViewById(R.id.txtTitleMsgCount).setMinimumWidth(120);
            findViewById(R.id.txtTitleCallLog).setMinimumWidth(120);
            findViewById(R.id.txtTitleOptions).setMinimumWidth(120);
            findViewById(R.id.layoutPStand).setMinimumWidth(80);
            findViewById(R.id.txtVirtualMeter).setMinimumWidth(100);
            findViewById(R.id.txtTitleHelp).setMinimumWidth(80);
        }
        catch (Exception e)
        {
            Common.logError(e, getLocalClassName() + ".setTitleLayoutParams");
        }
    }

    protected void showOkDlg(String title, String msg)
    {
        // Uses DLG_ID_OK_MSG, which onDialogAction ignores, so dismissing it has no side effect.
        DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_OK_MSG, false);

        dlg.setTitle(title);
        dlg.setMessage(msg);
        dlg.show(getFragmentManager(), "dlg_ok_msg");
    }

    /**
     * A single instance is reused so refreshTitleBar only ever posts this one redraw task.
     */
    private final Runnable _refreshTitlebarTask = new Runnable()
    {
        @Override
        public void run() { _layoutTitle.invalidate(); }
    };

    protected void updateTitle()
    {
        try
        {
            // A new runnable is built for each call; every run re-reads the whole model and
            // settings and redraws all title-bar indicators.
            runOnUiThread(new UpdateTitleThread());
        }
        catch (Exception e)
        {
            Common.logError(e, getLocalClassName() + ".updateTitle");
        }
    }

    private class UpdateTitleThread implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                int colorRed = getResources().getColor(R.color.menu_red);
                int colorGreen = getResources().getColor(R.color.menu_green);
                int colorOrange = getResources().getColor(R.color.search_orange);
                Drawable bluetoothIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_bluetooth_filled);
                Drawable squareIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_square_icon_white);

                //Update network status.
                View v = findViewById(R.id.imgNetwork);
                // A null listener instance hides the network indicator. Otherwise it is green when
                // data is connected, orange when the signal is poor and red with no data
                // connection.
                NetworkStateListener phoneListener = NetworkStateListener.getInstance(null);

                if (phoneListener != null)
                {
                    v.setVisibility(View.VISIBLE);

                    if (phoneListener.isDataConnected())
                    {
                        if (phoneListener.isPoorSignal())
                            v.setBackgroundColor(colorOrange);
                        else
                            v.setBackgroundColor(colorGreen);
                    }
                    else v.setBackgroundColor(colorRed);
                }
                else v.setVisibility(View.GONE);

                //Update GPS status
                TextView tv = findViewById(R.id.txtTitleGPS);

                // NETWORK_FIX and GPS_FIX are both green; with no default case, any other value
                // leaves the previous colour unchanged.
                switch (_model.getLocationFix())
                {
                    case NO_FIX:
                        tv.setBackgroundColor(colorRed);
                        break;
                    case NETWORK_FIX:
                        tv.setBackgroundColor(colorGreen);
                        break;
                    case GPS_FIX:
                        tv.setBackgroundColor(colorGreen);
                        break;
                }

                SettingInfo settings = _model.getSettings();

                if (_blockTyping != AppModel.BLOCK_TYPING)
                {
                    _blockTyping = AppModel.BLOCK_TYPING;
                    updateBlockTyping();
                }

                //Update Status buttons
                tv = findViewById(R.id.txtTitleStatus);
                // Icons are cleared first so that only the failure branches below, each of which
                // sets an icon, show one.
                tv.setCompoundDrawables(null, null, null, null);

                // With neither device kind configured, the button just shows the info label.
                // Otherwise the checks run in a fixed order and the first configured device that
                // is not connected decides the red label, so reordering them changes which fault
                // is shown.
                if (!settings.isDeviceConnected() && !settings.isBackseatPIMConnected())
                {
                    tv.setText(R.string.lbl_status_info);
                    tv.setBackgroundColor(colorGreen);
                }
                else
                {
                    if (settings.isVeriFoneWiFi() && !settings.isMeterConnected() && !settings.isGalsarenOBD() && !settings.isClarenPIMConnected() && !_model.isHotspotEnabled())
                    {   //no meter connected and hotspot not available
                        tv.setText(R.string.lbl_status_no_hotspot);
                        tv.setBackgroundColor(colorRed);
                    }
                    else if (settings.isBluetoothDeviceConnected() && !_model.isBluetoothConnected())
                    {   //bluetooth device is not connected
                        if (settings.isUseUSBSet())
                            tv.setText(R.string.lbl_status_no_usb);
                        else tv.setText(R.string.lbl_status_no_bluetooth);
                        tv.setBackgroundColor(colorRed);
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);
                    }
                    else if ((settings.isMeterConnected() || settings.isGalsarenOBD()) && !_model.isMeterConnected())
                    {   //meter not connected
                        tv.setText(R.string.lbl_status_no_meter);
                        tv.setBackgroundColor(colorRed);
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);
                    }
                    else if (settings.isVeriFoneConnected() && !_model.isVeriFoneConnected())
                    {   //VeriFone not connected
                        tv.setText(R.string.lbl_status_no_v);
                        tv.setBackgroundColor(colorRed);
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);
                    }
                    else if (settings.isClarenPIMConnected() && !_model.isClarenPIMConnected())
                    {   //PIM not connected
                        tv.setText(R.string.lbl_status_no_pim);
                        tv.setBackgroundColor(colorRed);
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);
                    }
                    else if (settings.isNtsPimBtConnected() && !_model.isClarenPIMConnected())
                    {   //PIM not connected
                        tv.setText(R.string.lbl_status_no_pim);
                        tv.setBackgroundColor(colorRed);
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);
                    }
                    else if (settings.isNtsPimConnected() && NtsPimPacket.PIM_STATUS.hasSquareIssue())
                    {
                        tv.setText(R.string.lbl_status_no_pim);
                        tv.setBackgroundColor(colorRed);
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(squareIcon, null, null, null);
                    }
                    else if (settings.isBackseatPIMConnected() && !PIM_Manager.getInstance().isConnected())
                    {   //PIM not connected
                        tv.setText(R.string.lbl_status_no_pim);
                        tv.setBackgroundColor(colorRed);
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);
                    }
                    else
                    {
                        tv.setText(R.string.lbl_status_all_ok);
                        tv.setBackgroundColor(colorGreen);
                    }
                }

                // The OBD indicator is only touched when OBD is configured; otherwise it keeps the
                // visibility set by the layout. It is yellow when connected but OBDDataManager
                // flags no response.
                if (settings.isOBDConnected())
                {   //show OBD connection status
                    tv = findViewById(R.id.txtTitleOBD);
                    tv.setVisibility(View.VISIBLE);

                    if (_model.isOBDConnected())
                    {
                        if (OBDDataManager.getInstance().NO_RESPONSE)
                            tv.setBackgroundColor(getResources().getColor(R.color.app_yellow));
                        else tv.setBackgroundColor(colorGreen);
                    }
                    else tv.setBackgroundColor(colorRed);
                }

                //Update msg count
                TextView tv1 = findViewById(R.id.txtTitleMsgCount);

                if (tv1 != null)
                {
                    // TaxiPass accounts get the "Msg's (n)" text and keep their background; others
                    // get the bare count, red in emergency mode and grey otherwise.
                    if (_model.isTaxiPass())
                        tv1.setText(String.format(Locale.US, TXT_MSGS, _model.getMessageCount()));
                    else
                    {
                        tv1.setText(String.valueOf(_model.getMessageCount()));

                        if (AppModel.EMERGENCY_MODE)
                            tv1.setBackgroundColor(colorRed);
                        else
                            tv1.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                    }
                }

                //Update PStand
                if (settings.isAirportControlEnabled())
                {
                    findViewById(R.id.layoutPStand).setVisibility(View.VISIBLE);
                    tv1 = findViewById(R.id.txtTitlePStand);

                    // An empty PStand value shows the airplane icon in place of the text.
                    if (_model.getPStand().length() == 0)
                    {
                        findViewById(R.id.imgAirplane).setVisibility(View.VISIBLE);
                        tv1.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        findViewById(R.id.imgAirplane).setVisibility(View.INVISIBLE);
                        tv1.setVisibility(View.VISIBLE);
                        tv1.setText(_model.getPStand());
                    }
                }

                tv1 = findViewById(R.id.txtTitleEmergency);

                // Red in emergency mode, a yellow shade if the emergency button was clicked
                // recently, green otherwise.
                if (AppModel.EMERGENCY_MODE)
                    tv1.setBackgroundColor(colorRed);
                else if (_model.checkEmergClickedRecently())
                    tv1.setBackgroundColor(Color.argb(0xff, 0xc0, 0xc0, 0));
                else tv1.setBackgroundColor(colorGreen);
            }
            catch (Exception e)
            {
                Common.logError(e, "UpdateTitleThread.run");
            }
        }
    }

    private class UpdateLogThread implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                // Replaces the whole view text with Common.getLog() on every update, not just the
                // newest entry.
                _logView.setText(Common.getLog());
            }
            catch (Exception e)
            {
                Common.logError(e, "UpdateLogThread.run");
            }
        }
    }

    private class SetFeedbackThread implements Runnable
    {
        private String _msg = "";
        private TextView _txtFeedback;

        SetFeedbackThread()
        {
            _txtFeedback = findViewById(R.id.txtFeedback);
        }

        @Override
        public void run()
        {
            try
            {
                // The run shows _msg and drops any earlier scheduled run. For a non-empty message
                // it empties _msg and reschedules itself 15 s later; that later run sets the text
                // to "" and, with _msg now empty, schedules nothing more. A new message therefore
                // restarts the 15-second timer.
                if (_txtFeedback != null)
                {
                    _txtFeedback.setText(_msg);
                    _handler.removeCallbacks(this);

                    if (_msg.length() > 0)
                    {
                        _msg = "";
                        _handler.postDelayed(this, 15000);
                    }
                }
            }
            catch (Exception e)
            {
                Common.logError(e, "SetFeedbackThread.run");
            }
        }

        public void setText(String msg) { _msg = msg; }
    }


    private void checkOtherPermissions()
    {
        // Called after all runtime permissions are granted and again on later resume checks; it
        // stops at the first missing special permission, so write-settings is asked for before
        // overlay.
        if (_dlgPermission == null)
        {
            boolean bDone = true;

            // Below API 23 these permissions need no user grant, so bDone stays true and setup
            // goes ahead at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (!Settings.System.canWrite(this))
                {
                    bDone = false;
                    _dlgPermission = DlgOkCancel.getInstance(DLG_ID_SYSTEM_WRITE_SETTING, false);
                    _dlgPermission.setPositiveBtnText("Grant Permission");
                    _dlgPermission.setMessage("This app needs permission to modify system settings. Please grant permission. After clicking on the button below, the permission screen will be displayed.");
                    _dlgPermission.setTitle("Permission Needed");
                    _dlgPermission.setCancelable(false);
                    _dlgPermission.show(getFragmentManager(), "dlg_sys_write_perm");
                }
                else if (!Settings.canDrawOverlays(this))
                {
                    bDone = false;
                    _dlgPermission = DlgOkCancel.getInstance(DLG_ID_MANAGE_OVERLAY_SETTING, false);
                    _dlgPermission.setPositiveBtnText("Grant Permission");
                    _dlgPermission.setMessage("This app needs permission to draw over other apps. Please grant permission. After clicking on the button below, the permission screen will be displayed.");
                    _dlgPermission.setTitle("Permission Needed");
                    _dlgPermission.setCancelable(false);
                    _dlgPermission.show(getFragmentManager(), "dlg_manage_overlay_perm");
                }
            }

            // Runs only when no dialog was shown, so the phone number and AWS settings are read
            // only after every permission is in place.
            if (bDone)
            {   //all OS permissions granted - initialize info
                setPhoneNbr();
                ((DispatchApplication)getApplicationContext()).checkAWSSettings();
            }
        }
    }

    /**
     * Requests permissions.
     */
    private void requestPermissions()
    {
        // Sends the current _permissionList, so after a re-request the whole list is asked for
        // again, including permissions already granted in between.
        ActivityCompat.requestPermissions(this, _permissionList.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    private void setPhoneNbr()
    {
        try
        {
            // A number made only of zeros counts as unset. For example "000-000-0000" gives digits
            // that parse to 0, so the number is read from the TelephonyManager. A digit string too
            // long for a long throws, and the catch logs it, leaving the number unchanged.
            String digits = Parser.getDigits(Common.DEVICE_PHONE_NBR);
            boolean isZero = false;

            if (digits.length() > 0)
                isZero = Long.parseLong(digits) == 0;

            if (Common.DEVICE_PHONE_NBR.length() == 0 || isZero)
            {
                TelephonyManager mgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
                @SuppressWarnings("deprecation")
                String phoneNbr = mgr.getLine1Number();

                // A null or blank line number leaves DEVICE_PHONE_NBR as it was.
                if (phoneNbr != null)
                {
                    phoneNbr = phoneNbr.trim();

                    if (phoneNbr.length() == 0)
                        return;
                    else
                    {
                        // A leading "+", then "1", then "-" are each removed once, in that order,
                        // so "+1-" followed by ten digits is stored as the ten digits alone.
                        if (phoneNbr.startsWith("+"))
                            phoneNbr = phoneNbr.substring(1).trim();
                        if (phoneNbr.startsWith("1"))
                            phoneNbr = phoneNbr.substring(1).trim();
                        if (phoneNbr.startsWith("-"))
                            phoneNbr = phoneNbr.substring(1).trim();

                        Common.DEVICE_PHONE_NBR = phoneNbr;
                        Common.logMessage("Device phone #: " + phoneNbr, true);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "BaseActivity.setPhoneNbr");
        }
    }
}
