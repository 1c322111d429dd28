package com.norrador.taxidispatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.PowerManager;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.PremiumReceiptInfo;
import com.norrador.taxidispatch.info.SVCardInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.StandZoneInfo;
import com.norrador.taxidispatch.info.UnivCardInfo;
import com.norrador.taxidispatch.info.VF_AccountInfo;
import com.norrador.taxidispatch.serial.MarqueePacket;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.uber.PositionObj;
import com.norrador.taxidispatch.uber.WaypointData;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.FirebaseDbManager;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.Sound;
import com.norrador.taxidispatch.util.VirtualMeterManager;
import com.norrador.taxidispatch.util.WSHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;

public final class AppModel implements LocListener, OnDialogActionListener
{
	private UDPManager _udpManager;
	private MyLocation _myLoc;
	private MyLocation.LocationFix _locFix;
	private StandZoneInfo _szInfo;
	private ArrayList<UnivCardInfo> _univCards;
	private ArrayList<SVCardInfo> _svCards;
	private CreditCardInfo _ccInfo;
	private PremiumReceiptInfo _premiumReceipt;
	private WaitTaskObj _waitTask;
	private SettingInfo _settings;
	private volatile boolean _bNoGPSDlgDisplayed;
	private volatile boolean _bPingIgnored;
	private double _tripDist;

	private OnStatusUpdateListener _statusListener;
	private LaunchInterface _launcher;
	private SerialInterface _meterInterface;

	protected Context _context;
	protected Handler _handler;

	private CallInfo _lastCall;
	private OnStatusUpdateListener _lastListener;

	private enum WaitFunc
	{
		NONE,
		STATS,
		TRIP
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

	public enum PayType
	{
		CASH(0),
		CREDIT_CARD(1);

		private final int _value;
		private static TreeMap<Integer, PayType> _map = new TreeMap<Integer, PayType>();

		static
		{ //Initialize the map at class load time.
			for (PayType pt : PayType.values())
				_map.put(pt.getValue(), pt);
		}

		PayType(int value)
		{
			_value = value;
		}

		/**
		 * Returns null for any value that has no PayType.
		 */
		public static PayType lookUp(int value)
		{
			return(  _map.get(value));
		}

		public int getValue()
		{
			return(  _value);
		}

		@Override
		public String toString()
		{
			String str = name();
			return(  str.replace('_', ' '));
		}
	}

	protected volatile boolean _bWakeTaskPosted = false;

	/**
	 * Reports the screen as on when the power service can't be queried.
	 */
	public boolean isScreenOff()
	{
		boolean bOff = false;

		try
		{
			PowerManager pm = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
			bOff = !pm.isInteractive();
		}
		catch (Exception e)
		{
			Common.logError(e, "AppModel.isScreenOff");
		}

		return(  bOff);
	}

	/**
	 * Wakes the screen only when no activity is listening but one was before. The posted flag
	 * stops a second wake task from being queued while it is set.
	 */
	public void wakeScreen()
	{
		try
		{
			if (_statusListener == null && _lastListener != null)
			{
				if (!_bWakeTaskPosted && isScreenOff())
				{
					_bWakeTaskPosted = true;
					_handler.post(_wakeScreenTask);
				}
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "AppModel.wakeScreen");
		}
	}

	/**
	 * Builds one pipe-separated record: driver|call|pickup time|drop
	 * time|fare|fee|toll|tip|distance|pay type|pickup lat|pickup lon|drop lat|drop lon|passengers.
	 * Money fields are in cents. Returns null for a null call, and whatever was built so far if a
	 * step throws.
	 */
	public String buildMeterOffExtraData(CallInfo call, VirtualMeterManager vmm)
	{
		StringBuilder sb = new StringBuilder(50);

		if (call == null)
			return(  null);

		try
		{
			sb.append(getDriverInfo().getDriverID());
			sb.append('|');
			int value = call.getCallNbr();
			// A negative call number is sent as 0 so the field never carries a minus sign.
			if (value < 0)
				value = 0;
			sb.append(value);
			sb.append('|');
			sb.append(Common.formatDateTime24Long(call.getTripPickupDT()));
			sb.append('|');
			sb.append(Common.formatDateTime24Long(call.getTripDropDT()));
			sb.append('|');
			// Without a virtual meter, an hourly call sends its meter fare and "0.0" in the next
			// two fields. A preprised account call sends its rate. Otherwise the meter fare is
			// used.
			if (vmm == null && call.isHourly())
			{
				sb.append((int)Math.round(call.getMeterFare()*100d));
			}
			else
			{
				if (vmm == null)
				{
					if (call.isPrepricedAccountCall())
						sb.append((int)Math.round(call.getRate()*100d));
					else
						sb.append((int)Math.round(call.getMeterFare()*100d));
				}
				else
					sb.append(Math.round((vmm.getTotal()*100f)));
			}
			sb.append('|');
			if (vmm == null && call.isHourly())
			{
				sb.append(0.0d);
			}
			else
			{
				if (vmm == null)
					sb.append((int)Math.round(call.getAirportFee()*100d));
				else
					sb.append(Math.round((vmm.getDistCharge()*100f)));
			}
			sb.append('|');
			if (vmm == null && call.isHourly())
			{
				sb.append(0.0d);
			}
			else
			{
				if (vmm == null)
					sb.append((int)Math.round(call.getMeterToll()*100d));
				else
					sb.append(Math.round((vmm.getTimeCharge()*100f)));
			}
			sb.append('|');

			int tip;
			String strPayType;
			// Pay type falls back to cash when there is neither card info nor a premium receipt.
			// Pay type strings come from PayType.toString, so a card payment is sent as "CREDIT
			// CARD".
			if (_ccInfo == null)
			{
				if (_premiumReceipt == null)
				{ // The trip was Cash
					tip = 0;
					strPayType = PayType.CASH.toString();
				}
				else
				{ // The trip was paid with a credit card
					tip = (int)Math.round(_premiumReceipt.getTip()*100d);
					strPayType = PayType.CREDIT_CARD.toString();
				}
			}
			else
			{ // The trip was paid with a credit card
				// Tip is what was charged above the fare; for example a total of 25.50 on a 22.00
				// fare gives 350.
				double dblTip = _ccInfo.getTotal()-_ccInfo.getFare();
				tip = (int)Math.round(dblTip*100d);
				// A default approval or a declined card is reported as cash even though card info
				// exists.
				if (_ccInfo.isDefaultApproval() || _ccInfo.isDeclined())
					strPayType = PayType.CASH.toString();
				else
					strPayType = PayType.CREDIT_CARD.toString();
			}

			sb.append(tip);
			sb.append('|');
			// Distance is sent in tenths; for example 12.34 becomes 123.
			value = (int)Math.round(_tripDist*10d);
			sb.append(value);
			sb.append('|');
			sb.append(strPayType);

			sb.append('|');	// Add the Pickup and Drop Lat + Lon to the packet
			sb.append(call.getTripPickupLat());
			sb.append('|');
			sb.append(call.getTripPickupLon());
			sb.append('|');
			sb.append(call.getTripDropLat());
			sb.append('|');
			sb.append(call.getTripDropLon());

			sb.append('|');
			sb.append(call.getNbrPax());
		}
		catch (Exception e)
		{
			Common.logError(e, "AppModel.buildMeterOffExtraData");
		}

		return(  sb.toString());
	}

	/**
	 * Closes the call, requests any signature or voucher photo, reports the trip end and restores
	 * the meter rate. A null call only clears and saves the app status.
	 */
	protected void doCallClose(CallInfo call, AppStatusInfo status)
	{
		// On a group trip the stored SV and universal cards are kept, because the trip is not over
		// for the other riders.
		if (status.isOnGroupTrip() == false)
		{ // Don't clear the SV cards if we are on a group trip
			_svCards.clear();	// Make sure this is cleared
			_univCards.clear();	// Make sure this is cleared
		}

		if (call != null)
		{
			GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
			_lastCall = call;

			if (call.isFlagTrip())
			{
				call.closeCall(_myLoc.getCurrentLat(), _myLoc.getCurrentLon());
				OnStatusUpdateListener listener = _statusListener;
				if (listener != null)
					listener.onStateChange(StateChange.FLAG_DROP);
			}
			else
			{
				call.setStatus(CallInfo.CallStatus.Closed);
				call.setTripDropTime(Calendar.getInstance());
				call.setTripDropLoc(_myLoc.getCurrentLat(), _myLoc.getCurrentLon());
				// A missing signature takes precedence; the voucher photo is requested only when
				// no signature is needed. The screen is started now only if an activity is
				// listening, otherwise it stays scheduled.
				if (call.isSignatureRequired() && !status.callHasSig(call.getCallNbr()))
				{
					if (_launcher.isStarted(LaunchInterface.ActivityList.SIGNATURE) == false)
					{
						_launcher.scheduleStart(LaunchInterface.ActivityList.SIGNATURE);
						_launcher.addActivityExtra("com.norrador.taxidispatch.calldbid", call.getDbID());
						OnStatusUpdateListener listener = _statusListener;
						if (listener != null)
							_launcher.startActivity((Activity) listener);
					}
				}
				else if (call.isVoucherPhotoRequired() && !_launcher.isStarted(LaunchInterface.ActivityList.VOUCHER_PHOTO))
				{
					_launcher.scheduleStart(LaunchInterface.ActivityList.VOUCHER_PHOTO);
					_launcher.addActivityExtra("com.norrador.taxidispatch.calldbid", call.getDbID());
					OnStatusUpdateListener listener = _statusListener;
					if (listener != null)
						_launcher.startActivity((Activity) listener);
				}

				// Sent only for calls with an Uber offer and only while signed in.
				if (!call.getUberOfferId().isEmpty() && sis.IsSignedIn)
				{ // Send the Drop off Waypoint for the Uber call
					WaypointData wp = new WaypointData();
					wp.UberDriverId = sis.UberDriverId;
					wp.UberVehId = sis.UberVehId;
					wp.OfferId = call.getUberOfferId();
					wp.Position = PositionObj.fromLocation(_myLoc.getCurrentLocation());
					wp.Timestamp = System.currentTimeMillis();
					wp.TypeText = WaypointData.WaypointType.DROP_OFF.name();

					wp.PickupData = new WaypointData.PickupInfo();
					wp.PickupData.Latitude = call.getTripPickupLat();
					wp.PickupData.Longitude = call.getTripPickupLon();
					wp.PickupData.Timestamp = call.getTripPickupDT().getTimeInMillis();

					WSHelper.sendUberWaypoint(wp, _context);
				}
			}

			// The active call is cleared and saved before the call record and sync updates are
			// written.
			status.clearActiveCall();
			_bPingIgnored = false;
			sis.DriverInfo.setTempReportDistTime(0, 0);
			sis.saveChanges(_context);

			updateCallInDB(call);
			status.saveAppStatusToDB();

			AppSyncManager asm = AppSyncManager.getInstance();
			asm.createVehEvent(null, AppSyncManager.VehEventType.TRIP_END, call.getDriverId(), CallInfo.CallStatus.Closed.toString(), call.getTripId());
			asm.updateTrip(null, call, 0, null);
			// The vehicle trip status stays open while other riders of a group trip remain.
			if (!status.isOnGroupTrip())
				asm.updateVehicleTripStatus(null, call.getTripId(), CallInfo.CallStatus.Closed.toString());

			FirebaseDbManager.getInstance().stopReporting();

			// When rate switching is allowed, the meter goes back to the call's current rate, or
			// to rate 1 if none is set.
			if (call.getMeterRate() > 0)
			{ // Meter rate switching is allowed for this call
				if (call.getCurrentMeterRate() > 0)
					setMeterRate(call.getCurrentMeterRate());
				else
					setMeterRate(1);
			}
			showCallEntry(call);
		}
		else
		{
			status.clearActiveCall();
			status.saveAppStatusToDB();
		}
	}

	/**
	 * Starts a 10 second wait for the fare. _index 1 tells the wait task to notify when it
	 * completes, 0 does not.
	 */
	protected void getAndSendFare(boolean bNotify)
	{
		try
		{
			if (_meterInterface != null)
			{
				_waitTask.setTask(WaitTask.GET_AND_SEND_FARE, WaitFunc.TRIP, 10000);

				if (bNotify)
					_waitTask._index = 1;
				else
					_waitTask._index = 0;

				// On Galsaren OBD the task runs at once without querying the meter. Otherwise a
				// meter in Time Off is asked for statistics, and any other meter for its status.
				if (_settings.isGalsarenOBD())
					_waitTask.doTask();
				else
				{
					if (isMeterTimeOff())
						_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.STATISTICS_REQ));
					else
					{
						MeterPacket packet = new MeterPacket(MeterPacket.Command.METER_STATUS_REQ);
						_meterInterface.sendPacket(packet);
					}
				}
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "AppModel.getAndSendFare");
		}
	}

	protected void sendDisableMeterPing()
	{
		try
		{
			byte[] data = new byte[] { '0', '1', '0', '0' };
			MeterPacket packet = new MeterPacket(MeterPacket.Command.SET_METER_CONFIG, data);
			_meterInterface.sendPacket(packet);
		}
		catch (Exception e)
		{
			Common.logError(e, "AppModel.sendDisableMeterPing");
		}
	}

	protected void showNeedFareDlg()
	{
		try
		{
			Common.logMessage("---- Showing Need Fare dlg...");
			// Needs a status listener; without one the exception is only logged.
			AlertDialog.Builder dlg = new AlertDialog.Builder(_statusListener.getContext());

			dlg.setTitle("Need Fare");
			dlg.setMessage("Customer trying to pay for trip. Meter needs to be in Time Off before the fare can be sent.  Press OK once the meter is in Time Off.");
			dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// OK requests the fare again only while the meter is still not in Time Off.
					if (isMeterTimeOff() == false)
						getAndSendFare(false);
				}
			});

			Sound.playSound(_context, Sound.Sounds.OTHER);
			dlg.show();
		}
		catch (Exception e)
		{
			Common.logError(e, "AppModel.showNeedFareDlg");
		}
	}

	protected void showMeterNotConnected()
	{
		Common.logMessage("---- Showing meter not connected dlg...");
		showOkDlg("Meter Not Connected", "The current call assignment requires setting the meter rate but the meter is not connected.  The rate will be set once the meter is connected (and not Hired).");
	}

	protected void showNoGPSDlg()
	{
		try
		{
			Common.logMessage("---- Showing No GPS dlg...");
			AlertDialog.Builder dlg = new AlertDialog.Builder(_statusListener.getContext());

			dlg.setTitle("GPS Disabled");
			dlg.setMessage("A bid or call offer was just ignored because your GPS is not enabled. Enable GPS service if you wish to receive bids " +
					"or call offers.");
			dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					_bNoGPSDlgDisplayed = false;
				}
			});

			dlg.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					_bNoGPSDlgDisplayed = false;
				}
			});

			// The flag is set before showing and cleared by OK or cancel, so it is true while the
			// dialog is up.
			_bNoGPSDlgDisplayed = true;
			Sound.playSound(_context, Sound.Sounds.OTHER);
			dlg.show();
		}
		catch (Exception e)
		{
			Common.logError(e, "AppModel.showNoGPSDlg");
		}
	}

	protected void showUnpostedDlg()
	{
		Common.logMessage("---- Showing unposted dlg...");
		showOkDlg("GPS Disabled", "Please by advised that you were unposted because Location Services were turned off" +
				" on this tablet. Please repost after you turn the Location Services back on.");
	}

	protected void sendCreateAccountCall(VF_AccountInfo info)
	{
		try
		{
			AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
			CallInfo call = status.getActiveCall();

			if (info.hasQuestions())
				call.setAcctQuestions(info.Questions);

			final String passengerName = info.PassengerName;
			final String accountNbr = info.AccountNbr;
			final int tripPickupLat = call.getTripPickupLat(), tripPickupLon = call.getTripPickupLon();
			// The call is stored with its new UUID before the message that carries that UUID is
			// sent.
			final String uuid = call.genUUID();	// The call with its new UUID is saved to the DB before the message is sent
			updateCallInDB(call);

			UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CANNED_MSG);
			msg.setMessage("956 " + passengerName + "|" + accountNbr + "|" + tripPickupLat + "|" + tripPickupLon + "|" + uuid);
			_udpManager.sendMsg(new UDPMsg(msg, false));
		}
		catch (Exception e)
		{
			Common.logError(e, "sendCreateAccountCall");
		}
	}

	/**
	 * A timed-out request is retried once; a second timeout is dropped.
	 */
	protected void updateTripAccountAnswers(VF_AccountInfo info, final boolean bRetry)
	{
		WSHelper.rideComplete(info, resp ->
		{
			if (resp.TimedOut && bRetry == false)
				updateTripAccountAnswers(info, true);
		});
	}

	protected void verifyAccountInfo(VF_AccountInfo info, final boolean bRetry)
	{
		WSHelper.verifyAccount(info, wsResp ->
		{
			boolean bSendMeterResp = false, bValid = false;

			// While a retry is pending, no meter reply is sent for this attempt.
			if (wsResp.TimedOut && bRetry == false)
			{
				verifyAccountInfo(info, true);
			}
			else if (wsResp.Success)
			{
				bSendMeterResp = true;
				VF_AccountInfo accInfo = VF_AccountInfo.ws_parseVerifyAcct(wsResp.RespData);

				if (accInfo.IsValid)
				{
					bValid = true;
					if (accInfo.hasQuestions())
						info.Questions = accInfo.Questions;
					sendCreateAccountCall(info);
				}
				else
				{
					showOkDlg("Verify Account", accInfo.ErrorMsg);
				}
			}
			else
			{
				showOkDlg("Verify Account", "An error occurred during the verify account process, please try again later.");
			}

			// The meter gets a reply only after the web service answered. On failure the driver
			// sees a dialog and the meter gets nothing.
			if (bSendMeterResp)
			{
				// A Marquee gets only a positive confirmation; other meters get 'Y' or 'N'.
				if (info.isMarquee())
				{ // The Marquee only gets a confirmation when the account number is valid
					if (bValid)
					{
						MarqueePacket packet = new MarqueePacket(MarqueePacket.Command.ACCT_CONFIRM);
						packet.AC_AccNbr = Common.right(info.AccountNbr, 4); // Send the last 4 digits of the account number

						_meterInterface.sendPacket(packet);
					}
				}
				else
				{
					byte[] data = new byte[1];
					if (bValid)
						data[0] = 'Y';
					else
						data[0] = 'N';

					_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.VF_ACCOUNT_VALID, data));
				}
			}
		});
	}

	private void checkMovedFromStand(GlobalVariables.PostedStatus postStatus, DriverInfo info)
	{
		try
		{ // Check to see if the driver has moved off stand and play a sound if they have
			// Only stand zones are checked. The sound plays on every check the driver is outside
			// the range, but the screen is started only if it is not already running.
			if (_szInfo.isStand(postStatus.PostedZone))
			{
				int prox = info.getProximity(DriverInfo.ProximityType.POST);

				// A network fix is imprecise, so the range is widened to 3000 in the units
				// calcDistance returns.
				if (_locFix == MyLocation.LocationFix.NETWORK_FIX)
					prox = 3000; // The driver currently has a network lock so give them a really large gps prox

				int dist = getDriverInfo().calcDistance(_myLoc.getCurrentLat(), _myLoc.getCurrentLon(),
						_szInfo.getStandLat(postStatus.PostedZone), _szInfo.getStandLon(postStatus.PostedZone));

				if (dist > prox)
				{ // The driver has just moved off stand
					Sound.playSound(_context, Sound.Sounds.OTHER);

					if (_launcher.isStarted(LaunchInterface.ActivityList.MOVED_FROM_STAND) == false)
					{
						_launcher.scheduleStart(LaunchInterface.ActivityList.MOVED_FROM_STAND);
						if (_statusListener != null)
							_launcher.startActivity((Activity) _statusListener);
					}

					wakeScreen();
				}
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "AppModel.checkMovedFromStand");
		}
	}
}
