/*
 * Runs a single taximeter that prices a trip from a drop charge, billed distance and billed
 * waiting time, with optional flat rate, extras, airport fee and minimum fare on top. Location
 * fixes arrive through onLocationChanged and add miles, or an OBD odometer reading replaces GPS
 * distance once it reports a positive value. A background TimeRateThread loads pricing (stored
 * info first, then downloadRateFromAWS, downloadFeesFromAWS and the GetVirtualMeterPricing web
 * service), then once a second adds waiting time and recomputes the fare. Each fare change is
 * written to the active call, the database, trip sync and a local broadcast, and the whole state
 * is saved to SharedPreferences so a started meter resumes after a process restart. startMeter
 * must succeed before distance or time accrues, and stopMeter raises a generation counter that
 * ends the running thread.
 */
package com.norrador.taxidispatch.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.VMFeeInfo;
import com.norrador.taxidispatch.info.VirtualMeterInfo;
import com.norrador.taxidispatch.webservice.WsResp;
import com.norrador.taxidispatch.webservice.WsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazy singleton: the first getInstance call builds the instance, and the constructor restores the
 * saved state and restarts a meter that was left running.
 */
public class VirtualMeterManager {
    /**
     * Name of the private SharedPreferences file; the PREF_ keys below each map to one field
     * written by saveToPrefs and read back by loadFromPrefs.
     */
    private static final String PREF_NAME              = "com.norrador.taxidispatch.pref.virtual_meter_manager";

    private static final String PREF_FARE              = "fare";
    private static final String PREF_SPEED             = "speed";
    private static final String PREF_TIME_CHANGE       = "time_change";
    private static final String PREF_TIME_CHARGE       = "time_charge";
    private static final String PREF_LAST_TIME         = "last_time";
    private static final String PREF_NBR_PAX           = "nbr_pax";
    private static final String PREF_TIME_TOTAL        = "time_total";
    private static final String PREF_TIME_MAX          = "time_max";
    private static final String PREF_LAST_LOC_TIME     = "last_loc_time";
    private static final String PREF_LAST_LOC_LAT      = "last_loc_lat";
    private static final String PREF_LAST_LOC_LON      = "last_loc_lon";
    private static final String PREF_FLAT_RATE         = "flat_rate";
    private static final String PREF_IS_MILES_OFF      = "miles_off";
    private static final String PREF_IS_TIME_OFF       = "is_time_off";
    private static final String PREF_IS_STARTED        = "is_started";
    private static final String PREF_GPS_DIST          = "gps_dist";
    private static final String PREF_IS_OBD_ENABLED    = "obd_enabled";
    private static final String PREF_EXTRAS            = "extras";
    private static final String PREF_DIST_MAX          = "dist_max";
    private static final String PREF_OBD_MILES_OFF     = "obd_miles_off";
    private static final String PREF_DIST_CHARGE       = "dist_charge";
    private static final String PREF_AIRPORT_FEE       = "airport_fee";
    private static final String PREF_FEE_MIN_AMT       = "fee_min_amt";
    private static final String PREF_SELECTED_FEE      = "selected_fee";

    private static VirtualMeterManager _instance        = null;

    protected AppModel _model;
    /**
     * Last fix accepted by onLocationChanged; distance is measured from it, and getCurrentLat and
     * getCurrentLon report it.
     */
    private Location _lastAccurateLoc                   = null;
    protected float _fare;
    private float _gpsDist;
    protected float _speed;
    protected float _flatRate;
    protected float _timeCharge;
    private float _distCharge;
    /**
     * Wall-clock milliseconds when _lastAccurateLoc was taken, used to turn the next fix's
     * distance into a speed.
     */
    private long _lastLocTime;
    /**
     * Wall-clock milliseconds of the last time step in TimeRateThread; initFare resets it so
     * waiting time counts from the moment rates arrive.
     */
    protected long _lastTime;
    /**
     * _timeChange holds seconds since the last time-based fare step, _timeTotal billable seconds,
     * and _timeMax every counted second including those during time off.
     */
    protected int _timeChange;
    protected int _timeTotal;
    protected int _nbrPax;
    protected int _timeMax;
    /**
     * With OBD distance, the last odometer reading; otherwise GPS miles that keep accruing even
     * while miles are off.
     */
    private float _distMax;
    /**
     * Pricing shared between the caller threads and TimeRateThread, hence volatile; null means no
     * rates are loaded yet.
     */
    protected volatile VirtualMeterInfo _vmInfo         = null;
    private float _extras;
    private float _airportFee;
    private float _feeMinAmt;
    private VMFeeInfo _selectedFee                     = null;

    private boolean _bIsStarted                         = false;
    protected boolean _bTimeOff                         = false;
    private boolean _bOBDEnabled                        = false;
    private boolean _bMilesOff                          = false;
    /**
     * Set when a zero-distance fix was ignored, so a second consecutive zero-distance fix is
     * accepted instead of being skipped forever.
     */
    private boolean _bSkippedLoc                        = false;
    /**
     * Odometer miles driven while miles were off, subtracted from the reading in getTotalDist so
     * they are not billed.
     */
    private float _obdMilesOff;
    /**
     * Generation counter; each TimeRateThread captures it at creation and keeps running only while
     * it still matches.
     */
    private volatile int _meterGen;

    protected OBDDataManager _obdData                   = OBDDataManager.getInstance();

    /**
     * Loading from preferences here means the first getInstance call can also restart the GPS and
     * the time thread.
     */
    private VirtualMeterManager() {
        loadFromPrefs();
    }

    public static VirtualMeterManager getInstance() {
        if (_instance == null) {
            _instance = new VirtualMeterManager();
        }
        return _instance;
    }

    /**
     * Degrees scaled to micro-degrees and truncated, e.g. 45.5 becomes 45500000; 0 when there is
     * no fix.
     */
    public int getCurrentLat() {
        if (_lastAccurateLoc == null) return 0;
        return (int)(_lastAccurateLoc.getLatitude()*1e6);
    }

    public int getCurrentLon() {
        if (_lastAccurateLoc == null) return 0;
        return (int)(_lastAccurateLoc.getLongitude()*1e6);
    }

    /**
     * Keeps at least one passenger; a change is pushed to the call and saved.
     */
    public void decrementNbrPax() {
        if (_nbrPax > 1) {
            _nbrPax--;
            updateCallInfo();
            saveToPrefs();
        }
    }

    /**
     * Upper bound comes from the loaded pricing, so _vmInfo must be set before this is called.
     */
    public void incrementNbrPax() {
        if (_nbrPax < _vmInfo.MaxNbrPax) {
            _nbrPax++;
            updateCallInfo();
            saveToPrefs();
        }
    }

    /**
     * Steps down by the pricing's increment and clamps at 0, e.g. 0.3 with an increment of 0.5
     * becomes 0.
     */
    public void decrementExtras() {
        if (_extras > 0) {
            _extras -= _vmInfo.ExtrasIncrement;
            if (_extras < 0) {
                _extras = 0;
            }
            updateCallInfo();
            saveToPrefs();
        }
    }

    /**
     * Steps up and clamps to the maximum, e.g. increment 0.5, maximum 2.0, current 1.8 gives 2.3,
     * clamped to 2.0.
     */
    public void incrementExtras() {
        if (_extras < _vmInfo.MaxExtraAmount) {
            _extras += _vmInfo.ExtrasIncrement;
            if (_extras > _vmInfo.MaxExtraAmount) {
                _extras = _vmInfo.MaxExtraAmount;
            }
            updateCallInfo();
            saveToPrefs();
        }
    }

    public float getAirportMinimum() {
        return 0;
    }

    public float getAirportSurcharge() {
        return 0;
    }

    /**
     * A positive flat rate replaces the metered fare completely.
     */
    public float getFare() {
        return (_flatRate > 0) ? _flatRate : _fare;
    }

    /**
     * Not a plain getter: with OBD distance it stores the new reading in _distMax and, while miles
     * are off, adds the odometer delta to _obdMilesOff. Example: reading 5.0, previous 4.0, miles
     * off, offset 0 gives offset 1.0 and a billed distance of 4.0.
     */
    public float getTotalDist() {
        if (haveOBDDistance()) {
            float dist = (float)_obdData.getOBDDistance();
            if (_bMilesOff) {
                _obdMilesOff += dist - _distMax;
            }
            _distMax = dist;
            _gpsDist = dist - _obdMilesOff;
        }
        return _gpsDist;
    }

    /**
     * Starts an info-only TimeRateThread that fetches pricing without starting the fare; it does
     * nothing once pricing is loaded.
     */
    public void getVMInfo() {
        if (_vmInfo == null) {
            _model = AppModel.getInstance();
            Thread t = new Thread(new TimeRateThread(true));
            t.start();
        }
    }

    public float getExtras() {
        return _extras;
    }

    public float getExtrasIncrement() {
        return (_vmInfo == null) ? 0 : _vmInfo.ExtrasIncrement;
    }

    /**
     * Without pricing, callers get fixed defaults: 20 for extras here and 12 passengers below.
     */
    public float getMaxExtraAmount() {
        return (_vmInfo == null) ? 20 : _vmInfo.MaxExtraAmount;
    }

    public int getMaxNbrPax() {
        return (_vmInfo == null) ? 12 : _vmInfo.MaxNbrPax;
    }

    /**
     * Metered fare without the fee minimum; calculateFare also refreshes _timeCharge as a side
     * effect.
     */
    public float getMeterFare() {
        return calculateFare(false);
    }

    public float getAirportFee() {
        return _airportFee;
    }

    /**
     * Example: flat rate 25, extras 2 and airport fee 3 give 30.
     */
    public float getTotal() {
        return getFare() + _extras + _airportFee;
    }

    public float getTimeCharge() {
        return _timeCharge;
    }

    public float getDistCharge() {
        return _distCharge;
    }

    public float getDistMax() {
        return _distMax;
    }

    public int getTotalTime() {
        return _timeTotal;
    }

    public int getTimeMax() {
        return _timeMax;
    }

    public int getNbrPax() {
        return _nbrPax;
    }

    public ArrayList<VMFeeInfo> getFeesAndSpecials() {
        return (_vmInfo == null) ? null : _vmInfo.FeesSpecials;
    }

    public VMFeeInfo getSelectedFee() {
        return _selectedFee;
    }

    public boolean isMilesOff() {
        return _bMilesOff;
    }

    public boolean isStarted() {
        return _bIsStarted;
    }

    public boolean isTimeOff() {
        return _bTimeOff;
    }

    /**
     * Pricing counts as usable only with a positive MileRate; onLocationChanged uses this for its
     * speed cutoff and distance charging.
     */
    public boolean isInfoSet() {
        return (_vmInfo != null) && (_vmInfo.MileRate > 0);
    }

    public boolean isFlatRateSet() {
        return (_flatRate > 0);
    }

    public boolean haveFix() {
        return (_lastAccurateLoc != null);
    }

    public boolean haveInfo() {
        return (_vmInfo != null);
    }

    public VirtualMeterInfo getVirtualMeterInfo() {
        return _vmInfo;
    }

    /**
     * Stored as given with no clamping, unlike the increment and decrement methods.
     */
    public void setExtras(float amt) {
        _extras = amt;
        updateCallInfo();
        saveToPrefs();
    }

    /**
     * Only saved; the minimum takes effect on the next calculateFare(true).
     */
    public void setFeeMinimum(float amt) {
        _feeMinAmt = amt;
        saveToPrefs();
    }

    /**
     * Does not change _bMilesOff; getFare switches to the new rate at once.
     */
    public void setFlatRate(float flatRate) {
        _flatRate = flatRate;
        saveToPrefs();
    }

    public void setMilesOff(boolean off) {
        _bMilesOff = off;
        saveToPrefs();
    }

    public void setSelectedFee(VMFeeInfo selected) {
        _selectedFee = selected;
        saveToPrefs();
    }

    /**
     * Same as updateCallInfo(true), so the trip is also sent through AppSyncManager.
     */
    public void updateCallInfo() {
        localUpdateCallInfo(true);
    }

    public void updateCallInfo(boolean doAwsUpdate) {
        localUpdateCallInfo(doAwsUpdate);
    }

    /**
     * Ignored until the meter is started. A fix only adds distance when its speed since the
     * previous accepted fix reaches the cutoff, and miles are billed only while miles are on and
     * no OBD distance exists.
     */
    public void onLocationChanged(Location loc) {
        boolean save = false;

        if (!_bIsStarted) {
            return;
        }

        // A null fix means no movement: speed drops to 0 so the time thread counts waiting time.
        if (loc == null) {
            _speed = 0;
            saveToPrefs();
            return;
        }

        // Speed is in meters per second from distanceTo and milliseconds; without usable pricing
        // the cutoff is 3.
        float minSpeed = (isInfoSet()) ? _vmInfo.SpeedCutoff : 3f;
        float dist = 0f;
        float speed = 0;
        long current = System.currentTimeMillis();

        // On the first fix speed stays 0, so no distance is added and the fix only becomes the
        // reference point.
        if (_lastAccurateLoc != null) {
            // Example: 50 m over 5000 ms gives 10 m/s, above the default cutoff of 3.
            float ellapsed = ((float)(current - _lastLocTime)) / 1000f;
            dist = _lastAccurateLoc.distanceTo(loc);
            // A zero-distance fix is skipped once (reference point and time kept) unless time is
            // off; the next zero-distance fix is accepted and clears the flag.
            if (dist > 0) {
                if (ellapsed > 0) {
                    speed = dist / ellapsed;
                }
                _bSkippedLoc = false;
            }
            else if (_bSkippedLoc) {
                _bSkippedLoc = false;
            }
            else if (!_bTimeOff) {
                _bSkippedLoc = true;
            }
        }

        // Below the cutoff the distance is dropped, but the fix can still become the new reference
        // point below.
        if (speed < minSpeed) {
            // if moving too slow don't count distance traveled...
        }
        else {
            save = true;
            // Converts meters to statute miles, e.g. 1609.344 m becomes 1.0.
            dist /= 1609.344f;
            // _distMax accrues even while miles are off, unless it holds the OBD odometer
            // reference. _gpsDist only accrues when miles are on, or when a flat rate is set.
            if (!haveOBDDistance()) {
                _distMax += dist;
            }

            if (!_bMilesOff) {
                _gpsDist += dist;

                // The fare is recomputed only when the rounded distance charge changes, which
                // limits call updates to whole billing increments.
                if (!haveOBDDistance() && isInfoSet()) {
                    float distCharge = calculateDistanceFare();
                    if (distCharge != _distCharge) {
                        _fare = calculateFare(true);
                        _distCharge = distCharge;
                        updateCallInfo();
                        Common.logMessage(String.format(Locale.getDefault(), "Fare=%.2f, distance=%.1f", _fare, _gpsDist));
                        _model.sendVeriFoneHeartbeat();
                    }
                }
            }
            else if (_flatRate > 0) {
                // With a flat rate the fare does not change, but trip distance is still recorded
                // on the active call.
                _gpsDist += dist;
                if (dist > 0) {
                    CallInfo call = AppStatusInfo.getStatus(_model.getAppContext(), true).getActiveCall();
                    if (call != null) {
                        Common.logMessage("Virtual Meter - distance updated: " + _gpsDist);
                        call.setTripDistance(_gpsDist);
                        _model.updateCallInDB(call);
                        _model.sendVeriFoneHeartbeat();
                    }
                }
            }
        }

        // A skipped fix leaves the reference point and time alone, so the next fix's speed spans
        // both intervals.
        if (!_bSkippedLoc) {
            save = true;
            _lastAccurateLoc = loc;
            _lastLocTime = current;
            _speed = speed;
        }

        if (save) {
            saveToPrefs();
        }
    }

    /**
     * Forces getVMInfo to fetch pricing again; a running meter thread sees null and goes back into
     * getInfo.
     */
    public void resetVmInfo() {
        _vmInfo = null;
    }

    /**
     * Recomputes the fare with the minimum applied before pushing it, since getTotal adds this
     * fee.
     */
    public void setAirportFee(float fee) {
        _airportFee = fee;
        _fare = calculateFare(true);
        updateCallInfo();
        saveToPrefs();
    }

    /**
     * Acts only on a real change. The trip update is sent in both directions, but drop time, drop
     * location and the related check are applied only when time goes off.
     */
    public void setTimeOff(boolean timeOff, boolean bSendWsUpdate) {
        if (_bTimeOff != timeOff) {
            _bTimeOff = timeOff;

            if (_model != null) {
                _model.sendVeriFoneHeartbeat();

                if (_model.getSettings().isNtsPimConnected() && bSendWsUpdate) {
                    CallInfo call = AppStatusInfo.getStatus(_model.getAppContext(), true).getLastCall(true);
                    if (call != null) {
                        // Turning time off marks the drop: the last call gets the current time and
                        // location and is saved before the trip is synced.
                        if (timeOff) {
                            call.setTripDropTime(Calendar.getInstance());
                            call.setTripDropLoc(MyLocation.getInstance().getCurrentLat(), MyLocation.getInstance().getCurrentLon());
                            _model.updateCallInDB(call);
                            _model.checkSendNoPOnTimeOff(call.getTripId());
                        }
                        AppSyncManager.getInstance().updateTrip(null, call, 0, null);
                    }
                }

                // The TIME_OFF state change is relayed only when time goes off, not when it comes
                // back on.
                if (_bTimeOff) {
                    _model.relayStateChange(AppModel.StateChange.TIME_OFF);
                }
            }
            saveToPrefs();
        }
    }

    /**
     * Refuses to run twice or when stored pricing says the meter is disabled. Otherwise it resets
     * all trip counters, starts the time thread only if a location fix exists, and either shows
     * the floating meter or a toast.
     */
    public void startMeter(float flatRate, float airportFee, int nbrPax) {
        if (_bIsStarted) return;

        _model = AppModel.getInstance();
        _vmInfo = VirtualMeterInfo.getStoredInfo(_model.getAppContext());
        if (!_vmInfo.IsEnabled) return;

        // Stored info was read only to check IsEnabled; clearing it makes the new thread load
        // pricing itself.
        _vmInfo = null;

        _selectedFee = null;

        _bTimeOff = false;
        // A flat-rate trip starts with miles off, so GPS distance is recorded but never billed.
        _bMilesOff = (flatRate > 0);
        _bSkippedLoc = false;
        _fare = 0;
        _speed = 0;
        _timeChange = 0;
        _timeTotal = 0;
        _nbrPax = nbrPax;
        _timeMax = 0;
        _timeCharge = 0;
        _flatRate = flatRate;
        _gpsDist = 0;
        _distMax = 0;
        _obdMilesOff = 0;
        _distCharge = 0;
        _extras = 0;
        _airportFee = airportFee;
        _feeMinAmt = 0;
        _lastAccurateLoc = null;

        // OBD distance is used only if an OBD device is connected at start; its counters are reset
        // so the odometer reading starts from this trip.
        _bOBDEnabled = _model.getSettings().isOBDConnected();
        if (_bOBDEnabled) {
            _obdData.resetData();
            _obdData.POLL_OBD = true;
        }

        try {
            // startGPS sets _bIsStarted, so without a fix no thread runs and the toast branch
            // below is taken.
            if (startGPS() ) {
                Thread t = new Thread(new TimeRateThread(false));
                t.start();
            }
        }
        catch (Exception e) {
            Common.logError(e, "VirtualMeterManager.startMeter");
        }

        saveToPrefs();

        try {
            Context context = _model.getAppContext();
            if (_bIsStarted) {
                Intent i = new Intent("intent.action.show_floating_meter");
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }
            else {
                Toast.makeText(context, "Unable to start meter, location services not enabled.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Common.logError(e, "VirtualMeterManager.startMeter2");
        }
    }

    /**
     * Raising _meterGen ends the running TimeRateThread even if the meter is started again before
     * its next pass.
     */
    public void stopMeter(boolean bRestarting) {
        if (_bIsStarted) {
            _bIsStarted = false;
            _meterGen++;
            saveToPrefs();

            // When restarting, the heartbeat, OBD polling stop and hiding of the floating meter
            // are skipped.
            if (!bRestarting) {
                _model.sendVeriFoneHeartbeat();

                if (_bOBDEnabled) {
                    _obdData.POLL_OBD = false;
                }

                try {
                    Intent i = new Intent("intent.action.hide_floating_meter");
                    LocalBroadcastManager.getInstance(_model.getAppContext()).sendBroadcast(i);
                } catch (Exception e) {
                    Common.logError(e, "VirtualMeterManager.stopMeter");
                }
            }
        }
    }

    // private instance methods
    private float calculateDistanceFare() {
        // Distance charge: included miles are removed, the rest is priced at MileRate and rounded
        // down to whole MileRateIncrement steps; getTotalDist may update OBD state first.
        int temp = 0;
        float dist = getTotalDist();
        // Below IncludedMiles nothing is charged; at or above it, the excess plus
        // getInrementDistance is billed.
        if (_vmInfo.IncludedMiles > 0) {
            if (dist >= _vmInfo.IncludedMiles) {
                dist = dist - _vmInfo.IncludedMiles + _vmInfo.getInrementDistance();
            }
            else {
                dist = 0;
            }
        }

        dist *= _vmInfo.MileRate;

        // Example: 1.35 miles at 2.5 is 3.375; with an increment of 0.25 that is 13.5 steps,
        // truncated to 13, giving 3.25. With no increment the charge is 0.
        if (_vmInfo.MileRateIncrement > 0) {
            temp = (int) (dist / _vmInfo.MileRateIncrement);
        }

        return temp * _vmInfo.MileRateIncrement;
    }

    /**
     * Fare is drop charge plus distance charge plus time charge, and it writes _timeCharge as a
     * side effect. Without pricing it is 0 before any minimum.
     */
    private float calculateFare(boolean bIncludeMinAmt) {
        float fare = 0;

        if (_vmInfo != null) {
            float dist = calculateDistanceFare();

            // Example: 600 billable seconds at a TimeRate of 30 per hour is 5.0; an increment of
            // 0.5 gives 10 steps, so 5.0.
            float time = ((float)_timeTotal) / 3600f * _vmInfo.TimeRate;
            int temp = (int)(time / _vmInfo.TimeRateIncrement);
            _timeCharge = temp * _vmInfo.TimeRateIncrement;

            fare = _vmInfo.DropCharge+dist+_timeCharge;
        }

        // Example: a metered 7.00 with a 10.00 minimum returns 10.00, but only when the caller
        // asks for the minimum.
        if (_feeMinAmt > 0 && bIncludeMinAmt && fare < _feeMinAmt) {
            fare = _feeMinAmt;
        }

        return fare;
    }

    /**
     * OBD distance counts only after the device reports a positive value; until then GPS distance
     * is used.
     */
    private boolean haveOBDDistance() {
        return _bOBDEnabled && (_obdData.getOBDDistance() > 0);
    }



    /**
     * Background worker with two modes: info-only, which exits once pricing is loaded or none
     * exists, and meter mode, which loops each second adding waiting time and OBD distance charges
     * while its generation is current.
     */
    @SuppressWarnings("SameParameterValue")
    private class TimeRateThread implements Runnable {
        private static final String WS_URL      = "GetVirtualMeterPricing?jsonData=%s";

        private static final String JSON_TRIP_NBR = "TripNbr";
        private static final String JSON_FLEET_NBR = "FleetNbr";
        private static final String JSON_RFID = "RFID";
        private static final String JSON_VEH_NBR = "VehicleNbr";

        /**
         * Request body for the pricing web service, built once in the constructor.
         */
        private String _jsonData = "";
        private boolean _bGetInfoOnly;
        private volatile int _getInfoState;     // 0=get aws rate, 1=get aws fees, 2=get tds rate, 3=no rate found
        private boolean _bTriedOnce;
        private volatile boolean _bGettingAwsRate;
        private boolean _bDownloadedAwsRate;
        /**
         * Captured at creation; stopMeter raising _meterGen ends this thread's loop.
         */
        private final int _gen = _meterGen;

        /**
         * Builds the pricing request. Any exception is logged and _jsonData stays empty.
         */
        TimeRateThread(boolean getInfoOnly) {
            _bGetInfoOnly = getInfoOnly;

            try {
                JSONObject jo = new JSONObject();
                CallInfo call = AppStatusInfo.getStatus(_model.getAppContext(), true).getActiveCall();
                SettingInfo settings = _model.getSettings();

                // Because of short-circuiting, the active call is dereferenced only in meter mode.
                // Without a trip number, the fleet is sent as 0 with the RFID when UDP is enabled,
                // else as the fleet number.
                if (getInfoOnly || call.isFlagTrip()) {
                    jo.put(JSON_TRIP_NBR, "");
                    if (settings.isUDPEnabled()) {
                        jo.put(JSON_FLEET_NBR, 0);
                        jo.put(JSON_RFID, settings.getRFID());
                    }
                    else {
                        jo.put(JSON_FLEET_NBR, settings.getFleetNbr());
                        jo.put(JSON_RFID, "");
                    }
                }
                else {
                    jo.put(JSON_TRIP_NBR, call.getCallNbrText());
                    jo.put(JSON_FLEET_NBR, 0);
                    jo.put(JSON_RFID, "");
                }

                jo.put(JSON_VEH_NBR, settings.getVehicleNbr());
                _jsonData = jo.toString();

                _getInfoState = 0;
                _bTriedOnce = false;
                _bGettingAwsRate = false;
                _bDownloadedAwsRate = false;
            }
            catch (Exception e) {
                Common.logError(e, "VirtualMeterManager.TimeRateThread()");
            }
        }

        @Override
        public void run() {
            // Stored pricing from MeterRateManager starts the fare at once; otherwise the loop
            // fetches it.
            _vmInfo = MeterRateManager.getInstance().getMeterInfo(1);
            if (_vmInfo != null) {
                initFare();
            }

            // Info-only threads run regardless of meter state, and meter threads stop when the
            // meter stops or a newer generation starts.
            while ((_bIsStarted && _gen == _meterGen) || _bGetInfoOnly) {
                try {
                    boolean bCallUpdateInfo = false;

                    // While no pricing is loaded, getInfo is called only when no rate or fee
                    // download is still pending.
                    if (_vmInfo == null) {
                        if (_getInfoState < 3) {
                            if (!_bGettingAwsRate) {
                                getInfo();
                            }
                        }
                        else {
                            _bGetInfoOnly = false;  // there is no rate for this vehicle so exit thread...
                        }
                    }
                    else if (_bGetInfoOnly) {
                        // An info-only thread is done as soon as pricing exists.
                        break;
                    }
                    else if (_vmInfo.TimeRate != 0) {
                        // Time is billed only when the pricing has a non-zero TimeRate.
                        long current = System.currentTimeMillis();
                        // Waiting time counts while slower than the cutoff, or always when
                        // DistTimeSetting is 1.
                        if (_speed < _vmInfo.SpeedCutoff || _vmInfo.DistTimeSetting == 1) {
                            // Whole seconds since the last step; integer division drops the
                            // sub-second remainder before _lastTime moves on.
                            int diff = (int) ((current - _lastTime) / 1000);
                            _timeMax += diff;

                            // During time off, seconds still go into _timeMax but are not billed.
                            if (!_bTimeOff) {
                                _timeChange += diff;
                                _timeTotal += diff;

                                // Example: with an increment time of 60 and _timeChange at 61, the
                                // fare is recomputed and 1 second carries over.
                                diff = _vmInfo.getIncrementTime();
                                if (_timeChange >= diff) {
                                    _fare = calculateFare(true);
                                    _timeChange -= diff;
                                    bCallUpdateInfo = true;
                                    Common.logMessage(String.format(Locale.getDefault(), "Fare=%.2f, time=%d", _fare, _timeTotal));
                                }
                            }
                        }
                        // Updated even when no time was counted, so fast driving does not pile up
                        // waiting time for later.
                        _lastTime = current;
                    }

                    // OBD distance is priced here on the timer because no location callback
                    // carries it.
                    if (_vmInfo != null && haveOBDDistance()) {
                        float distCharge = calculateDistanceFare();
                        if (distCharge != _distCharge) {
                            _fare = calculateFare(true);
                            _distCharge = distCharge;
                            bCallUpdateInfo = true;
                            Common.logMessage(String.format(Locale.getDefault(), "Fare=%.2f, distance=%.1f", _fare, _gpsDist));
                        }
                    }

                    if (bCallUpdateInfo) {
                        VirtualMeterManager.this.updateCallInfo();
                    }
                    // Saved on each pass, so a restart loses at most one second of time.
                    saveToPrefs();

                    // Waits 4 seconds between pricing attempts and 1 second between time steps.
                    if (_vmInfo == null) {
                        Thread.sleep(4 * 1000); // 4 seconds
                    }
                    else {
                        Thread.sleep(1000);     // 1 seconds
                    }
                }
                catch (Exception e) {
                    Common.logError(e, "VirtualMeterManager.TimeRateThread.run");
                }
            }
        }

        // tries AWS rate, then AWS fees, then TDS pricing
        private void getInfo() {
            // Without a data connection nothing is attempted and the state stays the same for the
            // next pass.
            if (!NetworkStateListener.checkDataConnected()) {
                return;
            }

            try {
                switch (_getInfoState) {
                    case 0:
                        // The flag blocks new requests until the async callback clears it.
                        _bGettingAwsRate = true;
                        getAwsRate();
                        break;
                    case 1:
                        _bGettingAwsRate = true;
                        getAwsFees();
                        break;
                    case 2:
                        getTDSInfo();
                        break;
                }
            }
            catch (Exception e) {
                Common.logError(e, "VirtualMeterManager.TimeRateThread.getInfo");
            }
        }

        /**
         * Success moves straight on to fees; NO_DATA goes to the web service; other failures retry
         * once, then go to the web service.
         */
        private void getAwsRate() {
            MeterRateManager.getInstance().downloadRateFromAWS(0, false,
                (result) -> {
                    if (result == MeterRateManager.DownloadResult.SUCCESS) {
                        _bDownloadedAwsRate = true;
                        _getInfoState = 1;
                        _bTriedOnce = false;
                        getAwsFees();
                    }
                    else if (result == MeterRateManager.DownloadResult.NO_DATA) {
                        _getInfoState = 2;
                        _bGettingAwsRate = false;
                        _bTriedOnce = false;
                    }
                    else {
                        // The first failure only marks the attempt; a second failure moves to
                        // state 2.
                        if (_bTriedOnce) {
                            _getInfoState = 2;
                            _bTriedOnce = false;
                        } else {
                            _bTriedOnce = true;
                        }
                        _bGettingAwsRate = false;
                    }
                });
        }

        // download fees from AWS
        private void getAwsFees() {
            // Success loads the merged pricing from MeterRateManager and starts the fare; failures
            // follow the same retry-once rule as the rate download.
            MeterRateManager.getInstance().downloadFeesFromAWS(false,
                (result) -> {
                    if (result == MeterRateManager.DownloadResult.SUCCESS) {
                        _vmInfo = MeterRateManager.getInstance().getMeterInfo(1);
                        initFare();
                    }
                    else if (result == MeterRateManager.DownloadResult.NO_DATA) {
                        _getInfoState = 2;
                        _bGettingAwsRate = false;
                        _bTriedOnce = false;
                    }
                    else {
                        if (_bTriedOnce) {
                            _getInfoState = 2;
                            _bTriedOnce = false;
                        } else {
                            _bTriedOnce = true;
                        }
                    }
                    // Cleared after every result so the loop can issue the next request.
                    _bGettingAwsRate = false;
                });
        }


        // last attempt: request pricing from the TDS web service
        private void getTDSInfo() throws UnsupportedEncodingException, JSONException {
            // Synchronous request on this thread; the JSON is URL-encoded into the query string.
            String url = String.format(WS_URL, URLEncoder.encode(_jsonData, "UTF-8"));
            WsResp resp = WsUtils.sendOkHttpSync(WSHelper.getBaseUrl() + url);
            if (resp.Success) {
                _vmInfo = VirtualMeterInfo.parseInfo(resp.RespData);
                _vmInfo.saveInfo(_model.getAppContext());

                // Only pricing with a positive drop charge is cached, together with whether a rate
                // was already downloaded.
                if (_vmInfo.DropCharge > 0) {
                    MeterRateManager.getInstance().saveMeterInfo(_vmInfo, _bDownloadedAwsRate);
                }
                initFare();
            }

            // Only an info-only thread gives up, after two empty answers; a meter thread keeps
            // retrying every 4 seconds.
            if (((_vmInfo == null) && _bGetInfoOnly)) {
                if (_bTriedOnce) {
                    // no rate info for this vehicle
                    _getInfoState = 3;
                } else {
                    _bTriedOnce = true;
                }
            }
        }


        /**
         * In meter mode the fare restarts at the drop charge, listeners get meter_rate_set, and
         * _lastTime is reset so waiting time counts from now. Info-only threads change nothing.
         */
        private void initFare() {
            if (!_bGetInfoOnly) {
                _fare = _vmInfo.DropCharge;
                updateCallInfo();
                meterRateSet();
                _lastTime = System.currentTimeMillis();
                saveToPrefs();
            }
        }
    }


    /**
     * _vmInfo is not stored; a resumed meter gets pricing again through its thread.
     */
    private void loadFromPrefs() {
        _model = AppModel.getInstance();
        try {
            SharedPreferences prefs = _model.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

            _fare = prefs.getFloat(PREF_FARE, 0);
            _speed = prefs.getFloat(PREF_SPEED, 0);
            _timeCharge = prefs.getFloat(PREF_TIME_CHARGE, 0);
            _flatRate = prefs.getFloat(PREF_FLAT_RATE, 0);
            _lastTime = prefs.getLong(PREF_LAST_TIME, 0);
            _timeChange = prefs.getInt(PREF_TIME_CHANGE, 0);
            _timeTotal = prefs.getInt(PREF_TIME_TOTAL, 0);
            _nbrPax = prefs.getInt(PREF_NBR_PAX, 0);
            _timeMax = prefs.getInt(PREF_TIME_MAX, 0);
            _lastLocTime = prefs.getLong(PREF_LAST_LOC_TIME, 0);

            _bTimeOff = prefs.getBoolean(PREF_IS_TIME_OFF, false);
            _bIsStarted = prefs.getBoolean(PREF_IS_STARTED, false);
            _bOBDEnabled = prefs.getBoolean(PREF_IS_OBD_ENABLED, false);
            _bMilesOff = prefs.getBoolean(PREF_IS_MILES_OFF, false);

            _gpsDist = prefs.getFloat(PREF_GPS_DIST, 0);
            _extras = prefs.getFloat(PREF_EXTRAS, 0);
            _airportFee = prefs.getFloat(PREF_AIRPORT_FEE, 0);
            _distCharge = prefs.getFloat(PREF_DIST_CHARGE, 0);

            _distMax = prefs.getFloat(PREF_DIST_MAX, 0);
            _obdMilesOff = prefs.getFloat(PREF_OBD_MILES_OFF, 0);

            _feeMinAmt =  prefs.getFloat(PREF_FEE_MIN_AMT, 0);

            // A stored 0 for latitude or longitude means no fix; coordinates come back at float
            // precision.
            float lat = prefs.getFloat(PREF_LAST_LOC_LAT, 0);
            float lon = prefs.getFloat(PREF_LAST_LOC_LON, 0);
            if ((lat != 0) && (lon != 0)) {
                _lastAccurateLoc = new Location("gps");
                _lastAccurateLoc.setLatitude(lat);
                _lastAccurateLoc.setLongitude(lon);
            }

            // An empty string means no fee was selected.
            String temp = prefs.getString(PREF_SELECTED_FEE, "");
            if (!temp.isEmpty()) {
                _selectedFee = VMFeeInfo.parseInfo(new JSONObject(temp));
            }

            // Resumes a meter left running: GPS is checked again and a fresh meter-mode thread is
            // started.
            if (_bIsStarted) {
                startGPS();
                Thread t = new Thread(new TimeRateThread(false));
                t.start();
            }
        }
        catch (Exception e) {
            Common.logError(e, "VirtualMeterManager.loadFromPrefs");
        }
    }

    /**
     * Writes every persisted field on each call; it runs from both the caller and the time thread.
     */
    private void saveToPrefs() {
        try {
            SharedPreferences prefs = _model.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putFloat(PREF_FARE, _fare);
            editor.putFloat(PREF_SPEED, _speed);
            editor.putFloat(PREF_TIME_CHARGE, _timeCharge);
            editor.putFloat(PREF_FLAT_RATE, _flatRate);
            editor.putLong(PREF_LAST_TIME, _lastTime);
            editor.putInt(PREF_TIME_CHANGE, _timeChange);
            editor.putInt(PREF_TIME_TOTAL, _timeTotal);
            editor.putInt(PREF_NBR_PAX, _nbrPax);
            editor.putInt(PREF_TIME_MAX, _timeMax);
            editor.putLong(PREF_LAST_LOC_TIME, _lastLocTime);

            editor.putBoolean(PREF_IS_TIME_OFF, _bTimeOff);
            editor.putBoolean(PREF_IS_STARTED, _bIsStarted);
            editor.putBoolean(PREF_IS_OBD_ENABLED, _bOBDEnabled);
            editor.putBoolean(PREF_IS_MILES_OFF, _bMilesOff);

            editor.putFloat(PREF_GPS_DIST, _gpsDist);
            editor.putFloat(PREF_EXTRAS, _extras);
            editor.putFloat(PREF_AIRPORT_FEE, _airportFee);
            editor.putFloat(PREF_DIST_CHARGE, _distCharge);

            editor.putFloat(PREF_DIST_MAX, _distMax);
            editor.putFloat(PREF_OBD_MILES_OFF, _obdMilesOff);

            editor.putFloat(PREF_FEE_MIN_AMT, _feeMinAmt);

            // No fix is stored as 0,0, which loadFromPrefs reads back as no fix.
            if (_lastAccurateLoc == null) {
                editor.putFloat(PREF_LAST_LOC_LAT, 0);
                editor.putFloat(PREF_LAST_LOC_LON, 0);
            }
            else {
                editor.putFloat(PREF_LAST_LOC_LAT, (float) _lastAccurateLoc.getLatitude());
                editor.putFloat(PREF_LAST_LOC_LON, (float) _lastAccurateLoc.getLongitude());
            }

            if (_selectedFee == null) {
                editor.putString(PREF_SELECTED_FEE, "");
            }
            else {
                editor.putString(PREF_SELECTED_FEE, _selectedFee.toJSON().toString());
            }
            // apply() commits to memory at once and writes to disk asynchronously.
            editor.apply();
        } catch (Exception e) {
            Common.logError(e, "VirtualMeterManager.loadFromPrefs");
        }
    }

    /**
     * Starts the meter only when the model reports a location fix; _lastLocTime is reset so the
     * first speed is not measured from a stale time.
     */
    private boolean startGPS() {
        boolean started = false;

        MyLocation.LocationFix fix = _model.getLocationFix();
        if (fix != MyLocation.LocationFix.NO_FIX) {
            Common.logMessage("--VirtualMeter:starting...");
            _lastLocTime = System.currentTimeMillis();
            _bIsStarted = true;
            started = true;
            _model.sendVeriFoneHeartbeat();
        }

        return started;
    }

    private void updateFare() {
    }

    /**
     * Pushes meter totals to the active call and the database, then broadcasts meter_info_changed.
     * Any exception in the call update is logged without stopping the broadcast.
     */
    private void localUpdateCallInfo(boolean doAwsUpdate) {
        boolean bIsGalsarenOBD = _model.getSettings().isGalsarenOBD();

        // A Galsaren OBD setup does not have its call updated from here. The change broadcast is
        // still sent.
        if (!bIsGalsarenOBD)  {
            try {
                AppStatusInfo status = AppStatusInfo.getStatus(_model.getAppContext(), true);
                CallInfo call = status.getActiveCall();
                double total = getTotal();

                // The call gets the full total, including flat rate, extras and airport fee, with
                // extras recorded as the toll.
                call.setMeterFare(total);
                call.setMeterToll(_extras);
                call.setAirportFee(_airportFee);
                call.setNbrPax(_nbrPax);
                call.setTripDistance(_gpsDist);

                _model.updateCallInDB(call);

                // When false, only the local database and the heartbeat see the change.
                if (doAwsUpdate) {
                    AppSyncManager.getInstance().updateTrip(null, call, 0, null);
                }

                _model.sendVeriFoneHeartbeat();
            } catch (Exception e) {
                Common.logError(e, "VirtualMeterManager.localUpdateCallInfo");
            }
        }

        try {
            Intent i = new Intent("intent.action.meter_info_changed");
            LocalBroadcastManager.getInstance(_model.getAppContext()).sendBroadcast(i);
        }
        catch (Exception e) {
            Common.logError(e, "VirtualMeterManager.updateCallInfo2");
        }
    }

    /**
     * Tells local listeners that pricing is loaded; initFare sends this in meter mode.
     */
    private void meterRateSet() {
        try {
            Intent i = new Intent("intent.action.meter_rate_set");
            LocalBroadcastManager.getInstance(_model.getAppContext()).sendBroadcast(i);
        }
        catch (Exception e) {
            Common.logError(e, "VirtualMeterManager.meterRateSet");
        }
    }
}
