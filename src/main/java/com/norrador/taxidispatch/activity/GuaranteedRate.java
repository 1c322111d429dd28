/*
 * Runs the screen where a driver gets a guaranteed trip rate for a destination and accepts it, or
 * declines it and enters a lower one. A destination comes from the active call's drop address, or
 * else from a place picker; onResume then starts a rate request. WebServiceTask does the HTTP work
 * off the UI thread. It shares state with the activity through the _destAddr, _rateResp,
 * _callInfo, _tempCall and _errorMsg fields, and it hands control back through updateView. The
 * order is rate request, then the driver's choice, then a trip update or creation request, after
 * which updateView closes the screen.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.dialog.DlgOkCancel;
import com.norrador.taxidispatch.dialog.DlgProgress;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webservice.WsResp;
import com.norrador.taxidispatch.webservice.WsUtils;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class GuaranteedRate extends Activity implements View.OnClickListener {
    private static final int DLG_ID_PROGRESS = 1;
    private static final int DLG_ID_OK_MESSAGE = 2;
    private static final int REQUEST_PLACE_PICKER = 1;
    private static final String JSON_SUCCESS = "Success";
    private static final String JSON_ERROR_MSG = "ErrorMsg";
    private static final String JSON_TRIP_NBR = "TripNbr";
    private static final String JSON_FLEET_ID = "FleetId";
    private static final String JSON_GUARANTEED_RATE = "GuaranteedRate";
    private static final String JSON_RATE = "Rate";
    private static final String JSON_RATE_FEE = "RateFee";
    private static final String JSON_PROCESS_FEE = "ProcessFee";
    private static final String JSON_MILES = "Miles";
    private static final String JSON_TIME_EST = "TimeEst";
    private static final String JSON_PKUP_LAT = "PickupLat";
    private static final String JSON_PKUP_LON = "PickupLon";
    private static final String JSON_DROP_LAT = "DropLat";
    private static final String JSON_DROP_LON = "DropLon";
    private static final String JSON_DROP_LOC_NAME = "DropLocName";
    private static final String JSON_DROP_STREET_ADDR = "DropStreetAddr";
    private static final String JSON_DROP_CITY = "DropCity";
    private static final String JSON_DROP_CITY_CODE = "DropCityCode";
    private static final String JSON_DROP_STATE = "DropState";
    private static final String JSON_DROP_ZIP = "DropZip";
    private static final String JSON_IS_DRIVER_RATE = "IsDriverRate";
    private static final String JSON_VEH_NBR = "VehicleNbr";
    private static final String JSON_FLEET_NBR = "FleetNbr";
    private static final String JSON_RFID = "RFID";
    private static final String JSON_PICKUP_ADDR = "PickupAddr";
    private static final String JSON_PICKUP_CITY = "PickupCityCode";
    /**
     * Shared application model; it supplies settings and persists the updated call once a trip
     * update succeeds.
     */
    private AppModel _model;
    private DlgProgress _dlgProgress;
    private EditText _txtRate;
    private Button _btnReject;
    /**
     * Set when a rate request is due on the next onResume, so the request starts once the activity
     * is in the foreground.
     */
    private boolean _bGetRate;
    /**
     * Set only after the trip request succeeds; updateView then finishes the activity instead of
     * redrawing it.
     */
    private boolean _bRateSet;
    protected String _errorMsg;
    /**
     * Address returned by the place picker, held from onActivityResult until onResume adopts it as
     * the destination.
     */
    private AddressInfo _pickedAddr;
    private AddressInfo _destAddr;
    private RateResponse _rateResp;
    private CallInfo _callInfo;
    private CallInfo _tempCall;
    /**
     * Main-thread handler; it delays opening the place picker, and the Cancel button clears its
     * pending callbacks.
     */
    private Handler _handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            _model = AppModel.getInstance();
            SettingInfo settings = _model.getSettings();
            if (settings.isLandscapeMode())
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            setContentView(R.layout.activity_guaranteed_rate);

            _txtRate = (EditText) findViewById(R.id.editRate);
            _btnReject = (Button) findViewById(R.id.btnReject);

            View btn = findViewById(R.id.btnSetDestAddr);
            btn.setOnClickListener(this);
            btn = findViewById(R.id.btnTryAgain);
            btn.setOnClickListener(this);
            btn = findViewById(R.id.btnAccept);
            btn.setOnClickListener(this);
            _btnReject.setOnClickListener(this);

            _errorMsg = "";
            _pickedAddr = null;
            _destAddr = null;
            _rateResp = null;
            _tempCall = null;
            _dlgProgress = null;
            _bGetRate = false;
            _bRateSet = false;
            AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
            CallInfo call = status.getActiveCall();
            _callInfo = call;
            // There is no call, or the call has no drop address, so a destination must be picked.
            // The picker opens after one second, and Cancel removes that pending post.
            if (call == null || call.getDropAddr().length() == 0) {
                if (call == null) {
                    MyLocation loc = MyLocation.getInstance();
                    // The temporary call's pickup is the driver's current position, and
                    // buildURLData later sends it as the pickup coordinates.
                    _tempCall = new CallInfo(loc.getCurrentLat(), loc.getCurrentLon());
                    _tempCall.setStatus(CallInfo.CallStatus.Assigned);
                }
                _handler.postDelayed(this::doSetDestAddr, 1000);
            }
            else if (call.getGuaranteedRate() == 0) {
                // The call already has a destination but no guaranteed rate, so the destination is
                // rebuilt from the call's drop fields and a rate request is queued. When a rate is
                // already set, _destAddr stays null and only the Cancel button shows.
                _destAddr = new AddressInfo();
                _destAddr.StreetAddr = call.getDropAddrShort();
                _destAddr.City = call.getDropAddr2();
                // Keeps only the text before the first space. For example, a drop line of "Austin
                // TX 78701" leaves City as "Austin", and a value with no space is kept whole.
                int nIdx = _destAddr.City.indexOf(' ');
                if (nIdx > 0)
                    _destAddr.City = _destAddr.City.substring(0,nIdx);
                // Drop coordinates are stored as integers in millionths of a degree. For example,
                // 30267153 becomes 30.267153.
                _destAddr.Latitude = call.getDropLat() / 1000000.0;
                _destAddr.Longitude = call.getDropLon() / 1000000.0;
                _bGetRate = true;
            }

            updateView();
        }
        catch (Exception ex) {
            Common.logError(ex,"GuaranteedRate.onCreate");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Android delivers this result before onResume, so the fields set here are acted on in
        // onResume.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_PLACE_PICKER) {
                _pickedAddr = HerePlacePicker.getResults(data);
            }
            else if (requestCode == 2) {
                _destAddr = data.getParcelableExtra("com.norrador.taxidispatch.addressinfo");
                // A request code of 2 returns an AddressInfo parcel and queues a rate request
                // directly instead of going through _pickedAddr.
                _bGetRate = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing _pickedAddr and _bGetRate after starting a request keeps later resumes from
        // sending the same request again.
        if (_pickedAddr != null) {
            _destAddr = _pickedAddr;
            new WebServiceTask(1).execute((Void)null);
            _pickedAddr = null;
        }
        else if (_bGetRate) {
            _bGetRate = false;
            new WebServiceTask(1).execute((Void)null);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnSetDestAddr: {
                    doSetDestAddr();
                }
                break;

                case R.id.btnTryAgain: {
                    new WebServiceTask(1).execute((Void)null);
                }
                break;

                case R.id.btnReject: {

                    // updateView sets the tag only while a rate is on display. A null tag means
                    // the button reads Cancel and leaves the screen, and a set tag means it
                    // declines the offered rate.
                    if (_btnReject.getTag() == null) {
                        // Drops the delayed picker launch posted in onCreate, so the picker cannot
                        // open after the activity has finished.
                        _handler.removeCallbacksAndMessages(null);
                        finish();
                    }
                    else {
                        _rateResp.IsRateRejected = true;
                        updateView();
                    }
                }
                break;

                case R.id.btnAccept: {

                    // After a decline, the driver's own figure replaces the calculated rate. An
                    // empty field does nothing, and text that is not a number throws inside
                    // parseDouble; the outer catch logs it.
                    if (_rateResp.IsRateRejected) {
                        String strRate = _txtRate.getText().toString().trim();

                        if (strRate.length() > 0) {
                            double dRate = Double.parseDouble(strRate);

                            // The check compares against Rate alone, while the screen showed Rate
                            // plus RateFee. With Rate 40 and RateFee 5 the display read $45.00, so
                            // entering 38 is accepted and entering 45 brings up the too-high
                            // dialog.
                            if (dRate <= _rateResp.Rate) {
                                _rateResp.Rate = dRate;
                                doSetRate();
                            }
                            else {
                                strRate = String.format(Locale.US,"Rate too high. Must enter an amount less than calculated rate (%.2f).", _rateResp.Rate);
                                DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_OK_MESSAGE,false);
                                dlg.setMessage(strRate);
                                dlg.show(getFragmentManager(), "dlg_rate_too_high");
                            }
                        }
                    }
                    else {
                        doSetRate();
                    }
                }
                break;
            }
        }
        catch (Exception ex) {
            Common.logError(ex,"GuaranteedRate.onClick");
        }
    }

    protected void doSetDestAddr() {
        try {
            // Clears any earlier pick, so onResume acts only on a result from this launch.
            _pickedAddr = null;
            HerePlacePicker.IntentBuilder builder = new HerePlacePicker.IntentBuilder();
            Intent intent = builder.build(GuaranteedRate.this);
            startActivityForResult(intent, REQUEST_PLACE_PICKER);
        }
        catch (Exception ex) {
            Common.logError(ex,"GuaranteedRate.doSetDestAddr");
        }
    }

    protected void updateView() {
        try {

            // Each web task shows a progress dialog in onPreExecute, and this dismissal is what
            // closes it.
            if (_dlgProgress != null) {
                _dlgProgress.dismiss();
                _dlgProgress = null;
            }

            if (_errorMsg.length() > 0) {
                DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_OK_MESSAGE,false);
                dlg.setMessage(_errorMsg);
                dlg.show(getFragmentManager(), "dlg_error_msg");
                // Clearing the message makes each error appear only once, even when updateView
                // runs again.
                _errorMsg = "";
            }

            if (_bRateSet) {
                finish();
                return;
            }

            // Every optional panel is hidden and the Reject button is reset to Cancel with no tag.
            // Then exactly one of three states is shown: waiting for a destination, a successful
            // rate, or a failed request with Try Again.
            View v = findViewById(R.id.btnSetDestAddr);
            v.setVisibility(View.INVISIBLE);
            v = findViewById(R.id.tableRateInfo);
            v.setVisibility(View.INVISIBLE);
            v = findViewById(R.id.layoutEnterRate);
            v.setVisibility(View.INVISIBLE);
            v = findViewById(R.id.layoutGetRateFailed);
            v.setVisibility(View.INVISIBLE);
            v = findViewById(R.id.btnAccept);
            v.setVisibility(View.INVISIBLE);
            _btnReject.setText(android.R.string.cancel);
            _btnReject.setTag(null);

            if (_destAddr == null) {
                // Do nothing, wait for destination to get picked up
            }
            else if ((_rateResp != null) && _rateResp.Success) {
                // Show screen for rejecting rate
                if (_rateResp.IsRateRejected) {
                    v = findViewById(R.id.layoutEnterRate);
                    v.setVisibility(View.VISIBLE);
                    v = findViewById(R.id.btnAccept);
                    v.setVisibility(View.VISIBLE);
                }
                else {
                    v = findViewById(R.id.tableRateInfo);
                    v.setVisibility(View.VISIBLE);

                    TextView txt = (TextView) findViewById(R.id.txtRate);
                    // The amount shown is the base rate plus the fee. For example, Rate 42.5 and
                    // RateFee 3 display as "$45.50".
                    txt.setText(String.format(Locale.US, "$%.2f", _rateResp.Rate + _rateResp.RateFee));

                    txt = (TextView) findViewById(R.id.txtDistance);
                    txt.setText(String.format(Locale.US, "%.2f", _rateResp.Miles));

                    txt = (TextView) findViewById(R.id.txtTimeEst);
                    txt.setText(String.format(Locale.US, "%.0f", _rateResp.TimeEst));

                    v = findViewById(R.id.btnAccept);
                    v.setVisibility(View.VISIBLE);
                    _btnReject.setText(R.string.btn_decline_rate);
                    // Storing the response as the tag switches the Reject button from cancel mode
                    // to decline mode in onClick.
                    _btnReject.setTag(_rateResp);
                }
            }
            else {
                v = findViewById(R.id.layoutGetRateFailed);
                v.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex) {
            Common.logError(ex,"GuaranteedRate.updateView");
        }
    }

    private void doSetRate() {
        try {
            // Prefers the active call and falls back to the temporary one. The rate and fee are
            // written to the call before the request, and onPostExecute later saves or registers
            // that call.
            CallInfo call = (_callInfo != null) ? _callInfo : _tempCall;
            // A call picked without a drop address takes the chosen destination, so the saved call
            // has one.
            if (call.getDropAddr().length() == 0)
                call.setDestAddress(_destAddr);
            call.setGuaranteedRate(_rateResp.Rate);
            call.setAirportFee(_rateResp.RateFee);
            new WebServiceTask(2).execute((Void)null);
        } catch (Exception ex) {
            Common.logError(ex,"GuaranteedRate.doSetRate");
        }
    }

    /**
     * Holds one rate reply. Every field defaults to empty or zero, so an unreadable reply leaves
     * Success false.
     */
    private class RateResponse {

        String ErrorMsg = "";
        String FleetId = "";
        double Rate;
        double RateFee;
        double ProcessFee;
        double Miles;
        double TimeEst;
        double DropLat;
        double DropLon;
        String DropState = "";
        String DropZip = "";
        boolean Success = false;
        boolean IsRateRejected = false;

        /**
         * The opt getters return false, an empty string or 0.0 for missing keys, so a partial
         * reply still parses. A body that is not JSON throws in the constructor, and the defaults
         * remain.
         */
        void parseWebResp(String strRespData) {
            try {
                JSONObject obj = new JSONObject(strRespData);
                Success = obj.optBoolean(JSON_SUCCESS);
                ErrorMsg = obj.optString(JSON_ERROR_MSG);

                FleetId = obj.optString(JSON_FLEET_ID);
                DropState = obj.optString(JSON_DROP_STATE);
                DropZip = obj.optString(JSON_DROP_ZIP);

                Rate = obj.optDouble(JSON_RATE, 0.0);
                RateFee = obj.optDouble(JSON_RATE_FEE, 0.0);
                ProcessFee = obj.optDouble(JSON_PROCESS_FEE, 0.0);
                Miles = obj.optDouble(JSON_MILES, 0.0);
                TimeEst = obj.optDouble(JSON_TIME_EST, 0.0);

                DropLat = obj.optDouble(JSON_DROP_LAT, 0.0);
                DropLon = obj.optDouble(JSON_DROP_LON, 0.0);
            }
            catch (Exception ex) {
                Common.logError(ex,"GuaranteedRate.RateResponse.parseWebResp");
            }
        }
    }

    /**
     * Holds the reply to the trip update. The trip number and pickup fields are used only when a
     * new trip was created from the temporary call.
     */
    private class UpdateTripResp {

        boolean Success = false;
        String ErrorMsg = "";
        String TripNbr = "";
        String PickupAddr = "";
        String PickupCity = "";

        void parseWebResp(String strRespData) {
            try {
                JSONObject obj = new JSONObject(strRespData);
                Success = obj.optBoolean(JSON_SUCCESS);
                ErrorMsg = obj.optString(JSON_ERROR_MSG);
                TripNbr = obj.optString(JSON_TRIP_NBR);
                PickupAddr = obj.optString(JSON_PICKUP_ADDR);
                PickupCity = obj.optString(JSON_PICKUP_CITY);
            }
            catch (Exception ex) {
                Common.logError(ex,"GuaranteedRate.UpdateTripResp.parseWebResp");
            }
        }
    }

    /**
     * Runs either the rate request (id 1) or the trip update/creation request (id 2). onPreExecute
     * and onPostExecute run on the UI thread, and doInBackground runs on a worker thread.
     */
    private class WebServiceTask extends AsyncTask<Void, Void, WsResp> {

        private static final String WS_URL_GET_RATE = "GetGuaranteedRate?jsonData=%s";
        private static final String WS_URL_UPDATE_TRIP = "UpdateTrip?jsonData=%s";

        private static final int WS_TASK_GET_RATE = 1;
        private static final int WS_TASK_CREATE_TRIP = 2;

        /**
         * Request kind fixed at construction; it selects the progress text, the URL path, the JSON
         * payload and how the reply is handled.
         */
        private final int _task;

        WebServiceTask(int id) {
            _task = id;
        }

        @Override
        protected void onPreExecute() {

            _dlgProgress = DlgProgress.getInstance(DLG_ID_PROGRESS);

            // The progress text depends on the task, and for a trip request it depends on whether
            // a call is being updated or created.
            if (_task == WS_TASK_GET_RATE) {
                _dlgProgress.setMessage("Getting guaranteed rate...");
            }
            else if (_task == WS_TASK_CREATE_TRIP) {

                if (_callInfo != null)
                    _dlgProgress.setMessage("Updating trip...");
                else
                    _dlgProgress.setMessage("Creating a system trip...");
            }

            // The dialog cannot be dismissed by the user, so it stays up until updateView closes
            // it after the reply.
            _dlgProgress.setCancelable(false);
            _dlgProgress.show(getFragmentManager(), "dlg_progress");
        }

        @Override
        protected com.norrador.taxidispatch.webservice.WsResp doInBackground(Void... voids) {

            WsResp resp = null;

            try {
                SettingInfo setting = _model.getSettings();
                String encodedData = buildURLData(setting);

                // A null payload means an unknown task id, and then no request is sent.
                if (encodedData != null) {

                    String strUrl = null;
                    if (_task == WS_TASK_GET_RATE) {
                        strUrl = String.format(WS_URL_GET_RATE, encodedData);
                    }
                    else if (_task == WS_TASK_CREATE_TRIP) {
                        strUrl = String.format(WS_URL_UPDATE_TRIP, encodedData);
                    }

                    // The path, with its URL-encoded JSON query value, is appended to the shared
                    // service base URL, and the request runs synchronously on this background
                    // thread.
                    strUrl = WSHelper.getBaseUrl() + strUrl;
                    resp = WsUtils.sendOkHttpSync(strUrl);
                }
            }
            catch (Exception ex) {
                Common.logError(ex,"GuaranteedRate.WebServiceTask.doInBackground");
            }

            // Null is returned when the payload is null or when building or sending the request
            // throws.
            return resp;
        }

        @Override
        protected void onPostExecute(WsResp resp) {

            try {
                // Resetting the message first means that, without a new error, updateView shows no
                // dialog.
                _errorMsg = "";

                if (resp.Success) {

                    if (_task == WS_TASK_GET_RATE) {
                        _rateResp = new RateResponse();
                        _rateResp.parseWebResp(resp.RespData);

                        // A failed rate reply that has no message of its own gets a generic one,
                        // so the driver always sees why the rate is missing.
                        if (!_rateResp.Success && _rateResp.ErrorMsg.isEmpty()) {
                            _rateResp.ErrorMsg = "Failed to get a guaranteed rate. Please try again.";
                        }
                        else if (_rateResp.Success) {
                            // The server's coordinates and state replace the picked values. The
                            // zip is filled in only if the address had none.
                            _destAddr.Latitude = _rateResp.DropLat;
                            _destAddr.Longitude = _rateResp.DropLon;
                            _destAddr.State = _rateResp.DropState;

                            if (_destAddr.Zip.isEmpty())
                                _destAddr.Zip = _rateResp.DropZip;
                        }

                        // Any message from the server is shown, even when the rate request
                        // succeeded.
                        _errorMsg = _rateResp.ErrorMsg;
                    }
                    else if (_task == WS_TASK_CREATE_TRIP) {
                        UpdateTripResp updResp = new UpdateTripResp();
                        updResp.parseWebResp(resp.RespData);

                        if (updResp.Success) {
                            // A successful trip request makes the next updateView call close the
                            // screen.
                            _bRateSet = true;

                            if (_callInfo == null) {
                                // The new trip number arrives as text and is parsed to an int. The
                                // pickup address, city and signed-in driver are copied in before
                                // the call is registered as a flag call.
                                _tempCall.setCallNbr(Integer.parseInt(updResp.TripNbr));
                                _tempCall.setPickupAddr(updResp.PickupAddr);
                                _tempCall.setPickupAddr2(updResp.PickupCity);
                                _tempCall.setDriverId(GlobalVariables.getSignedInStatus(getApplicationContext()).DriverInfo.getDriverID());

                                AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
                                status.addFlagCall(_tempCall);
                            }
                            else {
                                // An existing call is saved locally first and then passed to the
                                // sync manager.
                                _model.updateCallInDB(_callInfo);

                                AppSyncManager sync = AppSyncManager.getInstance();
                                sync.updateTrip(null, _callInfo, 0, null);
                            }
                        }
                        else {
                            _errorMsg = updResp.ErrorMsg;
                        }
                    }
                }
                else {
                    // Transport failure: the reply reports no success, so the generic connection
                    // message is shown and the rate state stays unchanged.
                    _errorMsg = "An error occurred while trying to connect to web service. Please try again.";
                }
            }
            catch (Exception ex) {
                Common.logError(ex,"GuaranteedRate.WebServiceTask.onPostExecute");
            }

            // This runs on every outcome, success or error, so the progress dialog always closes
            // and the view always reflects the new state.
            updateView();
        }

        private String buildURLData(SettingInfo setting) throws Exception {

            String data = null;
            JSONObject obj = new JSONObject();
            CallInfo call = null;

            if (_task == WS_TASK_GET_RATE) {

                // A rate request for an existing call sends its trip number. Without a call, it
                // identifies the vehicle by RFID when UDP is enabled and by fleet number
                // otherwise.
                if (_callInfo != null) {
                    call = _callInfo;
                    obj.put(JSON_TRIP_NBR, _callInfo.getCallNbr());
                }
                else {
                    call = _tempCall;

                    if (setting.isUDPEnabled())
                        obj.put(JSON_RFID, setting.getRFID());
                    else
                        obj.put(JSON_FLEET_NBR, setting.getFleetNbr());
                }

                obj.put(JSON_VEH_NBR, setting.getVehicleNbr());
                // Pickup coordinates are converted from integer millionths of a degree. For
                // example, 30267153 is sent as 30.267153.
                obj.put(JSON_PKUP_LAT, (double) call.getPickupLat() / 1000000.0);
                obj.put(JSON_PKUP_LON, (double) call.getPickupLon() / 1000000.0);

                obj.put(JSON_DROP_STREET_ADDR, _destAddr.StreetAddr);
                obj.put(JSON_DROP_CITY, _destAddr.City);
                obj.put(JSON_DROP_CITY_CODE, _destAddr.CityCode);
                obj.put(JSON_DROP_STATE, _destAddr.State);
                obj.put(JSON_DROP_LAT, _destAddr.Latitude);
                obj.put(JSON_DROP_LON, _destAddr.Longitude);
            }
            else if (_task == WS_TASK_CREATE_TRIP) {

                if (_callInfo != null) {
                    call = _callInfo;
                    obj.put(JSON_TRIP_NBR, _callInfo.getCallNbr());
                }
                else {
                    call = _tempCall;
                }

                // The trip request echoes the rate reply's figures, which may include the driver's
                // lowered Rate, together with the full destination.
                obj.put(JSON_FLEET_ID, _rateResp.FleetId);
                obj.put(JSON_GUARANTEED_RATE, _rateResp.Rate);
                obj.put(JSON_RATE_FEE, _rateResp.RateFee);
                obj.put(JSON_PROCESS_FEE, _rateResp.ProcessFee);
                obj.put(JSON_MILES, _rateResp.Miles);
                obj.put(JSON_TIME_EST, _rateResp.TimeEst);

                obj.put(JSON_PKUP_LAT, (double) call.getPickupLat() / 1000000.0);
                obj.put(JSON_PKUP_LON, (double) call.getPickupLon() / 1000000.0);

                obj.put(JSON_DROP_LAT, _destAddr.Latitude);
                obj.put(JSON_DROP_LON, _destAddr.Longitude);
                obj.put(JSON_DROP_LOC_NAME, _destAddr.LocationName);
                obj.put(JSON_DROP_STREET_ADDR, _destAddr.StreetAddr);
                obj.put(JSON_DROP_CITY, _destAddr.City);
                obj.put(JSON_DROP_CITY_CODE, _destAddr.CityCode);
                obj.put(JSON_DROP_STATE, _destAddr.State);
                obj.put(JSON_DROP_ZIP, _destAddr.Zip);

                // True when the driver declined the calculated rate and entered their own amount.
                obj.put(JSON_IS_DRIVER_RATE, _rateResp.IsRateRejected);
                obj.put(JSON_VEH_NBR, setting.getVehicleNbr());
            }
            else {
                return null;
            }

            data = obj.toString();
            // The JSON text is URL-encoded as UTF-8, so it can be inserted into the jsonData query
            // parameter through the %s placeholder.
            data = URLEncoder.encode(data, "UTF-8");

            return data;
        }
    }
}
