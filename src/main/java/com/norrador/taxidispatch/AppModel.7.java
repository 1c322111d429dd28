package com.norrador.taxidispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.BidInfo;
import com.norrador.taxidispatch.info.CCPrintInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.DriverMsg;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.SavedMsgInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.StandZoneInfo;
import com.norrador.taxidispatch.serial.MarqueePacket;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.service.NewBluetoothService;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.ReceiptPrinter;
import com.norrador.taxidispatch.util.VirtualMeterManager;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webobj.FlagTripData;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONException;

public final class AppModel implements LocListener,
				OnDialogActionListener
{
	private enum WaitTask { NONE, GET_FARE, METER_ON, METER_OFF,
			METER_TIME_OFF, SV_AUTH, SV_SETTLE, PRINT, PRINT_BASIC,
			CARD_SWIPE, GET_AND_SEND_FARE, GET_STATISTICS }
	public enum StateChange { FLAG_PICKUP, FLAG_DROP, CARD_SWIPPED,
			FARE_UPDATE, ViVOtech_CHANGE, VERIFONE_STATE, VERIFONE_PAYMENT, BID_PENDING,
			CALL_OFFER_PENDING, CALL_PENDING, BLUETOOTH_CHANGE, PIM_STATE,
			PIM_PAYMENT, PIM_PRINT, AIRPLANE_MODE, CALL_CANCELED, CALL_NO_SHOWED,
			CALL_UPDATE, APPSYNC_SETTINGS, APPSYNC_VEH_STATUS, OBD_BROADCAST,
			OBD_INFO, TIME_OFF, UBER_STATUS, WIFI_STATE_CHANGE }
	private enum WaitFunc { NONE, STATS, TRIP }
	
	protected Context _context;
	private ReceiptPrinter _receiptPrinter;
	private SettingInfo _settings;
	private MyLocation _myLoc;
	private LaunchInterface _launcher;
	private SerialInterface _meterInterface;
	private OnStatusUpdateListener _statusListener;
	private ArrayList<DriverMsg> _receivedMsgs;
	private ArrayList<SavedMsgInfo> _savedMsgs;
	private List<BidInfo> _bids;
	private WaitTaskObj _waitTask;
	private StandZoneInfo _szInfo;
	private SerialInterface _veriFoneInterface;
	private volatile boolean _bAcctReq;
	
	private synchronized void addBidToList(BidInfo bid)
	{
		try
		{
			AtomicInteger iUberRemoved = new AtomicInteger();
			_bids.removeIf((listBid) ->
			{
				// A bid counts as expired only once its time to expire is below -1. Expired bids
				// are pruned before the new one is added.
				boolean bExpired = listBid.getTimeToExpire() < -1;
				if (bExpired && listBid.isUberOffer())
					iUberRemoved.getAndIncrement();
				return bExpired;
			});
			// Expired Uber offers that were never answered count as ignored.
			if (iUberRemoved.get() > 0)
				updateUberOfferIgnored(iUberRemoved.get());
			_bids.add(bid);
			Common.logMessage("^^ bid added to list...");
		}
		catch (Exception e1) { Common.logError(e1, "AppModel.addBidToList"); }
	}
	
	private synchronized void checkShowApp()
	{
		try
		{
			if (((DispatchApplication)_context).isAppInBackground())
			{
				// The launch intent can be null, and then nothing is shown.
				Intent intent = _context.getPackageManager()
					.getLaunchIntentForPackage("com.norrador.taxidispatch");
				if (intent != null)
				{
					// NEW_TASK is needed because this starts an activity from a non-Activity
					// context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					_context.startActivity(intent);
				}
			}
		}
		catch (Exception e1) { Common.logError(e1, "AppModel.checkShowApp"); }
	}
	
	public void queryMeterFare()
	{
		try
		{
			if (_meterInterface != null)
			{
				// With a Galsaren OBD meter no request packet is sent; the wait task runs
				// directly.
				_waitTask.setTask(WaitTask.GET_FARE, WaitFunc.TRIP, 6000);
				if (_settings.isGalsarenOBD())
					_waitTask.doTask();
				else
					_meterInterface.sendPacket(
							new MeterPacket(MeterPacket.Command.TRIP_REQ));
			}
		}
		catch (Exception e1) { Common.logError(e1, "AppModel.queryMeterFare"); }
	}
	
	public void queryMeterStatistics()
	{
		try
		{
			_waitTask.setTask(WaitTask.GET_STATISTICS, WaitFunc.STATS, 4000);
			if (_settings.isGalsarenOBD())
				_waitTask.doTask();
			else
				_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.STATISTICS_REQ));
		}
		catch (Exception e1) { Common.logError(e1, "AppModel.queryMeterStatistics"); }
	}
	
	public void reconnectGalsarenOBD()
	{
		if (_meterInterface == null)
			return;
		
		// The meter interface must be a NewBluetoothService here; the cast is not checked.
		NewBluetoothService btService = (NewBluetoothService)_meterInterface;
		btService.reconnect(NewBluetoothService.BtDeviceType.GalsarenOBD);
		
	}
	
	public void relayStateChange(StateChange state)
	{
		if (_statusListener != null) _statusListener.onStateChange(state);
	}
	
	public void relayStatusUpdate()
	{
		if (_statusListener != null) _statusListener.onStatusUpdate();
	}
	
	public void removeBid(BidInfo bid, boolean bAccepted)
	{
		try
		{
			// An accepted Uber offer adds 0 to the ignored count, and a rejected one adds 1.
			if (bid.isUberOffer())
				updateUberOfferIgnored(bAccepted ? 0 : 1);
			_bids.remove(bid);
		}
		catch (Exception e1) { Common.logError(e1, "AppModel.removeBid"); }
	}
	
	private void updateUberOfferIgnored(int ignoredCount)
	{
		try
		{
			GlobalVariables.SignedInStatus sis =
				GlobalVariables.getSignedInStatus(_context);
			sis.addIgnoredUberOffers(ignoredCount);
			sis.saveChanges(_context);
		}
		catch (Exception e1) { Common.logError(e1, "AppModel.updateUberOfferIgnored"); }
	}
	
	public void removeAllSavedMsgs()
	{
		boolean bChanged = false;
		
		try
		{
			// fleetwide received messages are kept, everything else is removed
			for (int i = 0; i < _savedMsgs.size(); )
			{
				SavedMsgInfo msg = _savedMsgs.get(i);
				if (msg.isReceivedMsg())
				{
					if (msg.getReceivedMsg().isFleetwide())
						i++;
					else
					{
						bChanged = true;
						_savedMsgs.remove(i);
					}
				}
				else
				{
					bChanged = true;
					_savedMsgs.remove(i);
				}
			}
			// The saved messages file is rewritten only when something was removed.
			if (bChanged) updateSavedMsgsFile();
		}
		catch (Exception e1)
		{
			Common.logError(e1, "AppModel.removeAllSavedMsgs");
		}
	}
	
	public void removeSavedMsg(SavedMsgInfo savedMsg)
	{
		try
		{
			// The file is rewritten only if the message was in the list.
			if (_savedMsgs.remove(savedMsg)) updateSavedMsgsFile();
		}
		catch (Exception e1) { Common.logError(e1, "AppModel.removeSavedMsg"); }
	}
	
	public void removeMessage()
	{
		// Removes the oldest message. On an empty list the exception is caught and logged.
		try { _receivedMsgs.remove(0); }
		catch (Exception e1) { Common.logError(e1, "AppModel.removeMessage"); }
	}
	
	public void removeMessage(DriverMsg msg)
	{
		try { _receivedMsgs.remove(msg); }
		catch (Exception e1) { Common.logError(e1, "AppModel.removeMessage(DriverMsg)"); }
	}
	
	public String reprintReceipt(CallInfo call)
	{
		// An empty string means printing started. Any other value is the message to show the
		// driver.
		String errorMsg = "";
		
		try
		{
			CCPrintInfo printInfo = new CCPrintInfo(call, null, null);
			printInfo.setFare(call.getMeterFare());
			// With a VeriFone unit and no meter, the receipt is printed through VeriFone.
			if (_settings.isVeriFoneConnected() && !_settings.isMeterConnected())
			{
				if (_receiptPrinter != null)
				{
					if (_receiptPrinter.isPrinting())
						errorMsg = "A receipt is in the process of being printed.";
					else if (_settings.isVeriFoneSendInfo())
						errorMsg = "Unable to print receipt, no meter connected.";
					else if (_settings.isVeriFoneMarquee())
						_receiptPrinter.printVeriFoneReceipt(printInfo);
					else
						_receiptPrinter.printVeriFoneReceipt(printInfo);
				}
				else errorMsg = "Unable to print, communication with VeriFone unit not working.";
			}
			else if (!_settings.isMeterConnected())
				errorMsg = "Unable to print receipt, no meter connected.";
			else if (_settings.isMeterNoPrinterSet())
				errorMsg = "Unable to print receipt, no printer configured.";
			else
			{
				if (_receiptPrinter != null)
				{
					if (_receiptPrinter.isPrinting())
						errorMsg = "A receipt is in the process of being printed.";
					else
						_receiptPrinter.printReceipt(printInfo);
				}
				else
					errorMsg = "Meter has not responded to configuration request.";
			}
		}
		catch (Exception e1) { Common.logError(e1, "AppModel.reprintReceipt"); }
		
		return errorMsg;
	}
	
	public String reprintReceiptMarquee()
	{
		String errorMsg = "";
		
		try
		{
			if (isVeriFoneConnected())
			{
				MarqueePacket packet = new MarqueePacket(MarqueePacket.Command.PRINTING);
				// Setting this field to 1 asks the VeriFone unit to reprint the last receipt.
				packet.PR_ReprintReceipt = 1;
				if (_veriFoneInterface != null) _veriFoneInterface.sendPacket(packet);
			}
			else errorMsg = "Unable to print, communication with VeriFone unit not working.";
		}
		catch (Exception e1) { Common.logError(e1, "AppModel.reprintReceiptMarquee"); }
		
		return errorMsg;
	}
	
	public void saveSettings(SharedPreferences settings)
	{
		try
		{
			_settings.saveSettings(settings);
			// With no site the stand list is emptied. Otherwise the stand file named after the
			// site is loaded.
			if (_settings.getSite() == Sites.NO_SITE)
				_szInfo.clearStands();
			else
				_szInfo.loadFile(_context, _settings.getSite().name());
			// Logging flags are applied after saving, so they follow the new settings.
			Common.setLoggingFlags(_settings.getLogging(), _settings.isUploadLogsSet());
		}
		catch (Exception e1) { Common.logError(e1, "AppModel.saveSettings"); }
	}
	
	public void sendCallClose() throws JSONException
	{
		AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
		GlobalVariables.SignedInStatus sis =
				GlobalVariables.getSignedInStatus(_context);
		UDPMsgData msg = null;
		CallInfo call = status.getActiveCall();
		int callNbr = call.getCallNbr();
		// A negative call number is sent as 0 in the 948 message.
		if (callNbr < 0) callNbr = 0;
		int time = call.getTripElapsedTime();
		double fare;
		String temp;
		boolean bIsPrePricedTrip =
				_settings.isMeterConnExceptSet() && call.isPrepricedAccountCall();
		boolean bSendFlagData = false;
		VirtualMeterManager vmm = VirtualMeterManager.getInstance();
		
		// The meter path is taken only without a guaranteed rate, and when the trip is hourly, or
		// no virtual meter is set and either it is not system-only or this is a flag trip.
		// Everything else closes from the virtual meter.
		if (!(call.getGuaranteedRate() > 0) && (call.isHourly() ||
				(!_settings.isVirtualMeterSet() &&
						(!_settings.isVirtualMeterSystemOnlySet() ||
								call.isFlagTrip()))))
		{
			if (call.isHourly())
			{
				if (call.getHourlyStartCurrent() != null)
					call.stopHourlyTime();
				
				call.setTripDropTime(Calendar.getInstance());
				call.setTripDropLoc(_myLoc.getCurrentLat(), _myLoc.getCurrentLon());
				updateCallInDB(call);
				
				time = call.getHourlyMinutes();
				
				msg = new UDPMsgData(UDPMsg.MsgFunction.O_CANNED_MSG);
				// Fare goes in cents and distance in tenths, rounded: 12.34 and 5.67 give "1234
				// 57".
				msg.setMessage(String.format(Locale.US, "948 %d %.0f %.0f %d", callNbr,
						call.getMeterFare() * 100.0, call.getTripDistance() * 10.0, time));
				UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
				
				msg = new UDPMsgData(UDPMsg.MsgFunction.O_CALL_CLOSE);
				msg.setFare((int)Math.round(call.getMeterFare()*100));
				msg.setExtra(buildMeterOffExtraData(call, null));
			}
			else if (bIsPrePricedTrip)
			{
				// The elapsed time is in seconds and goes out in whole minutes, e.g. 150 becomes
				// 2.
				time /= 60;
				fare = call.getRate();
				
				msg = new UDPMsgData(UDPMsg.MsgFunction.O_CANNED_MSG);
				msg.setMessage(String.format(Locale.US, "948 %d %.0f %.0f %d", callNbr,
						fare * 100.0, call.getTripDistance() * 10.0, time));
				UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
				
				msg = new UDPMsgData(UDPMsg.MsgFunction.O_METER_OFF);
				msg.setFare((int)Math.round(fare * 100));
				msg.setExtra(buildMeterOffExtraData(call, null));
			}
			else
			{
				msg = new UDPMsgData(UDPMsg.MsgFunction.O_CALL_CLOSE);
				if (call.isFlagTrip()) bSendFlagData = true;
			}
		}
		else
		{
			// Put the virtual meter in time-off first so the fare, extras, airport fee and
			// distance copied into the call are final.
			if (vmm.isStarted() && !vmm.isTimeOff())
			{
				vmm.setTimeOff(true, false);
				call.setMeterFare(vmm.getTotal());
				call.setMeterToll(vmm.getExtras());
				call.setAirportFee(vmm.getAirportFee());
				call.setTripDistance(vmm.getTotalDist());
			}
			
			call.setTripDropTime(Calendar.getInstance());
			call.setTripDropLoc(vmm.getCurrentLat(), vmm.getCurrentLon());
			updateCallInDB(call);
			
			if (bIsPrePricedTrip) fare = call.getRate();
			else fare = call.getMeterFare();
			
			time = vmm.getTotalTime() / 60;
			
			// This Y/N flag is the last field of the 948 message, sent only on the virtual meter
			// path.
			if (_settings.isNtsPimConnected())
				temp = "Y";
			else if (call.isSpeedster())
			{
				temp = "Y";
			}
			else if (isVeriFoneConnected() && call.isAppTrip() && !call.isPremium())
			{
				temp = "Y";
				sendEmailReceipt(call);
			}
			else
				temp = "N";
			
			// A flag trip sends no 948 message here; its close goes out once the trip end is
			// reported.
			if (call.isFlagTrip())
				bSendFlagData = true;
			else
			{
				msg = new UDPMsgData(UDPMsg.MsgFunction.O_CANNED_MSG);
				msg.setMessage(String.format(Locale.US, "948 %d %.0f %.0f %d %s", callNbr,
						fare * 100.0, call.getTripDistance() * 10.0, time, temp));
				UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
				
				msg = new UDPMsgData(UDPMsg.MsgFunction.O_CALL_CLOSE);
				msg.setFare(Math.round(vmm.getTotal() * 100));
				msg.setExtra(buildMeterOffExtraData(call, vmm));
			}
		}
		
		// Every non-flag branch above sets msg, so it is non-null in the else branch below.
		if (bSendFlagData)
		{
			FlagTripData data = new FlagTripData();
			data.UUID = call.getTripId();
			data.FleetId = sis.FleetId;
			data.VehicleNbr = _settings.getVehicleNbr();
						
			data.PickupLoc.Timestamp =
					Common.formatDateUtcIso(call.getTripDate());
			data.PickupLoc.Latitude = call.getPickupLat();
			data.PickupLoc.Longitude = call.getPickupLon();
			
			data.DropLoc.Timestamp =
					Common.formatDateUtcIso(Calendar.getInstance());
			data.DropLoc.Latitude = _myLoc.getCurrentLat();
			data.DropLoc.Longitude = _myLoc.getCurrentLon();
			
			// the call close is sent once the flag trip end has been reported
			WSHelper.setEndFlagTrip(data, _context, (resp) ->
			{
				UDPMsgData msgData = new UDPMsgData(UDPMsg.MsgFunction.O_CALL_CLOSE);
				msgData.setProximityDistance(getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.CLOSE));
				
				UDPManager.getInstance().sendMsg(new UDPMsg(msgData, false));
			});
		}
		else
		{
			msg.setProximityDistance(getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.CLOSE));
			UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
		}
		
		// Stop the virtual meter only after its totals were read for the close message.
		if (vmm.isStarted())
			vmm.stopMeter(false);
		
		// Signature takes precedence over the voucher photo, so at most one of the two screens is
		// scheduled. Neither is scheduled twice while already started, and it is launched right
		// away only when a listener Activity is present.
		if (call.isSignatureRequired() && !status.callHasSig(call.getCallNbr()))
		{
			if (!_launcher.isStarted(LaunchInterface.ActivityList.SIGNATURE))
			{
				_launcher.scheduleStart(LaunchInterface.ActivityList.SIGNATURE);
				_launcher.addActivityExtra("com.norrador.taxidispatch.calldbid",
						call.getDbID());
				if (_statusListener != null)
					_launcher.startActivity((Activity)_statusListener);
			}
		}
		else if (call.isVoucherPhotoRequired())
		{
			if (!_launcher.isStarted(LaunchInterface.ActivityList.VOUCHER_PHOTO))
			{
				_launcher.scheduleStart(LaunchInterface.ActivityList.VOUCHER_PHOTO);
				_launcher.addActivityExtra("com.norrador.taxidispatch.calldbid",
						call.getDbID());
				if (_statusListener != null)
					_launcher.startActivity((Activity)_statusListener);
			}
		}
	}
	
	public void sendVeriFoneAccountQuestions(CallInfo call)
	{
		MarqueePacket packet = new MarqueePacket(
							MarqueePacket.Command.ACCT_QUESTIONS_REQ);
		packet.setQuestions(call.getAccountQuestions());
		// False marks this request as carrying the call's own questions. The generic account
		// number and PIN request uses the same command with true.
		_bAcctReq = false;
		_veriFoneInterface.sendPacket(packet);
	}
	
	public void sendVeriFoneAccountReq()
	{
		if (_veriFoneInterface != null && isVeriFoneConnected())
		{
			MarqueePacket packet = new MarqueePacket(
								MarqueePacket.Command.ACCT_QUESTIONS_REQ);
			packet.AccountQuestion1 = "Account Number:";
			packet.AccountQuestion2 = "Account PIN:";
			_bAcctReq = true;
			_veriFoneInterface.sendPacket(packet);
		}
	}
	
}
