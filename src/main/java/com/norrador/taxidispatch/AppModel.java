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
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norrador.taxidispatch.dialog.DlgCustomRounded;
import com.norrador.taxidispatch.info.FlagTripInfo;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.norrador.taxidispatch.serial.ClarenPIMPacket;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.serial.VeriFonePacket;
import com.norrador.taxidispatch.uber.DriverStatusInput;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.CallbackFunction;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webservice.WsResp;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import com.norrador.taxidispatch.info.AirplaneMode;
import com.norrador.taxidispatch.info.GeoLocation;
import com.norrador.taxidispatch.serial.BtHubPacket;
import com.norrador.taxidispatch.serial.MarqueePacket;
import com.norrador.taxidispatch.serial.SerialPacket;
import com.norrador.taxidispatch.util.VirtualMeterManager;
import com.norrador.taxidispatch.vivotech.ViVOtechPacket;
import com.norrador.taxidispatch.vivotech.ViVOtechManager;
import com.galsaren.obd.entity.MeterBroadcast;
import com.galsaren.obd.entity.Statistics;
import com.galsaren.obd.entity.Trip;
import java.util.Calendar;
import java.util.Locale;
import android.provider.Settings;
import com.norrador.taxidispatch.info.CCPrintInfo;
import com.norrador.taxidispatch.info.FleetReceiptInfo;
import com.norrador.taxidispatch.info.NavAddress;
import com.norrador.taxidispatch.uber.DriverLocationUpdate;
import com.norrador.taxidispatch.util.AppStatusManager;
import com.norrador.taxidispatch.util.CheckPolygon;
import com.norrador.taxidispatch.util.FirebaseDbManager;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import org.json.JSONArray;
import org.json.JSONObject;
import com.norrador.taxidispatch.info.PaymentInfo;
import com.norrador.taxidispatch.util.MoneyAmt;
import com.norrador.taxidispatch.activity.DriverCashiering;
import com.norrador.taxidispatch.info.CannedMsg;
import com.norrador.taxidispatch.info.SearchInfo;
import com.norrador.taxidispatch.info.VF_AccountInfo;
import com.norrador.taxidispatch.info.VirtualMeterInfo;
import com.norrador.taxidispatch.serial.PIM_Packet;
import com.norrador.taxidispatch.uber.OfferData;
import com.norrador.taxidispatch.uber.ReceiptData;
import com.norrador.taxidispatch.util.DBAdapter;
import com.norrador.taxidispatch.util.Parser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrador.taxidispatch.service.NewBluetoothService;
import com.norrador.taxidispatch.webobj.FlagTripData;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONException;
import com.norrador.taxidispatch.uber.CallPax;
import com.norrador.taxidispatch.uber.MsgToPax;
import com.norrador.taxidispatch.uber.OfferResponseInput;
import com.norrador.taxidispatch.uber.TermsData;
import com.norrador.taxidispatch.webservice.SuccessResp;
import java.io.File;
import java.io.FileOutputStream;
import android.os.Build;
import androidx.core.content.ContextCompat;
import com.norrador.taxidispatch.appsync.SettingsTable;
import com.norrador.taxidispatch.info.NtsPIM_Status;
import com.norrador.taxidispatch.service.AppService;
import com.norrador.taxidispatch.service.FloatingMeterService;
import com.norrador.taxidispatch.service.SigSyncService;
import com.norrador.taxidispatch.service.UploadLogsService;
import com.norrador.taxidispatch.service.WatchdogService;
import com.norrador.taxidispatch.util.MeterRateManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.norrador.taxidispatch.uber.WaypointData;
import java.util.TreeMap;
import com.norrador.taxidispatch.serial.TM_PIMPacketData;
import com.norrador.taxidispatch.util.HA_WebService;
import android.util.Base64;
import com.norrador.taxidispatch.activity.PimOverheat;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.info.PersistentMsg;
import com.norrador.taxidispatch.info.RecordPaymentInfo;
import com.norrador.taxidispatch.util.SharedFileHelper;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import com.norrador.taxidispatch.util.ByteSwap;
import java.util.Iterator;
import android.os.ConditionVariable;
import com.norrador.taxidispatch.activity.SearchScreen;
import com.norrador.taxidispatch.activity.SetMeterRate;
import com.norrador.taxidispatch.dialog.DlgVeriFonePayment;
import java.net.URLEncoder;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Single shared model of app state. It also receives location updates and dialog results.
 *
 * Central app state for the taxi terminal: meter, VeriFone and PIM links, card lists, trip and
 * posting state. It also acts as the location listener and the dialog action listener.
 *
 * Central state for dispatch, meter and payment devices. The flags are volatile so a write on one
 * thread is seen by reads on another, but check-then-set sequences on them are not atomic.
 *
 * Coordinates card reads, meter and VeriFone requests, receipt printing and PIM payments for the
 * active or last call.
 *
 * Central model that turns packets from the serial payment devices into status changes, screen
 * launches and queued payment records. Handlers log exceptions instead of throwing them, so one
 * bad packet never stops the caller.
 *
 * Final, so listener callbacks for location and dialog actions are handled here and cannot be
 * overridden by a subclass.
 */
public final class AppModel implements LocListener, OnDialogActionListener {
	/**
	 * Records which card path produced the current authorization.
	 */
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

	/**
	 * Event kinds passed to OnStatusUpdateListener.onStateChange so the current screen can
	 * refresh.
	 */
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
	/**
	 * These flags are volatile because they are set and cleared from different threads. Each clear
	 * method only resets its own flag.
	 * These flags are volatile so that writes from packet handlers are visible to other threads.
	 */
	private volatile boolean _bUnivCardAdded;
	private volatile boolean _bSVCardAdded;
	private volatile boolean _bTaxiPass;
	private volatile boolean _bInitialized;
	private volatile boolean _bShowEnteredCall;
	/**
	 * When true, the next METER_CONFIG_REQ also sends a METER_STATUS_REQ.
	 */
	private volatile boolean _bCheckMeterStatus;
	/**
	 * Set from WaitThread when a fare is needed but no status listener is attached.
	 */
	private volatile boolean _bNeedFare;
	
	private volatile boolean _bShowNoGPSDlg;
	private volatile boolean _bShowUnpostedDlg;
	
	private volatile boolean _bNoGPSDlgDisplayed;
	
	private volatile boolean _bShowMeterNotConnected;
	private volatile boolean _bPingIgnored;
	private volatile boolean _bAcctReq;
	/**
	 * Volatile because these flags are also read by tasks posted on the handler; each is true only
	 * while a connection-check timeout is pending.
	 */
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
    /**
     * Non-null only while meter-off trip-data retries are pending. It also holds their countdown.
     */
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
	/**
	 * Negative _tripDistMarquee means unset; the OBD handler then falls back to the device
	 * distance.
	 */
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

	/**
	 * A WaitTask is the action to run once the meter replies. Its WaitFunc picks the reply: STATS
	 * finishes on a STATISTICS packet, and TRIP finishes on TRIP_DATA after a TRIP_REQ is chained.
	 */
	private enum WaitTask { NONE, GET_FARE, METER_ON, METER_OFF, METER_TIME_OFF, SV_AUTH, SV_SETTLE, PRINT, PRINT_BASIC, CARD_SWIPE, GET_AND_SEND_FARE, GET_STATISTICS };
	private enum WaitFunc { NONE, STATS, TRIP };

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

    public boolean isCallOfferPending() { return _bCallOfferPending; }
    public boolean isCallPending() { return _bCallPending; }
    public boolean isPreviewPending() { return _bPreviewPending; }
    public boolean isPreviewUpdated() { return _bPreviewUpdated; }
    public boolean isUnivCardAdded() { return _bUnivCardAdded; }

    //Verifone
    public boolean isVeriFoneConnected() {
        // Reports false until a serial status has been loaded.
        return _serialStatus != null && _serialStatus.IsVeriFoneConnected;
    }

    public boolean isSVCardAdded() { return _bSVCardAdded; }
    public boolean isTaxiPass() { return _bTaxiPass; }

    public boolean isInitialized() { return _bInitialized; }
    /**
     * Services count as started once the text-to-speech helper exists.
     */
    public boolean isServicesStarted() { return _tts != null; }
    public boolean isShowEnteredCallSet() { return _bShowEnteredCall; }

    public Calendar getBreakTime() {
        Calendar newTime = null;
        try {
            GlobalVariables.PostedStatus sts = GlobalVariables.getPostedStatus(_context);
            // A BreakStart of zero or less means no break, so the method returns null.
            if (sts.BreakStart > 0) {
                long curTime = System.currentTimeMillis();
                long delta = curTime - sts.BreakStart;
                // BreakTime is in minutes and BreakStart in epoch millis. With a 15-minute break
                // started 5 minutes ago, 900000 - 300000 leaves 600000 ms. The Calendar holds that
                // remaining duration as its millis, not a clock time.
                long breakTime = sts.BreakTime * 60 * 1000 - delta;
                if (breakTime > 0) {
                    newTime = Calendar.getInstance();
                    newTime.setTimeInMillis(breakTime);
                } else {
                    // Break is over
                    clearPostedZone(sts);
                    UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_POST);
                    msg.setMessage("0");
                    UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
                }
            }
        } catch (Exception ex) {
            Common.logError(ex, "AppModel.getBreakTime");
        }

        // Null when there is no break, when the break has just run out, or when reading the posted
        // status failed.
        return newTime;
    }

    public Context getCurrentContext() {
        return (_statusListener != null ? _statusListener.getContext() : null);
    }

    public GeoLocation getCurrentLocation() {
        GeoLocation loc;
        // Without a location fix, the site center point is returned instead, so the result is
        // never a fix-less null here.
        Location location = _myLoc.getCurrentLocation();
        if (location != null) {
            loc = new GeoLocation();
            loc.Latitude = location.getLatitude();
            loc.Longitude = location.getLongitude();
        } else {
            loc = _settings.getSite().getCenterPoint();
        }

        return loc;
    }

    public DriverInfo getDriverInfo() {
        GlobalVariables.SignedInStatus status = GlobalVariables.getSignedInStatus(_context);
        return status.DriverInfo;
    }

    /**
     * A status request goes over Bluetooth only when the settings say the PIM uses Bluetooth and
     * it is connected; otherwise AppSync is asked.
     */
    public void getNtsPimStatus() {
        if (_settings.isNtsPimBtConnected() && isClarenPIMConnected()) {
            if (_meterInterface != null) {
                _meterInterface.sendPacket(new NtsPimPacket(NtsPimPacket.Command.STATUS_REQ, null));
            }
        } else {
            // PIM not connected over Bluetooth - update status through AppSync
            AppSyncManager.getInstance().updatePimStatus();
        }
    }

    public int getProxDistance(DriverInfo driverInfo, DriverInfo.ProximityType proxType) {
        int distance = 0;

        try {
            // Optimization
            if (driverInfo.getProximity(proxType) == 0) {
                return distance;
            }

            AppStatusInfo appStatus = AppStatusInfo.getStatus(_context, true);
            CallInfo callInfo = appStatus.getActiveCall();
            if (callInfo != null) {
                // CLOSE proximity is measured to the drop point, and every other type to the
                // pickup point.
                if (proxType == DriverInfo.ProximityType.CLOSE) {
                    distance = calcDistance(callInfo.getDropLat(), callInfo.getDropLon());
                } else {
                    distance = calcDistance(callInfo.getPickupLat(), callInfo.getPickupLon());
                }
            }
        } catch (Exception ex) {
            Common.logError(ex, "AppModel.getProxDistance");
        }

        // Returns 0 when that proximity is unset, when there is no active call, or on error.
        return distance;
    }

    public String getFleetId() {
        String fleetId;
        GlobalVariables.SignedInStatus status = GlobalVariables.getSignedInStatus(_context);
        // A non-empty native fleet id takes precedence over the fleet id.
        if (!status.NativeFleetId.isEmpty()) {
            fleetId = status.NativeFleetId;
        } else {
            fleetId = status.FleetId;
        }

        return fleetId;
    }

    public String getSiteFleet() {
        String siteFleet = "";
        String fleetId = getFleetId();
        if (!fleetId.isEmpty()) {
            if (_settings.getSite().isBNLSite()) {
                // Fleet "12" gives "bnl_12" on a BNL site and "ccsi_12" elsewhere. An empty fleet
                // id gives "".
                siteFleet = String.format(Locale.US, "bnl_%s", fleetId);
            } else {
                siteFleet = String.format(Locale.US, "ccsi_%s", fleetId);
            }
        }

        return siteFleet;
    }

    public String getVehId() {
        String veh = "";
        int vehId = _settings.getVehicleNbr();
        if (vehId > 0) {
            veh = getSiteFleet();
            if (veh.length() > 0) {
                // Site fleet "ccsi_12" and vehicle 345 give "ccsi_12_345". The result is "" when
                // the vehicle number is zero or less, or when there is no fleet.
                veh = String.format(Locale.US, "%s_%d", veh, vehId);
            }
        }
        return veh;
    }

    public String getVersionNbr() {
        String versionNbr = "";
        try {
            PackageManager manager = _context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                versionNbr = info.versionName;
            }
        } catch (Exception ex) {
            // Lookup failures are logged and the method returns "".
            Common.logError(ex, "AppModel.getVersionNbr");
        }

        return versionNbr;
    }

    /**
     * The listener, when present, must be an Activity because it is cast to one to start the
     * alert. The alert is scheduled only if it is not already started.
     */
    public void handleAirportModeStateChange(boolean ON) {
        AirplaneMode airplaneMode = AirplaneMode.getInstance();

        // Are we turning mode ON?
        if (ON) {
            airplaneMode.setModeOn();

            // Launch airplane mode alert
            if (!_launcher.isStarted(LaunchInterface.ActivityList.AIRPLANE_MODE_ON)) {
                _launcher.scheduleStart(LaunchInterface.ActivityList.AIRPLANE_MODE_ON);
                if (_statusListener != null) {
                    _launcher.startActivity((Activity)_statusListener);
                }
            }
        } else {
            airplaneMode.IsOn = false;
            airplaneMode.checkSendMsg();
            if (_statusListener != null) {
                _statusListener.onStateChange(StateChange.AIRPLANE_MODE);
            }
        }
    }

    /**
     * Enabling Wi-Fi raises an alert once, while disabling it only notifies the listener. The
     * listener must be an Activity for the cast.
     */
    public void handleWiFiStateChange(boolean bIsEnabled) {
        if (bIsEnabled) {
            // Launch wifi enabled alert
            if (!_launcher.isStarted(LaunchInterface.ActivityList.WIFI_ENABLED)) {
                _launcher.scheduleStart(LaunchInterface.ActivityList.WIFI_ENABLED);
                if (_statusListener != null) {
                    _launcher.startActivity((Activity)_statusListener);
                }
            }
        } else if (_statusListener != null) {
            _statusListener.onStateChange(StateChange.WIFI_STATE_CHANGE);
        }
    }

    /**
     * Dispatch is by runtime packet type. Unknown types are ignored, and errors are logged rather
     * than thrown.
     */
    public void handleBluetoothPacket(SerialPacket packet) {
        try {
            if (packet instanceof MeterPacket) {
                handleMeterPacket((MeterPacket)packet);
            } else if (packet instanceof MarqueePacket) {
                handleMarqueePacket((MarqueePacket)packet);
            } else if (packet instanceof VeriFonePacket) {
                handleVeriFonePacket((VeriFonePacket)packet);
            } else if (packet instanceof ClarenPIMPacket) {
                handleClarenPacket((ClarenPIMPacket)packet);
            }  else if (packet instanceof NtsPimPacket) {
                handleNtsPimPacket((NtsPimPacket)packet);
            }else if(packet instanceof ViVOtechPacket) {
                handleViVOtechPacket((ViVOtechPacket)packet);
            } else if (packet instanceof BtHubPacket) {
                // Only logged
                BtHubPacket p = (BtHubPacket)packet;
                Common.logMessage("BtHubPacket: " + p.getData());
            }
        } catch (Exception ex) {
            Common.logError(ex, "AppModel.handleBluetoothPacket");
        }
    }

    public void handleGalsarenOBDBroadcast(MeterBroadcast mb) {
        AppStatusInfo appStatusInfo = AppStatusInfo.getStatus(_context, true);
        CallInfo lastCall = null;
        String tripId = null;
        boolean bShowFM = false;
        boolean bHideFM = false;

        try {
            GalsarenOBDManager obdManager = GalsarenOBDManager.getInstance();

            // Auto-connection with OBD device
            if (!isMeterConnected()) {
                // Any received broadcast counts as a live meter connection, and the connection is
                // marked and saved at that point.
                if (_serialStatus != null) {
                    _serialStatus.IsMeterConnected = true;
                    _serialStatus.saveChanges(_context);

                    if (_statusListener != null) {
                        _statusListener.onStatusUpdate();
                    }
                }
                // Verify married status of the OBD device
                obdManager.verifyMarriedStatus();
            }

            // Cancel sending meter disconnection message
            if (_bCheckingMeterConn) {
                _bCheckingMeterConn = false;
                _handler.removeCallbacks(_checkMeterConnTask);
            }

            Trip trip = obdManager.getCurrentTrip();
            lastCall = appStatusInfo.getLastCall(true);
            // A trip with a fare of zero or less is treated as no trip. The null trip is then
            // passed on to updateTrip and createMeterEvent.
            if (trip == null || trip.getFare() <= 0) {
                trip = null;
            } else {
                Common.logSerial("  - fare = " + trip.getFare());
                Common.logSerial("  - dist fare = " + trip.getDistanceFare());
                Common.logSerial("  - time fare = " + trip.getTimeFare());
                Common.logSerial("  - total fare = " + trip.getTotalFare());
                Common.logSerial("  - distance = " + trip.getDistance());
                Common.logSerial("  - wait time = " + trip.getWaitingTime());

                // Update payment info
                _meterTrip.setFare(trip.getFare());
                _meterTrip.setExtras(trip.getExtras());
                _meterTrip.setTax(trip.getTax());
                _meterTrip.setTotal(trip.getTotalFare());

                // Prefer the distance from the marquee when it is set
                if (_tripDistMarquee >= 0) {
                    _tripDist = _tripDistMarquee;
                } else {
                    // The device distance is divided by 100, so 1234 becomes 12.34. A negative
                    // _tripDistMarquee means the marquee has supplied no distance.
                    _tripDist = (double) trip.getDistance() / 100.;
                }

                // Update the call's fare info if payment is not set yet
                if (lastCall != null && !lastCall.isPaymentSet()) {
                    lastCall.setTimeFare(obdManager.getCurrentTimeFare());
                    lastCall.setGalsarenOBDFare((double) _meterTrip.getTotal() / 100.); // fare is in cents
                    lastCall.setTripDistance(_tripDist);
                    lastCall.setTripTime(trip.getWaitingTime());
                }
            }

            int error = mb.getError();
            if (error == 0x10) {
                error = 0; // Treat error code 0x10 as no error
            }

            if (lastCall != null) {
                tripId = lastCall.getTripId();

                // Drop time and location are rewritten on every broadcast until payment is set, so
                // the last broadcast before payment wins.
                if (!lastCall.isPaymentSet()) {
                    lastCall.setTripDropTime(Calendar.getInstance());
                    lastCall.setTripDropLoc(_myLoc.getCurrentLat(),
                            _myLoc.getCurrentLon());

                    updateCallInDB(lastCall);
                    AppSyncManager.getInstance().updateTrip(null, lastCall,
                            error, trip);
                }
            }

            // Save statistics for later use
            handleGalsarenOBDStatistics(mb.getStatistics());

            // Need to have some validation
            if (error == 0) {
                // Any total above 400,000,000 or below zero turns an error-free broadcast into
                // error -1. A real device error code is never overwritten, and the stats are sent
                // on either way.
                if (_meterStats.TotalDistance > 400000000L || _meterStats.TotalDistance < 0 ||
                        _meterStats.TotalExtras > 400000000L || _meterStats.TotalExtras < 0 ||
                        _meterStats.TotalFare > 400000000L || _meterStats.TotalFare < 0 ||
                        _meterStats.TotalPaidDistance > 400000000L || _meterStats.TotalPaidDistance < 0 ||
                        _meterStats.TotalTax > 400000000L || _meterStats.TotalTax < 0 ||
                        _meterStats.TotalTrips > 400000000L || _meterStats.TotalTrips < 0) {
                    error = -1;
                }
            }

            // Send realtime meter stats
            AppSyncManager.getInstance().createMeterEvent(null,
                    trip, _meterStats.TotalFare,
                    _meterStats.TotalDistance, _meterStats.TotalPaidDistance,
                    _meterStats.TotalTrips, tripId, error);

            // Update meter locked status
            boolean bLocked = obdManager.isMeterLocked();
            // Settings are persisted and uploaded only when the lock state differs from the stored
            // one, not on every broadcast.
            if (bLocked != _settings.isMeterLocked()) {
                _settings.setMeterLocked(bLocked);

                // Save it to persistent storage
                SharedPreferences preferences = _context.getSharedPreferences(
                        "activity.SignIn", Context.MODE_PRIVATE);
                _settings.saveSettings(preferences);

                // Send it to dispatch
                int ivalue = (bLocked ? 1 : 0);
                AppSyncManager.getInstance().updateVehicleOBD(null, ivalue, null, null);
            }

            // Update status
            if (_statusListener != null) {
                _statusListener.onStateChange(StateChange.OBD_BROADCAST);
            }

            // Handle mode change: 0 = meter off, 1 = meter on, 2 = time off
            switch (mb.getSuperState()) {
                case 0:
                    // Each case acts only on a change from the stored state, so repeated
                    // broadcasts of the same super state do not re-trigger tasks or overlays.
                    if (isMeterOn()) {
                        bHideFM = true; // Hide floating meter

                        // Notify about meter changes
                        if (_serialStatus != null) {
                            _serialStatus.IsMeterRateSet = false;
                            _serialStatus.IsMeterOn = false;
                            _serialStatus.IsMeterTimeOff = false;

                            _serialStatus.saveChanges(_context);
                        }

                        // Skip flagging meter off while on a call that is not picked up yet
                        if (!appStatusInfo.IsOnCall || lastCall == null || lastCall.isPickedUp()) {
                            _waitTask.setTask(WaitTask.METER_OFF, WaitFunc.STATS, 0);
                        }
                    }
                    break;
                case 1:
                    if (!isMeterOn()) {
                        bShowFM = true;

                        // Notify about meter changes
                        if (_serialStatus != null) {
                            // This is not saved here; the saveChanges call below persists it
                            // together with IsMeterTimeOff.
                            _serialStatus.IsMeterOn = true;
                        }

                        // Reset zapper
                        if (_settings.isZapperEnabled()) {
                            _zapper.reset();
                        }

                        // Update everything as soon as possible
                        _waitTask.setTask(WaitTask.METER_ON, WaitFunc.STATS, 0);

                        // Get the rate right away when meter is turned ON
                        obdManager.sendCommand(GalsarenOBDManager.Command.GET_RATE, mb.getRate());

                        bShowFM = true; // Need to show floating meter as well
                    }

                    if (_serialStatus != null) {
                        _serialStatus.IsMeterTimeOff = false;
                        _serialStatus.saveChanges(_context);
                    }
                    break;
                case 2:
                    // Time off also sets IsMeterOn, so the floating meter update further down
                    // still runs while in time off.
                    if (!isMeterTimeOff()) {
                        // Update status
                        if (_statusListener != null) {
                            _statusListener.onStateChange(StateChange.TIME_OFF);
                        }

                        if (tripId != null) {
                            checkSendNoPOnTimeOff(tripId);
                        }

                        if (_serialStatus != null) {
                            _serialStatus.IsMeterOn = true;
                            _serialStatus.IsMeterTimeOff = true;

                            _serialStatus.saveChanges(_context);
                        }

                        // Handle premium calls
                        if (appStatusInfo.IsOnCall && appStatusInfo.Itinerary.isComplete()) {
                            lastCall = appStatusInfo.getLastCall();
                            if (lastCall.isPremium()) {
                                // Update everything as soon as possible
                                _waitTask.setTask(WaitTask.METER_TIME_OFF, WaitFunc.STATS, 0);
                            }
                        }
                    }
                break;
            }

            // Update VM with new trip information
            // Need to show it if it was previously disconnected
            if (isMeterOn()) {
                Intent intent;
                if (bShowFM) {
                    VirtualMeterManager.getInstance().resetVmInfo();
                    intent = new Intent("intent.action.show_floating_meter");
                } else {
                    intent = new Intent("intent.action.meter_info_changed");
                }
                LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
            } else if (bHideFM) {
                // Hide floating meter
                Intent intent = new Intent("intent.action.hide_floating_meter");
                LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
            }

            // Send VeriFone heartbeat
            sendVeriFoneHeartbeat();

        } catch (Exception ex) {
            // An exception leaves the broadcast partly applied, because earlier steps are not
            // rolled back.
            Common.logError(ex, "AppModel.handleGalsarenOBDBroadcast");
        }
    }

    /**
     * Called when device info arrives. The firmware version is uploaded every time, but the VIN
     * only when it was newly stored.
     */
    public void handleGalsarenOBDInfo() {
        GalsarenOBDManager obdManager = GalsarenOBDManager.getInstance();

        // Store VIN from OBD device if none is set yet
        String vin = obdManager.getVIN();
        // The device VIN is stored only when the device reports one and no VIN is stored yet. An
        // existing VIN is never replaced.
        if (vin.length() > 0 && _settings.getVIN().length() == 0) {
            _settings.setVIN(vin);

            // Save it to persistent storage
            SharedPreferences preferences = _context.getSharedPreferences(
                    "activity.SignIn", Context.MODE_PRIVATE);
            _settings.saveSettings(preferences);
        } else {
            vin = null; // Upload VIN only when it was newly stored
        }

        // Send firmware version to the backend
        AppSyncManager.getInstance().updateVehicleOBD(null, null,
                obdManager.getFirmwareVersion(), vin);

        // Update status
        if (_statusListener != null) {
            _statusListener.onStateChange(StateChange.OBD_INFO);
        }
    }

    public void handleGalsarenOBDRate() {
        // Broadcast the event
        Intent intent = new Intent("intent.action.meter_rate_set");
        LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
    }

    /**
     * Overwrites the cached totals with the device totals; TotalFare is in cents.
     */
    public void handleGalsarenOBDStatistics(Statistics statistics) {
        try {
            // Values are reset before copying. If statistics is null or a getter throws, the error
            // is logged and the remaining totals stay at their reset values.
            _meterStats.resetValues();

            _meterStats.TotalFare = statistics.getTotalFare(); // this is in cents
            _meterStats.TotalExtras = statistics.getTotalExtras();
            _meterStats.TotalTax = statistics.getTotalTax();
            _meterStats.TotalDistance = statistics
                    .getTotalDistance();
            _meterStats.TotalPaidDistance = statistics
                    .getTotalPaidDistance();
            _meterStats.TotalTrips = statistics.getTotalTrips();
        } catch (Exception ex) {
            Common.logError(ex, "AppModel.handleGalsarenStatistics");
        }
    }

    /**
     * Only meter packet ACKs are forwarded to the listener; other packet types are dropped.
     */
    public void handleSerialPacketACK(SerialPacket packet) {
        try {
            if (packet instanceof MeterPacket) {
                if (_meterPacketListener != null) {
                    _meterPacketListener.packetACKed((MeterPacket)packet);
                }
            }
        } catch (Exception ex) {
            Common.logError(ex, "AppModel.handleSerialPacketACK");
        }
    }

    /**
     * Only meter packets are reported as unacknowledged; other packet types are dropped silently.
     */
    public void handleSerialPacketNoACK(SerialPacket packet) {
        try {
            if (packet instanceof MeterPacket) {
                Common.logMessage("Meter packet not ACKed...");
                if (_meterPacketListener != null) {
                    _meterPacketListener.packetNotACKed((MeterPacket)packet);
                }
            }
        } catch (Exception ex) {
            Common.logError(ex, "AppModel.handleSerialPacketNoACK");
        }
    }
    //endregion

    //region Swipe Handling
    public void handleSwipedCard(CreditCardInfo ccInfo)
    {
        _ccInfo = ccInfo;
        handleCardSwipe();
    }

    public boolean handleUniMagSwipe(String data)
    {
        _ccInfo = new CreditCardInfo();
        // On a failed parse _ccInfo is cleared, so no partial card is kept.
        if (_ccInfo.parseSwipe(data))
        {
            handleCardSwipe();
            return true;
        }

        _ccInfo = null;
        return false;
    }
    //endregion

    //region Simple Getter Calls
    public boolean isAirplaneModeOn()
    {
        // The setting defaults to 0 when absent, and any nonzero value means on.
        return Settings.System.getInt(
                _context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * This returns false only for a connected non-USB device that requires Bluetooth proximity
     * while Bluetooth is down. Errors count as true.
     */
    public boolean isDriverByVehicle()
    {
        try
        {
            if (_settings.isDeviceConnected())
            {
                if (!_settings.isUseUSBSet())
                {
                    if (_settings.isBluetoothProxReq() && !isBluetoothConnected())
                        return false;
                }
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.isDriverByVehicle");
        }

        return true;
    }

    /**
     * UDP mode needs RFID and both ports. Non-UDP mode needs a key. Server and WS IPs are always
     * required. If a getter throws, the error is logged and settings count as complete.
     */
    public boolean isMissingSettings()
    {
        try
        {
            if (_settings.getServerIP().length() == 0)
                return true;
            if (_settings.getWSIP().length() == 0)
                return true;
            if (_settings.getRFID().length() == 0 && _settings.isUDPEnabled())
                return true;
            if (_settings.getKey().length() == 0 && !_settings.isUDPEnabled())
                return true;
            if (_settings.getSendPort() == 0 && _settings.isUDPEnabled())
                return true;
            if (_settings.getReceivePort() == 0 && _settings.isUDPEnabled())
                return true;

        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.isMissingSettings");
        }

        return false;
    }

    public boolean isSignedIn()
    {
        return GlobalVariables.getSignedInStatus(_context).IsSignedIn;
    }

    /**
     * The Galsaren OBD check comes first. Next, a started virtual meter takes precedence over a
     * physical meter. With no meter at all, payment is not ready.
     */
    public boolean isPaymentReady()
    {
        VirtualMeterManager vm = VirtualMeterManager.getInstance();

        if (_settings.isGalsarenOBD())
        {
            GalsarenOBDManager obdManager = GalsarenOBDManager.getInstance();
            return (obdManager.getCurrentStateText().equals("TIME_OFF"));
        }
        else
        {
            if (vm.isStarted())
                return vm.isTimeOff();
            else
            {
                if (isMeterConnected())
                    return isMeterTimeOff();
                return false;
            }
        }
    }
    //endregion

    //region Launch Activity Calls
    public void launchActivityStarted()
    {
        try
        {
            _launcher.activityStarted();
        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.launchActivityStarted");
        }
    }
    //endregion

    //region Load Settings and Misc
    public void loadSettings(Intent intent)
    {
        try
        {
            // This is reset first, so every early return leaves it false.
            _bTaxiPass = false;
            if (intent.getExtras() == null)
                return;

            int fleetNbr = intent.getIntExtra("com.norrador.taxidispatch.fleetNbr", 0);
            int vehNbr = intent.getIntExtra("com.norrador.taxidispatch.vehNbr", 0);
            String key = intent.getStringExtra("com.norrador.taxidispatch.keyCode");
            // All three extras are required. A zero fleet or vehicle number, or a missing key,
            // leaves the settings untouched.
            if (fleetNbr == 0 || vehNbr == 0 || key == null)
                return;

            _bTaxiPass = true;

            // With UDP off, isMissingSettings checks the key instead of the RFID and ports.
            _settings.setUDPEnabled(false);
            _settings.setFleetNbr(fleetNbr);
            _settings.setVehicleNbr(vehNbr);
            _settings.setKey(key);

            _settings.setServerIP("http.service.example");
            _settings.setMeterConnected(false);
            _settings.setBlockApps(false);
            _settings.setBlockTyping(false);

            String temp = intent.getStringExtra("com.norrador.taxidispatch.driverID");
            // Driver ID and PIN are overwritten only when supplied, so earlier values remain
            // otherwise.
            if (temp != null)
                _driverID = temp;

            temp = intent.getStringExtra("com.norrador.taxidispatch.driverPin");
            if (temp != null)
                _driverPin = temp;

        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.loadSettings(intent)");
        }
    }

    public void loadSettings(SharedPreferences settings)
    {
        try
        {
            _settings.loadSettings(settings);

            if (_settings.getSite() == Sites.NO_SITE)
            {
                _szInfo.clearStands();
            }
            else
            {
                // The stand file for the site is loaded only if none is loaded yet.
                if (!_szInfo.isFileLoaded())
                    _szInfo.loadFile(_context, _settings.getSite().name());
            }

            Common.setLoggingFlags(_settings.getLogging(), _settings.isUploadLogsSet());
        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.loadSettings(settings)");
        }
    }

    /**
     * Returns null when the file is missing, empty, or fails before any bytes are parsed. Returns
     * an empty list when there is no "savedAddresses" array. If an entry fails to parse, the
     * entries before it are still returned.
     */
    public ArrayList<NavAddress> loadAddresses()
    {
        ArrayList<NavAddress> list = null;
        try
        {
            FileInputStream fis = _context.openFileInput("saved_addr_file");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(1024);

            int b;
            while ((b = fis.read()) != -1)
                bytes.write(b);

            if (bytes.size() > 0)
            {
                list = new ArrayList<>();
                JSONObject json = new JSONObject(bytes.toString());
                JSONArray jArray = json.optJSONArray("savedAddresses");

                if (jArray != null && jArray.length() > 0)
                {
                    for (int i = 0; i < jArray.length(); i++)
                    {
                        NavAddress addr = new NavAddress(jArray.getJSONObject(i));
                        list.add(addr);
                    }
                }
            }
        }
        catch (FileNotFoundException ex)
        {
        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.loadAddresses");
        }

        return list;
    }
    //endregion

    //region LocListener Methods
    @Override
    public void onLocUpdated(Location loc)
    {
        try
        {
            if (_settings.isTypingBlocked())
                BLOCK_TYPING = (_myLoc.getCurrentSpeed() > 5);
            else
                BLOCK_TYPING = false;

            MyLocation.LocationFix locFix = _myLoc.getLocationFix();
            // The listener is told only when the fix state changes, not on every location.
            if (locFix != _locFix)
            {
                _locFix = locFix;
                if (_statusListener != null)
                    _statusListener.onStatusUpdate();
            }

            // Without a fix the virtual meter gets null and nothing else runs: no app sync,
            // Firebase, polygon or Uber work.
            if (_locFix == MyLocation.LocationFix.NO_FIX)
            {
                VirtualMeterManager.getInstance().onLocationChanged(null);
                return;
            }

            VirtualMeterManager.getInstance().onLocationChanged(loc);

            long currentTime = System.currentTimeMillis();
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
            // This may return null. Later blocks fetch the status only when they actually need it.
            AppStatusInfo status = sendAppSyncLocUpdate(currentTime, sis);

            // Firebase is updated at most about every 4.9 s. A value of 0 makes the first fix
            // after start always send.
            if (_lastFbLocUpdate == 0 || currentTime - _lastFbLocUpdate > 4900)
            {
                _lastFbLocUpdate = currentTime;
                FirebaseDbManager.getInstance().updateInfo(loc);
            }

            boolean bPolygonStatusChanged =
                    CheckPolygon.onLocationUpdate(
                            loc.getLatitude(),
                            loc.getLongitude(),
                            loc.getSpeed());

            // A polygon change notifies UBER_STATUS even when nothing is switched. Auto online
            // happens only when AtLaxAirport is set and the driver is not already online, and
            // LastUberGoOnlineTime is reset to 0 so the go-online attempt is not held back.
            if (bPolygonStatusChanged && sis.IsSignedIn && sis.canGoOnlineWithUber())
            {
                if (!sis.isUberDriverOnline() && CheckPolygon.AtLaxAirport)
                {
                    sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.AUTO_ONLINE);
                    sis.LastUberGoOnlineTime = 0;
                    sis.saveChanges(_context);
                }
                if (_statusListener != null)
                    _statusListener.onStateChange(StateChange.UBER_STATUS);
            }

            //region Uber Driver check
            if (sis.isUberDriverOnline())
            {
                _gpsLocs.add(PositionObj.fromLocation(loc));
                sendUberLocUpdate(currentTime, sis);
                // Status rules run at most once per 6.1 s. Sending locations is throttled
                // separately.
                if (currentTime - _lastUberStatusCheck > 6100)
                {
                    _lastUberStatusCheck = currentTime;
                    if (status == null)
                        status = AppStatusInfo.getStatus(_context, true);

                    // For Curves fleets, pause and unpause follow the other app's trip state.
                    // Forcing offline is considered only when neither applies.
                    if (sis.isItCurvesFleet()) //rules differ for Curves fleets
                    {
                        if (AppStatusManager.isOtherAppOnTrip() && !sis.isUberDriverPaused())
                            setUberDriverStatus(false, DriverStatusInput.StatusType.PAUSE);
                        else if (AppStatusManager.isOtherAppReady() && sis.isUberDriverPaused())
                            setUberDriverStatus(false, DriverStatusInput.StatusType.UNPAUSE);
                        else if (sis.isUberOfferIgnoreHigh()) //always check last
                            forceUberOffline(sis);
                    }
                    else
                    {
                        // Only a call without an Uber offer ID pauses the driver. While on an Uber
                        // call the status is left as is.
                        if (status.IsOnCall)
                        {
                            CallInfo call = status.getActiveCall();
                            if (call != null && call.getUberOfferId().isEmpty())
                            {
                                if (!sis.isUberDriverPaused())
                                    setUberDriverStatus(false, DriverStatusInput.StatusType.PAUSE);
                            }
                        }
                        else
                        {
                            if (sis.isUberDriverPaused())
                                setUberDriverStatus(false, DriverStatusInput.StatusType.UNPAUSE);
                            else if (sis.isUberOfferIgnoreHigh())
                                forceUberOffline(sis);
                        }
                    }
                }
            }
            else if (sis.isUberDriverGoOnlineAfterTrip())
            {
                if (currentTime - _lastUberStatusCheck > 6100)
                {
                    _lastUberStatusCheck = currentTime;
                    if (status == null)
                        status = AppStatusInfo.getStatus(_context, true);

                    // Going online after a trip waits until no call is active and is retried every
                    // 6.1 s.
                    if (!status.IsOnCall)
                        setUberDriverStatus(false, DriverStatusInput.StatusType.ONLINE);
                }
            }
            else if (sis.isUberDriverAutoGoOnline())
            {
                // Auto online is retried every 3 s until the status changes.
                if (currentTime - _lastUberStatusCheck > 3000)
                {
                    Common.logMessage("Auto go online with Uber...");
                    _lastUberStatusCheck = currentTime;
                    setUberDriverStatus(false, DriverStatusInput.StatusType.ONLINE);
                }
            }
            //endregion

            if (sis.isItCurvesFleet())
            {
                if (status == null)
                    status = AppStatusInfo.getStatus(_context, true);

                if (status.IsOnCall)
                    AppStatusManager.broadcastAppStatus(_context, "on_trip");
                else
                {
                    if (sis.IsSignedIn)
                        AppStatusManager.broadcastAppStatus(_context, "ready");
                    else
                        AppStatusManager.broadcastAppStatus(_context, "");
                }
            }

        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.onLocUpdated");
        }
    }

    private void sendUberLocUpdate(long currentTime, GlobalVariables.SignedInStatus sis)
    {
        // This sends at most once per 3.9 s. Between sends, fixes keep collecting in _gpsLocs.
        if (currentTime - _lastUberLocUpdate < 3900)
            return;

        // Without both Uber IDs the driver is forced OFFLINE and buffered positions are discarded
        // rather than kept for later.
        if (sis.UberVehId.isEmpty() || sis.UberDriverId.isEmpty())
        {
            sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.OFFLINE);
            sis.saveChanges(_context);
            _gpsLocs.clear();
            return;
        }

        _lastUberLocUpdate = currentTime;
        List<PositionObj> locList = new ArrayList<>();
        // Only positions newer than 30 s that pass isValid are sent. For example, at currentTime
        // 100000 only timestamps above 70000 are kept.
        long cutOff = currentTime - 30000;

        for (PositionObj p : _gpsLocs)
        {
            if (p.timestamp > cutOff)
            {
                if (p.isValid())
                    locList.add(p);
            }
        }

        // The buffer is emptied before the asynchronous call. Fixes that arrive while the request
        // is pending are appended after the requeued positions if it fails.
        _gpsLocs.clear();
        if (locList.isEmpty())
            return;

        DriverLocationUpdate update = new DriverLocationUpdate();
        update.vehicle_id = sis.UberVehId;
        update.earner_id = sis.UberDriverId;
        update.positions.addAll(locList);

        // Positions already removed from the buffer go back to its front on failure, so older
        // fixes stay ahead of newer ones. A null response or any error other than 422 counts as a
        // failure. A 422 is treated as delivered, and those positions are dropped. Requeued
        // positions older than 30 s are filtered out on the next send.
        WSHelper.updateUberDriverLoc(update, (WsResp wsResp) ->
        {
            if (wsResp != null && (wsResp.Success || wsResp.RespCode == 422))
            {
                if (wsResp.Success)
                {
                    long now = System.currentTimeMillis();
                    // A gap of more than 240000 ms (4 min) since the last successful send re-sends
                    // ONLINE, but only while online and not paused. The first success is skipped
                    // because LastUberLocSent is still 0.
                    if (sis.LastUberLocSent > 0 && now - sis.LastUberLocSent > 240000)
                        checkSendUberOnline(sis);

                    sis.LastUberLocSent = now;
                    sis.saveChanges(_context);
                }
            }
            else
            {
                //requeue the unsent positions for the next attempt
                _gpsLocs.addAll(0, locList);
            }
        });
    }

    private void checkSendUberOnline(GlobalVariables.SignedInStatus sis)
    {
        GlobalVariables.SignedInStatus signedInStatus = GlobalVariables.getSignedInStatus(_context);
        if (signedInStatus.isUberDriverOnline() && !signedInStatus.isUberDriverPaused())
            setUberDriverStatus(false, DriverStatusInput.StatusType.ONLINE);
    }

    @Override
    public void onProviderDisabled()
    {
        try
        {
            _zapper.setGPSTampered();
        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.onProviderDisabled");
        }
    }

    @Override
    public void onProviderEnabled()
    {
        try
        {
            // The tamper mark set when the provider was disabled is kept while the meter is on and
            // cleared only when it is off.
            if (!isMeterOn())
                _zapper.reset();
        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.onProviderEnabled");
        }
    }
    //endregion

    //region Login Calls
    public void parseSignIn(String data)
    {
        try
        {
            // Bids are turned back on and the driver is marked signed in before the driver info is
            // parsed.
            GlobalVariables.PostedStatus ps = GlobalVariables.getPostedStatus(_context);
            ps.IsBidsOff = false;
            ps.saveChanges(_context);

            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
            sis.IsSignedIn = true;
            sis.DriverInfo.parseSignIn(data);
            sis.saveChanges(_context);


            // The fleet lookup and UUID save happen only for a positive driver ID.
            if (sis.DriverInfo.getDriverID() > 0)
            {
                saveUUID();

                WSHelper.getFleetId(_settings, sis.DriverInfo.getDriverID(), (WsResp resp) ->
                {
                    Common.logMessage(" - Handling Fleet ID response...");
                    if (resp.Success)
                    {
                        if (sis.parseFleetId(resp.RespData))
                        {
                            sis.saveChanges(_context);
                            if (sis.isItCurvesFleet())
                                AppStatusManager.broadcastRequestAppStatus(_context);

                            Common.logMessage("Uber driver status: " + sis.getUberDriverStatusText());

                            // The signature screen is shown only for fleet "ASC" or BNL sites,
                            // when the driver has no signature.
                            if (sis.FleetId.equals("ASC") || _settings.getSite().isBNLSite())
                            {
                                if (!sis.DriverHasSig)
                                {
                                    //driver needs to sign
                                    _handler.postDelayed(() ->
                                    {
                                        if (!_launcher.isStarted(LaunchInterface.ActivityList.SIGNATURE))
                                        {
                                            _launcher.scheduleStart(LaunchInterface.ActivityList.SIGNATURE);
                                            _launcher.addActivityExtra("com.norrador.taxidispatch.driver_sig", true);
                                            OnStatusUpdateListener listener = _statusListener;
                                            if (listener != null)
                                                _launcher.startActivity((Activity) listener);
                                        }
                                    }, 2000);
                                }
                            }
                        }
                    }
                });
            }

            sendVeriFoneHeartbeat();

            FleetReceiptInfo frInfo = FleetReceiptInfo.getReceiptInfo(_settings.getSite().getReceiptNbr(), _context);
            frInfo.getLatestVersion(sis.DriverInfo.getReceiptVersion());

        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.parseSignIn");
        }
    }

    private void handleAwsSettingsReply(WsResp wsResp)
    {
        // Settings are saved and logging flags reapplied only when the reply succeeds and
        // updateAwsSettings accepts it.
        if (wsResp.Success && _settings.updateAwsSettings(wsResp.RespData))
        {
            _settings.saveSettings(_context.getSharedPreferences("activity.SignIn", 0));
            Common.setLoggingFlags(_settings.getLogging(), _settings.isUploadLogsSet());
        }
    }
    //endregion

    public void postDelayedTask(Runnable task, int delay)
    {
        _handler.postDelayed(task, delay);
    }

    /**
     * Returns an empty string when printing was started or requested. Otherwise it returns the
     * reason.
     */
    public String printBasicReceipt()
    {
        String errorMsg = "";
        try
        {
            boolean bDoPrint = false;
            if (_settings.isVeriFoneConnected() && !_settings.isMeterConnected())
            {
                if (_receiptPrinter == null)
                    errorMsg = "Unable to print, communication with VeriFone unit not working.";
                else if (_receiptPrinter.isPrinting())
                    errorMsg = "A receipt is in the process of being printed.";
                else if (_settings.isVeriFoneSendInfo())
                    errorMsg = "Unable to print receipt, no meter connected.";
                else if (_settings.isVeriFoneMarquee())
                    bDoPrint = true;
                else
                    bDoPrint = true;

                if (bDoPrint)
                {
                    CallInfo call = AppStatusInfo.getStatus(_context, true).getActiveCall();
                    if (call == null)
                        _receiptPrinter.printVeriFoneReceipt(new CCPrintInfo(_lastCall, null, null));
                    else
                        _receiptPrinter.printVeriFoneReceipt(new CCPrintInfo(call, null, null));
                }
            }
            else
            {
                if (!_settings.isMeterConnected())
                {
                    errorMsg = "Unable to print receipt, no meter connected.";
                }
                else if (_settings.isMeterNoPrinterSet() || _settings.isGalsarenOBD())
                {
                    errorMsg = "Unable to print receipt, no printer.";
                }
                else if (_receiptPrinter == null)
                {
                    errorMsg = "Meter has not responded to configuration request.";
                }
                else if (_receiptPrinter.isPrinting())
                {
                    errorMsg = "A receipt is in the process of being printed.";
                }
                else if (_meterInterface != null)
                {
                    // The meter path only requests the trip. Printing waits for the TRIP reply,
                    // with a 4000 ms timeout.
                    _waitTask.setTask(WaitTask.PRINT_BASIC, WaitFunc.TRIP, 4000);
                    _meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.TRIP_REQ));
                }
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "AppModel.printBasicReceipt");
        }

        return errorMsg;
    }
	
	/**
	 * Returns an empty string when the request is sent or when an exception is logged. A message
	 * is returned only if VeriFone is not connected.
	 */
	public String printMarqueeTotals() {
		String errorMsg = "";
		
		try {
			// Send request to VeriFone.
			if(isVeriFoneConnected()) {
				MarqueePacket packet = new MarqueePacket(MarqueePacket.Command.PRINTING);
				packet.PR_PrintTotals = true;
				if(_veriFoneInterface != null)
					_veriFoneInterface.sendPacket(packet);
			}
			else {
				errorMsg = "Unable to print, communication with VeriFone unit not working.";
			}
		}
		catch(Exception e) {
			Common.logError(e, "AppModel.reprintReceiptMarquee");
		}
		
		return errorMsg;
	}
	
	public void printReceipt(CreditCardInfo ccInfo, SVCardInfo svInfo) {
		try {
			if(!_settings.isMeterConnected())
				ccInfo.setFeedback("Unable to print receipt, no meter connected.");
			else if(!_settings.isMeterNoPrinterSet() && !_settings.isGalsarenOBD()) {		// 'Printer' is selected.
				if(_receiptPrinter == null)
					ccInfo.setFeedback("Meter has not responded to configuration request.");
				else {
					if(_receiptPrinter.isPrinting())
						ccInfo.setFeedback("A receipt is in the process of being printed.");
					else {
						ccInfo.setFeedback("");
						
						// Get the call that is on-screen.
						CCPrintInfo printInfo;
						AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
						CallInfo call = status.getActiveCall();
						if(call != null)
							printInfo = new CCPrintInfo(call, ccInfo, svInfo);
						else
							printInfo = new CCPrintInfo(_lastCall, ccInfo, svInfo);
						
						_receiptPrinter.printReceipt(printInfo);
					}
				}
			}
			else {
				ccInfo.setFeedback("Unable to print receipt, no printer.");
			}
		}
		catch(Exception e) {
			Common.logError(e, "AppModel.printReceipt");
		}
	}
	
	/**
	 * Returns user feedback. An empty string means the print started or an exception was logged.
	 */
	public String printPremiumReceipt() {
		String feedback = "";
		
		try {
			// With VeriFone connected and no meter, the receipt goes to the VeriFone printer.
			// Otherwise the meter printer rules below apply.
			if(_settings.isVeriFoneConnected() && !_settings.isMeterConnected()) {
				// If communication with VeriFone hasn't been established, send an error.
				if(_receiptPrinter == null)	
					feedback = "Unable to print, communication with VeriFone unit not working.";
				else {
					// If receipt is already printing, send an error.
					if(_receiptPrinter.isPrinting())	
						feedback = "A receipt is in the process of being printed.";
					else if(_settings.isVeriFoneSendInfo()) {
						feedback = "Unable to print receipt, no meter connected.";
					}
					else if(_settings.isVeriFoneMarquee())
				        _receiptPrinter.printVeriFoneReceipt(new CCPrintInfo(_premiumReceipt));
					else
					{
						_receiptPrinter.printVeriFoneReceipt(new CCPrintInfo(_premiumReceipt));
					}
				}
			}
			else if(!_settings.isMeterConnected())
				feedback = "Unable to print receipt, no meter connected.";
			else if(!_settings.isMeterNoPrinterSet() && !_settings.isGalsarenOBD()) {		// 'Printer' is selected.
				if(_receiptPrinter == null)
					feedback = "Meter has not responded to configuration request.";
				else {
					if(_receiptPrinter.isPrinting())
						feedback = "A receipt is in the process of being printed.";
					else  _receiptPrinter.printReceipt(new CCPrintInfo(_premiumReceipt));
				}
			}
			else
				feedback = "Unable to print receipt, no printer.";
		}
		catch(Exception e) {
			Common.logError(e, "AppModel.printPremiumReceipt");
		}
		
		return feedback;
	}

	public String printVeriFoneReceipt( boolean bBlankReceipt ) {
		String sReturn = "";
		
		try {
			if(_receiptPrinter == null)
				sReturn = "Unable to print, communication with VeriFone unit not working.";
			else if(_receiptPrinter.isPrinting())
				sReturn = "A receipt is in the process of being printed.";
			else {
				CallInfo call = AppStatusInfo.getStatus(_context, true).getActiveCall();
				
				// With no on-screen call, the receipt uses _lastCall instead.
				if(call == null) {
					if(bBlankReceipt) {
						CCPrintInfo printInfo = new CCPrintInfo(_lastCall, null, null);
						// A blank receipt carries no card details and takes its fare from
						// VeriFonePacket._fareAmt.
						printInfo.setBlankReceipt(true);
						printInfo.setFare(VeriFonePacket._fareAmt);
						_receiptPrinter.printVeriFoneReceipt(printInfo);
					}
					else _receiptPrinter.printVeriFoneReceipt(new CCPrintInfo(_lastCall, _ccInfo, null));
				}
				else {
					if(bBlankReceipt) {
						CCPrintInfo printInfo = new CCPrintInfo(call, null, null);
						printInfo.setBlankReceipt(true);
						printInfo.setFare(VeriFonePacket._fareAmt);
						_receiptPrinter.printVeriFoneReceipt(printInfo);
					}
					else _receiptPrinter.printVeriFoneReceipt(new CCPrintInfo(call, _ccInfo, null));
				}
			}
		}
		catch(Exception e) {
			Common.logError(e, "AppModel.printVeriFoneReceipt");
		}
		
		return sReturn;
    }
	
	public boolean processCardRead(String track1, String track2) {
		boolean bReturn = false;
		
		try {
			_ccInfo = new CreditCardInfo();
			if(_ccInfo.parseTracks(track1, track2)) {
				// A card that parses but has an UNKNOWN type is discarded, and the method returns
				// false.
				if(_ccInfo.getCardType() == CreditCardInfo.CardType.UNKNOWN)
					_ccInfo = null;
				else {
					// The wait task is registered before TRIP_REQ is sent, so the meter's reply
					// has a pending CARD_SWIPE task to complete.
					_waitTask.setTask(WaitTask.CARD_SWIPE, WaitFunc.TRIP, 2000);
					// With Galsaren OBD set, no trip request is sent even if a meter is
					// connected, and the task completes at once.
					if(isMeterConnected() && !_settings.isGalsarenOBD())
						_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.TRIP_REQ));
					else if(_settings.isGalsarenOBD()) {
						_waitTask.doTask();
					} else {
						// If no meter, use fare from call on screen.  If no call, fare remains at 0.
						AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
						CallInfo call = status.getActiveCall();
						if(call != null)
							_meterTrip.setTotal((int)Math.round(call.getMeterFare() * 100.0));
						else _meterTrip.setTotal(0);
						_waitTask.doTask();
					}
					bReturn = true;
				}
			}
			else _ccInfo = null;
		}
		catch(Exception e) {
			Common.logError(e, "AppModel.processCardRead");
		}
		
		return bReturn;
	}
	
	public boolean processCardSwipe(String data) {
		boolean bReturn = false;
		
		try {
			// A swipe is ignored and false is returned unless a driver is signed in.
			if(isSignedIn()) {
				_ccInfo = new CreditCardInfo();
				if(_ccInfo.parseSwipe(data)) {
					_waitTask.setTask(WaitTask.CARD_SWIPE, WaitFunc.TRIP, 2000);
					if(isMeterConnected())
						_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.TRIP_REQ));
					else _waitTask.doTask();
					bReturn = true;
				}
				else _ccInfo = null;
			}
		}
		catch(Exception e) {
			Common.logError(e, "AppModel.processCardSwipe");
		}
		
		return bReturn;
	}
	
	public boolean processManualCardEntry(String cardNbr) {
		// This method has no try block, so exceptions reach the caller.
		_ccInfo = CreditCardInfo.fromCardNbr(cardNbr);
		if(_ccInfo.getCardType() == CreditCardInfo.CardType.UNKNOWN) {
			_ccInfo = null;
			return false;
		}
		else {
			if(_settings.isMeterConnected()) {
				// The trip total is in cents, e.g. 1250 becomes a fare of 12.5.
				_ccInfo.setFare(_meterTrip.getTotal() / 100.0);
			}
			else  { 
				final AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
				final CallInfo call = status.getActiveCall();
				if(call != null)
					_ccInfo.setFare(call.getMeterFare());
			}
			handleCardSwipe(); 
			return true;
		}
	}
	
	public void processPIMPayment(NtsPimPacket.PimPaymentObj paymentObj) {
		try {
			if(paymentObj.pimPaidAmt != null && paymentObj.pimPaidAmt > 0.0) {
				// Payment made on the PIM for the call with this trip ID.
				AppStatusInfo status = AppStatusInfo.getStatus(_context, false);
				CallInfo call = status.getCallByTripId(paymentObj.tripId);
				// An unknown trip ID or a call already marked paid is ignored, so a repeated PIM
				// report changes nothing.
				if(call == null || call.isPaymentSet())
					return;
				
				PaymentInfo payInfo = call.getPaymentInfo();
				// The owed amount is captured before the paid amount is reset, so recordPayment
				// gets the amount that was outstanding.
				MoneyAmt dOwed = payInfo.getOwedAmt();
				if(dOwed.isGreaterThanZero())
					call.setPaidAmt(0.0);
				// A missing tip is stored as 0 rather than null.
				if(paymentObj.tipAmt == null)
					paymentObj.tipAmt = 0.0;
				call.setTipAmt(paymentObj.tipAmt);
				if(paymentObj.cardInfo != null)
					call.setPaymentCardInfo(paymentObj.cardInfo);
				
				// Read before setPaymentMade so it reflects the state before this call, and the
				// payment is recorded and summarized only once.
				boolean bPaymentSet = call.isPaymentSet();
				call.setPaymentMade(CallInfo.PaymentSource.NTS_PIM);
				updateCallInDB(call);
				if(!bPaymentSet) {
					recordPayment(dOwed, call, paymentObj.transId, paymentObj.transDate);
					showPaymentSummary(call.getDbID());
				}
			}
			else if(paymentObj.payType != null && paymentObj.payType.equals("CASH")) {
				// Cash payment reported by the PIM.
				AppStatusInfo status = AppStatusInfo.getStatus(_context, false);
				CallInfo call = status.getCallByTripId(paymentObj.tripId);
				if(call != null && !call.isPaymentSet()) {
					call.setPaymentMade(CallInfo.PaymentSource.NTS_PIM_CASH);
					updateCallInDB(call);
				}
			}
		}
		catch(Exception e) {
			Common.logError(e, "AppModel.processPIMPayment");
		}
	}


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
                                            ViVOtechManager.getInstance().showScreen(_ccInfo.isApproved() ?
                                                    ViVOtechManager.ScreenState.Card_Approved : ViVOtechManager.ScreenState.Card_Declined);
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

    public void sendPickUp() {
        AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
        GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
        boolean bSendUdpMsg = true;

        //------------------------------------------------------
        // When not on a call, do a flag pickup first and send
        // the pickup message once it completes.
        if (!status.IsOnCall) {
            bSendUdpMsg = false;
            doFlagPickup(status, resp -> {
                UDPMsgData msgData = new UDPMsgData(UDPMsg.MsgFunction.O_PICK_UP);
                msgData.setProximityDistance(getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.PICK_UP));
                UDPManager.getInstance().sendMsg(new UDPMsg(msgData, false));
            });
        }

        CallInfo call = status.getActiveCall();

        if (bSendUdpMsg) {

            // If this is a Prepriced Account with the Meter Connectivity
            // exception set, then send a Meter On instead of a Pickup.
            UDPMsgData msg;
            if (_settings.isMeterConnExceptSet() && call.isPrepricedAccountCall())
                msg = new UDPMsgData(UDPMsg.MsgFunction.O_METER_ON);
            else
                msg = new UDPMsgData(UDPMsg.MsgFunction.O_PICK_UP);

            msg.setProximityDistance(
                getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.PICK_UP));

            UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
        }

        // A guaranteed rate takes priority over every virtual-meter setting, and the meter starts
        // even on hourly or flag trips. The stored fare is rate plus airport fee, for example
        // 45.00 + 5.50 = 50.50.
        if (call.getGuaranteedRate() > 0) {
            //-----------------------------------------------------------
            // If this is a guaranteed rate trip, then always turn the meter on

            VirtualMeterManager.getInstance().startMeter((float)call.getGuaranteedRate(),
                                                         (float)call.getAirportFee(),
                                                         call.getNbrPax());

            // Set the meter fare:  guaranteed rate plus airport fee
            call.setMeterFare(call.getGuaranteedRate()+call.getAirportFee());
            updateCallInDB(call);
        } else if (!call.isHourly() &&
            (_settings.isVirtualMeterSet() ||
                (_settings.isVirtualMeterSystemOnlySet() && !call.isFlagTrip()))) {

            //-------------------------------------------------------
            // Turn on virtual meter if it is enabled.
            // The prepriced account is based on the rate,
            // otherwise the flat rate is used.

            double rate;
            if (call.isPrepricedAccountCall()) {
                rate = call.getRate();
            } else {
                rate = call.getFlatRate();
            }

            VirtualMeterManager.getInstance().startMeter((float)rate,
                                                         (float)call.getAirportFee(),
                                                         call.getNbrPax());
        }
    }

    public void sendUberMsgToPax(String msg, String offerId, String uberDriverId) {
        try {
            MsgToPax data = new MsgToPax();
            data.Message = msg;
            data.Timestamp = System.currentTimeMillis();
            data.OfferId = offerId;
            data.UberDriverId = uberDriverId;
            // Transport failures and API-level refusals are both reported the same way. Success
            // produces no message.
            WSHelper.sendUberMsgToPax(data, resp -> {
                String errMsg = null;
                if (resp.Success) {
                    SuccessResp apiResp = SuccessResp.parseData(resp.RespData);
                    if (!apiResp.Success) {
                        errMsg = apiResp.ErrorMessage;
                    }
                } else {
                    errMsg = resp.ErrorMessage;
                }
                if (errMsg != null) {
                    addMessage("Failed to send message to Uber passenger: " + errMsg);
                    relayStatusUpdate();
                }
            });
        } catch (Exception e) {
            Common.logError(e, "AppModel.sendUberMsgToPax");
        }
    }

    public void sendUberCallPax(int driverId, String fleetId, String paxPhoneNbr) {
        //-------------------------------------------------------------------------------------------
        // This method attempts to call a passenger requesting an Uber.

        try {
            CallPax data = new CallPax();
            data.DriverId = driverId;
            data.FleetId = fleetId;
            data.PaxPhoneNbr = paxPhoneNbr;
            WSHelper.sendUberCallPax(data, resp -> {
                String errMsg = null;
                if (resp.Success) {
                    SuccessResp apiResp = SuccessResp.parseData(resp.RespData);
                    if (!apiResp.Success) {
                        errMsg = apiResp.ErrorMessage;
                    }
                } else {
                    errMsg = resp.ErrorMessage;
                }
                if (errMsg != null) {
                    addMessage("Call Pax (Uber) failed: " + errMsg);
                    relayStatusUpdate();
                }
            });
        } catch (Exception e) {
            Common.logError(e, "AppModel.sendUberCallPax");
        }
    }

    public String setUberDriverStatus(boolean bManual, DriverStatusInput.StatusType type) {
        String errorMsg = null;

        // Checks run in order and the first failure wins. The GPS fix is required only for ONLINE.
        // Every other failure message is returned to the caller and no request is sent.
        try {
            if (_locFix == MyLocation.LocationFix.NO_FIX && type == DriverStatusInput.StatusType.ONLINE) {
                errorMsg = "Must have a GPS fix to go online with Uber.";
            }

            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);

            if (errorMsg == null) {
                if (!sis.HasParsedSettings) {
                    errorMsg = "Missing Uber settings. Please sign out and sign back in to download them.";
                }

                if (errorMsg == null && !sis.isUberTermsAccepted()) {
                    errorMsg = "Must accept Uber terms before going online.";
                }

                if (errorMsg == null && sis.UberDriverId.isEmpty()) {
                    errorMsg = "Can't go online with Uber, driver not registered.";
                }

                if (errorMsg == null && sis.UberVehId.isEmpty()) {
                    errorMsg = "Can't go online with Uber, vehicle not registered.";
                }

                if (errorMsg == null && !sis.DriverInfo.hasUberAttribute()) {
                    errorMsg = "Can't go online with Uber, driver does not have Uber attribute.";
                }
            }

            // check frequency
            long currentTime = System.currentTimeMillis();
            // The throttle applies only to ONLINE. An automatic go-online within 180000 ms (3 min)
            // of the last one is refused. Any other go-online within 39000 ms is refused. PAUSE,
            // UNPAUSE and OFFLINE are never throttled.
            if (errorMsg == null && type == DriverStatusInput.StatusType.ONLINE) {
                long diff = currentTime - sis.LastUberGoOnlineTime;
                if (!bManual && sis.isUberDriverAutoGoOnline()) {
                    if (diff < 180000) {
                        errorMsg = "Uber online too frequent...";
                    }
                } else {
                    if (diff < 39000) {
                        errorMsg = "Too frequent.";
                        // if it's a manual request, tell the user how long they have to wait
                        if (bManual) {
                            // This counts against 40 s, not the 39 s threshold. For example, diff
                            // = 12500 ms gives 12 whole seconds, so the message says "Try again in
                            // 28 seconds". At diff = 38999 it says 2.
                            int timeLeft = 40 - (int) (diff/1000);
                            errorMsg = String.format(Locale.US, "%s Try again in %d seconds.", errorMsg, timeLeft);
                        }
                    }
                }
            }

            if (errorMsg != null) {
                Common.logMessage(errorMsg);
                return errorMsg;
            }

            // The go-online time is stored before the request is sent. A request that later fails
            // still starts the throttle window.
            if (type == DriverStatusInput.StatusType.ONLINE) {
                sis.LastUberGoOnlineTime = currentTime;
                sis.saveChanges(_context);
            }

            DriverStatusInput data = new DriverStatusInput();
            data.VehNbr = _settings.getVehicleNbr();
            data.FleetId = sis.FleetId;
            data.DriverId = sis.DriverInfo.getDriverID();
            data.UberDriverId = sis.UberDriverId;
            data.UberVehId = sis.UberVehId;
            data.Position = PositionObj.fromLocation(_myLoc.getCurrentLocation());
            data.TypeText = type.name();
            data.IsManual = bManual;
            data.CheckActiveTrip = sis.isUberDriverAutoGoOnline();

            WSHelper.setUberDriverStatus(data, resp -> {
                String errMsg = null;
                if (resp.Success) {
                    SuccessResp apiResp = SuccessResp.parseData(resp.RespData);
                    if (apiResp.Success) {
                        if (type == DriverStatusInput.StatusType.ONLINE || type == DriverStatusInput.StatusType.UNPAUSE) {
                            sis.LastUberLocSent = System.currentTimeMillis();
                            sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.ONLINE);
                        } else if (type == DriverStatusInput.StatusType.PAUSE) {
                            sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.PAUSED);
                        } else {
                            sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.OFFLINE);
                        }

                        sis.saveChanges(_context);

                   } else {
                        errMsg = apiResp.ErrorMessage;
                        if (type == DriverStatusInput.StatusType.ONLINE) {
                            if (errMsg.contains("ONLINE_ALREADY")) {
                                sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.ONLINE);
                                sis.saveChanges(_context);
                            } else if (errMsg.contains("NOT_ALLOWED_TO_OPERATE_IN_AREA")) {
                                // keep status
                            } else {
                                sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.OFFLINE);
                                sis.saveChanges(_context);
                            }
                        } else {
                            if (errMsg.contains("INVALID_TRANSITION") ||
                                    errMsg.contains("NOT_ALLOWED_TO_OPERATE_IN_AREA")) {
                                sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.ONLINE_AFTER_TRIP);
                                sis.saveChanges(_context);
                            } else if (errMsg.contains("ONLINE_ALREADY")) {
                                sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.ONLINE);
                                sis.saveChanges(_context);
                            } else {
                                sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.OFFLINE);
                                sis.saveChanges(_context);
                            }
                        }
                    }

                    // The listener is read into a local once so that a concurrent unregister
                    // cannot null it between the check and the call. The listener is told whenever
                    // the transport succeeded, even if the API refused.
                    OnStatusUpdateListener listener = _statusListener;
                    if (listener != null)
                        listener.onStateChange(StateChange.UBER_STATUS);

                } else {
                    errMsg = resp.ErrorMessage;
                }

                // Failures of automatic requests are only logged by the caller's flow, never
                // shown. Manual ones are shown with the lowercase type prepended, for example
                // "online (reason)". A sound plays when addMessage returns false.
                if (errMsg != null && bManual) {
                    errMsg = String.format("%s (%s)", type.toString().toLowerCase(), errMsg);
                    if (!addMessage("Failed to set Uber status: " + errMsg))
                        Sound.playSound(_context, Sound.Sounds.OTHER);

                    OnStatusUpdateListener listener = _statusListener;
                    if (listener != null)
                        listener.onStateChange(StateChange.UBER_STATUS);
                }
            });

        } catch (Exception e) {
            Common.logError(e, "AppModel.setUberDriverStatus");
        }

        // Null means only that the request was dispatched. The server's answer arrives later in
        // the callback, so callers see rejections through messages and UBER_STATUS, not through
        // this return value.
        return null;
    }

    private void forceUberOffline(GlobalVariables.SignedInStatus sis) {
        try {
            DriverStatusInput data = new DriverStatusInput();
            data.VehNbr = _settings.getVehicleNbr();
            data.FleetId = sis.FleetId;
            data.DriverId = sis.DriverInfo.getDriverID();
            data.UberDriverId = sis.UberDriverId;
            data.UberVehId = sis.UberVehId;
            data.Position = PositionObj.fromLocation(_myLoc.getCurrentLocation());
            data.TypeText = DriverStatusInput.StatusType.OFFLINE.name();
            data.IsManual = false;
            data.CheckActiveTrip = false;

            // Only a fully successful response updates state and notifies the driver. Any failure
            // is silent and leaves the stored Uber status as it was. The ignored-offer count is
            // set with 0 before marking offline.
            WSHelper.setUberDriverStatus(data, resp -> {
                 if (resp.Success) {
                     SuccessResp apiResp = SuccessResp.parseData(resp.RespData);
                     if (apiResp.Success) {
                         sis.addIgnoredUberOffers(0);
                         sis.setUberDriverStatus(GlobalVariables.SignedInStatus.UberDriverStatus.OFFLINE);
                         sis.saveChanges(_context);

                         addMessage("Your Uber toggle has been turned off because you ignored 10 Uber offers in a row. If you ignore too many offers, Uber will block you for one week. Please turn your toggle back on only when you\u2019re ready to accept trips.");

                         OnStatusUpdateListener listener = _statusListener;
                         if (listener != null)
                             listener.onStateChange(StateChange.UBER_STATUS);
                     }
                 }
            });

        } catch (Exception e) {
            Common.logError(e, "AppModel.setUberDriverStatus");
        }
    }

    public void sendUberOfferResponse(String offerId, String respText) {
        try {
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
            OfferResponseInput data = new OfferResponseInput();
            data.VehNbr = _settings.getVehicleNbr();
            data.DriverId = sis.DriverInfo.getDriverID();
            data.OfferId = offerId;
            data.FleetId = sis.FleetId;
            data.UberDriverId = sis.UberDriverId;
            data.UberVehId = sis.UberVehId;
            data.ResponseText = respText;
            data.Position = PositionObj.fromLocation(_myLoc.getCurrentLocation());
            // No callback is registered, so neither success nor failure of the offer response is
            // seen here.
            WSHelper.sendUberOfferResp(data);   // send & forget
        } catch (Exception e) {
            Common.logError(e, "AppModel.sendUberOfferResponse");
        }
    }

    public void setUberTermsAccepted(boolean bAccepted) {
        try {
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);

            TermsData data = new TermsData();
            data.Accepted = bAccepted;
            data.DeviceId = AppSyncManager.DeviceId();
            data.DriverId = sis.DriverInfo.getDriverID();
            data.FleetId = sis.FleetId;
            data.IpAddress = Common.getLocalIPAddress();
            data.IpAddress = data.IpAddress.split("\\|")[0].trim();
            data.Timestamp = System.currentTimeMillis();

            // Local acceptance changes only after the server confirms, so a failed request leaves
            // the earlier terms state in place.
            WSHelper.setUberTerms(data, resp -> {
                String errMsg = null;
                if (resp.Success) {
                    SuccessResp apiResp = SuccessResp.parseData(resp.RespData);
                    if (apiResp.Success) {
                        sis.setUberTerms(bAccepted);
                        sis.saveChanges(_context);
                    } else {
                        errMsg = apiResp.ErrorMessage;
                    }
                } else {
                    errMsg = resp.ErrorMessage;
                }

                if (errMsg != null) {
                    addMessage("Failed to save Uber terms acceptance: " + errMsg);
                    relayStatusUpdate();
                }
            });
        } catch (Exception e) {
            Common.logError(e, "AppModel.setUberTermsAccepted");
        }
    }

    public void clearBidPending()
    {
        _bBidPending = false;
    }

    public void clearCallOfferPending()
    {
        _bCallOfferPending = false;
    }

    public void clearCallPending()
    {
        _bCallPending = false;
    }

    public void clearPreviewPending()
    {
        _bPreviewPending = false;
    }

    public void clearPreviewUpdated()
    {
        _bPreviewUpdated = false;
    }

    public void clearUnivCardAdded()
    {
        _bUnivCardAdded = false;
    }

    public void clearSVCardAdded()
    {
        _bSVCardAdded = false;
    }

    /**
     * Dropping the GPS task reference along with the flag lets a later initialisation create a
     * fresh one.
     */
    public void clearInitialized() {
        _bInitialized = false;
        _checkGPSTask = null;
    }

    public void clearShowEnteredCall() {
        _bShowEnteredCall = false;
    }

    public void setPStand(String pStand) {
        _pStand = pStand;
    }

    /**
     * This copies into the existing SettingInfo instead of swapping the reference, so holders of
     * _settings see the new values. _settings must already be set.
     */
    public void setSettings(SettingInfo settings) {
        _settings.copy(settings);
    }

    public void setCallEntered(CallInfo call) {
        _callEntered = call;
    }

    public void setCCInfo(CreditCardInfo ccInfo) {
        _ccInfo = ccInfo;
    }

    public void setAuthorizationOrigin(AuthOrigin origin) {
        _authOrigin = origin;
    }

    public void setMeterPacketListener(MeterPacketListener listener) {
        _meterPacketListener = listener;
    }

    public void setMeterInterface(SerialInterface sInterface) {
        _meterInterface = sInterface;
    }

    public void setVerifoneInterface(SerialInterface sInterface) {
        _veriFoneInterface = sInterface;
    }

    /**
     * release() on a wake lock that is not held throws, so this checks first. Calling it when
     * nothing is held does nothing.
     */
    public void releaseCPULock(){
        if(_cpuLock.isHeld())
            _cpuLock.release();
    }

    /**
     * A missing file gives a null stream and returns without changing state. An empty file is
     * skipped, so fromJSON only ever sees non-empty content. Parse errors are logged and leave
     * state as it was.
     */
    public void restoreFromFile() {
        try {
            Common.logMessage("************ Restoring current model state from file...");
            FileInputStream fis = getSaveFileInputStream();
            if (fis == null) return;

            int byteVal;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(1024);
            // Bytes are copied one at a time and decoded with the platform default charset, the
            // same one getBytes() uses in saveToFile.
            while ((byteVal = fis.read()) != -1) {
                bytes.write(byteVal);
            }
            fis.close();

            if (bytes.size() > 0) {
                JSONObject json = new JSONObject(bytes.toString());
                fromJSON(json);
            }

        } catch (Exception e) {
            Common.logError(e, "AppModel.restoreFromFile");
        }
    }

    /**
     * The runnable runs on whatever looper _handler was created with. A failure to post is logged,
     * not thrown.
     */
    public void runOnUIThread(Runnable r) {
        try {
            _handler.post(r);
        } catch (Exception e) {
            Common.logError(e, "AppModel.runOnUIThread");
        }
    }

    /**
     * Writing replaces the whole file, since openFileOutput in MODE_PRIVATE truncates it. If no
     * stream can be opened, nothing is written and the previous save stays.
     */
    public void saveToFile() {
        try {
            FileOutputStream fos = getSaveFileOutputStream();
            if (fos == null) return;
            fos.write(toJSON().toString().getBytes());
            fos.close();
        } catch (Exception e) {
            Common.logError(e, "AppModel.saveToFile");
        }
    }

    private FileInputStream getSaveFileInputStream() {
        FileInputStream fis = null;
        try {
            // This must name the same file in getFilesDir() that openFileOutput writes to below.
            File file = new File(_context.getFilesDir(), "save_file");
            fis = new FileInputStream(file);
       } catch (Exception e) {
            fis = null;
            Common.logError(e, "AppModel.getSaveFileInputStream");
        }

        return fis;
    }

    private FileOutputStream getSaveFileOutputStream() {
        FileOutputStream fos = null;
        try {
            fos = _context.openFileOutput("save_file", Context.MODE_PRIVATE);
        } catch (Exception e) {
            fos = null;
            Common.logError(e, "AppModel.getSaveFileOutputStream");
        }

        return fos;
    }
	
	public void sendNtsPimStatus() {
		try {
	    	
	    	if(_settings.isNtsPimBtConnected() && _meterInterface != null) {
	    		//-- based on the current app status, it is either "not on call", "on regular call", or "on group trip".
				AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
				CallInfo call = null;
				
		    	NtsPimPacket.MdtStatusObj obj = new NtsPimPacket.MdtStatusObj();
		    	// Off a call, only the signed-in driver ID and location are filled; trip, payment
		    	// and meter fields keep their defaults.
		    	if(!status.IsOnCall && !status.isOnGroupTrip()) {
		    		
		    		//-- not on a call: use the signed in driver
		    		GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
			    	
		    		obj.driverId = sis.DriverInfo.getDriverID(); // fill in driver info to know it is under a driver's name, not a group trip's
			    }
			    else {
			    	// This branch runs when on a call or on a group trip; a missing last call
			    	// throws and is logged, and no packet is sent.
			    	call = status.getLastCall(true); //-- when on group trip, we can use last active group call.
			    	
			    	//-- driver Id (1 - 9999)
			    	obj.driverId = call.getDriverId();

			    	//-- trip nbr (1 - 999999999)
			    	obj.tripNbr = call.getFullCallNbr();
			    	
				    //-- trip id (guid string) // (optional, may have no tripId)
			    	obj.tripId = call.getTripId();
			    	
			    	//-- trip status //-- trip bid, trip assigned, trip picked up, payment steps?
			    	obj.tripStatus = AppSyncManager.getCallStatusText(call);
			    	
			    	//-- passenger email address // (optional, may have no email)
			    	obj.paxEmail = call.getEmail();
			    	
			    	//-- passenger phone
			    	obj.paxPhone = call.getPhoneNbr();
			    	
			    	//-- owed price // (optional, may have no payment)
			    	// 1. send the current price of the fare, from PaymentInfo.
			    	PaymentInfo payInfo = call.getPaymentInfo();
			    	obj.owedPrice = payInfo.DiscountedTotal.toDouble();
			    	
			    	// 2. send the current payment amount
			    	MoneyAmt pimPayAmt = MoneyAmt.ZERO();
			    	// The pay amount is chosen in priority order: the amount still owed, then the
			    	// call's own PIM amount, then nothing for account or premium calls, and
			    	// otherwise the full discounted total.
			    	if(payInfo.getOwedAmt().isGreaterThanZero()) {
			    		pimPayAmt = payInfo.getOwedAmt();
			    	}
			    	else if(call.getPimPayAmt() > 0) {
			    		pimPayAmt = MoneyAmt.from(call.getPimPayAmt());
			    	}
			    	else if(call.getAccount().length() > 0 || call.isPremium()) {
			    		if(call.isPremium() || !call.getUberOfferId().isEmpty()) {
			    			obj.pimNoReceipt = "Y"; //-- prevents NTS receipts
			    		}
			    	}
			    	else {
				    	// Discount amount and percent are filled only in this branch; the others
				    	// leave them at the object's defaults.
				    	pimPayAmt = payInfo.DiscountedTotal;
				    	obj.discountAmt = payInfo.Discount.toDouble();
				    	obj.discountPercent = payInfo.PromoPercent;
			    	}
			    	obj.pimPayAmt = pimPayAmt.toDouble();
			    	
			    	obj.airportFee = Common.roundMoney(call.getAirportFee()); //-- "3.00"
			    	obj.toll = Common.roundMoney(call.getMeterToll()); //-- "10.00"

			    	//-- dest latitude and longitude, both in degrees decimal.
			    	obj.destLat = call.getDropLat() / 1000000.0;
			    	// Like the latitude above, the drop longitude is stored in millionths of a
			    	// degree, so 40712776 becomes 40.712776.
			    	obj.destLon = call.getDropLon() / 1000000.0;
			    	
			    	// 3. current meter state: "ON", "TIME_OFF", "OFF" (or the OBD manager's state text)
			    	VirtualMeterManager vm = VirtualMeterManager.getInstance();
			    	// The order matters: Galsaren OBD emulation wins over the virtual meter, and
			    	// the virtual meter wins over a connected physical meter.
			    	if(_settings.isGalsarenOBD()) {//-- galsaren meter emulation?
			    		GalsarenOBDManager obdManager = GalsarenOBDManager.getInstance();
						obj.meterState = obdManager.getCurrentStateText();
			    	}
				    else if(vm.isStarted()) { //-- virtual meter?
				    	if(vm.isTimeOff()) {
					    	obj.meterState = "TIME_OFF";
				    	}
				    	else {
					    	obj.meterState = "ON";
				    	}
				    }
				    else if(this.isMeterConnected()) { //-- connected meter?
				    	if(this.isMeterTimeOff()) {
					    	obj.meterState = "TIME_OFF";
				    	}
				    	else if(this.isMeterOn()) {
					    	obj.meterState = "ON";
				    	}
				    	else {
					    	obj.meterState = "OFF";
				    	}
				    }
				    else {
				    	obj.meterState = "OFF";
				    }
			    	
			    	//-- no upfront price on group trips, guaranteed rate trips, or once the driver rejected it
			    	if(status.isOnGroupTrip() || call.getGuaranteedRate() > 0.0 || NtsPimPacket.DRIVER_REJECTED_UPFRONT_PRICE) {
				    	obj.allowUpfrontPrice = false;
			    	}
			    }
		    	
			    //-- get lat / lon for MDT status
		    	Location loc = MyLocation.getInstance().getCurrentLocation();
		    	// Without a GPS fix, the vehicle position keeps its defaults and the status is
		    	// still sent.
		    	if(loc != null) {
		    		//-- vehicle latitude (degrees decimal)
		    		obj.vehLat = loc.getLatitude();
			    	
		    		//-- vehicle longitude (degrees decimal).
			    	obj.vehLon = loc.getLongitude();
		    	}
		    	
				//-- send this NTS-PIM message from here.
		    	_meterInterface.sendPacket(new NtsPimPacket(NtsPimPacket.Command.MDT_STATUS, obj));
	    	}
		} catch (Exception e) {
			Common.logError(e, "AppModel.sendNtsPimStatus()");
		}
	}
	
	/**
	 * Unlike the no-argument overload, this one sends without checking the NTS PIM setting and
	 * uses the caller's meter state and amounts as given.
	 */
	public void sendNtsPimStatus(CallInfo call, String meterState, double owedPrice, double pimPayAmt, double discountAmt, double discountPct, String noReceipt) {
		try {
			NtsPimPacket.MdtStatusObj obj = new NtsPimPacket.MdtStatusObj();
	    	//-- driver Id (1 - 9999)
	    	obj.driverId = call.getDriverId();

	    	//-- trip id (guid string) // (optional, may have no tripId)
	    	obj.tripId = call.getTripId();
	    	
	    	//-- trip nbr (1 - 999999999)
	    	obj.tripNbr = call.getFullCallNbr();
	    	
	    	//-- trip status //-- trip bid, trip assigned, trip picked up, payment steps?
	    	obj.tripStatus = AppSyncManager.getCallStatusText(call);
	    	
	    	//-- passenger email address // (optional, may have no email)
	    	obj.paxEmail = call.getEmail();
	    	
	    	//-- passenger phone
	    	obj.paxPhone = call.getPhoneNbr();
	    	
	    	//-- current meter state
	    	obj.meterState = meterState;
	    	
	    	//-- current price and payment amount
	    	obj.owedPrice = owedPrice;
	    	obj.pimPayAmt = pimPayAmt;
	    	
	    	obj.airportFee = Common.roundMoney(call.getAirportFee()); //-- "3.00"
	    	obj.toll = Common.roundMoney(call.getMeterToll()); //-- "10.00"
	    	
	    	obj.discountAmt = discountAmt;
	    	obj.discountPercent = discountPct;
	    	
	    	//-- dest latitude and longitude, both in degrees decimal.
	    	obj.destLat = call.getDropLat() / 1000000.0;
	    	obj.destLon = call.getDropLon() / 1000000.0;
	    	
	    	//-- "Y" when no receipt should print.
	    	obj.pimNoReceipt = noReceipt;
	    	
		    //-- get lat / lon for MDT status
	    	Location loc = MyLocation.getInstance().getCurrentLocation();
	    	if(loc != null) {
	    		//-- vehicle latitude (degrees decimal)
	    		obj.vehLat = loc.getLatitude();
		    	
	    		//-- vehicle longitude (degrees decimal).
		    	obj.vehLon = loc.getLongitude();
	    	}
	    	
		    //-- no upfront price on group trips, guaranteed rate trips, or once the driver rejected it
			AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
	    	if(status.isOnGroupTrip() || call.getGuaranteedRate() > 0.0 || NtsPimPacket.DRIVER_REJECTED_UPFRONT_PRICE) {
		    	obj.allowUpfrontPrice = false;
	    	}
	    	
			//-- send this NTS-PIM message from here.
	    	_meterInterface.sendPacket(new NtsPimPacket(NtsPimPacket.Command.MDT_STATUS, obj));
		} catch (Exception e) {
			Common.logError(e, "AppModel.sendNtsPimStatus(CallInfo,String,double,double,String)");
		}
	}
	
	public void sendUDPInfo(boolean sendSilent) {
		try {
			UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_INFO);
			msg.setMessage("0");
			_udpManager.sendMsg(new UDPMsg(msg, sendSilent));
			
			// The INFO send time is recorded only after sendMsg returns; if sending throws, the
			// last-message time stays unchanged.
			GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
			sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.INFO);
	    	sis.saveChanges(_context);
		} catch (Exception e) {
			Common.logError(e, "AppModel.sendUDPInfo");
		}
	}

	public void sendVeriFoneFlatRate(int callNbr, double rate) {
		try {
			if(_veriFoneInterface != null && _settings.isVeriFoneMarquee() && !_settings.isVeriFoneWiFi() &&
					_settings.isMeterConnected()) {
				//-- ignore the payment the VeriFone reports for this flat rate
				_bIgnoreVerifonePayment = true;
				MarqueePacket packet = new MarqueePacket(MarqueePacket.Command.FLAT_RATE_NO_METER);
				packet.HB_TripNbr = callNbr;
				packet.FlatRateAmount = Common.formatMoney(rate);
				_veriFoneInterface.sendPacket(packet);
			}
		} catch (Exception e) {
			Common.logError(e, "AppModel.sendVeriFoneFlatRate");
		}
	}

	public void sendVeriFoneHeartbeat() {
		try {
			if(_settings.isVeriFoneSendInfo() || _settings.isVeriFoneMarquee()) {
				sendGPSHeartbeat(false, true);
			}
			else if(_settings.isClarenPIMConnected()) {
				sendClarenPIMStatus();
			}
		} catch (Exception e) {
			Common.logError(e, "AppModel.sendVeriFoneHeartbeat");
		}
	}
	
	public void setBluetoothConnected() {
		try {
			if(_meterInterface == null) return;
			
			// This assumes the meter interface is the Bluetooth service; any other type throws, is
			// logged, and leaves all statuses unchanged.
			NewBluetoothService btService = (NewBluetoothService) _meterInterface;
			boolean bMeterConn = 
				btService.getDeviceStatus(NewBluetoothService.BtDeviceType.Meter) == NewBluetoothService.ConnectionStatus.Connected;
			boolean bPimConn = false;
			if(_settings.isClarenPIMConnected()) {
				bPimConn = btService.getDeviceStatus(NewBluetoothService.BtDeviceType.CLAREN_PIM) == NewBluetoothService.ConnectionStatus.Connected;
			}
			else if(_settings.isNtsPimBtConnected()) {
				bPimConn = btService.getDeviceStatus(NewBluetoothService.BtDeviceType.NTS_PIM) == NewBluetoothService.ConnectionStatus.Connected;
			}
			_serialStatus.IsBtConnected = (bMeterConn || bPimConn); //-- either meter or PIM! set BT connected status.
			// Claren PIM is marked disconnected even when the NTS PIM is the one configured.
			if(!bPimConn) {
				_serialStatus.IsClarenPimConnected = false;
			}
			
			if(_settings.isGalsarenOBD()) { //-- galsaren meter emulation?
			    GalsarenOBDManager obdManager = GalsarenOBDManager.getInstance();
			    // A connected OBD device counts as Bluetooth connected even with no meter or PIM
			    // link.
			    if(obdManager.isBluetoothDeviceConnected()) {
					_serialStatus.IsBtConnected = true;
			    }
			    else {
					_serialStatus.IsMeterConnected = false;
			    }
			}
			
			if(_serialStatus.IsBtConnected) {
				// Reset the meter-check flags before checkConnections so a fresh meter check runs.
				_bCheckMeterStatus = true;
				_bCheckingMeterConn = false;
				checkConnections();
			}
			else {
				_serialStatus.IsMeterConnected = false;
				
				//-- a VeriFone on WiFi does not depend on bluetooth
				if(!_settings.isVeriFoneWiFi()) {
					_serialStatus.IsVeriFoneConnected = false;
					VeriFonePacket._state = VeriFonePacket.VeriFoneState.OFF;
				}
				
				_serialStatus.IsClarenPimConnected = false;
				ClarenPIMPacket.StatusText = "";
			}
			// OBD status is read on every call, whether or not Bluetooth counts as connected
			// above.
			_serialStatus.IsObdConnected = 
					btService.getDeviceStatus(NewBluetoothService.BtDeviceType.OBD2) == NewBluetoothService.ConnectionStatus.Connected;
			_serialStatus.saveChanges(_context);
			
			if(_statusListener != null) {
				_statusListener.onStatusUpdate();
	
				_statusListener.onStateChange(StateChange.BLUETOOTH_CHANGE);
			}
		} catch (Exception e) {
			Common.logError(e, "AppModel.setBluetoothConnected");
		}
	}
	
	public void setHotspotEnabled(boolean bEnabled) {
		try {
			_serialStatus.IsHotspotEnabled = bEnabled;
			
			if(bEnabled) {
				checkConnections();
			}
			else {
				// Turning the hotspot off marks the VeriFone off even if it was set up for WiFi.
				_serialStatus.IsVeriFoneConnected = false;
				VeriFonePacket._state = VeriFonePacket.VeriFoneState.OFF;
			}
			_serialStatus.saveChanges(_context);
			
			if(_statusListener != null) {
				_statusListener.onStatusUpdate();
	
				_statusListener.onStateChange(StateChange.BLUETOOTH_CHANGE);
			}
		} catch (Exception e) {
			Common.logError(e, "AppModel.setHotspotEnabled");
		}
	}
	
	public void setMeterRate(int rate) {
		try {
			if(this.isMeterConnected()) {
				//-- send message to meter
				byte[] data = new byte[1];
				// The meter takes the rate as one ASCII digit, so rate 3 is sent as the character
				// '3' (0x33); only rates 0 to 9 map to a digit.
				data[0] = (byte)('0' + rate);
				_meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.RATE, data));
			}
		} catch (Exception e) {
			Common.logError(e, "AppModel.setMeterRate");
		}
	}
	
	public void setStatusUpdateListener(OnStatusUpdateListener listener) {
		if(listener == null) {
			// Clearing the listener keeps the old one in _lastListener.
			_lastListener = _statusListener; //-- hold onto the last one
			
			_statusListener = null;
		}
		else if(getAutoSignOut(_context)) {
			return; //-- no need to process alerts because autosignout is in focus
		}
		else {

			//-- check whether the airplane mode message should be sent
		    AirplaneMode.getInstance().checkSendMsg();

			_statusListener = listener;
			
			// After 700 ms, at most one pending item is replayed, in this priority order. The
			// listener is checked again because it may have been cleared during the delay.
			_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					//-- show pending dialogs and trigger pending state changes on the new listener
					if(_statusListener != null) {
						// Offer, bid and call flags are not cleared here, so they replay on every
						// new listener; the dialog flags below are cleared so each dialog shows
						// once.
						if(_bCallOfferPending) {
							_statusListener.onStateChange(StateChange.CALL_OFFER_PENDING);
						}
						else if(_bBidPending) {
							_statusListener.onStateChange(StateChange.BID_PENDING);
						}
						else if(_bCallPending) {
							_statusListener.onStateChange(StateChange.CALL_PENDING);
						}
						else if(_bNeedFare) {
							_bNeedFare = false;
							showNeedFareDlg();
						}
						else if(_bShowNoGPSDlg) {
							_bShowNoGPSDlg = false;
							showNoGPSDlg();
						}
						else if(_bShowUnpostedDlg) {
							_bShowUnpostedDlg = false;
							showUnpostedDlg();
						}
						else if(_bShowMeterNotConnected) {
							_bShowMeterNotConnected = false;
							showMeterNotConnected();
						}
					}
				}
			}, 700);
		}
	}
	
	public void setTollValues(float inc, float max) {
		//-- save the tolls into shared preferences only if not already saved
		if(_settings.getTollInc() == -1) {
			_settings.setTollInc(inc);
			_settings.setTollMax(max);
			_settings.saveSettings(_context.getSharedPreferences("activity.SignIn", 0));
		}
	}
	
	//-- show auto signout screen from outside of main activity
	public void showAutoSignOut() {
		// The screen is scheduled first; it starts at once only if a listener, which must be an
		// Activity, is registered. The listener is read into a local once because it may be
		// cleared meanwhile.
		if(!_launcher.isStarted(LaunchInterface.ActivityList.AUTO_SIGNOUT)) {
			
			Sound.playSound(_context, Sound.Sounds.OTHER);
			
			_launcher.scheduleStart(LaunchInterface.ActivityList.AUTO_SIGNOUT);
			OnStatusUpdateListener listener = _statusListener;
			if(listener != null) {
				_launcher.startActivity((Activity)listener);
			}
			
			wakeScreen();
		}
	}
	
	//-- show payment summary from outside of main activity 
	public boolean showPaymentSummary(long dbId) {
		// Returns true if the summary was started now or is already showing, and false if it was
		// only scheduled because no listener exists.
		boolean bLaunched = false;
		
		if(!_launcher.isStarted(LaunchInterface.ActivityList.PAYMENT_SUMMARY)) {
			_launcher.scheduleStart(LaunchInterface.ActivityList.PAYMENT_SUMMARY);
			_launcher.addActivityExtra(
					"com.norrador.taxidispatch.calldbid",
					dbId);
			OnStatusUpdateListener listener = _statusListener;
			if(listener != null) {
				_launcher.startActivity((Activity)listener);
				bLaunched = true;
			}
		}
		else {
			bLaunched = true; //-- it's been showing!
			
			//-- already shown, trigger relay to refresh it
			relayStateChange(StateChange.FARE_UPDATE);
		}
		
		return bLaunched;
	}
	
	/**
	 * Order: copy receipt fields into the call, save it, sync the trip, then show the summary and
	 * settle the VeriFone.
	 */
	public boolean showPaymentSummary(PremiumReceiptInfo receipt, CallInfo call) {
		//-- save receipt to show later
		_premiumReceipt = receipt;
		
		//-- copy over captured receipt fields into db
		call.setPaidAmt(receipt.getPaidAmount());
		call.setDiscount(receipt.getDiscount());				
		call.setTipAmt(receipt.getTip());
		call.setProcessFee(receipt.getProcessFee());
		call.setPromoAmt(receipt.getPromoAmt());
		call.setPromoPercent(receipt.getPromoPercent());
		// Card type and number give the full masked card info, a number alone gives the masked
		// number, and with neither the card info is left unchanged.
		if(receipt.getCardType().length() > 0 && receipt.getCardNbr().length() > 0) {
			call.setPaymentCardInfo(receipt.getCardInfoWithAsterisk());
		} 
		else if(receipt.getCardNbr().length() > 0) {
			call.setPaymentCardInfo(receipt.getCardNbrWithAsterisk());
		}
	    call.setPaymentMade(CallInfo.PaymentSource.APP_PAY);
		updateCallInDB(call);

		//-- trigger full trip update
		AppSyncManager.getInstance().updateTrip(null, call, 0, null);
		
		boolean bLaunched = showPaymentSummary(-1L);
		// Auto print runs here only for a zero charge; paid receipts are not printed from this
		// method.
		if(_settings.isAutoPrintPremiumOn() && receipt.getPaidAmount() == 0.0) {
			printPremiumReceipt(); //-- print immediately if no charge
		}
		
		//-- sync up verifone with totals
		sendVeriFoneHeartbeat();
		
		// After a partial payment, the remaining owed amount goes to the VeriFone as a flat rate,
		// which also makes it ignore that payment report.
		if(receipt.getPaidAmount() > 0.0) { //-- something was paid
			PaymentInfo payInfo = call.getPaymentInfo();
			MoneyAmt owedAmt = payInfo.getOwedAmt();
			if(owedAmt.isGreaterThanZero()) { //-- more to pay manually
				//-- inform verifone of the money still due
				sendVeriFoneFlatRate(call.getCallNbr(), owedAmt.toDouble());
			}
		}
		
		return bLaunched;
	}
	
	//-- show pim overheat from outside of main activity 
	public void showPimOverheat() {
		// The sound plays and the screen wakes even when the overheat screen is already showing.
		Sound.playSound(_context, Sound.Sounds.OTHER);
			
		//-- show pim overheat screen
		if(!_launcher.isStarted(LaunchInterface.ActivityList.PIM_OVERHEAT)) {
			_launcher.scheduleStart(LaunchInterface.ActivityList.PIM_OVERHEAT);
			OnStatusUpdateListener listener = _statusListener;
			if(listener != null) {
				_launcher.startActivity((Activity)listener);
			}
		}
		
		//-- ensure overheat is shown!
		wakeScreen();
	}
	
	//-- show premium receipt from outside of main activity 
	public void showPremiumReceipt(PremiumReceiptInfo info) {
		//-- save receipt to show
		_premiumReceipt = info;
		
		if(!_launcher.isStarted(LaunchInterface.ActivityList.PREMIUM_RECEIPT)) {
			_launcher.scheduleStart(LaunchInterface.ActivityList.PREMIUM_RECEIPT);
			OnStatusUpdateListener listener = _statusListener;
			if(listener != null) {
				_launcher.startActivity((Activity)listener);
			}
		}
		
		//-- auto print if enabled
		if(_settings.isAutoPrintPremiumOn()) {
			printPremiumReceipt();
		}
	}

	//-- show progress screen from outside of main activity 
	public void showProgressActivity() {
		if(!_launcher.isStarted(LaunchInterface.ActivityList.PROGRESS_SCREEN)) {
			_launcher.scheduleStart(LaunchInterface.ActivityList.PROGRESS_SCREEN);
			OnStatusUpdateListener listener = _statusListener;
			if(listener != null) {
				_launcher.startActivity((Activity)listener);
			}
		}
	}

	public void speakText(String text, boolean bDriverMsg) {
		try {
			boolean bSpeakText = false;
			if(_tts != null && _settings.isTTSEnabled()) {
				bSpeakText = true;
				
				//-- silence if we are on a call and pax is already picked up!
				AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
				// Speech stays silent once the passenger on the active call is picked up.
				if(status.IsOnCall && status.getActiveCall().isPickedUp()){
					bSpeakText = false;
				}
			}
			
			if(bSpeakText) {
				_tts.speakText(text, bDriverMsg);
			}
		} catch (Exception e) {
			Common.logError(e, "AppModel.speakText");
		}
	}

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
			// Serial interfaces start only if a device, OBD, ID TECH or USB connection is configured.
			if (_settings.isDeviceConnected() || _settings.isOBDConnected() || _settings.isIdtechConnected() || _settings.isUseUSBSet()) {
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

	public enum PayType
	{
		CASH(0),
		CREDIT_CARD(1);

		private static TreeMap<Integer, PayType> _map=	new TreeMap<Integer, PayType>();
		/**
		 * Runs after both constants exist, filling the map from each _value so lookUp(1) yields
		 * CREDIT_CARD.
		 */
		static 
		{
			PayType[] payt = PayType.values();
			for (PayType p : payt)
				_map.put(p._value, p);
		}
		private final int _value;
		PayType(int value) {_value = value;}
		/**
		 * Returns null for any value without a constant, such as 2 or -1.
		 */
		public static PayType lookUp(int value)
		{
			return _map.get(value);
		}
		public int getValue() { return _value;}
		/**
		 * Only the display text changes: CREDIT_CARD prints as "CREDIT CARD", while name() keeps
		 * the underscore, so valueOf cannot parse toString() output.
		 */
		public String toString()
		{
			return name().replace('_', ' ');
		}
	}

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

	/**
	 * Any NTS PIM packet proves the link is up. The connected flag is saved and listeners are
	 * notified only on the change from disconnected to connected, not on every packet.
	 */
	private void handleNtsPimPacket(NtsPimPacket packet) {
		try {
			if (!isClarenPIMConnected() && _serialStatus != null) {
				_serialStatus.IsClarenPimConnected = true;
				_serialStatus.saveChanges(_context);
				if (_statusListener != null) {
					_statusListener.onStatusUpdate();
					_statusListener.onStateChange(StateChange.BLUETOOTH_CHANGE);
				}
			}
			// A packet that arrives while a connection check is pending ends the check and removes
			// its scheduled task.
			if (_bCheckingClarenPIMConn) {
				_bCheckingClarenPIMConn = false;
				_handler.removeCallbacks(_checkClarenPIMConnTask);
			}
			switch (packet.getCommand()) {
				case PIM_STATUS:
					// Status update from the PIM.  Pass it to updateNtsPimStatus
					// to process it and share it with all the activities.
					NtsPimPacket.PimStatusObj statusObj = (NtsPimPacket.PimStatusObj)packet.getPacketData();
					// The text status, with its Square fields, takes priority. The numeric
					// pimStatus is used only when the text is null or empty.
					if (statusObj.pimStatusText != null && !statusObj.pimStatusText.isEmpty()) {
						NtsPIM_Status status = NtsPIM_Status.parseStatus(statusObj.pimStatusText, statusObj.pimStatusDescription, statusObj.tripId);
						status.setSquareProperties(statusObj.isSquareAuthorized, statusObj.isSquareReaderReady);
						updateNtsPimStatus(status);
					}
					else {
						updateNtsPimStatus(NtsPIM_Status.parseStatus(statusObj.pimStatus, statusObj.tripId));
					}
					if (statusObj.isOverheating && PimOverheat.shouldShow()) {
						showPimOverheat();
					}
					break;
				case STATUS_REQ:
					sendNtsPimStatus();
					break;
				case PIM_PAYMENT:
					// Credit card has been processed by the PIM.  Process the payment.
					NtsPimPacket.PimPaymentObj paymentObj = (NtsPimPacket.PimPaymentObj)packet.getPacketData();
					processPIMPayment(paymentObj);
					break;
				case GET_UPFRONT_PRICE:
					GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
					// Upfront price requests are ignored while no driver is signed in.
					if (!sis.IsSignedIn) {
						break;
					}
					NtsPimPacket.GetUpfrontPriceObj getPriceObj = (NtsPimPacket.GetUpfrontPriceObj)packet.getPacketData();
					// When the upfront price screen has already started, a repeat request does
					// nothing: no sound, no new address extra, no wake.
					if (!_launcher.isStarted(LaunchInterface.ActivityList.UPFRONT_PRICE)) {
						Sound.playSound(_context, Sound.Sounds.OTHER);
						_launcher.scheduleStart(LaunchInterface.ActivityList.UPFRONT_PRICE);
						_launcher.addActivityExtra("com.norrador.taxidispatch.addressinfo",
								AddressInfo.fromPimAddressObj(getPriceObj.destAddr));
						if (_statusListener != null) {
							_launcher.startActivity((Activity) _statusListener);
						}
						wakeScreen();
					}
					break;
				case UPDATE_TRIP:
					NtsPimPacket.UpdateTripObj updateTripObj = (NtsPimPacket.UpdateTripObj)packet.getPacketData();
					Intent intent = new Intent("intent.action.upfront_price.update_trip");
					// The passenger name extra is added only when it is non-empty. The broadcast
					// is always sent.
					if (updateTripObj.passengerName != null && updateTripObj.passengerName.length() > 0) {
						intent.putExtra("com.norrador.taxidispatch.pax_name", updateTripObj.passengerName);
					}
					LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
					break;
			}
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.handleNtsPimPacket");
		}
	}

	/**
	 * Follows the same connect-on-any-packet rule as the NTS PIM handler, for the VeriFone link.
	 */
	private void handleVeriFonePacket(VeriFonePacket packet) {
		try {
			if (!isVeriFoneConnected() && _serialStatus != null) {
				_serialStatus.IsVeriFoneConnected = true;
				_serialStatus.saveChanges(_context);
				if (_statusListener != null) {
					_statusListener.onStatusUpdate();
					_statusListener.onStateChange(StateChange.VERIFONE_STATE);
				}
			}
			if (_bCheckingVeriFoneConn) {
				_bCheckingVeriFoneConn = false;
				_handler.removeCallbacks(_checkVeriFoneConnTask);
			}
			// The receipt printer is created once, on the first ping response. Until then, the
			// printer status cases below have nothing to update.
			if (packet.isPingResp() && _receiptInfo == null) {
				// Set up the receipt printer once the VeriFone answers a ping.
				_receiptInfo = new ReceiptInfo(24, false);
				_receiptPrinter = new ReceiptPrinter(_receiptInfo);
			}
			// The packet state is set for every command before dispatch, including commands that
			// reach default.
			VeriFonePacket.setState(packet.getCommand());
			switch (packet.getCommand()) {
				case VF_CC_INFO:
				case VF_RFID_INFO:
					// We received Credit Card info.  Set the call drop time and
					// pass the Credit Card info to the VeriFone activity.
					CallInfo call = AppStatusInfo.getStatus(_context, true).getActiveCall();
					if (call != null) {
						call.setTripDropTime(Calendar.getInstance());
						call.setTripDropLoc(_myLoc.getCurrentLat(), _myLoc.getCurrentLon());
						updateCallInDB(call);
					}

					_ccInfo = new CreditCardInfo();
					_ccInfo.setFare(VeriFonePacket._fareAmt);

					packet.setCCInfo(_ccInfo);

					if (!_launcher.isStarted(LaunchInterface.ActivityList.VERIFONE)) {
						_launcher.scheduleStart(LaunchInterface.ActivityList.VERIFONE);
						if (_statusListener != null) {
							_launcher.startActivity((Activity) _statusListener);
						}
					} else if (_statusListener != null
							&& _launcher.isInstanceOf((Activity) _statusListener,
							LaunchInterface.ActivityList.VERIFONE)) {

						_statusListener.onStateChange(StateChange.CARD_SWIPPED);
					}
					wakeScreen();
					break;
				case VF_PRN_PRN:
					byte printerStatus = packet.getPrinterResponse();
					switch (printerStatus) {
						case 80:
							// Printer is free.
							if (_receiptPrinter != null) {
								_receiptPrinter.setPrinterHasPaper(true);
							}
							break;
						case 17:
							if (_receiptPrinter != null) {
								_receiptPrinter.setMeterBusy(true);
							}
							break;
						case 19:
							if (_receiptPrinter != null) {
								_receiptPrinter.setMeterBusy(true);
							}
							break;
						case 18:
							// Printer is out of paper.
							if (_receiptPrinter != null) {
								_receiptPrinter.setPrinterHasPaper(false);
							}
							// Out-of-paper feedback reaches the screen only while a card
							// transaction object exists.
							if (_ccInfo != null) {
								_ccInfo.setFeedback("Printer is out of paper.");
								if (_statusListener != null) {
									_statusListener.onStateChange(StateChange.VERIFONE_STATE);
								}
							}
							break;
					}
					break;
				default:
					if (_statusListener != null) {
						_statusListener.onStateChange(StateChange.VERIFONE_STATE);
					}
					break;
            }
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.handleVeriFonePacket");
		}
	}

	private void handleViVOtechPacket(ViVOtechPacket packet) {
		// Every ViVOtech reply goes to the manager that waits for it.
		try {
			switch (packet.getCommand()) {
			default:
				ViVOtechManager.getInstance().handlePacket(packet);
				break;
			}
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.handleViVOtechPacket");
		}
	}

	/**
	 * Queues a payment reported by the PIM. It is skipped when TransID is empty or no call
	 * matches. TripId is tried only when there is no active call and TripId is positive.
	 */
	private void recordPayment(ClarenPIMPacket.PIMPaymentInfo payment) {
		try {
			if (payment.TransID.length() == 0) {
				return;
			}
			AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
			CallInfo call = status.getActiveCall();
			if (call == null && payment.TripId > 0) {
				call = status.getCallByDbId(payment.TripId);
			}
			if (call == null) {
                return;
			}
			GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);
			GlobalVariables.PersistentMessages msgs = GlobalVariables.getPersistentMsgs(_context);
			RecordPaymentInfo info = new RecordPaymentInfo();
			// In UDP mode the record carries the RFID. Otherwise the RFID is blank and the fleet
			// number is set instead.
			if (_settings.isUDPEnabled()) {
				info.RFID = _settings.getRFID();
			}
			else {
				info.RFID = "";
				info.FleetNbr = _settings.getFleetNbr();
			}
			info.VehNbr = _settings.getVehicleNbr();
			info.DriverId = sis.DriverInfo.getDriverID();
			info.FleetId = sis.FleetId;
			info.CallNbr = call.getCallNbr();
			// Fare is derived as the total minus the tip: Total 2500 and Tip 400 give Fare 2100.
			info.Fare = payment.Total - payment.Tip;
			info.Tip = payment.Tip;
			info.Total = payment.Total;
			info.CardNbr = payment.CardLast4;
			info.CardType = payment.CardType;
			info.TransDate = new Date();
			info.TransId = payment.TransID;
			info.ApprovalCode = payment.ApprovalCode;
			PersistentMsg msg = new PersistentMsg();
			msg.URL = info.buildURL();
			msg.TimeStamp = System.currentTimeMillis();
			msg.SendOneTime = false;
			// The record is appended to the saved persistent message list rather than sent here.
			// SendOneTime false keeps it in the list after one attempt.
			msgs.Msgs.add(msg);
			msgs.saveChanges(_context);
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.recordPayment");
		}
	}

	/**
	 * The fare source follows this precedence: amount owed if positive, then the PIM pay amount if
	 * positive, then the call's PaymentInfo. Dollar values become cents: owed 12.00 and tip 2.00
	 * give Fare 1200, Total 1400 and DriverPayable 1400.
	 */
	private void recordPayment(MoneyAmt dOwed, CallInfo call, String transId, String transDate) {
		try {
			GlobalVariables.PersistentMessages msgs = GlobalVariables.getPersistentMsgs(_context);
			RecordPaymentInfo info = new RecordPaymentInfo();
			if (_settings.isUDPEnabled()) {
				info.RFID = _settings.getRFID();
			}
			else {
				info.FleetNbr = _settings.getFleetNbr();
				info.RFID = "";
			}
			info.VehNbr = _settings.getVehicleNbr();
			info.DriverId = call.getDriverId();
			info.FleetId = "";
			info.CallNbr = call.getCallNbr();
			info.Tip = (int)Math.round(call.getTipAmt() * 100);
			if (dOwed.isGreaterThanZero()) {
				info.Fare = dOwed.getCents();
				info.Total = info.Fare + info.Tip;
                info.DriverPayable = info.Total;
			}
			else if (call.getPimPayAmt() > 0) {
				info.Fare = (int)Math.round(call.getPimPayAmt() * 100);
                info.Total = info.Fare + info.Tip;
                info.DriverPayable = info.Total;
			}
			else {
				PaymentInfo payInfo = call.getPaymentInfo();
                // In this branch the fare includes tolls, Total is what was paid, and
                // DriverPayable is the actual total plus the tip.
                info.Fare = payInfo.ActualFare.add(payInfo.ActualToll).getCents();
				info.Discount = payInfo.Discount.getCents();
				info.Total = payInfo.PaidTotal.getCents();
				info.DriverPayable = payInfo.ActualTotal.getCents() + info.Tip;
			}
			info.AirportFee = (int)Math.round(call.getAirportFee() * 100);
			String sTemp = call.getPaymentCardInfo();
			// The card info is split at the first space: "VISA 1234" gives type "VISA" and number
			// "1234". Without a space, the whole string is the number and the type is empty.
			if (sTemp.length() > 0) {
				int index = sTemp.indexOf(' ');
				if (index != -1) {
					info.CardType = sTemp.substring(0, index);
					info.CardNbr = sTemp.substring(index + 1);
				}
				else {
					info.CardNbr = sTemp;
					info.CardType = "";
				}
			}
			else {
				info.CardNbr = "";
				info.CardType = "";
			}
			info.TransDate = Common.parseDateUtcIso(transDate);
			// If the transaction date does not parse, the current time is used.
			if (info.TransDate == null) {
				info.TransDate = new Date();
			}
			if (transId == null) {
				info.TransId = "";
			}
			else {
				info.TransId = transId;
			}
			info.ApprovalCode = "";
			PersistentMsg msg = new PersistentMsg();
			msg.URL = info.buildURL();
			msg.TimeStamp = System.currentTimeMillis();
			msg.SendOneTime = false;
			msgs.Msgs.add(msg);
			msgs.saveChanges(_context);
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.recordPayment");
		}
	}

	/**
	 * Writes the decoded URL-safe Base64 signature to <callNbr>.png in app files and uploads it.
	 * It is skipped for a null payment, an empty signature or no matching call.
	 */
	private void saveSignature(ClarenPIMPacket.PIMPaymentInfo payment) {
		try {
			if (payment == null || payment.Signature.length() == 0) {
				return;
			}
			AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
			CallInfo call = status.getActiveCall();
			if (call == null && payment.TripId > 0) {
				call = status.getCallByDbId(payment.TripId);
			}
			if (call != null) {
				String file = call.getCallNbr() + ".png";
				File sigFile = new File(_context.getFilesDir(), file);
				if (sigFile.exists()) {
					// A file modified within the last 30 seconds is kept, and this signature is
					// neither written nor uploaded.
					if (System.currentTimeMillis() - sigFile.lastModified() < 30000) {
						// Looks like we just saved another signature file so leave this one alone.
						return;
					}
				}
				byte[] data = Base64.decode(payment.Signature, Base64.URL_SAFE);
				FileOutputStream fos = _context.openFileOutput(file, Context.MODE_PRIVATE);
				fos.write(data);
				fos.close();
				UDPManager.getInstance().uploadPaxSignature(file);
			}
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.saveSignature");
		}
	}

	private void saveUUID() {
		try {
			String rfid = _settings.getRFID();
			// The RFID is forced to exactly four characters by prefixing "0000" and keeping the
			// first four.
			if (rfid.length() != 4) {
				rfid = "0000" + rfid;
				rfid = rfid.substring(0, 4);
			}
			// The site digit is 2 for BNL, 3 for TGI and 1 for any other site.
			int iSite;
			Sites site = _settings.getSite();
			if (site.isBNLSite()) {
				iSite = 2;
			}
			else if (site.isTGISite()) {
				iSite = 3;
			}
			else {
				iSite = 1;
			}
			// The layout is site digit, RFID, 4-digit vehicle and 6-digit driver: 1, "ABCD", 42
			// and 123 give "1ABCD0042000123". The same inputs always yield the same UUID.
			String temp = String.format(Locale.US, "%d%s%04d%06d", iSite, rfid, _settings.getVehicleNbr(), getDriverInfo().getDriverID());

			// Derive a name-based (MD5) UUID from the site, RFID, vehicle and driver.
			temp = UUID.nameUUIDFromBytes(temp.getBytes()).toString();

			if (_context != null) {
				SharedFileHelper.saveDataToFile(_context, temp);
			}
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.saveUUID");
		}
	}

	/**
	 * Sends driver, vehicle, trip, meter and GPS status, but only while the Claren PIM is
	 * connected. When not on a call, only "meter off" and the GPS fields go with the IDs.
	 */
	private void sendClarenPIMStatus() {
		try {
			if (!isClarenPIMConnected()) {
				return;
			}
			ClarenPIMPacket packet = new ClarenPIMPacket(ClarenPIMPacket.Command.MDT_STATUS);
			packet.addJSONData("driverID", getDriverInfo().getDriverID());
			packet.addJSONData("vehNbr", _settings.getVehicleNbr());
			AppStatusInfo status = AppStatusInfo.getStatus(_context, true);
			if (status.IsOnCall) {
				CallInfo call = status.getActiveCall();
				packet.addJSONData("tripID", call.getDbID());
				// A trip number that is not positive is sent as 0.
				if (call.getCallNbr() > 0) {
					packet.addJSONData("tripNbr", call.getCallNbr());
				}
				else {
					packet.addJSONData("tripNbr", 0);
				}
				if (call.isPickedUp()) {
					packet.addJSONData("tripStatus", "Picked Up");
				}
				else if (call.isOnSiteEligible()) {
					packet.addJSONData("tripStatus", "Assigned");
				}
				else {
					packet.addJSONData("tripStatus", "On Site");
				}
				packet.addJSONData("nbrPax", call.getNbrPax());
				VirtualMeterManager vm = VirtualMeterManager.getInstance();
				// The virtual meter's time-off state is used when it is started. Otherwise the
				// meter's own state is used.
				if (vm.isStarted()) {
					if (vm.isTimeOff()) {
						packet.addJSONData("meterStatus", "time off");
					}
					else {
						packet.addJSONData("meterStatus", "meter on");
					}
				}
				else {
					if (isMeterTimeOff()) {
						packet.addJSONData("meterStatus", "time off");
					}
					else {
						packet.addJSONData("meterStatus", "meter on");
					}
				}
				packet.addFareValues(call.getMeterFare(), call.getMeterToll(), call.getAirportFee());
				// Trip distance in tenths.
				packet.addJSONData("meterDist", Math.round(call.getTripDistance() * 10));
			}
			else {
				packet.addJSONData("meterStatus", "meter off");
			}
			Location loc = _myLoc.getCurrentLocation();
			if (loc != null) {
				// The GPS fix time is formatted in UTC as yyyyMMddHHmmss. Locale.US keeps '.' as
				// the decimal separator in the numeric fields.
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				cal.setTimeInMillis(loc.getTime());
				packet.addJSONData("gpsDate", String.format(Locale.US, "%tY%tm%td%tH%tM%tS",
						cal, cal, cal, cal, cal, cal));
				packet.addJSONData("gpsLat", String.format(Locale.US, "%.6f", loc.getLatitude()));
				packet.addJSONData("gpsLon", String.format(Locale.US, "%.6f", loc.getLongitude()));
				packet.addJSONData("gpsSpeed", String.format(Locale.US, "%.3f", loc.getSpeed()));
				packet.addJSONData("gpsDir", String.format(Locale.US, "%.1f", loc.getBearing()));
			}
			_meterInterface.sendPacket(packet);
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.sendClarenPIMStatus");
		}
	}

	/**
	 * Sends a fixed four-byte SET_METER_CONFIG payload to the meter. A failure is logged only.
	 */
	private void sendEnableMeterPing() {
		try {
			byte[] data = new byte[]{'0', '1', '1', '0'};
			MeterPacket packet = new MeterPacket(MeterPacket.Command.SET_METER_CONFIG, data);
			_meterInterface.sendPacket(packet);
		}
		catch (Exception e) {
			Common.logError(e, "AppModel.sendEnableMeterPing");
		}
	}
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



    private void sendEmailReceipt(@Nonnull CallInfo call) {
        try {
            JSONObject obj = new JSONObject();

            obj.put("TripNbr", call.getCallNbrText());
            obj.put("TripId", call.getTripId());
            obj.put("VehId", getVehId());

            String sTemp = call.getPaymentCardInfo();
            if (sTemp.length() > 0) {
                // The card text is split at its first space into type and number. Without a space
                // the whole text is sent as the number, and empty text marks the trip as cash.
                int index = sTemp.indexOf(' ');
                if (index != -1) {
                    obj.put("CardType", sTemp.substring(0, index));
                    obj.put("CardNbr", sTemp.substring(index + 1));
                } else
                    obj.put("CardNbr", sTemp);
            } else
                obj.put("ApprovalCode", "CASH");

            double tip = call.getTipAmt();
            double total = call.getMeterFare();
            // Fare excludes toll and airport fee, and Total is meter fare plus tip. For example, a
            // meter of 30.00 with toll 5.00, airport fee 4.00 and tip 3.00 sends Fare 21.00 and
            // Total 33.00.
            double fare = total - call.getMeterToll() - call.getAirportFee();
            total += tip;

            obj.put("Fare", fare);
            obj.put("Toll", call.getMeterToll());
            obj.put("AirportFee", call.getAirportFee());
            obj.put("Tip", tip);
            obj.put("Total", total);
            obj.put("PaidAmt", call.getPaidAmt());

            GlobalVariables.PersistentMessages msgs = GlobalVariables.getPersistentMsgs(_context);
            PersistentMsg msg = new PersistentMsg();

            // The JSON is URL-encoded so it can travel as a single query parameter. The message is
            // queued once and saved instead of being sent directly.
            msg.URL = String.format("SendEndOfTripEmail?data=%s", URLEncoder.encode(obj.toString(), "UTF-8"));
            msg.URL = WSHelper.getBaseUrl() + msg.URL;
            msg.TimeStamp = System.currentTimeMillis();
            msg.SendOneTime = true;

            msgs.Msgs.add(msg);
            msgs.saveChanges(_context);
        } catch (Exception e) {
            Common.logError(e, "AppModel.sendEmailReceipt");
        }
    }

    private AppStatusInfo sendAppSyncLocUpdate(long currentTime, @Nonnull GlobalVariables.SignedInStatus sis) {
        // This stays null when the call is throttled or fails, so callers must handle a null
        // status.
        AppStatusInfo status = null;

        try {
            // Throttle location events to at most one every 9 seconds
            if (currentTime - _lastLocUpdate > 9000) {
                _lastLocUpdate = currentTime;

                status = AppStatusInfo.getStatus(_context, true);
                {
                    CallInfo call = status.getActiveCall();

                    AppSyncManager.getInstance().createVehEvent(null,
                            AppSyncManager.VehEventType.LOC_UPDATE,
                            sis.DriverInfo.getDriverID(),
                            null,
                            call != null ? call.getTripId() : null);
                }
            }
        } catch (Exception e) {
            Common.logError(e, "AppModel.sendAppSyncLocUpdate");
        }

        return status;
    }



    private void showOkDlg(final String title, final String msg) {
        try {
            // The builder needs the listener's context. If there is no listener, the failure is
            // caught and logged and no dialog appears.
            final AlertDialog.Builder dlg = new AlertDialog.Builder(_statusListener.getContext());

            dlg.setTitle(title);
            dlg.setMessage(msg);

            dlg.setPositiveButton(android.R.string.ok, null);
            // The dialog is shown through the handler, not directly from this thread.
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    Sound.playSound(_context, Sound.Sounds.OTHER);

                    dlg.show();
                }
            });
        } catch (Exception e) {
            Common.logError(e, "AppModel.showOkDlg");
        }
    }

    private void showSetMeterRateScreen(boolean bSkipCheckStatus) {
        if (isMeterConnected()) {
            if (!_launcher.isStarted(LaunchInterface.ActivityList.SET_METER_RATE)) {
                // The static flag is set before scheduling so the activity sees it when it starts.
                SetMeterRate.SKIP_METER_STATUS = bSkipCheckStatus;
                _launcher.scheduleStart(LaunchInterface.ActivityList.SET_METER_RATE);

                if (_statusListener != null)
                    _launcher.startActivity((Activity) _statusListener);
            }
            wakeScreen();
        } else {
            if (_statusListener == null) {
                // With no screen to host the dialog, the request is remembered in a volatile flag,
                // which makes it visible to other threads.
                _bShowMeterNotConnected = true;
                wakeScreen();
            } else
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMeterNotConnected();
                    }
                });
        }
    }

    private void showVerifonePaymentDlg() {
        DlgVeriFonePayment dlg = DlgVeriFonePayment.getInstance();
        double paidAmt = 0;

        // A positive PIM sale amount counts as paid, otherwise the full total does. With total
        // 40.00 and PIM sale 25.00 the spoken balance is 15.00, and with no PIM amount it is 0.00.
        if (_ccInfo.getPIMSaleAmt() > 0)
            paidAmt = _ccInfo.getPIMSaleAmt();
        else
            paidAmt = _ccInfo.getTotal();

        dlg.setPaid(paidAmt);
        dlg.setTip(_ccInfo.getPIMTipAmt());
        dlg.setTotal(_ccInfo.getTotal());
        dlg.setApproval(_ccInfo.getApproval());
        dlg.showWithContext(getCurrentContext());

        double due = _ccInfo.getTotal() - paidAmt;

        speakText(String.format(Locale.US, "Balance due: $%.2f", due), false);
    }

    private void updateSavedMsgsFile() {
        try {
            JSONArray array = new JSONArray();

            for (SavedMsgInfo msg : _savedMsgs)
                array.put(msg.toJSON());

            JSONObject obj = new JSONObject();

            obj.put("savedMsgs", array);

            // Opening without append mode replaces the previous file with the full current list.
            FileOutputStream fos = _context.openFileOutput("saved_msgs_file", Context.MODE_PRIVATE);

            fos.write(obj.toString().getBytes());
            fos.close();
        } catch (Exception e) {
            Common.logError(e, "AppModel.updateSavedMsgsFile");
        }
    }

    protected boolean shouldSendInfo(@Nonnull GlobalVariables.SignedInStatus sis,
                                     @Nullable GlobalVariables.PostedStatus postedStatus) {
        boolean bSend = false;

        if (sis.IsSignedIn) {
            // The posted status is loaded here only when the caller did not pass one.
            if (postedStatus == null)
                postedStatus = GlobalVariables.getPostedStatus(_context);

            // Info is sent only when signed in and either posted to a zone above 0, on a call, or
            // showing SearchScreen opened less than 10 minutes (600000 ms) ago.
            if (postedStatus.PostedZone > 0)
                bSend = true;
            else if (AppStatusInfo.getStatus(_context, true).IsOnCall)
                bSend = true;
            else {
                if (_statusListener != null
                        && _statusListener instanceof SearchScreen)
                    bSend = System.currentTimeMillis() - SearchScreen.LAST_OPEN_TIME < 10 * 60 * 1000;
            }
        }

        return bSend;
    }



    /**
     * A deferred task: what to do, an optional delay in ms, and an index whose meaning depends on
     * the task (SV card position, fare-prompt selector, or retry count).
     */
    private class WaitTaskObj {
        private WaitTask _task = WaitTask.NONE;
        private WaitFunc _func = WaitFunc.NONE;

        private int _delay;
        private int _index = -1;

        private ConditionVariable _wait = new ConditionVariable();

        private boolean _bDone = false;

        WaitTaskObj() {}

        void setTask(WaitTask task, WaitFunc func, int delay) {
            _task = task;
            _func = func;
            _delay = delay;

            _bDone = false;

            // The condition is closed before the worker thread starts, so each task begins
            // unsignalled.
            _wait.close();

            new Thread(new WaitThread()).start();
        }

        void doTask() {
            try {
                // Once the task is marked done, a late call no longer opens the condition.
                if (!_bDone)
                    _wait.open();
            } catch (Exception e) {
                Common.logError(e, "AppModel.WaitTaskObj.doTask");
            }
        }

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

	/**
	 * Self-rescheduling check that runs on _handler every 3 seconds for as long as _checkGPSTask
	 * is non-null. Setting the field to null stops the loop at the next pass.
	 */
	private class CheckGPSTask implements Runnable {

		@Override
		public void run() {
			// check the gps status
			try {
				if (_checkGPSTask == null) {
					return; // object is being closed
				}
				MyLocation myLoc = MyLocation.getInstance();
				if (!myLoc.isListening(_instance)) {
					return;
				}
				long currentTime = System.currentTimeMillis();
				Location loc = myLoc.getCurrentLocation();
				boolean bInfoSent = false;
				boolean bStateChanged = false;

				GlobalVariables.PostedStatus postStatus = GlobalVariables.getPostedStatus(_context);
				GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_context);

				boolean bGPSEnabled = MyLocation.isGPSEnabled(_context);

				// If GPS is on but no location has arrived for over 60 seconds, restart the
				// updates and report the lost fix.
				if (bGPSEnabled && (currentTime - myLoc.getLastLocationDt()) > 60000) {
					// GPS doesn't seem to be returning locations
					_locFix = MyLocation.LocationFix.NO_FIX;
					myLoc.stopUpdates();
					myLoc.startUpdates(_context);
					if (_statusListener != null) {
						_statusListener.onStatusUpdate();
					}
				}

				if (!bGPSEnabled) {
					// GPS isn't enabled so we can't track location
					_locFix = MyLocation.LocationFix.NO_FIX;
					if (postStatus.PostedZone > 0) {
						// you can't be posted without an accurate location so
						// unpost the driver
						UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_POST);
						msg.setMessage("0");
						UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
						clearPostedZone(postStatus);
						// Without a listener there is no screen to show the dialog on, so the flag
						// defers it and the screen is woken.
						if (_statusListener == null) {
							_bShowUnpostedDlg = true;
							wakeScreen();
						}
						else {
							showUnpostedDlg();
						}
						// An unpost pass reschedules itself and returns early, skipping location,
						// stand, connection and on-site checks until the next pass.
						_handler.postDelayed(_checkGPSTask, 3000);
						return;
					}
				}

				boolean bDoLocUpdate;

				if (_settings.getLocationReporting() == SettingInfo.LocReporting.Always) {
					bDoLocUpdate = true;
				}
				else if (sis.IsSignedIn && _settings.getLocationReporting() == SettingInfo.LocReporting.When_Signed_In) {
					bDoLocUpdate = true;
				}
				else {
					bDoLocUpdate = false;
				}

				// Send a full I (info) message when it is due. It is only
				// sent when there is a location fix to send, and it replaces
				// the location update for this pass.
				if (loc != null && shouldSendInfo(sis, postStatus) && sis.DriverInfo.checkFrequency(DriverInfo.FrequencyType.INFO) < 0) {
					sendUDPInfo(true);
					bInfoSent = true;
					bDoLocUpdate = false;
				}

				if (loc != null && bDoLocUpdate) {
					// Coordinates go as integer microdegrees, for example 35.1234567 becomes
					// 35123456. The cast truncates toward zero.
					if (sis.DriverInfo.doPositionUpdate((int) (loc.getLatitude() * 1E6), (int) (loc.getLongitude() * 1E6), currentTime)) {
						// send a location message
						_udpManager.sendMsg(new UDPMsg(new UDPMsgData(UDPMsg.MsgFunction.O_LOCATION), true));
					}
				}

				// The first pass only seeds the timestamp, so the 90-second stand check does not
				// fire at once.
				if (postStatus.LastMovedFromStandCheck == 0) {
					postStatus.LastMovedFromStandCheck = currentTime;
					bStateChanged = true;
				}

				if (sis.IsSignedIn && postStatus.PostedZone > 0 && currentTime - postStatus.LastMovedFromStandCheck > 90000) {
					postStatus.LastMovedFromStandCheck = currentTime;
					bStateChanged = true;

					// Check to see if Driver has moved away from stand he was
					// posted
					checkMovedFromStand(postStatus, sis.DriverInfo);
				}

				// Seeding on the first pass puts the first connection check 2 minutes after start.
				if (_lastConnectionCheck == 0) {
					// check the last connection received time every 2 minutes
					// only
					_lastConnectionCheck = currentTime;
				}

				if (currentTime - _lastConnectionCheck > 120000) {
					// check the last connection received time every 2 minutes
					// only
					_lastConnectionCheck = currentTime;
					checkConnections();
					purgeOldSavedMsgs();
				}
				else if (_settings.isVeriFoneSendInfo() || _settings.isVeriFoneMarquee()) {
					sendGPSHeartbeat(false, false);
				}

				if (sis.IsSignedIn) {
					AppStatusInfo status = AppStatusInfo.getStatus(_context, true);

					// only check the On Site status changes every 15 seconds
					if (_lastOnSiteCheck == 0) {
						_lastOnSiteCheck = currentTime;
					}
					if (currentTime - _lastOnSiteCheck > 15000) {
						_lastOnSiteCheck = currentTime;
						if (status.isOnGroupTrip()) {
							status.Itinerary.doAutoOnSite();
						}
						else if (status.IsOnCall) {
							CallInfo call = status.getLastCall();
							int prox = sis.DriverInfo.getProximity(DriverInfo.ProximityType.AUTO_ON_SITE);

							int distPickup = calcDistance(call.getPickupLat(), call.getPickupLon());

							// Hourly calls send no on-site messages but still get the callout and
							// on-site flag logic below.
							if (!call.isHourly()) {
								int dist = -1;
								if (call.isOnSiteEligible()) {
									dist = distPickup;
								}
								else if (call.isOnDestEligible()) {
									dist = calcDistance(call.getDropLat(), call.getDropLon());
								}

								// A distance of -1 is treated as unusable. Distances are sent as
								// zero or negative values.
								if (dist > -1 && dist < prox) {
									// we have some eligibility
									if (dist > 0) {
										dist *= -1;
									}

									UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_ON_SITE);
									msg.setProximityDistance(dist);
									_udpManager.sendMsg(new UDPMsg(msg, false));
								}
							}

							// if we have a trip code ignore proximity callout
							// if it is for this call
							boolean bIgnoreCallout;
							// A trip code matching this call suppresses the callout.
							if (TripCodeNbr > 0 && TripCodeNbr == call.getCallNbr()) {
								bIgnoreCallout = true;
							}
							else {
								bIgnoreCallout = false;
							}
							// check whether the call qualifies for a callout message
							if (!bIgnoreCallout && call.isCallOutEligible() && call.getCallPaxFunc() > 0) {
								int dist = calcDistance(call.getPickupLat(), call.getPickupLon());
								// see if we are within the call out proximity
								if (dist > -1 && dist < sis.DriverInfo.getProximity(DriverInfo.ProximityType.CALL_OUT)) {
									if (dist > 0) {
										dist *= -1;
									}

									UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CALL_OUT);
									msg.setProximityDistance(dist);
									_udpManager.sendMsg(new UDPMsg(msg, false));
								}
							}

							// set the on site flag
							if (prox == 0) {
								prox = 750;
							}

							boolean bOnSite;
							if (call.isAtPckup()) {
								// if you are already at pickup make the
								// threshold a little bit greater to help prevent
								// flip flopping
								if (distPickup > -1 && (distPickup < prox + (prox * .2)) ) {
									bOnSite = true;
								}
								else {
									bOnSite = false;
								}
							}
							else {
								bOnSite = (distPickup > -1 && distPickup < prox);
							}

							// The call is written to the DB only when the flag actually changes.
							if (bOnSite != call.isAtPckup()) {
								call.setAtPickup(bOnSite);
								updateCallInDB(call);
							}
						}
					}

					// if you are signed in send an 'I' every hour
					if (_lastNonLocMsg > 0) {
						int min = Calendar.getInstance().get(Calendar.MINUTE);
						// Only minutes 51 to 59 qualify. The idle threshold grows with the minute;
						// at minute 55 it is 55 minutes since the last non-location message.
						if (min > 50) {
							// past minute 50 of the hour, act if no other
							// message has gone out for at least that many
							// minutes
							if (currentTime - _lastNonLocMsg > (60000 * min)) {
								if (status.IsOnCall) {
									// send an I packet
									if (!bInfoSent) {
										sendUDPInfo(true);
									}
								}
								else {
									// not on a call
									showAutoSignOut();
								}
							}
						}

					}
				}
				// Saved only when LastMovedFromStandCheck was changed in this pass.
				if (bStateChanged) {
					// save the lastMovedFromStand check
					postStatus.saveChanges(_context);
				}
				// see if we have any persistent messages waiting to be sent
				_udpManager.sendPersistentMsgs();
			}
			catch (Exception e) {
				Common.logError(e, "AppModel.checkGPSTask.run");
			}

			// This runs after the catch, so an exception in one pass does not stop the 3-second
			// loop.
			if (_checkGPSTask != null) {
				_handler.postDelayed(_checkGPSTask, 3000);
			}
		}
	}

    /**
     * Table of per-site receipt text, keyed by the receipt number passed to the constructor. The
     * constructor's switch is the only place these strings are set, so adding a site means adding
     * a case there.
     */
	public enum Sites {
		NO_SITE(0),
		CYC(1),
		NASH(2),
		NASH2(14),
		TGI_ART(4),
		TGI_AY(5),
		TGI_FRT(6),
		TGI_FY(21),
		TGI_LY(22),
		TGI_RDU(7),
		BNL_M(8),
		VEO_WF(9),
		BNL_R(10),
		ACE(11),
		BNL_T(12),
		SUN(13),
		FREE(15),
		ASC_E(16),
		ASC_L(17),
		ASC_S(18),
		ASC_S2(19),
		ASC_800(20),
		GOLD(23),
		BNL_L(24),
		MEMPH_YC(25),
		MEMPH_CC(26),
		BNL_A(27),
		BNL_J(29),

		SAN_O(32),
		SAN_G(33),
		ASC_Y(34);

		/**
		 * Keyed by receipt number. The numbers are not contiguous, and a repeated number would
		 * overwrite the earlier entry in the map.
		 */
		private static TreeMap<Integer,Sites> _map = new TreeMap<Integer,Sites>();

		static {
			Sites[] sites = values();
			for (Sites site : sites) {
				_map.put(site._receiptNbr, site);
			}
		}
		private static final String RECPT_THANK_YOU = "THANK YOU";
		private static final String RECPT_CALL_AGAIN = "CALL AGAIN";
		private static final String RECPT_FOR_COMPLAINTS = "FOR COMPLAINTS: ";
        /**
         * Receipt number that picks the case below. Numbers 1, 2, 4 to 14, 16 to 22, 24 to 27, 29
         * and 32 to 34 have their own case. Any other value, including zero or a negative, falls
         * to the default branch.
         */
        private final int _receiptNbr;
        private final String _name;				// Site name string
        private final String _name24;			// Site name string for 24Hr. display
        private final String _dispName;			// Display name in settings
        /**
         * The 12hr lines in the table are at most 16 characters and the 24hr lines at most 24. For
         * example, "FOR COMPLAINTS: " is exactly 16 including its trailing space, and "CORP
         * ACCTS-(555)010-0102" is exactly 24. Keep new text within these widths and keep trailing
         * spaces when editing.
         */
        private final String _receipt1;			// Receipt line 1 - 12hr
        private final String _receipt2;			// Receipt line 2 - 12hr
        private final String _receipt3;			// Receipt line 3 - 12hr
        private final String _receipt4;			// Receipt line 4 - 12hr
        private final String _receipt1_24;		// Receipt line 1 - 24hr
        private final String _receipt2_24;		// Receipt line 2 - 24hr
        private final String _receipt3_24;		// Receipt line 3 - 24hr
        private final String _receipt4_24;		// Receipt line 4 - 24hr
        /**
         * Only cases 2 and 12 give these three fields non-empty values. Every other receipt
         * number, including the default, leaves all three empty.
         */
        private final String _vfUserID;
        private final String _vfPasswrod;
        private final String _vfMerchant;

        // Fills in the site's names and receipt lines for the given receipt number
        Sites(int nbr) {
            // Set before the switch because the switch reads this field.
            _receiptNbr = nbr;
            // Every field is final, so each case must assign all fourteen strings exactly once and
            // end with break. A missed assignment, or a missing break that falls into the next
            // case and assigns again, fails to compile.
            switch (_receiptNbr) {
                case 1:
                    _name = "AlphaRides";
                    _name24 = "ALPHA RIDES";
                    _dispName = "Alpha Rides";
                    // A 12hr line here may differ from its 24hr counterpart because the 24hr line
                    // has room for more text. A 24hr line does not always repeat the 12hr one.
                    _receipt1 = "CALL AGAIN";
                    _receipt2 = "(555) 010-0101";
                    _receipt3 = "FOR CORP ACCNTS ";
                    _receipt4 = "(555) 010-0102";
                    // The 24hr lines put the corporate number first, while the 12hr lines put it
                    // last.
                    _receipt1_24 = "CORP ACCTS-(555)010-0102";
                    _receipt2_24 = "OTHER \ufffd (555)010-0101";
                    _receipt3_24 = "alpharides.example";
                    _receipt4_24 = "THANK YOU";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 2:
                    _name = "BRAVO RIDES";
                    _name24 = "BRAVO RIDES";
                    _dispName = "Bravo Rides";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "(555) 010-0201";
                    _receipt3 = "Get Our App At";
                    _receipt4 = "bravo.example";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "(555) 010-0201";
                    _receipt3_24 = "Get Our App At";
                    _receipt4_24 = "bravo.example";
                    _vfUserID = "YOUR_VF_USER_ID";
                    _vfPasswrod = "YOUR_VF_PASSWORD";
                    _vfMerchant = "YOUR_VF_MERCHANT_ID";
                    break;
                // The dotted and starred lines are filler that pads the receipt to four lines.
                // Each row is as wide as its format allows: ".              ." and the row of
                // asterisks are 16 wide, and the 24hr versions are 24 wide.
                case 4:
                    _name = "Charlie Rides";
                    _name24 = "North Charlie Rides";
                    // Reads _name24, so _name24 must be assigned earlier in the same case. Moving
                    // this line above it is a compile error.
                    _dispName = _name24;
                    _receipt1 = "Charlie Rides";
                    _receipt2 = "(555) 010-0401";
                    _receipt3 = ".              .";
                    _receipt4 = "****************";
                    _receipt1_24 = "North Charlie Rides";
                    _receipt2_24 = "(555) 010-0401";
                    _receipt3_24 = ".                      .";
                    _receipt4_24 = "************************";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 5:
                    _name = "Delta Rides";
                    _name24 = "North Delta Rides";
                    _dispName = _name24;
                    _receipt1 = "Delta Rides";
                    _receipt2 = "(555) 010-0501";
                    _receipt3 = ".              .";
                    _receipt4 = "****************";
                    _receipt1_24 = "North Delta Rides";
                    _receipt2_24 = "(555) 010-0501";
                    _receipt3_24 = ".                      .";
                    _receipt4_24 = "************************";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                // Same _name as case 4. _name alone does not tell these two sites apart; _name24,
                // _dispName and the phone line do.
                case 6:
                    _name = "Charlie Rides";
                    _name24 = "South Charlie Rides";
                    _dispName = _name24;
                    _receipt1 = "Charlie Rides";
                    _receipt2 = "(555) 010-0601";
                    _receipt3 = ".              .";
                    _receipt4 = "****************";
                    _receipt1_24 = "South Charlie Rides";
                    _receipt2_24 = "(555) 010-0601";
                    _receipt3_24 = ".                      .";
                    _receipt4_24 = "************************";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 7:
                    _name = "Echo Transit LLC";
                    _name24 = "Echo Transit LLC";
                    _dispName = _name24;
                    _receipt1 = _name;
                    _receipt2 = "(555) 010-0701";
                    _receipt3 = "Book online at";
                    _receipt4 = "echo.example";
                    // Follows _name, like _receipt1 above.
                    _receipt1_24 = _name;
                    _receipt2_24 = "(555) 010-0701";
                    _receipt3_24 = "Next time book online at";
                    _receipt4_24 = "www.echo.example";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                // An empty fourth line is allowed; this site prints three lines of text.
                case 8:
                    _name = "Foxtrot Rides";
                    _name24 = "Foxtrot Rides of Glen";
                    _dispName = _name24;
                    _receipt1 = "THANK YOU";
                    _receipt2 = "CALL AGAIN";
                    _receipt3 = "555-010-0801";
                    _receipt4 = "";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "CALL AGAIN";
                    _receipt3_24 = "555-010-0801";
                    _receipt4_24 = "";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 9:
                    _name = "India Express";
                    _name24 = "India Express";
                    _dispName = "India Express (IE)";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "CALL AGAIN";
                    _receipt3 = "(555) 010-0901";
                    _receipt4 = "";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "CALL AGAIN";
                    _receipt3_24 = "(555) 010-0901";
                    _receipt4_24 = "";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 10:
                    _name = "JULIETT LINES";
                    _name24 = "JULIETT LINES";
                    _dispName = "Juliett Lines";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "CALL AGAIN";
                    _receipt3 = "(555) 010-1001";
                    _receipt4 = "";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "CALL AGAIN";
                    _receipt3_24 = "(555) 010-1001";
                    _receipt4_24 = "";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 11:
                    _name = "KILO RIDES";
                    _name24 = "KILO RIDES";
                    _dispName = "Kilo Rides";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "(555) 010-1101";
                    _receipt3 = "Get Our App";
                    _receipt4 = "www.kilo.example";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "(555) 010-1101";
                    _receipt3_24 = "Get Our App";
                    _receipt4_24 = "www.kilo.example";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 12:
                    _name = "LIMA TRANSIT";
                    _name24 = _name;
                    _dispName = "Lima Transit";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "CALL AGAIN";
                    _receipt3 = "(555) 010-1201";
                    _receipt4 = "";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "CALL AGAIN";
                    _receipt3_24 = "(555) 010-1201";
                    _receipt4_24 = "";
                    _vfUserID = "YOUR_VF_USER_ID";
                    _vfPasswrod = "YOUR_VF_PASSWORD";
                    _vfMerchant = "YOUR_VF_MERCHANT_ID";
                    break;
                case 13:
                    _name = "MIKE RIDES";
                    _name24 = "MIKE RIDES";
                    _dispName = "Mike Rides";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "CALL AGAIN";
                    _receipt3 = "(555) 010-1101";
                    _receipt4 = "";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "CALL AGAIN";
                    _receipt3_24 = "(555) 010-1101";
                    _receipt4_24 = "";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 14:
                    // The receipt lines repeat the text of case 2. The cases are separate copies,
                    // so an edit to one does not reach the other.
                    _name = "NovemberRides";
                    _name24 = "November Rides";
                    _dispName = _name24;
                    _receipt1 = "THANK YOU";
                    _receipt2 = "(555) 010-0201";
                    _receipt3 = "Get Our App At";
                    _receipt4 = "bravo.example";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "(555) 010-0201";
                    _receipt3_24 = "Get Our App At";
                    _receipt4_24 = "bravo.example";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                // Cases 16 to 20 use the same "FOR COMPLAINTS: " line and phone line. Each case
                // holds its own copy.
                case 16:
                    _name = "OSCAR RIDES";
                    _name24 = _name;
                    _dispName = "Oscar Rides";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "FOR COMPLAINTS: ";
                    _receipt3 = "(555) 010-1601";
                    _receipt4 = "oscar.example";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "FOR COMPLAINTS: ";
                    _receipt3_24 = "(555) 010-1601";
                    _receipt4_24 = "oscar.example";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;

                case 17:
                    _name = "HARBOR";
                    _name24 = "HARBOR DELTA";
                    _dispName = "Harbor Delta";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "FOR COMPLAINTS: ";
                    _receipt3 = "(555) 010-1601";
                    _receipt4 = "delta.example";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "FOR COMPLAINTS: ";
                    _receipt3_24 = "(555) 010-1601";
                    _receipt4_24 = "delta.example";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;

                case 18:
                    _name = "COVE DELTA";
                    _name24 = _name;
                    _dispName = "Cove Delta";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "FOR COMPLAINTS: ";
                    _receipt3 = "(555) 010-1601";
                    // The 12hr fourth line differs from the 24hr one; each width carries its own
                    // text.
                    _receipt4 = "RideDelta App";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "FOR COMPLAINTS: ";
                    _receipt3_24 = "(555) 010-1601";
                    _receipt4_24 = "covedelta.example";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;

                case 19:
                    _name = "FOXTROT HOTEL";
                    _name24 = "FOXTROT HOTEL RIDES";
                    _dispName = "Foxtrot Hotel Rides";
                    _receipt1 = "FOR COMPLAINTS: ";
                    _receipt2 = "(555) 010-1601";
                    // These 16-wide lines are shortened forms of the 24hr lines below.
                    // "L.A.DEPT.TRANS." is 15 characters, while "L.A.DEPT.TRANSPORTATION" is 23.
                    _receipt3 = "L.A.DEPT.TRANS.";
                    _receipt4 = "(213) 580-1272";
                    _receipt1_24 = "FOR COMPLAINTS: ";
                    _receipt2_24 = "(555) 010-1601";
                    _receipt3_24 = "L.A.DEPT.TRANSPORTATION";
                    _receipt4_24 = "(213) 580-1272";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 20:
                    _name = "PAPA RIDES";
                    _name24 = "PAPA RIDES";
                    _dispName = "PAPA RIDES METRO";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "FOR COMPLAINTS: ";
                    _receipt3 = "(555) 010-1601";
                    _receipt4 = "RideDelta App";
                    _receipt1_24 =  "THANK YOU";
                    _receipt2_24 =  "FOR COMPLAINTS: ";
                    _receipt3_24 = "(555) 010-1601";
                    _receipt4_24 =  "Get RideDelta App";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 21:
                    _name = "South Delta";
                    _name24 = "South Delta Rides";
                    _dispName = _name24;
                    _receipt1 = "South Delta";
                    _receipt2 = "(555) 010-2101";
                    _receipt3 = ".              .";
                    _receipt4 = "****************";
                    _receipt1_24 = "South Delta Rides";
                    _receipt2_24 = "(555) 010-2101";
                    _receipt3_24 = ".                      .";
                    _receipt4_24 = "************************";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 22:
                    _name = "West Delta";
                    _name24 = "West Delta Rides";
                    _dispName = _name24;
                    _receipt1 = "West Delta";
                    _receipt2 = "(555) 010-2201";
                    _receipt3 = ".              .";
                    _receipt4 = "****************";
                    _receipt1_24 = "West Delta Rides";
                    _receipt2_24 = "(555) 010-2201";
                    _receipt3_24 = ".                      .";
                    _receipt4_24 = "************************";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 24:
                    // Cases 5, 24, 25 and 27 share the _name "Delta Rides". Code that looks sites
                    // up by _name cannot separate them; the receipt number can.
                    _name = "Delta Rides";
                    _name24 = _name;
                    _dispName = _name;
                    _receipt1 = "THANK YOU";
                    _receipt2 = "(555) 010-2401";
                    _receipt3 = "Get Our App";
                    _receipt4 = "RideDelta";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "(555) 010-2401";
                    _receipt3_24 = "Get Our App";
                    _receipt4_24 = "RideDelta";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                // Same _name and display text as case 24, with a different receipt layout and
                // phone line.
                case 25:
                    _name = "Delta Rides";
                    _name24 = _name;
                    _dispName = _name;
                    _receipt1 = "THANK YOU";
                    _receipt2 = "CALL AGAIN";
                    _receipt3 = "(555) 010-2501";
                    _receipt4 = "";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "CALL AGAIN";
                    _receipt3_24 = "(555) 010-2501";
                    _receipt4_24 = "";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                // Same phone line as case 25. Each case holds its own copy.
                case 26:
                    _name = "Hotel Rides";
                    _name24 = _name;
                    _dispName = _name;
                    _receipt1 = "THANK YOU";
                    _receipt2 = "CALL AGAIN";
                    _receipt3 = "(555) 010-2501";
                    _receipt4 = "";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "CALL AGAIN";
                    _receipt3_24 = "(555) 010-2501";
                    _receipt4_24 = "";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 27:
                    _name = "Delta Rides";
                    _name24 = _name;
                    _dispName = "Delta Rides";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "(555) 010-2701";
                    _receipt3 = "Get Our App";
                    _receipt4 = "RideDelta";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "(555) 010-2701";
                    _receipt3_24 = "Get Our App";
                    _receipt4_24 = "RideDelta";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 29:
                    _name = "Delta Rides East";
                    _name24 = "Delta Rides of East";
                    _dispName = _name24;
                    _receipt1 = "THANK YOU";
                    _receipt2 = "555-010-2901";
                    _receipt3 = "Get Our App";
                    _receipt4 = "RideDelta";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "555-010-2901";
                    _receipt3_24 = "Get Our App";
                    _receipt4_24 = "RideDelta";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                // Cases 32 and 33 differ only in name and phone line.
                case 32:
                    _name = "Delta Rides One";
                    _name24 = _name;
                    _dispName = _name;
                    _receipt1 = "THANK YOU";
                    _receipt2 = "(555) 010-3201";
                    _receipt3 = "Get Our App";
                    _receipt4 = "RideDelta";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "(555) 010-3201";
                    _receipt3_24 = "Get Our App";
                    _receipt4_24 = "RideDelta";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 33:
                    _name = "Delta Rides Two";
                    _name24 = _name;
                    _dispName = _name;
                    _receipt1 = "THANK YOU";
                    _receipt2 = "(555) 010-3301";
                    _receipt3 = "Get Our App";
                    _receipt4 = "RideDelta";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "(555) 010-3301";
                    _receipt3_24 = "Get Our App";
                    _receipt4_24 = "RideDelta";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                // Same layout as case 19, with hyphenated numbers in place of the parenthesised
                // form.
                case 34:
                    _name = "DELTA RIDES";
                    _name24 = _name;
                    _dispName = "Delta Rides";
                    _receipt1 = "FOR COMPLAINTS: ";
                    _receipt2 = "1-555-010-3401";
                    _receipt3 = "L.A.DEPT.TRANS.";
                    _receipt4 = "213-580-1272";
                    _receipt1_24 =  "FOR COMPLAINTS: ";
                    _receipt2_24 =  "1-555-010-3401";
                    _receipt3_24 = "L.A.DEPT.TRANSPORTATION";
                    _receipt4_24 =  "213-580-1272";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                // Any receipt number without its own case ends here. The display name becomes "No
                // Receipt", and every name and receipt line, as well as the three vf fields, is an
                // empty string rather than null.
                default:
                    _name = "";
                    _name24 = "";
                    _dispName = "No Receipt";
                    _receipt1 = "";
                    _receipt2 = "";
                    _receipt3 = "";
                    _receipt4 = "";
                    _receipt1_24 =  "";
                    _receipt2_24 =  "";
                    _receipt3_24 = "";
                    _receipt4_24 =  "";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
            }
        }

		/**
		 * Each call builds a new GeoLocation, so callers may change it freely. Some sites share a
		 * point: BNL_M uses BNL_A's, BNL_T uses BNL_J's, and MEMPH_YC and MEMPH_CC share one.
		 */
		public GeoLocation getCenterPoint()
		{
			GeoLocation geo = new GeoLocation();

			if (this == ASC_E || this == ASC_L || this == ASC_S || this == ASC_S2 || this == ASC_800)
			{
				geo.Latitude = 33.88991;
				geo.Longitude = -118.090335;
			}
			else if (this == ASC_Y)
			{
				geo.Latitude = 34.0231;
				geo.Longitude = -118.3751;
			}
			else if (this == SUN)
			{
				geo.Latitude = 39.14105;
				geo.Longitude = -77.2439;
			}
			else if (this == CYC)
			{
				geo.Latitude = 33.7355;
				geo.Longitude = -117.760325;
			}
			else if (this == ACE)
			{
				geo.Latitude = 41.4011;
				geo.Longitude = -81.68325;
			}
			else if (this == SAN_G)
			{
				geo.Latitude = 32.817243;
				geo.Longitude = -117.129535;
			}
			else if (this == SAN_O)
			{
				geo.Latitude = 33.094199;
				geo.Longitude = -117.216463;
			}
			else if (this == MEMPH_YC || this == MEMPH_CC)
			{
				geo.Latitude = 26.544925;
				geo.Longitude = -81.8852;
			}
			else if (this == TGI_RDU)
			{
				geo.Latitude = 35.82875;
				geo.Longitude = -78.73395;
			}
			else if (this == BNL_A)
			{
				geo.Latitude = 26.149126;
				geo.Longitude = -80.271606;
			}
			else if (this == BNL_J)
			{
				geo.Latitude = 27.940974;
				geo.Longitude = -82.455482;
			}
			else if (this == BNL_L)
			{
				geo.Latitude = 30.454831;
				geo.Longitude = -84.282646;
			}
			else if (this == BNL_M)
			{
				geo.Latitude = 26.149126;
				geo.Longitude = -80.271606;
			}
			else if (this == BNL_R)
			{
				geo.Latitude = 26.048633;
				geo.Longitude = -80.459279;
			}
			else if (this == BNL_T)
			{
				geo.Latitude = 27.940974;
				geo.Longitude = -82.455482;
			}
			else
			{
				//center of 48 states
				geo.Latitude = 39.833333;
				geo.Longitude = -98.583333;
			}

			return geo;
		}

		/**
		 * Matches exact, case-sensitive one-letter codes only; a null fleet throws
		 * NullPointerException.
		 */
		public static boolean isAscFleet(String fleet)
		{
			return fleet.equals("E") || fleet.equals("L") || fleet.equals("S") || fleet.equals("U") || fleet.equals("Y");
		}

		public boolean isASCSite()
		{
			return this == ASC_E || this == ASC_L || this == ASC_S || this == ASC_S2 || this == ASC_800 || this == ASC_Y;
		}

		public boolean isBNLSite()
		{
			return this == BNL_A || this == BNL_J || this == BNL_L || this == BNL_M || this == BNL_R || this == BNL_T;
		}

		/**
		 * Built from the ASC and SAN groups plus CYC, so adding a site to either group also makes
		 * it count here.
		 */
		public boolean isCaliforniaSite()
		{
			return isASCSite() || isSANSite() || this == CYC;
		}

		/**
		 * True for every ASC or BNL site.
		 */
		public boolean isRideYellow()
		{
			return isASCSite() || isBNLSite();
		}

		public boolean isSANSite()
		{
			return this == SAN_G || this == SAN_O;
		}

		public boolean isTGISite()
		{
			return this == TGI_ART || this == TGI_AY || this == TGI_FRT || this == TGI_FY || this == TGI_LY || this == TGI_RDU;
		}

		/**
		 * Returns null when no site is stored under nbr.
		 */
		public static Sites lookUp(final int nbr)
		{
			return _map.get(nbr);
		}

		public int getReceiptNbr()
		{
			return _receiptNbr;
		}

		public String getName()
		{
			return _name;
		}

		public String getName24()
		{
			return _name24;
		}

		public String getDisplayName()
		{
			return _dispName;
		}

		public String getReceipt1()
		{
			return _receipt1;
		}

		public String getReceipt2()
		{
			return _receipt2;
		}

		public String getReceipt3()
		{
			return _receipt3;
		}

		public String getReceipt4()
		{
			return _receipt4;
		}

		public String getReceipt1_24()
		{
			return _receipt1_24;
		}

		public String getReceipt2_24()
		{
			return _receipt2_24;
		}

		public String getReceipt3_24()
		{
			return _receipt3_24;
		}

		public String getReceipt4_24()
		{
			return _receipt4_24;
		}

		public String getVeriFoneUserID()
		{
			return _vfUserID;
		}

		public String getVeriFonePassword()
		{
			return _vfPasswrod;
		}

		public String getVeriFoneMerchant()
		{
			return _vfMerchant;
		}
	}
}
