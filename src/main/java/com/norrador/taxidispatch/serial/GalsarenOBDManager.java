/*
 * Connects the app to a Bluetooth meter through the meter library: requests go out as static
 * ApiService calls, and every reply comes back as a local broadcast that _bcReceiver hands to one
 * of the on... handlers. Those handlers copy the meter's trip, rate, super state, status bits,
 * serial, firmware, lock date and odometer into fields that the public getters read, with money
 * and distance kept in hundredths. Maintenance actions wait in _updateList and doNextUpdate starts
 * them one at a time, only while the meter is OFF or LOCKED, resuming from later broadcasts,
 * reports and network callbacks. Wait-time fare figures, check timestamps and the last saved
 * odometer persist in shared preferences. Context, preferences and receiver are set up only once
 * AppModel is initialized, and isRefSet retries that setup lazily.
 */
package com.norrador.taxidispatch.serial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.amplify.generated.graphql.GetMeterRatesQuery;
import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.OBDPowerLog;
import com.norrador.taxidispatch.service.NewBluetoothService;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.GalsarenRSHelper;
import com.norrador.taxidispatch.util.MeterRateManager;
import com.norrador.taxidispatch.util.Parser;
import com.galsaren.obd.entity.AuditTrail;
import com.galsaren.obd.entity.MeterBroadcast;
import com.galsaren.obd.entity.MeterInfo;
import com.galsaren.obd.entity.Option;
import com.galsaren.obd.entity.PowerLog;
import com.galsaren.obd.entity.Rate;
import com.galsaren.obd.entity.Statistics;
import com.galsaren.obd.entity.Trip;
import com.galsaren.obd.service.ApiService;
import com.galsaren.obd.service.BtMeterService;
import com.galsaren.obd.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

public class GalsarenOBDManager {
    /**
     * Returned unchanged by getAPIVersion; nothing else in this class reads it.
     */
    public static final String API_VERSION = "3.9";

    /**
     * Created lazily by getInstance, so every caller shares one connection state, update queue and
     * set of wait-time figures.
     */
    private static GalsarenOBDManager _instance = null;

    // intent actions
    private static final String ACTION_CONNECTION_CHANGED = "galsaren.connectionChanged";
    /**
     * Each action string is added to the filter in registerReceiver and compared in _bcReceiver,
     * so a reply sent under any other action is never handled here.
     */
    private static final String ACTION_METER_BROADCAST = "galsaren.MeterBroadcast";
    private static final String ACTION_METER_INFO = "galsaren.ReportMeterInfo";
    private static final String ACTION_RATE = "galsaren.ReportRate";
    private static final String ACTION_STATISTICS = "galsaren.ReportStatistics";
    private static final String ACTION_AUDIT_TRAIL = "galsaren.ReportAuditTrails";
    private static final String ACTION_CALIB_AUDIT_TRAIL = "galsaren.ReportCalibrationAuditTrails";
    private static final String ACTION_ERROR = "galsaren.ReportError";
    private static final String ACTION_OPTION = "galsaren.ReportOption";
    private static final String ACTION_FIRMWARE_PROGRESS = "galsaren.UploadFirmwareProgress";
    private static final String ACTION_POWER_LOGS = "galsaren.ReportPowerLogs";

    // preference constants
    private static final String PREF_NAME = "com.norrador.taxidispatch.pref.obd_meter";
    /**
     * Keys inside the PREF_NAME file; loadPrefs reads all seven and savePrefs always rewrites the
     * full set together.
     */
    private static final String PREF_WAIT_TIME_START = "waitTimeStart";
    private static final String PREF_WAIT_TIME_ON = "waitTimeOn";
    private static final String PREF_TIME_FARE = "timeFare";
    private static final String PREF_LAST_TIME_FARE = "lastTimeFare";
    private static final String PREF_LAST_FIRMWARE_CHECK = "lastFirmwareCheck";
    private static final String PREF_LAST_RATE_CHECK = "lastRateCheck";
    private static final String PREF_TOTAL_MILES = "totalMiles";

    /**
     * Pending maintenance steps kept in _updateList; doNextUpdate checks them in this declared
     * order and starts at most one per call, so a firmware check always precedes option changes,
     * lock renewal, statistics clearing, rate programming, an info re-read and the power-log
     * download.
     */
    private enum UpdateMeterAction {
        CHECK_FIRMWARE,
        CHANGE_DISTANCE,
        CHANGE_MARRIAGE,
        CHECK_METER_LOCK,
        CLEAR_STATS,
        UPDATE_RATE_1,
        UPDATE_RATE_2,
        GET_INFO_AGAIN,
        GET_POWER_LOGS
    }

    /**
     * Requests accepted by sendCommand; only GET_RATE and SET_RATE use its data argument, as a
     * rate number from 1 to 8.
     */
    public enum Command {
        AUDIT_TRAIL,
        CALIB_AUDIT_TRAIL,
        METER_ON,
        METER_OFF,
        METER_TIME_OFF,
        STATISTICS,
        GET_RATE,
        SET_RATE
    }

    /**
     * Weak so the singleton does not hold the application context; set by init, cleared by cleanUp
     * or by isRefSet when the referent is gone, and checked before preferences or local broadcasts
     * are used.
     */
    private WeakReference<Context> _wrContext;

    /**
     * Single entry point for every library reply: the action picks the handler, and any exception
     * a handler throws is logged here instead of leaving onReceive.
     */
    private BroadcastReceiver _bcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (ACTION_CONNECTION_CHANGED.equals(intent.getAction())) {
                    onConnectionStateChanged(intent);
                } else if (ACTION_METER_BROADCAST.equals(intent.getAction())) {
                    onMeterBroadcast(intent);
                } else if (ACTION_METER_INFO.equals(intent.getAction())) {
                    onMeterInfo(intent);
                } else if (ACTION_RATE.equals(intent.getAction())) {
                    onMeterRate(intent);
                } else if (ACTION_STATISTICS.equals(intent.getAction())) {
                    onMeterStatistics(intent);
                } else if (ACTION_AUDIT_TRAIL.equals(intent.getAction())) {
                    onAuditTrail(intent);
                } else if (ACTION_CALIB_AUDIT_TRAIL.equals(intent.getAction())) {
                    onCalibAuditTrail(intent);
                } else if (ACTION_ERROR.equals(intent.getAction())) {
                    onMeterError(intent);
                } else if (ACTION_OPTION.equals(intent.getAction())) {
                    onMeterOption(intent);
                } else if (ACTION_FIRMWARE_PROGRESS.equals(intent.getAction())) {
                    onFirmwareProgress(intent);
                } else if (ACTION_POWER_LOGS.equals(intent.getAction())) {
                    onReportPowerLogs(intent);
                }
            } catch (Exception e) {
                Common.logError(e, "GalsarenOBDManager.BroadcastReceiver.onReceive");
            }
        }
    };

    //================== member variables ==========================

    private int _waitTimeStart = 0; // waiting time already counted when wait time turned on
    private double _timeFare = 0; // current time fare from broadcasts

    private double _lastTimeFare = 0; // time fare accumulated before wait time was last turned on
    /**
     * Odometer value last written to preferences, in the same hundredths as _totalMiles, or -1
     * when none was ever saved. onReportPowerLogs uses it as the reading at power-off, so
     * broadcasts only advance it after power logs for the current connection have arrived.
     */
    private long _savedTotalMiles;
    /**
     * Rate number last passed to programRate; the error-report handler uses it to pick the AppSync
     * flag on success or to finish that rate's queued step.
     */
    private int _rateProgrammed = 0;

    /**
     * Epoch milliseconds of the last firmware check and the last allowed rate set; 0 means never,
     * which lets the next check or allowSetRate pass at once.
     */
    private long _lastFirmwareCheck;
    private long _lastRateCheck;

    /**
     * Meter serial from onMeterInfo; sealMeter sends it with the seal-key request.
     */
    private int _serialNbr = 0;
    /**
     * Bit flags from the latest broadcast, decoded by getStatusText and isElectronicSealed.
     */
    private int _iCurrentStatus;
    /**
     * Set by setWaitTime when waiting starts; the next broadcast carrying a trip copies that
     * trip's waiting time into _waitTimeStart and clears it.
     */
    private boolean _bSetWaitTime = false;
    private boolean _bGoTimeOff = false;
    /**
     * Pending transitions: _bGoMeterOff sends METER_OFF once the meter reports TIME_OFF,
     * _bGoTimeOff re-sends TIME_OFF while the meter still reports ON, and _bGoMeterOn sends
     * METER_ON when a rate report follows SET_RATE.
     */
    private boolean _bGoMeterOff = false;
    private boolean _bGoMeterOn = false;
    private boolean _bWaitTimeOn = false;
    /**
     * Volatile because network and library callbacks also write them; while _bUpdatingFirmware is
     * set, sendCommand, connect and checkConnection do nothing, and while either flag is set
     * doNextUpdate starts no new step.
     */
    private volatile boolean _bUpdatingFirmware = false;
    private volatile boolean _bUpdatingMeter = false;
    /**
     * Time the library last reported a connecting state; connect() zeroes it so checkDoReconnect
     * only measures from a fresh connecting event.
     */
    private long _connectingTimestamp;
    /**
     * False from each connecting event until a power-log report arrives; while false, broadcasts
     * leave _savedTotalMiles unchanged.
     */
    private volatile boolean _bHavePowerLogs = false;

    private NewBluetoothService.ConnectionStatus _connStatus = NewBluetoothService.ConnectionStatus.Not_Connected;
    /**
     * First trip of the latest broadcast, or null when none is reported or it has state 0.
     */
    private Trip _currentTrip = null;
    private Rate _currentRate = null;
    /**
     * Filled by the audit-trail handlers, which append each batch they receive; sendCommand resets
     * a list to null before a new request so separate requests are not mixed.
     */
    private ArrayList<AuditTrail> _auditList = null;
    private ArrayList<AuditTrail> _calibAuditList = null;

    /**
     * Latest total distance from broadcast statistics, divided by 100 when reported in power logs.
     */
    private long _totalMiles;

    /**
     * Meter super state from broadcasts: 0 OFF, 1 ON, 2 TIME_OFF, 5 LOCKED and 6 LONG_POWER_FAIL,
     * as getCurrentStateText names them.
     */
    private int _iCurrentState = 0;
    /**
     * Group ID from meter info, emptied when missing or numerically zero; doRateUpdate and
     * getRateData pass it to AppSyncManager.
     */
    private String _groupId = "";
    private String _vin = "";
    private String _firmwareVersion = "";
    /**
     * Lock date from meter info; checkMeterLock compares it with today plus 55 days.
     */
    private Calendar _lockDate = null;
    /**
     * Pending actions. An action stays here until its own step removes it (GET_INFO_AGAIN is
     * removed by onMeterInfo instead), so a step that fails before removing its entry runs again
     * on a later doNextUpdate.
     */
    private final EnumSet<UpdateMeterAction> _updateList = EnumSet.noneOf(UpdateMeterAction.class);

    //======================================================
    // PUBLIC METHODS
    //======================================================

    private GalsarenOBDManager() {
        // init may leave _wrContext null when AppModel is not yet initialized; isRefSet repeats
        // init on later calls.
        init();
    }

    /**
     * The first call builds the instance, whose constructor attaches context, preferences and
     * receiver only if AppModel is already initialized.
     */
    public static GalsarenOBDManager getInstance() {
        if (_instance == null) {
            _instance = new GalsarenOBDManager();
        }
        return _instance;
    }

    public boolean allowSetRate() {
        // Allows a rate set at most once per 600000 ms (10 minutes), and each allowed call
        // restarts the window and persists it. Example: allowed at t, a call at t + 5 min returns
        // false and leaves _lastRateCheck alone, while a call at t + 11 min returns true and
        // becomes the new start.
        long curTime = System.currentTimeMillis();
        boolean bAllow = false;
        if (_lastRateCheck == 0) {
            bAllow = true;
        } else if (curTime - _lastRateCheck > 600000L) {
            bAllow = true; // 10 minutes since last check
        }
        if (bAllow) {
            _lastRateCheck = curTime;
            savePrefs();
        }
        return bAllow;
    }

    public void clearStatistics() {
        // Sent only while the meter is OFF (state 0); in any other state the request is dropped
        // silently, unlike the queued clear from scheduleClearStats.
        if (_iCurrentState == 0) {
            Common.logSerial("--> GalsarenOBDManager.clearStatistics");
            ApiService.clearStatistics();
        }
    }

    public Trip getCurrentTrip() {
        return _currentTrip;
    }

    public ArrayList<AuditTrail> getAuditTrail() {
        return _auditList;
    }

    public ArrayList<AuditTrail> getCalibAuditTrail() {
        return _calibAuditList;
    }

    public int getCurrentRateNbr() {
        return (_currentRate == null) ? 0 : _currentRate.getNumber();
    }

    public int getSerialNbr() {
        return _serialNbr;
    }

    public float getTotalFare() {
        // Trip amounts arrive in hundredths, so a total fare of 1250 reads as 12.50; with no
        // current trip these getters return 0.
        return (_currentTrip == null) ? 0 : ((float) _currentTrip.getTotalFare()) / 100f;
    }

    public float getDistance() {
        return (_currentTrip == null) ? 0 : ((float) _currentTrip.getDistance()) / 100f;
    }

    public float getDropCharge() {
        // Rate figures use the same hundredths, e.g. a distance rate of 275 reads as 2.75; all
        // return 0 until a rate has been reported.
        return (_currentRate == null) ? 0 : ((float) _currentRate.getDistanceDropFare()) / 100f;
    }

    public float getMileRate() {
        return (_currentRate == null) ? 0 : ((float) _currentRate.getDistanceRate()) / 100f;
    }

    public float getTimeRateInc() {
        return (_currentRate == null) ? 0 : ((float) _currentRate.getIncrement()) / 100f;
    }

    public String getVIN() {
        // Trimmed on each read; onMeterInfo has already stripped leading zeros when storing it.
        return _vin.trim();
    }

    public String getFirmwareVersion() {
        return _firmwareVersion;
    }

    public String getAPIVersion() {
        return API_VERSION;
    }

    public boolean isElectronicSealed() {
        // Bit 0x80 set means not sealed, so the meter counts as sealed when the bit is clear;
        // getStatusText reports the same bit.
        return ((_iCurrentStatus & 0x80) == 0);
    }

    public boolean isMeterLocked() {
        return (_iCurrentState == 5);
    }

    public boolean isMeterLongPowerFail() {
        return (_iCurrentState == 6);
    }

    public boolean isMeterOn() {
        // TIME_OFF counts as on as well as ON, so a meter paused in TIME_OFF still reads as
        // running.
        return (_iCurrentState == 1 ||
                _iCurrentState == 2);
    }

    public String getCurrentStateText() {
        String state = "OFF";
        // Any state code not listed, such as 3 or 4, falls back to "OFF".
        switch (_iCurrentState) {
            case 1:
                state = "ON";
                break;
            case 0:
                state = "OFF";
                break;
            case 2:
                state = "TIME_OFF";
                break;
            case 5:
                state = "LOCKED";
                break;
            case 6:
                state = "LONG_POWER_FAIL";
                break;
        }
        return state;
    }

    /**
     * _timeFare is reset to 0 whenever the meter reports OFF, so outside a waiting period this
     * falls back to the trip's own time fare in hundredths, e.g. 350 reads as 3.50, or 0 with no
     * trip.
     */
    public double getCurrentTimeFare() {
        // if time fare has been set during the meter cycle, then return that value
        if (_timeFare > 0) {
            return _timeFare;
        }

        // else return value from latest trip object
        return (_currentTrip == null) ? 0 : ((double) _currentTrip.getTimeFare()) / 100;
    }

    public String getErrorText(int error) {
        // Code 0 yields a single space rather than empty text; an unlisted code shows its number,
        // e.g. 7 gives "Unknown error (7)".
        String txt = "";
        switch (error) {
            case 0:
                txt = " ";
                break;
            case 1:
                txt = "Internal EEPROM error";
                break;
            case 2:
                txt = "Stats checksum error";
                break;
            case 16:
                txt = "Meter not connected to married tablet";
                break;
            default:
                txt = "Unknown error (" + error + ")";
                break;
        }
        return txt;
    }

    /**
     * Seconds of waiting that buy one increment: the hourly time rate over 3600 gives the fare per
     * second, and the increment divided by that gives the seconds. Example: time rate 3000 and
     * increment 50 give about 0.833 per second and 50 / 0.833 = 60 seconds. Returns 0 with no rate
     * or a zero increment, which calculateTimeFare treats as no waiting fare.
     */
    public int getIncrementTime() {
        if (_currentRate == null) { return 0; }
        if (_currentRate.getIncrement() == 0) { return 0; }

        // calculate how many seconds will increment in meter
        double timeRatePerSec = _currentRate.getTimeRate() / 3600d;
        double incrementFare = _currentRate.getIncrement() / 1d;
        return (int) Math.round(incrementFare / timeRatePerSec);
    }

    /**
     * Joins flag names with commas in fixed bit order and always ends with Sealed or Not Sealed.
     * Example: status 0x21 gives "Printer Connected,OBD Bus Not Conn.,Sealed". Bits 0x04 and 0x08
     * are not reported.
     */
    public String getStatusText() {
        String status = "";
        if ((_iCurrentStatus & 0x01) == 0x01) {
            status = "Printer Connected";
        }
        if ((_iCurrentStatus & 0x02) == 0x02) {
            if (status.length() > 0) { status += ","; }
            status += "NRSE";
        }
        if ((_iCurrentStatus & 0x10) == 0x10) {
            if (status.length() > 0) { status += ","; }
            status += "Red Tagged";
        }
        if ((_iCurrentStatus & 0x20) == 0x20) {
            if (status.length() > 0) { status += ","; }
            status += "OBD Bus Not Conn.";
        }
        if ((_iCurrentStatus & 0x40) == 0x40) {
            if (status.length() > 0) { status += ","; }
            status += "Distance Mode Off";
        }
        if ((_iCurrentStatus & 0x80) == 0x80) {
            if (status.length() > 0) { status += ","; }
            status += "Not Sealed";
        } else {
            if (status.length() > 0) { status += ","; }
            status += "Sealed";
        }
        return status;
    }

    public void bluetoothDisabled() {
        // Stops the meter service too when a link was up or being set up; the status ends as
        // Not_Connected in every case.
        if (_connStatus == NewBluetoothService.ConnectionStatus.Connected ||
                _connStatus == NewBluetoothService.ConnectionStatus.Connecting) {
            disconnect(true);
        }
        _connStatus = NewBluetoothService.ConnectionStatus.Not_Connected;
    }

    /**
     * Skipped during a firmware upload or when no context can be set up. When connected,
     * forceBroadcast makes the meter send a broadcast, whose handler refreshes state and advances
     * the queue; otherwise checkDoReconnect may ask AppModel to reconnect.
     */
    public void checkConnection() {
        try {
            if (isRefSet() && !_bUpdatingFirmware) {
                Common.logSerial("--> GalsarenOBDManager.checkConnection (forceBroadcast)...");
                if (_connStatus == NewBluetoothService.ConnectionStatus.Connected) {
                    // do this so will get a MeterBroadcast event
                    ApiService.forceBroadcast();
                } else {
                    Common.logSerial(" ... Galsaren OBD not connected...");
                    checkDoReconnect();
                }
            }
        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.checkConnection");
        }
    }

    /**
     * Unregisters the receiver and drops the context, so the next call that passes through
     * isRefSet runs init again. A normal exit clears _lastFirmwareCheck so the firmware check runs
     * on the next start. Busy flags are cleared even when no context was held.
     */
    public void cleanUp(boolean bExitNormal) {
        if (_wrContext != null) {
            Context context = _wrContext.get();
            if (context != null) {
                unregisterReceiver(context);
                if (bExitNormal) {
                    _lastFirmwareCheck = 0;
                    savePrefs();
                }
            }
            _wrContext = null;
            _connStatus = NewBluetoothService.ConnectionStatus.Not_Connected;
            AppModel.getInstance().setBluetoothConnected();
        }
        _bUpdatingFirmware = false;
        _bUpdatingMeter = false;
    }

    /**
     * Does nothing while a firmware upload is flagged or no context can be set up, and then still
     * returns true. The library connect runs one second after startService on a separate thread,
     * so the caller does not wait out the sleep. Only an IllegalStateException from startService
     * makes it return false.
     */
    public boolean connect(String deviceAddr) {
        boolean bServiceStarted = true;
        try {
            if (isRefSet() && !_bUpdatingFirmware) {
                // Zeroed so the 30-second window in checkDoReconnect counts only from the next
                // connecting event.
                _connectingTimestamp = 0;
                Context context = _wrContext.get();

                context.startService(new Intent(context, BtMeterService.class));
                new Thread( () -> {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                    }
                    Common.logSerial("--> GalsarenOBDManager.connect...");
                    ApiService.setMeterAddress(deviceAddr);
                    ApiService.connect(deviceAddr);
                }).start();
            }
        } catch (IllegalStateException ise) {
            // from context.startService -- not started in the foreground
            Common.logError(ise, "GalsarenOBDManager.connect");
            bServiceStarted = false;
        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.connect");
        }

        return bServiceStarted;
    }

    /**
     * ApiService.disconnect runs even without a context; the service is stopped only when asked
     * and a context reference is held.
     */
    public void disconnect(boolean bStopService) {
        try {
            Common.logSerial("--> GalsarenOBDManager.disconnect...");
            ApiService.disconnect();
            if (bStopService && _wrContext != null) {
                Context context = _wrContext.get();
                context.stopService(new Intent(context, BtMeterService.class));
            }
        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.disconnect");
        }
    }

    public String getConnectionStatusText() {
        return _connStatus.toString();
    }

    /**
     * From ON the meter first goes to TIME_OFF and _bGoMeterOff makes onMeterBroadcast send
     * METER_OFF once TIME_OFF is reported; from any other state METER_OFF is sent at once.
     */
    public void goMeterOff() {
        if (_iCurrentState == 1) {
            _bGoMeterOff = true;
            sendCommand(Command.METER_TIME_OFF, 0);
        } else {
            sendCommand(Command.METER_OFF, 0);
        }
    }

    /**
     * Get power logs to test the lib method
     * @param bAllLogs - all logs or since last download?
     */
    public void testGetPowerLogs(boolean bAllLogs) {
        try {
            Common.logSerial("--> GalsarenOBDManager.getPowerLogs");
            // Argument 0 asks for every log and 1 for those since the last download, as the
            // parameter note says; the reply reaches onReportPowerLogs exactly like the download
            // queued on connect.
            ApiService.getPowerLogs(bAllLogs ? 0 : 1);
        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.getPowerLogs");
        }
    }

    public boolean isBluetoothDeviceConnected() {
        return _connStatus == NewBluetoothService.ConnectionStatus.Connected;
    }

    /**
     * The queued clear waits until doNextUpdate reaches it with the meter OFF or LOCKED and no
     * update busy, and then also reports the clear through AppSyncManager.
     */
    public void scheduleClearStats() {
        if (!_updateList.contains(UpdateMeterAction.CLEAR_STATS)) {
            _updateList.add(UpdateMeterAction.CLEAR_STATS);
        }
    }

    /**
     * Each flag queues its own rate; when both are pending, rate 1 is programmed before rate 2.
     */
    public void scheduleRateUpdate(boolean bRate1, boolean bRate2) {
        if (bRate1 && !_updateList.contains(UpdateMeterAction.UPDATE_RATE_1)) {
            _updateList.add(UpdateMeterAction.UPDATE_RATE_1);
        }
        if (bRate2 && !_updateList.contains(UpdateMeterAction.UPDATE_RATE_2)) {
            _updateList.add(UpdateMeterAction.UPDATE_RATE_2);
        }
    }

    /**
     * The helper returns the key as text; a null reply or one starting with "{" is ignored,
     * otherwise surrounding quotes are stripped and the hex text is decoded to bytes for
     * ApiService.sealMeter. onMeterError also calls this after a rate is programmed successfully.
     */
    public void sealMeter() {
        GalsarenRSHelper.getInstance().getSealMeterKey(_serialNbr, (data) -> {
            if (data != null && !data.startsWith("{")) {
                String s = Common.stripSurroundingQuotes(data);

                Common.logSerial("--> GalsarenOBDManager.sealMeter");
                byte[] bytes = Parser.base16Decode(s);
                Common.logData(bytes);
                ApiService.sealMeter(bytes);
            }
        });
    }

    public void sendCommand(Command cmd, int data) {
        try {
            // During a firmware upload every command is dropped without a log line.
            if (_bUpdatingFirmware) { return; }
            switch (cmd) {
                case AUDIT_TRAIL:
                    Common.logSerial("--> GalsarenOBDManager.getAuditTrails");
                    if (_connStatus == NewBluetoothService.ConnectionStatus.Connected) {
                        // 1/1/2020
                        Calendar cal = Calendar.getInstance();
                        cal.set(2020, Calendar.JANUARY, 1, 0, 0, 0);
                        // Cleared first because onAuditTrail appends every batch it receives to
                        // the existing list.
                        _auditList = null;
                        ApiService.getAuditTrails(cal);
                    } else {
                        Common.logSerial(" ... Galsaren OBD not connected...");
                        checkDoReconnect();
                    }
                    break;
                case CALIB_AUDIT_TRAIL:
                    Common.logSerial("--> GalsarenOBDManager.getCalibrationAuditTrails");
                    // 1/1/2020
                    Calendar cal = Calendar.getInstance();
                    cal.set(2020, Calendar.JANUARY, 1, 0, 0, 0);
                    // Unlike AUDIT_TRAIL, this request is sent without checking the connection, as
                    // are STATISTICS and GET_RATE.
                    _calibAuditList = null;
                    ApiService.getCalibrationAuditTrails(cal);
                    break;
                case METER_ON:
                    Common.logSerial("--> GalsarenOBDManager.goOn");
                    if (_connStatus == NewBluetoothService.ConnectionStatus.Connected) {
                        ApiService.goOn();
                    } else {
                        Common.logSerial(" ... Galsaren OBD not connected...");
                        checkDoReconnect();
                    }
                    break;
                case METER_OFF:
                    Common.logSerial("--> GalsarenOBDManager.goOff");
                    if (_connStatus == NewBluetoothService.ConnectionStatus.Connected) {
                        ApiService.goOff();
                    } else {
                        Common.logSerial(" ... Galsaren OBD not connected...");
                        checkDoReconnect();
                    }
                    break;
                case METER_TIME_OFF:
                    Common.logSerial("--> GalsarenOBDManager.goTimeOff");
                    if (_connStatus == NewBluetoothService.ConnectionStatus.Connected) {
                        ApiService.goTimeOff();
                    } else {
                        Common.logSerial(" ... Galsaren OBD not connected...");
                        checkDoReconnect();
                    }
                    break;
                case STATISTICS:
                    Common.logSerial("--> GalsarenOBDManager.getStatistics");
                    ApiService.getStatistics();
                    break;
                case GET_RATE:
                    // Rate numbers outside 1 to 8 are ignored without a log line.
                    if (data > 0 && data < 9) {
                        Common.logSerial("--> GalsarenOBDManager.getRate(" + data + ")");
                        ApiService.getRate(data);
                    }
                    break;
                case SET_RATE:
                    if (data > 0 && data < 9) {
                        Common.logSerial("--> GalsarenOBDManager.setRate(" + data + ")");
                        if (_connStatus == NewBluetoothService.ConnectionStatus.Connected) {
                            // Set before the request so that onMeterRate, on the next rate report,
                            // sends METER_ON; the meter is therefore switched on only after a rate
                            // report arrives.
                            _bGoMeterOn = true;
                            ApiService.setRate(data);
                        } else {
                            Common.logSerial(" ... Galsaren OBD not connected...");
                            checkDoReconnect();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.sendCommand");
        }
    }

    /**
     * Turning waiting on keeps the fare counted so far in _lastTimeFare and defers the
     * waiting-time baseline to the next broadcast with a trip. Turning it off leaves _timeFare at
     * its last value, because onMeterBroadcast recomputes only while waiting is on. Calling again
     * with the unchanged value skips the preference write.
     */
    public void setWaitTime(boolean bOn) {
        // get 'current' waiting time when turning on
        if (bOn && !_bWaitTimeOn) {
            _bSetWaitTime = true;
            // keep the time fare accumulated so far
            _lastTimeFare = _timeFare;
        }

        if (bOn != _bWaitTimeOn) {
            _bWaitTimeOn = bOn;
            savePrefs();
        }
    }

    /**
     * Loads a fixed hex file from the app's files directory; _wrContext must be set, and
     * _bUpdatingFirmware is not checked before the upload.
     */
    public void testFirmwareUpload() {
        File file = _wrContext.get().getFilesDir();
        file = new File(file, "202007030A.hex");
        String filename = file.getAbsolutePath();
        Common.logSerial("--> GalsarenOBDManager.loadFirmware: " + filename);
        ApiService.loadFirmware(filename);
    }

    /**
     * The reply arrives in onMeterInfo, which re-queues the firmware and lock checks and asks the
     * meter for its option states.
     */
    public void verifyMarriedStatus() {
        try {
            Common.logSerial("--> GalsarenOBDManager.getMeterInfo");
            ApiService.getMeterInfo();
        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.verifyMarriedStatus");
        }
    }

    //======================================================
    // PRIVATE METHODS
    //======================================================

    private double calculateTimeFare(int waitTime) {
        // Counts whole increments only: 150 s of waiting with a 60-second increment time gives 2
        // increments, so at 0.50 per increment the fare is 1.00, and the remaining 30 s adds
        // nothing until a full increment passes.
        double timeFare = 0;
        if (_currentRate != null) {
            int incTime = getIncrementTime();
            if (incTime != 0) {
                int increments = waitTime / incTime;
                timeFare = (double) (getTimeRateInc() * increments);
            }
        }
        return timeFare;
    }

    private void changeDistanceOption() {
        // Marks the meter busy before the network request so doNextUpdate starts nothing else
        // meanwhile. The action is removed whatever the reply; on a null or brace-prefixed reply
        // the busy flag is dropped and the queue continues on the next broadcast, while on success
        // the flag stays set until a later report handler clears it.
        _bUpdatingMeter = true;
        GalsarenRSHelper.getInstance().getChangeOptionData(
                GalsarenRSHelper.ChangeOption.OPTION_DISTANCE, false,
                (data) -> {
                    _updateList.remove(UpdateMeterAction.CHANGE_DISTANCE);
                    if (data != null && !data.startsWith("{")) {
                        String s = Common.stripSurroundingQuotes(data);

                        Common.logSerial("--> GalsarenOBDManager.programOption");
                        byte[] bytes = Parser.base16Decode(s);
                        Common.logData(bytes);
                        ApiService.programOption(bytes);
                    } else {
                        _bUpdatingMeter = false;
                    }
                });
    }

    /**
     * Same flow as changeDistanceOption for the marriage-check option; onMeterOption only queues
     * it when isNewFirmware holds.
     */
    private void changeMarriageOption() {
        _bUpdatingMeter = true;
        GalsarenRSHelper.getInstance().getChangeOptionData(
                GalsarenRSHelper.ChangeOption.OPTION_CHECK_MARRIAGE, false,
                (data) -> {
                    _updateList.remove(UpdateMeterAction.CHANGE_MARRIAGE);
                    if (data != null && !data.startsWith("{")) {
                        String s = Common.stripSurroundingQuotes(data);

                        Common.logSerial("--> GalsarenOBDManager.programOption");
                        byte[] bytes = Parser.base16Decode(s);
                        Common.logData(bytes);
                        ApiService.programOption(bytes);
                    } else {
                        _bUpdatingMeter = false;
                    }
                });
    }

    /**
     * Reconnects only when a connecting event was seen and more than 30000 ms have passed since
     * it. Example: connecting reported at t, a command at t + 20 s does nothing, one at t + 35 s
     * asks AppModel to reconnect. With no connecting event since connect(), the timestamp is 0 and
     * nothing happens.
     */
    private void checkDoReconnect() {
        if (_connectingTimestamp > 0) {
            long now = System.currentTimeMillis();
            if (now - _connectingTimestamp > 30000L) {
                AppModel.getInstance().reconnectGalsarenOBD();
            }
        }
    }

    /**
     * Checks when OBD firmware updates are enabled in settings and either no check is recorded or
     * a day has passed since the last one. The action is removed before the decision, so a skipped
     * check goes straight to the next step. The timestamp is saved before the request, so a failed
     * lookup is not retried until another day passes.
     */
    private void checkFirmwareUpdate() {
        boolean bDoCheck = false;
        if (AppModel.getInstance().getSettings().isObdFirmwareUpdatesEnabed()) {
            if (_lastFirmwareCheck == 0) {
                bDoCheck = true;
            } else {
                bDoCheck = Common.hasDayPassed(_lastFirmwareCheck);
            }
        }

        _updateList.remove(UpdateMeterAction.CHECK_FIRMWARE);

        if (bDoCheck && _wrContext != null) {
            _bUpdatingMeter = true;
            _lastFirmwareCheck = System.currentTimeMillis();
            savePrefs();

            // With a file, loadFirmware is called and the busy flag dropped without advancing the
            // queue; the upload itself is tracked by _bUpdatingFirmware, which the 0xF0 report in
            // onMeterError sets. Without a file, the queue moves on at once.
            GalsarenRSHelper.getInstance().checkFirmwareUpdate(_wrContext.get(),
                    _firmwareVersion, (filename) -> {
                        if (filename != null) {
                            Common.logSerial("--> GalsarenOBDManager.loadFirmware: " + filename);
                            ApiService.loadFirmware(filename);
                            _bUpdatingMeter = false;
                        } else {
                            _bUpdatingMeter = false;
                            doNextUpdate();
                        }
                    });
        } else {
            doNextUpdate();
        }
    }

    /**
     * Renews the lock when the lock date falls before today plus 55 days. Example: a lock date 30
     * days away qualifies, so lock data is fetched and sent with lockMeter; one 90 days away skips
     * straight to doNextUpdate. The busy flag is dropped in the callback whatever the reply, and
     * the queue resumes on a later broadcast.
     */
    private void checkMeterLock() {
        _updateList.remove(UpdateMeterAction.CHECK_METER_LOCK);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 55); // add 55 days to current date
        if (cal.compareTo(_lockDate) > 0) {  // is meter lock date before 55 days from now?
            _bUpdatingMeter = true;
            GalsarenRSHelper.getInstance().getLockInfo((httpResp) -> {
                if (httpResp != null && httpResp.ResponseText.length() > 0) {
                    String data = httpResp.ResponseText;
                    if (!data.startsWith("{")) {
                        data = Common.stripSurroundingQuotes(data);

                        Common.logSerial("--> GalsarenOBDManager.lockMeter");
                        byte[] bytes = Parser.base16Decode(data);
                        Common.logData(bytes);
                        ApiService.lockMeter(bytes);
                    }
                }
                _bUpdatingMeter = false;
            });
        } else {
            doNextUpdate();
        }
    }

    /**
     * Sends the clear without waiting for a reply, reports it through updateVehTripStatus, then
     * moves straight to the next queued step.
     */
    private void clearStats() {
        Common.logSerial("--> GalsarenOBDManager.clearStatistics");
        ApiService.clearStatistics();
        _updateList.remove(UpdateMeterAction.CLEAR_STATS);
        AppSyncManager.getInstance().updateVehTripStatus(null, null, null,
                false, false, null, true, false);
        doNextUpdate();
    }

    /**
     * Only rate 1 or 2 is removed from the queue; any other number just drops the busy flag and
     * continues.
     */
    private void doneWithRateUpdate(int rate) {
        if (rate == 1) {
            _updateList.remove(UpdateMeterAction.UPDATE_RATE_1);
        } else if (rate == 2) {
            _updateList.remove(UpdateMeterAction.UPDATE_RATE_2);
        }
        _bUpdatingMeter = false;
        doNextUpdate();
    }

    /**
     * Starts at most one queued step, and only when no meter or firmware update is busy and the
     * meter is OFF or LOCKED, so no step starts while the meter is ON or TIME_OFF. Steps that
     * finish at once call back here to chain; async steps resume through their callbacks,
     * onMeterError, or the next meter broadcast, which calls this every time. GET_INFO_AGAIN stays
     * in the set while its request is out, whereas GET_POWER_LOGS is removed before its request.
     */
    private void doNextUpdate() {
        if (!_bUpdatingMeter && !_bUpdatingFirmware) {
            if (_iCurrentState == 0 ||
                    _iCurrentState == 5) {
                Common.logSerial("-- doNextUpdate...");
                if (_updateList.contains(UpdateMeterAction.CHECK_FIRMWARE)) {
                    Common.logSerial("  -- doNextUpdate.checkFirmwareUpdate, last update: " +
                            _lastFirmwareCheck);
                    checkFirmwareUpdate();
                } else if (_updateList.contains(UpdateMeterAction.CHANGE_DISTANCE)) {
                    Common.logSerial("  -- doNextUpdate.changeDistanceOption...");
                    changeDistanceOption();
                } else if (_updateList.contains(UpdateMeterAction.CHANGE_MARRIAGE)) {
                    Common.logSerial("  -- doNextUpdate.changeMarriageOption...");
                    changeMarriageOption();
                } else if (_updateList.contains(UpdateMeterAction.CHECK_METER_LOCK)) {
                    Common.logSerial("  -- doNextUpdate.checkMeterLock...");
                    checkMeterLock();
                } else if (_updateList.contains(UpdateMeterAction.CLEAR_STATS)) {
                    Common.logSerial("  -- doNextUpdate.clearStats...");
                    clearStats();
                } else if (_updateList.contains(UpdateMeterAction.UPDATE_RATE_1)) {
                    Common.logSerial("  -- doNextUpdate.doRateUpdate(1)...");
                    doRateUpdate(1);
                } else if (_updateList.contains(UpdateMeterAction.UPDATE_RATE_2)) {
                    Common.logSerial("  -- doNextUpdate.doRateUpdate(2)...");
                    doRateUpdate(2);
                } else if (_updateList.contains(UpdateMeterAction.GET_INFO_AGAIN)) {
                    Common.logSerial("--> GalsarenOBDManager.getMeterInfo");
                    ApiService.getMeterInfo();
                } else if (_updateList.contains(UpdateMeterAction.GET_POWER_LOGS)) {
                    _updateList.remove(UpdateMeterAction.GET_POWER_LOGS);
                    Common.logSerial("--> GalsarenOBDManager.getPowerLogs");
                    ApiService.getPowerLogs(1);
                }
            }
        }
    }

    /**
     * Looks up rates for this rate number and the meter's group and uses the first result:
     * encrypted data younger than 20 hours is programmed as is, otherwise the plain fields go to
     * getRateData for fresh encryption, and the list is also saved through MeterRateManager. With
     * no rates the status is reported and the step ends; on failure only the busy flag is dropped,
     * so the action stays queued for a later doNextUpdate.
     */
    private void doRateUpdate(int rate) {
        _bUpdatingMeter = true;
        AppSyncManager appSync = AppSyncManager.getInstance();
        appSync.getMeterRates(new AppSyncManager.MyAppSyncCallback_GetRates() {
            @Override
            public void appSync_onGetRates(List<GetMeterRatesQuery.GetMeterRate> rates) {
                if (rates != null && rates.size() > 0) {
                    GetMeterRatesQuery.GetMeterRate rateObj = rates.get(0);
                    if (isEncryptedDataValid(rateObj.encryptRateData(), rateObj.encryptRateTimeStamp())) {
                        programRate(Parser.base16Decode(rateObj.encryptRateData()), rate);
                    } else {
                        getRateData(rateObj, rate);
                    }
                    MeterRateManager.getInstance().saveRatesAWS(rates, null);
                } else {
                    // no rate data, report status and finish this rate update
                    appSync.updateVehTripStatus(null, null, null,
                            (rate == 1), (rate == 2), null, false, false);

                    doneWithRateUpdate(rate);
                }
            }

            @Override
            public void appSync_onFailure(String msg) {
                _bUpdatingMeter = false;
            }
        }, rate, _groupId);
    }

    /**
     * Called when the meter connects while an upload is flagged; clears the flag and sends
     * progress 100 as a local broadcast. _wrContext must be non-null.
     */
    private void firmwareInstalled() {
        _bUpdatingFirmware = false;

        Context context = _wrContext.get();
        if (context != null) {
            Intent intent = new Intent("intent.action.update_progress");
            intent.putExtra("com.norrador.taxidispatch.progress", 100);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Converts backend values to the meter's integer units: fares and the distance, time and
     * increment rates times 100, drop distance times 1000, drop time as an integer. Example: a
     * distance rate of 2.75 becomes 275 and a drop distance of 0.2 becomes 200. The rate goes out
     * as URL parameters for encryption; an empty or brace-prefixed reply ends this rate's step
     * without programming it.
     */
    private void getRateData(GetMeterRatesQuery.GetMeterRate rateObj, int rateNbr) {
        Rate rate = new Rate(rateNbr);
        rate.setDistanceDropFare((int) Math.round(Parser.castToDouble(rateObj.distDropFare()) * 100));
        rate.setTimeDropFare((int) Math.round(Parser.castToDouble(rateObj.timeDropFare()) * 100));
        double dTemp = Parser.castToDouble(rateObj.dropDist());
        rate.setDropDistance((int) Math.round(dTemp * 1000));
        int iTemp = Parser.castToInt(rateObj.dropTime());
        rate.setDropTime(iTemp);
        rate.setDistanceRate((int) Math.round(Parser.castToDouble(rateObj.distRate()) * 100));
        rate.setTimeRate((int) Math.round(Parser.castToDouble(rateObj.timeRate()) * 100));
        rate.setIncrement((int) Math.round(Parser.castToDouble(rateObj.increment()) * 100));
        rate.setMaxFare((int) Math.round(Parser.castToDouble(rateObj.maxFare()) * 100));
        dTemp = Parser.castToDouble(rateObj.minFare());
        rate.setMinFare((int) Math.round(dTemp * 100));

        String params = Common.mapToUrlParams(rate.getQueryMap());

        GalsarenRSHelper.getInstance().getEncryptedRate(params, (httpResp) -> {
            String data = "";
            if (httpResp != null && httpResp.ResponseText.length() > 0) {
                data = httpResp.ResponseText.trim();
            }
            if (data.length() > 0 && !data.startsWith("{")) {
                data = Common.stripSurroundingQuotes(data);

                // store the encrypted rate data
                AppSyncManager.getInstance().setEncryptedRateData(rateNbr, _groupId, data);

                programRate(Parser.base16Decode(data), rateNbr);
            } else {
                doneWithRateUpdate(rateNbr);
            }
        });
    }

    /**
     * Both strings must be non-blank and the timestamp must parse as a UTC ISO date later than now
     * minus 20 hours. Example: data stamped 19 hours ago is valid, 21 hours ago is not, and an
     * unparseable timestamp is invalid.
     */
    private boolean isEncryptedDataValid(String data, String timestamp) {
        boolean valid = false;
        if (data != null && data.trim().length() > 0 &&
                timestamp != null && timestamp.trim().length() > 0) {
            Date timestampDate = Common.parseDateUtcIso(timestamp);
            if (timestampDate != null) {
                Calendar dataCal = Calendar.getInstance();
                dataCal.setTime(timestampDate);

                Calendar nowMinus20 = Calendar.getInstance();
                nowMinus20.add(Calendar.HOUR_OF_DAY, -20);

                if (nowMinus20.compareTo(dataCal) < 0) {
                    // current time minus 20 hours is still less than data timestamp
                    valid = true;
                }
            }
        }
        return valid;
    }

    /**
     * Returns true when a live context is held, trying init first when none is. If the referent
     * was collected, the field is cleared and the method calls itself once, which lands in the
     * init branch and cannot recurse further.
     */
    private boolean isRefSet() {
        boolean bReturn = false;

        if (_wrContext == null) {
            init();
            if (_wrContext != null) {
                bReturn = true;
            }
        } else {
            Context context = _wrContext.get();
            if (context == null) {
                _wrContext = null;
                bReturn = isRefSet();
            } else {
                bReturn = true;
            }
        }

        return bReturn;
    }

    /**
     * Needs an initialized AppModel; otherwise the context stays null and nothing else is set up.
     * Preferences load before the library is initialized, a null stored meter address is replaced
     * by an empty address and name, and unregistering first keeps a repeated init from registering
     * the receiver twice.
     */
    private void init() {
        AppModel model = AppModel.getInstance();

        if (model != null && model.isInitialized()) {
            Context context = model.getAppContext();
            _wrContext = new WeakReference<>(context);
            loadPrefs(context);
            ApiService.init(context);
            if (ApiService.getMeterAddress() == null) {
                ApiService.setMeterAddress("");
                ApiService.setMeterName("");
            }
            unregisterReceiver(context);
            registerReceiver(context);
        } else {
            _wrContext = null;
        }
    }

    /**
     * Firmware counts as new when its first four characters, read as a number, reach the cutoff
     * year in the code; versions of four characters or fewer never count as new.
     */
    private boolean isNewFirmware() {
        boolean isNew = false;
        if (_firmwareVersion.length() > 4) {
            String year = _firmwareVersion.substring(0, 4);
            if (Parser.stringToInt(year) >= 2020) {
                isNew = true;
            }
        }
        return isNew;
    }

    /**
     * Fares come back from floats; a missing total-miles key yields -1, so the first reading after
     * power logs arrive is saved.
     */
    private void loadPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        _waitTimeStart = prefs.getInt(PREF_WAIT_TIME_START, 0);
        _timeFare = prefs.getFloat(PREF_TIME_FARE, 0);
        _lastTimeFare = prefs.getFloat(PREF_LAST_TIME_FARE, 0);
        _bWaitTimeOn = prefs.getBoolean(PREF_WAIT_TIME_ON, false);
        _lastFirmwareCheck = prefs.getLong(PREF_LAST_FIRMWARE_CHECK, 0);
        _lastRateCheck = prefs.getLong(PREF_LAST_RATE_CHECK, 0);
        _savedTotalMiles = prefs.getLong(PREF_TOTAL_MILES, -1);
    }

    //======================================================
    // PRIVATE BROADCAST HANDLERS
    //======================================================

    private void onAuditTrail(Intent intent) {
        // Appends rather than replaces, so batches accumulate until sendCommand resets the list;
        // OBD_INFO is relayed even when the extra is missing.
        try {
            Common.logSerial("<-- GalsarenOBDManager.onAuditTrail...");
            ArrayList<AuditTrail> entries = intent.getParcelableArrayListExtra("DATA");
            if (entries != null) {
                for (AuditTrail obj : entries) {
                    Common.logSerial(" - " + obj.toString());
                }
                if (_auditList == null) {
                    _auditList = new ArrayList<>();
                }
                _auditList.addAll(entries);
            }

            AppModel.getInstance().relayStateChange(AppModel.StateChange.OBD_INFO);

        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.onAuditTrail");
        }
    }

    /**
     * Same accumulation as onAuditTrail, applied to the calibration list.
     */
    private void onCalibAuditTrail(Intent intent) {
        try {
            Common.logSerial("<-- GalsarenOBDManager.onCalibrationAuditTrail...");
            ArrayList<AuditTrail> entries = intent.getParcelableArrayListExtra("DATA");
            if (entries != null) {
                for (AuditTrail obj : entries) {
                    Common.logSerial(" - " + obj.toString());
                }
                if (_calibAuditList == null) {
                    _calibAuditList = new ArrayList<>();
                }
                _calibAuditList.addAll(entries);
            }

            AppModel.getInstance().relayStateChange(AppModel.StateChange.OBD_INFO);

        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.onCalibAuditTrail");
        }
    }

    private void onConnectionStateChanged(Intent intent) {
        try {
            // A missing extra gives -1, which falls to the default branch like any unknown value
            // and reads as Not_Connected.
            int state = intent.getIntExtra("CONNECTION_STATE", -1);
            Common.logSerial("<-- GalsarenOBDManager.onConnectionStateChanged: " + state);

            switch (state) {
                case 1: // connecting
                    _connStatus = NewBluetoothService.ConnectionStatus.Connecting;
                    // Starts the 30-second window used by checkDoReconnect and requires a fresh
                    // power-log report before mileage is saved again.
                    _connectingTimestamp = System.currentTimeMillis();
                    _bHavePowerLogs = false;
                    break;
                case 2: // connected
                    // A connection reported while an upload is flagged completes it through
                    // firmwareInstalled.
                    if (_bUpdatingFirmware) {
                        firmwareInstalled();
                    }
                    _connStatus = NewBluetoothService.ConnectionStatus.Connected;
                    // Queues the power-log download for the first doNextUpdate that runs with the
                    // meter OFF or LOCKED.
                    if (!_updateList.contains(UpdateMeterAction.GET_POWER_LOGS)) {
                        _updateList.add(UpdateMeterAction.GET_POWER_LOGS);
                    }
                    break;
                default:
                    _connStatus = NewBluetoothService.ConnectionStatus.Not_Connected;
            }

            AppModel.getInstance().setBluetoothConnected();

        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.onConnectionStateChanged");
        }
    }

    private void onFirmwareProgress(Intent intent) {
        try {
            Common.logSerial("<-- GalsarenOBDManager.onFirmwareProgress...");
            int progress = intent.getIntExtra("DATA", 0);
            Common.logSerial("... " + progress);

            // Relays the library's progress value unchanged; _wrContext must be non-null here.
            Context context = _wrContext.get();
            if (context != null) {
                Intent progIntent = new Intent("intent.action.update_progress");
                progIntent.putExtra("com.norrador.taxidispatch.progress", progress);
                LocalBroadcastManager.getInstance(context).sendBroadcast(progIntent);
            }
        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.onConnectionStateChanged");
        }
    }

    /**
     * Main state refresh: replaces trip, super state and status, tracks the odometer, keeps the
     * wait-time fare and the off sequence, then persists once if anything changed, hands the
     * broadcast to AppModel and gives the queue a chance to advance.
     */
    private void onMeterBroadcast(Intent intent) {
        try {
            boolean bSavePrefs = false;
            Common.logSerial("<-- GalsarenOBDManager.onMeterBroadcast...");
            MeterBroadcast mb = intent.getParcelableExtra("DATA");
            if (mb != null) {
                // Only the first trip is tracked; a first trip in state 0 is treated as no trip.
                Trip[] trips = mb.getTrips();
                if (trips != null && trips.length > 0) {
                    _currentTrip = trips[0];
                    // remove the current trip if trip state is 0 (not started)
                    if (_currentTrip != null && _currentTrip.getState() == 0) {
                        _currentTrip = null;
                    }
                } else {
                    _currentTrip = null;
                }
                _iCurrentState = mb.getSuperState();
                _iCurrentStatus = mb.getStatus();
                Common.logSerial("  - meter error = " + mb.getError());
                Common.logSerial("  - meter super state = " + _iCurrentState);
                Common.logSerial("  - meter status = " + _iCurrentStatus);

                Statistics stats = mb.getStatistics();
                if (stats != null) {
                    Common.logSerial("  - " + stats);
                    _totalMiles = stats.getTotalDistance();

                    // wait until we know the power logs have been sent before saving miles to prefs
                    if (_bHavePowerLogs && _totalMiles != _savedTotalMiles) {
                        _savedTotalMiles = _totalMiles;
                        bSavePrefs = true;
                    }
                }

                // Records the waiting-time baseline on the first broadcast with a trip after
                // waiting starts. Because this runs before the fare calculation below, that
                // broadcast sees zero waited seconds and _timeFare equals _lastTimeFare.
                if (_bSetWaitTime && _currentTrip != null) {
                    _waitTimeStart = _currentTrip.getWaitingTime();
                    _bSetWaitTime = false;
                    bSavePrefs = true;
                }

                // Drives the two-step off sequence: with _bGoMeterOff set, the broadcast that
                // reports TIME_OFF sends METER_OFF, and reaching OFF clears both flags below.
                if (_iCurrentState == 1 &&
                        _bGoTimeOff) {
                    sendCommand(Command.METER_TIME_OFF, 0);
                } else if (_iCurrentState == 2) {
                    _bGoTimeOff = false;
                    if (_bGoMeterOff) {
                        sendCommand(Command.METER_OFF, 0);
                    }
                }

                if (_currentTrip != null) {
                    // Recomputed only while the trip fare is positive and waiting is on. Example:
                    // _lastTimeFare 1.00, baseline 120 s, waiting time now 300 s, 60-second
                    // increments at 0.50: 180 s gives 3 increments, so _timeFare becomes 2.50.
                    if (_currentTrip.getFare() > 0) {
                        if (_bWaitTimeOn) {
                            // calculate how much waiting fare will be added to actual meter fare (if any)
                            _timeFare = _lastTimeFare + calculateTimeFare(_currentTrip.getWaitingTime() - _waitTimeStart);
                            bSavePrefs = true;
                        }
                    }
                }
                // OFF ends the cycle: every wait-time figure and pending off flag is reset and
                // persisted, so the next trip starts from zero.
                if (_iCurrentState == 0) {
                    _waitTimeStart = 0;
                    _timeFare = 0;
                    _lastTimeFare = 0;
                    _bWaitTimeOn = false;
                    bSavePrefs = true;
                    _bGoTimeOff = false;
                    _bGoMeterOff = false;
                }

                if (bSavePrefs) {
                    savePrefs();
                }

                // AppModel receives the broadcast only after local state is updated, so its reads
                // through the getters see the new values.
                AppModel.getInstance().handleGalsarenOBDBroadcast(mb);
                doNextUpdate();

            } else {
                Common.logSerial("  - Meter broadcast data not found!");
            }
        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.onMeterBroadcast");
        }
    }

    /**
     * Reports are byte arrays: the first byte names the operation, the second is 0 on success, and
     * the third is a sub-code; arrays of one byte or less are only logged.
     */
    private void onMeterError(Intent intent) {
        try {
            Common.logSerial("<-- GalsarenOBDManager.onReportError...");
            byte[] error = intent.getByteArrayExtra("DATA");
            if (error != null) {
                Common.logSerial(Utils.toString(error));
                if (error.length > 1) {
                    switch (error[0]) {
                        case 1:
                            if (error.length >= 3) {
                                if (error[1] == 0) {
                                    if (error[2] == 2) {
                                        // done, just stop update
                                        _bUpdatingMeter = false;
                                        doNextUpdate();
                                    } else if (error[2] == 5) {
                                        // rate programmed, update AWS
                                        if (_rateProgrammed == 1) {
                                            // _rateProgrammed picks which rate flag is sent to
                                            // AppSyncManager; any other value sends nothing, but
                                            // the meter is still sealed.
                                            AppSyncManager.getInstance().
                                                    updateVehTripStatus(null, null, null,
                                                    true, false, null, false, false);
                                        } else if (_rateProgrammed == 2) {
                                            AppSyncManager.getInstance().
                                                    updateVehTripStatus(null, null, null,
                                                    false, true, null, false, false);
                                        }
                                        // always seal the meter after setting a new rate
                                        sealMeter();
                                    }
                                } else {
                                    // programming error
                                    if (error[2] == 2) {
                                        // done, just stop update
                                        _bUpdatingMeter = false;
                                    } else if (error[2] == 5) {
                                        // A failed rate program ends that rate's step and removes
                                        // its queue entry, so it is not retried until scheduled
                                        // again.
                                        doneWithRateUpdate(_rateProgrammed);
                                    }
                                }
                            }
                            break;
                        case 3:
                            // Success with sub-code 1 queues a fresh meter-info read; onMeterInfo
                            // then refreshes serial, firmware and lock date and returns before
                            // re-queueing the normal checks.
                            if (error[1] == 0 && error.length > 2) {
                                switch (error[2]) {
                                    case 1:
                                        _updateList.add(UpdateMeterAction.GET_INFO_AGAIN);
                                        doNextUpdate();
                                        break;
                                }
                            }
                            break;
                        case 5:
                            // Ends the step for _rateProgrammed, removing its queue entry,
                            // dropping the busy flag and continuing the queue.
                            doneWithRateUpdate(_rateProgrammed);
                            break;

                        case -15: // 0xF1, return from upload firmware
                            Context context = _wrContext.get();
                            // Success sends -100 as the progress value and leaves the flag set
                            // until onConnectionStateChanged reports a connection; failure clears
                            // the flag and sends a progress broadcast with no progress extra.
                            if (error[1] == 0) {
                                if (context == null) {
                                    _bUpdatingFirmware = false;
                                } else {
                                    Intent intent2 = new Intent("intent.action.update_progress");
                                    intent2.putExtra("com.norrador.taxidispatch.progress", -100); // installing firmware
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
                                }
                            } else {
                                _bUpdatingFirmware = false;
                                if (context != null) {
                                    Intent intent2 = new Intent("intent.action.update_progress");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
                                }
                            }
                            break;
                        case -16: // 0xF0, return from start upload firmware
                            // Only on success: the upload flag blocks commands and queue steps,
                            // the progress activity is shown, and the transfer starts.
                            if (error[1] == 0) {
                                Common.logSerial("--> GalsarenOBDManager.startUploadFirmware");
                                _bUpdatingFirmware = true;
                                AppModel.getInstance().showProgressActivity();
                                ApiService.startUploadFirmware();
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.onMeterError");
        }
    }

    /**
     * The GET_INFO_AGAIN path stops after the first three fields; the normal path also refreshes
     * group and VIN, queues the firmware and lock checks, and asks for the two option states.
     */
    private void onMeterInfo(Intent intent) {
        try {
            Common.logSerial("<-- GalsarenOBDManager.onMeterInfo...");
            MeterInfo info = intent.getParcelableExtra("DATA");
            if (info != null) {
                Common.logSerial("  - " + info);
                // Serial, firmware and lock date are refreshed on every report, including the
                // re-read that returns early below.
                _serialNbr = info.getSerialNumber();
                _firmwareVersion = info.getFirmwareVersion();
                _lockDate = info.getLockDate();

                // if we were getting info again instead of starting normal updates
                if (_updateList.contains(UpdateMeterAction.GET_INFO_AGAIN)) {
                    _updateList.remove(UpdateMeterAction.GET_INFO_AGAIN);
                    return;
                }

                // Missing group and VIN become empty strings; a group ID that parses to zero, e.g.
                // "000", is emptied too.
                _groupId = info.getGroupId();
                String vin = info.getVehicleNumber();

                if (_groupId == null) { _groupId = ""; }
                if (vin == null) { vin = ""; }

                if (_firmwareVersion == null) {
                    _firmwareVersion = "";
                } else {
                    _firmwareVersion = _firmwareVersion.trim();
                    // The firmware check is queued only when a version was reported; the lock
                    // check is queued every time.
                    if (!_updateList.contains(UpdateMeterAction.CHECK_FIRMWARE)) {
                        _updateList.add(UpdateMeterAction.CHECK_FIRMWARE);
                    }
                }

                if (!_updateList.contains(UpdateMeterAction.CHECK_METER_LOCK)) {
                    _updateList.add(UpdateMeterAction.CHECK_METER_LOCK);
                }

                if (Parser.isLong(_groupId) && Long.parseLong(_groupId) == 0) {
                    _groupId = "";
                }

                // strip any leading zeros from vin
                vin = Parser.stripLeadingZeros(vin);

                _vin = vin;

                AppModel.getInstance().handleGalsarenOBDInfo();

                // Both replies arrive in onMeterOption, which queues any needed option change and
                // starts the queue.
                Common.logSerial("--> GalsarenOBDManager.getCheckMarriageState");
                ApiService.getCheckMarriageState();

                Common.logSerial("--> GalsarenOBDManager.getKmDistanceState");
                ApiService.getKmDistanceState();
            }
        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.onMeterInfo");
        }
    }
    private void onMeterOption(Intent intent) {
        try {
            Common.logSerial("<-- GalsarenOBDManager.onMeterOption...");
            Option option = intent.getParcelableExtra("DATA");
            if (option != null) {
                Common.logSerial("Option ID: " + option.getId());
                Common.logSerial("  - " + option.toString());
                // Option 3 with km distance on queues CHANGE_DISTANCE; option 7 with marriage
                // checking on queues CHANGE_MARRIAGE, but only on new firmware. The queue is
                // nudged whenever anything is pending, not only when this report added an action.
                if (option.getId() == 3 && option.getKmDistanceState()) {
                    if (!_updateList.contains(UpdateMeterAction.CHANGE_DISTANCE)) {
                        _updateList.add(UpdateMeterAction.CHANGE_DISTANCE);
                    }
                }
                if (option.getId() == 7 && option.getCheckMarriageState() && isNewFirmware()) {
                    if (!_updateList.contains(UpdateMeterAction.CHANGE_MARRIAGE)) {
                        _updateList.add(UpdateMeterAction.CHANGE_MARRIAGE);
                    }
                }
                if (_updateList.size() > 0) {
                    doNextUpdate();
                }
            }
        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.onMeterOption");
        }
    }

    private void onMeterRate(Intent intent) {
        try {
            Common.logSerial("<-- GalsarenOBDManager.onMeterRate...");
            Rate newRate = intent.getParcelableExtra("DATA");

            // Replaced even with null, which makes the rate getters return 0 until the next
            // report.
            _currentRate = newRate;
            if (newRate != null) {
                Common.logSerial(newRate.toString());
                // Completes SET_RATE: the flag set there turns the meter ON once this rate report
                // arrives.
                if (_bGoMeterOn) {
                    _bGoMeterOn = false;
                    sendCommand(Command.METER_ON, 0);
                }
            }
        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.onMeterRate");
        }
    }

    /**
     * Statistics go straight to AppModel; nothing is stored here.
     */
    private void onMeterStatistics(Intent intent) {
        try {
            Common.logSerial("<-- GalsarenOBDManager.onMeterStatistics...");
            Statistics stats = intent.getParcelableExtra("DATA");

            if (stats != null) {
                Common.logSerial("  - " + stats.toString());
                AppModel.getInstance().handleGalsarenOBDStatistics(stats);
            }
        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.onMeterStatistics");
        }
    }

    private void onReportPowerLogs(Intent intent) {
        try {
            // The saved odometer is read first; from here on _bHavePowerLogs lets later broadcasts
            // replace it. Each log with a power-off year past the cutoff becomes an OBDPowerLog
            // with UTC ISO times, and every one gets the same plug-out miles (saved reading) and
            // plug-in miles (current _totalMiles), both divided by 100, e.g. 1234567 becomes
            // 12345.67.
            long savedMiles = _savedTotalMiles;
            _bHavePowerLogs = true;
            Common.logSerial("<-- GalsarenOBDManager.onReportPowerLogs...");
            ArrayList<PowerLog> powerLogs = intent.getParcelableArrayListExtra("DATA");

            if (powerLogs != null) {
                ArrayList<OBDPowerLog> obdLogs = new ArrayList<>();
                for (PowerLog log : powerLogs) {
                    Common.logSerial(" - " + log.toString());
                    Calendar cal = log.getPowerOff();
                    if (cal.get(Calendar.YEAR) > 2020) {
                        OBDPowerLog obdLog = new OBDPowerLog();
                        obdLog.PlugOutTimestamp = Common.formatDateUtcIso(cal);
                        obdLog.PlugInTimestamp = Common.formatDateUtcIso(log.getPowerOn());
                        obdLog.PlugOutMiles = ((double) savedMiles) / 100;
                        obdLog.PlugInMiles = ((double) _totalMiles) / 100;
                        obdLogs.add(obdLog);
                    }
                }
                if (obdLogs.size() > 0) {
                    AppSyncManager.getInstance().createMeterPowerLogs(obdLogs);
                }
            }
        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.onReportPowerLogs");
        }
    }

    /**
     * Remembers the rate number so onMeterError can report it after success or finish its step
     * after failure.
     */
    private void programRate(byte[] encryptedData, int rateNbr) {
        _rateProgrammed = rateNbr;
        Common.logSerial("--> GalsarenOBDManager.programRate");
        Common.logData(encryptedData);
        ApiService.programRate(encryptedData);
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach
     * _bcReceiver.
     */
    private void registerReceiver(Context context) {
        try {
            IntentFilter filter = new IntentFilter(ACTION_CONNECTION_CHANGED);
            filter.addAction(ACTION_METER_BROADCAST);
            filter.addAction(ACTION_METER_INFO);
            filter.addAction(ACTION_RATE);
            filter.addAction(ACTION_STATISTICS);
            filter.addAction(ACTION_AUDIT_TRAIL);
            filter.addAction(ACTION_CALIB_AUDIT_TRAIL);
            filter.addAction(ACTION_ERROR);
            filter.addAction(ACTION_OPTION);
            filter.addAction(ACTION_FIRMWARE_PROGRESS);
            filter.addAction(ACTION_POWER_LOGS);
            LocalBroadcastManager.getInstance(context).registerReceiver(_bcReceiver, filter);
        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.registerReceiver");
        }
    }

    /**
     * Writes every persisted field at once with apply, which commits asynchronously; without a
     * live context it does nothing, so changes stay only in memory.
     */
    private void savePrefs() {
        if (_wrContext != null) {
            Context context = _wrContext.get();
            if (context != null) {
                SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt(PREF_WAIT_TIME_START, _waitTimeStart);
                edit.putFloat(PREF_TIME_FARE, (float)_timeFare);
                edit.putFloat(PREF_LAST_TIME_FARE, (float)_lastTimeFare);
                edit.putBoolean(PREF_WAIT_TIME_ON, _bWaitTimeOn);
                edit.putLong(PREF_LAST_FIRMWARE_CHECK, _lastFirmwareCheck);
                edit.putLong(PREF_LAST_RATE_CHECK, _lastRateCheck);
                edit.putLong(PREF_TOTAL_MILES, _savedTotalMiles);
                edit.apply();
            }
        }
    }

    /**
     * Any exception is logged rather than thrown, so callers continue either way.
     */
    private void unregisterReceiver(Context context) {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(_bcReceiver);
        } catch (Exception e) {
            Common.logError(e, "GalsarenOBDManager.unregisterReceiver");
        }
    }
}
