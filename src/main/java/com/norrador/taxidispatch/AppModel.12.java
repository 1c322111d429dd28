package com.norrador.taxidispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.DriverMsg;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.MeterTripInfo;
import com.norrador.taxidispatch.info.PaymentInfo;
import com.norrador.taxidispatch.info.PremiumReceiptInfo;
import com.norrador.taxidispatch.info.ReceiptInfo;
import com.norrador.taxidispatch.info.SVCardInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.UnivCardInfo;
import com.norrador.taxidispatch.info.VF_AccountInfo;
import com.norrador.taxidispatch.serial.ClarenPIMPacket;
import com.norrador.taxidispatch.serial.MarqueePacket;
import com.norrador.taxidispatch.serial.VeriFonePacket;
import com.norrador.taxidispatch.uber.PositionObj;
import com.norrador.taxidispatch.uber.WaypointData;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.FirebaseDbManager;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.ReceiptPrinter;
import com.norrador.taxidispatch.util.Sound;
import com.norrador.taxidispatch.util.VirtualMeterManager;
import com.norrador.taxidispatch.util.WSHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppModel implements LocListener, OnDialogActionListener {
    //region private members
    protected Context _context;
    protected Handler _handler;
    private LaunchInterface _launcher;
    protected GlobalVariables.SerialConnStatus _serialStatus;

    private ArrayList<DriverMsg> _receivedMsgs;
    private ArrayList<SVCardInfo> _svCards;
    private CreditCardInfo _ccInfo;
    private ArrayList<UnivCardInfo> _univCards;
    /**
     * These flags are volatile so that writes from packet handlers are visible to other threads.
     */
    private volatile boolean _bUnivCardAdded, _bSVCardAdded;
    private volatile boolean _bAcctReq, _bTaxiPass, _bShowEnteredCall;
    private volatile boolean _bIgnoreVerifonePayment;
    private volatile boolean _bCheckingVeriFoneConn, _bCheckingClarenPIMConn;

    private String _driverID;
    private String _driverPin;

    private WaitTaskObj _waitTask;
    private MeterTripInfo _meterTrip;

    private double _tripDist;
    private double _tripDistMarquee;

    private MyLocation _myLoc;

    private OnStatusUpdateListener _statusListener;
    private SerialInterface _veriFoneInterface;
    private SettingInfo _settings;

    private CallInfo _lastCall, _callEntered;
    private PremiumReceiptInfo _premiumReceipt;

    private ReceiptPrinter _receiptPrinter;
    private ReceiptInfo _receiptInfo;

    //endregion

    private enum WaitFunc {
        NONE,
        STATS,
        TRIP
    }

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

    /**
     * Per-trip state is reset on every call, even for a null or already picked-up call. Only a
     * call not yet picked up gets its pickup time, location, database update and sync events.
     */
    private void doCallPickUp(CallInfo call, AppStatusInfo status) {
        _lastCall = null;
        _callEntered = null;
        _bShowEnteredCall = false;
        _ccInfo = null;
        _premiumReceipt = null;
        _meterTrip.init();
        _tripDist = 0.0;
        // -1.0 means no marquee distance has been received for this trip yet. Heartbeats only
        // overwrite it with values of 0.0 or more.
        _tripDistMarquee = -1.0;

        if (call != null && !call.isPickedUp()) {
            // The status is set before updateCallInDB and the sync calls, so both record
            // Picked_Up.
            call.setStatus(CallInfo.CallStatus.Picked_Up);
            call.setTripPickupTime(Calendar.getInstance());
            call.setTripPickupLoc(_myLoc.getCurrentLat(), _myLoc.getCurrentLon());
            updateCallInDB(call);

            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
            sis.DriverInfo.setTempReportDistTime(0, 0);
            sis.saveChanges(_context);

            FirebaseDbManager.getInstance().stopReporting();

            AppSyncManager asm = AppSyncManager.getInstance();
            asm.updateTrip(null, call, 0, null);
            asm.createVehEvent(null, AppSyncManager.VehEventType.TRIP_PICKED_UP, call.getDriverId(),
                    CallInfo.CallStatus.Picked_Up.toString(), call.getTripId());
            asm.updateVehicleTripStatus(null, call.getTripId(), CallInfo.CallStatus.Picked_Up.toString());

            // An empty Uber offer id marks a non-Uber call; only Uber calls send a pickup
            // waypoint.
            if (!call.getUberOfferId().isEmpty()) {
                WaypointData wp = new WaypointData();
                wp.UberDriverId = sis.UberDriverId;
                wp.UberVehId = sis.UberVehId;
                wp.OfferId = call.getUberOfferId();
                wp.Position = PositionObj.fromLocation(_myLoc.getCurrentLocation());
                wp.Timestamp = System.currentTimeMillis();
                WSHelper.sendUberWaypoint(wp, _context);
            }
        }
    }

    /**
     * Any exception stops parsing at that point. A malformed message therefore also skips
     * isTaxiPass, driver id and pin. A missing lastCall comes back as an empty string and leaves
     * _lastCall null.
     */
    private void fromJSON(JSONObject obj) {
        try {
            String temp = obj.optString("lastCall");
            if (temp.length() > 0) {
                _lastCall = new CallInfo(new JSONObject(temp));
            }
            else {
                _lastCall = null;
            }

            JSONArray array = obj.optJSONArray("messages");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    DriverMsg receivedMsg = new DriverMsg(array.getJSONObject(i));
                    _receivedMsgs.add(receivedMsg);
                }
            }

            _bTaxiPass = obj.optBoolean("isTaxiPass");
            _driverID = obj.optString("modelDriverID");
            _driverPin = obj.optString("driverPin");
        } catch (Exception e) {
            Common.logError(e, "AppModel.fromJSON");
        }
    }

    /**
     * Needs _ccInfo set beforehand; a null value is caught and logged. Standard credit cards,
     * university cards and other known types each go to their own activity. UNKNOWN cards are
     * ignored.
     */
    private void handleCardSwipe() {
        try {
            Common.logSerial("Card type: " + _ccInfo.getCardType());

            if (_ccInfo.isStandardCreditCard()) {
                if (getDriverInfo().isCCSwipeRestricted()) {
                    // Clearing the card keeps a rejected swipe from being used later.
                    _ccInfo = null;
                    showOkDlg("Card Swipe", "Credit card authorization not supported.");
                    return;
                }

                // An activity is scheduled only if it has not started yet. The status listener
                // serves as the Activity that launches it.
                if (!_launcher.isStarted(LaunchInterface.ActivityList.CREDIT_CARD)) {
                    _launcher.scheduleStart(LaunchInterface.ActivityList.CREDIT_CARD);
                    if (_statusListener != null) {
                        _launcher.startActivity((Activity) _statusListener);
                    }

                    if (_settings.isAutoPrintOn()) {
                        _waitTask.setTask(WaitTask.PRINT, WaitFunc.NONE, 2000);
                    }
                }
            }
            else if (_ccInfo.getCardType() == CreditCardInfo.CardType.UNIVERSITY) {
                UnivCardInfo card = new UnivCardInfo(_ccInfo);
                // Only the first university card of the list shows the split-fare dialog.
                if (_univCards.size() == 0) {
                    card.setShowSplitFareDlg(true);
                }
                _univCards.add(card);
                _bUnivCardAdded = true;

                if (!_launcher.isStarted(LaunchInterface.ActivityList.UNIV_CARD)) {
                    _launcher.scheduleStart(LaunchInterface.ActivityList.UNIV_CARD);
                    if (_statusListener != null) {
                        _launcher.startActivity((Activity) _statusListener);
                    }
                }
                else if (_statusListener != null && _launcher.isInstanceOf((Activity) _statusListener,
                        LaunchInterface.ActivityList.UNIV_CARD)) {
                    _statusListener.onStateChange(StateChange.CARD_SWIPPED);
                }
            }
            else if (_ccInfo.getCardType() != CreditCardInfo.CardType.UNKNOWN) {
                if (_ccInfo.isMJMTypeCard() && getDriverInfo().isMJMCardRestricted()) {
                    _ccInfo = null;
                    showOkDlg("Card Swipe", "Stored value card not supported.");
                    return;
                }

                // The fare is read from the new swipe before card may be replaced by an earlier
                // unsettled entry.
                double fare = _ccInfo.getFare();
                SVCardInfo card = new SVCardInfo(_ccInfo);
                CallInfo call = AppStatusInfo.getStatus(_context, true).getActiveCall();

                boolean bTimeOff;
                // Meter and Galsaren OBD setups use the meter's time-off state, and the virtual
                // meter uses its own. Otherwise time-off is false.
                if (_settings.isMeterConnected()) {
                    bTimeOff = isMeterTimeOff();
                }
                else if (_settings.isGalsarenOBD()) {
                    bTimeOff = isMeterTimeOff();
                }
                else if (VirtualMeterManager.getInstance().isStarted()) {
                    bTimeOff = VirtualMeterManager.getInstance().isTimeOff();
                }
                else {
                    bTimeOff = false;
                }

                // reuse an already swiped card that has not been settled yet
                boolean bAddCard = true;
                for (SVCardInfo svCard : _svCards) {
                    // A settled card never matches, so swiping it again adds a new entry.
                    if (!svCard.equals(card) || svCard.getStatus() == SVCardInfo.Status.SETTLED) {
                        continue;
                    }

                    bAddCard = false;
                    card = svCard;
                    // Preprice account calls with the meter exception set never swipe for
                    // settlement. Otherwise a swipe settles unless the meter is in time-off.
                    if (_settings.isMeterConnExceptSet() && call != null && call.isPrepricedAccountCall()) {
                        card.setSwipeForSettle(false);
                    }
                    else {
                        card.setSwipeForSettle(!bTimeOff);
                    }
                    break;
                }

                // The new fare is applied only during time-off and never to a settled card.
                if (bTimeOff && card.getStatus() != SVCardInfo.Status.SETTLED) {
                    card.setFare(fare);
                }

                if (bAddCard) {
                    if (_settings.isMeterConnExceptSet() && call != null && call.isPrepricedAccountCall()) {
                        card.setSwipeForSettle(false);
                    }
                    else {
                        card.setSwipeForSettle(!bTimeOff);
                    }
                    _svCards.add(card);
                    _bSVCardAdded = true;
                }

                // Trip number and rate are applied on every swipe, to reused and new cards alike.
                if (call != null) {
                    card.setTripNbr(call.getCallNbr());
                    card.setRate(call.getRate(), _settings.isMeterConnExceptSet() && call.isPrepricedAccountCall());
                }

                if (!_launcher.isStarted(LaunchInterface.ActivityList.SV_CARD)) {
                    _launcher.scheduleStart(LaunchInterface.ActivityList.SV_CARD);
                    if (_statusListener != null) {
                        _launcher.startActivity((Activity) _statusListener);
                    }
                    // A newly launched activity reads the card list itself, so no state change is
                    // sent.
                    return;
                }

                if (_statusListener != null
                        && _launcher.isInstanceOf((Activity) _statusListener, LaunchInterface.ActivityList.SV_CARD)) {
                    _statusListener.onStateChange(StateChange.CARD_SWIPPED);
                }
            }
        } catch (Exception e) {
            Common.logError(e, "AppModel.handleCardSwipe");
        }
    }

    private void handleClarenPacket(ClarenPIMPacket packet) {
        try {
            // Any PIM packet proves the connection, so a disconnected status is flipped to
            // connected and saved.
            if (!isClarenPIMConnected() && _serialStatus != null) {
                _serialStatus.IsClarenPimConnected = true;
                _serialStatus.saveChanges(_context);

                if (_statusListener != null) {
                    _statusListener.onStatusUpdate();
                }
            }

            if (_bCheckingClarenPIMConn) {
                _bCheckingClarenPIMConn = false;
                // A packet arrived, so the pending connection check is cancelled.
                _handler.removeCallbacks(_checkClarenPIMConnTask);
            }

            switch (packet.getCommand()) {
                case PAYMENT:
                    wakeScreen();

                    // Each payment replaces the previous card info. PRINT_RECEIPT always prints
                    // the latest payment.
                    _ccInfo = new CreditCardInfo();
                    ClarenPIMPacket.PIMPaymentInfo payment = packet.getPaymentInfo();
                    recordPayment(payment);
                    saveSignature(payment);
                    _ccInfo.initWithClarenPIMInfo(payment);

                    Sound.playSound(_context, Sound.Sounds.OTHER);

                    if (!_launcher.isStarted(LaunchInterface.ActivityList.CLAREN_PIM)) {
                        _launcher.scheduleStart(LaunchInterface.ActivityList.CLAREN_PIM);
                        if (_statusListener != null) {
                            _launcher.startActivity((Activity) _statusListener);
                        }
                    }
                    else if (_statusListener != null) {
                        _statusListener.onStateChange(StateChange.PIM_PAYMENT);
                    }
                    break;

                case PAYMENT_DECLINED:
                    showOkDlg("Payment Declined", packet.getMessage());
                    break;

                case PIM_STATUS:
                    if (_statusListener != null) {
                        _statusListener.onStateChange(StateChange.PIM_STATE);
                    }
                    break;

                case PRINT_RECEIPT:
                    // Nothing is printed before a payment arrives or after pickup has cleared the
                    // card.
                    if (_ccInfo != null) {
                        printReceipt(_ccInfo, null);
                    }
                    break;

                case STATUS_REQ:
                    sendClarenPIMStatus();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            Common.logError(e, "AppModel.handleClarenPacket");
        }
    }

    private void handleMarqueePacket(MarqueePacket packet) {
        try {
            // Any marquee packet cancels the pending VeriFone check, but only HEARTBEAT marks the
            // device connected.
            if (_bCheckingVeriFoneConn) {
                _bCheckingVeriFoneConn = false;
                _handler.removeCallbacks(_checkVeriFoneConnTask);
            }

            switch (packet.getCommand()) {
                case HEARTBEAT:
                    // Runs only on the switch from disconnected to connected. The flat-rate flag
                    // is cleared and saved even when no VeriFone interface exists, so the flat
                    // rate is not sent again later.
                    if (!isVeriFoneConnected()) {
                        if (_serialStatus != null) {
                            _serialStatus.IsVeriFoneConnected = true;
                            _serialStatus.saveChanges(_context);

                            if (_statusListener != null) {
                                _statusListener.onStatusUpdate();
                            }
                        }

                        AppStatusInfo done = AppStatusInfo.getStatus(_context, true);
                        if (done.IsOnCall) {
                            // Assumes an active call exists whenever IsOnCall is true.
                            CallInfo call = done.getActiveCall();
                            if (call.needToSendFlatRate()) {
                                call.setNeedToSendFlatRate(false);
                                updateCallInDB(call);

                                MarqueePacket pkt = new MarqueePacket(MarqueePacket.Command.FLAT_RATE_NO_METER);
                                pkt.HB_TripNbr = call.getCallNbr();
                                pkt.FlatRateAmount = Common.formatMoney(call.getGuaranteedRate());

                                if (_veriFoneInterface != null) {
                                    _veriFoneInterface.sendPacket(pkt);
                                }
                            }
                        }
                    }

                    // The printer objects are created once, on the first heartbeat after an
                    // external printer is set.
                    if (_settings.isExternalPrinterSet() && _receiptInfo == null) {
                        //one-time initialization for printer support
                        _receiptInfo = new ReceiptInfo(24, true);
                        _receiptPrinter = new ReceiptPrinter(_receiptInfo);
                    }

                    if (packet.HB_MeterStatus != null) {
                        switch (packet.HB_MeterStatus) {
                            case HIRED:
                                VeriFonePacket._state = VeriFonePacket.VeriFoneState.RUNNING;
                                break;

                            case TIME_OFF:
                                // TIME_OFF must not overwrite APPROVED, so an approved payment
                                // state survives later time-off heartbeats. HIRED and VACANT
                                // always overwrite it, and any other meter status leaves the state
                                // as it was.
                                if (VeriFonePacket._state != VeriFonePacket.VeriFoneState.APPROVED) {
                                    VeriFonePacket._state = VeriFonePacket.VeriFoneState.TIME_OFF;
                                }
                                break;

                            case VACANT:
                                VeriFonePacket._state = VeriFonePacket.VeriFoneState.START;
                                break;
                        }
                    }

                    // A negative distance carries no reading, so the last valid value is kept.
                    if (packet.HB_Distance >= 0.0) {
                        _tripDistMarquee = packet.HB_Distance;
                    }
                    break;

                case PAYMENT:
                    // While this flag is set, the whole payment packet is dropped, including sound
                    // and dialog. It is cleared only by a PIM status whose text mentions a cash or
                    // card payment.
                    if (_bIgnoreVerifonePayment) {
                        break;
                    }

                    wakeScreen();

                    _ccInfo = new CreditCardInfo();
                    _ccInfo.initWithMarqueePacket(packet);

                    // Cash and no-payment packets do not touch the call's payment fields.
                    if (packet.PM_PayType != MarqueePacket.PaymentType.NONE && packet.PM_PayType != MarqueePacket.PaymentType.CASH) {
                        AppStatusInfo status = AppStatusInfo.getStatus(_context, true);

                        if (status.IsOnCall) {
                            CallInfo call = status.getActiveCall();
                            call.setPaymentMade(CallInfo.PaymentSource.VERIFONE);

                            // Prefer the PIM sale amount when it is positive. Otherwise use the
                            // total, e.g. sale 0.0 and total 25.50 gives 25.50.
                            double paidAmt = (_ccInfo.getPIMSaleAmt() > 0.0) ? _ccInfo.getPIMSaleAmt() : _ccInfo.getTotal();

                            // For premium guaranteed-rate calls, the paid amount changes only if
                            // something was already paid. Example: paid 10.00, owed 20.00, a 5.00
                            // payment gives 15.00, while a 20.00 payment resets it to 0.0.
                            if (call.getGuaranteedRate() > 0.0 && call.isPremium()) {
                                if (call.getPaidAmt() > 0.0) {
                                    PaymentInfo payInfo = call.getPaymentInfo();
                                    double flareAmt = payInfo.getOwedAmt().toDouble();

                                    if (paidAmt >= flareAmt) {
                                        call.setPaidAmt(0.0);
                                    }
                                    else {
                                        call.setPaidAmt(call.getPaidAmt() + paidAmt);
                                    }
                                }
                            }
                            else if (call.isAppTrip() && !call.isPremium()) {
                                PaymentInfo payInfo = call.getPaymentInfo();
                                double flareAmt = payInfo.getOwedAmt().toDouble();

                                if (paidAmt < flareAmt) {
                                    call.setPaidAmt(paidAmt);
                                }

                                double tipAmt = _ccInfo.getPIMTipAmt();
                                call.setTipAmt(tipAmt);

                                String payInfoStr = "";
                                // Only these five brands get their name before the card number.
                                // For any other type, the leading space is trimmed away and the
                                // number stands alone.
                                if (_ccInfo.getCardType() == CreditCardInfo.CardType.AMERICAN_EXPRESS ||
                                        _ccInfo.getCardType() == CreditCardInfo.CardType.DINERS_CLUB ||
                                        _ccInfo.getCardType() == CreditCardInfo.CardType.DISCOVER ||
                                        _ccInfo.getCardType() == CreditCardInfo.CardType.MASTER_CARD ||
                                        _ccInfo.getCardType() == CreditCardInfo.CardType.VISA) {
                                    payInfoStr = _ccInfo.getCardType().toString();
                                }
                                payInfoStr += " " + _ccInfo.getCardNbr();

                                call.setPaymentCardInfo(payInfoStr.trim());
                            }

                            // The call is saved and synced after all payment fields are updated.
                            updateCallInDB(call);
                            AppSyncManager.getInstance().updateTrip(null, call, 0, null);

                            // Only virtual-meter and OBD setups are told to refresh their meter
                            // info.
                            if (VirtualMeterManager.getInstance().isStarted() || _settings.isGalsarenOBD()) {
                                Intent intent = new Intent("intent.action.meter_info_changed");
                                LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
                            }
                        }
                    }

                    Sound.playSound(_context, Sound.Sounds.OTHER);
                    showVerifonePaymentDlg();
                    break;

                case ACCT_QUESTIONS_RESP:
                    // The flag sends the answers to pre-verification. Otherwise they are attached
                    // to the active call, which must exist.
                    if (_bAcctReq) {
                        preVerifyAccount(packet.getData(), true);
                    }
                    else {
                        VF_AccountInfo info = VF_AccountInfo.serial_parseAnswers(packet.getData());
                        AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
                        CallInfo call = status.getActiveCall();

                        info.TripNbr = call.getCallNbr();
                        updateTripAccountAnswers(info, false);
                    }
                    break;

                case PIM_STATUS:
                    if (_statusListener != null) {
                        _statusListener.onStateChange(StateChange.VERIFONE_STATE);
                    }

                    // The text is read from the static MarqueePacket.StatusText, not from this
                    // packet. Locale.US keeps the lowercase comparison independent of the device
                    // locale.
                    String temp = MarqueePacket.StatusText.toLowerCase(Locale.US);
                    if (temp.contains("cash payment") || temp.contains("card payment")) {
                        _bIgnoreVerifonePayment = false;
                    }
                    break;
            }
        } catch (Exception e) {
            Common.logError(e, "AppModel.handleMarqueePacket");
        }
    }
}
