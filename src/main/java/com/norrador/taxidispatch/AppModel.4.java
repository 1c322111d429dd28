package com.norrador.taxidispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.provider.Settings;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CCPrintInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.FleetReceiptInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.NavAddress;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.StandZoneInfo;
import com.norrador.taxidispatch.info.ZapperInfo;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.uber.DriverLocationUpdate;
import com.norrador.taxidispatch.uber.DriverStatusInput;
import com.norrador.taxidispatch.uber.PositionObj;
import com.norrador.taxidispatch.util.AppStatusManager;
import com.norrador.taxidispatch.util.CheckPolygon;
import com.norrador.taxidispatch.util.FirebaseDbManager;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.ReceiptPrinter;
import com.norrador.taxidispatch.util.VirtualMeterManager;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webservice.WsResp;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppModel implements LocListener, OnDialogActionListener
{
    //region Enums, Interfaces
    public enum StateChange
    {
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

    private enum WaitTask
    {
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

    private enum WaitFunc
    {
        NONE,
        STATS,
        TRIP
    }
    //endregion

    //region Fields
    protected Context _context;
    private LaunchInterface _launcher;
    private OnStatusUpdateListener _statusListener;
    private SettingInfo _settings;

    protected Handler _handler;
    private WaitTaskObj _waitTask;
    private CallInfo _lastCall;
    private ZapperInfo _zapper;
    private ReceiptPrinter _receiptPrinter;
    private SerialInterface _meterInterface;
    private CreditCardInfo _ccInfo;
    private StandZoneInfo _szInfo;

    public static boolean BLOCK_TYPING = false;

    private MyLocation _myLoc;
    private MyLocation.LocationFix _locFix;

    private long _lastFbLocUpdate;
    private long _lastUberLocUpdate;
    private long _lastUberStatusCheck;

    private volatile boolean _bTaxiPass;
    private String _driverID, _driverPin;

    private LinkedList<PositionObj> _gpsLocs;
    //endregion

    //region Swipe Handling
    public void handleSwipedCard(CreditCardInfo ccInfo)
    {
        _ccInfo = ccInfo;
        handleCardSwipe();
    }

    public boolean handleUniMagSwipe(String data)
    {
        _ccInfo = new CreditCardInfo();
        // On a failed parse _ccInfo is cleared, so no partial card is kept.
        if (_ccInfo.parseSwipe(data))
        {
            handleCardSwipe();
            return true;
        }

        _ccInfo = null;
        return false;
    }
    //endregion

    //region Simple Getter Calls
    public boolean isAirplaneModeOn()
    {
        // The setting defaults to 0 when absent, and any nonzero value means on.
        return Settings.System.getInt(
                _context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * This returns false only for a connected non-USB device that requires Bluetooth proximity
     * while Bluetooth is down. Errors count as true.
     */
    public boolean isDriverByVehicle()
    {
        try
        {
            if (_settings.isDeviceConnected())
            {
                if (!_settings.isUseUSBSet())
                {
                    if (_settings.isBluetoothProxReq() && !isBluetoothConnected())
                        return false;
                }
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.isDriverByVehicle");
        }

        return true;
    }

    /**
     * UDP mode needs RFID and both ports. Non-UDP mode needs a key. Server and WS IPs are always
     * required. If a getter throws, the error is logged and settings count as complete.
     */
    public boolean isMissingSettings()
    {
        try
        {
            if (_settings.getServerIP().length() == 0)
                return true;
            if (_settings.getWSIP().length() == 0)
                return true;
            if (_settings.getRFID().length() == 0 && _settings.isUDPEnabled())
                return true;
            if (_settings.getKey().length() == 0 && !_settings.isUDPEnabled())
                return true;
            if (_settings.getSendPort() == 0 && _settings.isUDPEnabled())
                return true;
            if (_settings.getReceivePort() == 0 && _settings.isUDPEnabled())
                return true;

        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.isMissingSettings");
        }

        return false;
    }

    public boolean isSignedIn()
    {
        return GlobalVariables.getSignedInStatus(_context).IsSignedIn;
    }

    /**
     * The Galsaren OBD check comes first. Next, a started virtual meter takes precedence over a
     * physical meter. With no meter at all, payment is not ready.
     */
    public boolean isPaymentReady()
    {
        VirtualMeterManager vm = VirtualMeterManager.getInstance();

        if (_settings.isGalsarenOBD())
        {
            GalsarenOBDManager obdManager = GalsarenOBDManager.getInstance();
            return (obdManager.getCurrentStateText().equals("TIME_OFF"));
        }
        else
        {
            if (vm.isStarted())
                return vm.isTimeOff();
            else
            {
                if (isMeterConnected())
                    return isMeterTimeOff();
                return false;
            }
        }
    }
    //endregion

    //region Launch Activity Calls
    public void launchActivityStarted()
    {
        try
        {
            _launcher.activityStarted();
        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.launchActivityStarted");
        }
    }
    //endregion

    //region Load Settings and Misc
    public void loadSettings(Intent intent)
    {
        try
        {
            // This is reset first, so every early return leaves it false.
            _bTaxiPass = false;
            if (intent.getExtras() == null)
                return;

            int fleetNbr = intent.getIntExtra("com.norrador.taxidispatch.fleetNbr", 0);
            int vehNbr = intent.getIntExtra("com.norrador.taxidispatch.vehNbr", 0);
            String key = intent.getStringExtra("com.norrador.taxidispatch.keyCode");
            // All three extras are required. A zero fleet or vehicle number, or a missing key,
            // leaves the settings untouched.
            if (fleetNbr == 0 || vehNbr == 0 || key == null)
                return;

            _bTaxiPass = true;

            // With UDP off, isMissingSettings checks the key instead of the RFID and ports.
            _settings.setUDPEnabled(false);
            _settings.setFleetNbr(fleetNbr);
            _settings.setVehicleNbr(vehNbr);
            _settings.setKey(key);

            _settings.setServerIP("http.service.example");
            _settings.setMeterConnected(false);
            _settings.setBlockApps(false);
            _settings.setBlockTyping(false);

            String temp = intent.getStringExtra("com.norrador.taxidispatch.driverID");
            // Driver ID and PIN are overwritten only when supplied, so earlier values remain
            // otherwise.
            if (temp != null)
                _driverID = temp;

            temp = intent.getStringExtra("com.norrador.taxidispatch.driverPin");
            if (temp != null)
                _driverPin = temp;

        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.loadSettings(intent)");
        }
    }

    public void loadSettings(SharedPreferences settings)
    {
        try
        {
            _settings.loadSettings(settings);

            if (_settings.getSite() == Sites.NO_SITE)
            {
                _szInfo.clearStands();
            }
            else
            {
                // The stand file for the site is loaded only if none is loaded yet.
                if (!_szInfo.isFileLoaded())
                    _szInfo.loadFile(_context, _settings.getSite().name());
            }

            Common.setLoggingFlags(_settings.getLogging(), _settings.isUploadLogsSet());
        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.loadSettings(settings)");
        }
    }

    /**
     * Returns null when the file is missing, empty, or fails before any bytes are parsed. Returns
     * an empty list when there is no "savedAddresses" array. If an entry fails to parse, the
     * entries before it are still returned.
     */
    public ArrayList<NavAddress> loadAddresses()
    {
        ArrayList<NavAddress> list = null;
        try
        {
            FileInputStream fis = _context.openFileInput("saved_addr_file");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(1024);

            int b;
            while ((b = fis.read()) != -1)
                bytes.write(b);

            if (bytes.size() > 0)
            {
                list = new ArrayList<>();
                JSONObject json = new JSONObject(bytes.toString());
                JSONArray jArray = json.optJSONArray("savedAddresses");

                if (jArray != null && jArray.length() > 0)
                {
                    for (int i = 0; i < jArray.length(); i++)
                    {
                        NavAddress addr = new NavAddress(jArray.getJSONObject(i));
                        list.add(addr);
                    }
                }
            }
        }
        catch (FileNotFoundException ex)
        {
        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.loadAddresses");
        }

        return list;
    }
    //endregion

    //region LocListener Methods
    @Override
    public void onLocUpdated(Location loc)
    {
        try
        {
            if (_settings.isTypingBlocked())
                BLOCK_TYPING = (_myLoc.getCurrentSpeed() > 5);
            else
                BLOCK_TYPING = false;

            MyLocation.LocationFix locFix = _myLoc.getLocationFix();
            // The listener is told only when the fix state changes, not on every location.
            if (locFix != _locFix)
            {
                _locFix = locFix;
                if (_statusListener != null)
                    _statusListener.onStatusUpdate();
            }

            // Without a fix the virtual meter gets null and nothing else runs: no app sync,
            // Firebase, polygon or Uber work.
            if (_locFix == MyLocation.LocationFix.NO_FIX)
            {
                VirtualMeterManager.getInstance().onLocationChanged(null);
                return;
            }

            VirtualMeterManager.getInstance().onLocationChanged(loc);

            long currentTime = System.currentTimeMillis();
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
            // This may return null. Later blocks fetch the status only when they actually need it.
            AppStatusInfo status = sendAppSyncLocUpdate(currentTime, sis);

            // Firebase is updated at most about every 4.9 s. A value of 0 makes the first fix
            // after start always send.
            if (_lastFbLocUpdate == 0 || currentTime - _lastFbLocUpdate > 4900)
            {
                _lastFbLocUpdate = currentTime;
                FirebaseDbManager.getInstance().updateInfo(loc);
            }

            boolean bPolygonStatusChanged =
                    CheckPolygon.onLocationUpdate(
                            loc.getLatitude(),
                            loc.getLongitude(),
                            loc.getSpeed());

            // A polygon change notifies UBER_STATUS even when nothing is switched. Auto online
            // happens only when AtLaxAirport is set and the driver is not already online, and
            // LastUberGoOnlineTime is reset to 0 so the go-online attempt is not held back.
            if (bPolygonStatusChanged && sis.IsSignedIn && sis.canGoOnlineWithUber())
            {
                if (!sis.isUberDriverOnline() && CheckPolygon.AtLaxAirport)
                {
                    sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.AUTO_ONLINE);
                    sis.LastUberGoOnlineTime = 0;
                    sis.saveChanges(_context);
                }
                if (_statusListener != null)
                    _statusListener.onStateChange(StateChange.UBER_STATUS);
            }

            //region Uber Driver check
            if (sis.isUberDriverOnline())
            {
                _gpsLocs.add(PositionObj.fromLocation(loc));
                sendUberLocUpdate(currentTime, sis);
                // Status rules run at most once per 6.1 s. Sending locations is throttled
                // separately.
                if (currentTime - _lastUberStatusCheck > 6100)
                {
                    _lastUberStatusCheck = currentTime;
                    if (status == null)
                        status = AppStatusInfo.getStatus(_context, true);

                    // For Curves fleets, pause and unpause follow the other app's trip state.
                    // Forcing offline is considered only when neither applies.
                    if (sis.isItCurvesFleet()) //rules differ for Curves fleets
                    {
                        if (AppStatusManager.isOtherAppOnTrip() && !sis.isUberDriverPaused())
                            setUberDriverStatus(false, DriverStatusInput.StatusType.PAUSE);
                        else if (AppStatusManager.isOtherAppReady() && sis.isUberDriverPaused())
                            setUberDriverStatus(false, DriverStatusInput.StatusType.UNPAUSE);
                        else if (sis.isUberOfferIgnoreHigh()) //always check last
                            forceUberOffline(sis);
                    }
                    else
                    {
                        // Only a call without an Uber offer ID pauses the driver. While on an Uber
                        // call the status is left as is.
                        if (status.IsOnCall)
                        {
                            CallInfo call = status.getActiveCall();
                            if (call != null && call.getUberOfferId().isEmpty())
                            {
                                if (!sis.isUberDriverPaused())
                                    setUberDriverStatus(false, DriverStatusInput.StatusType.PAUSE);
                            }
                        }
                        else
                        {
                            if (sis.isUberDriverPaused())
                                setUberDriverStatus(false, DriverStatusInput.StatusType.UNPAUSE);
                            else if (sis.isUberOfferIgnoreHigh())
                                forceUberOffline(sis);
                        }
                    }
                }
            }
            else if (sis.isUberDriverGoOnlineAfterTrip())
            {
                if (currentTime - _lastUberStatusCheck > 6100)
                {
                    _lastUberStatusCheck = currentTime;
                    if (status == null)
                        status = AppStatusInfo.getStatus(_context, true);

                    // Going online after a trip waits until no call is active and is retried every
                    // 6.1 s.
                    if (!status.IsOnCall)
                        setUberDriverStatus(false, DriverStatusInput.StatusType.ONLINE);
                }
            }
            else if (sis.isUberDriverAutoGoOnline())
            {
                // Auto online is retried every 3 s until the status changes.
                if (currentTime - _lastUberStatusCheck > 3000)
                {
                    Common.logMessage("Auto go online with Uber...");
                    _lastUberStatusCheck = currentTime;
                    setUberDriverStatus(false, DriverStatusInput.StatusType.ONLINE);
                }
            }
            //endregion

            if (sis.isItCurvesFleet())
            {
                if (status == null)
                    status = AppStatusInfo.getStatus(_context, true);

                if (status.IsOnCall)
                    AppStatusManager.broadcastAppStatus(_context, "on_trip");
                else
                {
                    if (sis.IsSignedIn)
                        AppStatusManager.broadcastAppStatus(_context, "ready");
                    else
                        AppStatusManager.broadcastAppStatus(_context, "");
                }
            }

        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.onLocUpdated");
        }
    }

    private void sendUberLocUpdate(long currentTime, GlobalVariables.SignedInStatus sis)
    {
        // This sends at most once per 3.9 s. Between sends, fixes keep collecting in _gpsLocs.
        if (currentTime - _lastUberLocUpdate < 3900)
            return;

        // Without both Uber IDs the driver is forced OFFLINE and buffered positions are discarded
        // rather than kept for later.
        if (sis.UberVehId.isEmpty() || sis.UberDriverId.isEmpty())
        {
            sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.OFFLINE);
            sis.saveChanges(_context);
            _gpsLocs.clear();
            return;
        }

        _lastUberLocUpdate = currentTime;
        List<PositionObj> locList = new ArrayList<>();
        // Only positions newer than 30 s that pass isValid are sent. For example, at currentTime
        // 100000 only timestamps above 70000 are kept.
        long cutOff = currentTime - 30000;

        for (PositionObj p : _gpsLocs)
        {
            if (p.timestamp > cutOff)
            {
                if (p.isValid())
                    locList.add(p);
            }
        }

        // The buffer is emptied before the asynchronous call. Fixes that arrive while the request
        // is pending are appended after the requeued positions if it fails.
        _gpsLocs.clear();
        if (locList.isEmpty())
            return;

        DriverLocationUpdate update = new DriverLocationUpdate();
        update.vehicle_id = sis.UberVehId;
        update.earner_id = sis.UberDriverId;
        update.positions.addAll(locList);

        // Positions already removed from the buffer go back to its front on failure, so older
        // fixes stay ahead of newer ones. A null response or any error other than 422 counts as a
        // failure. A 422 is treated as delivered, and those positions are dropped. Requeued
        // positions older than 30 s are filtered out on the next send.
        WSHelper.updateUberDriverLoc(update, (WsResp wsResp) ->
        {
            if (wsResp != null && (wsResp.Success || wsResp.RespCode == 422))
            {
                if (wsResp.Success)
                {
                    long now = System.currentTimeMillis();
                    // A gap of more than 240000 ms (4 min) since the last successful send re-sends
                    // ONLINE, but only while online and not paused. The first success is skipped
                    // because LastUberLocSent is still 0.
                    if (sis.LastUberLocSent > 0 && now - sis.LastUberLocSent > 240000)
                        checkSendUberOnline(sis);

                    sis.LastUberLocSent = now;
                    sis.saveChanges(_context);
                }
            }
            else
            {
                //requeue the unsent positions for the next attempt
                _gpsLocs.addAll(0, locList);
            }
        });
    }

    private void checkSendUberOnline(GlobalVariables.SignedInStatus sis)
    {
        GlobalVariables.SignedInStatus signedInStatus = GlobalVariables.getSignedInStatus(_context);
        if (signedInStatus.isUberDriverOnline() && !signedInStatus.isUberDriverPaused())
            setUberDriverStatus(false, DriverStatusInput.StatusType.ONLINE);
    }

    @Override
    public void onProviderDisabled()
    {
        try
        {
            _zapper.setGPSTampered();
        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.onProviderDisabled");
        }
    }

    @Override
    public void onProviderEnabled()
    {
        try
        {
            // The tamper mark set when the provider was disabled is kept while the meter is on and
            // cleared only when it is off.
            if (!isMeterOn())
                _zapper.reset();
        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.onProviderEnabled");
        }
    }
    //endregion

    //region Login Calls
    public void parseSignIn(String data)
    {
        try
        {
            // Bids are turned back on and the driver is marked signed in before the driver info is
            // parsed.
            GlobalVariables.PostedStatus ps = GlobalVariables.getPostedStatus(_context);
            ps.IsBidsOff = false;
            ps.saveChanges(_context);

            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
            sis.IsSignedIn = true;
            sis.DriverInfo.parseSignIn(data);
            sis.saveChanges(_context);


            // The fleet lookup and UUID save happen only for a positive driver ID.
            if (sis.DriverInfo.getDriverID() > 0)
            {
                saveUUID();

                WSHelper.getFleetId(_settings, sis.DriverInfo.getDriverID(), (WsResp resp) ->
                {
                    Common.logMessage(" - Handling Fleet ID response...");
                    if (resp.Success)
                    {
                        if (sis.parseFleetId(resp.RespData))
                        {
                            sis.saveChanges(_context);
                            if (sis.isItCurvesFleet())
                                AppStatusManager.broadcastRequestAppStatus(_context);

                            Common.logMessage("Uber driver status: " + sis.getUberDriverStatusText());

                            // The signature screen is shown only for fleet "ASC" or BNL sites,
                            // when the driver has no signature.
                            if (sis.FleetId.equals("ASC") || _settings.getSite().isBNLSite())
                            {
                                if (!sis.DriverHasSig)
                                {
                                    //driver needs to sign
                                    _handler.postDelayed(() ->
                                    {
                                        if (!_launcher.isStarted(LaunchInterface.ActivityList.SIGNATURE))
                                        {
                                            _launcher.scheduleStart(LaunchInterface.ActivityList.SIGNATURE);
                                            _launcher.addActivityExtra("com.norrador.taxidispatch.driver_sig", true);
                                            OnStatusUpdateListener listener = _statusListener;
                                            if (listener != null)
                                                _launcher.startActivity((Activity) listener);
                                        }
                                    }, 2000);
                                }
                            }
                        }
                    }
                });
            }

            sendVeriFoneHeartbeat();

            FleetReceiptInfo frInfo = FleetReceiptInfo.getReceiptInfo(_settings.getSite().getReceiptNbr(), _context);
            frInfo.getLatestVersion(sis.DriverInfo.getReceiptVersion());

        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.parseSignIn");
        }
    }

    private void handleAwsSettingsReply(WsResp wsResp)
    {
        // Settings are saved and logging flags reapplied only when the reply succeeds and
        // updateAwsSettings accepts it.
        if (wsResp.Success && _settings.updateAwsSettings(wsResp.RespData))
        {
            _settings.saveSettings(_context.getSharedPreferences("activity.SignIn", 0));
            Common.setLoggingFlags(_settings.getLogging(), _settings.isUploadLogsSet());
        }
    }
    //endregion

    public void postDelayedTask(Runnable task, int delay)
    {
        _handler.postDelayed(task, delay);
    }

    /**
     * Returns an empty string when printing was started or requested. Otherwise it returns the
     * reason.
     */
    public String printBasicReceipt()
    {
        String errorMsg = "";
        try
        {
            boolean bDoPrint = false;
            if (_settings.isVeriFoneConnected() && !_settings.isMeterConnected())
            {
                if (_receiptPrinter == null)
                    errorMsg = "Unable to print, communication with VeriFone unit not working.";
                else if (_receiptPrinter.isPrinting())
                    errorMsg = "A receipt is in the process of being printed.";
                else if (_settings.isVeriFoneSendInfo())
                    errorMsg = "Unable to print receipt, no meter connected.";
                else if (_settings.isVeriFoneMarquee())
                    bDoPrint = true;
                else
                    bDoPrint = true;

                if (bDoPrint)
                {
                    CallInfo call = AppStatusInfo.getStatus(_context, true).getActiveCall();
                    if (call == null)
                        _receiptPrinter.printVeriFoneReceipt(new CCPrintInfo(_lastCall, null, null));
                    else
                        _receiptPrinter.printVeriFoneReceipt(new CCPrintInfo(call, null, null));
                }
            }
            else
            {
                if (!_settings.isMeterConnected())
                {
                    errorMsg = "Unable to print receipt, no meter connected.";
                }
                else if (_settings.isMeterNoPrinterSet() || _settings.isGalsarenOBD())
                {
                    errorMsg = "Unable to print receipt, no printer.";
                }
                else if (_receiptPrinter == null)
                {
                    errorMsg = "Meter has not responded to configuration request.";
                }
                else if (_receiptPrinter.isPrinting())
                {
                    errorMsg = "A receipt is in the process of being printed.";
                }
                else if (_meterInterface != null)
                {
                    // The meter path only requests the trip. Printing waits for the TRIP reply,
                    // with a 4000 ms timeout.
                    _waitTask.setTask(WaitTask.PRINT_BASIC, WaitFunc.TRIP, 4000);
                    _meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.TRIP_REQ));
                }
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.printBasicReceipt");
        }

        return errorMsg;
    }

}
