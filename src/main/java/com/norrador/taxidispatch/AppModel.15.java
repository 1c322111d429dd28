package com.norrador.taxidispatch;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.DriverMsg;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.PaymentInfo;
import com.norrador.taxidispatch.info.SavedMsgInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.StandZoneInfo;
import com.norrador.taxidispatch.info.VF_AccountInfo;
import com.norrador.taxidispatch.serial.MarqueePacket;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.ByteSwap;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.Parser;
import com.norrador.taxidispatch.util.ReceiptPrinter;
import com.norrador.taxidispatch.util.Sound;
import com.norrador.taxidispatch.util.VirtualMeterManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppModel implements LocListener, OnDialogActionListener
{
	/**
	 * Each status carries the one-letter code written into heartbeat packets; the enum name is
	 * only for display.
	 */
	public static enum MeterStatus
	{
		VACANT("V"),
		HIRED("H"),
		TIME_OFF("T");

		private static TreeMap<String, MeterStatus> _map = new TreeMap<>();
		private final String _status;

		static
		{
			for (MeterStatus status : values())
				_map.put(status._status, status);
		}

		MeterStatus(String status)
		{
			_status = status;
		}

		/**
		 * Returns null for any code not in the table, including lowercase letters, since TreeMap
		 * keys are compared exactly.
		 */
		public static MeterStatus lookUp(String status)
		{
			return _map.get(status);
		}

		public String getStatus()
		{
			return _status;
		}

		/**
		 * Gives the enum name, not the one-letter code, so wire formats must use getStatus().
		 */
		@Override
		public String toString()
		{
			return name();
		}
	}

	protected Context _context;
	private StandZoneInfo _szInfo;				// Stand zone info we are in.
	private SettingInfo _settings;				// Setting info.
	private ArrayList<DriverMsg> _receivedMsgs;		// Wireless messages received.
	private ArrayList<SavedMsgInfo> _savedMsgs;		// Saved messages.
	private volatile boolean _bTaxiPass;				// TaxiPASS activity.
	private MyLocation _myLoc;					// GPS location class.
	private String _driverID;
	private String _driverPin;
	private MyLocation.LocationFix _locFix;					// GPS location fix.
	private CallInfo _lastCall;							// Last call received.
	private long _lastGPSHeartbeat;

	private OnStatusUpdateListener _statusListener;

	private LaunchInterface _launcher;
	private SerialInterface _meterInterface;
	private SerialInterface _veriFoneInterface;
	private ReceiptPrinter _receiptPrinter;		// Interface for the receipt printer.

	//********************************************************************
	//********************************************************************
	private void sendGPSHeartbeat(boolean bCheckConnection, boolean bForceSend)
	{
		try
		{
			// With bCheckConnection true the heartbeat is built even when the VeriFone is not
			// connected.
			if (!isVeriFoneConnected() && !bCheckConnection)
				return;
			Location loc = _myLoc.getCurrentLocation();
			// This is checked before the timestamp is updated, so a skipped heartbeat does not
			// start a new 20 second wait.
			if (_receiptPrinter != null && _receiptPrinter.isPrinting())
			{
				// Don't send a heartbeat while printing.
				return;
			}
			long time = System.currentTimeMillis();
			// A forced send ignores the 20 second limit but still restarts it, and the time is
			// recorded before sending, so a failed send also counts.
			if (!bForceSend)
			{
				// Send at most one heartbeat every 20 seconds.
				if (_lastGPSHeartbeat != 0
					&& (time - _lastGPSHeartbeat) <= 20000)
				{
					return;
				}
				_lastGPSHeartbeat = time;
			}
			else
				_lastGPSHeartbeat = time;

			if (_settings.isVeriFoneSendInfo())
			{
				int lat;
				int lon;
				int speed;
				int dir;
				if (loc == null)
				{
					// Time 0 gives a packet timestamp of 19700101000000 UTC.
					time = 0;
					lat = 0;
					lon = 0;
					speed = 0;
					dir = 0;
				}
				else
				{
					// Position
					lat = (int) (loc.getLatitude() * 600000);
					lon = (int) (loc.getLongitude() * 600000);

					// Time
					time = loc.getTime();

					// Speed
					speed = (int) loc.getSpeed();

					// Direction
					dir = (int) loc.getBearing();
				}

				// Layout: ID, vehicle, lat and lon at 0-33, BCD time at 34-40, fix/speed/dir at
				// 41-48, status at 49, pax and DB ID at 50-59, distance and rate at 60-67, four
				// amounts at 68-91, account at 92-101, trip number at 102-111.
				byte[] bytes = new byte[112];
				String temp = String.format(Locale.US, "%010d%08d%08X%08X",
											getDriverInfo().getDriverID(),
											_settings.getVehicleNbr(), lat,
											lon);
				byte[] tempBytes = temp.getBytes();
				System.arraycopy(tempBytes, 0, bytes, 0, tempBytes.length);

				Calendar cal = Calendar.getInstance(
					TimeZone.getTimeZone("UTC"));
				cal.setTimeInMillis(time);
				// Fourteen digits yyyyMMddHHmmss pack into 7 BCD bytes; a shorter result is
				// right-aligned to end at offset 41.
				temp = String.format(Locale.US, "%tY%tm%td%tH%tM%tS",
									 cal, cal, cal,
									 cal, cal, cal);
				tempBytes = ByteSwap.longToBCD(Long.parseLong(temp));
				if (tempBytes.length > 7)
					System.arraycopy(tempBytes, 0, bytes, 34, 7);
				else
				{
					System.arraycopy(tempBytes, 0, bytes,
									 41 - tempBytes.length, tempBytes.length);
				}

				// Fix, speed and direction
				temp = String.format("%02X%02X%04X", _locFix.ordinal(), speed, dir);
				tempBytes = temp.getBytes();
				System.arraycopy(tempBytes, 0, bytes, 41, tempBytes.length);

				AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
				CallInfo call = null;
				int tripNbr = 0;
				// Rate 1 is sent unless the active call has a positive meter rate.
				int callRate = 1;

				if (status.IsOnCall)
				{
					call = status.getActiveCall();
					if (call.getCallNbr() > 0)
						tripNbr = call.getCallNbr();
					if (call.getMeterRate() > 0)
						callRate = call.getMeterRate();
				}
				temp = MeterStatus.VACANT.getStatus();
				VirtualMeterManager vm = VirtualMeterManager.getInstance();
				if (vm.isStarted())
				{
					if (vm.isTimeOff())
						temp = MeterStatus.TIME_OFF.getStatus();
					else
						temp = MeterStatus.HIRED.getStatus();
				}
				else
				{
					if (_settings.isGalsarenOBD())
					{
						if (isMeterTimeOff())
							temp = MeterStatus.TIME_OFF.getStatus();
						else if (isMeterOn())
							temp = MeterStatus.HIRED.getStatus();
					}
				}

				tempBytes = temp.getBytes();
				System.arraycopy(tempBytes, 0, bytes, 49, tempBytes.length);

				int paxNbr = 0;
				int dbId = 0;

				if (call != null)
				{
					paxNbr = call.getNbrPax();

					temp = call.getDbID() + "";
					// Only the last 8 digits fit the %08d field, e.g. 1234567890 is sent as
					// 34567890.
					if (temp.length() > 8)
						temp = temp.substring(temp.length() - 8);
					dbId = Integer.parseInt(temp);
				}

				temp = String.format(Locale.US, "%02X%08d", paxNbr, dbId);
				tempBytes = temp.getBytes();
				System.arraycopy(tempBytes, 0, bytes, 50, tempBytes.length);

				int tripDist = 0;
				// Distance goes in hundredths, e.g. 12.34 becomes 1234, sent as 0004D2.
				if (vm.isStarted())
					tripDist = (int) (vm.getTotalDist() * 100.0f);
				else if (call != null && _settings.isGalsarenOBD())
					tripDist = (int) (call.getTripDistance() * 100.0);
				temp = String.format("%06X%02X", tripDist, callRate);
				tempBytes = temp.getBytes();
				System.arraycopy(tempBytes, 0, bytes, 60, tempBytes.length);

				int fareCents;
				int tollCents;
				int airportCents;
				int extraCents = 0;

				// Once something is paid, only the unpaid remainder is sent as fare, never below
				// zero, with toll and airport fee zeroed.
				if (call != null && call.getPaidAmt() > 0.0)
				{
					fareCents = (int)Math.round((call.getMeterFare() - call.getPaidAmt()) * 100.0);
					if (fareCents < 0)
						fareCents = 0;
					tollCents = 0;
					airportCents = 0;
				}
				else if (vm.isStarted())
				{
					fareCents = Math.round(vm.getFare() * 100.0f);
					tollCents = Math.round(vm.getExtras() * 100.0f);
					airportCents = Math.round(vm.getAirportFee() * 100.0f);
				}
				else
				{
					// Send Galsaren OBD info if available.
					if (call != null && _settings.isGalsarenOBD())
					{
						fareCents = call.getGalsarenOBDFare().getCents();
						tollCents = (int)Math.round(call.getMeterToll() * 100.0);
						airportCents = (int)Math.round(call.getAirportFee() * 100.0);
					}
					else
					{
						fareCents = 0;
						tollCents = 0;
						airportCents = 0;
					}
				}
				temp = String.format("%06X%06X%06X%06X", fareCents, tollCents,
									 airportCents, extraCents);
				tempBytes = temp.getBytes();
				System.arraycopy(tempBytes, 0, bytes, 68, tempBytes.length);

				temp = "          ";
				if (call != null)
				{
					// Left-pads with spaces and keeps the last 10 characters, so a longer account
					// loses its leading characters.
					temp = "          " + call.getAccount();
					temp = temp.substring(temp.length() - 10);
				}
				tempBytes = temp.getBytes();
				System.arraycopy(tempBytes, 0, bytes, 92, tempBytes.length);

				temp = String.format(Locale.US, "%010d", tripNbr);
				tempBytes = temp.getBytes();
				System.arraycopy(tempBytes, 0, bytes, 102, tempBytes.length);

				_meterInterface.sendPacket(
					new MeterPacket(MeterPacket.Command.VF_REPORT_GPS, bytes));
			}
			else
			{
				if (_settings.isVeriFoneMarquee())
				{
					MarqueePacket packet
						= new MarqueePacket(MarqueePacket.Command.HEARTBEAT);
					packet.HB_DriverId = getDriverInfo().getDriverID();
					AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
					CallInfo call = null;
					if (status.IsOnCall)
					{
						call = status.getActiveCall();
						if (call.getCallNbr() > 0)
							packet.HB_ResNbr = call.getCallNbr();
						packet.HB_TripNbr = call.getAutoGenId();
						if (call.isPickedUp())
						{
							packet.HB_DispStatus
								= MarqueePacket.DispatchStatus.PICKED_UP;
						}
						else if (call.isOnSiteEligible())
						{
							packet.HB_DispStatus
								= MarqueePacket.DispatchStatus.ASSIGNED;
						}
						else
						{
							packet.HB_DispStatus
								= MarqueePacket.DispatchStatus.ON_SITE;
						}
						if (call.getGuaranteedRate() > 0)
							packet.HB_LockMeter = 1;
					}
					if (loc != null)
					{
						packet.HB_GpsFix = _locFix != MyLocation.LocationFix.NO_FIX;
						Calendar cal = Calendar.getInstance(
							TimeZone.getTimeZone("UTC"));
						cal.setTimeInMillis(loc.getTime());
						packet.HB_GpsDT = cal;
						packet.HB_GpsLat = loc.getLatitude();
						packet.HB_GpsLon = loc.getLongitude();
						packet.HB_GpsSpeed = loc.getSpeed();
						packet.HB_GpsDir = loc.getBearing();
					}
					VirtualMeterManager vm = VirtualMeterManager.getInstance();
					if (vm.isStarted())
					{
						if (vm.isTimeOff())
							packet.HB_MeterStatus = MeterStatus.TIME_OFF;
						else
							packet.HB_MeterStatus = MeterStatus.HIRED;
						if (call != null)
							packet.HB_PaxNbr = call.getNbrPax();
						packet.HB_Distance = vm.getTotalDist();
						if (call != null && call.getPaidAmt() > 0.0)
						{
							packet.HB_Fare = call.getMeterFare()
								- call.getPaidAmt();
							if (packet.HB_Fare < 0.0)
								packet.HB_Fare = 0.0;
							packet.HB_Extra = 0.0;
						}
						else
						{
							packet.HB_Fare = vm.getFare();
							packet.HB_Extra = vm.getExtras()
								+ vm.getAirportFee();
						}
					}
					else if (_settings.isUsingVirtualMeter())
					{
						// A configured virtual meter that has not started reports vacant;
						// otherwise the status stays unset.
						if (call != null && !call.isFlagTrip())
							packet.HB_MeterStatus = MeterStatus.VACANT;
						else if (_settings.isVirtualMeterSet())
							packet.HB_MeterStatus = MeterStatus.VACANT;
					}
					else if (call != null && _settings.isGalsarenOBD())
					{
						if (isMeterTimeOff())
							packet.HB_MeterStatus = MeterStatus.TIME_OFF;
						else if (isMeterOn())
							packet.HB_MeterStatus = MeterStatus.HIRED;
						else if (isMeterConnected())
							packet.HB_MeterStatus = MeterStatus.VACANT;
						packet.HB_Distance = call.getTripDistance();
						if (call.getPaidAmt() > 0.0)
						{
							PaymentInfo payInfo = call.getPaymentInfo();
							packet.HB_Fare = payInfo.getOwedAmt().toDouble();
							packet.HB_Extra = 0.0;
						}
						else
						{
							packet.HB_Fare = call.getMeterFare();
							packet.HB_Extra = call.getMeterToll()
								+ call.getAirportFee();
							// Toll and airport fee are taken out of the fare so fare plus extra
							// equals the meter fare.
							packet.HB_Fare -= packet.HB_Extra;
						}
					}

					if (_veriFoneInterface != null)
						_veriFoneInterface.sendPacket(packet);
				}
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "AppModel.sendGPSHeartbeat");
		}
	}

	//********************************************************************
	//********************************************************************
	private void setPostedZone(UDPMsgData msgData, boolean bPost)
	{
		try
		{
			boolean bTokenFound = false;
			boolean bStateChanged = false;
			GlobalVariables.PostedStatus postStatus = GlobalVariables.getPostedStatus(_context);
			// Lowercased so all the token checks below must be lowercase.
			String msg = msgData.getMessage().toLowerCase();
			int oldZone = postStatus.PostedZone;
			int oldPosition = postStatus.PostedPosition;

			if (!bPost)
			{
				int pos = msg.indexOf("stat=post");
				if (pos != -1)
					bPost = true;
				else
				{
					pos = msg.indexOf("not posted");
					if (pos != -1)
						clearPostedZone(postStatus);
					pos = msg.indexOf("stat=s-in");
					if (pos != -1)
						bPost = true;
					else
					{
						pos = msg.indexOf("stat=break");
						if (pos != -1)
						{
							// Got a Break message, set that we're posted, but
							// keep the other posted info.
							bPost = true;
							// A break keeps the posted zone; the break start is restored from the
							// last saved break only if none is recorded.
							if (postStatus.BreakStart == 0L)
							{
								// No break start recorded yet, copy the last
								// break saved to the break start time.
								postStatus.BreakStart
									= postStatus.LastBreakStart;
								bStateChanged = true;
							}
						}
					}
				}
			}
			if (bPost)
			{
				String token = "pz#";
				int pos = msg.indexOf(token);
				if (pos == -1)
				{
					token = "posted in ";
					pos = msg.indexOf(token);
				}
				if (pos != -1)
				{
					// Only clear the posted data if wasn't on break.
					if (!msg.contains("stat=break"))
						clearPostedZone(postStatus);
					bTokenFound = true;
					bStateChanged = true;
					postStatus.PostedZone
						= Parser.getInt(msg, token.length() + pos);
					// Searching starts three characters past the token start, skipping the "#" in
					// "pz#", so the position is the number after the next '#'.
					int tokenPos = msg.indexOf('#', pos + 3);
					if (tokenPos != -1)
					{
						postStatus.PostedPosition = Parser.getInt(msg,
																  tokenPos + 1);
					}
					token = "taxis:";
					tokenPos = msg.indexOf(token);
					if (tokenPos == -1)
					{
						token = "cabs:";
						tokenPos = msg.indexOf(token);
					}
					if (tokenPos != -1)
					{
						postStatus.PostedCabs = Parser.getLine(msg,
															   token.length()
																   + tokenPos);
					}
					else
						postStatus.PostedCabs = "";
					// A message that carried posting data is applied silently instead of shown.
					msgData.setDisplay(UDPMsgData.Display.DONT_DISP);
				}
				else
				{
					// A bare "post ok" assumes position 1 in the stand zone we are currently in.
					int tokenPos = msg.indexOf("post ok");
					if (tokenPos != -1)
					{
						// Set that we posted in the zone they are currently in.
						postStatus.PostedZone = _szInfo.getPostingZone();
						postStatus.PostedPosition = 1;
						postStatus.PostedCabs = "";
						bStateChanged = true;
					}
				}
			}

			// Posted in a zone, so clear the BidsOff flag.
			if (postStatus.PostedZone > 0)
			{
				postStatus.IsBidsOff = false;
				bStateChanged = true;
			}

			if (!bTokenFound)
			{
				int pos = msg.indexOf("**");
				if (pos != -1)
				{
					// Save the message which has the ** flag.
					if (addMessage(msg))
					{
						// Only speak if we added the message.
						msg = DriverMsg.getTTStext(msg);
						speakText(msg, false);
					}
				}
			}

			if (oldZone != postStatus.PostedZone
				|| oldPosition != postStatus.PostedPosition)
			{
				if (postStatus.PostedZone == 0)
					speakText("Not posted", false);
				else
				{
					speakText("position " + postStatus.PostedPosition
									  + " in zone " + postStatus.PostedZone,
							  false);
				}
			}

			if (bStateChanged)
				postStatus.saveChanges(_context);
		}
		catch (Exception e)
		{
			Common.logError(e, "AppModel.setPostedZone");
		}
	}

	//********************************************************************
	//********************************************************************
	private void showCallEntry(CallInfo call)
	{
		if (!isSignedIn())
			return;
		if (!_settings.isCallEntryEnabled() || !call.isCallEntryEligible())
			return;

		Sound.playSound(_context, Sound.Sounds.OTHER);
		if (!_launcher.isStarted(LaunchInterface.ActivityList.CALL_ENTRY))
		{
			// Launch it and then bring it in front of this application.
			_launcher.scheduleStart(LaunchInterface.ActivityList.CALL_ENTRY);
			OnStatusUpdateListener listener = _statusListener;
			if (listener != null)
				_launcher.startActivity((Activity) listener);
		}
		wakeScreen();
	}

	//********************************************************************
	//********************************************************************
	private JSONObject toJSON()
	{
		JSONObject obj = new JSONObject();
		try
		{
			// The last call is stored as a JSON string, empty when there is none.
			if (_lastCall == null)
				obj.put("lastCall", "");
			else
				obj.put("lastCall", _lastCall.toJSON().toString());
			JSONArray array = new JSONArray();
			for (DriverMsg msg : _receivedMsgs)
				array.put(msg.toJSON());
			obj.put("messages", array);
			obj.put("isTaxiPass", _bTaxiPass);
			obj.put("modelDriverID", _driverID);
			obj.put("driverPin", _driverPin);
		}
		catch (Exception e)
		{
			// On error the partly filled object is still returned.
			Common.logError(e, "AppModel.toJSON");
		}
		return obj;
	}

	//********************************************************************
	//********************************************************************
	private void loadSavedMsgsFile()
	{
		int byteVal = 0;

		try
		{
			// Cleared first, so a missing or unreadable file leaves the list empty.
			_savedMsgs.clear();

			FileInputStream fis = _context.openFileInput("saved_msgs_file");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(1024);
			while ((byteVal = fis.read()) != -1)
				bytes.write(byteVal);
			if (bytes.size() > 0)
			{
				JSONObject top = new JSONObject(bytes.toString());
				JSONArray array = top.optJSONArray("savedMsgs");
				if (array != null && array.length() > 0)
				{
					for (int i=0; i< array.length(); i++)
					{
						SavedMsgInfo savedMsg = new SavedMsgInfo(
							array.getJSONObject(i));
						// Expired messages are dropped on load and so never reach the list.
						if (!savedMsg.isOldMessage())
							_savedMsgs.add(savedMsg);
					}
				}
			}
		}
		catch (FileNotFoundException e)
		{
			// Do nothing.
		}
		catch (Exception e)
		{
			Common.logError(e, "AppModel.loadSavedMsgsFile");
		}
	}

	//********************************************************************
	//********************************************************************
	private void preVerifyAccount(String data, boolean bMarquee)
	{
		VF_AccountInfo accountInfo
			= VF_AccountInfo.serial_parseAccountInfo(data, bMarquee);
		if (accountInfo.AccountNbr.length() == 0)
		{
			// No account entered, show message.
			showOkDlg("Account Info", "Unable to verify account, no account "
				+ "entered on VeriFone unit.");
			return;
		}
		// Passenger name is only required for the non-marquee format.
		if (!bMarquee && accountInfo.PassengerName.length() == 0)
		{
			// No passenger name entered, show error.
			showOkDlg("Account Info", "Unable to verify account, no name "
				+ "entered on VeriFone unit.");
			return;
		}

		if (_settings.isUDPEnabled())
		{
			// Send 0 for the fleet nbr.
			accountInfo.setVerifyInfo(0, _settings.getVehicleNbr(),
									  _settings.getRFID());
		}
		else
		{
			accountInfo.setVerifyInfo(_settings.getFleetNbr(),
									  _settings.getVehicleNbr(), "");
		}
		verifyAccountInfo(accountInfo, false);
	}

	//********************************************************************
	//********************************************************************
	private void purgeOldSavedMsgs()
	{
		boolean bChanged = false;
		try
		{
			// Removing through the iterator avoids a ConcurrentModificationException while
			// scanning the list.
			Iterator<SavedMsgInfo> it = _savedMsgs.iterator();
			while (it.hasNext())
			{
				SavedMsgInfo msg = it.next();
				if (msg.isOldMessage())
				{
					bChanged = true;
					it.remove();
				}
			}
			// If anything has been deleted, update the file.
			if (bChanged)
				updateSavedMsgsFile();
		}
		catch (Exception e)
		{
			Common.logError(e, "AppModel.purgeOldSavedMsgs");
		}
	}
}
