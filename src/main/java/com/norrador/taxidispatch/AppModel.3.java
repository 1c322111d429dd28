package com.norrador.taxidispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AirplaneMode;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GeoLocation;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.MeterStatistics;
import com.norrador.taxidispatch.info.MeterTripInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.ZapperInfo;
import com.norrador.taxidispatch.serial.BtHubPacket;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.norrador.taxidispatch.serial.ClarenPIMPacket;
import com.norrador.taxidispatch.serial.MarqueePacket;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.serial.MeterPacketListener;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.serial.SerialPacket;
import com.norrador.taxidispatch.serial.VeriFonePacket;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.MyTextToSpeech;
import com.norrador.taxidispatch.util.VirtualMeterManager;
import com.norrador.taxidispatch.vivotech.ViVOtechPacket;
import com.galsaren.obd.entity.MeterBroadcast;
import com.galsaren.obd.entity.Statistics;
import com.galsaren.obd.entity.Trip;
import java.util.Calendar;
import java.util.Locale;

/**
 * Central state for dispatch, meter and payment devices. The flags are volatile so a write on one
 * thread is seen by reads on another, but check-then-set sequences on them are not atomic.
 */
public final class AppModel implements LocListener, OnDialogActionListener {

    /**
     * Event kinds passed to OnStatusUpdateListener.onStateChange so the current screen can
     * refresh.
     */
    public enum StateChange {
        FLAG_PICKUP,
        FLAG_DROP,
        CARD_SWIPPED,
        FARE_UPDATE,
        ViVOtech_CHANGE,
        VERIFONE_STATE,
        VERIFONE_PAYMENT,
        BID_PENDING,
        CALL_OFFER_PENDING,
        CALL_PENDING,
        BLUETOOTH_CHANGE,
        PIM_STATE,
        PIM_PAYMENT,
        PIM_PRINT,
        AIRPLANE_MODE,
        CALL_CANCELED,
        CALL_NO_SHOWED,
        CALL_UPDATE,
        APPSYNC_SETTINGS,
        APPSYNC_VEH_STATUS,
        OBD_BROADCAST,
        OBD_INFO,
        TIME_OFF,
        UBER_STATUS,
        WIFI_STATE_CHANGE
    }
    private volatile boolean _bCallOfferPending;
    private volatile boolean _bCallPending;
    private volatile boolean _bPreviewPending;
    private volatile boolean _bPreviewUpdated;
    private volatile boolean _bUnivCardAdded;
    private volatile boolean _bSVCardAdded;
    private volatile boolean _bTaxiPass;
    private volatile boolean _bInitialized;
    private volatile boolean _bShowEnteredCall;
    private volatile boolean _bCheckingMeterConn;
    protected Context _context;
    protected Handler _handler;
    private LaunchInterface _launcher;
    private MyTextToSpeech _tts;
    private SerialInterface _meterInterface;
    private MeterPacketListener _meterPacketListener;
    protected MeterStatistics _meterStats;
    private MeterTripInfo _meterTrip;
    /**
     * Negative _tripDistMarquee means unset; the OBD handler then falls back to the device
     * distance.
     */
    private double _tripDist;
    private double _tripDistMarquee;
    protected GlobalVariables.SerialConnStatus _serialStatus;
    private MyLocation _myLoc;
    private OnStatusUpdateListener _statusListener;
    private SettingInfo _settings;
    private WaitTaskObj _waitTask;
    private ZapperInfo _zapper;

    /**
     * Deferred work queued through _waitTask.setTask together with a WaitFunc.
     */
    private enum WaitTask {
        NONE,
        GET_FARE,
        METER_ON,
        METER_OFF,
        METER_TIME_OFF,
        SV_AUTH,
        SV_SETTLE,
        PRINT,
        PRINT_BASIC,
        CARD_SWIPE,
        GET_AND_SEND_FARE,
        GET_STATISTICS
    }
    private enum WaitFunc {
        NONE,
        STATS,
        TRIP
    }

    public boolean isCallOfferPending() { return _bCallOfferPending; }
    public boolean isCallPending() { return _bCallPending; }
    public boolean isPreviewPending() { return _bPreviewPending; }
    public boolean isPreviewUpdated() { return _bPreviewUpdated; }
    public boolean isUnivCardAdded() { return _bUnivCardAdded; }

    //Verifone
    public boolean isVeriFoneConnected() {
        // Reports false until a serial status has been loaded.
        return _serialStatus != null && _serialStatus.IsVeriFoneConnected;
    }

    public boolean isSVCardAdded() { return _bSVCardAdded; }
    public boolean isTaxiPass() { return _bTaxiPass; }

    public boolean isInitialized() { return _bInitialized; }
    /**
     * Services count as started once the text-to-speech helper exists.
     */
    public boolean isServicesStarted() { return _tts != null; }
    public boolean isShowEnteredCallSet() { return _bShowEnteredCall; }

    public Calendar getBreakTime() {
        Calendar newTime = null;
        try {
            GlobalVariables.PostedStatus sts = GlobalVariables.getPostedStatus(_context);
            // A BreakStart of zero or less means no break, so the method returns null.
            if (sts.BreakStart > 0) {
                long curTime = System.currentTimeMillis();
                long delta = curTime - sts.BreakStart;
                // BreakTime is in minutes and BreakStart in epoch millis. With a 15-minute break
                // started 5 minutes ago, 900000 - 300000 leaves 600000 ms. The Calendar holds that
                // remaining duration as its millis, not a clock time.
                long breakTime = sts.BreakTime * 60 * 1000 - delta;
                if (breakTime > 0) {
                    newTime = Calendar.getInstance();
                    newTime.setTimeInMillis(breakTime);
                } else {
                    // Break is over
                    clearPostedZone(sts);
                    UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_POST);
                    msg.setMessage("0");
                    UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
                }
            }
        } catch (Exception ex) {
            Common.logError(ex, "AppModel.getBreakTime");
        }

        // Null when there is no break, when the break has just run out, or when reading the posted
        // status failed.
        return newTime;
    }

    public Context getCurrentContext() {
        return (_statusListener != null ? _statusListener.getContext() : null);
    }

    public GeoLocation getCurrentLocation() {
        GeoLocation loc;
        // Without a location fix, the site center point is returned instead, so the result is
        // never a fix-less null here.
        Location location = _myLoc.getCurrentLocation();
        if (location != null) {
            loc = new GeoLocation();
            loc.Latitude = location.getLatitude();
            loc.Longitude = location.getLongitude();
        } else {
            loc = _settings.getSite().getCenterPoint();
        }

        return loc;
    }

    public DriverInfo getDriverInfo() {
        GlobalVariables.SignedInStatus status = GlobalVariables.getSignedInStatus(_context);
        return status.DriverInfo;
    }

    /**
     * A status request goes over Bluetooth only when the settings say the PIM uses Bluetooth and
     * it is connected; otherwise AppSync is asked.
     */
    public void getNtsPimStatus() {
        if (_settings.isNtsPimBtConnected() && isClarenPIMConnected()) {
            if (_meterInterface != null) {
                _meterInterface.sendPacket(new NtsPimPacket(NtsPimPacket.Command.STATUS_REQ, null));
            }
        } else {
            // PIM not connected over Bluetooth - update status through AppSync
            AppSyncManager.getInstance().updatePimStatus();
        }
    }

    public int getProxDistance(DriverInfo driverInfo, DriverInfo.ProximityType proxType) {
        int distance = 0;

        try {
            // Optimization
            if (driverInfo.getProximity(proxType) == 0) {
                return distance;
            }

            AppStatusInfo appStatus = AppStatusInfo.getStatus(_context, true);
            CallInfo callInfo = appStatus.getActiveCall();
            if (callInfo != null) {
                // CLOSE proximity is measured to the drop point, and every other type to the
                // pickup point.
                if (proxType == DriverInfo.ProximityType.CLOSE) {
                    distance = calcDistance(callInfo.getDropLat(), callInfo.getDropLon());
                } else {
                    distance = calcDistance(callInfo.getPickupLat(), callInfo.getPickupLon());
                }
            }
        } catch (Exception ex) {
            Common.logError(ex, "AppModel.getProxDistance");
        }

        // Returns 0 when that proximity is unset, when there is no active call, or on error.
        return distance;
    }

    public String getFleetId() {
        String fleetId;
        GlobalVariables.SignedInStatus status = GlobalVariables.getSignedInStatus(_context);
        // A non-empty native fleet id takes precedence over the fleet id.
        if (!status.NativeFleetId.isEmpty()) {
            fleetId = status.NativeFleetId;
        } else {
            fleetId = status.FleetId;
        }

        return fleetId;
    }

    public String getSiteFleet() {
        String siteFleet = "";
        String fleetId = getFleetId();
        if (!fleetId.isEmpty()) {
            if (_settings.getSite().isBNLSite()) {
                // Fleet "12" gives "bnl_12" on a BNL site and "ccsi_12" elsewhere. An empty fleet
                // id gives "".
                siteFleet = String.format(Locale.US, "bnl_%s", fleetId);
            } else {
                siteFleet = String.format(Locale.US, "ccsi_%s", fleetId);
            }
        }

        return siteFleet;
    }

    public String getVehId() {
        String veh = "";
        int vehId = _settings.getVehicleNbr();
        if (vehId > 0) {
            veh = getSiteFleet();
            if (veh.length() > 0) {
                // Site fleet "ccsi_12" and vehicle 345 give "ccsi_12_345". The result is "" when
                // the vehicle number is zero or less, or when there is no fleet.
                veh = String.format(Locale.US, "%s_%d", veh, vehId);
            }
        }
        return veh;
    }

    public String getVersionNbr() {
        String versionNbr = "";
        try {
            PackageManager manager = _context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                versionNbr = info.versionName;
            }
        } catch (Exception ex) {
            // Lookup failures are logged and the method returns "".
            Common.logError(ex, "AppModel.getVersionNbr");
        }

        return versionNbr;
    }

    /**
     * The listener, when present, must be an Activity because it is cast to one to start the
     * alert. The alert is scheduled only if it is not already started.
     */
    public void handleAirportModeStateChange(boolean ON) {
        AirplaneMode airplaneMode = AirplaneMode.getInstance();

        // Are we turning mode ON?
        if (ON) {
            airplaneMode.setModeOn();

            // Launch airplane mode alert
            if (!_launcher.isStarted(LaunchInterface.ActivityList.AIRPLANE_MODE_ON)) {
                _launcher.scheduleStart(LaunchInterface.ActivityList.AIRPLANE_MODE_ON);
                if (_statusListener != null) {
                    _launcher.startActivity((Activity)_statusListener);
                }
            }
        } else {
            airplaneMode.IsOn = false;
            airplaneMode.checkSendMsg();
            if (_statusListener != null) {
                _statusListener.onStateChange(StateChange.AIRPLANE_MODE);
            }
        }
    }

    /**
     * Enabling Wi-Fi raises an alert once, while disabling it only notifies the listener. The
     * listener must be an Activity for the cast.
     */
    public void handleWiFiStateChange(boolean bIsEnabled) {
        if (bIsEnabled) {
            // Launch wifi enabled alert
            if (!_launcher.isStarted(LaunchInterface.ActivityList.WIFI_ENABLED)) {
                _launcher.scheduleStart(LaunchInterface.ActivityList.WIFI_ENABLED);
                if (_statusListener != null) {
                    _launcher.startActivity((Activity)_statusListener);
                }
            }
        } else if (_statusListener != null) {
            _statusListener.onStateChange(StateChange.WIFI_STATE_CHANGE);
        }
    }

    /**
     * Dispatch is by runtime packet type. Unknown types are ignored, and errors are logged rather
     * than thrown.
     */
    public void handleBluetoothPacket(SerialPacket packet) {
        try {
            if (packet instanceof MeterPacket) {
                handleMeterPacket((MeterPacket)packet);
            } else if (packet instanceof MarqueePacket) {
                handleMarqueePacket((MarqueePacket)packet);
            } else if (packet instanceof VeriFonePacket) {
                handleVeriFonePacket((VeriFonePacket)packet);
            } else if (packet instanceof ClarenPIMPacket) {
                handleClarenPacket((ClarenPIMPacket)packet);
            }  else if (packet instanceof NtsPimPacket) {
                handleNtsPimPacket((NtsPimPacket)packet);
            }else if(packet instanceof ViVOtechPacket) {
                handleViVOtechPacket((ViVOtechPacket)packet);
            } else if (packet instanceof BtHubPacket) {
                // Only logged
                BtHubPacket p = (BtHubPacket)packet;
                Common.logMessage("BtHubPacket: " + p.getData());
            }
        } catch (Exception ex) {
            Common.logError(ex, "AppModel.handleBluetoothPacket");
        }
    }

    public void handleGalsarenOBDBroadcast(MeterBroadcast mb) {
        AppStatusInfo appStatusInfo = AppStatusInfo.getStatus(_context, true);
        CallInfo lastCall = null;
        String tripId = null;
        boolean bShowFM = false;
        boolean bHideFM = false;

        try {
            GalsarenOBDManager obdManager = GalsarenOBDManager.getInstance();

            // Auto-connection with OBD device
            if (!isMeterConnected()) {
                // Any received broadcast counts as a live meter connection, and the connection is
                // marked and saved at that point.
                if (_serialStatus != null) {
                    _serialStatus.IsMeterConnected = true;
                    _serialStatus.saveChanges(_context);

                    if (_statusListener != null) {
                        _statusListener.onStatusUpdate();
                    }
                }
                // Verify married status of the OBD device
                obdManager.verifyMarriedStatus();
            }

            // Cancel sending meter disconnection message
            if (_bCheckingMeterConn) {
                _bCheckingMeterConn = false;
                _handler.removeCallbacks(_checkMeterConnTask);
            }

            Trip trip = obdManager.getCurrentTrip();
            lastCall = appStatusInfo.getLastCall(true);
            // A trip with a fare of zero or less is treated as no trip. The null trip is then
            // passed on to updateTrip and createMeterEvent.
            if (trip == null || trip.getFare() <= 0) {
                trip = null;
            } else {
                Common.logSerial("  - fare = " + trip.getFare());
                Common.logSerial("  - dist fare = " + trip.getDistanceFare());
                Common.logSerial("  - time fare = " + trip.getTimeFare());
                Common.logSerial("  - total fare = " + trip.getTotalFare());
                Common.logSerial("  - distance = " + trip.getDistance());
                Common.logSerial("  - wait time = " + trip.getWaitingTime());

                // Update payment info
                _meterTrip.setFare(trip.getFare());
                _meterTrip.setExtras(trip.getExtras());
                _meterTrip.setTax(trip.getTax());
                _meterTrip.setTotal(trip.getTotalFare());

                // Prefer the distance from the marquee when it is set
                if (_tripDistMarquee >= 0) {
                    _tripDist = _tripDistMarquee;
                } else {
                    // The device distance is divided by 100, so 1234 becomes 12.34. A negative
                    // _tripDistMarquee means the marquee has supplied no distance.
                    _tripDist = (double) trip.getDistance() / 100.;
                }

                // Update the call's fare info if payment is not set yet
                if (lastCall != null && !lastCall.isPaymentSet()) {
                    lastCall.setTimeFare(obdManager.getCurrentTimeFare());
                    lastCall.setGalsarenOBDFare((double) _meterTrip.getTotal() / 100.); // fare is in cents
                    lastCall.setTripDistance(_tripDist);
                    lastCall.setTripTime(trip.getWaitingTime());
                }
            }

            int error = mb.getError();
            if (error == 0x10) {
                error = 0; // Treat error code 0x10 as no error
            }

            if (lastCall != null) {
                tripId = lastCall.getTripId();

                // Drop time and location are rewritten on every broadcast until payment is set, so
                // the last broadcast before payment wins.
                if (!lastCall.isPaymentSet()) {
                    lastCall.setTripDropTime(Calendar.getInstance());
                    lastCall.setTripDropLoc(_myLoc.getCurrentLat(),
                            _myLoc.getCurrentLon());

                    updateCallInDB(lastCall);
                    AppSyncManager.getInstance().updateTrip(null, lastCall,
                            error, trip);
                }
            }

            // Save statistics for later use
            handleGalsarenOBDStatistics(mb.getStatistics());

            // Need to have some validation
            if (error == 0) {
                // Any total above 400,000,000 or below zero turns an error-free broadcast into
                // error -1. A real device error code is never overwritten, and the stats are sent
                // on either way.
                if (_meterStats.TotalDistance > 400000000L || _meterStats.TotalDistance < 0 ||
                        _meterStats.TotalExtras > 400000000L || _meterStats.TotalExtras < 0 ||
                        _meterStats.TotalFare > 400000000L || _meterStats.TotalFare < 0 ||
                        _meterStats.TotalPaidDistance > 400000000L || _meterStats.TotalPaidDistance < 0 ||
                        _meterStats.TotalTax > 400000000L || _meterStats.TotalTax < 0 ||
                        _meterStats.TotalTrips > 400000000L || _meterStats.TotalTrips < 0) {
                    error = -1;
                }
            }

            // Send realtime meter stats
            AppSyncManager.getInstance().createMeterEvent(null,
                    trip, _meterStats.TotalFare,
                    _meterStats.TotalDistance, _meterStats.TotalPaidDistance,
                    _meterStats.TotalTrips, tripId, error);

            // Update meter locked status
            boolean bLocked = obdManager.isMeterLocked();
            // Settings are persisted and uploaded only when the lock state differs from the stored
            // one, not on every broadcast.
            if (bLocked != _settings.isMeterLocked()) {
                _settings.setMeterLocked(bLocked);

                // Save it to persistent storage
                SharedPreferences preferences = _context.getSharedPreferences(
                        "activity.SignIn", Context.MODE_PRIVATE);
                _settings.saveSettings(preferences);

                // Send it to dispatch
                int ivalue = (bLocked ? 1 : 0);
                AppSyncManager.getInstance().updateVehicleOBD(null, ivalue, null, null);
            }

            // Update status
            if (_statusListener != null) {
                _statusListener.onStateChange(StateChange.OBD_BROADCAST);
            }

            // Handle mode change: 0 = meter off, 1 = meter on, 2 = time off
            switch (mb.getSuperState()) {
                case 0:
                    // Each case acts only on a change from the stored state, so repeated
                    // broadcasts of the same super state do not re-trigger tasks or overlays.
                    if (isMeterOn()) {
                        bHideFM = true; // Hide floating meter

                        // Notify about meter changes
                        if (_serialStatus != null) {
                            _serialStatus.IsMeterRateSet = false;
                            _serialStatus.IsMeterOn = false;
                            _serialStatus.IsMeterTimeOff = false;

                            _serialStatus.saveChanges(_context);
                        }

                        // Skip flagging meter off while on a call that is not picked up yet
                        if (!appStatusInfo.IsOnCall || lastCall == null || lastCall.isPickedUp()) {
                            _waitTask.setTask(WaitTask.METER_OFF, WaitFunc.STATS, 0);
                        }
                    }
                    break;
                case 1:
                    if (!isMeterOn()) {
                        bShowFM = true;

                        // Notify about meter changes
                        if (_serialStatus != null) {
                            // This is not saved here; the saveChanges call below persists it
                            // together with IsMeterTimeOff.
                            _serialStatus.IsMeterOn = true;
                        }

                        // Reset zapper
                        if (_settings.isZapperEnabled()) {
                            _zapper.reset();
                        }

                        // Update everything as soon as possible
                        _waitTask.setTask(WaitTask.METER_ON, WaitFunc.STATS, 0);

                        // Get the rate right away when meter is turned ON
                        obdManager.sendCommand(GalsarenOBDManager.Command.GET_RATE, mb.getRate());

                        bShowFM = true; // Need to show floating meter as well
                    }

                    if (_serialStatus != null) {
                        _serialStatus.IsMeterTimeOff = false;
                        _serialStatus.saveChanges(_context);
                    }
                    break;
                case 2:
                    // Time off also sets IsMeterOn, so the floating meter update further down
                    // still runs while in time off.
                    if (!isMeterTimeOff()) {
                        // Update status
                        if (_statusListener != null) {
                            _statusListener.onStateChange(StateChange.TIME_OFF);
                        }

                        if (tripId != null) {
                            checkSendNoPOnTimeOff(tripId);
                        }

                        if (_serialStatus != null) {
                            _serialStatus.IsMeterOn = true;
                            _serialStatus.IsMeterTimeOff = true;

                            _serialStatus.saveChanges(_context);
                        }

                        // Handle premium calls
                        if (appStatusInfo.IsOnCall && appStatusInfo.Itinerary.isComplete()) {
                            lastCall = appStatusInfo.getLastCall();
                            if (lastCall.isPremium()) {
                                // Update everything as soon as possible
                                _waitTask.setTask(WaitTask.METER_TIME_OFF, WaitFunc.STATS, 0);
                            }
                        }
                    }
                break;
            }

            // Update VM with new trip information
            // Need to show it if it was previously disconnected
            if (isMeterOn()) {
                Intent intent;
                if (bShowFM) {
                    VirtualMeterManager.getInstance().resetVmInfo();
                    intent = new Intent("intent.action.show_floating_meter");
                } else {
                    intent = new Intent("intent.action.meter_info_changed");
                }
                LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
            } else if (bHideFM) {
                // Hide floating meter
                Intent intent = new Intent("intent.action.hide_floating_meter");
                LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
            }

            // Send VeriFone heartbeat
            sendVeriFoneHeartbeat();

        } catch (Exception ex) {
            // An exception leaves the broadcast partly applied, because earlier steps are not
            // rolled back.
            Common.logError(ex, "AppModel.handleGalsarenOBDBroadcast");
        }
    }

    /**
     * Called when device info arrives. The firmware version is uploaded every time, but the VIN
     * only when it was newly stored.
     */
    public void handleGalsarenOBDInfo() {
        GalsarenOBDManager obdManager = GalsarenOBDManager.getInstance();

        // Store VIN from OBD device if none is set yet
        String vin = obdManager.getVIN();
        // The device VIN is stored only when the device reports one and no VIN is stored yet. An
        // existing VIN is never replaced.
        if (vin.length() > 0 && _settings.getVIN().length() == 0) {
            _settings.setVIN(vin);

            // Save it to persistent storage
            SharedPreferences preferences = _context.getSharedPreferences(
                    "activity.SignIn", Context.MODE_PRIVATE);
            _settings.saveSettings(preferences);
        } else {
            vin = null; // Upload VIN only when it was newly stored
        }

        // Send firmware version to the backend
        AppSyncManager.getInstance().updateVehicleOBD(null, null,
                obdManager.getFirmwareVersion(), vin);

        // Update status
        if (_statusListener != null) {
            _statusListener.onStateChange(StateChange.OBD_INFO);
        }
    }

    public void handleGalsarenOBDRate() {
        // Broadcast the event
        Intent intent = new Intent("intent.action.meter_rate_set");
        LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
    }

    /**
     * Overwrites the cached totals with the device totals; TotalFare is in cents.
     */
    public void handleGalsarenOBDStatistics(Statistics statistics) {
        try {
            // Values are reset before copying. If statistics is null or a getter throws, the error
            // is logged and the remaining totals stay at their reset values.
            _meterStats.resetValues();

            _meterStats.TotalFare = statistics.getTotalFare(); // this is in cents
            _meterStats.TotalExtras = statistics.getTotalExtras();
            _meterStats.TotalTax = statistics.getTotalTax();
            _meterStats.TotalDistance = statistics
                    .getTotalDistance();
            _meterStats.TotalPaidDistance = statistics
                    .getTotalPaidDistance();
            _meterStats.TotalTrips = statistics.getTotalTrips();
        } catch (Exception ex) {
            Common.logError(ex, "AppModel.handleGalsarenStatistics");
        }
    }

    /**
     * Only meter packet ACKs are forwarded to the listener; other packet types are dropped.
     */
    public void handleSerialPacketACK(SerialPacket packet) {
        try {
            if (packet instanceof MeterPacket) {
                if (_meterPacketListener != null) {
                    _meterPacketListener.packetACKed((MeterPacket)packet);
                }
            }
        } catch (Exception ex) {
            Common.logError(ex, "AppModel.handleSerialPacketACK");
        }
    }

    /**
     * Only meter packets are reported as unacknowledged; other packet types are dropped silently.
     */
    public void handleSerialPacketNoACK(SerialPacket packet) {
        try {
            if (packet instanceof MeterPacket) {
                Common.logMessage("Meter packet not ACKed...");
                if (_meterPacketListener != null) {
                    _meterPacketListener.packetNotACKed((MeterPacket)packet);
                }
            }
        } catch (Exception ex) {
            Common.logError(ex, "AppModel.handleSerialPacketNoACK");
        }
    }

}
