/*
 * Fetches an upfront price for a trip from the pickup point to a chosen destination, shows it, and
 * lets the driver accept or reject it, then creates or updates the trip through a web service.
 * onCreate picks the destination from an address extra or from the active call's drop address, or
 * else opens a place picker; onResume then starts a WebServiceTask to get the rate. WebServiceTask
 * builds URL-encoded JSON, calls the service off the UI thread, parses the reply into RateResponse
 * or UpdateTripResp, writes the result into activity fields, and ends with updateViews, which sets
 * the visible layout from a few flags. A local broadcast marks that the passenger accepted and may
 * carry a name. After a trip is created, a UDP call-assign message closes the screen. When the
 * request came with an address extra, the price result and any rejection are also reported over
 * the PIM packet interface.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.dialog.DlgOkCancel;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.service.FloatingMeterService;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.udp.UDPMsgHandler;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webservice.WsResp;
import com.norrador.taxidispatch.webservice.WsUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Activity - Upfront Price
 */

public class UpfrontPriceActivity extends Activity implements View.OnClickListener, UDPMsgHandler, OnDialogActionListener
{
    /**
     * Local broadcast action this screen listens for from onCreate until onDestroy; each one marks
     * the passenger as having accepted the rate.
     */
    public static final String ACTION_UPDATE_TRIP = "intent.action.upfront_price.update_trip";
    /**
     * Boolean intent extra; when true the rate request asks for an estimate, and a reply with no
     * fixed rate is shown as a min-max range.
     */
    public static final String INTENT_EXTRA_DO_ESTIMATE = "com.norrador.taxidispatch.do_estimate";
    /**
     * String extra on ACTION_UPDATE_TRIP with the passenger name; the receiver uses it only while
     * no name has been set.
     */
    public static final String INTENT_EXTRA_PAX_NAME = "com.norrador.taxidispatch.pax_name";
    /**
     * Set true in onCreate and false in onDestroy, so it reflects whether an instance of this
     * screen currently exists.
     */
    public static boolean VISIBLE = false;

    private static final int REQUEST_PLACE_PICKER = 1;
    /**
     * Dialog ids; onDialogAction compares against them, and only the wait-timeout dialog closes
     * the screen.
     */
    private static final int DLG_ID_OK_MESSAGE = 1;
    private static final int DLG_ID_WAIT_TIMEOUT = 2; // waiting for call assignment

    /**
     * Posts the once-a-second name countdown and the 15-second call-assignment timeout, and is
     * also used to cancel that timeout.
     */
    private Handler _handler = new Handler();
    private View _layoutParent;
    private View _layoutPrice;
    private View _layoutEnterName;
    private View _layoutProgress;
    private TextView _txtProgress;
    private TextView _txtWaitingName;
    private EditText _editTxtPaxName;
    private Button _btnReject;
    private Button _btnAccept;
    private Button _btnDone;
    /**
     * Latest rate result. It is null before the first reply and while a rate request is running,
     * because onPreExecute clears it. isPriceSet needs it non-null with Success set.
     */
    private RateResponse _upfrontPrice;
    private boolean _bEstimate;
    /**
     * True only when the intent carried an address extra. This turns on PIM reporting, makes
     * Accept wait for the passenger's broadcast, and starts the name countdown.
     */
    private boolean _bPimInitiated;
    private boolean _bGetRate;//get the rate on resume for an existing drop address
    private boolean _bPaxAcceptedRate; //set when the passenger accepted the rate
    private boolean _bDriverAcceptedRate; //whether driver clicked yes on pax's rate.
    private boolean _bSkipSetName; //driver doesn't have to enter pax name so skip this step.
    private boolean _bDone;//trip sent to dispatcher, waiting for call assignment
    private String _paxName;
    private String _errorMsg; //error msg from web service
    private CallInfo _tempCall; //temporary call for a new rate
    private AddressInfo _destAddr; // get from call or selected from Search
    private AddressInfo _pickedAddr; //from HERE search
    private double _pickupLat;
    private double _pickupLon;
    /**
     * Stays 0 without an active call. When it is above 0, both requests send TripNbr and the
     * progress text says the trip is being updated rather than created.
     */
    private int _callNbr; // valid if trip exists (for updating trip drop address data)
    /**
     * Seconds left for the passenger to supply a name. It starts at 15 and is forced to 0 when a
     * name arrives by broadcast.
     */
    private int _iWaitName;
    /**
     * Set only while bound, which happens only for a picked-up active call; its window is hidden
     * on connect and shown again in onDestroy.
     */
    FloatingMeterService _fmService;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        VISIBLE = true;
        _pickedAddr = null;
        _bGetRate = false;
        _bPaxAcceptedRate = false;
        _bDriverAcceptedRate = false;
        _bSkipSetName = false;
        _bDone = false;
        _paxName = "";
        _errorMsg = "";
        _tempCall = null;
        // Fields are reset here because each new instance must start with no price, no name and a
        // full countdown.
        _iWaitName = 15;
        _upfrontPrice = null;
        _fmService = null;

        try
        {
            AppModel model = AppModel.getInstance();
            model.launchActivityStarted();

            if(model.getSettings().isLandscapeMode())
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            setContentView(R.layout.activity_upfront_price);

            // Read before any view is drawn because setUpfrontPrice and the requests depend on it.
            _bEstimate = getIntent().getBooleanExtra(INTENT_EXTRA_DO_ESTIMATE, false);
            _layoutParent = findViewById(R.id.parentLayout);
            _layoutPrice = findViewById(R.id.layoutPrice);
            _layoutEnterName = findViewById(R.id.layoutEnterName);
            _layoutProgress = findViewById(R.id.layoutProgress);
            _txtProgress = (TextView)findViewById(R.id.lblProgress);
            _txtWaitingName = (TextView)findViewById(R.id.txtWaitingForName);
            _editTxtPaxName = (EditText)findViewById(R.id.editTextPaxName);

            _btnReject = (Button) findViewById(R.id.btnReject);
            _btnAccept = (Button) findViewById(R.id.btnAccept);
            _btnDone = (Button) findViewById(R.id.btnDone);
            _btnReject.setOnClickListener(this);
            _btnAccept.setOnClickListener(this);
            _btnDone.setOnClickListener(this);
            findViewById(R.id.imgBack).setOnClickListener(this);
            // Done is enabled only for names of at least two characters; doDoneClick and
            // updateViews apply the same length test.
            _editTxtPaxName.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after){}
                public void onTextChanged(CharSequence s, int start, int before, int count){}
                public void afterTextChanged(Editable s)
                {
                    _btnDone.setEnabled(s.length() > 1);
                }
            });
            // The keyboard Done action submits like the Done button, under the same two-character
            // rule. Returning false otherwise lets the default action run.
            _editTxtPaxName.setOnEditorActionListener((v, actionId, event)->
            {
                if (actionId == EditorInfo.IME_ACTION_DONE && _editTxtPaxName.length() > 1)
                {
                    doDoneClick();
                    return true;
                }
                return false;
            });

            _destAddr = getIntent().getParcelableExtra("com.norrador.taxidispatch.addressinfo");
            // An address handed in by the caller is what marks this as a PIM-initiated request.
            _bPimInitiated = (_destAddr != null);

            // The pickup point is the active call's pickup if there is a call, otherwise the
            // device's current location.
            CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getActiveCall();
            int lat, lon;
            if(call == null)
            {
                MyLocation loc = MyLocation.getInstance();
                lat = loc.getCurrentLat();
                lon = loc.getCurrentLon();
            }
            else
            {
                lat = call.getPickupLat();
                lon = call.getPickupLon();

                _callNbr = call.getCallNbr();
                // Binding is done only for a picked-up call, so the floating meter window is
                // hidden while this screen is up.
                if(call.isPickedUp())
                {
                    Intent intent = new Intent(this, FloatingMeterService.class);
                    bindService(intent, _connection, Context.BIND_AUTO_CREATE);
                }
            }
            // Coordinates arrive as integers scaled by one million; for example 40712345 / 1E06
            // gives 40.712345.
            _pickupLat = (double)lat / 1E06;
            _pickupLon = (double)lon / 1E06;

            // With a known destination the rate is fetched once in onResume through _bGetRate.
            // Without one, the place picker is opened and its result triggers the fetch.
            if(_destAddr != null || (call != null && call.getDropAddr().length() > 0))
            {
                _bGetRate = true;
                // With no address extra, the destination is built from the call's drop fields.
                if(_destAddr == null)
                {
                    _destAddr = new AddressInfo();
                    _destAddr.StreetAddr = call.getDropAddrShort();
                    _destAddr.City = call.getDropCityState();
                    // An empty city/state field falls back to getDropAddr2: the text before the
                    // first space, with underscores made spaces. For example "San_Jose CA" has its
                    // first space at 8, giving "San_Jose", which becomes "San Jose".
                    if(_destAddr.City.length() == 0)
                    {
                        _destAddr.City = call.getDropAddr2();
                        int i = _destAddr.City.indexOf(' ');
                        if(i > 0)
                            _destAddr.City = _destAddr.City.substring(0, i);
                        _destAddr.City = _destAddr.City.replace('_', ' ');
                    }
                    else
                    {
                        // Otherwise the field is split at the first comma: "Austin, TX" gives City
                        // "Austin" and State "TX". With no comma, or one at index 0, the whole
                        // text stays as City and State is left as it was.
                        int i = _destAddr.City.indexOf(',');
                        if(i > 0)
                        {
                            _destAddr.State = _destAddr.City.substring(i + 1).trim();
                            _destAddr.City = _destAddr.City.substring(0, i);
                        }
                    }
                    _destAddr.Zip = call.getDropZip();
                    _destAddr.Latitude = call.getDropLat() / 1E06;
                    _destAddr.Longitude = call.getDropLon() / 1E06;
                }

                // If the call already has a passenger name, Accept creates the trip directly
                // without the name step.
                if(call != null && call.getPassengerName().trim().length() > 0)
                    _bSkipSetName = true;
            }
            else
            {
                // Without an active call, a temporary call is made at the pickup point with
                // Assigned status.
                if(call == null)
                {
                    //new rate(new call); pax not ready to set name
                    _tempCall = new CallInfo(lat, lon);
                    _tempCall.setStatus(CallInfo.CallStatus.Assigned);
                }
                else if(!call.isFlagTrip())  //no drop addr entered yet.
                    _bSkipSetName = true;

                // Opens the place picker around the pickup point. If it returns anything but
                // RESULT_OK, onActivityResult closes this screen.
                startActivityForResult(new HerePlacePicker.IntentBuilder()
                        .setBounds(_pickupLat, _pickupLon, -1)
                        .build(this), REQUEST_PLACE_PICKER);
            }

            // The price fields start blank, and the buttons read Cancel / Get Price until a
            // successful rate arrives.
            updateViews();
            setUpfrontPrice();
            LocalBroadcastManager.getInstance(this).registerReceiver(_bcReceiver, new IntentFilter(ACTION_UPDATE_TRIP));
        }
        catch(Exception e)
        {
            Common.logError(e, "UpfrontPriceActivity.onCreate");
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back only leaves the name-entry view. super is never called, so Back never closes the
        // activity.
        if(_bDriverAcceptedRate)
            hideEnterNameView();
    }

    @Override
    public void onDestroy()
    {
        VISIBLE = false;
        // Shows the floating meter window again if it was hidden by the bind in onCreate.
        if(_fmService != null)
            _fmService.showWindow(false);
        // Unbinding is wrapped because the service is bound only for picked-up calls, and
        // unbinding a connection that was never bound throws.
        try{unbindService(_connection);}catch(Exception ignore){}
        LocalBroadcastManager.getInstance(this).unregisterReceiver(_bcReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result other than RESULT_OK closes the screen, so cancelling the picker ends the
        // whole flow.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUEST_PLACE_PICKER)
                _pickedAddr = HerePlacePicker.getResults(data);
        }
        else
            finish();
    }

    @Override
    public void onPause()
    {
        // Detached on pause, so call-assign messages reach this screen only while it is in the
        // foreground.
        UDPManager.getInstance().setMessageHandler(null);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        UDPManager.getInstance().setMessageHandler(this);

        // A freshly picked address takes priority and is cleared, so a later resume does not fetch
        // again; _bGetRate is likewise one-shot.
        if(_pickedAddr != null)
        {
            _destAddr = _pickedAddr;
            new WebServiceTask(this, WebServiceTask.WS_TASK_GET_RATE).execute();
            _pickedAddr = null;
        }
        else if(_bGetRate)
        {
            _bGetRate = false;
            new WebServiceTask(this, WebServiceTask.WS_TASK_GET_RATE).execute();
        }
    }

    public void onClick(View v)
    {
        try
        {
            switch(v.getId())
            {
                // Returns from the name-entry view to the price view.
                case R.id.imgBack:
                    hideEnterNameView();
                    break;
                case R.id.btnReject:
                    // Before a successful price exists, this button reads Cancel and simply
                    // closes. After one exists, it rejects and may notify the PIM.
                    if(isPriceSet())
                        doReject();
                    else //cancel request before price shows up
                        finish();
                    break;
                case R.id.btnAccept:
                    // Accept has two roles. With a successful price it accepts, going straight to
                    // trip creation or to the name view; without one it acts as Get Price and
                    // re-requests the rate.
                    if(isPriceSet()) //driver accepted the rate
                    {
                        if(_bSkipSetName)
                            new WebServiceTask(this, WebServiceTask.WS_TASK_CREATE_TRIP).execute();
                        else
                        {
                            _bDriverAcceptedRate = true;
                            updateViews();
                        }
                    }
                    else //get rate button clicked
                        new WebServiceTask(this, WebServiceTask.WS_TASK_GET_RATE).execute();
                    break;
                case R.id.btnDone:
                    doDoneClick();
                    break;

            }
        }
        catch (Exception e)
        {
            Common.logError(e, "UpfrontPriceActivity.onClick");
        }
    }

    @Override
    public Resources getAppResource()
    {
        // Returns this activity's resources to the UDP message handling code.
        return(getResources());
    }

    /**
     * Handles incoming Udp Message
     */
    public void handleMessage(UDPMsg msg)
    {
        try
        {
            // Only I_CALL_ASSIGN matters here. It cancels the pending timeout dialog, then closes
            // the screen because the trip has been dispatched.
            UDPMsgData data = msg.getMsgData();
            if(data != null)
            {
                if (data.getFunction() == UDPMsg.MsgFunction.I_CALL_ASSIGN)
                {
                    _handler.removeCallbacks(_waitForCallTask);
                    finish(); //call assigned, done waiting
                }
            }
        }
        catch(Exception e)
        {
            Common.logError(e, "UpfrontPriceActivity.handleMessage");
        }
    }

    /**
     * Left empty; this screen reacts only to call-assign messages.
     */
    public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func)
    {}

    public void setFeedbackText(String txt) {}

    /**
     * Only the wait-timeout dialog ends the screen; the action on the error dialog is ignored.
     */
    public void onDialogAction(int id, int action, int option)
    {
        if (id == DLG_ID_WAIT_TIMEOUT)
            finish(); //give up waiting for call assignment
    }

    /**
     * The keyboard is hidden and the name captured before the request, since buildURLData reads
     * _paxName on the background thread.
     */
    private void doDoneClick()
    {
        if(_editTxtPaxName.length() > 1)
        {
            hideKeyboard();
            _paxName = _editTxtPaxName.getText().toString();
            new WebServiceTask(this, WebServiceTask.WS_TASK_CREATE_TRIP).execute();
        }
    }

    /**
     * For PIM-initiated requests, the rejection is recorded in the static NtsPimPacket flag and
     * sent as a PIM status before the screen closes.
     */
    private void doReject()
    {
        if(_bPimInitiated)
        {
            NtsPimPacket.DRIVER_REJECTED_UPFRONT_PRICE = true;
            AppModel.getInstance().sendNtsPimStatus();
        }
        finish();
    }

    /**
     * Clearing the flag makes updateViews show the price layout again. It also stops the
     * countdown, because setWaitingForNameText reschedules only while the flag is set.
     */
    private void hideEnterNameView()
    {
        _bDriverAcceptedRate = false;
        hideKeyboard();
        _editTxtPaxName.clearFocus();
        updateViews();
    }

    /**
     * When nothing has focus, the parent layout's window token is used, since
     * hideSoftInputFromWindow needs a token from this window.
     */
    private void hideKeyboard()
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            View focus = getCurrentFocus();
            if(focus == null)
                focus = _layoutParent;
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        catch (Exception e)
        {
            Common.logError(e, "UpfrontPriceActivity.hideKeyboard");
        }
    }

    private void showKeyboard()
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(_editTxtPaxName, 0);
        }
        catch (Exception e)
        {
            Common.logError(e, "UpfrontPriceActivity.showKeyboard");
        }
    }

    /**
     * True only when a rate reply exists and reported Success; a parsed failure counts as no
     * price.
     */
    private boolean isPriceSet()
    {
        if(_upfrontPrice == null)
            return(false);
        else
            return(_upfrontPrice.Success);
    }
    /**
     * Send the get rate result (price or error message) to the PIM
     */
    private void sendPimResponse()
    {
        // On success the PIM gets the price parts, the pickup from the response, and the
        // destination; on failure it gets only the error message. The pickup coordinates come from
        // the activity, not from the response.
        if(_bPimInitiated)
        {
            NtsPimPacket.UpfrontPriceObj obj = new NtsPimPacket.UpfrontPriceObj();
            if (_upfrontPrice.Success)
            {
                obj.upfrontPrice = new NtsPimPacket.PriceObj();
                obj.upfrontPrice.price = _upfrontPrice.Rate;
                obj.upfrontPrice.airportFee = _upfrontPrice.RateFee;
                obj.upfrontPrice.procFee = _upfrontPrice.ProcessFee;
                obj.upfrontPrice.miles = _upfrontPrice.Miles;
                obj.upfrontPrice.timeEst = _upfrontPrice.TimeEst;
                obj.pickupAddr = new NtsPimPacket.AddressObj();
                obj.pickupAddr.street = _upfrontPrice.PickupAddr;
                obj.pickupAddr.city = _upfrontPrice.PickupCity;
                obj.pickupAddr.state = _upfrontPrice.PickupState;
                obj.pickupAddr.zip = _upfrontPrice.PickupZip;
                obj.pickupAddr.latitude = _pickupLat;
                obj.pickupAddr.longitude = _pickupLon;
                obj.destAddr = _destAddr.toPimAddressObj();
            }
            else
                obj.errorMsg = _errorMsg;

            AppModel.getInstance().getMeterInterface().sendPacket(new NtsPimPacket(NtsPimPacket.Command.UPFRONT_PRICE, obj));
        }
    }

    /**
     * Copies the rate into a call. With bSetPickup it also overwrites the pickup fields from the
     * response and records the original rate. The drop address is filled only if the call has
     * none, and the name is set only for flag trips. TimeEst is rounded, so 12.6 becomes 13.
     */
    private void setCallInfo(CallInfo call, boolean bSetPickup)
    {
        if(bSetPickup)
        {
            call.setPickupAddr(_upfrontPrice.PickupAddr);
            call.setPickupAddr2(_upfrontPrice.PickupCity);
            call.setPickupCityState(_upfrontPrice.PickupCity + ", " + _upfrontPrice.PickupState);
            call.setPickupZip(_upfrontPrice.PickupZip);
            call.setOrigGRate(_upfrontPrice.Rate, _upfrontPrice.RateFee);
        }
        if(call.getDropAddrShort().length() == 0)
            call.setDestAddress(_destAddr);
        call.setGuaranteedRate(_upfrontPrice.Rate);
        call.setUpfrontPriceMiles(_upfrontPrice.Miles);
        call.setUpfrontPriceTime((int)Math.round(_upfrontPrice.TimeEst));
        call.setAirportFee(_upfrontPrice.RateFee);
        if(call.isFlagTrip())
            call.setPassengerName(_paxName);
    }

    /**
     * Shows the progress overlay; updateViews hides it again unless the trip is done.
     */
    private void setProgressText(int resId)
    {
        try
        {
            _txtProgress.setText(resId);
            _layoutProgress.setVisibility(View.VISIBLE);
        }
        catch(Exception e)
        {
            Common.logError(e, "UpfrontPriceActivity.setProgressText");
        }
    }

    /**
     * With no rate every field is blanked and the airport fee line hidden; otherwise all fields
     * are filled from _upfrontPrice and _destAddr.
     */
    private void setUpfrontPrice()
    {
        try
        {
            if(_upfrontPrice == null)
            {
                if(_bEstimate)
                {
                    TextView txt = (TextView)findViewById(R.id.lblUpfrontPrice);
                    txt.setText("");
                }
                TextView txt = (TextView)findViewById(R.id.txtUpfrontPrice);
                txt.setText("");
                findViewById(R.id.txtAirportFee).setVisibility(View.GONE);
                txt = (TextView)findViewById(R.id.txtPickupAddr);
                txt.setText("");
                txt = (TextView)findViewById(R.id.txtDestAddr);
                txt.setText("");
                txt = (TextView)findViewById(R.id.txtTime);
                txt.setText("");
                txt = (TextView)findViewById(R.id.txtArrival);
                txt.setText("");
                txt = (TextView)findViewById(R.id.txtDistance);
                txt.setText("");
            }
            else
            {
                // In estimate mode the label depends on whether a fixed rate came back (Rate > 0)
                // or only a range.
                if(_bEstimate)
                {
                    TextView txt = (TextView)findViewById(R.id.lblUpfrontPrice);
                    if(_upfrontPrice.Rate > 0)
                        txt.setText(R.string.lbl_rate_no_colon);
                    else //no rate returned
                        txt.setText(R.string.lbl_estimate);
                }

                TextView txt = (TextView)findViewById(R.id.txtUpfrontPrice);
                // A fixed price shows Rate + RateFee, so 25.00 and 4.50 give 29.50 formatted as
                // money. An estimate with no rate shows the range instead, for example "$18.00 -
                // 24.00".
                if(_upfrontPrice.Rate > 0 || !_bEstimate)
                    txt.setText(Common.formatMoneyWithSign(_upfrontPrice.Rate + _upfrontPrice.RateFee));
                else //estimate range
                    txt.setText(String.format(Locale.US, "$%.2f - %.2f", _upfrontPrice.EstMin, _upfrontPrice.EstMax));

                txt = (TextView)findViewById(R.id.txtAirportFee);
                // The fee note appears only for a positive RateFee, which is already included in
                // the total above.
                if(_upfrontPrice.RateFee > 0)
                {
                    txt.setText(String.format(Locale.US, "(Includes $%.2f airport fee)", _upfrontPrice.RateFee));
                    txt.setVisibility(View.VISIBLE);
                }
                else
                    txt.setVisibility(View.GONE);

                txt = (TextView)findViewById(R.id.txtPickupAddr);
                txt.setText(String.format("%s, %s %s", _upfrontPrice.PickupAddr, _upfrontPrice.PickupCity, _upfrontPrice.PickupState));
                txt = (TextView)findViewById(R.id.txtDestAddr);
                txt.setText(String.format("%s, %s %s", _destAddr.StreetAddr, _destAddr.City, _destAddr.State));

                txt = (TextView)findViewById(R.id.txtTime);
                // "%.0f" rounds the minutes while the arrival time adds the truncated int; with
                // TimeEst 12.7 the screen shows "13 min" and now plus 12 minutes.
                txt.setText(String.format(Locale.US, "%.0f min", _upfrontPrice.TimeEst));
                txt = (TextView)findViewById(R.id.txtArrival);
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MINUTE, (int)_upfrontPrice.TimeEst);
                txt.setText(Common.formatTime2(cal));
                txt = (TextView)findViewById(R.id.txtDistance);
                txt.setText(String.format(Locale.US, "%.1f miles", _upfrontPrice.Miles));
            }
        }
        catch(Exception e)
        {
            Common.logError(e, "UpfrontPriceActivity.setUpfrontPrice");
        }
    }

    private void setWaitingForNameText()
    {
        // Each tick shows the seconds left, then decrements. Starting at 15 it shows 15 down to 1,
        // the last with the one-second text; the following tick finds 0 and enables manual entry.
        if(_iWaitName > 0)
        {
            if(_iWaitName == 1)
                _txtWaitingName.setText(R.string.txt_wait_one_sec);
            else
                _txtWaitingName.setText(String.format(Locale.US, "%d secs (waiting for passenger to add name)", _iWaitName));
            _iWaitName--;

            // The next tick is posted only while the name view is still shown, so leaving that
            // view ends the countdown.
            if(_bDriverAcceptedRate)
            {
                final UpfrontPriceActivity activity = this;
                _handler.postDelayed(()->activity.setWaitingForNameText(), 1000);
            }
        }
        else
        {
            _txtWaitingName.setText(R.string.txt_driver_enter_pax_name);
            _editTxtPaxName.setEnabled(true);
            _btnDone.setEnabled(_editTxtPaxName.length() > 1);
        }
    }

    /**
     * Updates UI components based on a couple of flags
     * _bDone
     * _bDriverAcceptedRate
     * _bPaxAcceptedRate
     */
    private void updateViews()
    {
        try
        {
            // Once the trip is created, the 15-second timeout is scheduled and the views are left
            // untouched, so the progress overlay stays up until assignment or the dialog.
            if(_bDone)
                _handler.postDelayed(_waitForCallTask, 15000);  //wait for call assignment for 15 secs
            else
            {
                _layoutProgress.setVisibility(View.GONE);

                // Each error is shown once, then cleared so the next refresh does not show it
                // again.
                if (_errorMsg.length() > 0)
                {
                    DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_OK_MESSAGE, false);
                    dlg.setMessage(_errorMsg);
                    dlg.show(getFragmentManager(), "dlg_error_msg");
                    _errorMsg = "";
                }

                if (_bDriverAcceptedRate)
                {
                    _layoutEnterName.setVisibility(View.VISIBLE);
                    // For PIM requests with time left, entry stays disabled while the countdown
                    // runs. Otherwise the field is enabled, focused, and the keyboard shown.
                    if (_bPimInitiated && _iWaitName > 0)
                    {
                        _txtWaitingName.setVisibility(View.VISIBLE);
                        _editTxtPaxName.setEnabled(false);
                        _btnDone.setEnabled(false);
                        setWaitingForNameText();
                    }
                    else
                    {
                        _txtWaitingName.setVisibility(View.INVISIBLE);
                        _editTxtPaxName.setEnabled(true);
                        _editTxtPaxName.requestFocus();
                        showKeyboard();
                        _btnDone.setEnabled(_editTxtPaxName.length() > 1);
                    }
                }
                else
                {
                    _layoutEnterName.setVisibility(View.GONE);
                    _layoutPrice.setVisibility(View.VISIBLE);

                    if (isPriceSet())
                    {
                        _btnReject.setText(R.string.btn_reject);
                        _btnAccept.setText(R.string.btn_accept);
                        // In the PIM flow, Accept stays disabled and a waiting note is shown until
                        // the ACTION_UPDATE_TRIP broadcast sets _bPaxAcceptedRate.
                        if (_bPimInitiated && !_bPaxAcceptedRate)
                        {
                            _btnAccept.setEnabled(false);
                            findViewById(R.id.txtWaitingForPax).setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            _btnAccept.setEnabled(true);
                            findViewById(R.id.txtWaitingForPax).setVisibility(View.INVISIBLE);
                        }
                    }
                    else
                    {
                        // With no successful price, the buttons become Cancel and Get Price so the
                        // driver can retry.
                        _btnReject.setText(R.string.btn_cancel);
                        _btnAccept.setText(R.string.btn_get_price);
                        _btnAccept.setEnabled(true);
                        findViewById(R.id.txtWaitingForPax).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        catch(Exception e)
        {
            Common.logError(e, "UpfrontPriceActivity.updateViews");
        }
    }

    private Runnable _waitForCallTask = ()->
    {
        // It only shows the dialog; the activity stays open until a call is assigned or the driver
        // acts on the dialog.
        DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_WAIT_TIMEOUT, false);
        dlg.setTitle("Create Trip");
        dlg.setMessage("Trip was successfully created but hasn't been dispatched yet.  Please continue to wait for call assignment.");
        dlg.show(getFragmentManager(), "dlg_wait_timeout");
    };

    /**
     * Handles incoming broadcast messages.
     */
    private BroadcastReceiver _bcReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                if(ACTION_UPDATE_TRIP.equals(intent.getAction()))
                {
                    // Any matching broadcast counts as passenger acceptance, with or without a
                    // name.
                    _bPaxAcceptedRate = true;

                    String name = intent.getStringExtra(INTENT_EXTRA_PAX_NAME);
                    // A name is taken only if none is set yet. Zeroing _iWaitName ends the
                    // countdown at its next tick, and updateViews then skips the countdown.
                    if(name != null && _paxName.length() == 0)
                    {
                        _paxName = name;
                        _iWaitName = 0;
                        _editTxtPaxName.setText(_paxName);
                    }
                    updateViews();
                }
            }
            catch(Exception e)
            {
                Common.logError(e, "UpfrontPriceActivity.BroadcastReceiver.onReceive");
            }
        }
    };

    /**
     * ServiceConnection to FloatingMeterService
     */
    private ServiceConnection _connection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            // The binder is cast to the meter service's own binder type to reach the service
            // instance.
            FloatingMeterService.FloatingMeterBinder binder = (FloatingMeterService.FloatingMeterBinder)service;
            _fmService = binder.getService();
            _fmService.hideWindow();
        }

        public void onServiceDisconnected(ComponentName className)
        {
            _fmService = null;
        }
    };

    /**
     * Holds one rate reply. Fields start at "", 0 and false, and parsing uses opt* reads, so
     * missing keys keep those defaults.
     */
    private static class RateResponse
    {
        private static final String JSON_ERROR_MSG		    = "ErrorMsg";
        private static final String JSON_SUCCESS 	 	    = "Success";
        private static final String JSON_FLEET_ID   	    = "FleetId";
        private static final String JSON_PICKUP_STR_NBR     = "PickupStreetNbr";
        private static final String JSON_PICKUP_STR_NAME    = "PickupStreetName";
        private static final String JSON_PICKUP_CITY        = "PickupCity";
        private static final String JSON_PICKUP_STATE       = "PickupState";
        private static final String JSON_PICKUP_ZIP         = "PickupZip";
        private static final String JSON_RATE               = "Rate";
        private static final String JSON_RATE_FEE           = "RateFee";
        private static final String JSON_PROCESS_FEE        = "ProcessFee";
        private static final String JSON_MILES              = "Miles";
        private static final String JSON_TIME_EST           = "TimeEst";
        private static final String JSON_EST_MIN            = "EstimateMin";
        private static final String JSON_EST_MAX            = "EstimateMax";

        String ErrorMsg = "";
        String FleetId  = "";
        String PickupAddr = "";
        String PickupStreetName = "";
        String PickupCity = "";
        String PickupState = "";
        String PickupZip = "";

        double Rate = 0.0;
        double ProcessFee = 0.0;
        double RateFee = 0.0;
        double Miles = 0.0;
        double TimeEst = 0.0;
        double EstMin = 0, EstMax = 0;

        int PickupStreetNbr = 0;

        boolean Success = false;

        RateResponse(){}

        void parseWebResp(String server_data)
        {
            try
            {
                // If the JSON is malformed, this throws and every field keeps its default,
                // including Success false; onPostExecute then supplies a generic error text.
                JSONObject obj = new JSONObject(server_data);

                Success = obj.optBoolean(JSON_SUCCESS);
                ErrorMsg = obj.optString(JSON_ERROR_MSG);

                FleetId = obj.optString(JSON_FLEET_ID);
                PickupStreetName = obj.optString(JSON_PICKUP_STR_NAME);
                PickupCity = obj.optString(JSON_PICKUP_CITY);
                PickupState = obj.optString(JSON_PICKUP_STATE);
                PickupZip = obj.optString(JSON_PICKUP_ZIP);
                PickupStreetNbr = obj.optInt(JSON_PICKUP_STR_NBR);

                Rate = obj.optDouble(JSON_RATE, 0);
                RateFee = obj.optDouble(JSON_RATE_FEE, 0);
                ProcessFee = obj.optDouble(JSON_PROCESS_FEE, 0);
                Miles = obj.optDouble(JSON_MILES, 0);
                TimeEst = obj.optDouble(JSON_TIME_EST, 0);

                EstMin = obj.optDouble(JSON_EST_MIN, 0);
                EstMax = obj.optDouble(JSON_EST_MAX, 0);

                // Builds a one-line pickup street: 123 and "Main St" give "123 Main St"; a number
                // of 0 or less gives just the street name.
                if(PickupStreetNbr > 0)
                    PickupAddr = PickupStreetNbr + " " + PickupStreetName;
                else
                    PickupAddr = PickupStreetName;
            }
            catch(Exception e)
            {
                Common.logError(e, "UpfrontPriceActivity.RateResponse.parseWebResp");
            }
        }
    }

    /**
     * Holds the UpdateTrip reply; only Success and ErrorMsg decide what the screen does next.
     */
    private static class UpdateTripResp
    {
        private static final String JSON_SUCCESS 	 	  = "Success";
        private static final String JSON_ERROR_MSG		  = "ErrorMsg";
        private static final String JSON_TRIP_NBR         = "TripNbr";

        boolean Success = false;
        String ErrorMsg = "";
        String TripNbr = "";

        UpdateTripResp(){}

        void parseWebResp(String server_data)
        {
            try
            {
                // On a parse failure the defaults stay, so Success is false and ErrorMsg empty.
                JSONObject obj = new JSONObject(server_data);
                Success = obj.optBoolean(JSON_SUCCESS);
                ErrorMsg = obj.optString(JSON_ERROR_MSG);
                TripNbr = obj.optString(JSON_TRIP_NBR);
            }
            catch(Exception e)
            {
                Common.logError(e, "UpfrontPriceActivity.UpdateTripResp.parseWebResp");
            }
        }
    }

    /**
     * Runs one of two requests, get rate or create/update trip. It holds the activity only through
     * a WeakReference, so a closed screen can still be collected.
     */
    private static class WebServiceTask extends AsyncTask<Void, Void, WsResp>
    {
        private static final String JSON_VEH_NBR        = "VehicleNbr";
        private static final String JSON_FLEET_NBR      = "FleetNbr";
        private static final String JSON_RFID 	        = "RFID";
        private static final String JSON_TRIP_NBR       = "TripNbr";
        private static final String JSON_PKUP_LAT       = "PickupLat";
        private static final String JSON_PKUP_LON       = "PickupLon";
        private static final String JSON_DROP_LAT       = "DropLat";
        private static final String JSON_DROP_LON       = "DropLon";

        private static final String JSON_DROP_STREET_ADDR   = "DropStreetAddr";
        private static final String JSON_DROP_CITY          = "DropCity";
        private static final String JSON_DROP_STATE         = "DropState";

        private static final String JSON_DROP_LOC_NAME      = "DropLocName";
        private static final String JSON_DROP_ZIP           = "DropZip";
        private static final String JSON_PICKUP_STR_NBR     = "PickupStreetNbr";
        private static final String JSON_PICKUP_STR_NAME    = "PickupStreetName";
        private static final String JSON_PICKUP_CITY        = "PickupCity";
        private static final String JSON_PICKUP_STATE       = "PickupState";
        private static final String JSON_PICKUP_ZIP         = "PickupZip";
        private static final String JSON_GUARANTEED_RATE    = "GuaranteedRate";
        private static final String JSON_RATE_FEE           = "RateFee";
        private static final String JSON_PROCESS_FEE        = "ProcessFee";
        private static final String JSON_MILES              = "Miles";
        private static final String JSON_TIME_EST           = "TimeEst";
        private static final String JSON_FLEET_ID           = "FleetId";
        private static final String JSON_PAX_NAME           = "PassengerName";
        private static final String JSON_IS_EST             = "IsEstimate";
        private static final String JSON_GET_EST            = "GetEstimate";

        private static final String WS_URL_GET_RATE         = "GetGuaranteedRate?jsonData=%s";
        private static final String WS_URL_UPDATE_TRIP      = "UpdateTrip?jsonData=%s";

        /**
         * The request kind is fixed per instance; each button press or resume creates a new task.
         */
        private final WeakReference<UpfrontPriceActivity> _ref;
        private static final int WS_TASK_GET_RATE           = 1;
        private static final int WS_TASK_CREATE_TRIP        = 2;
        private final int _task;

        WebServiceTask(UpfrontPriceActivity ref, int task)
        {
            _ref = new WeakReference<>(ref);
            _task = task;
        }

        @Override
        protected void onPreExecute()
        {
            try
            {
                UpfrontPriceActivity ref = _ref.get();

                // Clearing the rate first blanks the price and makes isPriceSet false while the
                // request runs.
                if(_task == WS_TASK_GET_RATE)
                {
                    ref._upfrontPrice = null; //clear the previous rate
                    ref.setUpfrontPrice();
                    ref.setProgressText(R.string.txt_getting_upfront_price);
                }
                else if(_task == WS_TASK_CREATE_TRIP)
                {
                    // An existing trip number means the request updates that trip instead of
                    // creating one.
                    if(ref._callNbr > 0)
                        ref.setProgressText(R.string.txt_updating_trip);
                    else
                        ref.setProgressText(R.string.txt_creating_trip);
                }
            }
            catch(Exception e)
            {
                Common.logError(e, "UpfrontPriceActivity.WebServiceTask.onPreExecute");
            }
        }

        @Override
        protected WsResp doInBackground(Void... params)
        {
            // Stays null if building the data or sending throws; onPostExecute treats null as a
            // connection failure.
            WsResp resp = null;

            try
            {
                AppModel model = AppModel.getInstance();
                String server_data = buildURLData(model.getSettings());
                if(server_data != null)
                {
                    String url;
                    switch (_task)
                    {
                        case WS_TASK_GET_RATE:
                            url = String.format(WS_URL_GET_RATE, server_data);
                            break;
                        case WS_TASK_CREATE_TRIP:
                            url = String.format(WS_URL_UPDATE_TRIP, server_data);
                             break;
                        default:
                            url = null;
                    }
                    if(url != null)
                    {
                        // The final URL is the base URL plus the endpoint path with the
                        // URL-encoded JSON as the jsonData query value.
                        url = WSHelper.getBaseUrl() + url;
                        resp = WsUtils.sendOkHttpSync(url);
                    }
                }
            }
            catch(Exception e)
            {
                Common.logError(e, "UpfrontPriceActivity.WebServiceTask.doInBackground");
            }

            return(resp);
        }

        @Override
        protected void onPostExecute(WsResp resp)
        {
            UpfrontPriceActivity ref = _ref.get();
            // The activity may already be gone when the request finishes; then the result is
            // dropped.
            if(ref == null)
                return;

            try
            {
                // A failed transport gets a fixed connection message; a reply that arrived is then
                // checked for success at the service level.
                if (resp == null || !resp.Success)
                    ref._errorMsg = "An error occurred while trying to connect to web service. Please try again.";
                else
                {
                    switch(_task)
                    {
                        case WS_TASK_GET_RATE:
                            ref._upfrontPrice = new RateResponse();
                            ref._upfrontPrice.parseWebResp(resp.RespData);
                            if(ref._upfrontPrice.Success)
                                ref.setUpfrontPrice();
                            else if(ref._upfrontPrice.ErrorMsg.isEmpty())
                            {
                                if(ref._bEstimate)
                                    ref._upfrontPrice.ErrorMsg = "Failed to get an estimate. Please try again.";
                                else
                                    ref._upfrontPrice.ErrorMsg = "Failed to get upfront price. Please try again.";
                            }
                            ref._errorMsg = ref._upfrontPrice.ErrorMsg;

                            // The PIM is told the result whether the rate succeeded or failed.
                            ref.sendPimResponse();
                            break;
                        case WS_TASK_CREATE_TRIP:
                            UpdateTripResp createTripResp = new UpdateTripResp();
                            createTripResp.parseWebResp(resp.RespData);
                            // Success sets _bDone, so the next updateViews starts the assignment
                            // wait instead of redrawing the screen.
                            if (createTripResp.Success)
                                ref._bDone = true;
                            else
                                ref._errorMsg = createTripResp.ErrorMsg;
                            break;
                    }
                }
            }
            catch(Exception e)
            {
                Common.logError(e, "UpfrontPriceActivity.WebServiceTask.onPostExecute");
            }

            // Runs even after an exception above, so the progress overlay is cleared and any error
            // shown.
            ref.updateViews();
        }

        /**
         * Builds url data
         * @param info Settings info object
         * @return url string
         */
        private String buildURLData(SettingInfo info) throws Exception
        {
            JSONObject obj = new JSONObject();
            UpfrontPriceActivity ref = _ref.get();

            switch (_task)
            {
                case WS_TASK_GET_RATE:
                    // The vehicle is identified by the trip number when a trip exists, else by
                    // RFID when UDP is enabled, else by fleet number.
                    if(ref._callNbr > 0)
                        obj.put(JSON_TRIP_NBR, ref._callNbr);
                    else if(info.isUDPEnabled())
                        obj.put(JSON_RFID, info.getRFID());
                    else
                        obj.put(JSON_FLEET_NBR, info.getFleetNbr());

                    obj.put(JSON_VEH_NBR,info.getVehicleNbr());
                    obj.put(JSON_PKUP_LAT, ref._pickupLat);
                    obj.put(JSON_PKUP_LON, ref._pickupLon);
                    obj.put(JSON_DROP_STREET_ADDR, ref._destAddr.StreetAddr);
                    obj.put(JSON_DROP_CITY, ref._destAddr.City);
                    obj.put(JSON_DROP_STATE, ref._destAddr.State);
                    obj.put(JSON_DROP_LAT, ref._destAddr.Latitude);
                    obj.put(JSON_DROP_LON, ref._destAddr.Longitude);
                    obj.put(JSON_GET_EST, ref._bEstimate);
                    break;
                case WS_TASK_CREATE_TRIP: //call UpdateTrip Rest API
                    // Trip creation sends the accepted price parts, the pickup as parsed from the
                    // rate reply, the full destination, the name and the estimate flag; TripNbr is
                    // included only for an existing trip.
                    if(ref._callNbr > 0)
                        obj.put(JSON_TRIP_NBR, ref._callNbr);
                    obj.put(JSON_FLEET_ID, ref._upfrontPrice.FleetId);
                    obj.put(JSON_GUARANTEED_RATE, ref._upfrontPrice.Rate);
                    obj.put(JSON_RATE_FEE, ref._upfrontPrice.RateFee);
                    obj.put(JSON_PROCESS_FEE, ref._upfrontPrice.ProcessFee);
                    obj.put(JSON_MILES, ref._upfrontPrice.Miles);
                    obj.put(JSON_TIME_EST, ref._upfrontPrice.TimeEst);
                    obj.put(JSON_PKUP_LAT, ref._pickupLat);
                    obj.put(JSON_PKUP_LON, ref._pickupLon);
                    obj.put(JSON_PICKUP_STR_NBR,ref._upfrontPrice.PickupStreetNbr);
                    obj.put(JSON_PICKUP_STR_NAME,ref._upfrontPrice.PickupStreetName);
                    obj.put(JSON_PICKUP_CITY,ref._upfrontPrice.PickupCity);
                    obj.put(JSON_PICKUP_STATE,ref._upfrontPrice.PickupState);
                    obj.put(JSON_PICKUP_ZIP,ref._upfrontPrice.PickupZip);

                    obj.put(JSON_DROP_LAT, ref._destAddr.Latitude);
                    obj.put(JSON_DROP_LON, ref._destAddr.Longitude);
                    obj.put(JSON_DROP_LOC_NAME, ref._destAddr.LocationName); //can be empty
                    obj.put(JSON_DROP_STREET_ADDR, ref._destAddr.StreetAddr);
                    obj.put(JSON_DROP_CITY, ref._destAddr.City);
                    obj.put(JSON_DROP_STATE, ref._destAddr.State);
                    obj.put(JSON_DROP_ZIP, ref._destAddr.Zip);

                    obj.put(JSON_VEH_NBR, info.getVehicleNbr());
                    obj.put(JSON_PAX_NAME, ref._paxName);
                    obj.put(JSON_IS_EST, ref._bEstimate);
                    break;
                default:
                    return(null);
            }

            // The JSON is URL-encoded as UTF-8 so that its braces, quotes and spaces survive
            // inside the query string.
            return(URLEncoder.encode(obj.toString(), "UTF-8"));
        }
    }
}
