package com.norrador.taxidispatch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import com.norrador.taxidispatch.activity.ActivityLauncher;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.BidInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CallOfferInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.DriverMsg;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.MeterStatistics;
import com.norrador.taxidispatch.info.MeterTripInfo;
import com.norrador.taxidispatch.info.PremiumReceiptInfo;
import com.norrador.taxidispatch.info.ReceiptInfo;
import com.norrador.taxidispatch.info.SVCardInfo;
import com.norrador.taxidispatch.info.SavedMsgInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.StandZoneInfo;
import com.norrador.taxidispatch.info.TestLocInfo;
import com.norrador.taxidispatch.info.UnivCardInfo;
import com.norrador.taxidispatch.info.ZapperInfo;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.serial.MeterPacketListener;
import com.norrador.taxidispatch.uber.PositionObj;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.MyTextToSpeech;
import com.norrador.taxidispatch.util.ReceiptPrinter;
import com.norrador.taxidispatch.util.Sound;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Single shared model of app state. It also receives location updates and dialog results.
 */
public final class AppModel implements LocListener, OnDialogActionListener {
	public enum AuthOrigin {
		NOT_SET,
		CREDIT_CARD,
		UNIV_CARD,
		SV_CARD_AUTH,
		SV_CARD_SETTLE,
		ViVOtech_CC,
		ViVOtech_UNIV,
		BACK_SEAT_PIM,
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
		WIFI_STATE_CHANGE,
	}

	private static final String SAVE_FILE = "save_file";
	private static final String SAVED_MSGS_FILE = "saved_msgs_file";
	private static final String SAVED_ADDR_FILE = "saved_addr_file";
	private static final String JSON_LAST_CALL = "lastCall";
	private static final String JSON_MESSAGES = "messages";
	private static final String JSON_SAVED_MESSAGES = "savedMsgs";
	private static final String JSON_SAVED_ADDRESSES = "savedAddresses";
	private static final String JSON_DRIVER_ID = "modelDriverID";
	private static final String JSON_DRIVER_PIN = "driverPin";
	private static final String JSON_IS_TAXI_PASS = "isTaxiPass";
	private static final String INTENT_SETTING_DRIVER_ID = "com.norrador.taxidispatch.driverID";
	private static final String INTENT_SETTING_DRIVER_PIN = "com.norrador.taxidispatch.driverPin";
	private static final String INTENT_SETTING_FLEET_NBR = "com.norrador.taxidispatch.fleetNbr";
	private static final String INTENT_SETTING_KEY_CODE = "com.norrador.taxidispatch.keyCode";
	private static final String INTENT_SETTING_VEH_NBR = "com.norrador.taxidispatch.vehNbr";
	private static final String ON_BREAK = "BREAK TIME LIMIT:";
	private static final String PARSE_NUMBER = "NUMBER";
	private static final String PASSWORD_SETTINGS = "settings_password_placeholder";

	/**
	 * Dialog id matched in onDialogAction to recognise the emergency confirmation.
	 */
	private static final int DLG_ID_CHECK_EMERGENCY = 911;

	protected static AppModel _instance = null;
	
	public static boolean BLOCK_TYPING = false;
	public static boolean EMERGENCY_MODE = false;
	public int TripCodeNbr = 0;

	protected Context _context;
	protected Handler _handler;
	protected MeterStatistics _meterStats;
	private SettingInfo _settings;
	private ArrayList<DriverMsg> _receivedMsgs;
	private ArrayList<SavedMsgInfo> _savedMsgs;
	private List<BidInfo> _bids;
	private ArrayList<SVCardInfo> _svCards;
	private ArrayList<UnivCardInfo> _univCards;
	private short _lastMsgID;
	private volatile boolean _bBidPending;
	private volatile boolean _bCallOfferPending;
	private volatile boolean _bCallPending;
	private volatile boolean _bPreviewPending;
	private volatile boolean _bPreviewUpdated;
	private volatile boolean _bUnivCardAdded;
	private volatile boolean _bSVCardAdded;
	private volatile boolean _bTaxiPass;
	private volatile boolean _bInitialized;
	private volatile boolean _bShowEnteredCall;
	private volatile boolean _bCheckMeterStatus;
	private volatile boolean _bNeedFare;
	
	private volatile boolean _bShowNoGPSDlg;
	private volatile boolean _bShowUnpostedDlg;
	
	private volatile boolean _bNoGPSDlgDisplayed;
	
	private volatile boolean _bShowMeterNotConnected;
	private volatile boolean _bPingIgnored;
	private volatile boolean _bAcctReq;
	private volatile boolean _bCheckingMeterConn;
	private volatile boolean _bCheckingVeriFoneConn;
	private volatile boolean _bCheckingClarenPIMConn;
	private volatile boolean _bIgnoreVerifonePayment;
	private String _driverID;
	private String _driverPin;
	private String _pStand;
	private String _streetHailMsg;
	private MyLocation _myLoc;
	private MyLocation.LocationFix _locFix;
	private OnStatusUpdateListener _statusListener;
	private OnStatusUpdateListener _lastListener;
    protected WaitTaskObj _waitTaskMeterOff;
    private WaitTaskObj _waitTask;
	private CallInfo _lastCall;
	private CallInfo _callEntered;
	private long _lastMsgTime;
	private ReceiptInfo _receiptInfo;
	private PremiumReceiptInfo _premiumReceipt;
	private ReceiptPrinter _receiptPrinter;
	private long _lastEmergClick;
	private AuthOrigin _authOrigin;
	private LaunchInterface _launcher;
	private ZapperInfo _zapper;
	private CreditCardInfo _ccInfo;
	private long _lastUberStatusCheck;
	private long _lastUberLocUpdate;
	private long _lastLocUpdate;
	private long _lastFbLocUpdate;
	private long _lastGPSHeartbeat;
	private long _lastNonLocMsg;
	private long _lastOnSiteCheck;
	private UDPManager _udpManager;
	private CallOfferInfo _callOffer;
	private MeterTripInfo _meterTrip;
	private double _tripDist;
	private double _tripDistMarquee;
	private MyTextToSpeech _tts;
	protected CheckGPSTask _checkGPSTask;
	private PowerManager.WakeLock _cpuLock;
	private PowerManager.WakeLock _wakeLock;
	private SerialInterface _meterInterface;
	private SerialInterface _veriFoneInterface;
	private MeterPacketListener _meterPacketListener;
	
	protected GlobalVariables.SerialConnStatus _serialStatus;
	
	private LinkedList<PositionObj> _gpsLocs;
	private StandZoneInfo _szInfo;
	private long _lastConnectionCheck;

	protected volatile boolean _bWakeTaskPosted = false;

	private final Runnable _checkDoLocUpdate = new Runnable() {
		@Override
		public void run() {
			try {
				GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
				if (shouldSendInfo(sis, null)) {
					// A negative frequency check sends the full info packet. Any other result, or
					// a status that should not send info, sends a plain location message.
					if (sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.INFO) < 0) {
						sendUDPInfo(true);
					} else {
						_udpManager.sendMsg(new UDPMsg(new UDPMsgData(UDPMsg.MsgFunction.O_LOCATION), true));
					}
				} else {
					_udpManager.sendMsg(new UDPMsg(new UDPMsgData(UDPMsg.MsgFunction.O_LOCATION), true));
				}
			} catch (Exception e) {
				Common.logError(e, "AppModel.checkDoLocUpdate.run");
			}
		}
	};
	
	private final Runnable _checkClarenPIMConnTask = new Runnable() {
		@Override
		public void run() {
			// Acts only if the check flag is still set when this runs. Clearing it here means a
			// second run does nothing until a new check sets it again.
			if (_bCheckingClarenPIMConn) {
				_bCheckingClarenPIMConn = false;
				if (_serialStatus != null) {
					_serialStatus.IsClarenPimConnected = false;
					_serialStatus.saveChanges(_context);
					relayStatusUpdate();
					if (_statusListener != null) {
						_statusListener.onStateChange(StateChange.BLUETOOTH_CHANGE);
					}
				}
			}
		}
	};
	
	private final Runnable _checkMeterConnTask = new Runnable() {
		@Override
		public void run() {
			if (_bCheckingMeterConn) {
				_bCheckingMeterConn = false;
				if (_serialStatus != null) {
					_serialStatus.IsMeterConnected = false;
					_serialStatus.saveChanges(_context);
					relayStatusUpdate();
				}
			}
		}
	};
	
	private final Runnable _checkVeriFoneConnTask = new Runnable() {
		@Override
		public void run() {
			if (_bCheckingVeriFoneConn) {
				_bCheckingVeriFoneConn = false;
				if (_serialStatus != null) {
					_serialStatus.IsVeriFoneConnected = false;
					_serialStatus.saveChanges(_context);
					relayStatusUpdate();
				}
			}
		}
	};
	
	private final Runnable _getMeterTripDataTask = new Runnable() {
		@Override
		public void run() {
			try {
		        AppStatusInfo appStatus = AppStatusInfo.getStatus(_context, true);
		        // Once the vehicle is off a call, the flag is cleared and nothing is rescheduled,
		        // so the polling stops for good until something sets the flag and posts this
		        // again.
		        if (!appStatus.IsOnCall) {
					if (_serialStatus != null) {
						_serialStatus.GetMeterTripData = false;
						_serialStatus.saveChanges(_context);
					}
					return;
		        }
	        	if (isMeterConnected()) {
	        		_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.TRIP_REQ));
	        	}
	        	if (_serialStatus != null) {
	        		if (_serialStatus.GetMeterTripData) {
	        			// Repeats every 20 s for as long as GetMeterTripData stays true. It
	        			// reschedules even when the meter is not connected and no request went
	        			// out.
	        			_handler.postDelayed(this, 20 * 1000);
	        		}
	        	}
	        } catch (Exception e) {
	            Common.logError(e, "AppModel.getMeterTripDataTask.run");
			}
		}
	};
	
	private Runnable _statusUpdateTask = new Runnable() {
		@Override
		public void run() {
			relayStatusUpdate();
		}
	};
	
	private final Runnable _wakeScreenTask = new Runnable() {
		@Override
		public void run() {
			try {
				Common.logMessage("Trying to wake screen...");
				// _lastListener must be an Activity here, or the cast throws and is only logged.
				_launcher.doWakeUp((Activity) _lastListener);
	            // Cleared only after doWakeUp returns. If the wake-up throws, the flag stays true.
	            _bWakeTaskPosted = false;
			} catch (Exception e) {
				Common.logError(e, "AppModel.wakeScreenTask.run");
			}
		}
	};
	
	@Override
	public void onDialogAction(int id, int action, int option) {
		// Action 0 on the emergency confirmation dialog triggers the emergency click. Other
		// dialogs and actions are ignored.
		if (id == DLG_ID_CHECK_EMERGENCY && action == 0) {
			doEmergClick();
		}
	}
	
	/**
	 * Any exception is logged and swallowed, so the instance can exist with fields left null.
	 */
	private AppModel() {
		try {
			Common.logMessage("Creating AppModel...");
			_handler = new Handler();
			_meterStats = new MeterStatistics();
			_settings = new SettingInfo();
			// 5 is only the initial capacity, not a limit.
			_receivedMsgs = new ArrayList<DriverMsg>(5);
			_savedMsgs = new ArrayList<SavedMsgInfo>(5);
			// Bids can be iterated while the list changes without a
			// ConcurrentModificationException, because every write copies the array.
			_bids = new CopyOnWriteArrayList<BidInfo>();
			_svCards = new ArrayList<SVCardInfo>(5);
			_univCards = new ArrayList<UnivCardInfo>(5);
			_bBidPending = false;
			_bCallOfferPending = false;
			_bCallPending = false;
			_bPreviewPending = false;
			_bPreviewUpdated = false;
			_bUnivCardAdded = false;
			_bSVCardAdded = false;
			_bTaxiPass = false;
			_bInitialized = false;
			_bShowEnteredCall = false;
			_bCheckMeterStatus = false;
			_bNeedFare = false;
			_bShowNoGPSDlg = false;
			_bShowUnpostedDlg = false;
			_bNoGPSDlgDisplayed = false;
			_bShowMeterNotConnected = false;
			_bPingIgnored = false;
			_bAcctReq = false;
			_bCheckingMeterConn = false;
			_bCheckingVeriFoneConn = false;
			_bCheckingClarenPIMConn = false;
			_bIgnoreVerifonePayment = false;
			_driverID = "";
			_driverPin = "";
			_pStand = "";
			_locFix = MyLocation.LocationFix.NO_FIX;
			_statusListener = null;
			_lastListener = null;
			_waitTaskMeterOff = null;
			_waitTask = new WaitTaskObj();
			_lastCall = null;
			_callEntered = null;
			_receiptInfo = null;
			_receiptPrinter = null;
			_authOrigin = AuthOrigin.NOT_SET;
			_launcher = new ActivityLauncher();
			_zapper = new ZapperInfo();
			_meterTrip = new MeterTripInfo();
			_tripDist = 0;
			_tripDistMarquee = -1;
			_tts = null;
			_checkGPSTask = null;
			_meterInterface = null;
			_meterPacketListener = null;
			_premiumReceipt = null;
			_serialStatus = null;
			_gpsLocs = new LinkedList<PositionObj>();
		} catch (Exception e) {
			Common.logError(e, "AppModel");
		}
	}

	public void init(Context context) {
		try {
			_context = context;
			Common.logMessage("AppModel.init... App Version: " + getVersionNbr());
			// Set before the remaining steps, so it stays true even if a later step throws and is
			// logged.
			_bInitialized = true;
			_pStand = "";
	        _myLoc = MyLocation.getInstance();
	        _myLoc.addLocListener(this);
	        _locFix = MyLocation.LocationFix.NO_FIX;
	        _udpManager = UDPManager.getInstance();
	        _szInfo = StandZoneInfo.getInstance();
	        PowerManager powerMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	        _cpuLock = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Taxi Dispatch:cpuWakeLock");
	        _wakeLock = powerMgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Taxi Dispatch:screenWakeLock");
	        // Keeps the CPU running with the screen off. Each call to init creates and acquires a
	        // new lock.
	        _cpuLock.acquire();
	        _lastConnectionCheck = 0;
			_serialStatus = GlobalVariables.getSerialConnStatus(context);
			loadSavedMsgsFile();
			if (DispatchApplication.ALLOW_TEST_LOC) {
				TestLocInfo testInfo = TestLocInfo.getInstance();
				testInfo.loadLocations(context.getApplicationContext());
			}
			CheckGPSTask task = _checkGPSTask = new CheckGPSTask();
			// The first GPS check runs 5 s after init.
			_handler.postDelayed(task, 5 * 1000);
		} catch (Exception e) {
			Common.logError(e, "AppModel.init");
		}
	}
	
	/**
	 * Created on first call and shared after that. The constructor leaves _context unset, so init
	 * must run before anything that uses the context.
	 */
	public static AppModel getInstance() {
		if (_instance == null) {
			_instance = new AppModel();
		}
		return _instance;
	}
	
	/**
	 * The input is lowercased before comparing, so any capitalization of the lowercase constant
	 * matches. Null returns false.
	 */
	public static boolean checkSettingsPassword(String password) {
		if (password == null) {
			return false;
		}
		if (password.toLowerCase().equals(PASSWORD_SETTINGS)) {
			return true;
		}
		return false;
	}

	/**
	 * A null context reads as "no auto sign-out" instead of failing.
	 */
	public static boolean getAutoSignOut(Context appContext) {
		if (appContext == null) {
			return false;
		}
		GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(appContext);
		return sis.DoAutoSignOut;
	}

	public static void setAutoSignOut(boolean b, Context appContext) {
		if (appContext != null) {
			GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(appContext);
			sis.DoAutoSignOut = b;
			sis.saveChanges(appContext);
		}
	}

	public void acquireWakeLock() {
		try {
			// Wake locks are reference-counted by default. Checking isHeld keeps at most one
			// count, so a single release frees the lock.
			if (!_wakeLock.isHeld()) {
				Common.logMessage("acquiring wake lock...");
				_wakeLock.acquire();
			}
		} catch (Exception e) {
			Common.logError(e, "AppModel.acquireWakeLock");
		}
	}
	
	public void releaseWakeLock() {
		try {
			// Without this check, releasing a lock that is not held would throw.
			if (_wakeLock.isHeld()) {
				Common.logMessage("releasing wake lock...");
				_wakeLock.release();
			}
		} catch (Exception e) {
			Common.logError(e, "AppModel.releaseWakeLock");
		}
	}
	
	public boolean addMessage(String msg) {
		boolean bAddMsg = false;
		boolean bAddAlways = false;
		if (msg != null) {
			// Null or empty input returns false with no sound and no change.
			if (msg.isEmpty()) {
				return false;
			}
		} else {
			return false;
		}
		try {
			DriverMsg receivedMsg = new DriverMsg(msg, getDriverInfo().getDriverID());
			// Only a match after the first character counts, so a message that begins with "MSG
			// 55" does not force the add.
			if (msg.indexOf("MSG 55") > 0) {
				bAddAlways = true;
			}
			// A fleetwide message is dropped if it is already saved or already received, or while
			// EMERGENCY_MODE is set. Other messages are dropped only as duplicates, unless they
			// match "MSG 55".
			if (receivedMsg.isFleetwide()) {
				// Duplicates are detected through the equals of SavedMsgInfo and DriverMsg.
				if (!_savedMsgs.contains(new SavedMsgInfo(receivedMsg))) {
					if (!_receivedMsgs.contains(receivedMsg)) {
						if (!EMERGENCY_MODE) {
							bAddMsg = true;
						}
					}
				}
			} else {
				if (bAddAlways) {
					bAddMsg = true;
				} else if (!_receivedMsgs.contains(receivedMsg)) {
					bAddMsg = true;
				}
			}
			if (bAddMsg) {
				Sound.playSound(_context, Sound.Sounds.OTHER);
				// A "MESSAGE OK" reply still plays the sound and returns true, but it is never
				// stored and does not wake the screen.
				if (!msg.contains("MESSAGE OK")) {
					_receivedMsgs.add(receivedMsg);
					wakeScreen();
				}
			}
		} catch (Exception e) {
			Common.logError(e, "AppModel.addMessage");
		}
		return bAddMsg;
	}
	
	public void addSavedMsg(String msg) {
		try {
			SavedMsgInfo savedMsg = new SavedMsgInfo(msg);
			// The saved-messages file is rewritten only when a new entry is actually added.
			if (!_savedMsgs.contains(savedMsg)) {
				_savedMsgs.add(savedMsg);
				updateSavedMsgsFile();
			}
		} catch (Exception e) {
			Common.logError(e, "AppModel.addSavedMsg(String)");
		}
	}
	
	public void addSavedMsg(DriverMsg msg) {
		try {
			SavedMsgInfo savedMsg = new SavedMsgInfo(msg);
			if (!_savedMsgs.contains(savedMsg)) {
				_savedMsgs.add(savedMsg);
				updateSavedMsgsFile();
			}
		} catch (Exception e) {
			Common.logError(e, "AppModel.addSavedMsg(DriverMsg)");
		}
	}
	
	public void addUnivCard(UnivCardInfo info) {
		_univCards.add(info);
	}
	
	public int calcDistance(int lat, int lon) {
		// Returns -1 while there is no location fix. Otherwise the distance comes from the current
		// position through DriverInfo.
		if (_locFix == MyLocation.LocationFix.NO_FIX) {
			return -1;
		} else {
			return getDriverInfo().calcDistance(_myLoc.getCurrentLat(), _myLoc.getCurrentLon(), lat, lon);
		}
	}
	
	public int calcDistance(int latA, int lonA, int latB, int lonB) {
		return getDriverInfo().calcDistance(latA, lonA, latB, lonB);
	}
}
