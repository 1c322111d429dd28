package com.norrador.taxidispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norrador.taxidispatch.appsync.SettingsTable;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.BidInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.NavAddress;
import com.norrador.taxidispatch.info.NtsPIM_Status;
import com.norrador.taxidispatch.info.SearchInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.UnivCardInfo;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.service.AppService;
import com.norrador.taxidispatch.service.FloatingMeterService;
import com.norrador.taxidispatch.service.SigSyncService;
import com.norrador.taxidispatch.service.UploadLogsService;
import com.norrador.taxidispatch.service.WatchdogService;
import com.norrador.taxidispatch.uber.OfferData;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.util.DBAdapter;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.MeterRateManager;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.MyTextToSpeech;
import com.norrador.taxidispatch.util.Sound;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppModel implements LocListener, OnDialogActionListener
{
	protected Context _context;
	protected Handler _handler;

	public enum StateChange
	{
        FLAG_PICKUP, FLAG_DROP, CARD_SWIPPED, FARE_UPDATE,
		ViVOtech_CHANGE, VERIFONE_STATE, VERIFONE_PAYMENT,
        BID_PENDING, CALL_OFFER_PENDING, CALL_PENDING,
        BLUETOOTH_CHANGE,
		PIM_STATE, PIM_PAYMENT, PIM_PRINT,
		AIRPLANE_MODE,
        CALL_CANCELED, CALL_NO_SHOWED, CALL_UPDATE,
        APPSYNC_SETTINGS, APPSYNC_VEH_STATUS,
		OBD_BROADCAST, OBD_INFO,
		TIME_OFF,
		UBER_STATUS,
		WIFI_STATE_CHANGE
	}

	protected GlobalVariables.SerialConnStatus _serialStatus;
	private SettingInfo _settings;
	private LaunchInterface _launcher;
	private MyTextToSpeech _tts;
	private OnStatusUpdateListener _statusListener;
	private CreditCardInfo _ccInfo;
	private SerialInterface _meterInterface;
	private SerialInterface _veriFoneInterface;
	private UDPManager _udpManager;

	private ArrayList<UnivCardInfo> _univCards;
	private volatile boolean _bUnivCardAdded;
	private volatile boolean _bBidPending;
	
	private MyLocation _myLoc;
	private long _lastNonLocMsg;

	public void startServices()
	{
		try {
			if (_settings.isBlockAppsEnabled())
				_context.startService( new Intent(_context, AppService.class) );
			_context.startService(new Intent(_context, WatchdogService.class) );
			// On API 26 and later the foreground start is posted to _handler, so it runs after
			// this method returns.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				_handler.post( ()-> _context.startForegroundService(new Intent(_context, FloatingMeterService.class)) );
			else
				ContextCompat.startForegroundService(_context, new Intent(_context, FloatingMeterService.class) );
			_context.startService( new Intent(_context, SigSyncService.class) );
			_context.startService( new Intent(_context, UploadLogsService.class) );
			_udpManager.start();
			_myLoc.startUpdates(_context);
			// TTS is created only once; stopServices nulls it so the next start builds a new one.
			if (_tts == null)
				_tts = new MyTextToSpeech(_context);
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.startServices");
		}
	}
	public void startSerialService()
	{
		try
		{
			// Serial interfaces start only if a device, OBD or USB connection is configured.
			if (_settings.isDeviceConnected() || _settings.isOBDConnected() || _settings.isUseUSBSet()) {
				if (_meterInterface != null)
					_meterInterface.start();
				// When one interface serves both meter and VeriFone, it is started only once.
				if (_veriFoneInterface != null && _veriFoneInterface != _meterInterface)
					_veriFoneInterface.start();
			}
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.startSerialService");
		}
	}
	public void stopServices()
	{
		try
		{
			_context.stopService( new Intent(_context, AppService.class) );
			_context.stopService(new Intent(_context, WatchdogService.class) );
			_context.stopService(new Intent(_context, FloatingMeterService.class) );
			_context.stopService(new Intent(_context, SigSyncService.class) );
			_context.stopService(new Intent(_context, UploadLogsService.class));
			_udpManager.stop();
			_myLoc.stopUpdates();
			if (_meterInterface != null)
				_meterInterface.stop();
			// A shared meter/VeriFone interface is stopped only once.
			if (_veriFoneInterface != null && _veriFoneInterface != _meterInterface)
				_veriFoneInterface.stop();
			Sound.freeResources();
			if (_tts != null) {
				_tts.shutDown();
				// Nulling lets startServices create a fresh TTS instance.
				_tts = null;
			}
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.stopServices");
		}
	}
	public void syncSerialConnStatus()
	{
		_serialStatus = GlobalVariables.getSerialConnStatus(_context);
	}


	public void testAddBids()
	{
		testAddTdsBid();
	}
	public void testAddTdsBid()
	{
		new Thread(() -> {
			try {
				BidInfo bid = new BidInfo();
				if (bid.parseBid("F=5;C=58098344;D=20;R=8000;O=-118180140;A=33766370;Z=524 LB BROADWAY;I=ASAP;Y=0;E=N"))
				{
					// The pending flag is set before the listener is told, so BID_PENDING handlers
					// see it.
					_bBidPending = true;
					Sound.playSound(_context, Sound.Sounds.BID);
					addBidToList(bid);
					// With no listener attached, the screen is woken instead of notifying.
					if (_statusListener != null)
						_statusListener.onStateChange(StateChange.BID_PENDING);
					else
						wakeScreen();
				}
				// The Uber offer follows the TDS bid 5 s later on the same background thread.
				Thread.sleep(5000);
				testAddUberOffer();
			}
			catch (Exception ex)
			{
				Common.logError(ex, "AppModel.testAddTdsBid");
			}
		}).start();
	}
	public void testAddUberOffer()
	{
		try
		{
			String offer = "{\"Fare\":5393,\"OfferId\":\"006f9cec-9e7a-4861-8d34-913dee86dfec\",\"TripEst\":\"23.3 mi\"," +
					"\"ExpiresAt\":1732119607369,\"PkupAddr\":\"LONG BEACH (107 LONG BEACH BLVD)\"," +
					"\"PkupLat\":33768536,\"PkupLon\":-118189640,\"DropAddr\":\"LOS ANGELES (3215 S HOOVER ST)\"," +
					"\"DropLat\":34025726,\"DropLon\":-118286590,\"IsBid\":false}";
			Gson gson = new GsonBuilder().create();
			OfferData uberOffer = gson.fromJson(offer, OfferData.class);
			// The literal ExpiresAt is a fixed epoch time, so it is reset to 20 s from now to give
			// the offer a live window.
			uberOffer.ExpiresAt = System.currentTimeMillis() + 20000;	//!!! test
			BidInfo bid = new BidInfo(uberOffer);
			_bBidPending = true;
			if (uberOffer.IsBid)
				Sound.playSound(_context, Sound.Sounds.BID);
			else
				Sound.playSound(_context, Sound.Sounds.UBER_OFFER);
			addBidToList(bid);
			if (_statusListener != null)
				_statusListener.onStateChange(StateChange.BID_PENDING);
			else
				wakeScreen();
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.testAddUberOffer");
		}
	}

	public void testAddCall(CallInfo call)
	{
		try
		{
			AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
			// The call is added only when the driver is not already on a call.
			if (!status.IsOnCall)
				status.addCall(call);
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.testAddCall");
		}
	}

	public void testAddCalls(AppStatusInfo status)
	{
		try
		{
			status.deleteAllCalls();

			// Adds 200 flag calls at identical coordinates after clearing all existing calls.
			for (int i = 0; i < 200; i++)
			{
				CallInfo call = new CallInfo(35812528, -78690952);
				call.setPassengerName("Test " + i);
				status.addFlagCall(call);
			}
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.testAddCalls");
		}
	}


	public void testAddUnivCard()
	{
		UnivCardInfo card = new UnivCardInfo(new CreditCardInfo());
		if (_univCards.size() == 0)	//show split fare dialog on first card
			card.setShowSplitFareDlg(true);
		_univCards.add(card);
		_bUnivCardAdded = true;
	}

	public void testCallPreview()
	{
		String msg = "14:00P 164331 TYPE:P    \n" +
				"CALL PREVIEW INFO 12/15/2022\n" +
				"REQ:6800 $:64.25                      \n" +
				"P:100 SAMPLE BLVD\n" +
				"SHERMAN_OAKS 134\n" +
				"NAME: ALEX MORGAN\n" +
				"C: RATE $64.25\n" +
				"D:100 WORLD WAY\n" +
				"LOS_ANGELES 0 LAX TERMINAL 1\n" +
				"PLAT=34164850, PLON=-118454263\n" +
				"DLAT=33945590, DLON=-118400410\n" +
				"Y=4\n" +
				"MR=0\n" +
				"Z=1\n" +
				"CP=1\n" +
				"AT=0\n" +
				"GRATE=64.25\n" +
				"UPINFO=18.1;43\n" +
				"PUCS:SHERMAN OAKS, CA\n" +
				"DOCS:LOS ANGELES, CA\n" +
				"PUZIP:91403\n" +
				"CALLNBR: 54164331\n" +
				"CALLID: f413737d-123e-4642-ae3b-e5f2e3e47085\n" +
				"PH:5550100123\n" +
				"EMAIL:rider@mail.example\n" +
				"STATUS:PENDING";

		CallInfo call = new CallInfo(msg);
		DBAdapter db = new DBAdapter(_context);
		CallInfo savedCall = db.getPreview(call);
		// Insert the preview if it is new. Otherwise reuse its DB id and push the due date forward
		// by 1 so the stored row changes.
		if (savedCall == null)
		{
			db.addPreview(call);
			Common.logMessage("CP: new call preview added...");
		}
		else
		{
			call.setDbID(savedCall.getDbID());
			call.testIncDueDate(1);
			db.updatePreview(call);
			Common.logMessage("CP: call preview updated...");
		}
		db.closeDB();
	}


	public void testGroupTrip()
	{
		try
		{
			AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
			status.deleteAllCalls();
			// The itinerary references calls 1234, 1235 and 1236, which are added below.
			status.Itinerary.parse("1) P-1234 2) P-1235 3) D-1234 4) P-1236 5) D-1235 6) D-1236");
			status.saveAppStatusToDB();

			// Status is reloaded from the database before each addCall instead of reusing the
			// previous object.
			status = AppStatusInfo.getStatus(_context, true);
			CallInfo call = new CallInfo("07:15A 1234\r\n" +
					"P:123 Some Street\r\n" +
					"APT 101\r\n" +
					"NAME:JOHN DOE\r\n" +
					"D:321 Some Street");
			status.addCall(call);

			status = AppStatusInfo.getStatus(_context, true);
			call = new CallInfo("07:15A 1235\r\n" +
					"P:123 Some Street\r\n" +
					"APT 101\r\n" +
					"NAME:JANE DOE\r\n" +
					"D:321 Some Street");
			status.addCall(call);

			status = AppStatusInfo.getStatus(_context, true);
			call = new CallInfo("07:45A 1236\r\n" +
					"P:321 Some Street\r\n" +
					"STE 1\r\n" +
					"NAME:JACK SMITH\r\n" +
					"D:456 Some Street");
			status.addCall(call);

			status = AppStatusInfo.getStatus(_context, true);

			if (status.isOnGroupTrip())
				Common.logMessage("On group trip...");
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.testGroupTrip");
		}
	}

	public void testInquiryResp()
	{
		try
		{
			SearchInfo info = SearchInfo.getInfo(_context, false);
			info.clearList();
			info.parseInquiryInfo("INQRY 651-0-0-3-3-1");
			info.saveToPreferences(_context, false);
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.testInquiryResp");
		}
	}

	public void testSearchResponse()
	{
		try
		{
			SearchInfo info = SearchInfo.getInfo(_context, true);
			String msg = "08:34  (8) PENDING 107-1 109-1 115-2 117-1 125-1 207-1 223-1 307-1  (0) CALL \n" +
					"******************\n(25) " +
					"CAB 101-0-1 103-0-5 105-0-3 107-0-3 109-0-3 111-0-2 113-0-3 115-0-2 117-0-1 123-0-6 " +
					"125-0-5 133-0-4 201-0-4 205-0-3 307-0-3 315-0-2 325-0-2 335-0-2 341-0-2 343-0-3 349-0-9 423-0-3 427-0-2 519-0-6 521-0-2";
			info.parseSearchInfo(msg);
			Common.logMessage("Search zone count: " + info.getSearchList().size());
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.testSearchResponse");
		}
	}

	public void fakeSignIn(String driverId)
	{
		try
		{
			int id = Integer.parseInt(driverId);
			GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
			sis.IsSignedIn = true;
			sis.DriverInfo.setDriverId(id);
			sis.saveChanges(_context);
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.fakeSignIn");
		}
	}


	public void testSetSignedIn()
	{
		try
		{
			GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
			sis.IsSignedIn = true;
			sis.DriverInfo.setDriverId(9997);
			sis.FleetId = "ASC";
			sis.UberDriverId = sis.FleetId + "_9997";
			sis.UberVehId = "ABCD1234";
			sis.saveChanges(_context);
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.testSetSignedIn");
		}
	}

	public void testShowETA()
	{
		try
		{
			Sound.playSound(_context, Sound.Sounds.OTHER);
			_launcher.scheduleStart(LaunchInterface.ActivityList.ETA);
			// The activity is started only when a listener exists, and that listener must be an
			// Activity for the cast.
			if (_statusListener != null)
				_launcher.startActivity( (Activity)_statusListener );
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.testShowETA");
		}
	}

	//Verifone Test Methods
	public void testVeriFonePayment()
	{
		(_ccInfo = new CreditCardInfo()).setFare(20.00);
		_ccInfo.setTotal(22.50);
		_ccInfo.setApproval("ABC123");
		_ccInfo.setCardNbr("1111");
		Sound.playSound(_context, Sound.Sounds.OTHER);
		showVerifonePaymentDlg();
	}

	public void unregisterBroadcastReceivers(boolean bExitNormal)
	{
		try
		{
			// OBD cleanup runs only when Galsaren OBD is selected; meter rate cleanup always
			// runs.
			if (_settings.isGalsarenOBD()) {
				GalsarenOBDManager.getInstance().cleanUp(bExitNormal);
			}

			MeterRateManager.cleanUp();
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.unregisterBroadcastReceivers");
		}
	}

	public void updateCallInDB(CallInfo call)
	{
		try
		{
			// Null call or context is ignored without touching the database.
			if (call != null && _context != null)
			{
				DBAdapter db = new DBAdapter(_context);
				db.updateCall(call);
				db.closeDB();
			}
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.updateCallInDB");
		}
	}

	public void updateNtsPimStatus(NtsPIM_Status pimStauts)
	{
		// Act only when the PIM status differs from the stored one. Repeated identical statuses
		// raise no state change or broadcast.
		if (!NtsPimPacket.PIM_STATUS.equals(pimStauts)) {
			NtsPimPacket.PIM_STATUS = pimStauts;
			relayStateChange(StateChange.PIM_STATE);

			AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
			//if on call, notify floating meter
			if (status.IsOnCall || status.isOnGroupTrip()) {
				//clear a payment already set on the active call when the PIM shows the payment screen
				if (NtsPimPacket.PIM_STATUS.getStatus().equalsIgnoreCase("PAYMENT SCREEN")) {
					CallInfo call = status.getActiveCall();
					// Clear the payment only if the PIM's trip matches the active call and a
					// payment is already recorded.
					if (call != null && call.getTripId().equals(pimStauts.getTripId()) && call.isPaymentSet()) {
						call.clearPaymentMade();
						updateCallInDB(call);
					}
				}

				Common.logMessage("  *+ notifying floating meter...");
				LocalBroadcastManager.getInstance(_context).sendBroadcast(new Intent("intent.action.pim_status"));
			}
		}
	}



	public void updatePosition(boolean bUpdateLastInteractionTime)
	{
		try
		{
			long sysTime = System.currentTimeMillis();

			// Only interaction-driven updates move _lastNonLocMsg; location-only updates leave it.
			if (bUpdateLastInteractionTime)
				_lastNonLocMsg = sysTime;

			GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
			sis.DriverInfo.updatePosition(_myLoc.getCurrentLat(), _myLoc.getCurrentLon(), sysTime);
			sis.saveChanges(_context);

			// With UDP enabled, no timed location check is scheduled here.
			if (sis.DriverInfo.getPositionReportTime() > 0 && !_settings.isUDPEnabled()) {
				int time = sis.DriverInfo.getPositionReportTime();
				// Report intervals above 121 s fall back to 31 s. For example, 300 becomes 31, so
				// the check is posted after 31000 ms. A zero or negative time never reaches this
				// line.
				if (time > 121)
					time = 31;
				boolean bDoLocUpdate = false;
				if (_settings.getLocationReporting() == SettingInfo.LocReporting.Always)
					bDoLocUpdate = true;
				else if (sis.IsSignedIn && _settings.getLocationReporting() == SettingInfo.LocReporting.When_Signed_In)
					bDoLocUpdate = true;

				// Cancel any pending check first so only one is ever queued. When reporting is not
				// wanted, this also drops the pending one.
				_handler.removeCallbacks(_checkDoLocUpdate);
				if (bDoLocUpdate)
					_handler.postDelayed(_checkDoLocUpdate, time * 1000);
			}
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.updatePosition");
		}
	}


	public void updateSavedAddrFile(ArrayList<NavAddress> list)
	{
		try
		{
			JSONArray array = new JSONArray();
			for (NavAddress addr : list)
				array.put(addr.toJSON());
			JSONObject obj = new JSONObject();
			obj.put("savedAddresses", array);
			// MODE_PRIVATE replaces the whole file. An empty list writes {"savedAddresses":[]}.
			FileOutputStream fos = _context.openFileOutput("saved_addr_file", Context.MODE_PRIVATE);
			fos.write(obj.toString().getBytes());
			fos.close();
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.updateSavedAddrFile");
		}
	}

	public void updateFleetIdWithAWS(String vehId)
	{
		try
		{
			GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
			if (vehId == null || vehId.isEmpty())
				return;
			// The fleet is the second "_"-separated token, so "X_ASC" yields "ASC". A vehId
			// without "_" throws here; the catch logs it and nothing is saved.
			String[] parts = vehId.split("_");
			// ASC member fleets are stored as "ASC", with the real fleet kept in NativeFleetId.
			if (Sites.isAscFleet(parts[1])) {
				sis.FleetId = "ASC";
				sis.NativeFleetId = parts[1];
			} else
				sis.FleetId = parts[1];
			sis.saveChanges(_context);
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.updateFleetIdWithAWS");
		}
	}

	public void updateSettingsWithAWS(SettingsTable settings)
	{
		try
		{
			if (settings == null || settings.error != null)
				return;

			boolean bUDP = _settings.isUDPEnabled();
			String ip = _settings.getServerIP();
			int recvPort = _settings.getReceivePort();
			int sendPort = _settings.getSendPort();
			SettingInfo.ConnectedMeter connMeter = _settings.getConnectedMeter();
			SettingInfo.ConnectedPIM connPIM = _settings.getConnectedPIM();
			String btAddr = _settings.getBluetoothAddress();
			String obdBtAddr = _settings.getOBDBtAddress();
			boolean bNtsPimBt = _settings.isNtsPimBt();

			_settings.awsSetSettings(settings);
			String vehId = settings.vehicleId;
			// Settings are persisted before the fleet id update, which saves SignedInStatus
			// separately.
			saveSettings(_context.getSharedPreferences("activity.SignIn", Context.MODE_PRIVATE));

			updateFleetIdWithAWS(vehId);

			// Restart UDP only when the enabled flag, server IP or a port actually changed. Other
			// setting changes leave the running socket alone.
			if (bUDP != _settings.isUDPEnabled() ||
				!ip.equals(_settings.getServerIP()) ||
				recvPort != _settings.getReceivePort() ||
				sendPort != _settings.getSendPort())
			{
				_udpManager.stop();
				// The new start is posted 2000 ms after the stop rather than run immediately.
				_handler.postDelayed( ()-> _udpManager.start(), 2000);
			}



			// At most one serial restart happens. A meter, PIM or NTS PIM Bluetooth change always
			// restarts. A Bluetooth address change restarts only while a meter is connected. An
			// OBD address change restarts only when Galsaren OBD is selected.
			if (connMeter != _settings.getConnectedMeter() ||
				connPIM != _settings.getConnectedPIM() ||
				bNtsPimBt != _settings.isNtsPimBt())
			{
				((DispatchApplication)_context).restartSerialServices(this);
			}
			else if (_settings.isMeterConnected() && !btAddr.equals(_settings.getBluetoothAddress())) {
				((DispatchApplication)_context).restartSerialServices(this);
			}
			else if (_settings.isGalsarenOBD() && !obdBtAddr.equals(_settings.getOBDBtAddress())) {
				((DispatchApplication)_context).restartSerialServices(this);
			}

			// The listener is refreshed last, after any UDP or serial restart has been triggered.
			if (_statusListener != null)
				_statusListener.onStatusUpdate();
		}
		catch (Exception ex)
		{
			Common.logError(ex, "AppModel.updateSettingsWithAWS");
		}
	}
}
