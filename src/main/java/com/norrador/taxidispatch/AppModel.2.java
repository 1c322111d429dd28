package com.norrador.taxidispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norrador.taxidispatch.dialog.DlgCustomRounded;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.BidInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CallOfferInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.DriverMsg;
import com.norrador.taxidispatch.info.FlagTripInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.MeterStatistics;
import com.norrador.taxidispatch.info.MeterTripInfo;
import com.norrador.taxidispatch.info.PremiumReceiptInfo;
import com.norrador.taxidispatch.info.SVCardInfo;
import com.norrador.taxidispatch.info.SavedMsgInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.UnivCardInfo;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.norrador.taxidispatch.serial.ClarenPIMPacket;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.serial.VeriFonePacket;
import com.norrador.taxidispatch.uber.DriverStatusInput;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.CallbackFunction;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.ReceiptPrinter;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webservice.WsResp;
import java.util.ArrayList;
import java.util.List;

/**
 * Central app state for the taxi terminal: meter, VeriFone and PIM links, card lists, trip and
 * posting state. It also acts as the location listener and the dialog action listener.
 */
public final class AppModel implements LocListener, OnDialogActionListener
{
	public static enum StateChange {
		FLAG_PICKUP, FLAG_DROP, CARD_SWIPPED, FARE_UPDATE, ViVOtech_CHANGE, VERIFONE_STATE, VERIFONE_PAYMENT, BID_PENDING, CALL_OFFER_PENDING, CALL_PENDING,
		BLUETOOTH_CHANGE, PIM_STATE, PIM_PAYMENT, PIM_PRINT, AIRPLANE_MODE, CALL_CANCELED, CALL_NO_SHOWED, CALL_UPDATE, APPSYNC_SETTINGS,
		APPSYNC_VEH_STATUS, OBD_BROADCAST, OBD_INFO, TIME_OFF, UBER_STATUS, WIFI_STATE_CHANGE
	}

	public static boolean EMERGENCY_MODE = false;

	private static enum WaitFunc { NONE, STATS, TRIP }
	private static enum WaitTask { NONE, GET_FARE, METER_ON, METER_OFF, METER_TIME_OFF, SV_AUTH, SV_SETTLE, PRINT, PRINT_BASIC, CARD_SWIPE, GET_AND_SEND_FARE, GET_STATISTICS }

	protected Context _context;
	protected Handler _handler;

	private SerialInterface _meterInterface;
	private SerialInterface _veriFoneInterface;

	protected GlobalVariables.SerialConnStatus _serialStatus;
	private SettingInfo _settings;
	protected MeterStatistics _meterStats;
	private MeterTripInfo _meterTrip;
	private PremiumReceiptInfo _premiumReceipt;
	private CreditCardInfo _ccInfo;
	private ArrayList<SVCardInfo> _svCards;
	private ArrayList<UnivCardInfo> _univCards;
	private CallInfo _lastCall;
	private CallInfo _callEntered;
	private volatile boolean _bShowEnteredCall;
	private ReceiptPrinter _receiptPrinter;
	private double _tripDist;
	private double _tripDistMarquee;
	private CallOfferInfo _callOffer;
	private List<BidInfo> _bids;
	private volatile boolean _bBidPending;
	private ArrayList<DriverMsg> _receivedMsgs;
	private ArrayList<SavedMsgInfo> _savedMsgs;
	private String _streetHailMsg;
	private String _driverID;
	private String _driverPin;
	private String _pStand;
	private long _lastEmergClick;
	private MyLocation _myLoc;
	private MyLocation.LocationFix _locFix;
	private LaunchInterface _launcher;
	private volatile boolean _bCheckingVeriFoneConn;
	private volatile boolean _bCheckingClarenPIMConn;
	private volatile boolean _bCheckingMeterConn;
	private OnStatusUpdateListener _statusListener;

	private WaitTaskObj _waitTask;

	public void checkConnections() {
		try {
			if (_settings.isVeriFoneConnected()) {
				VeriFonePacket._state = VeriFonePacket.VeriFoneState.OFF;
				if (_settings.isVeriFoneMarquee()) {
					_bCheckingVeriFoneConn = true;
					sendGPSHeartbeat(true, false);
				}
				else if (_settings.isMeterConnected() || _settings.isVeriFoneSendInfo()) {
					// While printing, no VF ping and no VeriFone watchdog is started on this path.
					if (_receiptPrinter == null || !_receiptPrinter.isPrinting()) {
						if (_meterInterface != null) {
							_bCheckingVeriFoneConn = true;
							_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.VF_PING));
						}
					}
				}
				else if (_veriFoneInterface != null) {
					_bCheckingVeriFoneConn = true;

					_veriFoneInterface.sendPacket(new VeriFonePacket(VeriFonePacket.Command.TO_VF_PING));
				}
			}

			// Only arm the watchdog if one of the branches above actually sent a ping. Removing
			// the old callback first keeps a single 15 s check pending. Repeated calls restart the
			// timer rather than stacking checks.
			if (_bCheckingVeriFoneConn) {
				_handler.removeCallbacks(_checkVeriFoneConnTask);
				_handler.postDelayed(_checkVeriFoneConnTask, 15000);
			}

			if (_settings.isClarenPIMConnected() && _meterInterface != null) {
				_handler.removeCallbacks(_checkClarenPIMConnTask);
				_handler.postDelayed(_checkClarenPIMConnTask, 15000);

				_bCheckingClarenPIMConn = true;

				_meterInterface.sendPacket(new ClarenPIMPacket(ClarenPIMPacket.Command.STATUS_REQ));
			}

			if (_settings.isNtsPimBtConnected() && _meterInterface != null) {
				// Uses the same task and flag as the Claren PIM check. If both are configured,
				// this re-arms the timer started just above.
				_handler.removeCallbacks(_checkClarenPIMConnTask);
				_handler.postDelayed(_checkClarenPIMConnTask, 15000);

				_bCheckingClarenPIMConn = true;

				_meterInterface.sendPacket(new NtsPimPacket(NtsPimPacket.Command.STATUS_REQ, null));
			}

			// Skip while a meter check is outstanding, so the pending watchdog is not restarted.
			if (_settings.isMeterConnected() && !_bCheckingMeterConn) {
				// No request is sent while a receipt is printing. In that case no watchdog is
				// armed either.
				if (_receiptPrinter == null || !_receiptPrinter.isPrinting()) {
					if (_meterInterface != null) {
						_handler.removeCallbacks(_checkMeterConnTask);
						_handler.postDelayed(_checkMeterConnTask, 15000);

						_bCheckingMeterConn = true;

						if (_settings.isPulsarMeter())
							_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.METER_STATUS_REQ));
						else
							_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.METER_CONFIG_REQ));
					}
				}
			}

			// Shares the meter watchdog and flag with the meter check above. When a meter is
			// configured too, the flag is already set and this branch is skipped.
			if (_settings.isGalsarenOBD() && !_bCheckingMeterConn) {
				_handler.removeCallbacks(_checkMeterConnTask);
				_handler.postDelayed(_checkMeterConnTask, 15000);

				_bCheckingMeterConn = true;

				// The OBD check runs 2 s after the 15 s watchdog is armed, so the watchdog is
				// always in place before the check starts.
				_handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						GalsarenOBDManager.getInstance().checkConnection();
					}
				}, 2000);
			}
		} catch (Exception ex) {
			Common.logError(ex, "AppModel.checkConnections");
		}
	}

	public boolean checkEmergClickedRecently() {
		boolean isRecent = false;

		try {
			// Zero means no emergency click has been recorded. A click at t counts as recent until
			// t + 4999 ms; at t + 5000 it no longer does.
			if (_lastEmergClick > 0)
			{
				long curTime = System.currentTimeMillis();
				long duration = curTime - _lastEmergClick;

				if (duration < 5000) {
					isRecent = true;
				}
			}
		} catch (Exception ex) {
			Common.logError(ex, "AppModel.checkEmergClickedRecently");
		}

		return isRecent;
	}

	public boolean checkLaunchActivity()
	{
		boolean bStarted = false;

		try
		{
			// Requires _launcher to be set and the listener to be an Activity. Otherwise the cast
			// fails and false is returned after logging.
			if (_statusListener != null && _launcher.isScheduled()) {
				if (_launcher.startActivity((Activity)_statusListener)) {
					bStarted = true;
				}
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "AppModel.checkLaunchActivity");
		}

		return bStarted;
	}

	/**
	 * Returns 0 when within the allowed proximity, when there is no fix, or when the proximity is
	 * not positive. Otherwise it returns the distance.
	 */
	public int checkPostProx(int lat, int lon, DriverInfo driverInfo) {
		int dist = 0;

		try {
			int chk = driverInfo.getProximity(DriverInfo.ProximityType.POST);

			// Use a wider proximity when location is coming from the network
			if (_locFix == MyLocation.LocationFix.NETWORK_FIX)
				chk = 3000;

			// A network fix forces the check even if the driver's post proximity is 0.
			if (_locFix != MyLocation.LocationFix.NO_FIX && chk > 0) {
				dist = getDriverInfo().calcDistance(_myLoc.getCurrentLat(), _myLoc.getCurrentLon(), lat, lon);

				if (dist <= chk)
					dist = 0;
			}
		} catch (Exception ex) {
			Common.logError(ex, "AppModel.checkPostProx");
		}

		return dist;
	}

	public void checkSendNoPOnTimeOff(String tripId) {
		if (_settings.isNtsPimBtConnected() && !isClarenPIMConnected()) {
			WSHelper.sendNoPimEmail("NoP on Time-Off - " + getVehId(), tripId);
		}
	}

	public void clearPostedZone(GlobalVariables.PostedStatus postStatus) {
		// A null status is loaded from storage. Either way the result is saved back.
		if (postStatus == null)
			postStatus = GlobalVariables.getPostedStatus(_context);

		postStatus.PostedPosition = 0;
		postStatus.PostedZone = 0;
		postStatus.PostedCabs = "";

		postStatus.LastMovedFromStandCheck = 0;
		// Keep the current break start before zeroing it.
		postStatus.LastBreakStart = postStatus.BreakStart;
		postStatus.BreakStart = 0;

		postStatus.saveChanges(_context);
	}

	public void clearSignedIn() {
		try {
			final GlobalVariables.SignedInStatus signedInStatus = GlobalVariables.getSignedInStatus(_context);
			signedInStatus.IsSignedIn = false;
			signedInStatus.DriverInfo.clearDriverID();

			// Make sure the Uber driver status is set to offline
			if (signedInStatus.isUberDriverOnline())
				setUberDriverStatus(false, DriverStatusInput.StatusType.OFFLINE);
			else
				signedInStatus.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.OFFLINE);

			signedInStatus.saveChanges(_context);

			AppStatusInfo appStatus = AppStatusInfo.getStatus(_context, false);

			// A trip left open at sign-out is closed here.
			if (appStatus.checkCloseTrip()) {
				doCallClose(appStatus.getLastCall(), appStatus);
			}

			sendVeriFoneHeartbeat();
		} catch (Exception ex) {
			Common.logError(ex, "AppModel.clearSignedIn");
		}
	}

	public void deleteStoredValueCard(int index) {
		// Out-of-range indexes are ignored rather than thrown.
		if (index >= 0 && index < _svCards.size())
			_svCards.remove(index);
	}

	public void deleteUnivCard(int index) {
		if (index >= 0 && index < _univCards.size())
			_univCards.remove(index);
	}

	public void doEmergClick(Activity act) {
		try {
			// Only asks for confirmation. The emergency itself is sent from the private overload.
			final DlgCustomRounded dlg = DlgCustomRounded.getInstance(911);
			dlg.setTitle("Do you have an emergency?");
			dlg.setTitleColor(act.getResources().getColor(R.color.txt_red));
			dlg.setMessage("Dispatch will call you to ask if you need help.");
			dlg.setCancelBtnText(R.string.btn_no);
			dlg.setPositiveBtnText(R.string.btn_yes);
			dlg.setPositiveBtnTextColor(R.color.btn_text_red);
			dlg.setActionListener(this);
			dlg.showAsSystemAlert(act, true);
		} catch (Exception ex) {
			Common.logError(ex, "AppModel.doEmergClick(Activity)");
		}
	}

	private void doEmergClick() {
		try {
			// Set before sending, so the status relay below already reports emergency mode.
			EMERGENCY_MODE = true;

			UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_EMERGENCY);
			UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));

			relayStatusUpdate();
		} catch (Exception ex) {
			Common.logError(ex, "AppModel.doEmergClick");
		}
	}

	public void doFlagClose(AppStatusInfo appStatus) {
		try {
			if (appStatus.IsOnCall) {
				doCallClose(appStatus.getLastCall(), appStatus);
			}
		} catch (Exception ex) {
			Common.logError(ex, "AppModel.doFlagClose");
		}
	}

	public void doFlagPickup(final AppStatusInfo appStatus, final CallbackFunction<WsResp> cb) {
		try {
			// Drop any previous call so the flag trip starts with no dispatched call attached.
			_lastCall = null;
			_callEntered = null;
			_bShowEnteredCall = false;
			final CallInfo call = new CallInfo(_myLoc.getCurrentLat(), _myLoc.getCurrentLon());
			call.setDriverId(GlobalVariables.getSignedInStatus(_context).DriverInfo.getDriverID());

			GlobalVariables.PostedStatus postStatus = GlobalVariables.getPostedStatus(_context);

			if (_settings.isGalsarenOBD()) {
				GalsarenOBDManager obdManager = GalsarenOBDManager.getInstance();

				// Set the meter fare
				call.setGalsarenOBDFare(obdManager.getTotalFare());
				// Must be read before _tripDist is reset to 0 further down.
				call.setTripDistance(_tripDist);
			}

			appStatus.addFlagCall(call);

			AppSyncManager asm = AppSyncManager.getInstance();
			asm.updateTrip(null, call, 0, null);
			asm.createVehEvent(null, AppSyncManager.VehEventType.TRIP_PICKED_UP, call.getDriverId(), CallInfo.CallStatus.Picked_Up.toString(), call.getTripId());
			asm.updateVehicleTripStatus(null, call.getTripId(), CallInfo.CallStatus.Picked_Up.toString());

			_ccInfo = null;
			_premiumReceipt = null;
			_meterTrip.init();
			_tripDist = 0;
			_tripDistMarquee = -1;

			// If we are posted then send a clear
			if (postStatus.PostedZone > 0) {
				UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_POST);
				msg.setMessage("0");
				UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
			}

			// Clear the posted zone
			clearPostedZone(postStatus);

			if (_statusListener != null)
				_statusListener.onStateChange(StateChange.FLAG_PICKUP);

			sendVeriFoneHeartbeat();

			if (_settings.isGalsarenOBD()) {
				// Trigger the meter information broadcast
				Intent intent = new Intent("intent.action.meter_info_changed");
				LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
			}

			if (cb != null) {
				FlagTripInfo tripInfo = new FlagTripInfo();
				tripInfo.UUID = call.getTripId();
				// With UDP enabled only the RFID identifies the vehicle. Otherwise RFID is empty
				// and the fleet number is sent.
				if (_settings.isUDPEnabled()) {
					tripInfo.RFID = _settings.getRFID();
				}
				else {
					tripInfo.RFID = "";
					tripInfo.FleetNbr = _settings.getFleetNbr();
				}
				tripInfo.VehNbr = _settings.getVehicleNbr();
				tripInfo.IsPickup = true;
				tripInfo.Timestamp = call.getTripDate();
				tripInfo.Latitude = call.getPickupLat();
				tripInfo.Longitude = call.getPickupLon();

				WSHelper.setFlagTripInfo(tripInfo.toJson(), cb);
			}
		} catch (Exception ex) {
			Common.logError(ex, "AppModel.doFlagPickup");
		}
	}

	public void doStoredValueAuth(int index) {
		try {
			if (_meterInterface != null) {
				// Set the index before starting the task, because the task reads it when it runs.
				_waitTask._index = index;
				_waitTask.setTask(WaitTask.SV_AUTH, WaitFunc.STATS, 4000);
				// The Galsaren OBD has no statistics request, so the task runs at once.
				// Otherwise it waits up to 4000 ms for the statistics reply.
				if (_settings.isGalsarenOBD())
					_waitTask.doTask();
				else
					_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.STATISTICS_REQ));
			}
			else {
				// Without a meter link there are no statistics, so the distance is zeroed and the
				// task gets no wait time.
				_meterStats.TotalDistance = 0;

				_waitTask._index = index;
				_waitTask.setTask(WaitTask.SV_AUTH, WaitFunc.STATS, 0);
			}
		} catch (Exception ex) {
			Common.logError(ex, "AppModel.doStoredValueAuth");
		}
	}

	public void doStoredValueSettle(int index) {
		try {
			if (_meterInterface != null) {
				_waitTask._index = index;
				_waitTask.setTask(WaitTask.SV_SETTLE, WaitFunc.STATS, 4000);
				if (_settings.isGalsarenOBD())
					_waitTask.doTask();
				else
					_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.STATISTICS_REQ));
			}
			else {
				// Check for manual entry of total distance
				AppStatusInfo appStatus = AppStatusInfo.getStatus(_context, true);
				CallInfo call = appStatus.getActiveCall();
				if (call != null) {
					// Convert the trip distance to hundredths
					_meterStats.TotalDistance = (int)Math.round(call.getTripDistance() * 100);
				}

				_waitTask._index = index;
				_waitTask.setTask(WaitTask.SV_SETTLE, WaitFunc.STATS, 0);
			}
		} catch (Exception ex) {
			Common.logError(ex, "AppModel.doStoredValueAuth");
		}
	}

	public Context getAppContext() {
		return _context;
	}

	public SettingInfo getSettings() {
		return _settings;
	}

	public SerialInterface getMeterInterface() {
		return _meterInterface;
	}

	public SerialInterface getVeriFoneInterface() {
		return _veriFoneInterface;
	}

	public int getMessageCount() {
		return _receivedMsgs.size();
	}

	public DriverMsg getMessage(int index) {
		return _receivedMsgs.get(index);
	}

	public int getSavedMsgCount() {
		return _savedMsgs.size();
	}

	public SavedMsgInfo getSavedMsg(int index) {
		return _savedMsgs.get(index);
	}

	public int getBidCount() {
		return _bids.size();
	}

	public List<BidInfo> getBids() {
		return _bids;
	}

	public CallOfferInfo getCallOffer() {
		return _callOffer;
	}

	public int getSVCardCount() {
		return _svCards.size();
	}

	public SVCardInfo getSVCard(int index) {
		return _svCards.get(index);
	}

	public int getUnivCardCount() {
		return _univCards.size();
	}

	public UnivCardInfo getUnivCard(int index) {
		return _univCards.get(index);
	}

	public double getLastMeterFare() {
		// The meter total is in hundredths: 1250 returns 12.5.
		return (double)_meterTrip.getTotal() / 100;
	}

	public MeterStatistics getMeterStatistics() {
		return _meterStats;
	}

	public String getMeterVersion() {
		// Empty until a serial status exists.
		return (_serialStatus == null ? "" : _serialStatus.MeterVersion);
	}

	public String getDriverID() { return _driverID; }
	public String getDriverPin() { return _driverPin; }
	public String getPStand() { return _pStand; }

	public MyLocation.LocationFix getLocationFix() {
		return _locFix;
	}

	public CreditCardInfo getCCInfo() {
		return _ccInfo;
	}

	public PremiumReceiptInfo getPremiumReceiptInfo() {
		return _premiumReceipt;
	}

	public OnStatusUpdateListener getStatusListener() {
		return _statusListener;
	}

	public String getStreetHailMsg() {
		return _streetHailMsg;
	}

	/**
	 * These flags read false until a serial status has been created.
	 */
	public boolean isBluetoothConnected() {
		return (_serialStatus != null && _serialStatus.IsBtConnected);
	}

	public boolean isMeterConnected() {
		return (_serialStatus != null && _serialStatus.IsMeterConnected);
	}

	public boolean isMeterOn() {
		return (_serialStatus != null && _serialStatus.IsMeterOn);
	}

	public boolean isMeterTimeOff() {
		return (_serialStatus != null && _serialStatus.IsMeterTimeOff);
	}

	public boolean isMeterRateSet() {
		return (_serialStatus != null && _serialStatus.IsMeterRateSet);
	}

	public boolean isOBDConnected() {
		return (_serialStatus != null && _serialStatus.IsObdConnected);
	}

	public boolean isClarenPIMConnected() {
		return (_serialStatus != null && _serialStatus.IsClarenPimConnected);
	}

	public boolean isHotspotEnabled() {
		return (_serialStatus != null && _serialStatus.IsHotspotEnabled);
	}

	public boolean isBidPending() { return _bBidPending; }
}
