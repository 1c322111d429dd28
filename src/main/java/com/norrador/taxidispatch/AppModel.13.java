package com.norrador.taxidispatch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.MeterStatistics;
import com.norrador.taxidispatch.info.MeterTripInfo;
import com.norrador.taxidispatch.info.ReceiptInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.VF_AccountInfo;
import com.norrador.taxidispatch.info.ZapperInfo;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.serial.MeterPacketListener;
import com.norrador.taxidispatch.serial.TM_PIMPacketData;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.HA_WebService;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.ReceiptPrinter;
import com.norrador.taxidispatch.util.VirtualMeterManager;
import java.util.Calendar;

public final class AppModel implements LocListener, OnDialogActionListener
{	
	/**
	 * Events delivered to the status listener's onStateChange.
	 */
	public enum StateChange { 
		FLAG_PICKUP, FLAG_DROP, CARD_SWIPPED, FARE_UPDATE, 
		ViVOtech_CHANGE, VERIFONE_STATE, VERIFONE_PAYMENT,
		BID_PENDING, CALL_OFFER_PENDING, CALL_PENDING,
		BLUETOOTH_CHANGE, PIM_STATE, PIM_PAYMENT, PIM_PRINT,
		AIRPLANE_MODE, CALL_CANCELED, CALL_NO_SHOWED,
		CALL_UPDATE, APPSYNC_SETTINGS, APPSYNC_VEH_STATUS,
		OBD_BROADCAST, OBD_INFO, TIME_OFF, UBER_STATUS, WIFI_STATE_CHANGE
	}

	protected Context				_context;
	private SettingInfo				_settings;
	private MyLocation				_myLoc;
	private double					_tripDist, _tripDistMarquee;
	private	ReceiptPrinter 			_receiptPrinter;
	private ReceiptInfo				_receiptInfo;
	private OnStatusUpdateListener 	_statusListener;
	protected GlobalVariables.SerialConnStatus _serialStatus;
	protected Handler 				_handler;
	protected MeterStatistics		_meterStats;
	private CreditCardInfo			_ccInfo;
	private SerialInterface			_meterInterface;
	private ZapperInfo				_zapper;
	private LaunchInterface			_launcher;
	private	MeterTripInfo			_meterTrip;
	/**
	 * Volatile because these flags are also read by tasks posted on the handler; each is true only
	 * while a connection-check timeout is pending.
	 */
	private volatile boolean		_bCheckingMeterConn = false;
	private volatile boolean		_bCheckingVeriFoneConn = false;
	private volatile boolean		_bPingIgnored = false;

	/**
	 * A WaitTask is the action to run once the meter replies. Its WaitFunc picks the reply: STATS
	 * finishes on a STATISTICS packet, and TRIP finishes on TRIP_DATA after a TRIP_REQ is chained.
	 */
	private enum WaitTask { NONE, GET_FARE, METER_ON, METER_OFF, METER_TIME_OFF, SV_AUTH, SV_SETTLE, PRINT, PRINT_BASIC, CARD_SWIPE, GET_AND_SEND_FARE, GET_STATISTICS };
	private enum WaitFunc { NONE, STATS, TRIP };
	
	private WaitTaskObj _waitTask;
	/**
	 * When true, the next METER_CONFIG_REQ also sends a METER_STATUS_REQ.
	 */
	private volatile boolean _bCheckMeterStatus;
	private MeterPacketListener _meterPacketListener;

	
	/**
	 * Dispatches every packet from the serial link. Any exception is logged and swallowed so one
	 * bad packet never stops later packets from being handled.
	 */
	private void handleMeterPacket(MeterPacket packet)
	{
		AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
		
		try
		{
			
		// Any non-VeriFone packet proves the meter link is up, so connection state is persisted
		// and the UI refreshed before the command is handled.
		if (!isMeterConnected() && !packet.isVeriFonePacket() && _serialStatus != null)
		{
			_serialStatus.IsMeterConnected = true;
			_serialStatus.saveChanges(_context);

			if (_statusListener != null)
				_statusListener.onStatusUpdate();
		}
		// Cancels the pending meter-connection timeout, since a reply has arrived.
		if (_bCheckingMeterConn && !packet.isVeriFonePacket())
		{
			_bCheckingMeterConn = false;
			_handler.removeCallbacks(_checkMeterConnTask);
		}
		
		CallInfo call;
		switch (packet.getCommand())
		{
		case CC_AUTH_REQ:
			_ccInfo = new CreditCardInfo();
			_ccInfo.parseData(packet.getData());
			handleCardSwipe();
			
			// Trip data is requested only for a recognised card type.
			if (_ccInfo != null && _ccInfo.getCardType() != CreditCardInfo.CardType.UNKNOWN)
				_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.TRIP_REQ));
			break;
		case METER_CONFIG_REQ:
		{
			if (_serialStatus != null)
			{
				_serialStatus.MeterVersion = packet.getMeterVersion();
				_serialStatus.saveChanges(_context);
			}
			
			// first data byte '0' means no meter printer
			if (packet.getFirstDataByte() != 0x30)
			{
				// The receipt printer is built once. Later config packets never replace it. The
				// stored meter printer value (1 = 24 chars, 0 = 16) is saved so the fallback at
				// the end of this method picks the same width.
				if (_receiptInfo == null)
				{
					if (packet.check24CharPrinter())
					{
						_receiptInfo = new ReceiptInfo(24, true);
						_settings.setMeterPrinter(1);
					}
					else
					{
						_receiptInfo = new ReceiptInfo(16, true);
						_settings.setMeterPrinter(0);
					}
					_receiptPrinter = new ReceiptPrinter(_receiptInfo);
					_settings.saveSettings(_context.getSharedPreferences("activity.SignIn", Context.MODE_PRIVATE));
					
					// Cleared because the status request is sent here, which keeps the check below
					// from sending a second one.
					_bCheckMeterStatus = false;
					_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.METER_STATUS_REQ)); 
				}
			}
			else if (_settings.isVeriFoneMarquee())
			{
				if (_receiptInfo == null)
				{
					_receiptInfo = new ReceiptInfo(24, true);
					_receiptInfo.setUseSpecialLogoCmd(true);
					_receiptPrinter = new ReceiptPrinter(_receiptInfo);
					
					_bCheckMeterStatus = false;
					_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.METER_STATUS_REQ)); 
				}
			}
			if (_bCheckMeterStatus)
			{
				_bCheckMeterStatus = false;
				_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.METER_STATUS_REQ));
			}
		} break;
		case METER_ON_OFF:
			switch (packet.getOnOffState())
			{
			case ON:
				if (_serialStatus != null)
					_serialStatus.IsMeterTimeOff = false;
				if (!isMeterOn())
				{
					if (_serialStatus != null)
						_serialStatus.IsMeterOn = true;
					if (_settings.isZapperEnabled())
						_zapper.reset();
					
					if (!VirtualMeterManager.getInstance().isStarted())
					{
						// Statistics are requested 2000 ms after meter-on, and the 4000 ms wait
						// starts only when that request goes out.
						_handler.postDelayed(new Runnable() {
							public void run()
							{
								_waitTask.setTask(WaitTask.METER_ON, WaitFunc.STATS, 4000);	
								_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.STATISTICS_REQ));
								if (_serialStatus != null && _serialStatus.GetMeterTripData)
									_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.TRIP_REQ));
							}
						}, 2000);
					}
				}
				else if (_serialStatus != null && _serialStatus.GetMeterTripData)
					sendClarenPIMStatus();

				if (_serialStatus != null)
				{
					if (_settings.isClarenPIMConnected() && !VirtualMeterManager.getInstance().isStarted())
						_serialStatus.GetMeterTripData = true;
					_serialStatus.saveChanges(_context);
				}
				break;
			// A time-off payment is ignored when the meter is already off. Otherwise it falls
			// through and is handled as OFF.
			case TIME_OFF_PAYMENT:
				if (!isMeterOn())
					break;
				// fall through...
			case OFF:
				if (isMeterOn())
				{
					if (_serialStatus != null)
					{
						_serialStatus.IsMeterRateSet = false;
						_serialStatus.IsMeterOn = false;
						_serialStatus.IsMeterTimeOff = false;
						_serialStatus.GetMeterTripData = false;
						_serialStatus.saveChanges(_context);
					}
					
					// If the meter goes off before pickup, no trip data is fetched. This break
					// leaves the on/off switch and skips the statistics request.
					if (status.IsOnCall)
					{
						call = status.getLastCall();
						if (!call.isPickedUp())
						{
							// Only a plain OFF, not a time-off payment, reopens the meter-rate
							// screen.
							if (packet.getOnOffState() == MeterPacket.OnOffState.OFF && call.getMeterRate() > 0)
								showSetMeterRateScreen(true);
							break;
						}
					}

					if (!VirtualMeterManager.getInstance().isStarted())
					{
						// The 18000 ms wait starts now, while the statistics request goes out 6000
						// ms later, leaving about 12000 ms for the reply.
						_waitTask.setTask(WaitTask.METER_OFF, WaitFunc.TRIP, 18000);
						_handler.postDelayed(new Runnable() {
							public void run()
							{
								_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.STATISTICS_REQ));
							}
						}, 
						6000);
					}
				}
				break;
			case TIME_OFF:
				// A repeated TIME_OFF is ignored so the trip poll is not restarted.
				if (isMeterTimeOff())
					break;
				if (_serialStatus != null)
				{
					_serialStatus.IsMeterTimeOff = true;
					if (_serialStatus.GetMeterTripData)
					{
						_serialStatus.ForcePIMUpdate = true;
						// Removing before posting keeps at most one trip-data poll queued.
						_handler.removeCallbacks(_getMeterTripDataTask);
						_handler.postDelayed(_getMeterTripDataTask, 3000);
					}
					_serialStatus.saveChanges(_context);
				}
				if (status.IsOnCall && status.Itinerary.isComplete())
				{
					call = status.getLastCall();
					if (call.isPremium())
					{
						if (!VirtualMeterManager.getInstance().isStarted())
						{
							_waitTask.setTask(WaitTask.METER_TIME_OFF, WaitFunc.TRIP, 8000);
							_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.STATISTICS_REQ));
						}
					}
				}												
				break;
			}
			break;
		case PING:
		{
			boolean bSendACK = true;
			String msg = null;
			
	        if (!isSignedIn() && _settings.isMustSignInOn())
	        	bSendACK = false;
	        else if (bSendACK && status.IsOnCall)
			{
				call = status.getActiveCall();
				// Each rule that matches overwrites msg, so the guaranteed-rate text wins when
				// several apply.
				if (_settings.isMeterConnExceptSet() && call.isPrepricedAccountCall())
				{
					bSendACK = false;
					msg = "You are on a pre-priced account call. Please use Pickup and Close.";
				}
				if (!call.isFlagTrip() && _settings.isVirtualMeterSystemOnlySet())
				{
					bSendACK = false;
					msg = "On a system assigned call. Please use Pickup to start the Virtual Meter.";
				}
				if (call.getGuaranteedRate() > 0.0)
				{
					bSendACK = false;
					msg = "You are on a guaranteed rate call. Please use Pickup and Close.";
				}
				if (call.getMeterRate() > 0 && !isMeterRateSet())
				{
					bSendACK = false;
					showSetMeterRateScreen(true);
				}
			}
			// The dialog is shown only while _bPingIgnored is false. After that, blocked pings go
			// unacknowledged without a dialog, because msg set implies bSendACK is false.
			if (msg != null && !_bPingIgnored)
			{
				_bPingIgnored = true;
				Common.logMessage("---- Ignoring PING, on pre-priced account trip or guaranteed rate trip...");
				showOkDlg("Meter On", msg);
			}
			else if (bSendACK)
				_meterInterface.sendPacket(packet.createAckPacket());
		} break;
		case METER_STATE:
			if (_receiptPrinter != null)
				_receiptPrinter.setMeterBusy(packet.isMeterBusy());
			break;
		case MISSED_MSG:
			if (_settings.isZapperEnabled())
				_zapper.sendMissedMsg(packet.getMissedMsgDistance());
			break;
		case METER_STATUS:
			// A Pulsar meter gets a 16-char receipt created with false as the second argument, and
			// the 16-char width is saved.
			if (_settings.isPulsarMeter() && _receiptInfo == null)
			{
				_receiptInfo = new ReceiptInfo(16, false);
				_settings.setMeterPrinter(0);
				_receiptPrinter = new ReceiptPrinter(_receiptInfo);
				_settings.saveSettings(_context.getSharedPreferences("activity.SignIn", Context.MODE_PRIVATE));
			}
			switch (packet.getOnOffState())
			{
			case OFF:
				if (_serialStatus != null)
				{
					_serialStatus.IsMeterOn = false;
					_serialStatus.IsMeterTimeOff = false;
					_serialStatus.saveChanges(_context);
				}
				if (status.IsOnCall)
				{
					call = status.getActiveCall();
					if (call.getGuaranteedRate() == 0.0)
					{
						if (call.isPickedUp())
						{
							_waitTask.setTask(WaitTask.METER_OFF, WaitFunc.TRIP, 8000);
							_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.STATISTICS_REQ));
						}
						else if (call.getMeterRate() > 0 && !isMeterRateSet())
							showSetMeterRateScreen(true);
					}
				}
				// A pending GET_AND_SEND_FARE finishes on a plain OFF or ON status.
				if (_waitTask._task == WaitTask.GET_AND_SEND_FARE)
					_waitTask.doTask();
				break;
			case ON:
				if (_serialStatus != null)
				{
					_serialStatus.IsMeterOn = true;
					_serialStatus.IsMeterTimeOff = false;
					_serialStatus.saveChanges(_context);
				}
				if (status.IsOnCall && status.Itinerary.isComplete())
				{
					call = status.getLastCall();
					if (!call.isPickedUp() && call.getMeterRate() == 0)
					{
						if (_settings.isZapperEnabled())
							_zapper.reset();
						
						_waitTask.setTask(WaitTask.METER_ON, WaitFunc.STATS, 4000);	
						_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.STATISTICS_REQ));
					}
					else if (!call.isPickedUp() && call.getMeterRate() > 0 && !isMeterRateSet())
						showSetMeterRateScreen(true);
				}
				else if (!status.IsOnCall && status.Itinerary.isComplete())
					doFlagPickup(status, null);
				if (_waitTask._task == WaitTask.GET_AND_SEND_FARE)
					_waitTask.doTask();
				break;
			case TIME_OFF:
				if (_serialStatus != null)
				{
					_serialStatus.IsMeterOn = true;
					_serialStatus.IsMeterTimeOff = true;
					_serialStatus.saveChanges(_context);
				}			
				if (status.IsOnCall && status.Itinerary.isComplete())
				{
					call = status.getLastCall();
					if (!call.isPickedUp() && call.getMeterRate() == 0)
					{
						if (_settings.isZapperEnabled())
							_zapper.reset();
						
						_waitTask.setTask(WaitTask.METER_ON, WaitFunc.STATS, 4000);	
						_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.STATISTICS_REQ));
					}
					else if (!call.isPickedUp())
						showSetMeterRateScreen(true);
				}
				else if (!status.IsOnCall && status.Itinerary.isComplete())
					doFlagPickup(status, null);
				// On time-off, the pending fare is not finished here. Statistics are requested,
				// and the task continues through the STATISTICS handling below.
				if (_waitTask._task == WaitTask.GET_AND_SEND_FARE)
					_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.STATISTICS_REQ));
				break;
			}
			break;
		case UNSUPPORTED:
			if (_receiptInfo == null)
			{
				_receiptInfo = new ReceiptInfo(16, false);
				_receiptPrinter = new ReceiptPrinter(_receiptInfo);
			}
			break;
		case RATE:
			if (status.IsOnCall)
			{
				call = status.getActiveCall();
				call.setCurrentMeterRate(packet.getRate());
			}
			break;
		case STATISTICS:
			// Values are reset first so fields from an earlier packet cannot survive into this
			// one.
			_meterStats.resetValues();
			packet.parseStatistics(_meterStats);

			// For TRIP waits, statistics are only a step toward trip data. The task finishes when
			// TRIP_DATA arrives.
			if (_waitTask._func == WaitFunc.TRIP)
				_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.TRIP_REQ));
			else if (_waitTask._func == WaitFunc.STATS)
				_waitTask.doTask();
			break;
		case RUNNING_FARE:
			packet.setRunningFare(_meterTrip);
			break;
		case TRIP_DATA:
			packet.setTripData(_meterTrip);
			call = status.getActiveCall();
			if (call != null)
			{
				double oldFare = call.getMeterFare();
				// A negative marquee distance means unset, so the meter's own distance is used.
				if (_tripDistMarquee >= 0.0)
					_tripDist = _tripDistMarquee;
				else
					_tripDist = packet.getTripDistance();
				// Meter amounts are in cents, e.g. a total of 1250 becomes a fare of 12.50.
				double newFare = _meterTrip.getTotal() / 100.0;
				// A zero total leaves the call's stored fare, toll and drop data unchanged.
				if (newFare > 0.0)
				{
					call.setMeterFare(newFare);
					call.setMeterToll(_meterTrip.getExtras() / 100.0);
					call.setAirportFee(_meterTrip.getTax() / 100.0);
					call.setTripDistance(_tripDist);
					call.setTripDropTime(Calendar.getInstance());
					call.setTripDropLoc(_myLoc.getCurrentLat(), _myLoc.getCurrentLon());
					updateCallInDB(call);
					
					AppSyncManager.getInstance().updateTrip(null, call, 0, null);
				}
				if (_serialStatus != null && _serialStatus.GetMeterTripData)
				{
					_handler.removeCallbacks(_getMeterTripDataTask);
					// While trip data is being collected, the poll is re-armed every 10000 ms.
					_handler.postDelayed(_getMeterTripDataTask, 10000);
					// The PIM is updated only when the fare changed or an update was forced. The
					// force flag is cleared once it has been used.
					if (oldFare != newFare || _serialStatus.ForcePIMUpdate)
					{
						sendClarenPIMStatus();
						if (_serialStatus.ForcePIMUpdate)
						{
							_serialStatus.ForcePIMUpdate = false;
							_serialStatus.saveChanges(_context);
						}
					}
				}
			}
			
			// Completes a TRIP wait, whether it was started by meter-off, time-off, or statistics
			// chaining.
			if (_waitTask._func == WaitFunc.TRIP)
				_waitTask.doTask();
			break;
		case VF_ACCOUNT_INFO:
		{
			String str = new String(packet.getData());
			preVerifyAccount(str, false);
		} break;
		case VF_CC_XML:
		{
			wakeScreen();
			_ccInfo = new CreditCardInfo();
			_ccInfo.parseXML(packet.getData());
			// If the VeriFone screen is not running, it is scheduled and launched from the current
			// activity. Otherwise the swipe is reported only if that screen is the current
			// listener.
			if (!_launcher.isStarted(LaunchInterface.ActivityList.VERIFONE))
			{
				_launcher.scheduleStart(LaunchInterface.ActivityList.VERIFONE);
				if (_statusListener != null)
					_launcher.startActivity((Activity) _statusListener);
			}
			else
			{
				if (_statusListener != null && 
					_launcher.isInstanceOf((Activity)_statusListener, LaunchInterface.ActivityList.VERIFONE))
					_statusListener.onStateChange(StateChange.CARD_SWIPPED);
			}
			
			// Trip data is requested so the card payment uses the latest fare.
			_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.TRIP_REQ));
		} break;
		case VF_PING:
			// This mirrors the meter handling above, but for the VeriFone link and its own
			// timeout.
			if (!isVeriFoneConnected() && _serialStatus != null)
			{
				_serialStatus.IsVeriFoneConnected = true;
				_serialStatus.saveChanges(_context);

				if (_statusListener != null)
				{
					_statusListener.onStatusUpdate();
					_statusListener.onStateChange(StateChange.VERIFONE_STATE);
				}
			}
			if (_bCheckingVeriFoneConn)
			{
				_bCheckingVeriFoneConn = false;
				_handler.removeCallbacks(_checkVeriFoneConnTask);
			}
			
			if (_settings.isExternalPrinterSet() && _receiptInfo == null)
			{
				_receiptInfo = new ReceiptInfo(24, true);
				_receiptPrinter = new ReceiptPrinter(_receiptInfo);
			}
			break;
		case VF_TRIP_ANSWERS:
		{
			String str = new String(packet.getData());
			VF_AccountInfo accountInfo = VF_AccountInfo.serial_parseAnswers(str);	
			call = status.getActiveCall();
			// The answers are tied to the active call's number before they are stored.
			accountInfo.TripNbr = call.getCallNbr();
			updateTripAccountAnswers(accountInfo, false);
		} break;
		case VENDER_EXT:
		{
			TM_PIMPacketData pimPacket = new TM_PIMPacketData(packet.getData());
			HA_WebService.getInstance().sendPacket(pimPacket);
		} break;
		default:
			break;
		}


		// Any non-ACK packet makes sure a receipt printer exists. Its width comes from settings:
		// Pulsar gets 16 chars, a stored printer value of 1 gets 24, and anything else gets 16.
		if (!packet.isAckPacket() && _receiptInfo == null)
		{
			if (_settings.isPulsarMeter())
				_receiptInfo = new ReceiptInfo(16, false);
			else if (_settings.getMeterPrinter() == 1)
				_receiptInfo = new ReceiptInfo(24, true);
			else
				_receiptInfo = new ReceiptInfo(16, true);

			_receiptPrinter = new ReceiptPrinter(_receiptInfo);
		}

		// The external listener is notified only after the model state has been updated.
		if (_meterPacketListener != null)
			_meterPacketListener.packetRecevied(packet);
		
		} catch (Exception e) 
		{
			Common.logError(e, "AppModel.handleMeterPacket");
		}
	}

}
