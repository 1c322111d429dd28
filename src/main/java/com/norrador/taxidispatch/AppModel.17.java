package com.norrador.taxidispatch;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CCPrintInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.MeterStatistics;
import com.norrador.taxidispatch.info.MeterTripInfo;
import com.norrador.taxidispatch.info.SVCardInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.ZapperInfo;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.ReceiptPrinter;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webobj.FlagTripData;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class AppModel implements LocListener, OnDialogActionListener
{
  protected Context _context;
  private CreditCardInfo _ccInfo;
  private SettingInfo _settings;
  private UDPManager _udpManager;
  private SerialInterface _meterInterface;
  protected Handler _handler;
  protected MeterStatistics _meterStats;
  private ArrayList<SVCardInfo> _svCards;
  /**
   * Set from WaitThread when a fare is needed but no status listener is attached.
   */
  private volatile boolean _bNeedFare;
  private OnStatusUpdateListener _statusListener;
  private CallInfo _lastCall;
  private ReceiptPrinter _receiptPrinter;
  private AuthOrigin _authOrigin;
  private ZapperInfo _zapper;
  private MeterTripInfo _meterTrip;

  /**
   * Non-null only while meter-off trip-data retries are pending. It also holds their countdown.
   */
  protected WaitTaskObj _waitTaskMeterOff;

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

  public enum AuthOrigin
  {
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
   * A deferred task: what to do, an optional delay in ms, and an index whose meaning depends on
   * the task (SV card position, fare-prompt selector, or retry count).
   */
  private class WaitTaskObj
  {
    private WaitTask _task = WaitTask.NONE;
    private WaitFunc _func = WaitFunc.NONE;
    private int _index = -1;
    private int _delay;
    private ConditionVariable _wait = new ConditionVariable();
    private boolean _bDone = false;

    private class WaitThread implements Runnable
    {
      @Override
      public void run()
      {
        try {
          // A delay of 0 or less runs the task at once. block() waits at most _delay ms and
          // returns early if the condition is opened.
          if (_delay > 0) {
            _wait.block(_delay);
          }
          // _bDone is set before the task body runs, so it is already true while the task is still
          // being processed.
          _bDone = true;
          // Status is read fresh each run and is not cached between tasks.
          final AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
          switch (_task) {
            case METER_ON:
              CallInfo call = status.getActiveCall();
              if (call != null) {
                doCallPickUp(call, status);
                UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_METER_ON);
                GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
                msg.setProximityDistance(
                    getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.PICK_UP));
                // On a group trip, the message carries the active leg's call number.
                if (status.isOnGroupTrip())
                  msg.setTripNbr(status.Itinerary.getActiveLeg().getCallNbr());
                msg.setOdometer(_meterStats.TotalDistance);
                _udpManager.sendMsg(new UDPMsg(msg, false));
              }
              else {
                // For flag pickups, the meter-on message is built and sent inside the pickup
                // callback.
                doFlagPickup(status, resp ->
                {
                  UDPMsgData msgData = new UDPMsgData(UDPMsg.MsgFunction.O_METER_ON);
                  GlobalVariables.SignedInStatus sis1 = GlobalVariables.getSignedInStatus(_context);
                  msgData.setProximityDistance(
                      getProxDistance(sis1.DriverInfo, DriverInfo.ProximityType.PICK_UP));
                  msgData.setOdometer(_meterStats.TotalDistance);
                  _udpManager.sendMsg(new UDPMsg(msgData, false));
                });
              }
              break;

            case METER_OFF:
              // While no meter trip info has arrived (total fare still 0) resend the
              // trip request, up to 3 times, before closing the trip.
              if (_meterTrip.getTotal() == 0 && !isMeterOn() && !_settings.isGalsarenOBD()) {
                if (_waitTaskMeterOff == null) {
                  _waitTaskMeterOff = new WaitTaskObj();
                  _waitTaskMeterOff._index = 4;
                }
                // The counter starts at 4 and drops before the test, so retries run at 3, 2 and 1;
                // at 0 the code falls through and closes the trip with whatever total the meter
                // reported, possibly 0.
                _waitTaskMeterOff._index--;
                if (_waitTaskMeterOff._index > 0) {
                  // Each retry waits 10000 ms, then re-arms METER_OFF with a 4000 ms delay on the
                  // retry object and asks the meter for trip data. This run ends without closing
                  // the trip.
                  _handler.postDelayed(new Runnable()
                  {
                    @Override
                    public void run()
                    {
                      _waitTaskMeterOff.setTask(WaitTask.METER_OFF, WaitFunc.TRIP, 4000);
                      _meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.TRIP_REQ));
                    }
                  }, 10000);
                  break;
                }
              }
              else if (isMeterOn())
              {
                // The meter was switched on again before trip data came in, so the trip is not
                // closed.
                break;
              }
              // Clearing the retry object lets the next meter-off start its count again from 4.
              if (_waitTaskMeterOff != null) {
                _waitTaskMeterOff = null;
              }

              call = status.getActiveCall();
              int cNbr = 0;
              int fare;
              String temp;
              boolean bIsFlag = false;
              if (call != null) {
                bIsFlag = call.isFlagTrip();
                doCallClose(call, status);

                if (status.isOnGroupTrip()) {
                  cNbr = call.getCallNbr();
                  status.Itinerary.update();
                  if (status.Itinerary.isComplete()) {
                    status.Itinerary.DoCompleteOnClose = true;
                    status.saveAppStatusToDB();
                  }
                }
              }

              if (_settings.isZapperEnabled()) {
                _zapper.checkMeterZapping(call, _settings, getDriverInfo());
              }

              // send call complete canned message 948
              if (call != null) {
                int cnn = call.getCallNbr();
                // Negative call numbers are reported as 0.
                if (cnn < 0) {
                  cnn = 0;
                }
                // Distance is scaled by 10 and printed with %.0f, so 2.35 becomes "24". Elapsed
                // time uses integer division, so 125 becomes 2.
                double distance = call.getTripDistance() * 10;
                int time = call.getTripElapsedTime() / 60;
                if (_settings.isMeterConnExceptSet() && call.isPrepricedAccountCall()) {
                  // Fares are sent in hundredths, for example 12.34 becomes 1234. A preprice
                  // account call reports its rate instead of the meter fare.
                  fare = (int)Math.round(call.getRate() * 100);
                } else {
                  fare = (int)Math.round(call.getMeterFare() * 100);
                }

                if (call.isMeterPingEnabled()) {
                  sendDisableMeterPing();
                }

                // The last field of the 948 message is "Y" or "N". It is "Y" for app trips that
                // are not premium while VeriFone is connected, and for Speedster calls.
                if (isVeriFoneConnected() && call.isAppTrip() && !call.isPremium()) {
                  temp = "Y";
                  sendEmailReceipt(call);
                }
                else if (call.isSpeedster()) {
                  temp = "Y";
                }
                else {
                  temp = "N";
                }

                UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CANNED_MSG);
                msg.setMessage(
                    String.format(Locale.US, "948 %d %d %.0f %d %s", cnn, fare, distance, time, temp));
                _udpManager.sendMsg(new UDPMsg(msg, true));
              }
              else {
                // With no active call, the meter total is used as it stands. It is already in
                // hundredths, since other tasks divide it by 100.0.
                fare = _meterTrip.getTotal();
              }
              // Send off meter message
              UDPMsgData msgMeterOff = new UDPMsgData(UDPMsg.MsgFunction.O_METER_OFF);
              GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
              msgMeterOff
                  .setProximityDistance(getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.CLOSE));
              if (cNbr > 0) {
                Common.logMessage("Meter Off Call #: " + cNbr);
                msgMeterOff.setTripNbr(cNbr);
              }
              msgMeterOff.setOdometer(_meterStats.TotalDistance);
              msgMeterOff.setFare(fare);
              String extra = buildMeterOffExtraData(call, null);
              msgMeterOff.setExtra(extra);
              // bIsFlag is only true when call is non-null, so call can be read below.
              if (bIsFlag) {
                FlagTripData data = new FlagTripData();
                data.UUID = call.getTripId();
                data.FleetId = sis.FleetId;
                data.VehicleNbr = _settings.getVehicleNbr();
                data.PickupLoc.Timestamp = Common.formatDateUtcIso(call.getTripDate());
                data.PickupLoc.Latitude = call.getPickupLat();
                data.PickupLoc.Longitude = call.getPickupLon();
                data.DropLoc.Timestamp = Common.formatDateUtcIso(call.getTripDropDT());
                data.DropLoc.Latitude = call.getTripDropLat();
                data.DropLoc.Longitude = call.getTripDropLon();
                // For flag trips the meter-off message is sent from the end-flag-trip callback, so
                // it goes out after that web request rather than right away.
                WSHelper.setEndFlagTrip(data, _context, resp ->
                {
                  Common.logMessage("Meter Off extra: " + msgMeterOff.getExtra());
                  _udpManager.sendMsg(new UDPMsg(msgMeterOff, false));
                });
              }
              else {
                Common.logMessage("Meter Off extra: " + msgMeterOff.getExtra());
                _udpManager.sendMsg(new UDPMsg(msgMeterOff, false));
              }

              // The card info is cleared once the trip is closed.
              _ccInfo = null;
              if (_settings.isClarenPIMConnected()) {
                sendClarenPIMStatus();
              }

              break;
            case METER_TIME_OFF:
              call = status.getActiveCall();
              int cnn;
              double distance;
              if (call != null) {
                cnn = call.getCallNbr();
                if (cnn < 0) {
                  cnn = 0;
                }
                distance = call.getTripDistance() * 10;
                fare = (int)Math.round(call.getMeterFare() * 100);
              }
              else {
                cnn = 0;
                distance = 0;
                fare = _meterTrip.getTotal();
              }

              UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CANNED_MSG);
              msg.setMessage(String.format(Locale.US, "949 %d %d %.0f", cnn, fare, distance));
              _udpManager.sendMsg(new UDPMsg(msg, true));
              break;
            case CARD_SWIPE:
              _ccInfo.setFare(_meterTrip.getTotal() / 100.0);
              handleCardSwipe();
              break;
            case PRINT:
              printReceipt(_ccInfo, null);
              break;
            case PRINT_BASIC:
              call = status.getActiveCall();
              CCPrintInfo printInfo;
              if (call != null) {
                printInfo = new CCPrintInfo(call, null, null);
              }
              else {
                printInfo = new CCPrintInfo(_lastCall, null, null);
              }
              printInfo.setFare(_meterTrip.getTotal() / 100.0);
              _receiptPrinter.printReceipt(printInfo);
              break;
            case GET_AND_SEND_FARE:
              // Unlike METER_TIME_OFF, this fare is the meter total, not the call's meter fare.
              if (isMeterTimeOff()) {
                call = status.getActiveCall();
                if (call != null) {
                  cnn = call.getCallNbr();
                  if (cnn < 0) {
                    cnn = 0;
                  }
                  distance = call.getTripDistance() * 10;
                  fare = _meterTrip.getTotal();
                }
                else {
                  cnn = 0;
                  distance = 0;
                  fare = _meterTrip.getTotal();
                }

                msg = new UDPMsgData(UDPMsg.MsgFunction.O_CANNED_MSG);
                msg.setMessage(String.format(Locale.US, "949 %d %d %.0f", cnn, fare, distance));
                _udpManager.sendMsg(new UDPMsg(msg, true));
              }
              else {
                // Only the task with index 1 prompts for a fare. With no status listener, the need
                // is kept in _bNeedFare and the screen is woken. Otherwise the dialog is posted to
                // _handler.
                if (_index == 1) {
                  if (_statusListener == null) {
                    _bNeedFare = true;
                    wakeScreen();
                  }
                  else {
                    _handler.post(new Runnable()
                    {
                      @Override
                      public void run()
                      {
                        showNeedFareDlg();
                      }
                    });
                  }
                }
              }
              break;
            case GET_FARE:
            case GET_STATISTICS:
              if (_statusListener != null)
                _statusListener.onStateChange(StateChange.FARE_UPDATE);
              break;
            case SV_AUTH:
              // An out-of-range index (including the default -1) skips the request without sending
              // anything.
              if (_index >= 0 && _index < _svCards.size()) {
                SVCardInfo card = _svCards.get(_index);
                card.setAuthorizingTime();
                // Dial-a-ride authorization adds the passenger total, PCA count and guest count to
                // the fields shared with other stored-value cards.
                if (card.getCCInfo().getCardType() == CreditCardInfo.CardType.DIAL_A_RIDE) {
                  temp = String.format(Locale.US, "%d %d %s %s %d \"%s\" %d %d", card.getTripNbr(),
                      _meterStats.TotalDistance, card.getCardNbr(), card.getExpirationDate(),
                      card.getTotalPassengers(), card.getTrack2(), card.getNbrPCAs(), card.getNbrGuests());
                }
                else {
                  temp = String.format(Locale.US, "%d %d %s %s %d \"%s\"", card.getTripNbr(),
                      _meterStats.TotalDistance, card.getCardNbr(), card.getExpirationDate(),
                      card.getNbrPassengers(), card.getTrack2());
                }

                msg = new UDPMsgData(UDPMsg.MsgFunction.O_SV_APPROVE);
                msg.setMessage(temp);
                // The auth origin is set before the send, so it already holds SV_CARD_AUTH when
                // the request goes out.
                _authOrigin = AuthOrigin.SV_CARD_AUTH;
                _udpManager.sendMsg(new UDPMsg(msg, true));
              }
              break;
            case SV_SETTLE:
              if (_index >= 0 && _index < _svCards.size()) {
                SVCardInfo card = _svCards.get(_index);
                card.setSettlingTime();
                // A CabConnect settle reports pickup position and time, and the charge in dollars
                // with two decimals plus a fixed 0.00. The other path sends the charge in
                // hundredths, so 12.5 is "12.50" here and 1250 below.
                if (card.getCCInfo().getCardType() == CreditCardInfo.CardType.CAB_CONNECT_SV) {
                  DateFormat df = new SimpleDateFormat("MM/dd/yyyy_HH:mm:ss", Locale.US);
                  call = status.getActiveCall();
                  int lat, lon;
                  Date date;
                  if (call != null) {
                    lat = call.getTripPickupLat();
                    lon = call.getTripPickupLon();
                    date = call.getTripPickupDT().getTime();
                  }
                  else {
                    // With no active call, the coordinates are 0 and the current time is used.
                    lat = lon = 0;
                    date = Calendar.getInstance().getTime();
                  }
                  temp = String.format(Locale.US, "%s %d %d %.2f %.2f \"%s\" %s", card.getCardNbr(), lat, lon,
                      card.getCharge(), 0.0, card.getTrack2(), df.format(date));
                  msg = new UDPMsgData(UDPMsg.MsgFunction.O_CABCON_SETTLE);
                }
                else {
                  temp = String.format(Locale.US, "%d %d %s %s %d \"%s\"", card.getTripNbr(),
                      _meterStats.TotalDistance, card.getCardNbr(), card.getExpirationDate(),
                      (int)Math.round(card.getCharge() * 100), card.getTrack2());
                  msg = new UDPMsgData(UDPMsg.MsgFunction.O_SV_SETTLE);
                }
                msg.setMessage(temp);
                _authOrigin = AuthOrigin.SV_CARD_SETTLE;
                _udpManager.sendMsg(new UDPMsg(msg, true));
              }
              break;
            default:
              break;
          }

          // _func is reset only when the task finishes without an exception.
          _func = WaitFunc.NONE;
        }
        catch (Exception e) {
          // Errors are logged and not rethrown, so a failing task just ends this run.
          Common.logError(e, "AppModel.WaitTaskObj.WaitThread");
        }
      }

    }

  }

}
