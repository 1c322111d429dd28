package com.norrador.taxidispatch;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.serial.MeterPacketListener;
import com.norrador.taxidispatch.uber.CallPax;
import com.norrador.taxidispatch.uber.DriverStatusInput;
import com.norrador.taxidispatch.uber.MsgToPax;
import com.norrador.taxidispatch.uber.OfferResponseInput;
import com.norrador.taxidispatch.uber.PositionObj;
import com.norrador.taxidispatch.uber.TermsData;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.Sound;
import com.norrador.taxidispatch.util.VirtualMeterManager;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webservice.SuccessResp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import org.json.JSONObject;

public final class AppModel implements LocListener, OnDialogActionListener {
    protected CheckGPSTask _checkGPSTask;

    /**
     * These flags are volatile because they are set and cleared from different threads. Each clear
     * method only resets its own flag.
     */
    private volatile boolean _bSVCardAdded;
    private volatile boolean _bInitialized;
    private volatile boolean _bPreviewPending;
    private volatile boolean _bPreviewUpdated;
    private volatile boolean _bUnivCardAdded;
    private volatile boolean _bShowEnteredCall;
    private volatile boolean _bCallPending;
    private volatile boolean _bCallOfferPending;
    private volatile boolean _bBidPending;

    protected Context _context;
    private PowerManager.WakeLock _cpuLock;
    protected Handler _handler;
    private SettingInfo _settings;
    private CreditCardInfo _ccInfo;
    private AuthOrigin _authOrigin;
    private String _pStand;
    private MyLocation _myLoc;
    private MyLocation.LocationFix _locFix;
    private MeterPacketListener _meterPacketListener;
    private SerialInterface _veriFoneInterface;
    private SerialInterface _meterInterface;
    private CallInfo _callEntered;
    private OnStatusUpdateListener _statusListener;

    /**
     * Records which card path produced the current authorization.
     */
    public enum AuthOrigin {
        NOT_SET,
        CREDIT_CARD,
        UNIV_CARD,
        SV_CARD_AUTH,
        SV_CARD_SETTLE,
        ViVOtech_CC,
        ViVOtech_UNIV,
        BACK_SEAT_PIM
    }

    /**
     * Events passed to OnStatusUpdateListener.onStateChange.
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

    public void sendPickUp() {
        AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
        GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
        boolean bSendUdpMsg = true;

        //------------------------------------------------------
        // When not on a call, do a flag pickup first and send
        // the pickup message once it completes.
        if (!status.IsOnCall) {
            bSendUdpMsg = false;
            doFlagPickup(status, resp -> {
                UDPMsgData msgData = new UDPMsgData(UDPMsg.MsgFunction.O_PICK_UP);
                msgData.setProximityDistance(getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.PICK_UP));
                UDPManager.getInstance().sendMsg(new UDPMsg(msgData, false));
            });
        }

        CallInfo call = status.getActiveCall();

        if (bSendUdpMsg) {

            // If this is a Prepriced Account with the Meter Connectivity
            // exception set, then send a Meter On instead of a Pickup.
            UDPMsgData msg;
            if (_settings.isMeterConnExceptSet() && call.isPrepricedAccountCall())
                msg = new UDPMsgData(UDPMsg.MsgFunction.O_METER_ON);
            else
                msg = new UDPMsgData(UDPMsg.MsgFunction.O_PICK_UP);

            msg.setProximityDistance(
                getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.PICK_UP));

            UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
        }

        // A guaranteed rate takes priority over every virtual-meter setting, and the meter starts
        // even on hourly or flag trips. The stored fare is rate plus airport fee, for example
        // 45.00 + 5.50 = 50.50.
        if (call.getGuaranteedRate() > 0) {
            //-----------------------------------------------------------
            // If this is a guaranteed rate trip, then always turn the meter on

            VirtualMeterManager.getInstance().startMeter((float)call.getGuaranteedRate(),
                                                         (float)call.getAirportFee(),
                                                         call.getNbrPax());

            // Set the meter fare:  guaranteed rate plus airport fee
            call.setMeterFare(call.getGuaranteedRate()+call.getAirportFee());
            updateCallInDB(call);
        } else if (!call.isHourly() &&
            (_settings.isVirtualMeterSet() ||
                (_settings.isVirtualMeterSystemOnlySet() && !call.isFlagTrip()))) {

            //-------------------------------------------------------
            // Turn on virtual meter if it is enabled.
            // The prepriced account is based on the rate,
            // otherwise the flat rate is used.

            double rate;
            if (call.isPrepricedAccountCall()) {
                rate = call.getRate();
            } else {
                rate = call.getFlatRate();
            }

            VirtualMeterManager.getInstance().startMeter((float)rate,
                                                         (float)call.getAirportFee(),
                                                         call.getNbrPax());
        }
    }

    public void sendUberMsgToPax(String msg, String offerId, String uberDriverId) {
        try {
            MsgToPax data = new MsgToPax();
            data.Message = msg;
            data.Timestamp = System.currentTimeMillis();
            data.OfferId = offerId;
            data.UberDriverId = uberDriverId;
            // Transport failures and API-level refusals are both reported the same way. Success
            // produces no message.
            WSHelper.sendUberMsgToPax(data, resp -> {
                String errMsg = null;
                if (resp.Success) {
                    SuccessResp apiResp = SuccessResp.parseData(resp.RespData);
                    if (!apiResp.Success) {
                        errMsg = apiResp.ErrorMessage;
                    }
                } else {
                    errMsg = resp.ErrorMessage;
                }
                if (errMsg != null) {
                    addMessage("Failed to send message to Uber passenger: " + errMsg);
                    relayStatusUpdate();
                }
            });
        } catch (Exception e) {
            Common.logError(e, "AppModel.sendUberMsgToPax");
        }
    }

    public void sendUberCallPax(int driverId, String fleetId, String paxPhoneNbr) {
        //-------------------------------------------------------------------------------------------
        // This method attempts to call a passenger requesting an Uber.

        try {
            CallPax data = new CallPax();
            data.DriverId = driverId;
            data.FleetId = fleetId;
            data.PaxPhoneNbr = paxPhoneNbr;
            WSHelper.sendUberCallPax(data, resp -> {
                String errMsg = null;
                if (resp.Success) {
                    SuccessResp apiResp = SuccessResp.parseData(resp.RespData);
                    if (!apiResp.Success) {
                        errMsg = apiResp.ErrorMessage;
                    }
                } else {
                    errMsg = resp.ErrorMessage;
                }
                if (errMsg != null) {
                    addMessage("Call Pax (Uber) failed: " + errMsg);
                    relayStatusUpdate();
                }
            });
        } catch (Exception e) {
            Common.logError(e, "AppModel.sendUberCallPax");
        }
    }

    public String setUberDriverStatus(boolean bManual, DriverStatusInput.StatusType type) {
        String errorMsg = null;

        // Checks run in order and the first failure wins. The GPS fix is required only for ONLINE.
        // Every other failure message is returned to the caller and no request is sent.
        try {
            if (_locFix == MyLocation.LocationFix.NO_FIX && type == DriverStatusInput.StatusType.ONLINE) {
                errorMsg = "Must have a GPS fix to go online with Uber.";
            }

            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);

            if (errorMsg == null) {
                if (!sis.HasParsedSettings) {
                    errorMsg = "Missing Uber settings. Please sign out and sign back in to download them.";
                }

                if (errorMsg == null && !sis.isUberTermsAccepted()) {
                    errorMsg = "Must accept Uber terms before going online.";
                }

                if (errorMsg == null && sis.UberDriverId.isEmpty()) {
                    errorMsg = "Can't go online with Uber, driver not registered.";
                }

                if (errorMsg == null && sis.UberVehId.isEmpty()) {
                    errorMsg = "Can't go online with Uber, vehicle not registered.";
                }

                if (errorMsg == null && !sis.DriverInfo.hasUberAttribute()) {
                    errorMsg = "Can't go online with Uber, driver does not have Uber attribute.";
                }
            }

            // check frequency
            long currentTime = System.currentTimeMillis();
            // The throttle applies only to ONLINE. An automatic go-online within 180000 ms (3 min)
            // of the last one is refused. Any other go-online within 39000 ms is refused. PAUSE,
            // UNPAUSE and OFFLINE are never throttled.
            if (errorMsg == null && type == DriverStatusInput.StatusType.ONLINE) {
                long diff = currentTime - sis.LastUberGoOnlineTime;
                if (!bManual && sis.isUberDriverAutoGoOnline()) {
                    if (diff < 180000) {
                        errorMsg = "Uber online too frequent...";
                    }
                } else {
                    if (diff < 39000) {
                        errorMsg = "Too frequent.";
                        // if it's a manual request, tell the user how long they have to wait
                        if (bManual) {
                            // This counts against 40 s, not the 39 s threshold. For example, diff
                            // = 12500 ms gives 12 whole seconds, so the message says "Try again in
                            // 28 seconds". At diff = 38999 it says 2.
                            int timeLeft = 40 - (int) (diff/1000);
                            errorMsg = String.format(Locale.US, "%s Try again in %d seconds.", errorMsg, timeLeft);
                        }
                    }
                }
            }

            if (errorMsg != null) {
                Common.logMessage(errorMsg);
                return errorMsg;
            }

            // The go-online time is stored before the request is sent. A request that later fails
            // still starts the throttle window.
            if (type == DriverStatusInput.StatusType.ONLINE) {
                sis.LastUberGoOnlineTime = currentTime;
                sis.saveChanges(_context);
            }

            DriverStatusInput data = new DriverStatusInput();
            data.VehNbr = _settings.getVehicleNbr();
            data.FleetId = sis.FleetId;
            data.DriverId = sis.DriverInfo.getDriverID();
            data.UberDriverId = sis.UberDriverId;
            data.UberVehId = sis.UberVehId;
            data.Position = PositionObj.fromLocation(_myLoc.getCurrentLocation());
            data.TypeText = type.name();
            data.IsManual = bManual;
            data.CheckActiveTrip = sis.isUberDriverAutoGoOnline();

            WSHelper.setUberDriverStatus(data, resp -> {
                String errMsg = null;
                if (resp.Success) {
                    SuccessResp apiResp = SuccessResp.parseData(resp.RespData);
                    if (apiResp.Success) {
                        if (type == DriverStatusInput.StatusType.ONLINE || type == DriverStatusInput.StatusType.UNPAUSE) {
                            sis.LastUberLocSent = System.currentTimeMillis();
                            sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.ONLINE);
                        } else if (type == DriverStatusInput.StatusType.PAUSE) {
                            sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.PAUSED);
                        } else {
                            sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.OFFLINE);
                        }

                        sis.saveChanges(_context);

                   } else {
                        errMsg = apiResp.ErrorMessage;
                        if (type == DriverStatusInput.StatusType.ONLINE) {
                            if (errMsg.contains("ONLINE_ALREADY")) {
                                sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.ONLINE);
                                sis.saveChanges(_context);
                            } else if (errMsg.contains("NOT_ALLOWED_TO_OPERATE_IN_AREA")) {
                                // keep status
                            } else {
                                sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.OFFLINE);
                                sis.saveChanges(_context);
                            }
                        } else {
                            if (errMsg.contains("INVALID_TRANSITION") ||
                                    errMsg.contains("NOT_ALLOWED_TO_OPERATE_IN_AREA")) {
                                sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.ONLINE_AFTER_TRIP);
                                sis.saveChanges(_context);
                            } else if (errMsg.contains("ONLINE_ALREADY")) {
                                sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.ONLINE);
                                sis.saveChanges(_context);
                            } else {
                                sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.OFFLINE);
                                sis.saveChanges(_context);
                            }
                        }
                    }

                    // The listener is read into a local once so that a concurrent unregister
                    // cannot null it between the check and the call. The listener is told whenever
                    // the transport succeeded, even if the API refused.
                    OnStatusUpdateListener listener = _statusListener;
                    if (listener != null)
                        listener.onStateChange(StateChange.UBER_STATUS);

                } else {
                    errMsg = resp.ErrorMessage;
                }

                // Failures of automatic requests are only logged by the caller's flow, never
                // shown. Manual ones are shown with the lowercase type prepended, for example
                // "online (reason)". A sound plays when addMessage returns false.
                if (errMsg != null && bManual) {
                    errMsg = String.format("%s (%s)", type.toString().toLowerCase(), errMsg);
                    if (!addMessage("Failed to set Uber status: " + errMsg))
                        Sound.playSound(_context, Sound.Sounds.OTHER);

                    OnStatusUpdateListener listener = _statusListener;
                    if (listener != null)
                        listener.onStateChange(StateChange.UBER_STATUS);
                }
            });

        } catch (Exception e) {
            Common.logError(e, "AppModel.setUberDriverStatus");
        }

        // Null means only that the request was dispatched. The server's answer arrives later in
        // the callback, so callers see rejections through messages and UBER_STATUS, not through
        // this return value.
        return null;
    }

    private void forceUberOffline(GlobalVariables.SignedInStatus sis) {
        try {
            DriverStatusInput data = new DriverStatusInput();
            data.VehNbr = _settings.getVehicleNbr();
            data.FleetId = sis.FleetId;
            data.DriverId = sis.DriverInfo.getDriverID();
            data.UberDriverId = sis.UberDriverId;
            data.UberVehId = sis.UberVehId;
            data.Position = PositionObj.fromLocation(_myLoc.getCurrentLocation());
            data.TypeText = DriverStatusInput.StatusType.OFFLINE.name();
            data.IsManual = false;
            data.CheckActiveTrip = false;

            // Only a fully successful response updates state and notifies the driver. Any failure
            // is silent and leaves the stored Uber status as it was. The ignored-offer count is
            // set with 0 before marking offline.
            WSHelper.setUberDriverStatus(data, resp -> {
                 if (resp.Success) {
                     SuccessResp apiResp = SuccessResp.parseData(resp.RespData);
                     if (apiResp.Success) {
                         sis.addIgnoredUberOffers(0);
                         sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.OFFLINE);
                         sis.saveChanges(_context);

                         addMessage("Your Uber toggle has been turned off because you ignored 10 Uber offers in a row. If you ignore too many offers, Uber will block you for one week. Please turn your toggle back on only when you\u2019re ready to accept trips.");

                         OnStatusUpdateListener listener = _statusListener;
                         if (listener != null)
                             listener.onStateChange(StateChange.UBER_STATUS);
                     }
                 }
            });

        } catch (Exception e) {
            Common.logError(e, "AppModel.setUberDriverStatus");
        }
    }

    public void sendUberOfferResponse(String offerId, String respText) {
        try {
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
            OfferResponseInput data = new OfferResponseInput();
            data.VehNbr = _settings.getVehicleNbr();
            data.DriverId = sis.DriverInfo.getDriverID();
            data.OfferId = offerId;
            data.FleetId = sis.FleetId;
            data.UberDriverId = sis.UberDriverId;
            data.UberVehId = sis.UberVehId;
            data.ResponseText = respText;
            data.Position = PositionObj.fromLocation(_myLoc.getCurrentLocation());
            // No callback is registered, so neither success nor failure of the offer response is
            // seen here.
            WSHelper.sendUberOfferResp(data);   // send & forget
        } catch (Exception e) {
            Common.logError(e, "AppModel.sendUberOfferResponse");
        }
    }

    public void setUberTermsAccepted(boolean bAccepted) {
        try {
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);

            TermsData data = new TermsData();
            data.Accepted = bAccepted;
            data.DeviceId = AppSyncManager.DeviceId();
            data.DriverId = sis.DriverInfo.getDriverID();
            data.FleetId = sis.FleetId;
            data.IpAddress = Common.getLocalIPAddress();
            data.IpAddress = data.IpAddress.split("\\|")[0].trim();
            data.Timestamp = System.currentTimeMillis();

            // Local acceptance changes only after the server confirms, so a failed request leaves
            // the earlier terms state in place.
            WSHelper.setUberTerms(data, resp -> {
                String errMsg = null;
                if (resp.Success) {
                    SuccessResp apiResp = SuccessResp.parseData(resp.RespData);
                    if (apiResp.Success) {
                        sis.setUberTerms(bAccepted);
                        sis.saveChanges(_context);
                    } else {
                        errMsg = apiResp.ErrorMessage;
                    }
                } else {
                    errMsg = resp.ErrorMessage;
                }

                if (errMsg != null) {
                    addMessage("Failed to save Uber terms acceptance: " + errMsg);
                    relayStatusUpdate();
                }
            });
        } catch (Exception e) {
            Common.logError(e, "AppModel.setUberTermsAccepted");
        }
    }

    public void clearBidPending()
    {
        _bBidPending = false;
    }

    public void clearCallOfferPending()
    {
        _bCallOfferPending = false;
    }

    public void clearCallPending()
    {
        _bCallPending = false;
    }

    public void clearPreviewPending()
    {
        _bPreviewPending = false;
    }

    public void clearPreviewUpdated()
    {
        _bPreviewUpdated = false;
    }

    public void clearUnivCardAdded()
    {
        _bUnivCardAdded = false;
    }

    public void clearSVCardAdded()
    {
        _bSVCardAdded = false;
    }

    /**
     * Dropping the GPS task reference along with the flag lets a later initialisation create a
     * fresh one.
     */
    public void clearInitialized() {
        _bInitialized = false;
        _checkGPSTask = null;
    }

    public void clearShowEnteredCall() {
        _bShowEnteredCall = false;
    }

    public void setPStand(String pStand) {
        _pStand = pStand;
    }

    /**
     * This copies into the existing SettingInfo instead of swapping the reference, so holders of
     * _settings see the new values. _settings must already be set.
     */
    public void setSettings(SettingInfo settings) {
        _settings.copy(settings);
    }

    public void setCallEntered(CallInfo call) {
        _callEntered = call;
    }

    public void setCCInfo(CreditCardInfo ccInfo) {
        _ccInfo = ccInfo;
    }

    public void setAuthorizationOrigin(AuthOrigin origin) {
        _authOrigin = origin;
    }

    public void setMeterPacketListener(MeterPacketListener listener) {
        _meterPacketListener = listener;
    }

    public void setMeterInterface(SerialInterface sInterface) {
        _meterInterface = sInterface;
    }

    public void setVerifoneInterface(SerialInterface sInterface) {
        _veriFoneInterface = sInterface;
    }

    /**
     * release() on a wake lock that is not held throws, so this checks first. Calling it when
     * nothing is held does nothing.
     */
    public void releaseCPULock(){
        if(_cpuLock.isHeld())
            _cpuLock.release();
    }

    /**
     * A missing file gives a null stream and returns without changing state. An empty file is
     * skipped, so fromJSON only ever sees non-empty content. Parse errors are logged and leave
     * state as it was.
     */
    public void restoreFromFile() {
        try {
            Common.logMessage("************ Restoring current model state from file...");
            FileInputStream fis = getSaveFileInputStream();
            if (fis == null) return;

            int byteVal;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(1024);
            // Bytes are copied one at a time and decoded with the platform default charset, the
            // same one getBytes() uses in saveToFile.
            while ((byteVal = fis.read()) != -1) {
                bytes.write(byteVal);
            }
            fis.close();

            if (bytes.size() > 0) {
                JSONObject json = new JSONObject(bytes.toString());
                fromJSON(json);
            }

        } catch (Exception e) {
            Common.logError(e, "AppModel.restoreFromFile");
        }
    }

    /**
     * The runnable runs on whatever looper _handler was created with. A failure to post is logged,
     * not thrown.
     */
    public void runOnUIThread(Runnable r) {
        try {
            _handler.post(r);
        } catch (Exception e) {
            Common.logError(e, "AppModel.runOnUIThread");
        }
    }

    /**
     * Writing replaces the whole file, since openFileOutput in MODE_PRIVATE truncates it. If no
     * stream can be opened, nothing is written and the previous save stays.
     */
    public void saveToFile() {
        try {
            FileOutputStream fos = getSaveFileOutputStream();
            if (fos == null) return;
            fos.write(toJSON().toString().getBytes());
            fos.close();
        } catch (Exception e) {
            Common.logError(e, "AppModel.saveToFile");
        }
    }

    private FileInputStream getSaveFileInputStream() {
        FileInputStream fis = null;
        try {
            // This must name the same file in getFilesDir() that openFileOutput writes to below.
            File file = new File(_context.getFilesDir(), "save_file");
            fis = new FileInputStream(file);
       } catch (Exception e) {
            fis = null;
            Common.logError(e, "AppModel.getSaveFileInputStream");
        }

        return fis;
    }

    private FileOutputStream getSaveFileOutputStream() {
        FileOutputStream fos = null;
        try {
            fos = _context.openFileOutput("save_file", Context.MODE_PRIVATE);
        } catch (Exception e) {
            fos = null;
            Common.logError(e, "AppModel.getSaveFileOutputStream");
        }

        return fos;
    }
}
