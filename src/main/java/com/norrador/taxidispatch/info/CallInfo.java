package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.MoneyAmt;
import com.norrador.taxidispatch.util.Parser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Locale;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Call information such as pickup/dropoff location, pickup time, and the passenger's name.
 * It also contains a parse routine to decode text strings into call information elements.
 */
public class CallInfo implements Comparable<CallInfo>
{
	private static final String FLAG_TRIP = "FLAG TRIP";
	private static final String PARSE_PREVIEW = "CALL PREVIEW INFO";
	private static final String PARSE_MANUAL_PREVIEW = "PREVIEW:MANUAL";
	private static final String PARSE_REQ = "REQ:";
	private static final String PARSE_PKUP_ADDR = "\nP:";
	private static final String PARSE_DROP_ADDR = "\nD:";
	private static final String PARSE_NAME = "NAME:";
	private static final String PARSE_PKUP_LAT = "PLAT=";
	private static final String PARSE_PKUP_LON = "PLON=";
	private static final String PARSE_DROP_LAT = "DLAT=";
	private static final String PARSE_DROP_LON = "DLON=";
	private static final String PARSE_CALL_PAX_FUNC = "\nCP=";
	private static final String PARSE_RATE = "$:";
	private static final String PARSE_GUARANTEED_RATE = "GRATE=";
	private static final String PARSE_GUARANTEED_FEE = "GFEE=";
	private static final String PARSE_UP_INFO = "UPINFO=";
	private static final String PARSE_COPAY = "\nCOPAY:";
	private static final String PARSE_COMMENTS = "\nC:";
	private static final String PARSE_ACCT_NBR = "\nA:";
	private static final String PARSE_ACCT_PH = "\nACCTPH:";
	private static final String PARSE_PKUP_MAP = "PMAP:";
	private static final String PARSE_DROP_MAP = "DMAP:";
	private static final String PARSE_TYPE = "\nY=";
	private static final String PARSE_METER_RATE = "\nMR=";
	private static final String PARSE_EXTRA = "\nZ=";
	private static final String PARSE_SIGNATURE = "SIG=Y";
	private static final String PARSE_VCH_IMAGE = "SIG=1";
	private static final String PARSE_PAX_ID = "\nPAX ID:";
	private static final String PARSE_ACCEPT_TIMEOUT = "\nAT=";
	private static final String PARSE_FULL_CALL_NBR = "\nCALLNBR:";
	private static final String PARSE_REPORT_DIST_TIME = "\nADT=";
	private static final String PARSE_PKUP_CITY_STATE = "PUCS:";
	private static final String PARSE_PKUP_ZIP = "PUZIP:";
	private static final String PARSE_DROP_CITY_STATE = "DOCS:";
	private static final String PARSE_DROP_ZIP = "DOZIP:";
	private static final String PARSE_PHONE_NBR = "\nPH:";
	private static final String PARSE_EMAIL = "\nEMAIL:";
	private static final String PARSE_STATUS = "\nSTATUS:";
	private static final String PARSE_UBER_ORDER_ID = "\nUOID:";
	private static final String PARSE_PROMO_CODE = "PROMO=";
	private static final String PARSE_CALL_ID = "\nCALLID:";
	private static final String PARSE_BY = "BY:";
	private static final String PARSE_ATTR = "ATTR:";
	private static final String PARSE_SEE = "SEE:";
	private static final String PARSE_HOURLY = "HOURLY";

	private static final String JSON_PKUP_ADDR1 = "pkupAddr1";
	private static final String JSON_PKUP_ADDR2 = "pkupAddr2";
	private static final String JSON_PKUP_CITY_STATE = "pkupCityState";
	private static final String JSON_PKUP_ZIP = "pkupZip";
	private static final String JSON_DROP_ADDR1 = "dropAddr1";
	private static final String JSON_DROP_ADDR2 = "dropAddr2";
	private static final String JSON_DROP_CITY_STATE = "dropCityState";
	private static final String JSON_DROP_ZIP = "dropZip";
	private static final String JSON_NAME = "name";
	private static final String JSON_COMMENTS = "comments";
	private static final String JSON_ACCOUNT = "account";
	private static final String JSON_ACCT_PH_NBR = "accountPhoneNbr";
	private static final String JSON_PKUP_MAP = "pkupMap";
	private static final String JSON_DROP_MAP = "dropMap";
	private static final String JSON_TYPE_TEXT = "typeText";
	private static final String JSON_PHONE_NBR = "phoneNbr";
	private static final String JSON_EMAIL = "email";
	private static final String JSON_ASSIGN_STATUS = "assignStatus";
	private static final String JSON_UBER_OFFER_ID = "uberOfferId";
	private static final String JSON_IS_PREVIEW = "isPreview";
	private static final String JSON_IS_FLAG = "isFlag";
	private static final String JSON_IS_CANCEL_ACKED = "isCancelACKed";
	private static final String JSON_IS_HOURLY = "isHourly";
	private static final String JSON_IS_PREMIUM = "isPremium";
	private static final String JSON_IS_CC_ON_FILE = "isCCOnFile";
	private static final String JSON_IS_Z_TRIP = "isZTrip";
	private static final String JSON_IS_NON_PREMIUM = "isNonPremApp";
	private static final String JSON_IS_BUTTON = "isButton";
	private static final String JSON_IS_SPEEDSTER = "isSpeedster";
	private static final String JSON_ALLOW_PAX_MSGING = "allowPaxMsging";
	private static final String JSON_NEEDS_SIG = "needsSig";
	private static final String JSON_NEEDS_VCH_IMG = "needsVchImg";
	private static final String JSON_PING_ENABLED = "pingEnabled";
	private static final String JSON_SEND_VERIFONE_FLAT_RATE = "sendFlatRate";
	private static final String JSON_AT_PICKUP = "atPickup";
	private static final String JSON_HIDE_START_TRIP = "hideStartTrip";
	private static final String JSON_PAYMENT_MADE = "verifonePayment";
	private static final String JSON_HAVE_DO_PHOTO = "haveDropPhoto";
	private static final String JSON_HAVE_PU_PHOTO = "havePkupPhoto";
	private static final String JSON_PAYMENT_SOURCE = "paymentSource";
	private static final String JSON_CC_DECLINED_COUNT = "ccDeclinedCount";
	private static final String JSON_DRIVER_ID = "driverId";
	private static final String JSON_METER_FLAT_RATE_SET = "meterFateRateSet";
	private static final String JSON_DEST_CHANGED = "destChanged";
	private static final String JSON_AUTO_GEN_ID = "autoGenId";
	private static final String JSON_TRIP_ID = "tripId";
	private static final String JSON_UUID = "uuid";
	private static final String JSON_ACCT_QUESTIONS = "accountQuestions";
	private static final String JSON_RATE = "rate";
	private static final String JSON_GUARANTEED_RATE = "gRate";
	private static final String JSON_ORIG_G_RATE = "oldGRate";
	private static final String JSON_ORIG_G_RATE_FEE = "oldGRateFee";
	private static final String JSON_COPAY = "copay";
	private static final String JSON_UP_MILES = "upfrontPriceMiles";
	private static final String JSON_UP_TIME = "upfrontPriceTime";
	private static final String JSON_DUE_DT = "dueDT";
	private static final String JSON_CALL_NBR = "callNbr";
	private static final String JSON_PKUP_LAT = "pkupLat";
	private static final String JSON_PKUP_LON = "pkupLon";
	private static final String JSON_DROP_LAT = "dropLat";
	private static final String JSON_DROP_LON = "dropLon";
	private static final String JSON_CALL_TYPE = "callType";
	private static final String JSON_CALL_PAX_FUNC= "callPaxFunc";
	private static final String JSON_METER_RATE = "meterRate";
	private static final String JSON_CURRENT_METER_RATE = "currentMeterRate";
	private static final String JSON_REPORT_DIST = "reportDist";
	private static final String JSON_REPORT_TIME = "reportTime";
	private static final String JSON_FULL_CALL_NBR = "fullCallNbr";
	private static final String JSON_PROMO_CODE = "promoCode";
	private static final String JSON_STATUS = "status";
	private static final String JSON_PMT_CARD_INFO = "paymentCardInfo";
	private static final String JSON_UBER_RECEIPT = "uberReceipt";
	private static final String JSON_TRIP_PKUP_DT = "tripPkupDT";
	private static final String JSON_TRIP_DROP_DT = "tripDropDT";
	private static final String JSON_HOURLY_START_ORIG = "hourlyStartOrig";
	private static final String JSON_HOURLY_START_CURR = "hourlyStartCurrent";
	private static final String JSON_TRIP_PKUP_LAT = "tripPkupLat";
	private static final String JSON_TRIP_PKUP_LON = "tripPkupLon";
	private static final String JSON_TRIP_DROP_LAT = "tripDropLat";
	private static final String JSON_TRIP_DROP_LON = "tripDropLon";
	private static final String JSON_HOURLY_MINUTES = "hourlyMinutes";
	private static final String JSON_NBR_PAX = "nbrPax";
	private static final String JSON_TRIP_TIME = "tripTime";
	private static final String JSON_TRIP_DISTANCE = "tripDistance";
	private static final String JSON_EXT_TIME_SEC = "extTimeSec";
	private static final String JSON_METER_FARE = "meterFare";
	private static final String JSON_METER_TOLL = "meterToll";
	private static final String JSON_AIRPORT_FEE = "airportFee";
	private static final String JSON_FLAT_RATE = "flatRate";
	private static final String JSON_OBD_FARE = "obdFare";
	private static final String JSON_TIME_FARE = "timeFare";
	private static final String JSON_PIM_PAY_AMT = "pimPayAmt";
	private static final String JSON_EXT_TIME_FEE = "extTimeFee";
	private static final String JSON_AGREE_ADD_STOP_FEE = "agreeAddStopFee";
	private static final String JSON_EXT_TIME_ON = "extTimeOn";
	private static final String JSON_SELECTED_FEE = "selectedFee";
	private static final String JSON_ADDED_STOPS = "addedStops";
	private static final String JSON_PAID_AMOUNT = "paidAmount";
	private static final String JSON_DISCOUNT = "discount";
	private static final String JSON_TIP_AMOUNT = "tipAmount";
	private static final String JSON_PROCESS_FEE = "processFee";
	private static final String JSON_PROMO_AMT = "promoAmt";
	private static final String JSON_PROMO_PERCENT = "promoPercent";
	private static final String JSON_AT_PICKUP_TIME = "atPickupTime";
	private static final String JSON_LEFT_PICKUP_TIME = "leftPickupTime";
	private static final String JSON_EXT_TIME_TIMESTAMP = "extTimeTimestamp";
	private static final String JSON_ON_SITE_TIMESTAMP = "onsiteTimestamp";

	private static final String SPACES = "  ";
	private static final String PIPE = " | ";
	private static final String TXT_UUID = "UUID:";

	private static final String COMMENT_NEW_GRATE_APP_PAY = "UPFRONT PRICE: $%.2f. PAX CC has been charged for $%.2f. %s";
	private static final String COMMENT_NEW_GRATE_APP_PAY_AIRPORT_FEE = "UPFRONT PRICE: $%.2f plus $%.2f Airport Fee (TOTAL $%.2f). PAX CC has been charged for $%.2f. %s";
	private static final String COMMENT_NEW_GRATE_ALL_OTHER = "UPFRONT PRICE: $%.2f. PAX will pay cash or card in the cab. %s";
	private static final String COMMENT_NEW_GRATE_AIRPORT_FEE = "UPFRONT PRICE: $%.2f plus $%.2f Airport Fee (TOTAL $%.2f). PAX will pay cash or card in the cab. %s";
	private static final String COMMENT_APP_PAY = "To charge passenger at end of this trip; first press time-off and then press End Of Trip button.";

	/**
	 * The codes are the values saved in JSON and looked up on reload. Existing codes must not
	 * change, and a new constant needs a code not already in use.
	 */
	public enum CallStatus
	{
		Assigned(0x0),
		On_Site(0x1),
		Call_Out(0x2),
		No_Show(0x3),
		Picked_Up(0x4),
		Closed(0x5),
		Canceled(0x6),
		Waiting_For_No_Show(0x7),
		On_Dest(0x8);

		private final int _value;
		CallStatus(int b) { _value = b; }
		/**
		 * Returns null for a code that has no constant.
		 */
		public static CallStatus lookUp(int n) { return _map.get(n); }
		public int getValue() { return _value; }

		private static final TreeMap<Integer, CallStatus> _map = new TreeMap<Integer,CallStatus>();
		static
		{
			for (CallStatus val : CallStatus.values())
				_map.put(val._value, val);
		}
	}
	
	/**
	 * Saved by ordinal in toJSON, so new sources go at the end only.
	 */
	public enum PaymentSource
	{
		NONE,
		VERIFONE,
		APP_PAY,
		NTS_PIM,
		NTS_PIM_CASH
	}

	private Common.CallType _type;
	private EnumSet<CallStatus> _status;
	private String _pkupAddr;
	private String _pkupAddr2;
	private String _pkupCityState;
	private String _pkupZip;
	private String _dropAddr;
	private String _dropAddr2;
	private String _dropCityState;
	private String _dropZip;
	private String _passName;
	private String _comments;
	private String _account;
	private String _acctPhNbr;
	private String _pkupMap;
	private String _dropMap;
	private String _typeText;
	private String _phoneNbr;
	private String _email;
	private String _assignStatus;
	private String _uberOfferId;
	private String _tempComments;
	private String _tripId;
	private String _uuid;
	private String[] _acctQuestions;
	private Calendar _dueDT;
	private int _callNbr;
	private int _pkupLat;
	private int _pkupLon;
	private int _dropLat;
	private int _dropLon;
	private int _callPaxFunc;
	private int _meterRate;
	private int _currentMeterRate;
	private int _reportDist;
	private int _reportTime;
	private int _upfrontPriceTime;
	private int _fullCallNbr;
	private long _atPickupTime;
	private long _leftPickupTime;
	private long _extTimeTimestamp;
	private long _onsiteTimestamp;
	private double _rate;
	private double _gRate;
	private double _origGRate;
	private double _origGRateFee;
	private double _copay;
	private double _upfrontPriceMiles;
	private PromoCodeInfo _promo;
	private boolean _bPreview;
	private boolean _bFlag;
	private boolean _bCancelACKed;
	private boolean _bHourly;
	private boolean _bPremium;
	private boolean _bCCOnFile;
	private boolean _bZTrip;
	private boolean _bNonPremApp;
	private boolean _bButton;
	private boolean _bSpeedster;
	private boolean _bAllowPaxMsging;
	private boolean _bNeedsSig;
	private boolean _bNeedsVchPhoto;
	private boolean _bPingEnabled;
	private boolean _bSendFlatRate;
	private boolean _bAtPickup;
	private boolean _bHideStartTrip;
	private boolean _bPaymentMade;
	private boolean _bHaveDoPhoto;
	private boolean _bHavePuPhoto;
	private boolean _bMeterFlatRate;
	private boolean _bDestChanged;
	private boolean _bManualPreview;
	private int _ccDeclinedCount;
	private int _autoGenId;
	private int _driverId;
	private long _dbID;
	private Calendar _tripPkupDT;
	private Calendar _tripDropDT;
	private Calendar _hourlyStartOrig;
	private Calendar _hourlyStartCurrent;
	private int _tripPkupLat;
	private int _tripPkupLon;
	private int _tripDropLat;
	private int _tripDropLon;
	private int _hourlyMinutes;
	private int _nbrPax;
	private long _timeStamp;
	private int _acceptTimeout;
	private int _tripTime;
	private int _extTimeSeconds;
	private double _tripDistance;
	private double _fareTotal;
	private double _toll;
	private double _airportFee;
	private double _flatRate;
	private double _obdFare;
	private double _timeFare;
	private double _pimPayAmt;
	private double _extTimeFee;
	private boolean _bAgreeAddStopFee;
	private boolean _bExtTimeOn;
	private VMFeeInfo _selectedFee;
	private PaymentSource _paymentSource;
	private double _paidAmt;
	private double _discount;
	private double _tip;
	private double _processFee;
	private double _promoAmt;
	private double _promoPercent;
	private String _pmtCardInfo;
	private String _uberReceipt;
	private ArrayList<AddressInfo> _addedStops;

	@Override
	public int compareTo(CallInfo other)
	{
		// Orders by due time only. A call without a due time compares equal to every call, so
		// where it lands after a sort depends on the input order.
		if (_dueDT!=null && other._dueDT!=null)
			return _dueDT.compareTo(other._dueDT);
		else
			return 0;
	}

	/**
	 * Create a call info as a copy of another call info.
	 */
	public CallInfo(CallInfo other)
	{
		// init() runs first so that the fields copy() leaves alone (_tripId, _tempComments,
		// _acceptTimeout, _timeStamp) get their init() defaults. The copy has an empty trip id and
		// a fresh accept countdown.
		init();

		copy(other);
	}

	/**
	 * Create a call info from a JSON object.
	 */
	public CallInfo(JSONObject json)
	{
		try
		{
			init();
	
			// optString gives "" for a missing key, keeping the rule from init() that string
			// fields are never null.
			_pkupAddr = json.optString(JSON_PKUP_ADDR1);
			_pkupAddr2 = json.optString(JSON_PKUP_ADDR2);
			_pkupCityState = json.optString(JSON_PKUP_CITY_STATE);
			_pkupZip = json.optString(JSON_PKUP_ZIP);
			_dropAddr = json.optString(JSON_DROP_ADDR1);
			_dropAddr2 = json.optString(JSON_DROP_ADDR2);
			_dropCityState = json.optString(JSON_DROP_CITY_STATE);
			_dropZip = json.optString(JSON_DROP_ZIP);
			_passName = json.optString(JSON_NAME);
			_comments = json.optString(JSON_COMMENTS);
			_account = json.optString(JSON_ACCOUNT);
			_acctPhNbr = json.optString(JSON_ACCT_PH_NBR);
			_pkupMap = json.optString(JSON_PKUP_MAP);
			_dropMap = json.optString(JSON_DROP_MAP);
			_typeText = json.optString(JSON_TYPE_TEXT);
			_phoneNbr = json.optString(JSON_PHONE_NBR);
			_email = json.optString(JSON_EMAIL);
			_assignStatus = json.optString(JSON_ASSIGN_STATUS);
			_uberOfferId = json.optString(JSON_UBER_OFFER_ID);
			
			// Due date/time.
			long dueDt = json.optLong(JSON_DUE_DT);
			// 0 or a missing key means no due time and leaves _dueDT null. toJSON writes 0 for a
			// null date, so the absence survives a round trip. The trip and hourly dates below
			// follow the same rule.
			if (dueDt > 0)
			{
				 Calendar calDueDt = Calendar.getInstance();
				 calDueDt.setTimeInMillis(dueDt);
				 _dueDT = calDueDt;
			}
					
			_callNbr = json.optInt(JSON_CALL_NBR);
			_pkupLat = json.optInt(JSON_PKUP_LAT);
			_pkupLon = json.optInt(JSON_PKUP_LON);
			_dropLat = json.optInt(JSON_DROP_LAT);
			_dropLon = json.optInt(JSON_DROP_LON);
			_callPaxFunc = json.optInt(JSON_CALL_PAX_FUNC);
			_meterRate = json.optInt(JSON_METER_RATE);
			_currentMeterRate = json.optInt(JSON_CURRENT_METER_RATE);
			_reportDist = json.optInt(JSON_REPORT_DIST);
			_reportTime = json.optInt(JSON_REPORT_TIME);
			_upfrontPriceTime = json.optInt(JSON_UP_TIME);
			_fullCallNbr = json.optInt(JSON_FULL_CALL_NBR);
			_atPickupTime = json.optLong(JSON_AT_PICKUP_TIME);
			_leftPickupTime = json.optLong(JSON_LEFT_PICKUP_TIME);
			_extTimeTimestamp = json.optLong(JSON_EXT_TIME_TIMESTAMP);
			_onsiteTimestamp = json.optLong(JSON_ON_SITE_TIMESTAMP);
			_bPreview = json.optBoolean(JSON_IS_PREVIEW);
			_bFlag = json.optBoolean(JSON_IS_FLAG);
			_bCancelACKed = json.optBoolean(JSON_IS_CANCEL_ACKED);
			_bHourly = json.optBoolean(JSON_IS_HOURLY);
			_bPremium = json.optBoolean(JSON_IS_PREMIUM);
			_bCCOnFile = json.optBoolean(JSON_IS_CC_ON_FILE);
			_bZTrip = json.optBoolean(JSON_IS_Z_TRIP);
			_bNonPremApp = json.optBoolean(JSON_IS_NON_PREMIUM);
			_bButton = json.optBoolean(JSON_IS_BUTTON);
			_bSpeedster = json.optBoolean(JSON_IS_SPEEDSTER);
			_bAllowPaxMsging = json.optBoolean(JSON_ALLOW_PAX_MSGING);
			_bNeedsSig = json.optBoolean(JSON_NEEDS_SIG);
			_bNeedsVchPhoto = json.optBoolean(JSON_NEEDS_VCH_IMG);
			_bPingEnabled = json.optBoolean(JSON_PING_ENABLED);
			_bSendFlatRate = json.optBoolean(JSON_SEND_VERIFONE_FLAT_RATE);
			_bAtPickup = json.optBoolean(JSON_AT_PICKUP);
			_bHideStartTrip = json.optBoolean(JSON_HIDE_START_TRIP);
			_bPaymentMade = json.optBoolean(JSON_PAYMENT_MADE);
			_bHaveDoPhoto = json.optBoolean(JSON_HAVE_DO_PHOTO);
			_bHavePuPhoto = json.optBoolean(JSON_HAVE_PU_PHOTO);
			_bMeterFlatRate = json.optBoolean(JSON_METER_FLAT_RATE_SET);
			_bDestChanged = json.optBoolean(JSON_DEST_CHANGED);
			_ccDeclinedCount = json.optInt(JSON_CC_DECLINED_COUNT);
			_autoGenId = json.optInt(JSON_AUTO_GEN_ID);
			_driverId = json.optInt(JSON_DRIVER_ID);
			_tripId = json.optString(JSON_TRIP_ID);
			_uuid = json.optString(JSON_UUID);

			JSONArray array = json.optJSONArray(JSON_ACCT_QUESTIONS);
			// An empty array is read back as null, so a call saved with no questions reloads with
			// checkSendAccountQuestions false.
			if (array != null && array.length() > 0)
			{
				_acctQuestions = new String[array.length()];
				for (int n=0; n<array.length(); n++)
					_acctQuestions[n] = array.optString(n);
			}

			_rate = json.optDouble(JSON_RATE, 0);
			_gRate = json.optDouble(JSON_GUARANTEED_RATE, 0);
			_origGRate = json.optDouble(JSON_ORIG_G_RATE, 0);
			_origGRateFee = json.optDouble(JSON_ORIG_G_RATE_FEE, 0);
			_copay = json.optDouble(JSON_COPAY, 0);
			_upfrontPriceMiles = json.optDouble(JSON_UP_MILES, 0);
			
			int calltype = json.optInt(JSON_CALL_TYPE);
			_type = Common.getCallType(calltype);

			String promo = json.optString(JSON_PROMO_CODE);
			if (promo.length() > 0)
				_promo = PromoCodeInfo.parseJson(promo);

			// Statuses are stored by their CallStatus code, not their ordinal. An unknown code
			// makes lookUp return null, which EnumSet.add rejects; the catch at the end logs it,
			// and every field after this point keeps its init() value.
			array = json.optJSONArray(JSON_STATUS);
			if (array!=null && array.length()>0)
			{
				for (int n=0; n<array.length(); n++)
					_status.add(CallStatus.lookUp(array.getInt(n)));				
			}

			dueDt = json.optLong(JSON_TRIP_PKUP_DT);			
			if (dueDt > 0)
			{
				 Calendar calDueDt = Calendar.getInstance();
				 calDueDt.setTimeInMillis(dueDt);
				 _tripPkupDT = calDueDt;
			}

			dueDt = json.optLong(JSON_TRIP_DROP_DT);			
			if (dueDt > 0)
			{
				 Calendar calDueDt = Calendar.getInstance();
				 calDueDt.setTimeInMillis(dueDt);
				 _tripDropDT = calDueDt;
			}

			dueDt = json.optLong(JSON_HOURLY_START_ORIG);			
			if (dueDt > 0)
			{
				 Calendar calDueDt = Calendar.getInstance();
				 calDueDt.setTimeInMillis(dueDt);
				 _hourlyStartOrig = calDueDt;
			}

			dueDt = json.optLong(JSON_HOURLY_START_CURR);			
			if (dueDt > 0)
			{
				 Calendar calDueDt = Calendar.getInstance();
				 calDueDt.setTimeInMillis(dueDt);
				 _hourlyStartCurrent = calDueDt;
			}

			_tripPkupLat = json.optInt(JSON_TRIP_PKUP_LAT);
			_tripPkupLon = json.optInt(JSON_TRIP_PKUP_LON);
			_tripDropLat = json.optInt(JSON_TRIP_DROP_LAT);
			_tripDropLon = json.optInt(JSON_TRIP_DROP_LON);
			_hourlyMinutes = json.optInt(JSON_HOURLY_MINUTES);
			_nbrPax = json.optInt(JSON_NBR_PAX);
			_tripTime = json.optInt(JSON_TRIP_TIME);
			_tripDistance = json.optDouble(JSON_TRIP_DISTANCE, 0);
			_extTimeSeconds = json.optInt(JSON_EXT_TIME_SEC);
			_fareTotal = json.optDouble(JSON_METER_FARE, 0);
			_toll = json.optDouble(JSON_METER_TOLL, 0);
			_airportFee = json.optDouble(JSON_AIRPORT_FEE, 0);
			_flatRate = json.optDouble(JSON_FLAT_RATE, 0);
			_obdFare = json.optDouble(JSON_OBD_FARE, 0);
			_timeFare = json.optDouble(JSON_TIME_FARE, 0);
			_pimPayAmt = json.optDouble(JSON_PIM_PAY_AMT, 0);
			_extTimeFee = json.optDouble(JSON_EXT_TIME_FEE, 0);
			_bAgreeAddStopFee = json.optBoolean(JSON_AGREE_ADD_STOP_FEE);
			_bExtTimeOn = json.optBoolean(JSON_EXT_TIME_ON);
			
			// An empty string means no fee was selected; toJSON writes "" for null.
			String selFee = json.optString(JSON_SELECTED_FEE);
			if (selFee.length()>0)
				_selectedFee = VMFeeInfo.parseInfo(new JSONObject(selFee));

			array = json.optJSONArray(JSON_ADDED_STOPS);
			if (array!=null && array.length()>0)
			{
				for (int n=0; n<array.length(); n++)
					_addedStops.add(AddressInfo.fromJSON(array.getString(n)));
			}

			// Stored as the enum ordinal, so PaymentSource constants must not be reordered or
			// removed. An out-of-range value keeps NONE from init(), and so does a missing key,
			// which reads as 0.
			int pmtSource = json.optInt(JSON_PAYMENT_SOURCE);
			if (pmtSource>= 0 && pmtSource<PaymentSource.values().length)
				_paymentSource = PaymentSource.values()[pmtSource];
			_paidAmt = json.optDouble(JSON_PAID_AMOUNT, 0);
			_discount = json.optDouble(JSON_DISCOUNT, 0);
			_tip = json.optDouble(JSON_TIP_AMOUNT, 0);
			_processFee = json.optDouble(JSON_PROCESS_FEE, 0);
			_promoAmt = json.optDouble(JSON_PROMO_AMT, 0);
			_promoPercent = json.optDouble(JSON_PROMO_PERCENT, 0);
			_pmtCardInfo = json.optString(JSON_PMT_CARD_INFO);
			_uberReceipt = json.optString(JSON_UBER_RECEIPT);
		}
		catch (Exception e)
		{
			// A failure here leaves the object partly filled: fields read before the error hold
			// the JSON values, and the rest hold init() defaults.
			Common.logError(e, "CallInfo");
		}
	}

	/**
	 * Parse a call info from a text string.
	 */
	public CallInfo(String data)
	{
		init();

		// A random trip id is set first so that a CALLID line in the text can replace it; without
		// one, the random id stays.
		_tripId = UUID.randomUUID().toString();
		parseInfo(data);
		// Added after parsing, so a freshly parsed call always starts as Assigned, whatever the
		// text held.
		_status.add(CallStatus.Assigned);
	}

	/**
	 * Create a call info object used for creating a trip for the flag trips.
	 */
	public CallInfo(int lat, int lon)
	{
		init();

		_tripId = UUID.randomUUID().toString();
		_passName = FLAG_TRIP;
		_bFlag = true;
		_pkupLat = lat;
		_pkupLon = lon;
		// A flag trip begins already picked up at the given position, with the pickup time set to
		// now. It has no call number or due time until updateCall matches it.
		_status.add(CallStatus.Picked_Up);			
		_tripPkupDT = Calendar.getInstance();
		_tripPkupLat = lat;
		_tripPkupLon = lon;
		_type = Common.CallType.Passenger;
	}
	
	/**
	 * Add a new status to the call.
	 */
	public void addStatus(CallStatus status)
	{
		// Assigned is only a placeholder: the first real status removes it, while later statuses
		// build up, so On_Site then Picked_Up leaves both set. setStatus replaces everything
		// instead.
		if (_status.contains(CallStatus.Assigned))
		{
			_status.clear();
		}

		_status.add(status);
		
		// The first arrival on site is kept; later On_Site updates do not move it.
		if (status == CallStatus.On_Site && _onsiteTimestamp == 0)
			_onsiteTimestamp = System.currentTimeMillis();
	}

	/**
	 * Check the current distance to the last added stop.
	 */
	public int distanceToAddedStop()
	{
		int dist = -1;
		
		try
		{
			// Returns -1 when there are no added stops. Each stop is measured in turn and the last
			// result is kept, so the value is the distance to the last stop in the list.
			// Coordinates are scaled to millionths like the call's int fields, so 40.5 becomes
			// 40500000.
			if (_addedStops.size() > 0)
			{
				AppModel model = AppModel.getInstance();
				
				for (AddressInfo addr : _addedStops)
					dist = model.calcDistance((int)(addr.Latitude*1e6), (int)(addr.Longitude*1e6));
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "CallInfo.checkOnSiteOfAddedStop");
		}
		
		return dist;
	}

	/**
	 * Check if the driver needs to sent account questions for this call.
	 */
	public boolean checkSendAccountQuestions()
	{
		return _acctQuestions != null;
	}

	/**
	 * Close the call by move it to the closed status.
	 */
	public void closeCall(int lat, int lon)
	{
		// The closing position becomes the drop location only when none was given; a 0,0 drop is
		// read as missing.
		if (_dropLat==0 && _dropLon==0)
		{
			_dropLat = lat;
			_dropLon = lon;
		}
		
		// Replaces every status, Picked_Up and On_Dest included, with Closed.
		setStatus(CallStatus.Closed);
		_tripDropDT = Calendar.getInstance();
		_tripDropLat = lat;
		_tripDropLon = lon;
	}

	/**
	 * Copy the contents of another object to this object.
	 * 
	 * @param other
	 */
	public void copy(CallInfo other)
	{
		_pkupAddr = other._pkupAddr;
		_pkupAddr2 = other._pkupAddr2;
		_pkupCityState = other._pkupCityState;
		_pkupZip = other._pkupZip;
		_dropAddr = other._dropAddr;
		_dropAddr2 = other._dropAddr2;
		_dropCityState = other._dropCityState;
		_dropZip = other._dropZip;
		_passName = other._passName;
		_account = other._account;
		_acctPhNbr = other._acctPhNbr;
		_comments = other._comments;
		_pkupMap = other._pkupMap;
		_dropMap = other._dropMap;
		_typeText = other._typeText;
		_phoneNbr = other._phoneNbr;
		_email = other._email;
		_assignStatus = other._assignStatus;
		_uberOfferId = other._uberOfferId;
		_type = other._type;
		_dueDT = other._dueDT;
		_callNbr = other._callNbr;
		_pkupLat = other._pkupLat;
		_pkupLon = other._pkupLon;
		_dropLat = other._dropLat;
		_dropLon = other._dropLon;
		_callPaxFunc = other._callPaxFunc;
		_meterRate = other._meterRate;
		_currentMeterRate = other._currentMeterRate;
		_reportDist = other._reportDist;
		_reportTime = other._reportTime;
		_rate = other._rate;
		_gRate = other._gRate;
		_origGRate = other._origGRate;
		_origGRateFee = other._origGRateFee;
		_copay = other._copay;
		_upfrontPriceMiles = other._upfrontPriceMiles;
		_upfrontPriceTime = other._upfrontPriceTime;
		_fullCallNbr = other._fullCallNbr;
		_promo = other._promo;
		_atPickupTime = other._atPickupTime;
		_leftPickupTime = other._leftPickupTime;
		_extTimeTimestamp = other._extTimeTimestamp;
		_onsiteTimestamp = other._onsiteTimestamp;
		_bPreview = other._bPreview;
		_bFlag = other._bFlag;
		_bCancelACKed = other._bCancelACKed;
		_bHourly = other._bHourly;
		_bPremium = other._bPremium;
		_bCCOnFile = other._bCCOnFile;
		_bZTrip = other._bZTrip;
		_bNonPremApp = other._bNonPremApp;
		_bButton = other._bButton;
		_bSpeedster = other._bSpeedster;
		_bAllowPaxMsging = other._bAllowPaxMsging;
		_bNeedsSig = other._bNeedsSig;
		_bNeedsVchPhoto = other._bNeedsVchPhoto;
		_bPingEnabled = other._bPingEnabled;
		_bSendFlatRate = other._bSendFlatRate;
		_bAtPickup = other._bAtPickup;
		_bHideStartTrip = other._bHideStartTrip;
		_bPaymentMade = other._bPaymentMade;
		_bHaveDoPhoto = other._bHaveDoPhoto;
		_bHavePuPhoto = other._bHavePuPhoto;
		_bMeterFlatRate = other._bMeterFlatRate;
		_bDestChanged = other._bDestChanged;
		_bManualPreview = other._bManualPreview;
		_paymentSource = other._paymentSource;
		_ccDeclinedCount = other._ccDeclinedCount;
		_autoGenId = other._autoGenId;
		_driverId = other._driverId;
		_uuid = other._uuid;
		_acctQuestions = other._acctQuestions;
		// The status set, added-stop list, account-question array, promo, selected fee and
		// Calendar fields are shared, not duplicated. A status or stop-list change made through
		// either object is seen by both.
		_status = other._status;
		_dbID = other._dbID;
		_tripPkupDT = other._tripPkupDT;
		_tripDropDT = other._tripDropDT;
		_tripPkupLat = other._tripPkupLat;
		_tripPkupLon = other._tripPkupLon;
		_tripDropLat = other._tripDropLat;
		_tripDropLon = other._tripDropLon;
		_hourlyStartOrig = other._hourlyStartOrig;
		_hourlyStartCurrent = other._hourlyStartCurrent;
		_hourlyMinutes = other._hourlyMinutes;
		_nbrPax = other._nbrPax;
		_tripTime = other._tripTime;
		_tripDistance = other._tripDistance;
		_extTimeSeconds = other._extTimeSeconds;
		_fareTotal = other._fareTotal;
		_toll = other._toll;
		_airportFee = other._airportFee;
		_flatRate = other._flatRate;
		_obdFare = other._obdFare;
		_timeFare = other._timeFare;
		_pimPayAmt = other._pimPayAmt;
		_extTimeFee= other._extTimeFee;
		_bAgreeAddStopFee = other._bAgreeAddStopFee;
		_bExtTimeOn = other._bExtTimeOn;
		_selectedFee = other._selectedFee;
		_addedStops = other._addedStops;
		_paidAmt = other._paidAmt;
		_discount = other._discount;
		_tip = other._tip;
		_processFee = other._processFee;
		_promoAmt = other._promoAmt;
		_promoPercent = other._promoPercent;
		_pmtCardInfo = other._pmtCardInfo;
		_uberReceipt = other._uberReceipt;
	}

	@Override
	public boolean equals(Object other)
	{
		// Identity is the call number alone, matching hashCode. Flag trips keep 0 until updateCall
		// adopts a server number, so two unmatched flag trips are equal.
		if (other instanceof CallInfo)
			return this._callNbr == ((CallInfo)other)._callNbr;
		else
			return false;
	}
	
	@Override
	public int hashCode()
	{
		return _callNbr;
	}

	/**
	 * Generate a UUID and append the last 8 characters to a passenger call comments.
	 * 
	 * @return this unique UUID.
	 */
	public String genUUID()
	{
		// Created once and reused afterwards. The value is "UUID:" plus the last 8 hex characters
		// of a random UUID, such as "UUID:1a2b3c4d". This is the marker that getComments,
		// updateCall and isCallEntryEligible look for in the comments.
		if (_uuid==null || _uuid.length()==0)
		{
			_uuid = UUID.randomUUID().toString();
			_uuid = TXT_UUID + _uuid.substring(_uuid.length()-8);
		}
		
		return _uuid;
	}

	/**
	 * Get a list of the addresses of the added stops.
	 * 
	 * @return a list of the addresses of the added stops.
	 */
	public String[] getAddedStopAddresses()
	{
		ArrayList<String> list = new ArrayList<String>();
		
		for (AddressInfo addr : _addedStops)
			list.add(addr.getNameCity());

		return list.toArray(new String[_addedStops.size()]);
	}

	/**
	 * Get the call comments. If a trip UUID is detected, only that part of the message is returned.
	 * 
	 * @return the base call comments minus any information used for trip validation.
	 */
	public String getComments()
	{
		String comments = _comments;
		int tuuid = _comments.indexOf(TXT_UUID);
		// A marker at index 0 is not cut, so comments that start with it come back whole.
		// Otherwise everything from the marker on is dropped before the stop list is put in front.
		if (tuuid > 0)
			comments = _comments.substring(0, tuuid);
		
		return appendAddedStopsComments(comments);
	}

	/**
	 * Get the full pickup address. If both address lines are not blank they are separated by a newline character.
	 * 
	 * @return the call pick address.
	 */
	public String getPickupAddr()
	{
		String addr;
		if (isNotActive() && !_uberOfferId.isEmpty())		// If this call is done, show the city name.
			addr =_pkupAddr2;
		else if (_pkupAddr2.isEmpty())
			addr =_pkupAddr;
		else if (_pkupAddr.isEmpty())
			addr =_pkupAddr2;
		else
			addr =_pkupAddr + "\n" + _pkupAddr2;
			
		return addr;
	}

	/**
	 * Get the full pickup address. If both address lines are not blank they are separated by spaces.
	 * 
	 * @return the call pick address.
	 */
	public String getPickupAddrOneLine()
	{
		String addr;
		if (_pkupAddr2.length() == 0)
			addr =_pkupAddr;
		else
			addr =_pkupAddr + SPACES + _pkupAddr2;
			
		return addr;
	}

	/**
	 * Get the full call drop location. If both address lines are not blank they are separated by a newline character.
	 * 
	 * @return the call drop location.
	 */
	public String getDropAddr()
	{
		String addr;
		if (isNotActive() && !_uberOfferId.isEmpty())		// If this call is done, show the city name.
			addr =_dropAddr2;
		else if (_dropAddr2.isEmpty())
			addr =_dropAddr;
		else if (_dropAddr.isEmpty())
			addr =_dropAddr2;
		else
			addr =_dropAddr + "\n" + _dropAddr2;
		return addr;
	}

	/**
	 * Get the full drop address. If both address lines are not blank they are separated by spaces.
	 * 
	 * @return the call drop address.
	 */
	public String getDropAddrOneLine()
	{
		String addr;
		if (_dropAddr2.length() == 0)
			addr =_dropAddr;
		else
			addr =_dropAddr + SPACES + _dropAddr2;
		return addr;
	}

	/**
	 * Calculate the hourly cost becasue these calls go in fifteen minutes increments.
	 * 
	 * @return the hourly total.
	 */
	public double getHourlyCost()
	{
		// Billing is per started quarter hour, including the one in progress. 44 minutes is 2 full
		// quarters plus 1 started, so 3 quarters; at a _rate of 40.00 per hour that is 30.00.
		// Exactly 45 minutes already counts 4 quarters, which is 40.00, and 0 minutes still bills
		// one quarter, 10.00.
		int cnt = getHourlyMinutes() / 15;
		double total = ((double)(cnt+1)*_rate)/4.0;
		
		return total;
	}

	/**
	 * Get the minutes spent so far on an hourly call.
	 * 
	 * @return the total minutes
	 */
	public int getHourlyMinutes()
	{
		try
		{
			// While a leg is running, its whole minutes so far are added to the minutes banked by
			// earlier legs. With no leg running, only the banked minutes count.
			if (_hourlyStartCurrent != null)
			{
				long currTime = System.currentTimeMillis();
				currTime -= _hourlyStartCurrent.getTimeInMillis();
				currTime /= (1000*60);		// Convert to minutes.
				return (int)(currTime) + _hourlyMinutes;
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "CallInfo.getHourlyMinutes");
		}

		return _hourlyMinutes;
	}
	
	/**
	 * Create a payment information object from the fare information.
	 * 
	 * @return fare information.
	 */
	public PaymentInfo getPaymentInfo()
	{
		MoneyAmt toll = MoneyAmt.from(_toll);
		MoneyAmt airportFee = MoneyAmt.from(_airportFee);
		MoneyAmt timeFare = MoneyAmt.from(_extTimeFee);
		MoneyAmt total = MoneyAmt.from(_fareTotal);
		MoneyAmt fare;
		
		// With an OBD fare, the fare part is recomputed from it. Otherwise it is the meter total
		// less the toll and airport fee: a 25.00 total, 3.00 toll and 4.00 fee give 18.00.
		if (_obdFare > 0)
			fare = getGalsarenOBDFare();
		else
			fare = total.minus(toll).minus(airportFee);
			
		// The extended-time fee, not _timeFare, is added to the total only after the fare is split
		// out, so it never lands in the fare part. 25.00 plus a 5.00 fee gives 30.00.
		total = total.add(timeFare);
		
		PaymentInfo info = new PaymentInfo(fare, toll, airportFee, timeFare, total);
		// A discount is passed negated, so 2.00 becomes -2.00, and the promo code is then not
		// passed at all.
		if (_discount != 0)			// Use the discount over the promo.
			info.setDiscount(MoneyAmt.from(_discount*-1));
		else
			info.setPromoCode(_promo);

		// The promo amount and percent are passed whenever either is positive, even when a
		// discount replaced the promo code above.
		if (_promoAmt>0 || _promoPercent>0)
		{
			info.PromoAmt = MoneyAmt.from(_promoAmt);
			info.PromoPercent = _promoPercent;
		}
		
		info.setPaidAmt(_tip, _paidAmt);
		
		return info;
	}

	/**
	 * Get the dropoff city, state and zip as one string with a space between each.
	 * 
	 * @return the dropoff city, state and zip as one string.
	 */
	public String getDropCityStateZip()
	{
		String temp = _dropCityState + ' ' + _dropZip;
		return temp.trim();
	}

	/**
	 * Get the minutes of extended time on the trip.
	 * 
	 * @param debugLogging - true to log entries.
	 * @return the minutes of extended time.
	 */
	public int getExtendedTimeMinutes(boolean debugLogging)
	{
		int total;
		if (_bExtTimeOn)
		{
			long time = System.currentTimeMillis();
			// Banked seconds plus the running leg since _extTimeTimestamp. Minutes are rounded
			// down at the end, so 119 seconds reports 1.
			total = _extTimeSeconds + (int)((time - _extTimeTimestamp) / 1000);
		}
		else
			total = _extTimeSeconds;
		
		if (debugLogging)
			Common.logMessage(String.format(Locale.US, "getExtendedTimeMinutes: time-on=%b, seconds=%d", _bExtTimeOn, total));
		
		return total / 60;
	}

	/**
	 * Get the pickup city, state and zip as one string with a space between each.
	 * 
	 * @return the pickup city, state and zip as one string.
	 */
	public String getPickupCityStateZip()
	{
		String temp = _pkupCityState + ' ' + _pkupZip; 
		return temp.trim();
	}

	/**
	 * Get the current status as a text string.
	 * 
	 * @return text describing the current status.
	 */
	public String getStatusText()
	{
		StringBuilder sb = new StringBuilder();
		
		try
		{
			// EnumSet iterates in declaration order, so the text lists statuses in that order, not
			// the order they happened.
			for (CallStatus s : _status)
			{
				if (s != CallStatus.Waiting_For_No_Show)		// Skip this status.
				{
					sb.append(s);
					sb.append(PIPE);
				}
			}
			
			// Removes the trailing separator; an empty status set gives "".
			if (sb.length() > 0)
				sb.delete(sb.length()-PIPE.length(), sb.length());
	
			// If closed and fare > 0, add it to the status.
			if (this.isClosed() && _fareTotal>0)
			{
				sb.append(PIPE);
				sb.append("Fare:");
				sb.append(Common.formatMoney(_fareTotal));
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "CallInfo.getStatusText");
		}

		return sb.toString();
	}

	/**
	 * Get the number of seconds remaining before this request should be automatically rejected.
	 * 
	 * @return the number of seconds remaining before this request should be automatically rejected.
	 */
	public int getTimeToExpire()
	{
		// _timeStamp is set in init(), so the countdown runs from object creation, and
		// _acceptTimeout is set only from the AT= line. The result goes negative once the timeout
		// has passed.
		long currTime = System.currentTimeMillis();
		int timePassed = (int)((currTime - _timeStamp) / 1000);

		return _acceptTimeout - timePassed;
	}

	/**
	 * Get either the call due date/time or the trip pickup date/time if due date/time is null.
	 * 
	 * @return the requested date.
	 */
	public Calendar getTripDate()
	{
		if (_dueDT != null)
			return _dueDT;
		else
			return _tripPkupDT;
	}

	/**
	 * Get the elapsed time of the trip.
	 * 
	 * @return the elapsed time of the trip.
	 */
	public int getTripElapsedTime()
	{
		long time = 0;
		
		// Seconds from pickup to drop, or to now while the trip is open; 0 before pickup.
		if (_tripPkupDT != null)
		{
			Calendar dropDt = _tripDropDT;
			if (dropDt == null)
				dropDt = Calendar.getInstance();
			
			time = (dropDt.getTimeInMillis() - _tripPkupDT.getTimeInMillis()) / 1000;
		}
		
		return (int)time;
	}

	/**
	 * Get the text to be spoken in the New Call alert. 
	 * 
	 * @return the text to be spoken in the New Call alert.
	 */
	public String getTTSText()
	{
		StringBuilder sb = new StringBuilder();
		
		try
		{
			sb.append("...... Due, ");
			sb.append(Common.formatTime(_dueDT));
			sb.append(". ");
			sb.append(_passName);
			sb.append(". ");
			sb.append(_pkupAddr);
			sb.append(". ");
			sb.append(getComments());
		}
		catch (Exception e)
		{
			Common.logError(e, "CallInfo.getTTSText");
		}
		
		return sb.toString();
	}

	/**
	 * Get the kind of call this is as a text string.
	 * 
	 * @return the type of call as a text string.
	 */
	public String getTypeText()
	{
		String txt = _type.toString(); 
		
		// App-trip flags win over Speedster, which wins over the typed text. Within each branch,
		// card on file, then zTrip, then button decides the suffix, and only the first one set is
		// shown.
		if (_bPremium || _bNonPremApp)	// They select this as app trips.
		{
			if (_bPremium)
				txt = "App Trip: Pay by App";
			else
				txt = "App Trip: Pay In Cab";
		}
		else if (_bSpeedster)
			txt = "Delivery (Speedster)";		// Hide Dispatch trip type.
		else if (_typeText.length() > 0)
		{
			if (_bCCOnFile)
				txt = String.format("%s (%s) - CC On File", txt, _typeText);
			else if (_bZTrip)
				txt = String.format("%s (%s) - zTrip", txt, _typeText);
			else if (_bButton)
				txt = String.format("%s (%s) - BUTTON", txt, _typeText);
			else
				txt = String.format("%s (%s)", txt, _typeText);
		}
		else if (_bCCOnFile)
			txt += " - CC On File";
		else if (_bZTrip)
			txt += " - zTrip";
		else if (_bButton)
			txt += " - BUTTON";
			
		return txt;
	}

	/**
	 * Get the time the call is due to be picked up.
	 * 
	 * @return the due date/time.
	 */
	public Calendar getDueDT()
	{
		return _dueDT;
	}

	/**
	 * Get the due date/time of the call as a text string.
	 * 
	 * @return the due date/time of the call as a text string.
	 */
	public String getDueTimeText()
	{
		return Common.formatTime(_dueDT);
	}

	/**
	 * Get the pickup street address.
	 * 
	 * @return the pickup street address.
	 */
	public String getPickupAddrShort()
	{
		return _pkupAddr;
	}

	/**
	 * Get the pickup city and state.
	 * 
	 * @return the pickup city and state.
	 */
	public String getPickupCityState()
	{
		return _pkupCityState;
	}

	/**
	 * Get the pickup zip code.
	 * 
	 * @return the pickup zip code.
	 */
	public String getPickupZip()
	{
		return _pkupZip;
	}

	/**
	 * Get the dropoff street address.
	 * 
	 * @return the dropoff street address.
	 */
	public String getDropAddrShort()
	{
		return _dropAddr;
	}

	/**
	 * Get the second line of the address.
	 * 
	 * @return the second line of the address.
	 */
	public String getDropAddr2()
	{
		return _dropAddr2;
	}

	/**
	 * Get the dropoff city and state.
	 * 
	 * @return the dropoff city and state.
	 */
	public String getDropCityState()
	{
		return _dropCityState;
	}

	/**
	 * Get the dropoff zip code.
	 * 
	 * @return the dropoff zip code.
	 */
	public String getDropZip()
	{
		return _dropZip;
	}

	/**
	 * Get the passenger name.
	 * 
	 * @return the passenger name.
	 */
	public String getPassengerName()
	{
		return _passName;
	}
	
	/**
	 * Get the account used for a passenger request.
	 * 
	 * @return the account used for a passenger request.
	 */
	public String getAccount()
	{
		return _account;
	}

	/**
	 * Get the account phone number.
	 * 
	 * @return the account phone number.
	 */
	public String getAccountPhoneNbr()
	{
		return _acctPhNbr;
	}
	
	/**
	 * Get the pickup map information.
	 * 
	 * @return the pickup map information.
	 */
	public String getPickupMapInfo()
	{
		// "0" is read as no map reference, matching parseInfo; values loaded from JSON are checked
		// again here.
		return _pkupMap.equals("0") ? "" : _pkupMap;
	}
	
	/**
	 * Get the dropoff map information.
	 * 
	 * @return the dropoff map information.
	 */
	public String getDropMapInfo()
	{
		return _dropMap.equals("0") ? "" : _dropMap;
	}

	/**
	 * Get the passenger phone number.
	 * 
	 * @return the passenger phone number.
	 */
	public String getPhoneNbr()
	{
		return _phoneNbr;
	}

	/**
	 * Get the email address.
	 * 
	 * @return the email address.
	 */
	public String getEmail()
	{
		return _email;
	}
	
	/**
	 * Get the assigned status.
	 * 
	 * @return the assigned status.
	 */
	public String getAssignStatus()
	{
		return _assignStatus;
	}

	/**
	 * Get the Uber offer id. If length is > 0 then this is an Uber request.
	 * 
	 * @return the Uber offer id
	 */
	public String getUberOfferId()
	{
		return _uberOfferId;
	}
	
	/**
	 * Get the call number.
	 * 
	 * @return the call number
	 */
	public int getCallNbr()
	{
		return _callNbr;
	}

	/**
	 * Get the call number as a text string.
	 * 
	 * @return the call number as a text string.
	 */
	public String getCallNbrText()
	{
		return Common.formatCallNumber(_callNbr);
	}

	/**
	 * Get the pickup latitude.
	 * 
	 * @return the pickup latitude.
	 */
	public int getPickupLat()
	{
		return _pkupLat;
	}

	/**
	 * Get the pickup longitude.
	 * 
	 * @return the pickup longitude.
	 */
	public int getPickupLon()
	{
		return _pkupLon;
	}

	/**
	 * Get the dropoff latitude.
	 * 
	 * @return the dropoff latitude.
	 */
	public int getDropLat()
	{
		return _dropLat;
	}

	/**
	 * Get the dropoff longitude.
	 * 
	 * @return the dropoff longitude.
	 */
	public int getDropLon()
	{
		return _dropLon;
	}
	
	/**
	 * Get the CP value.
	 * 
	 * @return the CP value.
	 */
	public int getCallPaxFunc()
	{
		return _callPaxFunc;
	}

	/**
	 * Get the meter rate.
	 * 
	 * @return the meter rate.
	 */
	public int getMeterRate()
	{
		return _meterRate;
	}

	/**
	 * Get the current meter rate.
	 * 
	 * @return the current meter rate.
	 */
	public int getCurrentMeterRate()
	{
		return _currentMeterRate;
	}

	/**
	 * Get the number of seconds to allow the driver a accept a call before it is forwarded.
	 * 
	 * @return the number of seconds to allow the driver a accept a call before it is forwarded.
	 */
	public int getAcceptTimeout()
	{
		return _acceptTimeout;
	}
	
	/**
	 * Get the report distance option.
	 * 
	 * @return the report distance.
	 */
	public int getReportDistance()
	{
		return _reportDist;
	}

	/**
	 * Get the report time option.
	 * 
	 * @return the report time.
	 */
	public int getReportTime()
	{
		return _reportTime;
	}

	/**
	 * Get the estimated time for the trip in an upfront price.
	 * 
	 * @return the estimated time in minutes.
	 */
	public int getUpfrontPriceTime()
	{
		return _upfrontPriceTime;
	}

	/**
	 * Get the unique call number.
	 * 
	 * @return the unique call number.
	 */
	public int getFullCallNbr()
	{
		return _fullCallNbr;
	}
	
	/**
	 * Get the rate for the prepriced account request.
	 * 
	 * @return rate for the requested call.
	 */
	public double getRate()
	{
		return _rate;
	}

	/**
	 * Get the rate for the guaranteed rate call request.
	 * 
	 * @return the guaranteed rate.
	 */
	public double getGuaranteedRate()
	{
		return _gRate;
	}

	/**
	 * Get the original guaranteed rate.
	 * 
	 * @return the original guaranteed rate.
	 */
	public double getOrigGuaranteedRate()
	{
		return _origGRate;
	}

	/**
	 * Get the original guaranteed rate fee.
	 * 
	 * @return the original guaranteed rate fee.
	 */
	public double getOrigGuaranteedRateFee()
	{
		return _origGRateFee;
	}

	/**
	 * Get the copay.
	 * 
	 * @return the copay.
	 */
	public double getCopay()
	{
		return _copay;
	}
	
	/**
	 * Get the estimated miles for the trip.
	 * 
	 * @return the estimated miles for the trip.
	 */
	public double getUpfrontPriceMiles()
	{
		return _upfrontPriceMiles;
	}

	/**
	 * Get the promo code sent from the passenger app.
	 * 
	 * @return the promo code sent from the passenger app.
	 */
	public PromoCodeInfo getPromoCode()
	{
		return _promo;
	}

	/** Get the unique id in the database.
	 * 
	 * @return the unique id.
	 */
	public long getDbID()
	{
		return _dbID;
	}

	/** Get the number of times credit card processing has been declined.
	 * 
	 * @return the number of times credit card processing has been declined.
	 */
	public int getCcDeclineCount()
	{
		return _ccDeclinedCount;
	}
	
	/** Get the autogenerated id used for testing.
	 * 
	 * @return the autogenerated id used for testing.
	 */
	public int getAutoGenId()
	{
		return _autoGenId;
	}

	/** Get the driver id in the database.
	 * 
	 * @return the driver in the database.
	 */
	public int getDriverId()
	{
		return _driverId;
	}

	/**
	 * Get the time at the pickup location.
	 * 
	 * @return time at pickup or 0 if not at the pickup location.
 	 */
	public long getOnSiteTimestamp()
	{
		return _onsiteTimestamp;
	}

	/**
	 * Check whether this is an app trip.
	 * 
	 * @return true if it is an application trip.
	 */
	public boolean isAppTrip()
	{
		return _bNonPremApp || _bPremium;
	}

	/**
	 * Check if this call has been closed.
	 * 
	 * @return true if this call has been closed.
	 */
	public boolean isClosed()
	{
		return _status.contains(CallStatus.Closed);
	}

	/**
	 * Check if this call is a preview call.
	 * 
	 * @return true if this is a preview call.
	 */
	public boolean isPreview()
	{
		return _bPreview;
	}

	/**
	 * Check if this is a flag trip.
	 * 
	 * @return true if this is a flag trip.
	 */
	public boolean isFlagTrip()
	{
		return _bFlag;
	}

	/**
	 * Check if ACK equivalent has not been sent to the server that this call has been canceled.
	 * 
	 * @return true if the cancel ACK has not been sent.
	 */
	public boolean isCancelNotACKed()
	{
		return !_bCancelACKed;
	}

	/** Check if this is an hourly call.
	 * 
	 * @return true if this is an hourly call.
	 */
	public boolean isHourly()
	{
		return _bHourly;
	}

	/** Check if this is a premium call.
	 * 
	 * @return true if this is a premium call.
	 */
	public boolean isPremium()
	{
		return _bPremium;
	}

	/** Check if this is a Speedster trip.
	 * 
	 * @return true if this is a Speedster trip.
	 */
	public boolean isSpeedster()
	{
		return _bSpeedster;
	}

	/** Check if a credit card is on file for this trip.
	 * 
	 * @return true if a credit card is on file for this trip.
	 */
	public boolean isCCOnFile()
	{
		return _bCCOnFile;
	}

	/**
	 * Check if this trip has the Allow Passenger Msging set.
	 * 
	 * @return true if this trip has the Allow Passenger Msging set.
	 */
	public boolean isAllowPaxMsgingSet()
	{
		return _bAllowPaxMsging;
	}

	/**
	 * Check if this trip has the Signature Required bit set.
	 * 
	 * @return true if this trip has the Signature Required bit set.
	 */
	public boolean isSignatureRequired()
	{
		return _bNeedsSig;
	}

	/**
	 * Check if this trip has the voucher photo required bit set.
	 * 
	 * @return true if this trip has the voucher photo required bit set.
	 */
	public boolean isVoucherPhotoRequired()
	{
		return _bNeedsVchPhoto;
	}

	/**
	 * Check if meter ping is enabled.
	 * 
	 * @return true if meter ping is enabled.
	 */
	public boolean isMeterPingEnabled()
	{
		return _bPingEnabled;
	}

	/**
	 * Check if this is a prepriced account call.
	 * 
	 * @return true if this is a prepriced account call.
	 */
	public boolean isPrepricedAccountCall()
	{
		// Calls with an order id get account "UBER" from parseInfo, so they count here whenever
		// _rate is positive.
		return _account.length()>0 && _rate>0;
	}	

	/**
	 * Check if report distance or report time has values.
	 * 
	 * @return true if report distance or report time has values.
	 */
	public boolean isReportDistTimeSet()
	{
		return _reportDist>0 || _reportTime>0;
	}	
	
	/**
	 * Check if need to send flat rate information to Verifone.
	 * 
	 * @return true if need to send flat rate information to Verifone.
	 */
	public boolean needToSendFlatRate()
	{
		return _bSendFlatRate;
	}
	
	/**
	 * Check if the driver has been marked as being at the pickup location.
	 * 
	 * @return true if the driver has been marked as being at the pickup location
	 */
	public boolean isAtPckup()
	{
		return _bAtPickup;
	}
	
	/**
	 * Check if the Start Trip button should be hidden.
	 * 
	 * @return true if the Start Trip button should be hidden.
	 */
	public boolean isHideStartTripSet()
	{
		return _bHideStartTrip;
	}
	
	/** Check if a payment has been made.
	 * 
	 * @return true if a payment has been made.
	 */
	public boolean isPaymentSet()
	{
		return _bPaymentMade;
	}
	
	/**
	 * Check if the Speedster dropoff photo has been taken.
	 * 
	 * @return true if the Speedster dropoff photo has been taken.
	 */
	public boolean isSpeedsterDropPhotoTaken()
	{
		return _bHaveDoPhoto;
	}
	
	/**
	 * Check if the Speedster pickup photo has been taken.
	 * 
	 * @return true if the Speedster pickup photo has been taken.
	 */
	public boolean isSpeedsterPickupPhotoTaken()
	{
		return _bHavePuPhoto;
	}
	
	/**
	 * Check if a flat rate has been set by the driver.
	 * 
	 * @return true if a flat rate has been set by the driver.
	 */
	public boolean isMeterFlatRate()
	{
		return _bMeterFlatRate;
	}
	
	/**
	 * Check if the pax destination changed.
	 * 
	 * @return true if the pax destination changed.
	 */
	public boolean isDestChanged()
	{
		return _bDestChanged;
	}

	/**
	 *  Check if this is a manual preview.
	 * 
	 * @return true if this is a manual preview.
	 */
	public boolean isManualPreview()
	{
		return _bManualPreview;
	}

	/**
	 * Get the trip id.
	 * 
	 * @return the trip id.
	 */
	public String getTripId()
	{
		return _tripId;
	}
	
	/**
	 * Get the trip UUID.
	 * 
	 * @return the trip UUID.
	 */
	public String getUUID()
	{
		return _uuid;
	}

	/**
	 * Get the passenger questions required for an account request.
	 * 
	 * @return the passenger questions required for an account request.
	 */
	public String[] getAccountQuestions()
	{
		return _acctQuestions;
	}
	
	/**
	 * Get the payment source.
	 * 
	 * @return the payment source.
	 */
	public PaymentSource getPaymentSource()
	{
		return _paymentSource;
	}
	
	/**
	 * Clear the prefilled payment made.
	 */
	public void clearPaymentMade()
	{
		_bPaymentMade = false;
		_paymentSource = PaymentSource.NONE;
	}

	/**
	 * Set the call number.
	 * 
	 * @param nbr - new call number.
	 */
	public void setCallNbr(int nbr)
	{
		_callNbr = nbr;
	}

	/**
	 * Set the pickup address.
	 * 
	 * @param addr - new pickup address.
	 */
	public void setPickupAddr(String addr)
	{
		_pkupAddr = addr;
	}

	/**
	 * Set the second line of the pickup address.
	 * 
	 * @param addr - second line of the pickup address.
	 */
	public void setPickupAddr2(String addr)
	{
		_pkupAddr2 = addr;
	}

	/**
	 * Set the pickup city, state.
	 * 
	 * @param addr - pickup city, state.
	 */
	public void setPickupCityState(String addr)
	{
		_pkupCityState = addr;
	}

	/**
	 * Set the pickup zip code.
	 * 
	 * @param addr - the pickup zip code.
	 */
	public void setPickupZip(String addr)
	{
		_pkupZip = addr;
	}

	/**
	 * Set the drop address.
	 * 
	 * @param addr - new drop address.
	 */
	public void setDropAddr(String addr)
	{
		_dropAddr = addr;
	}

	/**
	 *  Set the second line of the drop location.
	 * 
	 * @param addr - the second line of the drop location.
 	 */
	public void setDropAddr2(String addr)
	{
		_dropAddr2 = addr;
	}
	
	/**
	 * Set the passenger name.
	 * 
	 * @param name - the passenger name.
	 */
	public void setPassengerName(String name)
	{
		_passName = name;
	}

	/**
	 * Set the named account.
	 * 
	 * @param acct - the named account.
	 */
	public void setAccount(String acct)
	{
		_account = acct;
	}
	
	/**
	 * Set the value to indicate that the ACK for a call canceled message has been sent.
	 */
	public void setCancelACKed()
	{
		_bCancelACKed = true;
	}
	
	/**
	 * Set the rate for the prepriced account request.
	 */
	public void setRate(double rate)
	{
		_rate = rate;
	}
	
	/**
	 * Set the rate for the guaranteed rate call request.
	 */
	public void setGuaranteedRate(double rate)
	{
		_gRate = rate;
	}
	
	/**
	 * Set the original guaranteed rate and fee.
	 */
	public void setOrigGRate(double rate, double fee)
	{
		// The original rate is stored gross, with the fee included, matching parseInfo, where
		// _origGRate is the GRATE value before the fee is taken off. A rate of 30 and a fee of 5
		// store 35 and 5.
		_origGRate = rate + fee;
		_origGRateFee = fee;
	}
	
	/**
	 * Set the copay.
	 */
	public void setCopay(double copay)
	{
		_copay = copay;
	}
	
	/**
	 * Set the estimated miles for the trip in an upfront price.
	 */
	public void setUpfrontPriceMiles(double miles)
	{
		_upfrontPriceMiles = miles;
	}
	
	/**
	 * Set estimated time for the trip in an upfront price.
	 */
	public void setUpfrontPriceTime(int minutes)
	{
		_upfrontPriceTime = minutes;
	}
	
	/** Set the unique ID in the database.
	 * 
	 * @param id - the unique id in the database.
	 */
	public void setDbID(long id)
	{
		_dbID = id;
	}

	/**
	 * Enable meter ping.
	 * 
	 * @param b - true to enable meter ping.
	 */
	public void setMeterPingEnabled(boolean b)
	{
		_bPingEnabled = b;
	}
	
	/**
	 * Set the need to send flat rate information to Verifone.
	 * 
	 * @param b - true if need to send flat rate information.
	 */
	public void setNeedToSendFlatRate(boolean b)
	{
		_bSendFlatRate = b;
	}
	
	/**
	 * Set whether the Start Trip button should be hidden.
	 * 
	 * @param b - true to hide the button.
	 */
	public void setHideStartTrip(boolean b)
	{
		_bHideStartTrip = b;
	}
	
	/** Set that the payment has been made.
	 * 
	 *  @param source - the payment source.
	 */
	public void setPaymentMade(PaymentSource source)
	{
		_bPaymentMade = true;
		_paymentSource = source;
	}
	
	/**
	 * Set the Speedster drop-off photo has been taken.
	 * 
	 * @param b - true to set the bit.
	 */
	public void setSpeedsterDropPhotoTaken(boolean b)
	{
		_bHaveDoPhoto = b;
	}

	/**
	 * Set the Speedster pickup photo has been taken.
	 * 
	 * @param b - true to set the bit to show the photo has been taken.
	 */
	public void setSpeedsterPickupPhotoTaken(boolean b)
	{
		_bHavePuPhoto = b;
	}

	/**
	 * Set the flat rate bit.
	 * 
	 * @param b - true to set the flat rate bit.
	 */
	public void setMeterFlatRate(boolean b)
	{
		_bMeterFlatRate = b;
	}

	/**
	 * Set the destination changed bit.
	 * 
	 * @param b - true to set the destination changed bit.
	 */
	public void setDestChanged(boolean b)
	{
		_bDestChanged = b;
	}

	/** Increment the number of times credit card processing has been declined.
	 */
	public void incrementCcDeclineCount()
	{
		_ccDeclinedCount ++;
	}
	
	/** Set the autogenerated id for testing.
	 * 
	 * @param id - the autogenerated id used for testing.
	 */
	public void setAutoGenId(int id)
	{
		_autoGenId = id;
	}

	/** Set the driver id in the database.
	 * 
	 * @param id - the driver id in the database.
	 */
	public void setDriverId(int id)
	{
		_driverId = id;
	}

	/**
	 * Set the initial meter rate.
	 * 
	 * @param rate - the initial meter rate.
	 */
	public void setMeterRate(int rate)
	{
		_meterRate = rate;
	}
	
	/**
	 * Set the passenger questions for the account.
	 * 
	 * @param questions
	 */
	public void setAcctQuestions(String[] questions)
	{
		_acctQuestions = questions;
	}
	
	/**
	 * Get when the pax was picked up.
	 * 
	 * @return when the pax was picked up.
	 */
	public Calendar getTripPickupDT()
	{
		return _tripPkupDT;
	}

	/**
	 * Get when the pax was dropped off.
	 * 
	 * @return when the pax was dropped off.
	 */
	public Calendar getTripDropDT()
	{
		return _tripDropDT;
	}

	/**
	 * Get the original hourly start time.
	 * 
	 * @return the original hourly start time.
	 */
	public Calendar getHourlyStartOrig()
	{
		return _hourlyStartOrig;
	}

	/**
	 * Get the hourly start time for the start/stop leg of the trip.
	 * 
	 * @return the hourly start time for the start/stop leg of the trip.
	 */
	public Calendar getHourlyStartCurrent()
	{
		return _hourlyStartCurrent;
	}

	/**
	 * Get the trip pickup time as a text string.
	 * 
	 * @return the trip pickup time as a text string.
	 */
	public String getTripPickupTime()
	{
		return Common.formatTime(_tripPkupDT);
	}

	/**
	 * Get the trip drop time as a text string.
	 * 
	 * @return the trip drop time as a text string.
	 */
	public String getTripDropTime()
	{
		return Common.formatTime(_tripDropDT);
	}

	/**
	 * Get the pickup latitude.
	 * 
	 * @return the pickup latitude.
	 */
	public int getTripPickupLat()
	{
		return _tripPkupLat;
	}

	/**
	 * Get the pickup longitude.
	 * 
	 * @return the pickup longitude.
	 */
	public int getTripPickupLon()
	{
		return _tripPkupLon;
	}

	/**
	 * Get the dropoff latitude.
	 * 
	 * @return the dropoff latitude.
	 */
	public int getTripDropLat()
	{
		return _tripDropLat;
	}

	/**
	 * Get the dropoff longitude.
	 * 
	 * @return the dropoff longitude.
	 */
	public int getTripDropLon()
	{
		return _tripDropLon;
	}

	/**
	 * Get the number of passenger on this trip.
	 * 
	 * @return the number of passenger on this trip.
	 */
	public int getNbrPax()
	{
		return _nbrPax;
	}

	/**
	 * Get the unloaded, loaded trip time in seconds.
	 * 
	 * @return the unloaded, loaded trip time in seconds.
	 */
	public int getTripTime()
	{
		return _tripTime;
	}
	
	/**
	 * Get the unloaded, loaded trip distance.
	 * 
	 * @return the unloaded, loaded trip distance.
	 */
	public double getTripDistance()
	{
		return _tripDistance;
	}
	
	/**
	 * Get the meter fare.
	 * 
	 * @return the meter fare.
	 */
	public double getMeterFare()
	{
		return _fareTotal;
	}

	/**
	 * Get the toll.
	 * 
	 * @return the toll.
	 */
	public double getMeterToll()
	{
		return _toll;
	}

	/**
	 * Get the airport fee.
	 * 
	 * @return the airport fee.
	 */
	public double getAirportFee()
	{
		return _airportFee;
	}

	/**
	 * Get the flat rate.
	 * 
	 * @return the flat rate.
	 */
	public double getFlatRate()
	{
		return _flatRate;
	}

	/**
	 * Get the OBD fare using an algorithm requested for Galsaren.
	 * 
	 * @return Galsaren version of the OBD.
	 */
	public MoneyAmt getGalsarenOBDFare()
	{
		return getNewGalsarenOBDFare(_obdFare);
	}

	/**
	 * Get the actual OBD set as the fare.
	 * 
	 * @return the actual OBD set as the fare.
	 */
	public double getActualOBDFare()
	{
		return _obdFare;
	}

	/**
	 * Get the time fare.
	 * 
	 * @return the time fare.
	 */
	public double getTimeFare()
	{
		return _timeFare;
	}

	/**
	 * Get the amount needed to pay the CC processor.
	 * 
	 * @return the amount needed to pay the CC processor.
	 */
	public double getPimPayAmt()
	{
		return _pimPayAmt;
	}
	
	/** Get the amount actually paid.
	 * 
	 * @return the amount actually paid.
	 */
	public double getPaidAmt()
	{
		return _paidAmt;
	}
	
	/**
	 * Get the fee for extended time.
	 * 
	 * @return the fee for extended time.
	 */
	public double getExtendedTimeFee()
	{
		return _extTimeFee;
	}
	
	/** Get the discount amount.
	 * 
	 * @return the discount amount.
	 */
	public double getDiscount()
	{
		return _discount;
	}

	/**
	 * Get the tip amount.
	 * 
	 * @return the tip amount.
	 */
	public double getTipAmt()
	{
		return _tip;
	}
	
	/**
	 * Get the CC processing fee.
	 * 
	 * @return the CC processing fee.
	 */
	public double getProccessFee()
	{
		return _processFee;
	}
	
	/**
	 * Get the card info when using an external device.
	 * 
	 * @return the card info when using an external device.
	 */
	public String getPaymentCardInfo()
	{
		return _pmtCardInfo;
	}
	
	/**
	 * Get the Uber receipt.
	 * 
	 * @return the Uber receipt
	 */
	public String getUberReceipt()
	{
		return _uberReceipt;
	}
	
	/**
	 * Get the selected airport fee.
	 * 
	 * @return the selected airport fee.
	 */
	public VMFeeInfo getSelectedFee()
	{
		return _selectedFee;
	}
	
	/**
	 * Get the added stops.
	 * 
	 * @return the added stops.
	 */
	public ArrayList<AddressInfo> getAddedStops()
	{
		return _addedStops;
	}
	
	/** Check if accept additional stop fee has been set.
	 * 
	 * @return true if accept additional stop fee has been set.
	 */
	public boolean isAgreeAddStopFeeSet()
	{
		return _bAgreeAddStopFee;
	}

	/** Check if extended time is running.
	 * 
	 * @return true if extended time is running.
	 */
	public boolean isExtendedTimeOn()
	{
		return _bExtTimeOn;
	}

	/**
	 * Set when the pax was picked up.
	 * 
	 * @param cal - pax pickup time.
	 */
	public void setTripPickupTime(Calendar cal)
	{
		_tripPkupDT = cal;
	}

	/**
	 * Set when the pax was dropped off.
	 * 
	 * @param cal - pax drop time. 
	 */
	public void setTripDropTime(Calendar cal)
	{
		_tripDropDT = cal;
	}

	/**
	 * Set the pickup location.
	 * 
	 * @param lat - location latitude.
	 * @param lon - location longitude.
	 */
	public void setTripPickupLoc(int lat, int lon)
	{
		_tripPkupLat = lat;
		_tripPkupLon = lon;
	}

	/**
	 * Set the drop off location.
	 * 
	 * @param lat - location latitude.
	 * @param lon - location longitude.
	 */
	public void setTripDropLoc(int lat, int lon)
	{
		_tripDropLat = lat;
		_tripDropLon = lon;
	}

	/**
	 * Set the number of passengers on this trip.
	 * 
	 * @param nbr - the number of passengers on this trip.
	 */
	public void setNbrPax(int nbr)
	{
		_nbrPax = nbr;
	}

	/**
	 * Set the unloaded, loaded trip time in seconds.
	 * 
	 * @param time - the unloaded, loaded trip time in seconds.
	 */
	public void setTripTime(int time)
	{
		_tripTime = time;
	}

	/**
	 * Set the trip distance.
	 * 
	 * @param dist - the trip distance.
	 */
	public void setTripDistance(double dist)
	{
		_tripDistance = dist;
	}

	/**
	 * Set the meter fare.
	 * 
	 * @param amt - the meter fare.
	 */
	public void setMeterFare(double amt)
	{
		_fareTotal = amt;
	}

	/**
	 * Set the toll.
	 * 
	 * @param amt - the toll.
	 */
	public void setMeterToll(double amt)
	{
		_toll = amt;
	}

	/**
	 * Set the airport fee.
	 * 
	 * @param amt - the airport fee.
	 */
	public void setAirportFee(double amt)
	{
		_airportFee = amt;
	}

	/**
	 * Set the flat rate.
	 * 
	 * @param amt - the flat rate.
	 */
	public void setFlatRate(double amt)
	{
		_flatRate = amt;
	}

	/**
	 * Set the time fare.
	 * 
	 * @param amt- the time fare.
	 */
	public void setTimeFare(double amt)
	{
		_timeFare = amt;
	}

	/**
	 * Set the amount needed to pay the CC processor.
	 * 
	 * @param amt - the amount needed to pay the CC processor.
	 */
	public void setPimPayAmt(double amt)
	{
		_pimPayAmt = amt;
	}
	
	/** Set the amount paid.
	 * 
	 * @param amt - the amount paid.
	 */
	public void setPaidAmt(double amt)
	{
		_paidAmt = amt;
	}

	/** Set the fee for extended time.
	 * 
	 * @param amt - the fee for extended time.
	 */
	public void setExtendedTimeFee(double amt)
	{
		_extTimeFee = amt;
	}

	/**
	 * Set the discount.
	 * 
	 * @param discount - the discount.
	 */
	public void setDiscount(double discount)
	{
		_discount = discount;
	}

	/**
	 * Set the tip amount.
	 * 
	 * @param tip - the tip amount.
	 */
	public void setTipAmt(double tip)
	{
		_tip = tip;
	}

	/**
	 * Set the CC processing fee.
	 * 
	 * @param fee - the CC processing fee.
	 */
	public void setProcessFee(double fee)
	{
		_processFee = fee;
	}

	/**
	 * Set the promo amount.
	 * 
	 * @param amt - the promo amount.
	 */
	public void setPromoAmt(double amt)
	{
		_promoAmt = amt;
	}

	/**
	 * Set the promo percent.
	 * 
	 * @param percent - the promo percent.
	 */
	public void setPromoPercent(double percent)
	{
		_promoPercent = percent;
	}
	
	/**
	 * Set the card info when using an external device.
	 * 
	 * @param info - the card info when using an external device.
	 */
	public void setPaymentCardInfo(String info)
	{
		_pmtCardInfo = info;
	}
	
	/**
	 * Set the Uber receipt.
	 * 
	 * @param receipt - the Uber receipt.
	 */
	public void setUberReceipt(String receipt)
	{
		_uberReceipt = receipt;
	}
	
	/**
	 * Set the selected fee.
	 * 
	 * @param info - the selected fee.
	 */
	public void setSelectedFee(VMFeeInfo info)
	{
		_selectedFee = info;
		
		// The selected fee replaces the airport fee, and null clears it to 0. _fareTotal is then
		// recalculated even when no OBD fare was entered, from any special fare plus the toll plus
		// this fee.
		if (info == null)
			_airportFee = 0;
		else
			_airportFee = info.FeeAmount;
		
		updateGalsarenFare();
	}

	/**
	 * Set the accept additional stop fee.
	 * 
	 * @param bAgree - set to accept additional stop fee.
	 */
	public void setAgreeAddStopFee(boolean bAgree)
	{
		_bAgreeAddStopFee = bAgree;
	}
	
	/**
	 * Check if this call is still active.
	 * 
	 * @return true if this call is still active.
	 */
	public boolean isActive() {
		// Canceled, Closed and No_Show each end a call; isNotActive is the exact negation of this.
		return !_status.contains(CallStatus.Canceled) &&
				!_status.contains(CallStatus.Closed) &&
				!_status.contains(CallStatus.No_Show);
	}
	
	/**
	 * Check if this call is not active. 
	 * 
	 * @return true if this call is not active
	 */
	public boolean isNotActive() {
		return _status.contains(CallStatus.Canceled) ||
				_status.contains(CallStatus.Closed) ||
				_status.contains(CallStatus.No_Show);
	}

	/**
	 * Check if this call is canceled. 
	 * 
	 * @return true if this call is canceled.
	 */
	public boolean isCanceled() {
		return _status.contains(CallStatus.Canceled);
	}
	
	/**
	 * Check if this call should be entered by the driver.
	 * 
	 * @return true if this call should be entered by the driver.
	 */
	public boolean isCallEntryEligible() {
		// Only a flag trip not yet matched to a server call, meaning its comments have no UUID:
		// marker, and without a g-rate qualifies.
		return _bFlag && !_comments.contains(TXT_UUID) && _gRate==0;
	}
	
	/**
	 * Check if the passenger can be charged at the end of this trip.
	 * 
	 * @return true if the passenger can be charged at the end of this trip.
	 */
	public boolean isEndOfTripEligible() {
		boolean bShow = false;
		if ((_bCCOnFile || _bPremium) && !isNoShowed() && !isCanceled())
			bShow = true;
		
		return bShow;
	}

	/**
	 * Check if the driver is eligible for extended time fee.
	 * 
	 * @return true if the driver is eligible for extended time fee.
	 */
	public boolean isInExtendedTime(boolean debugLogging) {
		
		if (_gRate == 0)	// Not prepriced.
			return false;
		
		// Without an estimated trip time there is nothing to measure the overrun against.
		if (_upfrontPriceTime == 0)
			return false;
		
		if (!isPickedUp())
			return false;
		
		if (_tripPkupDT == null)
			return false;
		
		long dtStart;
		
		// If at pickup and then hit start trip within three minutes, just use start trip time.
		if (_atPickupTime>0 && _leftPickupTime>0)
		{
			// A wait of more than three minutes at pickup counts toward the trip from the
			// three-minute mark: arriving at 10:00 and leaving at 10:05 starts the clock at 10:03.
			// While the driver is still at pickup, the clock likewise starts three minutes after
			// arrival.
			if ((_leftPickupTime - _atPickupTime) > (3*60*1000))
				dtStart = _atPickupTime + (3*60*1000);
			else
				dtStart = _leftPickupTime;
		}
		else if (_atPickupTime > 0)
			dtStart = _atPickupTime + (3*60*1000);
		else
			dtStart = _tripPkupDT.getTimeInMillis();
		
		// Grace is 15% of the estimate, rounded, and held between 4 and 10 minutes. An estimate of
		// 20 gives 3, which is raised to 4; 30 gives 4.5, which rounds to 5; 80 gives 12, which is
		// capped at 10. Extended time begins once the elapsed whole minutes reach the estimate
		// plus grace, which is 35 for a 30-minute estimate.
		int grace = (int)Math.round(((double)_upfrontPriceTime * 0.15));
		if (grace < 4)		// No less than four minute grace period
			grace = 4;
		else if (grace > 10)
			grace = 10;
		long time = System.currentTimeMillis();

		long delta = (time - dtStart) / 60000; 		// Convert to minutes.
		
		if (debugLogging)
			Common.logMessage(String.format(Locale.US, "isInExtendedTime: %s | %d >= %d + %d",
					Common.formatTimeLong(dtStart), delta, _upfrontPriceTime, grace));
		
		return delta >= _upfrontPriceTime+grace;
	}

	/**
	 * Check if this call was marked as a no-show.
	 * 
	 * @return true if this call was marked as a no-show.
	 */
	public boolean isNoShowed() {
		return _status.contains(CallStatus.No_Show);
	}
	
	/**
	 * Check if this call is more than a week old.
	 * 
	 * @return true if this call is more than a week old.
	 */
	public boolean isOldCall()
	{
		boolean bOldCall = false;
		
		try
		{
			if (_tripPkupDT != null)
			{
				Calendar calNow = Calendar.getInstance();
				long millis = calNow.getTimeInMillis();

				millis -= _tripPkupDT.getTimeInMillis();
				if (millis > 604800000)		// 7*24*60*60*1000
					bOldCall = true;
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "CallInfo.isOldCall");
		}
		
		return bOldCall;
	}
	
	/**
	 * Check if this preview call is past its due time.
	 * 
	 * @return true if this preview call is past its due time.
	 */
	public boolean isOldPreview()
	{
		boolean bOldCall = false;
		
		try
		{
			if (_dueDT != null)
			{
				Calendar calNow = Calendar.getInstance();
				if (calNow.after(_dueDT))
					bOldCall = true;
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "CallInfo.isOldPreview");
		}
		
		return bOldCall;
	}
	
	/**
	 * Check if driver can press the Call Out button.
	 * 
	 * @return true if driver can press the Call Out button.
	 */
	public boolean isCallOutEligible()
	{
		return isActive() && !_status.contains(CallStatus.Picked_Up) && !_status.contains(CallStatus.Call_Out);
	}

	/**
	 * Check if a call is new enough that the driver should be able to press the On Site button.
	 * 
	 * @return true if driver can press the On Site.
	 */
	public boolean isOnSiteEligible()
	{
		return isActive() && !_status.contains(CallStatus.Picked_Up) && !_status.contains(CallStatus.On_Site);
	}

	/**
	 * Check if driver can press the On Dest button.
	 * 
	 * @return true if driver can press the On Dest button.
	 */
	public boolean isOnDestEligible()
	{
		// A 0 in either drop coordinate means there is no drop location, so On Dest stays
		// unavailable.
		return isActive() && _dropLat!=0 && _dropLon!=0 &&
				_status.contains(CallStatus.Picked_Up) && !_status.contains(CallStatus.On_Dest);
	}

	/**
	 * Check if a call is set to On Dest.
	 * 
	 * @return true if the call is set to On Dest.
	 */
	public boolean isOnDest()
	{
		return _status.contains(CallStatus.On_Dest);
	}

	/**
	 * Check if a call is set to On Site.
	 * 
	 * @return true if the call is set to On Site.
	 */
	public boolean isOnSite()
	{
		return _status.contains(CallStatus.On_Site);
	}

	/**
	 * Check if this call has been picked up.
	 * 
	 * @return true if this call has been picked up.
	 */
	public boolean isPickedUp() {
		return _status.contains(CallStatus.Picked_Up);
	}

	/**
	 * Check if the selected fee had the minimum amount set.
	 * 
	 * @return true if the selected fee had the minimum amount set.
	 */
	public boolean isMinAmountSet()
	{
		return _selectedFee != null && _selectedFee.MinAmount > 0;
	}
	
	/**
	 * Check if either prepriced account rate, guaranteed price or flat rate as actually been set.
	 * 
	 * @return true if either prepriced account rate, guaranteed price or flat rate as actually been set.
	 */
	public boolean isRateSet()
	{
		if (isPrepricedAccountCall() || _flatRate>0 || _gRate>0)
			return true;
		else if (_selectedFee != null && _selectedFee.FlatRate > 0)
			return true;
		else
			return false;
	}

	/**
	 * Check if account questions are ready to be sent to the server.
	 * 
	 * @return true if account questions are ready to be sent to the server.
	 */
	public boolean isSendAccountQuestionsReady()
	{
		// Unlike checkSendAccountQuestions, this also requires the UUID: marker in the comments.
		return _comments.contains(TXT_UUID) && _acctQuestions != null;
	}
	
	/**
	 * Check if this call was picked up less than three or one and a half minutes.
	 * 
	 * @return true if this call was picked up less than three or one and a half minutes.
	 */
	public boolean isShortMeter()
	{
		boolean bShort = false;
		
		if (_tripPkupDT != null)
		{
			Calendar calNow = Calendar.getInstance();
			long millis = calNow.getTimeInMillis();

			millis -= _tripPkupDT.getTimeInMillis();
			if (_uberOfferId.isEmpty())
				bShort = millis < 1000*60*3;	// three minutes for a normal call.
			else
				bShort = millis < 1000*90;		// 90 seconds for Uber calls.
		}
		
		return bShort;
	}

	/**
	 * Check if this call is waiting for a no show.
	 * 
	 * @return true if this call is waiting for a no show.
	 */
	public boolean isWaitingForNoShow()
	{
		return _status.contains(CallStatus.Waiting_For_No_Show);
	}

	/**
	 * Set the driver flag that indicates whether they are at the pickup location.
	 * 
	 * @param b - true to show the driver as at the pickup location.
	 */
	public void setAtPickup(boolean b)
	{
		_bAtPickup = b;
		
		// Only the first arrival and the first departure are kept, and isInExtendedTime works from
		// these two times.
		if (b && _atPickupTime==0)
			_atPickupTime = System.currentTimeMillis();
		
		if (!b && _leftPickupTime == 0)
			_leftPickupTime = System.currentTimeMillis();
	}
	
	/**
	 * Set the fare using an algorithm requested by Galsaren.
	 */
	public void setGalsarenOBDFare(double obdFare)
	{
		_obdFare = obdFare;
		updateGalsarenFare();
	}
	
	/**
	 * Add the new GRate to the start of the comments and maintain the previous comments after it.
	 */
	public void setCommentsWithOldGRate()
	{
		// Does nothing unless parseInfo saved the base comments. That happens only for premium
		// calls with a g-rate, and never after a JSON reload, since _tempComments is not stored.
		// The header is rebuilt from the current _gRate, _airportFee and _origGRate, so set those
		// first, for example through setGuaranteedRate and setOrigGRate.
		if (_tempComments != null)
		{
			if (_airportFee > 0)
				_comments = String.format(Locale.US, COMMENT_NEW_GRATE_APP_PAY_AIRPORT_FEE, _gRate, _airportFee, _gRate+_airportFee, _origGRate, _tempComments);
			else
				_comments = String.format(Locale.US, COMMENT_NEW_GRATE_APP_PAY, _gRate, _origGRate, _tempComments);
		}
	}
	
	/**
	 * Set the current meter rate.
	 * 
	 * @param rate - the current meter rate.
	 */
	public void setCurrentMeterRate(int rate)
	{
		// Only the first non-zero rate is kept and later calls are ignored; passing 0 leaves the
		// field open for the next call.
		if (_currentMeterRate == 0)
			_currentMeterRate = rate;
	}
	
	/**
	 * Set the dropoff destination.
	 * 
	 * @param info - the dropoff destination
	 */
	public void setDestAddress(AddressInfo info)
	{
		_dropAddr = info.StreetAddr;
		_dropAddr2 = info.City;
		// Degrees are scaled to millionths and cut toward zero to fit the int coordinate fields.
		// The city also becomes the second address line, which getDropAddr shows alone for
		// finished calls with an order id.
		_dropLat = (int)(info.Latitude * 1E6);
		_dropLon = (int)(info.Longitude * 1E6);
		_dropCityState = info.City + ", " + info.State;
		_dropZip = info.Zip;
	}
	
	/**
	 * Set the extended time on.
	 * 
	 * @param bOn - set extended time on.
	 */
	public void setExtendedTimeOn(boolean bOn)
	{
		// Setting the same state again is ignored, so a repeated on does not restart the leg and a
		// repeated off does not bank it twice. Turning off banks the whole seconds since the last
		// on.
		if (bOn != _bExtTimeOn)
		{
			long time = System.currentTimeMillis();
		
			_bExtTimeOn = bOn;
			if (bOn)
				_extTimeTimestamp = time;
			else if (_extTimeTimestamp > 0)
				_extTimeSeconds += (int)((time - _extTimeTimestamp) / 1000);
		}
	}

	/**
	 * Replace the call status with the given status.
	 * 
	 * @param status - the new status.
	 */
	public void setStatus(CallStatus status)
	{
		_status.clear();
		_status.add(status);
	}

	/**
	 *  Start the hourly timer.
	 */
	public void startHourlyTime()
	{
		try
		{
			// The first start sets both fields to the same Calendar. Later starts replace only the
			// current leg, so _hourlyStartOrig keeps the first start.
			if (_hourlyStartOrig == null)
				_hourlyStartOrig = _hourlyStartCurrent = Calendar.getInstance();
			else
				_hourlyStartCurrent = Calendar.getInstance();
		}
		catch (Exception e)
		{
			Common.logError(e, "CallInfo.startHourlyTime");
		}
	}

	/**
	 * Stop the hourly timer and calculate the fare.
	 */
	public void stopHourlyTime()
	{
		try
		{
			// Each leg is cut to whole minutes on its own, so two legs of 59 seconds each add
			// nothing. If no leg is running, getTimeInMillis throws, the catch logs it and nothing
			// changes.
			long currTime = System.currentTimeMillis();
			currTime -= _hourlyStartCurrent.getTimeInMillis();
			currTime /= (1000*60);		// Convert to minutes.
			_hourlyMinutes += (int)currTime;
			// Cleared before the fare is computed, because getHourlyCost reads getHourlyMinutes,
			// which would otherwise add the leg just banked a second time.
			_hourlyStartCurrent = null;
			_fareTotal = getHourlyCost();
		}
		catch (Exception e)
		{
			Common.logError(e, "CallInfo.stopHourlyTime");
		}
	}

	/**
	 * Increase the due date for testing.
	 * 
	 * @param hours - number of to increase the due date by.
	 */
	public void testIncDueDate(int hours)
	{
		_dueDT.add(Calendar.HOUR_OF_DAY, hours);
	}

	/** Convert this call info object to a JSON object.
	 * 
	 * @return the JSON object
	 */
	public JSONObject toJSON()
	{
		// _dbID, _acceptTimeout, _timeStamp, _tempComments and _bManualPreview are not written. A
		// reloaded call gets their init() values, so its accept countdown restarts at load time.
		JSONObject json = new JSONObject();
		 
		 try
		 {
			json.put(JSON_PKUP_ADDR1, _pkupAddr);
			json.put(JSON_PKUP_ADDR2, _pkupAddr2);
			json.put(JSON_PKUP_CITY_STATE, _pkupCityState);
			json.put(JSON_PKUP_ZIP, _pkupZip);
			json.put(JSON_DROP_ADDR1, _dropAddr);
			json.put(JSON_DROP_ADDR2, _dropAddr2);
			json.put(JSON_DROP_CITY_STATE, _dropCityState);
			json.put(JSON_DROP_ZIP, _dropZip);
			json.put(JSON_NAME, _passName);
			json.put(JSON_COMMENTS, _comments);
			json.put(JSON_ACCOUNT, _account);
			json.put(JSON_ACCT_PH_NBR, _acctPhNbr);
			json.put(JSON_PKUP_MAP, _pkupMap);
			json.put(JSON_DROP_MAP, _dropMap);
			json.put(JSON_TYPE_TEXT, _typeText);
			json.put(JSON_PHONE_NBR, _phoneNbr);
			json.put(JSON_EMAIL, _email);
			json.put(JSON_ASSIGN_STATUS, _assignStatus);
			json.put(JSON_UBER_OFFER_ID, _uberOfferId);
			json.put(JSON_CALL_PAX_FUNC, _callPaxFunc);
			if (_dueDT == null)
				json.put(JSON_DUE_DT, 0L);
			else
				json.put(JSON_DUE_DT, _dueDT.getTimeInMillis());
			json.put(JSON_CALL_NBR, _callNbr);
			json.put(JSON_PKUP_LAT, _pkupLat);
			json.put(JSON_PKUP_LON, _pkupLon);
			json.put(JSON_DROP_LAT, _dropLat);
			json.put(JSON_DROP_LON, _dropLon);
			json.put(JSON_METER_RATE, _meterRate);
			json.put(JSON_CURRENT_METER_RATE, _currentMeterRate);
			json.put(JSON_REPORT_DIST, _reportDist);
			json.put(JSON_REPORT_TIME, _reportTime);
			json.put(JSON_UP_TIME, _upfrontPriceTime);
			json.put(JSON_FULL_CALL_NBR, _fullCallNbr);
			json.put(JSON_AT_PICKUP_TIME, _atPickupTime);
			json.put(JSON_LEFT_PICKUP_TIME, _leftPickupTime);
			json.put(JSON_EXT_TIME_TIMESTAMP, _extTimeTimestamp);
			json.put(JSON_ON_SITE_TIMESTAMP, _onsiteTimestamp);
			json.put(JSON_IS_PREVIEW, _bPreview);
			json.put(JSON_IS_FLAG, _bFlag);
			json.put(JSON_IS_CANCEL_ACKED, _bCancelACKed);
			json.put(JSON_IS_HOURLY, _bHourly);
			json.put(JSON_IS_PREMIUM, _bPremium);
			json.put(JSON_IS_CC_ON_FILE, _bCCOnFile);
			json.put(JSON_IS_Z_TRIP, _bZTrip);
			json.put(JSON_IS_NON_PREMIUM, _bNonPremApp);
			json.put(JSON_IS_BUTTON, _bButton);
			json.put(JSON_IS_SPEEDSTER, _bSpeedster);
			json.put(JSON_ALLOW_PAX_MSGING, _bAllowPaxMsging);
			json.put(JSON_NEEDS_SIG, _bNeedsSig);
			json.put(JSON_NEEDS_VCH_IMG, _bNeedsVchPhoto);
			json.put(JSON_PING_ENABLED, _bPingEnabled);
			json.put(JSON_SEND_VERIFONE_FLAT_RATE, _bSendFlatRate);
			json.put(JSON_AT_PICKUP, _bAtPickup);
			json.put(JSON_HIDE_START_TRIP, _bHideStartTrip);
			json.put(JSON_PAYMENT_MADE, _bPaymentMade);
			json.put(JSON_HAVE_DO_PHOTO, _bHaveDoPhoto);
			json.put(JSON_HAVE_PU_PHOTO, _bHavePuPhoto);
			json.put(JSON_METER_FLAT_RATE_SET, _bMeterFlatRate);
			json.put(JSON_DEST_CHANGED, _bDestChanged);
			json.put(JSON_PAYMENT_SOURCE, _paymentSource.ordinal());
			json.put(JSON_CC_DECLINED_COUNT, _ccDeclinedCount);
			json.put(JSON_AUTO_GEN_ID, _autoGenId);
			json.put(JSON_DRIVER_ID, _driverId);
			json.put(JSON_TRIP_ID, _tripId);
			json.put(JSON_UUID, _uuid);
			if (_acctQuestions != null)
			{
				JSONArray array = new JSONArray();
				for (String str : _acctQuestions)
					array.put(str);
				json.put(JSON_ACCT_QUESTIONS, array);
			}
			json.put(JSON_RATE, _rate);
			json.put(JSON_GUARANTEED_RATE, _gRate);
			json.put(JSON_ORIG_G_RATE, _origGRate);
			json.put(JSON_ORIG_G_RATE_FEE, _origGRateFee);
			json.put(JSON_COPAY, _copay);
			json.put(JSON_UP_MILES, _upfrontPriceMiles);
			// The call type is stored by ordinal too, so the order of Common.CallType is part of
			// the saved format.
			json.put(JSON_CALL_TYPE, _type.ordinal());
			// "" stands for no promo code; the reader parses only non-empty values.
			if (_promo == null)
				json.put(JSON_PROMO_CODE, "");
			else
				json.put(JSON_PROMO_CODE, _promo.toJson());
			// Statuses are written as CallStatus codes, in the EnumSet's declaration order rather
			// than the order they were added.
			JSONArray array = new JSONArray();
			for (CallStatus status : _status)
				array.put(status.getValue());
			json.put(JSON_STATUS, array);
			if (_tripPkupDT == null)
				json.put(JSON_TRIP_PKUP_DT, 0L);
			else
				json.put(JSON_TRIP_PKUP_DT, _tripPkupDT.getTimeInMillis());
			if (_tripDropDT == null)
				json.put(JSON_TRIP_DROP_DT, 0L);
			else
				json.put(JSON_TRIP_DROP_DT, _tripDropDT.getTimeInMillis());
			if (_hourlyStartOrig == null)
				json.put(JSON_HOURLY_START_ORIG, 0L);
			else
				json.put(JSON_HOURLY_START_ORIG, _hourlyStartOrig.getTimeInMillis());
			if (_hourlyStartCurrent == null)
				json.put(JSON_HOURLY_START_CURR, 0L);
			else
				json.put(JSON_HOURLY_START_CURR, _hourlyStartCurrent.getTimeInMillis());
			json.put(JSON_TRIP_PKUP_LAT, _tripPkupLat);
			json.put(JSON_TRIP_PKUP_LON, _tripPkupLon);
			json.put(JSON_TRIP_DROP_LAT, _tripDropLat);
			json.put(JSON_TRIP_DROP_LON, _tripDropLon);
			json.put(JSON_HOURLY_MINUTES, _hourlyMinutes);
			json.put(JSON_NBR_PAX, _nbrPax);
			json.put(JSON_TRIP_TIME, _tripTime);
			json.put(JSON_TRIP_DISTANCE, _tripDistance);
			json.put(JSON_EXT_TIME_SEC, _extTimeSeconds);
			json.put(JSON_METER_FARE, _fareTotal);
			json.put(JSON_METER_TOLL, _toll);
			json.put(JSON_AIRPORT_FEE, _airportFee);
			json.put(JSON_FLAT_RATE, _flatRate);
			json.put(JSON_OBD_FARE, _obdFare);
			json.put(JSON_TIME_FARE, _timeFare);
			json.put(JSON_PIM_PAY_AMT, _pimPayAmt);
			json.put(JSON_EXT_TIME_FEE, _extTimeFee);
			json.put(JSON_AGREE_ADD_STOP_FEE, _bAgreeAddStopFee);
			json.put(JSON_EXT_TIME_ON, _bExtTimeOn);
			if (_selectedFee == null)
				json.put(JSON_SELECTED_FEE, "");
			else
				json.put(JSON_SELECTED_FEE, _selectedFee.toJSON().toString());
			array = new JSONArray();
			for (AddressInfo addr : _addedStops)
				array.put(addr.toJSON());
			json.put(JSON_ADDED_STOPS, array);
			json.put(JSON_PAID_AMOUNT, _paidAmt);
			json.put(JSON_DISCOUNT, _discount);
			json.put(JSON_TIP_AMOUNT, _tip);
			json.put(JSON_PROCESS_FEE, _processFee);
			json.put(JSON_PROMO_AMT, _promoAmt);
			json.put(JSON_PROMO_PERCENT, _promoPercent);
			json.put(JSON_PMT_CARD_INFO, _pmtCardInfo);
			json.put(JSON_UBER_RECEIPT, _uberReceipt);
		 }
		 catch (Exception e)
		 {
			 Common.logError(e, "CallInfo.toJSON");
		 }
		 
		 return json;
	}

	/**
	 * Update the call information from the input call info.
	 * 
	 * @param call
	 */
	public void updateCall(CallInfo call)
	{
		boolean bUpdate = false;
		
		// A matching call number updates in place. A different number is taken over only when the
		// incoming comments carry a UUID: marker; this call then adopts that number and full
		// number and stops being a flag trip.
		if (this._callNbr == call._callNbr)
			bUpdate = true;
		else if (call._comments.indexOf(TXT_UUID) != -1)
		{
			bUpdate = true;
			_callNbr = call._callNbr;
			_fullCallNbr = call._fullCallNbr;
			_bFlag = false;		// Not really a flag call anymore.
		}

		// Only dispatch details are replaced. Status, trip times and positions, meter fare and
		// toll, payment fields, the trip id and the original g-rate stay as they are.
		if (bUpdate)
		{
			_pkupAddr = call._pkupAddr;
			_pkupAddr2 = call._pkupAddr2;
			_pkupCityState = call._pkupCityState;
			_pkupZip = call._pkupZip;
			_dropAddr = call._dropAddr;
			_dropAddr2 = call._dropAddr2;
			_dropCityState = call._dropCityState;
			_dropZip = call._dropZip;
			_passName = call._passName;
			_comments = call._comments;
			_account = call._account;
			_acctPhNbr = call._acctPhNbr;
			_pkupMap = call._pkupMap;
			_dropMap = call._dropMap;
			_typeText = call._typeText;
			_phoneNbr = call._phoneNbr;
			_email = call._email;
			_assignStatus = call._assignStatus;
			_uberOfferId = call._uberOfferId;
			_type = call._type;
			_dueDT = call._dueDT;
			_pkupLat = call._pkupLat;
			_pkupLon = call._pkupLon;
			_dropLat = call._dropLat;
			_dropLon = call._dropLon;
			_callPaxFunc = call._callPaxFunc;
			_meterRate = call._meterRate;
			_reportDist = call._reportDist;
			_reportTime = call._reportTime;
			_rate = call._rate;
			_gRate = call._gRate;
			_airportFee = call._airportFee;
			_copay = call._copay;
			_upfrontPriceMiles = call._upfrontPriceMiles;
			_upfrontPriceTime = call._upfrontPriceTime;
			_promo = call._promo;
			_bHourly = call._bHourly;
			_bPremium = call._bPremium;
			_bCCOnFile = call._bCCOnFile;
			_bZTrip = call._bZTrip;
			_bNonPremApp = call._bNonPremApp;
			_bButton = call._bButton;
			_bSpeedster = call._bSpeedster;
			_bAllowPaxMsging = call._bAllowPaxMsging;
			_bNeedsSig = call._bNeedsSig;
			_bNeedsVchPhoto = call._bNeedsVchPhoto;
		}
	}
	
	/**
	 * Set the new fare in total fare when the OBD fare is used.
	 */
	public void updateGalsarenFare()
	{
		// Total = special or OBD fare + toll + airport fee; g-rate 35, toll 2.50 and fee 5 give
		// 42.50. Without an OBD fare, getPaymentInfo gets the fare part back by taking the toll
		// and airport fee off this total.
		_fareTotal = getNewGalsarenOBDFare(_obdFare).add(_toll).add(_airportFee).toDouble();
	}

	/**
	 * Add the added stops to the beginning of the comments.
	 * 
	 * @param comments
	 * @return the new comments.
	 */
	private String appendAddedStopsComments(String comments)
	{
		StringBuilder sb = new StringBuilder();
		
		// One stop gives "STOP ADDRESS: A; " and two give "STOP ADDRESSES: 1) A; 2) B; ". The
		// trailing "; " is added even when the comments are empty.
		if (_addedStops.size() > 0)
		{
			if (_addedStops.size() == 1)
			{
				sb.append("STOP ADDRESS: ");
				sb.append(_addedStops.get(0).getNameCity());
			}
			else
			{
				sb.append("STOP ADDRESSES: ");
				int n, nbr = _addedStops.size();
				for (n=0; n<nbr; n++)
				{
					sb.append(n+1);
					sb.append(") ");
					sb.append(_addedStops.get(n).getNameCity());
					if (n < nbr-1)
						sb.append("; ");
				}
			}
			
			sb.append("; ");
		}
		
		sb.append(comments);
		
		return sb.toString();
	}

	private MoneyAmt getNewGalsarenOBDFare(double newFare)
	{
		MoneyAmt oldFare = MoneyAmt.from(newFare);
		MoneyAmt newFare2 = oldFare;
		MoneyAmt cardFare;
		
		// The selected fee's minimum raises a low OBD fare: OBD 8.00 with MinAmount 10 gives
		// 10.00. The minimum has no effect once a special fare below replaces the result.
		if (_selectedFee!=null && _selectedFee.MinAmount > 0)
		{
			MoneyAmt tempFare = MoneyAmt.from((double)_selectedFee.MinAmount);
			if (oldFare.isLesserThan(tempFare))
				newFare2 = tempFare;
		}

		// Special fare priority is the g-rate, then the prepriced account rate, then the meter
		// flat rate.
		if (_gRate > 0)
			cardFare = MoneyAmt.from(_gRate);
		else if (isPrepricedAccountCall())
			cardFare = MoneyAmt.from(_rate);
		else
			cardFare = MoneyAmt.from(_flatRate);

		// Without a g-rate, a flat rate from the selected fee wins over both the account rate and
		// the meter flat rate. Any positive special fare then replaces the OBD fare, minimum
		// included.
		if (_gRate==0 && _selectedFee!=null && _selectedFee.FlatRate>0)
			cardFare = MoneyAmt.from(_selectedFee.FlatRate);
			
		if (cardFare.isGreaterThanZero())		// Special fare (ie Prepried, G-Rate, or Flat Rate).
			newFare2 = cardFare;
		
		return newFare2;
	}
	
	/**
	 * Initialize the fields in this object. Any fields strings are set to blank and numeric fields are set to zero (0).
	 */
	private void init()
	{
		// Strings start as "" so that getters and the parser can call length(), isEmpty() and
		// contains() without null checks.
		_pkupAddr = "";
		_pkupAddr2 = "";
		_pkupCityState = "";
		_pkupZip = "";
		_dropAddr = "";
		_dropAddr2 = "";
		_dropCityState = "";
		_dropZip = "";
		_passName = "";
		_account = "";
		_acctPhNbr = "";
		_comments = "";
		_pkupMap = "";
		_dropMap = "";
		_typeText = "";
		_phoneNbr = "";
		_email = "";
		_assignStatus = "";
		_uberOfferId = "";
		_tripId = "";
		_uuid = "";
		_pmtCardInfo = "";
		_uberReceipt = "";
		
		_acctQuestions = null;
		_dueDT = null;
		_promo = null;
		_callNbr = 0;
		_pkupLat = 0;
		_pkupLon = 0;
		_dropLat = 0;
		_dropLon = 0;
		_callPaxFunc = 0;
		_meterRate = 0;
		_currentMeterRate = 0;
		_reportDist = 0;
		_reportTime = 0;
		_upfrontPriceTime = 0;
		_fullCallNbr = 0;
		_rate = _gRate = _origGRate = _origGRateFee = _copay = _upfrontPriceMiles = 0;
		_bPreview = false;
		_bFlag = false;
		_bCancelACKed = false;
		_bHourly = false;
		_bPremium = false;
		_bCCOnFile = false;
		_bZTrip = false;
		_bNonPremApp = false;
		_bButton = false;
		_bSpeedster = false;
		_bAllowPaxMsging = false;
		_bNeedsSig = false;
		_bNeedsVchPhoto = false;
		_bPingEnabled = false;
		_bSendFlatRate = false;
		_bAtPickup = false;
		_bHideStartTrip = false;
		_bPaymentMade = false;
		_bHaveDoPhoto = false;
		_bHavePuPhoto = false;
		_bMeterFlatRate = false;
		_bDestChanged = false;
		_bAgreeAddStopFee = false;
		_bExtTimeOn = false;
		_bManualPreview = false;
		_extTimeSeconds = 0;
		_extTimeTimestamp = 0;
		_onsiteTimestamp = 0;
		_ccDeclinedCount = 0;
		_autoGenId = 0;
		_driverId = 0;
		// Starts empty; the constructors add Assigned or Picked_Up as needed.
		_status = EnumSet.noneOf(CallStatus.class);
		_paymentSource = PaymentSource.NONE;
		// -1 marks a call that has no database id yet.
		_dbID = -1;
		_tripPkupDT = null;
		_tripDropDT = null;
		_hourlyStartOrig = null;
		_hourlyStartCurrent = null;
		_tripPkupLat = _tripPkupLon = _tripDropLat = _tripDropLon = 0;
		_hourlyMinutes = 0;
		// Defaults to one passenger.
		_nbrPax = 1;
		_acceptTimeout = 0;
		// Starts the accept-timeout countdown used by getTimeToExpire.
		_timeStamp = System.currentTimeMillis();
		_atPickupTime = 0;
		_leftPickupTime = 0;
		_selectedFee = null;
		_addedStops = new ArrayList<AddressInfo>();
		_tempComments = null;
	}

	/**
	 * Parse the call information text into fields.
	 * 
	 * @param info
	 */
	private void parseInfo(String info)
	{
		try
		{
			int pos;
			int len = info.length();
			int start = info.indexOf(':');

			if (start != -1)
			{
				// The first ':' in the text is taken as the colon of the due time, which is read
				// from two characters before it, and the number after the next space becomes the
				// call number. For example, "14:30 1234" gives a 14:30 due time and call 1234.
				// With no colon at all, _dueDT stays null.
				_dueDT = Parser.getTime(info, start-2);
				start = info.indexOf(' ', start);

				if (start != -1)
					_callNbr = Parser.getInt(info, start+1);
			}
			
			StringBuilder sb = new StringBuilder();
			pos = info.indexOf(PARSE_REQ);
			// Requirements, ATTR, BY and SEE lines are read from the tag itself rather than after
			// it, so the tag text stays at the front of what is later added to the comments.
			String requirements = pos==-1 ? "" : Parser.getLine(info, pos).trim();
			_type = Common.getCallType(info, sb);
			_typeText = sb.toString();
			pos = info.indexOf(PARSE_ATTR);
			String attrs = pos==-1 ? "" : Parser.getLine(info, pos).trim();
			pos = info.indexOf(PARSE_BY);
			String bys = pos==-1 ? "" : Parser.getLine(info, pos).trim();
			pos = info.indexOf(PARSE_SEE);
			String sees = pos==-1 ? "" : Parser.getLine(info, pos).trim();
			pos = info.indexOf(PARSE_PKUP_MAP);
			if (pos != -1)
			{
				_pkupMap = Parser.getLine(info, pos+PARSE_PKUP_MAP.length()).trim();
				// "0" means no map reference.
				if (_pkupMap.equals("0"))
					_pkupMap= "";
			}
			pos = info.indexOf(PARSE_DROP_MAP);
			if (pos != -1)
			{
				_dropMap = Parser.getLine(info, pos+PARSE_DROP_MAP.length()).trim();
				if (_dropMap.equals("0"))
					_dropMap= "";
			}
			pos = info.indexOf(PARSE_PKUP_ADDR);
			if (pos != -1)
			{
				_pkupAddr = Parser.getLine(info, pos+PARSE_PKUP_ADDR.length()).trim();
				
				// The second address line is read from just past the first. This offset is right
				// only when trim() removed no spaces from the first line.
				if ((pos+PARSE_PKUP_ADDR.length()+_pkupAddr.length()) < len)
					_pkupAddr2 = Parser.getLine(info, pos+PARSE_PKUP_ADDR.length()+_pkupAddr.length()).trim();
				
				if (_pkupAddr.contains("UNKNOWN ST"))
					_pkupAddr = "";
			}
			pos = info.indexOf(PARSE_DROP_ADDR);
			if (pos != -1)
			{
				_dropAddr = Parser.getLine(info, pos+PARSE_DROP_ADDR.length()).trim();

				if ((pos+PARSE_DROP_ADDR.length()+_dropAddr.length()) < len)
					_dropAddr2 = Parser.getLine(info, pos+PARSE_DROP_ADDR.length()+_dropAddr.length()).trim();

				if (_dropAddr.contains("UNKNOWN ST"))
					_dropAddr = "";
			}
			pos = info.indexOf(PARSE_NAME);
			if (pos != -1)
				_passName = Parser.getLine(info, pos+PARSE_NAME.length()).trim();
			pos = info.indexOf(PARSE_PKUP_LAT);
			if (pos != -1)
				_pkupLat = Parser.getInt(info, pos+PARSE_PKUP_LAT.length());
			pos = info.indexOf(PARSE_PKUP_LON);
			if (pos != -1)
				_pkupLon = Parser.getInt(info, pos+PARSE_PKUP_LON.length());
			pos = info.indexOf(PARSE_DROP_LAT);
			if (pos != -1)
				_dropLat = Parser.getInt(info, pos+PARSE_DROP_LAT.length());
			pos = info.indexOf(PARSE_DROP_LON);
			if (pos != -1)
				_dropLon = Parser.getInt(info, pos+PARSE_DROP_LON.length());
			pos = info.indexOf(PARSE_CALL_PAX_FUNC);
			if (pos != -1)
				_callPaxFunc = Parser.getInt(info, pos+PARSE_CALL_PAX_FUNC.length());

			pos = info.indexOf(PARSE_PREVIEW);
			if (pos != -1)		// This is a preview call.
			{
				_bPreview = true;
				
				// Get preview due date and keep the due time.
				String temp = Parser.getLine(info, pos+PARSE_PREVIEW.length()).trim();
				DateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
				
				if (temp.length() > 0)
				{
					try
					{
						Calendar calTemp = Calendar.getInstance();
					
						calTemp.setTime(df.parse(temp));
						// Only the year, month and day are replaced, so the hour and minute from
						// the header line survive. If _dueDT is null, this throws into the catch
						// below and is logged as a date parse failure.
						_dueDT.set(calTemp.get(Calendar.YEAR), calTemp.get(Calendar.MONTH), calTemp.get(Calendar.DAY_OF_MONTH));
					}
					catch (Exception e)
					{
						Common.logMessage("*** Failed to parse call preview date: " + temp);
					}
				}
				
				pos = info.indexOf(PARSE_MANUAL_PREVIEW);
				// Uses pos > 0, so a tag at the very start of the text does not count.
				_bManualPreview = pos > 0;
			}

			pos = info.indexOf(PARSE_RATE);
			if (pos != -1)
			{
				_rate = Parser.getDouble(info, pos+PARSE_RATE.length());
			
				// HOURLY counts only on the rest of the $: line. If no newline follows the tag,
				// the whole text is searched, including what comes before the tag.
				int ptr = info.indexOf('\n', pos);
				if (ptr != -1)
					ptr = info.substring(pos, ptr).indexOf(PARSE_HOURLY);
				else
					ptr = info.indexOf(PARSE_HOURLY);
				_bHourly = ptr != -1;
			}
			pos = info.indexOf(PARSE_GUARANTEED_RATE);
			// Both the current and the original g-rate start at the gross amount from the text.
			// GFEE below may lower only the current one.
			if (pos != -1)
				_origGRate = _gRate = Parser.getDouble(info, pos+PARSE_GUARANTEED_RATE.length());
			
			// GFEE is looked up in an upper-cased copy, so a lower-case tag matches too. The
			// position is then used on the original text, which holds while upper-casing keeps the
			// length. This must run after GRATE because it takes the fee out of the g-rate:
			// GRATE=40 with GFEE=5 gives gRate 35, origGRate 40 and airportFee 5.
			pos = info.toUpperCase().indexOf(PARSE_GUARANTEED_FEE);
			if (pos != -1)
			{
				_airportFee = Parser.getDouble(info, pos+PARSE_GUARANTEED_FEE.length());
				_origGRateFee = _airportFee;
				
				// If the fee is larger than the rate, the g-rate stays gross but the fee is still
				// recorded as the airport fee.
				if (_gRate >= _airportFee)
					_gRate -= _airportFee;
			}
			
			pos = info.indexOf(PARSE_COPAY);
			if (pos != -1)
			{
				_copay = Parser.getDouble(info, pos+PARSE_COPAY.length());
				// Stored as a positive amount whatever sign the text has, so -5.00 becomes 5.00.
				_copay = Math.abs(_copay);
			}
			
			pos = info.indexOf(PARSE_UP_INFO);
			if (pos != -1)
			{
				String upInfo = Parser.getLine(info, pos+PARSE_UP_INFO.length()).trim();
				parseUpfrontPriceInfo(upInfo);
			}
			pos = info.indexOf(PARSE_COMMENTS);
			if (pos != -1)
				_comments = Parser.getLine(info, pos+PARSE_COMMENTS.length()).trim();
			pos = info.indexOf(PARSE_ACCT_NBR);
			if (pos != -1)
				_account = Parser.getLine(info, pos+PARSE_ACCT_NBR.length()).trim();
			pos = info.indexOf(PARSE_ACCT_PH);
			if (pos != -1)
				_acctPhNbr = Parser.getLine(info, pos+PARSE_ACCT_PH.length()).trim();
			pos = info.indexOf(PARSE_TYPE);
			if (pos != -1)
			{
				int trip = Parser.getInt(info, pos+PARSE_TYPE.length());
				// Only codes 1 to 6 set a flag, and only one of them; any other value leaves all
				// six false.
				switch (trip)
				{
				case 1:
					_bPremium = true;
					break;
					
				case 2:
					_bCCOnFile = true;
					break;
				
				case 3:
					_bZTrip = true;
					break;
					
				case 4: 
					_bNonPremApp = true;
					break;
					
				case 5: 
					_bButton = true;
					break;
					
				case 6: 
					_bSpeedster = true;
					break;
				}
			}
				
			pos = info.indexOf(PARSE_METER_RATE);
			if (pos != -1)
				_meterRate = Parser.getInt(info, pos+PARSE_METER_RATE.length());

			pos = info.indexOf(PARSE_EXTRA);
			if (pos != -1)
			{
				int extra = Parser.getInt(info, pos+PARSE_EXTRA.length());
				if (extra == 1)		// A value of one means allow app messaging.
					_bAllowPaxMsging = true;
			}

			pos = info.indexOf(PARSE_SIGNATURE);
			// Uses pos > 0 rather than != -1, so a tag at the very start of the text is not
			// counted. The same holds for SIG=1 below.
			if (pos > 0)
				_bNeedsSig = true;

			pos = info.indexOf(PARSE_VCH_IMAGE);
			if (pos > 0)
				_bNeedsVchPhoto = true;

			pos = info.indexOf(PARSE_PAX_ID);
			String paxId = pos==-1 ? "" : Parser.getLine(info, pos).trim();
			
			pos = info.indexOf(PARSE_ACCEPT_TIMEOUT);
			if (pos != -1)
				_acceptTimeout = Parser.getInt(info, pos+PARSE_ACCEPT_TIMEOUT.length());
			
			pos = info.indexOf(PARSE_FULL_CALL_NBR);
			if (pos != -1)
				_fullCallNbr = Parser.getInt(info, pos+PARSE_FULL_CALL_NBR.length());
			
			pos = info.indexOf(PARSE_CALL_ID);
			if (pos != -1)
			{
				String temp = Parser.getLine(info, pos+PARSE_CALL_ID.length()).trim();
				// An empty CALLID line keeps the random trip id set by the constructor.
				if (temp.length() > 0)
					_tripId = temp;
			}
			
			pos = info.indexOf(PARSE_REPORT_DIST_TIME);
			if (pos != -1)
			{
				String temp = Parser.getLine(info, pos+PARSE_REPORT_DIST_TIME.length()).trim();
				int[] nbrs = Parser.getIntArray(temp);
				// Needs exactly two numbers, distance then time; anything else leaves both at 0.
				if (nbrs!=null && nbrs.length==2)
				{
					_reportDist = nbrs[0];
					_reportTime = nbrs[1];
				}
			}

			pos = info.indexOf(PARSE_PKUP_CITY_STATE);
			if (pos != -1)
				_pkupCityState = Parser.getLine(info, pos+PARSE_PKUP_CITY_STATE.length()).trim();
			pos = info.indexOf(PARSE_PKUP_ZIP);
			if (pos != -1)
				_pkupZip = Parser.getLine(info, pos+PARSE_PKUP_ZIP.length()).trim();
			pos = info.indexOf(PARSE_DROP_CITY_STATE);
			if (pos != -1)
				_dropCityState = Parser.getLine(info, pos+PARSE_DROP_CITY_STATE.length()).trim();
			pos = info.indexOf(PARSE_DROP_ZIP);
			if (pos != -1)
				_dropZip = Parser.getLine(info, pos+PARSE_DROP_ZIP.length()).trim();
			pos = info.indexOf(PARSE_PHONE_NBR);
			if (pos != -1)
				_phoneNbr = Parser.getLine(info, pos+PARSE_PHONE_NBR.length()).trim();
			pos = info.indexOf(PARSE_EMAIL);
			if (pos != -1)
				_email = Parser.getLine(info, pos+PARSE_EMAIL.length()).trim();
			pos = info.indexOf(PARSE_STATUS);
			if (pos != -1)
				_assignStatus = Parser.getLine(info, pos+PARSE_STATUS.length()).trim();
			pos = info.indexOf(PARSE_UBER_ORDER_ID);
			if (pos != -1)
			{
				_uberOfferId = Parser.getLine(info, pos+PARSE_UBER_ORDER_ID.length()).trim();
				
				// Relies on the A: line having been read above, so an explicit account is never
				// overwritten.
				if (_account.isEmpty())
					_account = "UBER";
			}
			pos = info.indexOf(PARSE_PROMO_CODE);
			if (pos != -1)
			{
				String line = Parser.getLine(info, pos+PARSE_PROMO_CODE.length()).trim();
				_promo = PromoCodeInfo.parseCallInfo(line);
			}
			
			// The optional lines are each put in front of what is already there, so the last one
			// added leads. The final order is pax ID; requirements or rate; BY; SEE; ATTR; then
			// the C: text. Any upfront-price or app-pay header built further down goes in front of
			// all of it.
			if (attrs.length() > 0)
			{
				if (_comments.length() > 0)
					_comments = attrs + "; " + _comments;
				else
					_comments = attrs;
			}
			
			if (sees.length() > 0)
			{
				if (_comments.length() > 0)
					_comments = sees + "; " + _comments;
				else
					_comments = sees;
			}

			if (bys.length() > 0)
			{
				if (_comments.length() > 0)
					_comments = bys + "; " + _comments;
				else
					_comments = bys;
			}
			
			// Captured once, after GRATE and GFEE are read. When a g-rate is set, rate amounts are
			// kept out of the comments, and the header added below states the upfront price
			// instead.
			boolean bHideRate = _gRate > 0;
			
			if (!requirements.isEmpty())
			{
				if (bHideRate)
				{
					pos = requirements.indexOf(PARSE_RATE);		// Don't show grate in driver screen.
					// Everything from the first "$:" onward is dropped. The line begins with the
					// REQ: tag, so a match is never at index 0.
					if (pos > 0)
						requirements = requirements.substring(0, pos).trim();
				}
				
				// For calls with an order id, the requirements line is left out of the comments
				// entirely.
				if (_uberOfferId.isEmpty())		// Don't show for Uber trips.
				{
					if (!_comments.isEmpty())
						_comments = requirements + "; " + _comments;
					else
						_comments = requirements;
				}
			}
			else if (_rate > 0 && !_comments.toLowerCase().contains("rate $"))
			{
				// Reached only when there is no REQ line, the rate is positive and the comments do
				// not already mention "rate $". Even then, the rate is left out when a g-rate is
				// set.
				if (!bHideRate)
				{
					if (_comments.length() > 0)
						_comments = "Rate " + Common.formatMoneyWithSign(_rate) + "; " + _comments;
					else
						_comments = "Rate " + Common.formatMoneyWithSign(_rate);
				}
			}
			
			// Added last, so the pax ID leads the comments, ahead of requirements and rate.
			if (paxId.length() > 0)
			{
				if (_comments.length() > 0)
					_comments = paxId + "; " + _comments;
				else
					_comments = paxId;
			}
			
			if (bHideRate)
			{
				// Remove the rate text from the comments.
				pos = _comments.toLowerCase().indexOf("rate $");
				// Only the first "rate $" is removed, matched without regard to case, together
				// with the amount after it. The text before it is joined to the trimmed text after
				// it.
				if (pos >= 0)
				{
					int tmpPos = 6;
					// One non-digit, such as a space, is allowed between "$" and the digits. If
					// the comments end right at "rate $", charAt throws and the outer catch ends
					// parsing, so no upfront-price header is added.
					if (!Character.isDigit(_comments.charAt(pos+tmpPos)))
						tmpPos ++;
					double dTemp = Parser.getDouble(_comments, pos+tmpPos);
					
					String temp = Common.formatMoney(dTemp);
					String temp2 = _comments;
					
					// The amount is formatted again only to learn how many characters to skip. The
					// cut lines up only when the text has the same length as Common.formatMoney's
					// output for that amount.
					tmpPos += temp.length();
					temp = temp2.substring(pos+tmpPos).trim();
					if (pos > 0)
						temp = temp2.substring(0, pos) + temp;
					
					_comments = temp;
				}
			}
			
			// With a g-rate, the header states the upfront price. When an airport fee is set, it
			// also states the fee and the gross total: gRate 35 and fee 5 read "UPFRONT PRICE:
			// $35.00 plus $5.00 Airport Fee (TOTAL $40.00)". Premium calls also state the charged
			// amount, which is _origGRate. Without a g-rate, card-on-file and premium calls get
			// the end-of-trip charging instruction instead.
			if (_gRate > 0)
			{
				if (_bPremium)
				{
					// The comments are saved before the header is added so that
					// setCommentsWithOldGRate can rebuild the header later without stacking a
					// second one. Only premium calls with a g-rate save them; for every other call
					// _tempComments stays null.
					_tempComments = _comments;
					if (_airportFee > 0)
						_comments = String.format(Locale.US, COMMENT_NEW_GRATE_APP_PAY_AIRPORT_FEE, _gRate, _airportFee, _gRate+_airportFee, _origGRate, _comments);
					else
						_comments = String.format(Locale.US, COMMENT_NEW_GRATE_APP_PAY, _gRate, _origGRate, _comments);
				}
				else
				{
					if (_airportFee > 0)
						_comments = String.format(Locale.US, COMMENT_NEW_GRATE_AIRPORT_FEE, _gRate, _airportFee, _gRate+_airportFee, _comments);
					else
						_comments = String.format(Locale.US, COMMENT_NEW_GRATE_ALL_OTHER, _gRate, _comments);
				}
			}
			else if (_bCCOnFile || _bPremium)
				_comments = COMMENT_APP_PAY + ' ' + _comments;
		}
		catch (Exception e)
		{
			Common.logError(e, "CallInfo.parseInfo");
		}
	}
	
	/**
	 * Parse the upfront price fields from a text line.
	 * 
	 * @param info
	 */
	private void parseUpfrontPriceInfo(String info)
	{
		try
		{
			if (info.length() > 0)
			{
				// Expects "miles;minutes", so "12.5;25" gives 12.5 miles and 25 minutes. With
				// fewer than two fields nothing is set, and any fields past the second are
				// ignored.
				String[] fields = info.split(";");
				if (fields.length > 1)
				{
					double miles = Double.parseDouble(fields[0]);
					int minutes = Integer.parseInt(fields[1]);
					// Both values are parsed before either is stored, so a bad minutes field
					// leaves both unchanged.
					_upfrontPriceMiles = miles;
					_upfrontPriceTime = minutes;
				}
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "CallInfo.parseUpfrontPriceInfo");
		}
	}
}




// JSON KEY
// pkupAddr1            CallInfo._pkupAddr
// pkupAddr2            CallInfo._pkupAddr2
// pkupCityState        CallInfo._pkupCityState
// pkupZip              CallInfo._pkupZip
// dropAddr1            CallInfo._dropAddr
// dropAddr2            CallInfo._dropAddr2
// dropCityState        CallInfo._dropCityState
// dropZip              CallInfo._dropZip
// name                 CallInfo._passName
// comments             CallInfo._comments
// account              CallInfo._account
// accountPhoneNbr      CallInfo._acctPhNbr
// pkupMap              CallInfo._pkupMap
// dropMap              CallInfo._dropMap
// typeText             CallInfo._typeText
// phoneNbr             CallInfo._phoneNbr
// email                CallInfo._email
// assignStatus         CallInfo._assignStatus
// uberOfferId          CallInfo._uberOfferId                   
// isPreview            CallInfo._bPreview
// isFlag               CallInfo._bFlag
// isCancelACKed        CallInfo._bCancelACKed
// isHourly             CallInfo._bHourly
// isPremium            CallInfo._bPremium
// isCCOnFile           CallInfo._bCCOnFile
// isZTrip              CallInfo._bZTrip
// isNonPremApp         CallInfo._bNonPremApp
// isButton             CallInfo._bButton
// isSpeedster          CallInfo._bSpeedster
// allowPaxMsging       CallInfo._bAllowPaxMsging
// needsSig             CallInfo._bNeedsSig
// needsVchImg          CallInfo._bNeedsVchPhoto 
// pingEnabled          CallInfo._bPingEnabled
// sendFlatRate         CallInfo._bSendFlatRate
// atPickup             CallInfo._bAtPickup              
// hideStartTrip        CallInfo._bHideStartTrip
// verifonePayment      CallInfo._bPaymentMade     
// paymentSource        CallInfo._paymentSource  
// haveDropPhoto        CallInfo._bHaveDoPhoto
// havePkupPhoto        CallInfo._bHavePuPhoto        
// meterFateRateSet     CallInfo._bMeterFlatRate                        
// destChanged          CallInfo._bDestChanged                        
// ccDeclinedCount      CallInfo._ccDeclinedCount
// autoGenId            CallInfo._autoGenId
// driverId             CallInfo._driverId                      
// tripId               CallInfo._tripId 
// uuid                 CallInfo._uuid
// accountQuestions     CallInfo._acctQuestions
// dueDT                CallInfo._dueDT.getTimeInMillis()
// callNbr              CallInfo._callNbr
// pkupLat              CallInfo._pkupLat
// pkupLon              CallInfo._pkupLon
// dropLat              CallInfo._dropLat
// dropLon              CallInfo._dropLon
// callPaxFunc          CallInfo._callPaxFunc
// meterRate            CallInfo._meterRate
// currentMeterRate     CallInfo._currentMeterRate
// reportDist           CallInfo._reportDist
// reportTime           CallInfo._reportTime
// upfrontPriceTime     CallInfo._upfrontPriceTime
// fullCallNbr          CallInfo._fullCallNbr
// atPickupTime         CallInfo._atPickupTime
// leftPickupTime       CallInfo._leftPickupTime
// extTimeTimestamp     CallInfo._extTimeTimestamp
// onsiteTimestamp      CallInfo._onsiteTimestamp
// rate                 CallInfo._rate
// gRate                CallInfo._gRate
// oldGRate             CallInfo._origGRate    
// oldGRateFee          CallInfo._origGRateFee    
// copay                CallInfo._copay
// upfrontPriceMiles    CallInfo._upfrontPriceMiles
// callType             CallInfo._type.ordinal()         
// promoCode            CallInfo._promo.toJson()        
// status               CallInfo._status  
// tripPkupDT           CallInfo._tripPkupDT.getTimeInMillis()
// tripDropDT           CallInfo._tripDropDT.getTimeInMillis()
// hourlyStartOrig      CallInfo._hourlyStartOrig.getTimeInMillis()
// hourlyStartCurrent   CallInfo._hourlyStartCurrent.getTimeInMillis()
// tripPkupLat          CallInfo._tripPkupLat
// tripPkupLon          CallInfo._tripPkupLon
// tripDropLat          CallInfo._tripDropLat
// tripDropLon          CallInfo._tripDropLon
// hourlyMinutes        CallInfo._hourlyMinutes                       
// nbrPax               CallInfo._nbrPax                              
// tripTime             CallInfo._tripTime
// tripDistance         CallInfo._tripDistance
// extTimeSec           CallInfo._extTimeSeconds
// meterFare            CallInfo._fareTotal
// meterToll            CallInfo._toll
// airportFee           CallInfo._airportFee
// flatRate             CallInfo._flatRate
// obdFare              CallInfo._obdFare
// timeFare             CallInfo._timeFare
// pimPayAmt            CallInfo._pimPayAmt
// extTimeFee           CallInfo._extTimeFee
// agreeAddStopFee      CallInfo._bAgreeAddStopFee
// extTimeOn            CallInfo._bExtTimeOn
// selectedFee          CallInfo._selectedFee
// addedStops           CallInfo._addedStops
// paidAmount           CallInfo._paidAmt
// discount             CallInfo._discount
// tipAmount            CallInfo._tip
// processFee           CallInfo._processFee
// promoAmt             CallInfo._promoAmt
// promoPercent         CallInfo._promoPercent
// paymentCardInfo      CallInfo._pmtCardInfo
// uberReceipt          CallInfo._uberReceipt
