package com.norrador.taxidispatch.info;

import android.content.SharedPreferences;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.appsync.SettingsTable;
import com.norrador.taxidispatch.util.Parser;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

//info for all settings
@SuppressWarnings("ConstantConditions")
public final class SettingInfo
{
	//aws settings key values
	private static final String AWS_LISNR = "lisnr", AWS_LOG = "log", AWS_VEH_NBR = "vehicleNbr",
		AWS_HIDE_START_TRIP = "hideStartTrip", AWS_UPLOAD_LOGS = "uploadLogs";

	//settings key values
	private static final String SETTING_AIRPORT_CONTROL = "airportControl",
		SETTING_AUTO_PRINT = "autoPrint", SETTING_AUTO_PRINT_PREMIUM = "autoPrintPremium",
		SETTING_AUTO_START = "autoStart", SETTING_BLOCK_APPS ="blockApps", SETTING_BLOCK_TYPING = "blockTyping",
		SETTING_BLUETOOTH_ADDR = "bluetoothAddr", SETTING_BLUETOOTH_NAME = "bluetoothName",
		SETTING_BLUETOOTH_PROX = "bluetoothProx", SETTING_CALL_ENTRY = "callEntry",
		SETTING_GALSAREN_OBD = "GalsarenOBD", SETTING_CLAREN_PIM = "ClarenPIM",
		SETTING_ENABLE_METER_PING = "enableMeterPing", SETTING_EXTENDED_TIME_FEE = "extendedTimeFee",
		SETTING_EXTRA_BTNS = "extraBtns", SETTING_EXT_PRINTER = "extPrinter",
		SETTING_FIRMWARE_UPDATES = "firmwareUpdates", SETTING_FLEET_NBR = "fleetNbr",
		SETTING_KEY = "key", SETTING_LANDSCAPE_MODE = "landscapeMode",
		SETTING_LISNR_ENABLED = "LISNR_Enabled", SETTING_LOC_REPORTING = "locReporting",
		SETTING_LOGGING = "logSetting", SETTING_MADS_ENABLED = "madsEnabled",
		SETTING_MUST_SIGN_IN = "mustSignIn", SETTING_NOAUTH_LIMIT = "noauthLimit",
		SETTING_IDTECH_CONN = "IDTECHConn", SETTING_METER_CONN = "meterConn",
		SETTING_IDTECH_ADDR = "IDTECHAddr", SETTING_IDTECH_NAME = "IDTECHName",
		SETTING_VIVOTECH_CONN = "viVOtechConn", SETTING_VIVOTECH_HUB_PORT = "viVOtechHubPort", SETTING_METER_HUB_PORT = "meterHubPort",
		SETTING_METER_LOCKED = "meterLocked", SETTING_METER_CONN_EXCEPT = "meterConnExcept",
		SETTING_METER_NO_PRINTER = "meterNoPrinter", SETTING_METER_PRINTER = "meterPrinter",
		SETTING_NTS_PIM = "NTS_PIM", SETTING_NTS_PIM_BT = "NTS_PIM_Bt",
		SETTING_OBD_CONN = "OBDConn", SETTING_OBD_BT_ADDR = "OBDBtAddr",
		SETTING_OBD_BT_NAME = "ODBBtName", SETTING_ODOMETER_AT_SIGNIN = "odometerAtSignin",
		SETTING_PHONE_SERVICE = "phoneService",	SETTING_PULSAR_METER = "PulsarMeter",
		SETTING_RECEIPT_NBR = "receiptNbr",	SETTING_RECV_PORT = "recvPort",
		SETTING_RESEND_WAIT = "resendWait", SETTING_RFID = "rfidSetting",
		SETTING_RINGTONE_URI = "ringtoneUri",
		SETTING_SCREEN_BRIGHTNESS = "screenBrightness",	SETTING_SEND_COUNT = "sendCount",
		SETTING_SEND_PORT = "sendPort", SETTING_SERVER_IP = "serverIP",
		SETTING_SMALL_PHONE_MODE = "smallPhoneMode", SETTING_USE_RINGTONE = "useRingtone",
		SETTING_TOLL_INC = "tollInc", SETTING_TOLL_MAX = "tollMax",
		SETTING_TTS = "textToSpeech", SETTING_UDP_ENABLED = "udpEnabled",
		SETTING_USE_USB = "useUSB", SETTING_VEH_NBR = "vehNbr",
		SETTING_VERIFONE_BT_CLIENT = "verifoneBtClient",
		SETTING_VERIFONE_CONN = "veriFoneConn", SETTING_VERIFONE_IN_FRONT = "veriFoneInFront",
		SETTING_VERIFONE_MARQUEE = "veriFoneMarquee", SETTING_VERIFONE_SEND_INFO = "veriFoneSendInfo",
		SETTING_VERIFONE_WIFI = "veriFoneWiFi", SETTING_VIRTUAL_METER = "virtualMeter",
		SETTING_VIRTUAL_METER_SYSTEM_ONLY = "virtualMeterSytemOnly", SETTING_VIN = "VIN",
		SETTING_WS_IP = "wsIP", SETTING_ZAPPER_DIST_ACC = "zapperDistAcc",
		SETTING_ZAPPER_ENABLED = "zapperEnabled", SETTING_ZAPPER_FARE_ACC = "zapperFareAcc",
		SETTING_ZAPPER_FARE_PER_MILE = "zapperFarePerMile",
		SETTING_ZAPPER_FARE_START = "zapperFareStart";

	//info values
	public static final String DEFAULT_UDP_PUBLIC_IP = "udp.fleetserver.example",
		DEFAULT_HTTP_PUBLIC_IP = "http.fleetserver.example",
		WS_IP_EXTERNAL = "wsrvr.fleetserver.example", WS_IP_INTERNAL = "192.168.198.23";
	/**
	 * Used only to recognise a stored server address, which loadSettings(SharedPreferences) then
	 * moves to the UDP default.
	 */
	private static final String WS_IP_NTSWEB3 = "203.0.113.10";

	//settings values
	private String _serverIP = "", _rfid = "", _key = "", _ringtoneUri = "",
		_btName = "", _btAddr = "", _obdAddr = "", _obdName = "", _idtechAddr = "", _idtechName = "",
		_wsIP = WS_IP_INTERNAL, _vin = "";
	/**
	 * Numeric settings start at 0 until a loader or setter runs.
	 */
	private int _sendPort, _recvPort, _fleetNbr, _vehNbr, _sendCount,
		_resendWait, _screenBrightness, _meterPrinter;
	/**
	 * The toll increment and maximum start at -1, and awsSetSettings and both loaders restore -1
	 * when their source has no value.
	 */
	private double _noauthLimit, _distAcc, _fareAcc, _farePerMile, _fareStart,
		_tollInc = -1, _tollMax = -1, _extendedTimeFee;
	/**
	 * Before any load, TTS, landscape mode, extra buttons and auto print premium start true and
	 * every other flag starts false.
	 */
	private boolean _bUDPEnabled = false, _bMADSEnabled = false, _bMustSignIn = false,
		_bAutoPrint = false, _bBlockApps = false, _bAutoStart = false,
		_bBlockTyping = false, _bMeterConnected = false, _bVirtualMeter = false,
		_bVirtualMeterSystemOnly = false, _bMeterConnectedExcept = false,
		_bMeterNoPrinter = false, _bUseUSB = false, _bBtProxReq = false,
		_bCallEntry = false, _bVeriFoneConnected = false, _bVeriFoneInFront = false,
		_bVeriFoneSendInfo = false, _bVeriFoneMarquee = false, _bVeriFoneWiFi = false,
		_bZapperEnabled = false, _bTTSEnabled = true, _bUseRingtone = false, _bLandscapeMode = true,
		_bSmallPhoneMode = false, _bPhoneService = false, _bExtPrinter = false, _bExtraBtns = true,
		_bAirportControl = false, _bAutoPrintPremium = true, _bOdometerAtSignin = false,
		_bEnableMeterPing = false, _bVeriFoneBtClient = false, _bOBDConnected = false,
		_bPulsarMeter = false, _bGalsarenOBD = false, _bIdtechConnected = false, _bClarenPIM = false,
		_bLisnrEnabled = false, _bHideStartTrip = false, _bUploadLogs = false,
		_bNtsPim = false, _bNtsPimBt = false, _bMeterLocked = false, _bFirmwareUpdates = false,
		_bViVOtechConnected = false;
	private int _viVOtechHubPort = 0, _meterHubPort = 0;
	/**
	 * These start non-null, and every loader falls back to the same values for unknown codes. The
	 * setters store whatever is passed.
	 */
	private AppModel.Sites _site = AppModel.Sites.NO_SITE;
	private Logging _logging = Logging.No_Logging;
	private LocReporting _locReporting = LocReporting.Always;
	
	//get settings from AWS backend to update app's settings
	//@param obj - settings from AWS backend
	public void awsSetSettings(SettingsTable obj)
	{
		// Rule for this method: a null field in the backend object leaves the current value
		// unchanged, and a number above zero means true.
		if(obj.airportControl != null) _bAirportControl = obj.airportControl > 0;
		if(obj.autoPrint != null) _bAutoPrint = obj.autoPrint > 0;
		if(obj.autoPrintPremium != null) _bAutoPrintPremium = obj.autoPrintPremium > 0;
		if(obj.autoStart != null) _bAutoStart = obj.autoStart > 0;
		if(obj.blockTyping != null) _bBlockTyping = obj.blockTyping > 0;
		if(obj.bluetoothProx != null) _bBtProxReq = obj.bluetoothProx > 0;
		if(obj.callEntryForm != null) _bCallEntry = obj.callEntryForm > 0;
		if(obj.clarenPim != null) _bClarenPIM = obj.clarenPim > 0;
		// Fleet number, vehicle number and the noauth limit are copied as received, with no range
		// check.
		if(obj.fleetNbr != null) _fleetNbr = obj.fleetNbr;
		if(obj.hideStartTrip != null) _bHideStartTrip = obj.hideStartTrip > 0;
		if(obj.firmwareUpdates != null) _bFirmwareUpdates = obj.firmwareUpdates > 0;
		if(obj.lisnr != null) _bLisnrEnabled = obj.lisnr > 0;
		// Any positive code means When_Signed_In and zero or below means Always.
		// LocReporting.lookUp is not used here.
		if(obj.locReport != null) _locReporting =
			(obj.locReport > 0 ? LocReporting.When_Signed_In : LocReporting.Always);
		if(obj.log != null)
		{
			// An unknown log code falls back to No_Logging.
			_logging = Logging.lookUp(obj.log);
			if(_logging == null) _logging = Logging.No_Logging;
		}
		// Meter codes 1 to 4 each set the connected flag plus at most one variant. Any other
		// value, 0 included, clears all four. All four flags are written in every case, so no
		// variant from an earlier code survives.
		if(obj.meter != null)
		{
			switch(obj.meter)
			{
				case 1:
					_bMeterConnected = true;
					_bMeterConnectedExcept = false;
					_bMeterNoPrinter = false;
					_bPulsarMeter = false;
					break;
				
				case 2:
					_bMeterConnected = true;
					_bMeterConnectedExcept = true;
					_bMeterNoPrinter = false;
					_bPulsarMeter = false;
					break;
				
				case 3:
					_bMeterConnected = true;
					_bMeterConnectedExcept = false;
					_bMeterNoPrinter = true;
					_bPulsarMeter = false;
					break;
				
				case 4:
					_bMeterConnected = true;
					_bMeterConnectedExcept = false;
					_bMeterNoPrinter = false;
					_bPulsarMeter = true;
					break;
				
				default:
					_bMeterConnected = false;
					_bMeterConnectedExcept = false;
					_bMeterNoPrinter = false;
					_bPulsarMeter = false;
					break;
			}
		}
		// Bluetooth names, addresses and the VIN are trimmed. Rfid, key and server addresses are
		// stored exactly as received.
		if(obj.meterBtAddr != null) _btAddr = obj.meterBtAddr.trim();
		if(obj.meterBtName != null) _btName = obj.meterBtName.trim();
		if(obj.meterPing != null) _bEnableMeterPing = obj.meterPing > 0;
		// Any positive printer code collapses to 1; for example, a backend value of 3 is stored as
		// 1.
		if(obj.meterPrinter != null) _meterPrinter = (obj.meterPrinter > 0 ? 1 : 0);
		if(obj.meterZap != null) _bZapperEnabled = obj.meterZap > 0;
		if(obj.mustSignIn != null) _bMustSignIn = obj.mustSignIn > 0;
		if(obj.noAuthLimit != null) _noauthLimit = obj.noAuthLimit;
		if(obj.ntsPim != null) _bNtsPim = obj.ntsPim > 0;
		if(obj.ntsPimBluetooth != null) _bNtsPimBt = obj.ntsPimBluetooth > 0;
		if(obj.obd != null)
		{
			// Codes 1 and 2 are mutually exclusive. Any other value clears both OBD flags.
			switch(obj.obd)
			{
				case 1:
					_bOBDConnected = true;
					_bGalsarenOBD = false;
					break;
				
				case 2:
					_bOBDConnected = false;
					_bGalsarenOBD = true;
					break;
				
				default:
					_bOBDConnected = false;
					_bGalsarenOBD = false;
					break;
			}
		}
		if(obj.obdBtAddr != null) _obdAddr = obj.obdBtAddr.trim();
		if(obj.obdBtName != null) _obdName = obj.obdBtName.trim();
		if(obj.odometer != null) _bOdometerAtSignin = obj.odometer > 0;
		// The match is case-sensitive, so "udp" or any other protocol string turns UDP off.
		if(obj.protocol != null) _bUDPEnabled = obj.protocol.equals("UDP");
		if(obj.receiptNbr != null)
		{
			// An unknown receipt number falls back to NO_SITE so _site is never left null.
			_site = AppModel.Sites.lookUp(obj.receiptNbr);
			if(_site == null) _site = AppModel.Sites.NO_SITE;
		}
		// A port string that fails Parser.isInteger leaves the current port unchanged rather than
		// zeroing it.
		if(obj.recvPort != null && Parser.isInteger(obj.recvPort))
			_recvPort = Integer.parseInt(obj.recvPort);
		if(obj.resendWait != null)
		{
			_resendWait = obj.resendWait;
			// A wait outside 2000 to 20000 falls back to 5000. For example, 1500 becomes 5000,
			// while 20000 is kept. The two loadSettings methods apply no such bound.
			if(_resendWait < 2000 || _resendWait > 20000) _resendWait = 5000;
		}
		if(obj.rfid != null) _rfid = obj.rfid;
		if(obj.httpKey != null) _key = obj.httpKey;
		if(obj.sendPort != null && Parser.isInteger(obj.sendPort))
			_sendPort = Integer.parseInt(obj.sendPort);
		if(obj.serverIP != null) _serverIP = obj.serverIP;
		if(obj.uploadLogs != null) _bUploadLogs = obj.uploadLogs > 0;
		if(obj.vehicleNbr != null) _vehNbr = obj.vehicleNbr;
		if(obj.vin != null) _vin = obj.vin.trim();
		if(obj.virtualMeter != null)
		{
			// Code 1 selects the virtual meter and code 2 the system-only mode. Any other value
			// clears both.
			switch(obj.virtualMeter)
			{
				case 1:
					_bVirtualMeter = true;
					_bVirtualMeterSystemOnly = false;
					break;
				
				case 2:
					_bVirtualMeter = false;
					_bVirtualMeterSystemOnly = true;
					break;
				
				default:
					_bVirtualMeter = false;
					_bVirtualMeterSystemOnly = false;
					break;
			}
		}
		// Verifone codes: 1 sends info, 2 drives the marquee (and the external printer when the
		// virtual meter is set), 3 drives the marquee over WiFi, and 5 uses the external printer.
		// 4 or any larger code only marks it connected.
		if(obj.verifone != null)
		{
			if(obj.verifone > 0)
			{
				_bVeriFoneConnected = true;
				_bVeriFoneSendInfo = obj.verifone == 1;
				_bVeriFoneMarquee = obj.verifone == 2 || obj.verifone == 3;
				_bVeriFoneWiFi = obj.verifone == 3;
				// This reads _bVirtualMeter, so the virtualMeter block above must stay ahead of
				// this one. If it ran later, code 2 would be tested against the previous virtual
				// meter setting.
				_bExtPrinter = obj.verifone == 5 || (obj.verifone == 2 && isVirtualMeterSet());
			}
			else
			{
				// Zero or a negative code clears these five flags together. In-front and Bluetooth
				// client are not touched here.
				_bVeriFoneConnected = _bVeriFoneSendInfo = _bVeriFoneMarquee =
					_bVeriFoneWiFi = _bExtPrinter = false;
			}
		}
		if(obj.verifoneBTConn != null) _bVeriFoneBtClient = obj.verifoneBTConn > 0;
		if(obj.webServerIP != null) _wsIP = obj.webServerIP;
		if(obj.zapDistAcc != null) _distAcc = obj.zapDistAcc;
		if(obj.zapFareAcc != null) _fareAcc = obj.zapFareAcc;
		if(obj.zapFarePerMile != null) _farePerMile = obj.zapFarePerMile;
		if(obj.zapFareStart != null) _fareStart = obj.zapFareStart;
		// Unlike the other fields, a null toll increment or maximum is not skipped. It resets the
		// value to -1, the same value the fields start with.
		if(obj.tollIncrement == null) _tollInc = -1;
		else _tollInc = obj.tollIncrement;
		if(obj.maxToll == null) _tollMax = -1;
		else _tollMax = obj.maxToll;
		if(obj.upExtendedTripTimeInc != null) _extendedTimeFee = obj.upExtendedTripTimeInc;
		// This runs last so the logging flags see both the new log level and the new upload
		// setting from this update.
		Common.setLoggingFlags(_logging, _bUploadLogs);
	}
	
	//copy data from passed in settingInfo into this one
	//@param s - settingInfo to copy from
	public void copy(SettingInfo s)
	{
		_serverIP = s._serverIP;
		_rfid = s._rfid;
		_key = s._key;
		_ringtoneUri = s._ringtoneUri;
		_btName = s._btName;
		_btAddr = s._btAddr;
		_obdAddr = s._obdAddr;
		_obdName = s._obdName;
		_wsIP = s._wsIP;
		_vin = s._vin;
		_sendPort = s._sendPort;
		_recvPort = s._recvPort;
		_fleetNbr = s._fleetNbr;
		_vehNbr = s._vehNbr;
		_sendCount = s._sendCount;
		_resendWait = s._resendWait;
		_screenBrightness = s._screenBrightness;
		_meterPrinter = s._meterPrinter;
		_bUDPEnabled = s._bUDPEnabled;
		_bMADSEnabled = s._bMADSEnabled;
		_bMustSignIn = s._bMustSignIn;
		_bAutoPrint = s._bAutoPrint;
		_bBlockApps = s._bBlockApps;
		_bAutoStart = s._bAutoStart;
		_bBlockTyping = s._bBlockTyping;
		_bMeterConnected = s._bMeterConnected;
		_bVirtualMeter = s._bVirtualMeter;
		_bVirtualMeterSystemOnly = s._bVirtualMeterSystemOnly;
		_bMeterConnectedExcept = s._bMeterConnectedExcept;
		_bMeterNoPrinter = s._bMeterNoPrinter;
		_bUseUSB = s._bUseUSB;
		_bBtProxReq = s._bBtProxReq;
		_bCallEntry = s._bCallEntry;
		_bVeriFoneConnected = s._bVeriFoneConnected;
		_bVeriFoneInFront = s._bVeriFoneInFront;
		_bVeriFoneSendInfo = s._bVeriFoneSendInfo;
		_bVeriFoneMarquee = s._bVeriFoneMarquee;
		_bVeriFoneWiFi = s._bVeriFoneWiFi;
		_bZapperEnabled = s._bZapperEnabled;
		_bTTSEnabled = s._bTTSEnabled;
		_bUseRingtone = s._bUseRingtone;
		_bLandscapeMode = s._bLandscapeMode;
		_bSmallPhoneMode = s._bSmallPhoneMode;
		_bPhoneService = s._bPhoneService;
		_bExtPrinter = s._bExtPrinter;
		_bExtraBtns = s._bExtraBtns;
		_bAirportControl = s._bAirportControl;
		_bAutoPrintPremium = s._bAutoPrintPremium;
		_bOdometerAtSignin = s._bOdometerAtSignin;
		_bEnableMeterPing = s._bEnableMeterPing;
		_bVeriFoneBtClient = s._bVeriFoneBtClient;
		_bOBDConnected = s._bOBDConnected;
		_bPulsarMeter = s._bPulsarMeter;
		_bGalsarenOBD = s._bGalsarenOBD;
		_bIdtechConnected = s._bIdtechConnected;
		_idtechAddr = s._idtechAddr;
		_bViVOtechConnected = s._bViVOtechConnected;
		_viVOtechHubPort = s._viVOtechHubPort;
		_meterHubPort = s._meterHubPort;
		_idtechName = s._idtechName;
		_bClarenPIM = s._bClarenPIM;
		_bLisnrEnabled = s._bLisnrEnabled;
		_bHideStartTrip = s._bHideStartTrip;
		_bUploadLogs = s._bUploadLogs;
		_bNtsPim = s._bNtsPim;
		_bNtsPimBt = s._bNtsPimBt;
		_bMeterLocked = s._bMeterLocked;
		_bFirmwareUpdates = s._bFirmwareUpdates;
		_site = s._site;
		_noauthLimit = s._noauthLimit;
		_distAcc = s._distAcc;
		_fareAcc = s._fareAcc;
		_farePerMile = s._farePerMile;
		_fareStart = s._fareStart;
		_tollInc = s._tollInc;
		_tollMax = s._tollMax;
		_extendedTimeFee = s._extendedTimeFee;
		_logging = s._logging;
		_locReporting = s._locReporting;
	}
	
	//load settings info from a json object
	//@param obj - JSONObject to get settings from
	public void loadSettings(JSONObject obj)
	{
		// The opt getters return defaults instead of throwing for missing or mistyped keys. A null
		// object throws on the first line, before any field changes.
		try
		{
			int code;
			
			_bUDPEnabled = obj.optBoolean(SETTING_UDP_ENABLED);
			_bMADSEnabled = obj.optBoolean(SETTING_MADS_ENABLED);
			_serverIP = obj.optString(SETTING_SERVER_IP);
			_rfid = obj.optString(SETTING_RFID);
			_key = obj.optString(SETTING_KEY);
			_ringtoneUri = obj.optString(SETTING_RINGTONE_URI);
			_btName = obj.optString(SETTING_BLUETOOTH_NAME);
			_btAddr = obj.optString(SETTING_BLUETOOTH_ADDR);
			_obdAddr = obj.optString(SETTING_OBD_BT_ADDR);
			_obdName = obj.optString(SETTING_OBD_BT_NAME);
			// A missing web service address becomes WS_IP_INTERNAL, not the empty string used for
			// the other strings.
			_wsIP = obj.optString(SETTING_WS_IP, WS_IP_INTERNAL);
			_vin = obj.optString(SETTING_VIN);
			_sendPort = obj.optInt(SETTING_SEND_PORT);
			_recvPort = obj.optInt(SETTING_RECV_PORT);
			_fleetNbr = obj.optInt(SETTING_FLEET_NBR);
			_vehNbr = obj.optInt(SETTING_VEH_NBR);
			_sendCount = obj.optInt(SETTING_SEND_COUNT);
			_resendWait = obj.optInt(SETTING_RESEND_WAIT);
			_screenBrightness = obj.optInt(SETTING_SCREEN_BRIGHTNESS);
			_meterPrinter = obj.optInt(SETTING_METER_PRINTER);
			// Site, logging and location reporting codes with no matching constant fall back to
			// NO_SITE, No_Logging and Always, keeping these fields non-null.
			code = obj.optInt(SETTING_RECEIPT_NBR);
			_site = AppModel.Sites.lookUp(code);
			if(_site == null) _site = AppModel.Sites.NO_SITE;
			code = obj.optInt(SETTING_LOGGING);
			_logging = Logging.lookUp(code);
			if(_logging == null) _logging = Logging.No_Logging;
			code = obj.optInt(SETTING_LOC_REPORTING);
			_locReporting = LocReporting.lookUp(code);
			if(_locReporting == null) _locReporting = LocReporting.Always;
			_bMustSignIn = obj.optBoolean(SETTING_MUST_SIGN_IN);
			_bAutoPrint = obj.optBoolean(SETTING_AUTO_PRINT);
			_bBlockApps = obj.optBoolean(SETTING_BLOCK_APPS);
			_bAutoStart = obj.optBoolean(SETTING_AUTO_START);
			_bBlockTyping = obj.optBoolean(SETTING_BLOCK_TYPING);
			_bMeterConnected = obj.optBoolean(SETTING_METER_CONN);
			_bVirtualMeter = obj.optBoolean(SETTING_VIRTUAL_METER);
			_bVirtualMeterSystemOnly = obj.optBoolean(SETTING_VIRTUAL_METER_SYSTEM_ONLY);
			_bMeterConnectedExcept = obj.optBoolean(SETTING_METER_CONN_EXCEPT);
			_bMeterNoPrinter = obj.optBoolean(SETTING_METER_NO_PRINTER);
			_bUseUSB = obj.optBoolean(SETTING_USE_USB);
			_bBtProxReq = obj.optBoolean(SETTING_BLUETOOTH_PROX);
			_bCallEntry = obj.optBoolean(SETTING_CALL_ENTRY);
			_bVeriFoneConnected = obj.optBoolean(SETTING_VERIFONE_CONN);
			_bVeriFoneInFront = obj.optBoolean(SETTING_VERIFONE_IN_FRONT);
			_bVeriFoneSendInfo = obj.optBoolean(SETTING_VERIFONE_SEND_INFO);
			_bVeriFoneMarquee = obj.optBoolean(SETTING_VERIFONE_MARQUEE);
			_bVeriFoneWiFi = obj.optBoolean(SETTING_VERIFONE_WIFI);
			_bZapperEnabled = obj.optBoolean(SETTING_ZAPPER_ENABLED);
			// TTS, extra buttons and auto print premium default to true when absent. Every other
			// missing boolean reads as false.
			_bTTSEnabled = obj.optBoolean(SETTING_TTS, true);
			_bUseRingtone = obj.optBoolean(SETTING_USE_RINGTONE);
			_bLandscapeMode = obj.optBoolean(SETTING_LANDSCAPE_MODE);
			_bSmallPhoneMode = obj.optBoolean(SETTING_SMALL_PHONE_MODE);
			_bPhoneService = obj.optBoolean(SETTING_PHONE_SERVICE);
			_bExtPrinter = obj.optBoolean(SETTING_EXT_PRINTER);
			_bExtraBtns = obj.optBoolean(SETTING_EXTRA_BTNS, true);
			_bAirportControl = obj.optBoolean(SETTING_AIRPORT_CONTROL);
			_bAutoPrintPremium = obj.optBoolean(SETTING_AUTO_PRINT_PREMIUM, true);
			_bOdometerAtSignin = obj.optBoolean(SETTING_ODOMETER_AT_SIGNIN);
			_bEnableMeterPing = obj.optBoolean(SETTING_ENABLE_METER_PING);
			_bVeriFoneBtClient = obj.optBoolean(SETTING_VERIFONE_BT_CLIENT);
			_bOBDConnected = obj.optBoolean(SETTING_OBD_CONN);
			_bPulsarMeter = obj.optBoolean(SETTING_PULSAR_METER);
			_bGalsarenOBD = obj.optBoolean(SETTING_GALSAREN_OBD);
			_bIdtechConnected = obj.optBoolean(SETTING_IDTECH_CONN);
			_bClarenPIM = obj.optBoolean(SETTING_CLAREN_PIM);
			_bLisnrEnabled = obj.optBoolean(SETTING_LISNR_ENABLED);
            _bHideStartTrip = obj.optBoolean(AWS_HIDE_START_TRIP);
            _bUploadLogs = obj.optBoolean(AWS_UPLOAD_LOGS);
            _bNtsPim = obj.optBoolean(SETTING_NTS_PIM);
            _bNtsPimBt = obj.optBoolean(SETTING_NTS_PIM_BT);
			_bMeterLocked = obj.optBoolean(SETTING_METER_LOCKED);
			_bFirmwareUpdates = obj.optBoolean(SETTING_FIRMWARE_UPDATES);
			_noauthLimit = obj.optDouble(SETTING_NOAUTH_LIMIT, 0);
			_distAcc = obj.optDouble(SETTING_ZAPPER_DIST_ACC, 0);
			// The zapper defaults here (0.15, 2.8 and 2.8) differ from the preference defaults
			// (0.1, 2.7 and 2.85), and the distance accuracy defaults to 0 rather than 0.05.
			_fareAcc = obj.optDouble(SETTING_ZAPPER_FARE_ACC, 0.15);
			_farePerMile = obj.optDouble(SETTING_ZAPPER_FARE_PER_MILE, 2.8);
			_fareStart = obj.optDouble(SETTING_ZAPPER_FARE_START, 2.8);
			// A missing toll increment or maximum reads as -1, matching the initial field values.
			_tollInc = obj.optDouble(SETTING_TOLL_INC, -1);
			_tollMax = obj.optDouble(SETTING_TOLL_MAX, -1);
			_extendedTimeFee = obj.optDouble(SETTING_EXTENDED_TIME_FEE, 0);
		}
		catch(Exception e)
		{
			Common.logError(e, "SettingInfo.loadSettings(JSONObject)");
		}
	}
	
	//load settings info from shared preferences 
	//@param settings - shared preference file for settings
	public void loadSettings(SharedPreferences settings)
	{
		// An exception is logged, and fields already assigned keep their new values. A failure
		// midway therefore leaves a mix of loaded and previous settings, and nothing is saved.
		try
		{
			int code, receiptNbr;
			boolean bSave = false;
			
			// Defaults here differ from loadSettings(JSONObject). UDP, must sign in, auto start,
			// block typing, zapper and landscape mode default to true here but false from JSON.
			// The web service address defaults to WS_IP_EXTERNAL here rather than WS_IP_INTERNAL.
			_bMADSEnabled = settings.getBoolean(SETTING_MADS_ENABLED, false);
			_bUDPEnabled = settings.getBoolean(SETTING_UDP_ENABLED, true);
			_serverIP = settings.getString(SETTING_SERVER_IP, DEFAULT_UDP_PUBLIC_IP);
			_wsIP = settings.getString(SETTING_WS_IP, WS_IP_EXTERNAL);
			_sendPort = settings.getInt(SETTING_SEND_PORT, 4277);
			_recvPort = settings.getInt(SETTING_RECV_PORT, 4279);
			// The receipt number is read first and turned into a site below; 34 is the default
			// code.
			receiptNbr = settings.getInt(SETTING_RECEIPT_NBR, 34);
			_meterPrinter = settings.getInt(SETTING_METER_PRINTER, 1);
			_bMustSignIn = settings.getBoolean(SETTING_MUST_SIGN_IN, true);
			_bAutoStart = settings.getBoolean(SETTING_AUTO_START, true);
			_bBlockTyping = settings.getBoolean(SETTING_BLOCK_TYPING, true);
			_bZapperEnabled = settings.getBoolean(SETTING_ZAPPER_ENABLED, true);
			// Doubles are stored as floats, so they lose precision on the round trip. For example,
			// 2.85 saved and reloaded reads back as about 2.8499999046 in the double field.
			_fareAcc = settings.getFloat(SETTING_ZAPPER_FARE_ACC, 0.1f);
			_distAcc = settings.getFloat(SETTING_ZAPPER_DIST_ACC, 0.05f);
			_fareStart = settings.getFloat(SETTING_ZAPPER_FARE_START, 2.85f);
			_farePerMile = settings.getFloat(SETTING_ZAPPER_FARE_PER_MILE, 2.7f);
			_rfid = settings.getString(SETTING_RFID, "");
			_key = settings.getString(SETTING_KEY, "");
			_ringtoneUri = settings.getString(SETTING_RINGTONE_URI, "");
			_btName = settings.getString(SETTING_BLUETOOTH_NAME, "");
			_btAddr = settings.getString(SETTING_BLUETOOTH_ADDR, "");
			_obdAddr = settings.getString(SETTING_OBD_BT_ADDR, "");
			_obdName = settings.getString(SETTING_OBD_BT_NAME, "");
			_vin = settings.getString(SETTING_VIN, "");
			_fleetNbr = settings.getInt(SETTING_FLEET_NBR, 0);
			_vehNbr = settings.getInt(SETTING_VEH_NBR, 0);
			_sendCount = settings.getInt(SETTING_SEND_COUNT, 3);
			_resendWait = settings.getInt(SETTING_RESEND_WAIT, 5000);
			_screenBrightness = settings.getInt(SETTING_SCREEN_BRIGHTNESS, 0);
			_site = AppModel.Sites.lookUp(receiptNbr);
			if(_site == null) _site = AppModel.Sites.NO_SITE;
			code = settings.getInt(SETTING_LOGGING, 0);
			_logging = Logging.lookUp(code);
			if(_logging == null) _logging = Logging.No_Logging;
			code = settings.getInt(SETTING_LOC_REPORTING, 0);
			_locReporting = LocReporting.lookUp(code);
			if(_locReporting == null) _locReporting = LocReporting.Always;
			_bBlockApps = settings.getBoolean(SETTING_BLOCK_APPS, false);
			_bAutoPrint = settings.getBoolean(SETTING_AUTO_PRINT, false);
			_bVirtualMeter = settings.getBoolean(SETTING_VIRTUAL_METER, false);
			_bMeterConnected = settings.getBoolean(SETTING_METER_CONN, false);
			_bVeriFoneConnected = settings.getBoolean(SETTING_VERIFONE_CONN, false);
			_bVeriFoneSendInfo = settings.getBoolean(SETTING_VERIFONE_SEND_INFO, false);
			_bVirtualMeterSystemOnly = settings.getBoolean(SETTING_VIRTUAL_METER_SYSTEM_ONLY, false);
			_bMeterConnectedExcept = settings.getBoolean(SETTING_METER_CONN_EXCEPT, false);
			_bMeterNoPrinter = settings.getBoolean(SETTING_METER_NO_PRINTER, false);
			_bUseUSB = settings.getBoolean(SETTING_USE_USB, false);
			_bBtProxReq = settings.getBoolean(SETTING_BLUETOOTH_PROX, false);
			_bCallEntry = settings.getBoolean(SETTING_CALL_ENTRY, false);
			_bVeriFoneInFront = settings.getBoolean(SETTING_VERIFONE_IN_FRONT, false);
			_bVeriFoneMarquee = settings.getBoolean(SETTING_VERIFONE_MARQUEE, false);
			_bVeriFoneWiFi = settings.getBoolean(SETTING_VERIFONE_WIFI, false);
			_bTTSEnabled = settings.getBoolean(SETTING_TTS, true);
			_bUseRingtone = settings.getBoolean(SETTING_USE_RINGTONE, false);
			_bLandscapeMode = settings.getBoolean(SETTING_LANDSCAPE_MODE, true);
			_bSmallPhoneMode = settings.getBoolean(SETTING_SMALL_PHONE_MODE, false);
			_bPhoneService = settings.getBoolean(SETTING_PHONE_SERVICE, false);
			_bExtPrinter = settings.getBoolean(SETTING_EXT_PRINTER, false);
			_bExtraBtns = settings.getBoolean(SETTING_EXTRA_BTNS, true);
			_bAirportControl = settings.getBoolean(SETTING_AIRPORT_CONTROL, false);
			_bAutoPrintPremium = settings.getBoolean(SETTING_AUTO_PRINT_PREMIUM, true);
			_bOdometerAtSignin = settings.getBoolean(SETTING_ODOMETER_AT_SIGNIN, false);
			_bEnableMeterPing = settings.getBoolean(SETTING_ENABLE_METER_PING, false);
			_bVeriFoneBtClient = settings.getBoolean(SETTING_VERIFONE_BT_CLIENT, false);
			_bOBDConnected = settings.getBoolean(SETTING_OBD_CONN, false);
			_bPulsarMeter = settings.getBoolean(SETTING_PULSAR_METER, false);
			_bGalsarenOBD = settings.getBoolean(SETTING_GALSAREN_OBD, false);
			_bIdtechConnected = settings.getBoolean(SETTING_IDTECH_CONN, false);
			_idtechAddr = settings.getString(SETTING_IDTECH_ADDR, "");
			_idtechName = settings.getString(SETTING_IDTECH_NAME, "");
			_bViVOtechConnected = settings.getBoolean(SETTING_VIVOTECH_CONN, false);
			_viVOtechHubPort = settings.getInt(SETTING_VIVOTECH_HUB_PORT, 0);
			_meterHubPort = settings.getInt(SETTING_METER_HUB_PORT, 0);
			_bClarenPIM = settings.getBoolean(SETTING_CLAREN_PIM, false);
			_bLisnrEnabled = settings.getBoolean(SETTING_LISNR_ENABLED, false);
            _bHideStartTrip = settings.getBoolean(AWS_HIDE_START_TRIP, false);
            _bUploadLogs = settings.getBoolean(AWS_UPLOAD_LOGS, false);
            _bNtsPim = settings.getBoolean(SETTING_NTS_PIM, false);
            _bNtsPimBt = settings.getBoolean(SETTING_NTS_PIM_BT, false);
			_bMeterLocked = settings.getBoolean(SETTING_METER_LOCKED, false);
			_bFirmwareUpdates = settings.getBoolean(SETTING_FIRMWARE_UPDATES, false);
			_noauthLimit = settings.getFloat(SETTING_NOAUTH_LIMIT, 0);
			_tollInc = settings.getFloat(SETTING_TOLL_INC, -1);
			_tollMax = settings.getFloat(SETTING_TOLL_MAX, -1);
			_extendedTimeFee = settings.getFloat(SETTING_EXTENDED_TIME_FEE, 0);
			//move old public server addresses to the current defaults
			if((_serverIP.equals(DEFAULT_UDP_PUBLIC_IP) || _serverIP.equals(DEFAULT_HTTP_PUBLIC_IP) ||
				_serverIP.equals(WS_IP_NTSWEB3)))
			{
				// This test can only pass here when the server address equals WS_IP_NTSWEB3. That
				// address is replaced by the UDP default, and the two current defaults are kept as
				// they are.
				if(!_serverIP.equals(DEFAULT_UDP_PUBLIC_IP) && !_serverIP.equals(DEFAULT_HTTP_PUBLIC_IP))
					_serverIP = DEFAULT_UDP_PUBLIC_IP; 
				// The web service address is reset to the external default whenever the server
				// address is one of the public ones. This includes the default applied above on a
				// fresh install, and any stored web service address is overwritten.
				_wsIP = WS_IP_EXTERNAL;
				bSave = true;
			}
			// For these sites block apps is forced off and persisted, so a stored true never takes
			// effect after a preferences load.
			if((_site.isASCSite() || _site.isSANSite() || (_site == AppModel.Sites.CYC) ||
				_site.isBNLSite()) && _bBlockApps)
			{
				bSave = true;
				_bBlockApps = false;
			}
			// Preferences are rewritten only when the address migration or the block apps override
			// changed something.
			if(bSave) saveSettings(settings);
		}
		catch(Exception e)
		{
			Common.logError(e, "SettingInfo.loadSettings(SharedPreferences)");
		}
	}
	
	//save settings to shared preferences
	//@param settings - shared preference file for settings
	public void saveSettings(SharedPreferences settings)
	{
		try
		{
			SharedPreferences.Editor edit = settings.edit();
			
			//save in shared preferences
			edit.putString(SETTING_SERVER_IP, _serverIP);
			edit.putString(SETTING_RFID, _rfid);
			edit.putString(SETTING_KEY, _key);
			edit.putString(SETTING_RINGTONE_URI, _ringtoneUri);
			edit.putString(SETTING_BLUETOOTH_NAME, _btName);
			edit.putString(SETTING_BLUETOOTH_ADDR, _btAddr);
			edit.putString(SETTING_OBD_BT_ADDR, _obdAddr);
			edit.putString(SETTING_OBD_BT_NAME, _obdName);
			edit.putString(SETTING_WS_IP, _wsIP);
			edit.putString(SETTING_VIN, _vin);
			edit.putInt(SETTING_SEND_PORT, _sendPort);
			edit.putInt(SETTING_RECV_PORT, _recvPort);
			edit.putInt(SETTING_FLEET_NBR, _fleetNbr);
			edit.putInt(SETTING_VEH_NBR, _vehNbr);
			edit.putInt(SETTING_SEND_COUNT, _sendCount);
			edit.putInt(SETTING_RESEND_WAIT, _resendWait);
			edit.putInt(SETTING_SCREEN_BRIGHTNESS, _screenBrightness);
			edit.putInt(SETTING_METER_PRINTER, _meterPrinter);
			// Site, logging and location reporting are stored as integer codes that the loaders
			// map back through lookUp. If any of these enum fields is null, the call throws and
			// the error is logged, and commit is never reached.
			edit.putInt(SETTING_RECEIPT_NBR, _site.getReceiptNbr());
			edit.putInt(SETTING_LOGGING, _logging.getValue());
			edit.putInt(SETTING_LOC_REPORTING, _locReporting.getValue());
			edit.putBoolean(SETTING_UDP_ENABLED, _bUDPEnabled);
			edit.putBoolean(SETTING_MADS_ENABLED, _bMADSEnabled);
			edit.putBoolean(SETTING_MUST_SIGN_IN, _bMustSignIn);
			edit.putBoolean(SETTING_AUTO_PRINT, _bAutoPrint);
			edit.putBoolean(SETTING_BLOCK_APPS, _bBlockApps);
			edit.putBoolean(SETTING_AUTO_START, _bAutoStart);
			edit.putBoolean(SETTING_BLOCK_TYPING, _bBlockTyping);
			edit.putBoolean(SETTING_METER_CONN, _bMeterConnected);
			edit.putBoolean(SETTING_VIRTUAL_METER, _bVirtualMeter);
			edit.putBoolean(SETTING_VIRTUAL_METER_SYSTEM_ONLY, _bVirtualMeterSystemOnly);
			edit.putBoolean(SETTING_METER_CONN_EXCEPT, _bMeterConnectedExcept);
			edit.putBoolean(SETTING_METER_NO_PRINTER, _bMeterNoPrinter);
			edit.putBoolean(SETTING_USE_USB, _bUseUSB);
			edit.putBoolean(SETTING_BLUETOOTH_PROX, _bBtProxReq);
			edit.putBoolean(SETTING_CALL_ENTRY, _bCallEntry);
			edit.putBoolean(SETTING_VERIFONE_CONN, _bVeriFoneConnected);
			edit.putBoolean(SETTING_VERIFONE_IN_FRONT, _bVeriFoneInFront);
			edit.putBoolean(SETTING_VERIFONE_SEND_INFO, _bVeriFoneSendInfo);
			edit.putBoolean(SETTING_VERIFONE_MARQUEE, _bVeriFoneMarquee);
			edit.putBoolean(SETTING_VERIFONE_WIFI, _bVeriFoneWiFi);
			edit.putBoolean(SETTING_ZAPPER_ENABLED, _bZapperEnabled);
			edit.putBoolean(SETTING_TTS, _bTTSEnabled);
			edit.putBoolean(SETTING_USE_RINGTONE, _bUseRingtone);
			edit.putBoolean(SETTING_LANDSCAPE_MODE, _bLandscapeMode);
			edit.putBoolean(SETTING_SMALL_PHONE_MODE, _bSmallPhoneMode);
			edit.putBoolean(SETTING_PHONE_SERVICE, _bPhoneService);
			edit.putBoolean(SETTING_EXT_PRINTER, _bExtPrinter);
			edit.putBoolean(SETTING_EXTRA_BTNS, _bExtraBtns);
			edit.putBoolean(SETTING_AIRPORT_CONTROL, _bAirportControl);
			edit.putBoolean(SETTING_AUTO_PRINT_PREMIUM, _bAutoPrintPremium);
			edit.putBoolean(SETTING_ODOMETER_AT_SIGNIN, _bOdometerAtSignin);
			edit.putBoolean(SETTING_ENABLE_METER_PING, _bEnableMeterPing);
			edit.putBoolean(SETTING_VERIFONE_BT_CLIENT, _bVeriFoneBtClient);
			edit.putBoolean(SETTING_OBD_CONN, _bOBDConnected);
			edit.putBoolean(SETTING_PULSAR_METER, _bPulsarMeter);
			edit.putBoolean(SETTING_GALSAREN_OBD, _bGalsarenOBD);
			edit.putBoolean(SETTING_IDTECH_CONN, _bIdtechConnected);
			edit.putString(SETTING_IDTECH_ADDR, _idtechAddr);
			edit.putString(SETTING_IDTECH_NAME, _idtechName);
			edit.putBoolean(SETTING_VIVOTECH_CONN, _bViVOtechConnected);
			edit.putInt(SETTING_VIVOTECH_HUB_PORT, _viVOtechHubPort);
			edit.putInt(SETTING_METER_HUB_PORT, _meterHubPort);
			edit.putBoolean(SETTING_CLAREN_PIM, _bClarenPIM);
			edit.putBoolean(SETTING_LISNR_ENABLED, _bLisnrEnabled);
            // The AWS key names double as preference and JSON keys. Renaming an AWS constant
            // therefore also strands the value already stored under the old name.
            edit.putBoolean(AWS_HIDE_START_TRIP, _bHideStartTrip);
            edit.putBoolean(AWS_UPLOAD_LOGS, _bUploadLogs);
            edit.putBoolean(SETTING_NTS_PIM, _bNtsPim);
            edit.putBoolean(SETTING_NTS_PIM_BT, _bNtsPimBt);
            edit.putBoolean(SETTING_METER_LOCKED, _bMeterLocked);
			edit.putBoolean(SETTING_FIRMWARE_UPDATES, _bFirmwareUpdates);
			edit.putFloat(SETTING_NOAUTH_LIMIT, (float)_noauthLimit);
			edit.putFloat(SETTING_ZAPPER_DIST_ACC, (float)_distAcc);
			edit.putFloat(SETTING_ZAPPER_FARE_ACC, (float)_fareAcc);
			edit.putFloat(SETTING_ZAPPER_FARE_PER_MILE, (float)_farePerMile);
			edit.putFloat(SETTING_ZAPPER_FARE_START, (float)_fareStart);
			edit.putFloat(SETTING_TOLL_INC, (float)_tollInc);
			edit.putFloat(SETTING_TOLL_MAX, (float)_tollMax);
			edit.putFloat(SETTING_EXTENDED_TIME_FEE, (float)_extendedTimeFee);
			// commit writes the preferences synchronously on the calling thread.
			edit.commit();
		}
		catch(Exception e)
		{
			Common.logError(e, "SettingInfo.saveSettings");
		}
	}
	
	//set test mode settings
	public void setTestSettings()
	{
		// Overwrites only the listed fields and does not persist them. The logging flags are
		// refreshed with uploads off, matching _bUploadLogs.
		_bVirtualMeter = true;
		_extendedTimeFee = 0.5;
		_logging = Logging.All_Logging;
		_recvPort = 4279;
		_rfid = "0111";
		_sendPort = 4278;
		_serverIP = "192.168.0.149";
		_site = AppModel.Sites.lookUp(17);
		_tollInc = 0.5;
		_tollMax = 20;
		_bUploadLogs = false;
		_vehNbr = 9999;
		_wsIP = "test.bookingsite.example";
		Common.setLoggingFlags(_logging, false);
	}
	
	//converts current settings to json object
	//@returns json object representing settings data
	public JSONObject toJSON()
	{
		// The object is returned even after an error, so it may hold only the keys put before the
		// failure. JSONObject.put throws on a NaN or infinite double.
		JSONObject obj = new JSONObject();
		
		try
		{
			obj.put(SETTING_UDP_ENABLED, _bUDPEnabled);
			obj.put(SETTING_MADS_ENABLED, _bMADSEnabled);
			obj.put(SETTING_SERVER_IP, _serverIP);
			obj.put(SETTING_RFID, _rfid);
			obj.put(SETTING_KEY, _key);
			obj.put(SETTING_RINGTONE_URI, _ringtoneUri);
			obj.put(SETTING_BLUETOOTH_NAME, _btName);
			obj.put(SETTING_BLUETOOTH_ADDR, _btAddr);
			obj.put(SETTING_OBD_BT_ADDR, _obdAddr);
			obj.put(SETTING_OBD_BT_NAME, _obdName);
			obj.put(SETTING_WS_IP, _wsIP);
			obj.put(SETTING_VIN, _vin);
			obj.put(SETTING_SEND_PORT, _sendPort);
			obj.put(SETTING_RECV_PORT, _recvPort);
			obj.put(SETTING_FLEET_NBR, _fleetNbr);
			obj.put(SETTING_VEH_NBR, _vehNbr);
			obj.put(SETTING_SEND_COUNT, _sendCount);
			obj.put(SETTING_RESEND_WAIT, _resendWait);
			obj.put(SETTING_RECEIPT_NBR, _site.getReceiptNbr());
			obj.put(SETTING_LOGGING, _logging.getValue());
			obj.put(SETTING_LOC_REPORTING, _locReporting.getValue());
			obj.put(SETTING_MUST_SIGN_IN, _bMustSignIn);
			obj.put(SETTING_AUTO_PRINT, _bAutoPrint);
			obj.put(SETTING_BLOCK_APPS, _bBlockApps);
			obj.put(SETTING_AUTO_START, _bAutoStart);
			obj.put(SETTING_BLOCK_TYPING, _bBlockTyping);
			obj.put(SETTING_METER_CONN, _bMeterConnected);
			obj.put(SETTING_VIRTUAL_METER, _bVirtualMeter);
			obj.put(SETTING_VIRTUAL_METER_SYSTEM_ONLY, _bVirtualMeterSystemOnly);
			obj.put(SETTING_METER_CONN_EXCEPT, _bMeterConnectedExcept);
			obj.put(SETTING_METER_NO_PRINTER, _bMeterNoPrinter);
			obj.put(SETTING_USE_USB, _bUseUSB);
			obj.put(SETTING_BLUETOOTH_PROX, _bBtProxReq);
			obj.put(SETTING_CALL_ENTRY, _bCallEntry);
			obj.put(SETTING_VERIFONE_CONN, _bVeriFoneConnected);
			obj.put(SETTING_VERIFONE_IN_FRONT, _bVeriFoneInFront);
			obj.put(SETTING_VERIFONE_SEND_INFO, _bVeriFoneSendInfo);
			obj.put(SETTING_VERIFONE_MARQUEE, _bVeriFoneMarquee);
			obj.put(SETTING_VERIFONE_WIFI, _bVeriFoneWiFi);
			obj.put(SETTING_ZAPPER_ENABLED, _bZapperEnabled);
			obj.put(SETTING_TTS, _bTTSEnabled);
			obj.put(SETTING_USE_RINGTONE, _bUseRingtone);
			obj.put(SETTING_LANDSCAPE_MODE, _bLandscapeMode);
			obj.put(SETTING_SMALL_PHONE_MODE, _bSmallPhoneMode);
			obj.put(SETTING_PHONE_SERVICE, _bPhoneService);
			obj.put(SETTING_EXT_PRINTER, _bExtPrinter);
			obj.put(SETTING_EXTRA_BTNS, _bExtraBtns);
			obj.put(SETTING_AIRPORT_CONTROL, _bAirportControl);
			obj.put(SETTING_AUTO_PRINT_PREMIUM, _bAutoPrintPremium);
			obj.put(SETTING_ODOMETER_AT_SIGNIN, _bOdometerAtSignin);
			obj.put(SETTING_ENABLE_METER_PING, _bEnableMeterPing);
			obj.put(SETTING_VERIFONE_BT_CLIENT, _bVeriFoneBtClient);
			obj.put(SETTING_OBD_CONN, _bOBDConnected);
			obj.put(SETTING_PULSAR_METER, _bPulsarMeter);
			obj.put(SETTING_GALSAREN_OBD, _bGalsarenOBD);
			obj.put(SETTING_IDTECH_CONN, _bIdtechConnected);
			obj.put(SETTING_CLAREN_PIM, _bClarenPIM);
			obj.put(SETTING_LISNR_ENABLED, _bLisnrEnabled);
            obj.put(AWS_HIDE_START_TRIP, _bHideStartTrip);
            obj.put(AWS_UPLOAD_LOGS, _bUploadLogs);
            obj.put(SETTING_NTS_PIM, _bNtsPim);
            obj.put(SETTING_NTS_PIM_BT, _bNtsPimBt);
            obj.put(SETTING_METER_LOCKED, _bMeterLocked);
			obj.put(SETTING_FIRMWARE_UPDATES, _bFirmwareUpdates);
			obj.put(SETTING_NOAUTH_LIMIT, _noauthLimit);
			obj.put(SETTING_ZAPPER_DIST_ACC, _distAcc);
			obj.put(SETTING_ZAPPER_FARE_ACC, _fareAcc);
			obj.put(SETTING_ZAPPER_FARE_PER_MILE, _farePerMile);
			obj.put(SETTING_ZAPPER_FARE_START, _fareStart);
			obj.put(SETTING_TOLL_INC, _tollInc);
			obj.put(SETTING_TOLL_MAX, _tollMax);
			obj.put(SETTING_EXTENDED_TIME_FEE, _extendedTimeFee);
			obj.put(SETTING_SCREEN_BRIGHTNESS, _screenBrightness);
			obj.put(SETTING_METER_PRINTER, _meterPrinter);
		}
		catch(Exception e)
		{
			Common.logError(e, "SettingInfo.toJSON");
		}
		return obj;
	}
	
	//get aws json representation of settings to sent to server
	//@returns aws setting object
	public JSONObject getAwsSettings() throws JSONException
	{
		JSONObject obj = new JSONObject();
		
		obj.put(AWS_VEH_NBR, _vehNbr);
		// Booleans go out as the strings "1" and "0". updateAwsSettings reads them back with
		// optInt, which accepts such numeric strings.
		obj.put(AWS_LISNR, _bLisnrEnabled ? "1" : "0");
		obj.put(AWS_HIDE_START_TRIP, _bHideStartTrip ? "1" : "0");
		obj.put(AWS_UPLOAD_LOGS, _bUploadLogs ? "1" : "0");
		// The log level is sent as its integer code, matching what updateAwsSettings passes to
		// Logging.lookUp.
		obj.put(AWS_LOG, _logging._value);
		
		return obj;
	}
	
	//get the type of meter connected to the app
	//@returns connected meter
	public ConnectedMeter getConnectedMeter()
	{
		// Pulsar, no-printer and except are checked before the plain meter flag because
		// awsSetSettings also sets _bMeterConnected for meter codes 2, 3 and 4. Checking
		// _bMeterConnected first would report all of them as Meter_Galsaren.
		if(_bPulsarMeter) return ConnectedMeter.Pulsar;
		else if(_bMeterNoPrinter) return ConnectedMeter.Meter_No_Printer;
		else if(_bMeterConnectedExcept) return ConnectedMeter.Meter_Except_Prepriced;
		else if(_bMeterConnected) return ConnectedMeter.Meter_Galsaren;
		else if(_bVirtualMeter) return ConnectedMeter.GPS_Meter;
		else if(_bOBDConnected) return ConnectedMeter.CCSi_OBD;
		else if(_bGalsarenOBD) return ConnectedMeter.Galsaren_OBD;
		else return ConnectedMeter.No_Meter;
	}
	
	//get the type of front pim connected to the app
	//@returns connected pim
	public ConnectedPIM getConnectedPIM()
	{
		// WiFi is checked before marquee because verifone code 3 sets both flags. Code 4 sets only
		// _bVeriFoneConnected, so it falls through to Claren, NTS or No_PIM.
		if(_bVeriFoneWiFi) return ConnectedPIM.Verifone_Marquee_WiFi;
		if(_bVeriFoneMarquee) return ConnectedPIM.Verifone_Marquee_New;
		if(_bVeriFoneSendInfo) return ConnectedPIM.Verifone_Marquee;
		else if(_bClarenPIM) return ConnectedPIM.Claren;
		else if(_bNtsPim) return ConnectedPIM.NTS_PIM;
		else return ConnectedPIM.No_PIM;
	}
	
	//get the type of backseat pim connected to the app
	//@returns connected backseat pim
	public BackSeatPIM getBackseatPIM()
	{
		return BackSeatPIM.Not_Connected;
	}
	
	//get the card swiper for the app, not used for cab driver at present
	//@returns connected card swiper
	public CardSwiper getCardSwiper()
	{
		return CardSwiper.None;
	}
	
	//possible connected meter types
	public enum ConnectedMeter
	{
		/**
		 * These constants carry no codes and are only returned by the getters below; they are
		 * never persisted by this class.
		 */
		No_Meter, Meter_Galsaren, Meter_Except_Prepriced, Meter_No_Printer, Pulsar,
		GPS_Meter, CCSi_OBD, Galsaren_OBD;
	}
	
	//possible connected f-pim types
	public enum ConnectedPIM
	{
		No_PIM, Verifone_Marquee, Verifone_Marquee_New, Verifone_Marquee_WiFi,
		Claren, NTS_PIM;
	}
	
	//possible backseat pim connected types
	public enum BackSeatPIM
	{
		Not_Connected(0), Connected_with_ROAM(1), Connected_with_MagTek(2); 
		
		private static TreeMap<Integer, BackSeatPIM> _map = new TreeMap<Integer, BackSeatPIM>();
		private final int _value;
		
		//add each type to map
		static {
			for(BackSeatPIM status: BackSeatPIM.values())
			{
				// Codes must be unique. A duplicate would replace the earlier constant in the map,
				// and lookUp would never return that constant.
				_map.put(status._value, status);
			}
		}
		
		private BackSeatPIM(int b)
		{
			_value = b;
		}
		
		//get the backseat pim type based on the passed in int
		//@param value - int representing pim type
		//@returns backseat pim type
		public static BackSeatPIM lookUp(int value)
		{
			// Returns null for a code with no constant, so callers must supply their own fallback,
			// as the loaders do for the other enums.
			return _map.get(value);
		}
		
		public int getValue()
		{
			return _value;
		}
		
		@Override
		public String toString()
		{
			return name().replace('_', ' ');
		}
	}
	
	//possible card swipers
	public enum CardSwiper
	{
		None(0), UniMag(1); 
		
		private static TreeMap<Integer, CardSwiper> _map = new TreeMap<Integer, CardSwiper>();
		private final int _value;
		
		//add each type to map
		static {
			for(CardSwiper status: CardSwiper.values())	_map.put(status._value, status);
		}
		private CardSwiper(int b){ _value = b; }
		
		//get the card swiper type based on the passed in int
		//@param value - int representing swiper type
		//@returns card swiper type
		public static CardSwiper lookUp(int value){ return _map.get(value); }
		public int getValue(){ return _value; }
		@Override
		public String toString(){ return name().replace('_', ' '); }
	}
	
	//possible location reporting states
	public enum LocReporting
	{
		/**
		 * Codes 0 and 1 are persisted. awsSetSettings maps any positive backend value to
		 * When_Signed_In rather than looking the code up.
		 */
		Always(0), When_Signed_In(1);
		
		private static TreeMap<Integer, LocReporting> _map = new TreeMap<Integer, LocReporting>();
		private final int _value;
		
		//add each type to map
		static {
			for(LocReporting status: LocReporting.values()) _map.put(status._value, status);
		}
		private LocReporting(int b){ _value = b; }
		
		//get the location reporting type based on the passed in int
		//@param value - int representing location reporting type
		//@returns location reporting type
		public static LocReporting lookUp(int value){ return _map.get(value); }
		public int getValue(){ return _value; }
		@Override
		public String toString(){ return name().replace('_', ' '); }
	}
	
	//possible logging states
	public enum Logging
	{
		/**
		 * These integer codes are what is persisted and sent to the backend, so renumbering them
		 * changes the meaning of stored and remote values.
		 */
		No_Logging(0), Serial_Only(1), Messages_Only(2), All_Logging(3), All_Logging_Signal_Str(4);
		
		private static TreeMap<Integer, Logging> _map = new TreeMap<Integer, Logging>();
		private final int _value;
		
		//add each type to map
		static {
			// The map is filled once when the enum class initialises; lookUp returns null for any
			// code not listed here.
			for(Logging status: Logging.values())_map.put(status._value, status);
		}
		private Logging(int b){ _value = b; }
		
		//get the logging type based on the passed in int
		//@param value - int representing logging type
		//@returns logging type
		public static Logging lookUp(int value){ return _map.get(value); }
		public int getValue(){ return _value; }
		@Override
		public String toString(){
			// Code 4 gets its own label instead of the name with underscores replaced by spaces.
			return (_value == 4 ? "All Logging + Signal Strength" : name().replace('_', ' '));
		}
	}
	
	//get settings from AWS backend to update app's settings
	//@param data - json representation of updated aws settings
	//@returns true if any setting changed, otherwise false
	public boolean updateAwsSettings(String data)
	{
		// Only lisnr, hide start trip, upload logs and the log level are read. These are the same
		// keys getAwsSettings sends apart from the vehicle number.
		int i;
		Logging log;
		boolean bChanged = false;
		
		try
		{
			// An empty string changes nothing and returns false. A null string throws inside the
			// try, is logged, and also returns false.
			if(data.length() > 0)
			{
				JSONObject obj = new JSONObject(data);
				
				// -1 marks a missing or non-numeric key, so the setting is left alone. Any value
				// other than 1, such as 2, means false.
				i = obj.optInt(AWS_LISNR, -1);
				if(i >= 0)
				{
					boolean enabled = (i == 1);
					if(enabled != _bLisnrEnabled)
					{
						_bLisnrEnabled = enabled;
						bChanged = true;
					}
				}
				i = obj.optInt(AWS_HIDE_START_TRIP, -1);
				if(i >= 0)
				{
					boolean enabled = (i == 1);
					if(enabled != _bHideStartTrip)
					{
						_bHideStartTrip = enabled;
						bChanged = true;
					}
				}
				i = obj.optInt(AWS_UPLOAD_LOGS, -1);
				if(i >= 0)
				{
					boolean uploaded = i == 1;
					if(uploaded != _bUploadLogs)
					{
						_bUploadLogs = uploaded;
						bChanged = true;
					}
				}
				i = obj.optInt(AWS_LOG, -1);
				if(i >= 0)
				{
					log = SettingInfo.Logging.lookUp(i);
					// An unknown log code is ignored. bChanged is set only when the level actually
					// differs from the current one.
					if(log != null && log._value != _logging._value)
					{
						_logging = log;
						bChanged = true;
					}
				}
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "SettingInfo.updateAwsSettings");
		}
		return bChanged;
	}
	
	//get current ip address
	//@returns server ip address
	public String getServerIP(){ return _serverIP; }
	
	//get current rfid setting
	//@returns rfid setting
	public String getRFID(){ return _rfid; }
	
	//get current passkey setting
	//@returns passkey setting
	public String getKey(){ return _key; }
	
	//get current ringtone uri setting
	//@returns ringtone uri setting
	public String getRingtoneUri(){ return _ringtoneUri; }
	
	//get current bluetooth name setting
	//@returns bluetooth name setting
	public String getBluetoothName(){ return _btName; }
	
	//get current bluetooth mac address setting
	//@returns bluetooth mac address setting
	public String getBluetoothAddress(){ return _btAddr; }
	
	//get current OBD bluetooth mac address setting
	///@returns OBD bluetooth mac address
	public String getOBDBtAddress(){ return _obdAddr; }
	
	//get current OBD bluetooth name setting
	//@returns OBD name setting
	public String getOBDBtName(){ return _obdName; }
	
	//get current ID Tech bluetooth name setting
	//@returns ID Tech bluetooth name setting
	public String getIDTECHName(){ return _idtechName; }

	//get current ID Tech bluetooth mac address setting
	//@returns ID Tech bluetooth mac address
	public String getIDTECHAddress(){ return _idtechAddr; }
	
	//get current web service ip address
	//@returns web service ip address
	public String getWSIP(){ return _wsIP; }
	
	//get current vehicle identification number
	//@returns vehicle identification number
	public String getVIN(){ return _vin; }
	
	//get current send port
	//@returns send port
	public int getSendPort(){ return _sendPort; }

	//get current receive port
	//@returns receive port
	public int getReceivePort(){ return _recvPort; }

	//get current port to meter hubs
	//@returns meter hub port
	public int getMeterHubPort(){ return _meterHubPort; }

	//get current port to vivotech hubs
	//@returns vivotech hub port
	public int getViVOtechHubPort(){ return _viVOtechHubPort; }
	
	//get current fleet nbr
	//@returns fleet nbr
	public int getFleetNbr(){ return _fleetNbr; }

	//get current vehicle nbr
	//@returns vehicle nbr
	public int getVehicleNbr(){ return _vehNbr; }
	
	//get current send count for duplicate messages
	//@returns duplicate message count
	public int getSendCount(){ return _sendCount; }
	
	//get current wait time before resending message
	//@returns wait time before resend
	public int getResendWait(){ return _resendWait; }
	
	//get current screen brightness
	//@returns screen brightness
	public int getScreenBrightness(){ return _screenBrightness; }
	
	//get current meter printer type
	//@returns meter printer type
	public int getMeterPrinter(){ return _meterPrinter; }
	
	//get current site-taxi company
	//@returns site-taxi company
	public AppModel.Sites getSite(){ return _site; }
	
	//get current log settings
	//@returns log setting
	public Logging getLogging(){ return _logging; }
	
	//get current location reporting setting
	//@returns location reporting setting
	public LocReporting getLocationReporting(){ return _locReporting; }
	
	//get current UDP setting
	//@returns true if UDP is set, otherwise false
	public boolean isUDPEnabled(){ return _bUDPEnabled; }
	
	//get current is MADS setting
	//@returns true if MADS is enabled, otherwise false
	public boolean isMADSEnabled(){ return _bMADSEnabled; }
	
	//get current must sign in setting
	//@returns must sign in setting
	public boolean isMustSignInOn(){ return _bMustSignIn; }
	
	//get current meter connected setting
	//@returns meter connected setting
	public boolean isMeterConnected(){ return _bMeterConnected; }
	
	//get current using virtual meter setting
	//@returns using virtual meter setting
	public boolean isUsingVirtualMeter(){ return _bVirtualMeter || _bVirtualMeterSystemOnly; }
	
	//get current virtual meter setting
	//@returns virtual meter setting
	public boolean isVirtualMeterSet(){ return _bVirtualMeter; }

	//get current virtual meter system only setting
	//@returns virtual meter system setting
	public boolean isVirtualMeterSystemOnlySet(){ return _bVirtualMeterSystemOnly; }
	
	//get current meter connected except setting
	//@returns meter connected except setting
	public boolean isMeterConnExceptSet(){ return _bMeterConnectedExcept; }
	
	//get current does not have meter printer
	//@returns meter printer setting
	public boolean isMeterNoPrinterSet(){ return _bMeterNoPrinter; }
	
	//get current using usb for meter setting
	//@returns using usb for meter setting
	public boolean isUseUSBSet(){ return _bUseUSB; }
	
	//get if bluetooth proximity is required 
	//@returns true if bluetooth proximity is required, otherwise false
	public boolean isBluetoothProxReq(){ return _bBtProxReq; }
	
	//get current call entry form setting
	//@returns call entry form setting
	public boolean isCallEntryEnabled(){ return _bCallEntry; }
	
	//get current record audio setting
	//@returns record audio form setting
	public boolean isRecordAudioEnabled(){ return false; }
	
	//get current auto print setting
	//@returns auto print setting
	public boolean isAutoPrintOn(){ return _bAutoPrint; }
	
	//get current google map setting
	//@returns google map setting
	public boolean isGoogleMapEnabled(){ return true; }
	
	//get current block apps setting
	//@returns block apps setting
	public boolean isBlockAppsEnabled(){ return _bBlockApps; }
	
	//get current auto start setting
	//@returns auto start setting
	public boolean isAutoStartEnabled(){ return _bAutoStart; }
	
	//get current block typing setting
	//@returns block typing setting
	public boolean isTypingBlocked(){ return _bBlockTyping; }
	
	//get current Verifone connected setting
	//@returns Verifone connected setting
	public boolean isVeriFoneConnected(){ return _bVeriFoneConnected; }
	
	//get current Verifone be in front setting
	//@returns Verifone be in front setting
	public boolean isVeriFoneInFront(){ return _bVeriFoneInFront; }
	
	//get current Verifone send info connected setting
	//@returns Verifone send info connected setting
	public boolean isVeriFoneSendInfo(){ return _bVeriFoneSendInfo; }
	
	//get current Verifone marquee connected setting
	//@returns Verifone marquee connected setting
	public boolean isVeriFoneMarquee(){ return _bVeriFoneMarquee; }
	
	//get current Verifone marquee wifi connected setting
	//@returns Verifone marquee wifi connected setting
	public boolean isVeriFoneWiFi(){ return _bVeriFoneWiFi; }
	
	//get current zapper pro setting
	//@returns zapper pro setting
	public boolean isZapperEnabled(){ return _bZapperEnabled; }
	
	//get current text to speech setting
	//@returns text to speech setting
	public boolean isTTSEnabled(){ return _bTTSEnabled; }
	
	//get current us ringtone setting
	//@returns use ringtone setting
	public boolean isUseRingtoneSet(){ return _bUseRingtone; }
	
	//get current landscape mode setting
	//@returns landscape mode setting
	public boolean isLandscapeMode(){ return _bLandscapeMode; }
	
	//get current use phone small setting
	//@returns use small phone setting
	public boolean isSmallPhoneMode(){ return _bSmallPhoneMode; }
	
	//get current phone service setting
	//@returns phone service setting
	public boolean isDeviceWithPhoneService(){ return _bPhoneService; }
	
	//get current external printer setting
	//@returns external printer setting
	public boolean isExternalPrinterSet(){ return _bExtPrinter; }
	
	//get current extra buttons setting
	//@returns extra buttons setting
	public boolean isExtraButtonsEnabled(){ return _bExtraBtns; }
	
	//get current airport control setting
	//@returns airport control setting
	public boolean isAirportControlEnabled(){ return _bAirportControl; }
	
	//get current auto print premium setting
	//@returns auto print premium setting
	public boolean isAutoPrintPremiumOn(){ return _bAutoPrintPremium; }
	
	//get current odometer at sign in setting
	//@returns odometer at sign in setting
	public boolean isOdometerAtSignInSet(){ return _bOdometerAtSignin; }
	
	//get current enable meter ping auto print setting
	//@returns enable meter ping auto print setting
	public boolean isEnableMeterPingSet(){ return _bEnableMeterPing; }
	
	//get current use verifone in bluetooth client setting
	//@returns use verifone in bluetooth client setting
	public boolean isVeriFoneBtClient(){ return _bVeriFoneBtClient; }
	
	//get current is OBD connected setting
	//@returns is OBD connected setting
	public boolean isOBDConnected(){ return _bOBDConnected; }
	
	//get current is pulsar meter setting
	//@returns is pulsar meter connected setting
	 public boolean isPulsarMeter(){ return _bPulsarMeter; }
	 
	//get current is galsaren OBD meter setting
	//@returns is centrodyn OBD meter connected setting
	 public boolean isGalsarenOBD(){ return _bGalsarenOBD; }
	
	 //get current id tech setting
	//@returns id tech setting
	public boolean isIdtechConnected(){ return _bIdtechConnected; }
	
	//get current claren setting
	//@returns claren setting
	public boolean isClarenPIMConnected(){ return _bClarenPIM; }
	
	//get current lisnr setting
	//@returns lisnr setting
	public boolean isLisnrEnabled(){ return _bLisnrEnabled; }
	
	//get current hide start trip setting
	//@returns hide start trip setting
	public boolean isHideStartTripSet(){ return _bHideStartTrip; }
	
	//get current upload logs setting
	//@returns upload logs setting
	public boolean isUploadLogsSet(){ return _bUploadLogs; }
	
	//get current nts pim setting
	//@returns nts pim setting
	public boolean isNtsPimConnected(){ return _bNtsPim; }
	
	//get current nts pim connected via bluetooth setting
	//@returns nts pim connected via bluetooth setting
	public boolean isNtsPimBt(){ return _bNtsPimBt; }
	
	//get current nts pim connected connected via bluetooth setting
	//@returns nts pim connected via bluetooth setting
	public boolean isNtsPimBtConnected(){ return _bNtsPim && _bNtsPimBt; }
	
	//get current meter locked setting
	//@returns meter locked setting
	public boolean isMeterLocked(){ return _bMeterLocked; }
	
	//get current backseat pim connected setting
	//@returns always false
	public boolean isBackseatPIMConnected()
	{
		return false;
	}
	
	//get current firmware updates setting
	//@returns firmware updates setting
	public boolean isObdFirmwareUpdatesEnabed()
	{
		return _bFirmwareUpdates;
	}
	
	//get current is vivotech connected setting
	//@returns is vivotech connected setting
	public boolean isViVOtechConnected(){ return _bViVOtechConnected; }
	
	//is any bluetooth or serial Connection setting on for the device
	//@returns bluetooth or serial connection setting
	public boolean isDeviceConnected()
	{
		// The NTS PIM counts only when its Bluetooth flag is also set.
		return _bMeterConnected || _bVeriFoneConnected || _bGalsarenOBD || _bClarenPIM ||
			isNtsPimBtConnected();
	}
	
	//check if there is any app hardware connected through bluetooth
	//@returns true if there is bluetooth hardware connected otherwise false
	public boolean isBluetoothDeviceConnected()
	{
		boolean bConnected = _bMeterConnected || _bGalsarenOBD || isNtsPimBtConnected() ||
			_bClarenPIM;
		// VeriFone counts as Bluetooth only when it is not on WiFi, whereas isDeviceConnected
		// counts it either way.
		if(!bConnected && _bVeriFoneConnected && !_bVeriFoneWiFi) bConnected = true;
		return bConnected;
	}
	
	//check if there is a connected PIM
	//@returns true if there is a connected PIM otherwise false
	public boolean isPIMConnected()
	{
		// Only VeriFone and Claren count here. The NTS PIM does not, unlike in getConnectedPIM.
		return _bVeriFoneConnected || _bClarenPIM;
	}
	
	//get current noauth limit setting
	//@returns noauth limit setting
	public double getNOAUTHLimit(){ return _noauthLimit; }
	
	//get current zapper distance accuracy setting
	//@returns zapper distance accuracy setting
	public double getZapperDistAccuracy(){ return _distAcc; }
	
	//get current zapper fare accuracy setting
	//@returns zapper fare accuracy setting
	public double getZapperFareAccuracy(){ return _fareAcc; }
	
	//get current zapper fare per mile setting
	//@returns zapper fare per mile setting
	public double getZapperFarePerMile(){ return _farePerMile; }
	
	//get current zapper start fare setting
	//@returns zapper start fare setting
	public double getZapperFareStart(){ return _fareStart; }
	
	//get current toll increment setting
	//@returns toll increment setting
	public double getTollInc(){ return _tollInc; }
	
	//get current toll max setting
	///@returns toll max setting
	public double getTollMax(){ return _tollMax; }
	
	//get current extended trip fee setting
	//@returns extended trip fee setting
	public double getExtendedTimeFee(){ return _extendedTimeFee; }
	
	//set current server ip setting
	//@param ip - server ip setting
	public void setServerIP(String ip){ _serverIP = ip; }

	///set current rfid setting
	//@param rfid - rfid setting
	public void setRFID(String rfid){ _rfid = rfid; }
	
	//set current passkey setting
	//@param key - passkey setting
	public void setKey(String key){ _key = key; }
	
	//set current ringtone uri setting
	//@param uri - ringtone uri setting
	public void setRingtoneUri(String uri){ _ringtoneUri = uri; }
	
	///set current bluetooth name and address
	//@param addr - bluetooth mac address
	//@param name - bluetooth name
	public void setBluetooth(String addr, String name){ _btAddr = addr; _btName = name; }
	
	//set current OBD bluetooth device address and Name
	//@param addr - OBD bluetooth address
	//@param name - OBD bluetooth Name
	public void setOBDBtInfo(String addr, String name){ _obdAddr = addr; _obdName = name; }

	//set ID Tech bluetooth info
	public void setIdtechBtInfo(String addr, String name){ _idtechAddr = addr; _idtechName = name; }
	
	//set current web service ip
	//@param ip - web service ip setting
	public void setWSIP(String ip){ _wsIP = ip; }
	
	//set current vin
	//@param vin - vin setting
	public void setVIN(String vin){ _vin = vin; }
	
	//set current send port
	//@param port - send port setting
	public void setSendPort(int port){ _sendPort = port; }

	//set current receive port
	//@param port - receive port setting
	public void setReceivePort(int port){ _recvPort = port; }

	//set current fleet nbr
	//@param nbr - fleet nbr setting
	public void setFleetNbr(int nbr){ _fleetNbr = nbr; }

	//set current vehicle nbr
	//@param nbr - vehicle nbr setting
	public void setVehicleNbr(int nbr){ _vehNbr = nbr; }

	//set current send count
	//@param count - send count setting
	public void setSendCount(int count){ _sendCount = count; }

	//set current resent wait time
	//@param wait - resent wait time setting
	public void setResendWait(int wait){ _resendWait = wait; }

	//set current screen brightness
	//@param value - screen brightness setting
	public void setScreenBrightness(int value){ _screenBrightness = value; }

	//set current meter printer type
	//@param value - meter printer type setting
	public void setMeterPrinter(int value){ _meterPrinter = value; }

	//set current site
	//@param site - site setting
	public void setSite(AppModel.Sites site){ _site = site; }

	//set current logging
	//@param loging - logging setting
	public void setLogging(Logging loging){ _logging = loging; }

	//set current location reporting setting
	//@param locRpt - location reporting setting
	public void setLocationReporting(LocReporting locRpt){ _locReporting = locRpt; }

	//set current UDP setting
	//@param b - UDP setting
	public void setUDPEnabled(boolean b){ _bUDPEnabled = b; }
	
	//set is MADS setting
	//@param b - MADS setting
	public void setMADSEnabled(boolean b){ _bMADSEnabled = b; }
	
	//set current meter connected setting
	//@param b - meter connected setting
	public void setMeterConnected(boolean b){ _bMeterConnected = b; }
	
	///set current virtual meter setting
	//@param b - virtual meter setting
	public void setVirtualMeter(boolean b){ _bVirtualMeter = b; }

	///set current virtual meter system only setting
	//@param b - virtual meter system only setting
	public void setVirtualMeterSytemOnly(boolean b){ _bVirtualMeterSystemOnly = b; }
	
	//set current meter connected except setting
	//@param b - meter connected except setting
	public void setMeterConnectedExcept(boolean b){ _bMeterConnectedExcept = b; }
	
	//set current meter no printer setting
	//@param b - meter no printer setting
	public void setMeterNoPrinter(boolean b){ _bMeterNoPrinter = b; }
	
	//set current use usb for meter setting
	//@param b - use usb for meter setting
	public void setUseUSB(boolean b){ _bUseUSB = b; }
	
	//set if bluetooth proximity is required
	//@param b - bluetooth proximity setting
	public void setBluetoothProxReq(boolean b){ _bBtProxReq = b; }
	
	//set current call entry setting
	//@param b - call entry setting
	public void setCallEntryEnabled(boolean b){ _bCallEntry = b; }
	
	//set current must sign in setting
	//@param b - must sign in setting
	public void setMustSignIn(boolean b){ _bMustSignIn = b; }
	
	//set current auto print setting
	//@param b - auto print setting
	public void setAutoPrint(boolean b){ _bAutoPrint = b; }
	
	//set current block apps setting
	//@param b - block apps setting
	public void setBlockApps(boolean b){ _bBlockApps = b; }
	
	//set current auto start setting
	//@param b - auto start setting
	public void setAutoStart(boolean b){ _bAutoStart = b; }
	
	//set current block typing setting
	//@param b - block typing setting
	public void setBlockTyping(boolean b){ _bBlockTyping = b; }
	
	//set current Verifone connected setting
	//@param b - Verifon connected setting
	public void setVeriFoneConnected(boolean b){ _bVeriFoneConnected = b; }
	
	//set current Verifone in front setting
	//@param b - Verifone in front setting
	public void setVeriFoneInFront(boolean b){ _bVeriFoneInFront = b; }
	
	//set current Verifone send info connected setting
	//@param b - Verifon send info connected setting
	public void setVeriFoneSendInfo(boolean b){ _bVeriFoneSendInfo = b; }
	
	//set current Verifone marquee connected setting
	//@param b - Verifon marquee connected setting
	public void setVeriFoneMarquee(boolean b){ _bVeriFoneMarquee = b; }
	
	//set current Verifone marquee wifi connected setting
	//@param b - Verifon marquee wifi connected setting
	public void setVeriFoneWiFi(boolean b){ _bVeriFoneWiFi = b; }
	
	//set current zapper pro setting
	//@param b - zapper pro setting
	public void setZapperEnabled(boolean b){ _bZapperEnabled = b; }
	
	//set current text to vocie setting
	//@param b - text to voice setting
	public void setTTSEnabled(boolean b){ _bTTSEnabled = b; }
	
	//set current use ringtone setting
	//@param b - use ringtone setting
	public void setUseRingtone(boolean b){ _bUseRingtone = b; }
	
	//set current landscape mode setting
	//@param b - landscape mode setting
	public void setLandscapeMode(boolean b){ _bLandscapeMode = b; }
	
	//set current small phone mode setting
	//@param b - small phone mode setting
	public void setSmallPhoneMode(boolean b){ _bSmallPhoneMode = b; }
	
	//set current phone service setting
	//@param b - phone service setting setting
	public void setDeviceWithPhoneService(boolean b){ _bPhoneService = b; }
	
	//set current external printer setting
	//@param b - external printer setting
	public void setExternalPrinter(boolean b){ _bExtPrinter = b; }
	
	//set current extra buttons setting
	//@param b - extra buttons setting
	public void setExtraButtons(boolean b){ _bExtraBtns = b; }
	
	//set current airport control setting
	//@param b - airport control setting
	public void setAirportControl(boolean b){ _bAirportControl = b; }
	
	//set current auto print premium setting
	//@param b - auto print premium setting
	public void setAutoPrintPremium(boolean b){ _bAutoPrintPremium = b; }
	
	//set current odometer at sign in setting
	//@param b - odometer at sign in setting
	public void setOdometerAtSignIn(boolean b){ _bOdometerAtSignin = b; }
	
	//set current enable meter ping for auto printing setting
	//@param b - enable meter ping for auto printing setting
	public void setEnableMeterPing(boolean b){ _bEnableMeterPing = b; }
	
	//set current enable verifone in bluetooth client mode setting
	//@param b - enable verifone in bluetooth client mode setting
	public void setVeriFoneBtClient(boolean b){ _bVeriFoneBtClient = b; }
	
	///set current OBD connected setting
	//@param b - OBD connected setting
	public void setOBDConnected(boolean b){ _bOBDConnected = b; }
	
	//set current is pulsar meter setting
	//@param b - is pulsar meter connected setting
	public void setPulsarMeter(boolean b){ _bPulsarMeter = b; }
	
	//set current is galsaren OBD meter setting
	//@param b - is centrodyn OBD meter connected setting
	public void setGalsarenOBD(boolean b){ _bGalsarenOBD = b; }
	
	///set current id tech setting
	//@param b - id tech setting
	public void setIdtechConnected(boolean b){ _bIdtechConnected = b; }
	
	//set current is vivotech connected setting
	//@param b - is vivotech connected setting
	public void setViVOtechConnected(boolean b){ _bViVOtechConnected = b; }
	
	//set current port to vivotech hubs
	//@param port - vivotech hub port
	public void setViVOtechHubPort(int port){ _viVOtechHubPort = port; }
	
	//set current port to meter hubs
	//@param port - meter hub port
	public void setMeterHubPort(int port){ _meterHubPort = port; }
	
	///set current claren setting
	//@param b - claren setting
	public void setClarenPIMConnected(boolean b){ _bClarenPIM = b; }
	
	///set current lisnr setting
	//@param b - lisnr setting
	public void setLisnrEnabled(boolean b){ _bLisnrEnabled = b; }
	
	//set current hide start trip setting
	//@param b - hide start trip setting
	public void setHideStartTrip(boolean b){ _bHideStartTrip = b; }
	
	//set current meter locked setting
	//@param b - meter locked setting
	public void setMeterLocked(boolean b){ _bMeterLocked = b; }
	
	//set current noauth limit setting
	//@param d - noauth limit setting
	public void setNOAUTHLimit(double d){ _noauthLimit = d; }
	
	//set current distance accuracy setting
	//@param d - distance accuracy setting
	public void setZapperDistAccuracy(double d){ _distAcc = d; }
	
	//set current fare accuracy setting
	//@param d - fare accuracy setting
	public void setZapperFareAccuracy(double d){ _fareAcc = d; }
	
	//set current zapper fare per mile setting
	//@param d - zapper fare per mile setting
	public void setZapperFarePerMile(double d){ _farePerMile = d; }
	
	//set current zapper start fare setting
	//@param d - zapper start fare setting
	public void setZapperFareStart(double d){ _fareStart = d; }
	
	//set toll increment setting
	//@param d - toll increment setting
	public void setTollInc(double d){ _tollInc = d; }
	
	//set max toll setting
	//@param d - max toll setting
	public void setTollMax(double d){ _tollMax = d; }
}
