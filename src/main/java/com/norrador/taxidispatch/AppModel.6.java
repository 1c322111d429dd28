package com.norrador.taxidispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norrador.taxidispatch.activity.DriverCashiering;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AirplaneMode;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.BidInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CallOfferInfo;
import com.norrador.taxidispatch.info.CannedMsg;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.DriverMsg;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.PremiumReceiptInfo;
import com.norrador.taxidispatch.info.SVCardInfo;
import com.norrador.taxidispatch.info.SearchInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.StandZoneInfo;
import com.norrador.taxidispatch.info.UnivCardInfo;
import com.norrador.taxidispatch.info.VF_AccountInfo;
import com.norrador.taxidispatch.info.VirtualMeterInfo;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.serial.PIM_Packet;
import com.norrador.taxidispatch.serial.VeriFonePacket;
import com.norrador.taxidispatch.uber.OfferData;
import com.norrador.taxidispatch.uber.ReceiptData;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.DBAdapter;
import com.norrador.taxidispatch.util.FirebaseDbManager;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.Parser;
import com.norrador.taxidispatch.util.Sound;
import com.norrador.taxidispatch.util.VirtualMeterManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AppModel implements LocListener, OnDialogActionListener
{
    public int TripCodeNbr = 0;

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

    private AuthOrigin _authOrigin;
    private CreditCardInfo _ccInfo;
    private ArrayList<SVCardInfo> _svCards;
    private ArrayList<UnivCardInfo> _univCards;

    private List<BidInfo> _bids;
    private CallOfferInfo _callOffer;

    private volatile boolean _bBidPending;
    private volatile boolean _bCallOfferPending;
    private volatile boolean _bCallPending;
    private volatile boolean _bPreviewPending;
    private volatile boolean _bPreviewUpdated;
    private volatile boolean _bTaxiPass;
    private volatile boolean _bShowEnteredCall;
    private volatile boolean _bShowNoGPSDlg;
    private volatile boolean _bNoGPSDlgDisplayed;
    private volatile boolean _bPingIgnored;

    private String _pStand;
    private String _streetHailMsg;
    private StandZoneInfo _szInfo;

    private short _lastMsgID;
    private long _lastMsgTime;

    private SettingInfo _settings;

    private UDPManager _udpManager;
    private LaunchInterface _launcher;
    private SerialInterface _meterInterface;

    private MyLocation.LocationFix _locFix;
    private OnStatusUpdateListener _statusListener;
    private CallInfo _lastCall;
    private CallInfo _callEntered;
    private PremiumReceiptInfo _premiumReceipt;

    protected Context _context;
    protected Handler _handler;


    public void processUDPMsg(UDPMsg msg)
    {
        int i;
        boolean bAdd, bShowBid, bIsNoACKMsg;
        String msgText, temp;
        CallInfo call = null, call2;
        BidInfo bid;
        OfferData uberOffer;
        UDPMsgData newMsg;
        long time;
        Gson gson;
        ReceiptData uberReceipt;

        try
        {
            AppStatusInfo status = AppStatusInfo.getStatus(_context, false);
            GlobalVariables.PostedStatus postStatus = GlobalVariables.getPostedStatus(_context);
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
            UDPMsgData data = msg.getMsgData();

            switch (msg.getMsgType())
            {
                case ACK:
                    if (msg.getMsgData().getFunction() == UDPMsg.MsgFunction.O_ON_SITE)
                    {
                        boolean bUpdateTripStatus = true;

                        if (status.isOnGroupTrip())
                        {
                            if (data.getTripNbr() > 0)
                            {
                                call = status.Itinerary.setCallOnSite(data.getTripNbr());
                                if (call != status.Itinerary.getActiveLeg().getCallInfo())
                                    bUpdateTripStatus = false;
                            }
                            else
                                call = status.Itinerary.setActiveCallStatus(CallInfo.CallStatus.On_Site);

                            status.saveAppStatusToDB();
                        }
                        else if (status.IsOnCall)
                        {
                            call = status.getLastCall();

                            if (call.isPickedUp())
                                call.addStatus(CallInfo.CallStatus.On_Dest);
                            else
                            {
                                call.addStatus(CallInfo.CallStatus.On_Site);
                                if (msg.isAutoOnSiteACK())
                                        call.setHideStartTrip(false);
                            }

                            // with hourly fares, the time to begin charging
                            // starts once the driver arrives at the pickup
                            // location
                            if (call.isHourly() && (call.getHourlyStartCurrent() == null))
                                call.startHourlyTime();
                        }

                        // update call status in local db
                        updateCallInDB(call);

                        // update the web server's trip info unless already on destination
                        if ((call != null) && !call.isOnDest())
                        {
                            AppSyncManager asm = AppSyncManager.getInstance();
                            asm.updateTrip(null, call, 0, null);

                            asm.createVehEvent(null, AppSyncManager.VehEventType.TRIP_ON_SITE,
                                               call.getDriverId(), CallInfo.CallStatus.On_Site.toString(), call.getTripId());
                            if (bUpdateTripStatus)
                                asm.updateVehicleTripStatus(null, call.getTripId(), CallInfo.CallStatus.On_Site.toString());
                        }
                    }
                    else if (msg.getMsgData().getFunction() == UDPMsg.MsgFunction.O_CALL_OUT)
                    {
                        if (status.isOnGroupTrip())
                            call = status.Itinerary.setActiveCallStatus(CallInfo.CallStatus.Call_Out);
                        else if (status.IsOnCall)
                        {
                            call = status.getLastCall();
                            call.addStatus(CallInfo.CallStatus.Call_Out);
                        }

                        updateCallInDB(call);
                    }
                    else if (msg.getMsgData().getFunction() == UDPMsg.MsgFunction.O_PICK_UP)
                    {
                        // pick up acknowledged
                        // start hourly-specific screen if needed
                        call = status.getActiveCall();
                        if (call != null && !status.isOnGroupTrip() && call.isHourly())
                        {
                            if (call.getHourlyStartOrig() == null)
                            {
                                call.startHourlyTime();
                                updateCallInDB(call);
                            }

                            if (!_launcher.isStarted(LaunchInterface.ActivityList.HOURLY_CALL))
                            {
                                _launcher.scheduleStart(LaunchInterface.ActivityList.HOURLY_CALL);
                                if (_statusListener != null)
                                    _launcher.startActivity((Activity) _statusListener);
                            }
                        }
                    }
                    else if (msg.getMsgData().getFunction() == UDPMsg.MsgFunction.O_CALL_CLOSE)
                    {
                        // Report a flagged call as completed
                        call = status.getActiveCall();
                        if (call != null && call.isFlagTrip())
                        {
                            doFlagClose(status);
                            if (_statusListener != null)
                                _statusListener.onStatusUpdate();
                        }
                    }
                    else if (msg.getMsgData().getFunction() == UDPMsg.MsgFunction.O_AIRPLANE_MODE_ON)
                    {
                        // the dispatcher acknowledged airplane mode
                        AirplaneMode.getInstance().clearTurnedOnDt();
                    }
                    break;

                case NACK:
                    if (msg.getMsgData().getFunction() == UDPMsg.MsgFunction.O_CC_SALE)
                    {
                        // No Auth
                        if (_settings.getNOAUTHLimit() > 0.0d)
                        {
                            Sound.playSound(_context, Sound.Sounds.SUCCESS);
                            if (_ccInfo != null)
                            {
                                // mark the transaction as approved without a response
                                _ccInfo.setNoRespAuth();
                                if (VeriFonePacket._state != VeriFonePacket.VeriFoneState.OFF)
                                    VeriFonePacket._state = VeriFonePacket.VeriFoneState.APPROVED;
                            }
                        }
                    }
                    break;

                case DATA:
                    bIsNoACKMsg = (data.getRouting() == UDPMsgData.Routing.NO_ACK);
                    if (_settings.isUDPEnabled() && !bIsNoACKMsg)
                    {
                        // acknowledge the message to the server
                        _udpManager.sendMsg(new UDPMsg(msg, true));
                    }

                    time = System.currentTimeMillis();
                    msgText = data.getMessage();

                    if ((msgText.toLowerCase(Locale.US)).contains("**not signed in"))
                    {
                        if (sis.IsSignedIn && _settings.isMustSignInOn())
                        {
                            setAutoSignOut(true, _context);

                            // make sure the server has the app status set correctly
                            newMsg = new UDPMsgData(UDPMsg.MsgFunction.O_SIGN_OUT);
                            UDPManager.getInstance().sendMsg(new UDPMsg(newMsg, true));
                            return;
                        }
                    }

                    // check if the message was already processed
                    if (!bIsNoACKMsg && msg.getMsgID() == _lastMsgID
                            && (((time - _lastMsgTime) < 60000L) && !msg.isFromWebServer()))
                    {
                        Common.logMessage("Ignoring duplicate message...");
                        return;
                    }
                    else if (!bIsNoACKMsg)
                    {
                        _lastMsgID = msg.getMsgID();
                        _lastMsgTime = time;
                    }

                    switch (data.getFunction())
                    {
                        case I_BID:
                            if (!msgText.contains("**"))
                            {
                                bShowBid = false;
                                if (MyLocation.isGPSEnabled(_context))
                                {
                                    if (BidInfo.isEPOSTBid(msgText))
                                        bShowBid = true;
                                    else if (!postStatus.IsBidsOff && !status.isOnGroupTrip()
                                             && !status.IsOnCall && (_locFix != MyLocation.LocationFix.NO_FIX))
                                    {
                                        bShowBid = true;
                                    }
                                }
                                else if (!_bNoGPSDlgDisplayed)
                                {
                                    if (_statusListener == null)
                                    {
                                        _bShowNoGPSDlg = true;
                                        wakeScreen();
                                    }
                                    else
                                    {
                                        _handler.post(new Runnable()
                                        {
                                            public void run()
                                            {
                                                showNoGPSDlg();
                                            }
                                        });
                                    }
                                }

                                if (bShowBid)
                                {
                                    bid = new BidInfo();
                                    if (bid.parseBid(msgText))
                                    {
                                        bAdd = true;
                                        // loop through the bids list and ignore
                                        // any "duplicate" bids which were received currently
                                        for (BidInfo listBid2 : _bids)
                                        {
                                            if (listBid2.equals(bid) && listBid2.getTimeToExpire() > 12)
                                            {
                                                bAdd = false;
                                                break;
                                            }
                                        }

                                        if (bAdd)
                                        {
                                            // determine if the bid qualifies for auto accept
                                            i = sis.DriverInfo.getProximity(DriverInfo.ProximityType.AUTO_BID);
                                            if (!bid.isEPostBid() && !bid.isAutoBidDisabled())
                                            {
                                                if ((i > 0) && (bid.getDistance() <= i)
                                                        && (postStatus.PostedZone > 0))
                                                {
                                                    bid.setAutoBidOn();
                                                }
                                            }

                                            _bBidPending = true;
                                            Sound.playSound(_context, Sound.Sounds.BID);

                                            addBidToList(bid);

                                            if (_statusListener != null)
                                                _statusListener.onStateChange(StateChange.BID_PENDING);
                                            else
                                                wakeScreen();
                                        }
                                        else
                                            Common.logMessage("Bid already in list, ignoring...");
                                    }
                                }
                            }
                            else if (msgText.contains("POSTED"))
                            {
                                Sound.playSound(_context, Sound.Sounds.OTHER);
                                clearPostedZone(postStatus);
                            }
                            else
                                addMessage(msgText);
                            break;

                        case I_BREAK:
                            if (!msgText.contains("**"))
                            {
                                i = msgText.toUpperCase().indexOf("BREAK TIME LIMIT:");
                                if (i != -1)
                                {
                                    postStatus.BreakTime = Parser.getInt(msgText,
                                                                         i + "BREAK TIME LIMIT:".length());
                                    if (postStatus.BreakTime > 0)
                                    {
                                        postStatus.BreakStart = System.currentTimeMillis();
                                    }
                                    postStatus.saveChanges(_context);
                                }
                            }
                            break;

                        case I_CALL_ASSIGN:
                            if (!sis.IsSignedIn)
                            {
                                // calls are ignored while not signed in
                                break;
                            }

                            wakeScreen();
                            // handle call assignment
                            call = new CallInfo(msgText);
                            call.setDriverId(sis.DriverInfo.getDriverID());

                            if (call.isPreview())
                            {
                                if (_context != null)
                                {
                                    if (call.isManualPreview())
                                    {
                                        if (!Sound.isPlaying())
                                            Sound.playSound(_context, Sound.Sounds.CALL_PREVIEW);

                                        _bPreviewPending = true;
                                    }
                                    else
                                        _bPreviewUpdated = true;

                                    DBAdapter db = new DBAdapter(_context);
                                    call2 = db.getPreview(call);
                                    
                                    if (call2 == null)
                                    {                                        
                                    	if (!call.isOldPreview())
                                    	{
                                    		db.addPreview(call);
                                            Common.logMessage("CP: new call preview added...");
                                    	}
                                    }                                    
                                    else
                                    {
                                    	// an existing preview with the same call number was found
                                        call.setDbID(call2.getDbID());
                                        db.updatePreview(call);
                                        Common.logMessage("CP: call preview updated...");
                                    }
                                    db.closeDB();
                                }
                            }
                            else
                            {
                                Sound.playSound(_context, Sound.Sounds.CALL_ASSIGN);

                                if (_settings.isPulsarMeter())
                                    call.setMeterRate(0);

                                AppSyncManager asm = AppSyncManager.getInstance();

                                if (status.isOnGroupTrip())
                                {
                                    call2 = status.getCallByNbr(call.getCallNbr());
                                    if (call2 == null || call2.isNotActive())
                                    {
                                        // no active leg with this call number, so add the call
                                        status.addCall(call);
                                        asm.updateTrip(null, call, 0, null, true);
                                        asm.createVehEvent(null, AppSyncManager.VehEventType.TRIP_ASSIGNED,
                                                           sis.DriverInfo.getDriverID(), CallInfo.CallStatus.Assigned.toString(), call.getTripId());
                                    }
                                    else
                                    {
                                        call2.updateCall(call);
                                        updateCallInDB(call2);
                                        status.Itinerary.update();
                                        status.saveAppStatusToDB();
                                        asm.updateTrip(null, call2, 0, null, true);
                                    }
                                    // group trip legs skip the meter checks below
                                    break;
                                }
                                else if (status.IsOnCall)
                                {
                                    // an update for the call the DRIVER is on
                                    call2 = status.getLastCall();
                                    call2.updateCall(call);

                                    // check if the rate quoted was modified
                                    if (call2.getGuaranteedRate() + call2.getAirportFee() > call2.getOrigGuaranteedRate())
                                    {
                                        call.setCommentsWithOldGRate();
                                    }

                                    if (_settings.isGalsarenOBD())
                                        call2.updateGalsarenFare();

                                    updateCallInDB(call2);
                                    // call was already received but info being updated now
                                    asm.updateTrip(null, call2, 0, null, true);

                                    if (call2.isReportDistTimeSet() && !call2.isPickedUp()
                                            && _settings.isUDPEnabled())
                                    {
                                        sis.DriverInfo.setTempReportDistTime(call2.getReportDistance(),
                                                                             call2.getReportTime());
                                        sis.saveChanges(_context);
                                    }

                                    if (call2.checkSendAccountQuestions())
                                    {
                                        if (_settings.isVeriFoneMarquee())
                                            sendVeriFoneAccountQuestions(call2);
                                        else
                                        {
                                            // send the account questions through the meter interface
                                            VF_AccountInfo info = new VF_AccountInfo(call2.getAccountQuestions());
                                            temp = info.serial_buildQuestionData();
                                            _meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.VF_TRIP_QUESTIONS, temp.getBytes()));
                                        }
                                    }

                                    if (call2.isPickedUp())
                                    {
                                        VirtualMeterManager manager = VirtualMeterManager.getInstance();
                                        if (manager.isStarted())
                                        {
                                            // meter is already running, so send the
                                            // updated rate info to the virtual meter
                                            double rate = 0.0d;
                                            if (call2.isPrepricedAccountCall())
                                                rate = call2.getRate();
                                            else
                                                rate = call2.getFlatRate();

                                            if (rate == 0.0)
                                                rate = call2.getGuaranteedRate();

                                            manager.setFlatRate((float) rate);
                                            manager.setAirportFee((float) call.getAirportFee());
                                            manager.updateCallInfo(false);
                                        }
                                        else
                                        {
                                            // notify receivers that the meter info was changed
                                            Intent intent = new Intent("intent.action.meter_info_changed");
                                            LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
                                        }
                                    }
                                }
                                else
                                {
                                    // a new call was assigned
                                    _bPingIgnored = false;
                                    status.addCall(call);

                                    // don't speak the call text for the call matching TripCodeNbr
                                    if (TripCodeNbr == 0 || TripCodeNbr != call.getCallNbr())
                                        speakText(call.getTTSText(), false);

                                    asm.updateTrip(null, call, 0, null, true);
                                    asm.createVehEvent(null, AppSyncManager.VehEventType.TRIP_ASSIGNED,
                                                       sis.DriverInfo.getDriverID(), CallInfo.CallStatus.Assigned.toString(), call.getTripId());
                                    // also update the trip status field in driver's vehicle record on web server
                                    asm.updateVehicleTripStatus(null, call.getTripId(), CallInfo.CallStatus.Assigned.toString());

                                    if (call.isReportDistTimeSet() && _settings.isUDPEnabled())
                                    {
                                        sis.DriverInfo.setTempReportDistTime(call.getReportDistance(),
                                                                             call.getReportTime());
                                        sis.saveChanges(_context);
                                    }

                                    _ccInfo = null;
                                    clearPostedZone(postStatus);

                                    _bBidPending = false;
                                    _bCallOfferPending = false;
                                    _bCallPending = true;

                                    if (_statusListener != null)
                                        _statusListener.onStateChange(StateChange.CALL_PENDING);

                                    if ((call.getAcceptTimeout() > 0)
                                            && !_launcher.isStarted(LaunchInterface.ActivityList.CONFIRM_CALL_ASSIGNMENT))
                                    {
                                        _launcher.scheduleStart(LaunchInterface.ActivityList.CONFIRM_CALL_ASSIGNMENT);
                                        if (_statusListener != null)
                                            _launcher.startActivity((Activity) _statusListener);
                                    }

                                    // send a VeriFone heartbeat
                                    sendVeriFoneHeartbeat();

                                    FirebaseDbManager.getInstance().startReporting(call, sis.FleetId, _settings);
                                }

                                if (call.getMeterRate() > 0 && _settings.isMeterConnected())
                                    showSetMeterRateScreen(false);
                                else if (call.getGuaranteedRate() > 0
                                        && _settings.isMeterConnected())
                                {
                                    // enable the meter's ping if necessary after a call was 
                                    // assigned to the driver with a quoted rate
                                    sendEnableMeterPing();
                                }
                            }
                            break;

                        case I_CALL_OFFER:
                            if (MyLocation.isGPSEnabled(_context))
                            {
                                i = msgText.indexOf("UBER_OFFER");
                                if (i != -1)
                                {
                                    // offer message contains the raw json object
                                    // which needs to be converted back to a data class
                                    temp = msgText.substring(i + 10).trim();
                                    gson = new GsonBuilder().create();
                                    uberOffer = gson.fromJson(temp, OfferData.class);

                                    bid = new BidInfo(uberOffer);
                                    if (bid.getTimeToExpire() > 2)
                                    {
                                        _bBidPending = true;
                                        if (uberOffer.IsBid)
                                            Sound.playSound(_context, Sound.Sounds.BID);
                                        else
                                            Sound.playSound(_context, Sound.Sounds.UBER_OFFER);
                                        addBidToList(bid);
                                        if (_statusListener != null)
                                            _statusListener.onStateChange(StateChange.BID_PENDING);
                                        else
                                        {
                                            wakeScreen();
                                            checkShowApp();
                                        }
                                    }
                                    else
                                        updateUberOfferIgnored(1);
                                }
                                else
                                {
                                    _callOffer = new CallOfferInfo(msgText);

                                    // show the call offer activity if not already on a call
                                    if (!status.IsOnCall || _callOffer.isEPost())
                                    {
                                        _bCallOfferPending = true;
                                        Sound.playSound(_context, Sound.Sounds.CALL_OFFER);

                                        speakText("Personal Trip", false);

                                        if (_statusListener != null)
                                            _statusListener.onStateChange(StateChange.CALL_OFFER_PENDING);
                                        else
                                            wakeScreen();
                                    }
                                }
                            }
                            else if (!_bNoGPSDlgDisplayed)
                            {
                                if (_statusListener == null)
                                {
                                    _bShowNoGPSDlg = true;
                                    wakeScreen();
                                }
                                else
                                {
                                    _handler.post(new Runnable()
                                    {
                                        public void run()
                                        {
                                            showNoGPSDlg();
                                        }
                                    });
                                }
                            }
                            break;

                        case I_CALL_CHANGE:
                            call = status.findCall(msgText);
                            if (call != null)
                            {
                                if (_statusListener != null)
                                    _statusListener.onStateChange(StateChange.CALL_CANCELED);

                                Sound.playSound(_context, Sound.Sounds.CALL_CANCELED);
                                call.setStatus(CallInfo.CallStatus.Canceled);

                                // clear/close the call
                                status.clearActiveCall();
                                _bPingIgnored = false;
                                sis.DriverInfo.setTempReportDistTime(0, 0);
                                sis.saveChanges(_context);

                                updateCallInDB(call);

                                AppSyncManager asm = AppSyncManager.getInstance();

                                // let the server know the trip was canceled
                                asm.createVehEvent(null, AppSyncManager.VehEventType.TRIP_CANCELED,
                                                   call.getDriverId(), CallInfo.CallStatus.Canceled.toString(), call.getTripId());
                                // and mark the trip as "Canceled"
                                asm.updateTrip(null, call, 0, null);

                                if (status.isOnGroupTrip())
                                    status.Itinerary.update();
                                else
                                    asm.updateVehicleTripStatus(null, call.getTripId(), CallInfo.CallStatus.Canceled.toString());

                                status.saveAppStatusToDB();

                                FirebaseDbManager.getInstance().stopReporting();

                                // restore the meter rate if one was set for this call
                                if (call.getMeterRate() > 0 && !isMeterOn())
                                {
                                    if (call.getCurrentMeterRate() > 0)
                                        setMeterRate(call.getCurrentMeterRate());
                                    else
                                        setMeterRate(1);
                                }
                                
                                if (_settings.isGalsarenOBD() && isMeterOn())
                                    GalsarenOBDManager.getInstance().goMeterOff();
                                else if (VirtualMeterManager.getInstance().isStarted())
                                    VirtualMeterManager.getInstance().stopMeter(false);
                            }
                            break;

                        case I_CALL_OUT:
                            addMessage(msgText);
                            break;

                        case I_CLOSE:
                            doCallClose(status.findCall(msgText), status);
                            if (status.isOnGroupTrip())
                            {
                                status.Itinerary.update();
                                if (status.Itinerary.isComplete())
                                {
                                    status.Itinerary.doTripComplete();
                                    _svCards.clear();
                                    _univCards.clear();
                                }
                                status.saveAppStatusToDB();
                            }
                            else
                            {
                                // single call leg
                                if (status.Itinerary.DoCompleteOnClose)
                                {
                                    status.Itinerary.DoCompleteOnClose = false;
                                    status.Itinerary.doTripComplete();
                                    _svCards.clear();
                                    _univCards.clear();
                                    status.saveAppStatusToDB();
                                }
                            }
                            break;

                        case I_CREDIT_CARD_AUTH:
                            if (msgText.contains("**"))
                                addMessage(msgText);
                            else
                            {
                                Sound.playSound(_context, Sound.Sounds.SUCCESS);
                                wakeScreen();

                                switch (_authOrigin)
                                {
                                    case BACK_SEAT_PIM:
                                        if (_ccInfo != null)
                                        {
                                            _ccInfo.handleApproval(msgText);

                                            // build the PIM screen packet for the result
                                            PIM_Packet p = new PIM_Packet(PIM_Packet.Command.SHOW_SCREEN);
                                            p.setData(_ccInfo.getFeedback());
                                            if (_ccInfo.isApproved())
                                                p.setScreen(PIM_Packet.Screen.APPROVED);
                                            else
                                                p.setScreen(PIM_Packet.Screen.DECLINED);
                                        }
                                        break;

                                    case CREDIT_CARD:
                                        if (_ccInfo != null)
                                        {
                                            _ccInfo.handleApproval(msgText);
                                            if (_ccInfo.isApproved())
                                            {
                                                // mark the VeriFone transaction as approved
                                                if (VeriFonePacket._state != VeriFonePacket.VeriFoneState.OFF)
                                                    VeriFonePacket._state = VeriFonePacket.VeriFoneState.APPROVED;
                                            }
                                        }
                                        break;

                                    case UNIV_CARD:
                                        for (UnivCardInfo card : _univCards)
                                        {
                                            if (card.getStatus() != UnivCardInfo.Status.Complete)
                                            {
                                                if (card.handleResponse(msgText))
                                                {
                                                    if (_settings.isAutoPrintOn())
                                                        printReceipt(card.getCCInfo(), null);
                                                }
                                                break;
                                            }
                                        }
                                        break;

                                    case SV_CARD_AUTH:
                                        SVCardInfo sv1 = null, sv2 = null;
                                        i = 0;

                                        // first find the waiting for auth card swipe
                                        for (SVCardInfo card : _svCards)
                                        {
                                            if (card.isWaitingAuth())
                                                sv1 = card;
                                            if (card.getStatus() == SVCardInfo.Status.SWIPED)
                                            {
                                                i++;
                                                sv2 = card;
                                            }

                                            if ((sv1 == null) && (i == 1))
                                                sv1 = sv2;

                                            if (sv1 != null)
                                            {
                                                if (card.handleResponse(msgText))
                                                {
                                                    if (_settings.isAutoPrintOn())
                                                        printReceipt(card.getCCInfo(), card);
                                                }
                                                break;
                                            }
                                        }
                                        break;

                                    case SV_CARD_SETTLE:
                                        sv1 = null;
                                        sv2 = null;
                                        i = 0;

                                        // first find the waiting for settlement card swipe
                                        for (SVCardInfo card : _svCards)
                                        {
                                            if (card.isWaitingSettle())
                                                sv1 = card;
                                            if (card.getStatus() == SVCardInfo.Status.APPROVED)
                                            {
                                                i++;
                                                sv2 = card;
                                            }

                                            if ((sv1 == null) && (i == 1))
                                                sv1 = sv2;

                                            if (sv1 != null)
                                            {
                                                if (card.handleResponse(msgText))
                                                {
                                                    if (_settings.isAutoPrintOn())
                                                        printReceipt(card.getCCInfo(), card);

                                                    call = status.getActiveCall();
                                                    if ((call != null) && (call.getAccount().length() == 0))
                                                    {
                                                        if (_settings.isNtsPimConnected())
                                                        {
                                                            call.setAccount(card.getCCInfo().getCardTypeText());
                                                            DBAdapter db = new DBAdapter(_context);
                                                            db.updateCall(call);
                                                            db.closeDB();
                                                        }
                                                    }
                                                }

                                                if (status.isOnGroupTrip() && status.Itinerary.isOnLastLeg())
                                                {
                                                    // on the last leg of a group trip,
                                                    // notify the server the trip is closed
                                                    newMsg = new UDPMsgData(UDPMsg.MsgFunction.O_CALL_CLOSE);
                                                    newMsg.setProximityDistance(getProxDistance(sis.DriverInfo,
                                                                                                DriverInfo.ProximityType.CLOSE));
                                                    newMsg.setTripNbr(card.getTripNbr());
                                                    UDPManager.getInstance().sendMsg(new UDPMsg(newMsg, false));
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                        
                                    case ViVOtech_CC:
                                        // CC auth and settle
                                        if (_ccInfo != null)
                                        {
                                            _ccInfo.handleApproval(msgText);
                                            if (_statusListener != null)
                                                _statusListener.onStateChange(StateChange.ViVOtech_CHANGE);
                                        }
                                        break;
                                        
                                    case ViVOtech_UNIV:
                                        // univ. card
                                        if (_univCards.size() > 0)
                                        {
                                            UnivCardInfo info = _univCards.get(_univCards.size() - 1);
                                            info.handleResponse(msgText);
                                            if (info.isResponseReceived() && _statusListener != null)
                                                _statusListener.onStateChange(StateChange.ViVOtech_CHANGE);
                                        }
                                        break;
                                } // auth origin

                            }
                            break;

                        case I_DRIVER_MSG:
                            uberReceipt = ReceiptData.getReceiptData(msgText);
                            if (uberReceipt != null)
                            {
                                call = status.findCall(uberReceipt.TripNbr);
                                if (call != null)
                                {
                                    call.setUberReceipt(uberReceipt.toJson());
                                    updateCallInDB(call);

                                    if (addMessage(uberReceipt.DriverMsg))
                                        speakText(DriverMsg.getTTStext(uberReceipt.DriverMsg), true);
                                }
                            }
                            else if (_launcher.checkShowETA(msgText)
                                    || _launcher.checkCashieringResp(msgText))
                            {
                                Sound.playSound(_context, Sound.Sounds.OTHER);
                                if (_statusListener != null)
                                    _launcher.startActivity((Activity) _statusListener);
                            }
                            else
                            {
                                bAdd = true;
                                // check for the call number of an entered call
                                i = msgText.indexOf(" 939 ");
                                if (i != -1)
                                {
                                    bAdd = false;
                                    if (_callEntered != null)
                                    {
                                        // take the call number assigned to the call
                                        // from the driver message
                                        _callEntered.setCallNbr(Parser.getInt(msgText, i + 5));
                                        _lastCall.copy(_callEntered);
                                        updateCallInDB(_lastCall);
                                        // sync the new (full) call record in the local db
                                        // with the server
                                        AppSyncManager.getInstance().updateTrip(null, _lastCall, 0, null);

                                        _bShowEnteredCall = true;
                                    }
                                }
                                else
                                {
                                    temp = "REMOVED FROM ROUTED (PERSONAL) CALL #";
                                    i = msgText.indexOf(temp);
                                    if (i != -1)
                                    {
                                        // a preview call was removed from the queue
                                        i = Parser.getInt(msgText, i + temp.length());
                                        
                                        DBAdapter db = new DBAdapter(_context);
                                        db.deletePreviewCall(i);
                                        db.closeDB();
                                        
                                        if (addMessage(msgText))
                                            speakText(DriverMsg.getTTStext(msgText), true);
                                        
                                        bAdd = false;
                                        _bPreviewUpdated = true;
                                        Common.logMessage("CP: personal unassigned...");
                                    }

                                    // check handle other specific driver messages
                                    // of importance here
                                    i = msgText.indexOf("FROM:");
                                    if (bAdd && (i != -1))
                                    {
                                        i = msgText.indexOf('\n', i);
                                        if (i != -1)
                                        {
                                            temp = msgText.substring(i + 1).trim();

                                            if (temp.equals("999"))
                                            {
                                                bAdd = false;

                                                // handle version request sent from the dispatch server
                                                newMsg = new UDPMsgData(UDPMsg.MsgFunction.O_TEXT_MSG);
                                                newMsg.setMessage("Version: " + getVersionNbr());
                                                _udpManager.sendMsg(new UDPMsg(newMsg, true));
                                            }
                                            if (temp.equals("997"))
                                            {
                                                bAdd = false;
                                                if (isMeterConnected())
                                                {
                                                    // disable meter
                                                    _meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.ENABLE_DISABLE_METER, "0".getBytes()));
                                                }

                                                if (_settings.isUsingVirtualMeter())
                                                {
                                                    VirtualMeterInfo vmInfo = VirtualMeterInfo.getStoredInfo(_context);
                                                    vmInfo.IsEnabled = false;
                                                    vmInfo.saveInfo(_context);
                                                }
                                            }
                                            if (temp.equals("998"))
                                            {
                                                bAdd = false;
                                                if (isMeterConnected())
                                                {
                                                    // enable meter
                                                    _meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.ENABLE_DISABLE_METER, "1".getBytes()));
                                                }

                                                if (_settings.isUsingVirtualMeter())
                                                {
                                                    VirtualMeterInfo vmInfo = VirtualMeterInfo.getStoredInfo(_context);
                                                    vmInfo.IsEnabled = true;
                                                    vmInfo.saveInfo(_context);
                                                }
                                            }
                                        }
                                    }

                                    if (bAdd)
                                    {
                                        i = msgText.indexOf("4MyCabFare");
                                        if (i != -1)
                                        {
                                            bAdd = false;
                                            getAndSendFare(true);
                                        }
                                    }

                                    // check if the dispatcher changed the driver's pstand
                                    if (bAdd)
                                    {
                                        i = msgText.indexOf(" IN THE P-STAND.");
                                        if (i != -1)
                                        {
                                            bAdd = false;

                                            i = msgText.indexOf("NUMBER");
                                            if (i != -1)
                                            {
                                                i = Parser.getInt(msgText, i + "NUMBER".length());
                                                _pStand = String.format(Locale.US, "P%02d", i);
                                                speakText(DriverMsg.getTTStext(msgText), true);
                                            }
                                        }
                                    }

                                    if (bAdd)
                                    {
                                        i = msgText.indexOf(" ON THE HILL.");
                                        if (i != -1)
                                        {
                                            bAdd = false;

                                            i = msgText.indexOf("NUMBER");
                                            if (i != -1)
                                            {
                                                i = Parser.getInt(msgText, i + "NUMBER".length());
                                                _pStand = String.format(Locale.US, "H%02d", i);
                                                speakText(DriverMsg.getTTStext(msgText), true);
                                            }
                                        }
                                    }

                                    if (bAdd)
                                    {
                                        i = msgText.indexOf(" IN THE CORAL.");
                                        if (i != -1)
                                        {
                                            bAdd = false;

                                            i = msgText.indexOf("NUMBER");
                                            if (i != -1)
                                            {
                                                i = Parser.getInt(msgText, i + "NUMBER".length());
                                                _pStand = String.format(Locale.US, "C%02d", i);
                                                speakText(DriverMsg.getTTStext(msgText), true);
                                            }
                                        }
                                    }

                                    if (bAdd)
                                    {
                                        i = msgText.indexOf("YOU HAVE RECENTLY LEFT THE AIRPORT.");
                                        if (i != -1)
                                        {
                                            bAdd = false;
                                            _pStand = "";
                                            speakText(DriverMsg.getTTStext(msgText), true);
                                        }
                                    }

                                    if (bAdd)
                                    {
                                        i = msgText.indexOf("PLEASE CONTACT THE DISPATCHER FOR YOUR POSITION.");
                                        if (i != -1)
                                        {
                                            bAdd = false;
                                            _pStand = "";
                                            speakText(DriverMsg.getTTStext(msgText), true);
                                        }
                                    }

                                    if (bAdd)
                                    {
                                        i = msgText.indexOf("PSTAND REQUEST DENIED,");
                                        if (i != -1)
                                        {
                                            bAdd = false;
                                            _pStand = "";
                                            speakText(DriverMsg.getTTStext(msgText), true);
                                        }
                                    }

                                    // check for a premium receipt
                                    if (bAdd)
                                    {
                                        i = msgText.indexOf("4MCPR:");
                                        if (i != -1)
                                        {
                                            bAdd = false;

                                            PremiumReceiptInfo info = PremiumReceiptInfo.parseInfo(msgText.substring(i + 6).trim());
                                            _premiumReceipt = info;
                                            if (_premiumReceipt != null)
                                            {
                                                showPremiumReceipt(info);
                                                wakeScreen();
                                            }
                                        }
                                    }
                                }

                                if (bAdd)
                                {
                                    if (addMessage(msgText))
                                        speakText(DriverMsg.getTTStext(msgText), true);

                                    setPostedZone(data, true);

                                    if (_bTaxiPass && data.getDisplay() == UDPMsgData.Display.DISPLAY &&
                                        !_launcher.isStarted(LaunchInterface.ActivityList.MESSAGE))
                                    {
                                        // show the message screen
                                        _launcher.scheduleStart(LaunchInterface.ActivityList.MESSAGE);
                                        if (_statusListener != null)
                                            _launcher.startActivity((Activity) _statusListener);
                                    }
                                }
                            }
                            break;

                        case I_FLAG:
                            if (addMessage(msgText))
                                speakText(DriverMsg.getTTStext(msgText), true);
                            break;

                        case I_GROUP_TRIP_DISBAND:
                            status.disbandGroupTrip();
                            break;

                        case I_INFO:
                            // use the info msg type to reset the last msg time displayed to the driver
                            sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.INFO);
                            sis.saveChanges(_context);

                            i = msgText.indexOf("++");
                            if (i == -1)
                                setPostedZone(data, false);
                            else
                                addMessage(msgText.substring(i + 2));
                            break;

                        case I_INQUIRY:
                            SearchInfo searchInfo = SearchInfo.getInfo(_context, false);
                            searchInfo.clearList();
                            searchInfo.parseInquiryInfo(msgText.trim());
                            searchInfo.saveToPreferences(_context, false);
                            break;

                        case I_LOC_POLL:
                            // send a location update to the dispatcher
                            _udpManager.sendMsg(new UDPMsg(new UDPMsgData(UDPMsg.MsgFunction.O_LOCATION), true));
                            break;

                        case I_MESSAGE:
                            if (_launcher.checkShowETA(msgText))
                            {
                                Sound.playSound(_context, Sound.Sounds.OTHER);
                                if (_statusListener != null)
                                    _launcher.startActivity((Activity) _statusListener);
                            }
                            else if (_launcher.checkCashieringResp(msgText))
                            {
                                if (!DriverCashiering.VISIBLE)
                                {
                                    Sound.playSound(_context, Sound.Sounds.OTHER);
                                    if (_statusListener != null)
                                        _launcher.startActivity((Activity) _statusListener);
                                }
                            }
                            else
                            {
                                if (addMessage(msgText))
                                    speakText(DriverMsg.getTTStext(msgText), true);
                                if (_bTaxiPass && !_launcher.isStarted(LaunchInterface.ActivityList.MESSAGE))
                                {
                                    // show the message screen
                                    _launcher.scheduleStart(LaunchInterface.ActivityList.MESSAGE);
                                    if (_statusListener != null)
                                        _launcher.startActivity((Activity) _statusListener);
                                }
                            }
                            break;

                        case I_NO_SHOW:
                            addMessage(msgText);

                            // messages flagged with "**" don't change the call
                            i = msgText.indexOf("**");
                            if ((i == -1) && (status.IsOnCall || status.isOnGroupTrip()))
                            {
                                call = status.findCall(msgText);
                                if (call != null)
                                {
                                    call.setStatus(CallInfo.CallStatus.No_Show);
                                    updateCallInDB(call);

                                    AppSyncManager asm = AppSyncManager.getInstance();

                                    // let the server know about the no show
                                    asm.createVehEvent(null, AppSyncManager.VehEventType.TRIP_NOSHOW,
                                                       call.getDriverId(), CallInfo.CallStatus.No_Show.toString(), call.getTripId());
                                    // and mark the trip as "No Show" as well
                                    asm.updateTrip(null, call, 0, null);

                                    if (status.isOnGroupTrip())
                                    {
                                        if (status.Itinerary.isComplete())
                                            status.Itinerary.doTripComplete();
                                    }
                                    else
                                    {
                                        if (_statusListener != null)
                                            _statusListener.onStateChange(StateChange.CALL_NO_SHOWED);

                                        status.clearActiveCall();

                                        _bPingIgnored = false;
                                        sis.DriverInfo.setTempReportDistTime(0, 0);
                                        sis.saveChanges(_context);

                                        // restore the meter rate if one was set for this call
                                        if (!isMeterOn() && call.getMeterRate() > 0)
                                        {
                                            if (call.getCurrentMeterRate() > 0)
                                                setMeterRate(call.getCurrentMeterRate());
                                            else
                                                setMeterRate(1);
                                        }

                                        // also update the trip status field in driver's vehicle record on web server
                                        asm.updateVehicleTripStatus(null, call.getTripId(), CallInfo.CallStatus.No_Show.toString());
                                    }
                                    status.saveAppStatusToDB();

                                    FirebaseDbManager.getInstance().stopReporting();
                                }
                            }
                            break;

                        case I_PICK_UP:
                            doCallPickUp(status.findCall(msgText), status);
                            if (status.isOnGroupTrip())
                            {
                                status.Itinerary.update();
                                status.saveAppStatusToDB();
                            }
                            break;

                        case I_POST:
                            setPostedZone(data, true);
                            break;

                        case I_REJECT:
                            // only reject messages containing "**" are displayed
                            i = msgText.indexOf("**");
                            if (i != -1)
                                addMessage(msgText);
                            break;

                        case I_SEARCH:
                            searchInfo = SearchInfo.getInfo(_context, true);
                            searchInfo.parseSearchInfo(msgText.trim());
                            searchInfo.saveToPreferences(_context, true);

                            // use the search msg type to reset the last msg time displayed to the driver
                            sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.SEARCH);
                            sis.saveChanges(_context);
                            break;

                        case I_TRIP_ITINERARY:
                            // Group trip message
                            if (status.Itinerary.parse(msgText))
                            {
                                // a group trip was assigned to the driver
                                clearPostedZone(postStatus);
                                status.clearActiveCall();
                                status.saveAppStatusToDB();

                                if (!_launcher.isStarted(LaunchInterface.ActivityList.GROUP_TRIP))
                                {
                                    _launcher.scheduleStart(LaunchInterface.ActivityList.GROUP_TRIP);
                                    if (_statusListener != null)
                                        _launcher.startActivity((Activity) _statusListener);
                                }
                                wakeScreen();

                                // check if the trip is already complete
                                if (status.Itinerary.isComplete())
                                    status.Itinerary.doTripComplete();
                            }
                            else
                            {
                                // the itinerary could not be parsed
                                addMessage("A group trip assignment was ignored:\n\n" + msgText);
                            }
                            break;

                        case I_STAND_ZONE:
                            _szInfo.parseData(msgText, _context, _settings.getSite().name());
                            break;
                            
                        case I_CANNED_MSGS:
                            CannedMsg.saveMessages(_context, msgText);
                            break;
                            
                        case I_STREET_HAIL_CONF:
                            _streetHailMsg = msgText;
                            Sound.playSound(_context, Sound.Sounds.OTHER);
                            if (!_launcher.isStarted(LaunchInterface.ActivityList.STREET_HAIL_CONFIRM))
                            {
                                _launcher.scheduleStart(LaunchInterface.ActivityList.STREET_HAIL_CONFIRM);
                                if (_statusListener != null)
                                    _launcher.startActivity((Activity) _statusListener);
                            }
                            wakeScreen();
                            break;

                        case I_VERSION_REQUEST:
                            newMsg = new UDPMsgData(UDPMsg.MsgFunction.O_TEXT_MSG);
                            temp = "Version: " + getVersionNbr();
                            newMsg.setMessage(temp);
                            _udpManager.sendMsg(new UDPMsg(newMsg, true));
                            break;
                    } // end UDPMsg function switch
                    break;
            } // end msg type switch
        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.processUDPMsg");
        }
    }
}
