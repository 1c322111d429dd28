/*
 * Holds a signed-in driver's dispatch settings: message throttling intervals, proximity
 * thresholds, position-report rules, driver and vehicle attribute and seal lists, and payment
 * restriction flags. Values arrive three ways: constructor defaults, parseSignIn reading a
 * ';'-separated sign-in string, and init restoring a JSONObject written by toJSON with the same
 * keys. Throttle intervals, last-send timestamps and proximities live in fields of enum constants,
 * so every DriverInfo instance shares them and the last writer wins. Callers stamp each send with
 * setLastMsgTime and ask checkFrequency for the remaining wait. For position reports, callers ask
 * doPositionUpdate and then call updatePosition after reporting. Most methods catch any Exception
 * and only log it through Common.logError.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.Parser;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverInfo
{
  /**
   * Each constant carries mutable state, and enum constants are single instances, so these values
   * are global rather than per DriverInfo.
   */
  public enum FrequencyType
  {
    BREAK, CALL_OUT, CPOST, EPOST, FLAG, INFO, INQRY, MSG, NO_SHOW, ON_SITE, POST, REQ_TALK, SEARCH, SIGN_IN, SIGN_OUT,
    CASH_BAL_INQRY, DETAIL_BAL_INQRY, PSTAND, E_VOUCHER, TEXT_PAX;
    /**
     * Millisecond time of the last send, set by setLastMsgTime or restored by init. At 0 (never
     * sent) the elapsed time is huge, so checkFrequency reports no wait.
     */
    private long _lastMsg;
    /**
     * Minimum interval in seconds, since checkFrequency multiplies it by 1000 against a
     * millisecond difference. 0 disables throttling for every type except SEARCH.
     */
    private int _freq;
  }

  /**
   * Proximity thresholds per dispatch action, shared by all instances. getProximity reads them,
   * and parseSignIn and init write them. The constructor never sets them, so they stay 0 until one
   * of those runs.
   */
  public enum ProximityType
  {
    POST, PICK_UP, CALL_OUT, NO_SHOW, ON_SITE, AUTO_ON_SITE, AUTO_BID, CLOSE, CALL_PAX;
    private int _prox;
  }

  /**
   * Fixed capacity of the three arrays built by the constructor. It is also the cap on entries
   * copied by init and the count passed to Parser.getKeyValuePairs.
   */
  static private final int NBR_ATTRIBUTES = 17;
  /**
   * Text that init treats as an empty attribute slot.
   */
  static private final String NULL_STRING = "null";
  /**
   * Multiplied with the per-axis conversion values in calcDistance.
   */
  static private final double CONV_FACTOR = 0.0036 ;
  
  /**
   * Keys are shared by toJSON and init. Renaming one stops state saved under the old name from
   * being restored.
   */
  static private final String JSON_ACCEPT_DURATION = "acceptDuration";
  static private final String JSON_BID_DURATION = "bidDuration";
  static private final String JSON_CALL_PAX_ATTR = "callPaxAttr";
  static private final String JSON_DRIVER_ID = "driverID";
  static private final String JSON_DRIVER_ATTR = "driverAttr";
  static private final String JSON_FREQ_LAST_MSG_BREAK = "lastMsgBreak";
  static private final String JSON_FREQ_LAST_MSG_CALL_OUT = "lastMsgCallOut";
  static private final String JSON_FREQ_LAST_MSG_CASH_BAL_INQRY = "lastMsgCashBalInqry";
  static private final String JSON_FREQ_LAST_MSG_CPOST = "lastMsgCPost";
  static private final String JSON_FREQ_LAST_MSG_DETAIL_BAL_INQRY = "lastMsgDetailBalInqry";
  static private final String JSON_FREQ_LAST_MSG_E_VOUCHER = "lastMsgEVoucher";
  static private final String JSON_FREQ_LAST_MSG_EPOST = "lastMsgEPost";
  static private final String JSON_FREQ_LAST_MSG_FLAG = "lastMsgFlag";
  static private final String JSON_FREQ_LAST_MSG_INFO = "lastMsgInfo";
  static private final String JSON_FREQ_LAST_MSG_INQRY = "lastMsgInqry";
  static private final String JSON_FREQ_LAST_MSG_MSG = "lastMsgMsg";
  static private final String JSON_FREQ_LAST_MSG_NO_SHOW = "lastMsgNoShow";
  static private final String JSON_FREQ_LAST_MSG_ON_SITE = "lastMsgOnSite";
  static private final String JSON_FREQ_LAST_MSG_POST = "lastMsgPost";
  static private final String JSON_FREQ_LAST_MSG_PSTAND = "lastMsgPStand";
  static private final String JSON_FREQ_LAST_MSG_REQ_TALK = "lastMsgReqTalk";
  static private final String JSON_FREQ_LAST_MSG_SEARCH = "lastMsgSearch";
  static private final String JSON_FREQ_LAST_MSG_SIGN_IN = "lastMsgSignIn";
  static private final String JSON_FREQ_LAST_MSG_SIGN_OUT = "lastMsgSignOut";
  static private final String JSON_FREQ_LAST_MSG_TEXT_PAX = "lastMsgTextPax";
  static private final String JSON_ALLOW_GUARANTEED_RATE = "allowGuaranteedRate";
  static private final String JSON_FREQ_EPOST = "freqEPost";
  static private final String JSON_FREQ_INFO = "freqInfo";
  static private final String JSON_FREQ_INQRY = "freqInqry";
  static private final String JSON_FREQ_POST = "freqPost";
  static private final String JSON_FREQ_SEARCH = "freqSearch";
  static private final String JSON_HIDE_ATTR = "hideAttr";
  static private final String JSON_LAST_POS_REPORT_LAT = "lastPosReportLat";
  static private final String JSON_LAST_POS_REPORT_LON = "lastPosReportLon";
  static private final String JSON_LAST_POS_REPORT_TIME = "lastPosReportTime";
  static private final String JSON_LAT_CONV = "latConv";
  static private final String JSON_LON_CONV = "lonConv";
  static private final String JSON_PROX_AUTO_BID = "proxAutoBid";
  static private final String JSON_PROX_AUTO_ON_SITE = "proxAutoOnSite";
  static private final String JSON_PROX_CALL_OUT = "proxCallOut";
  static private final String JSON_PROX_CALL_PAX = "proxCallPax";
  static private final String JSON_PROX_CLOSE = "proxClose";
  static private final String JSON_PROX_NO_SHOW = "proxNoShow";
  static private final String JSON_PROX_ON_SITE = "proxOnSite";
  static private final String JSON_PROX_PICKUP = "proxPickup";
  static private final String JSON_PROX_POST = "proxPost";
  static private final String JSON_REPORT_DIST = "reportDist";
  static private final String JSON_REPORT_TIME = "reportTime";
  static private final String JSON_RESTRICT_CC_SWIPE = "restrictCCSwipe";
  static private final String JSON_RESTRICT_MANUAL_CC = "restrictManualCC";
  static private final String JSON_RESTRICT_MJM_CARD = "restrictMJMCard";
  static private final String JSON_RECEIPT_VERSION = "receiptVersion";
  static private final String JSON_VIRTUAL_CASHIERING = "virtualCashiering";
  static private final String JSON_SEALS = "seals";
  static private final String JSON_TEMP_REPORT_DIST = "tempReportDist";
  static private final String JSON_TEMP_REPORT_TIME = "tempReportTime";
  static private final String JSON_VEH_ATTR = "vehAttr";
  
  private int _acceptDuration;
  private int _bidDuration;
  private int _driverID;
  /**
   * Per-axis distance multipliers from the sign-in MP section (keys A and O). While either is 0,
   * calcDistance returns 0 for any valid coordinates.
   */
  private int _latConv;
  private int _lonConv;
  /**
   * Regular position-report thresholds. doPositionUpdate uses each one only while the matching
   * temporary value is exactly 0.
   */
  private int _reportDist;
  private int _reportTime;
  /**
   * Index into _driverAttr whose slot grants the call-passenger permission. 0 means no attribute
   * is required.
   */
  private int _callPaxAttrNbr;
  /**
   * Baseline of the last reported position. updatePosition moves it, and doPositionUpdate measures
   * against it.
   */
  private int _lastPosReportLat;
  private int _lastPosReportLon;
  /**
   * Temporary thresholds set by setTempReportDistTime. A positive value replaces the regular one.
   */
  private int _tempReportDist;
  private int _tempReportTime;
  private int _receiptVersion;
  private long _lastPosReportTime;
  /**
   * Only the value 2 turns on isAutoCashieringEnabled.
   */
  private int _virtualCashiering;
  /**
   * Fixed-slot lists in which empty strings mark unused slots; the join methods skip those slots.
   */
  private String[] _driverAttr;
  private String[] _vehAttr;
  private String[] _seals;
  private boolean _bAllowGRate;
  private boolean _bHideAttr;
  private boolean _bRestrictCCSwipe;
  private boolean _bRestrictManualCC;
  private boolean _bRestrictMJMCard;

  /**
   * Resets defaults on the shared enum constants as well as on this object. Constructing any new
   * DriverInfo therefore overwrites intervals that parseSignIn or init had already set through
   * another instance. Proximities and last-send times are left untouched here.
   */
  public DriverInfo()
  {
    try
    {
      // Set up default frequencies
      FrequencyType.BREAK._freq = 60;            // 1 minute
      FrequencyType.CALL_OUT._freq = 60;         // 1 minute
      FrequencyType.CASH_BAL_INQRY._freq = 30;   // 30 seconds
      FrequencyType.CPOST._freq = 15;            // 15 seconds
      FrequencyType.DETAIL_BAL_INQRY._freq = 30; // 30 seconds
      FrequencyType.EPOST._freq = 60;            // 1 minute
      FrequencyType.FLAG._freq = 60;             // 1 minute
      FrequencyType.INFO._freq = 30;             // 30 seconds
      FrequencyType.INQRY._freq = 30;            // 30 seconds
      FrequencyType.MSG._freq = 60;              // 1 minute
      FrequencyType.NO_SHOW._freq = 60;          // 1 minute
      FrequencyType.ON_SITE._freq = 30;          // 30 seconds
      FrequencyType.POST._freq = 30;             // 30 seconds
      FrequencyType.REQ_TALK._freq = 30;         // 30 seconds
      FrequencyType.SEARCH._freq = 30;           // 30 seconds
      FrequencyType.SIGN_IN._freq = 60;          // 1 minute
      FrequencyType.SIGN_OUT._freq = 60;         // 1 minute
      FrequencyType.PSTAND._freq = 61;           // 61 seconds
      FrequencyType.E_VOUCHER._freq = 30;        // 30 seconds
      FrequencyType.TEXT_PAX._freq = 30;        // 30 seconds

      _bidDuration = 30;
      _acceptDuration = 30;
      // Default regular distance threshold, compared with calcDistance output in doPositionUpdate.
      _reportDist = 10560;
      _reportTime = 720;    // 12 minutes

      // Every slot is filled with "" so the join and subset methods can call length() on each slot
      // of a fresh object.
      _driverAttr = new String[NBR_ATTRIBUTES];
      _vehAttr = new String[NBR_ATTRIBUTES];
      _seals = new String[NBR_ATTRIBUTES];

      for (int idx = 0; idx < NBR_ATTRIBUTES; idx++)
      {
        _driverAttr[idx] = "";
        _vehAttr[idx] = "";
        _seals[idx] = "";
      }

      _bHideAttr = false;
      _bAllowGRate = false;
      _bRestrictCCSwipe = false;
      _bRestrictManualCC = false;
      _bRestrictMJMCard = false;
    }
    catch (Exception e)
    {
      Common.logError(e, "DriverInfo()");
    }
  }

  /**
   * Restores state saved by toJSON. optInt, optLong and optBoolean yield 0 or false for a missing
   * key, so a partial object overwrites defaults with zeros. For example, an object without
   * bidDuration leaves _bidDuration at 0. Only five intervals are restored; the other frequency
   * types keep their current values.
   */
  public void init(JSONObject objData)
  {
    try
    {
      FrequencyType.EPOST._freq = objData.optInt(JSON_FREQ_EPOST);
      FrequencyType.INFO._freq = objData.optInt(JSON_FREQ_INFO);
      FrequencyType.INQRY._freq = objData.optInt(JSON_FREQ_INQRY);
      FrequencyType.POST._freq = objData.optInt(JSON_FREQ_POST);
      FrequencyType.SEARCH._freq = objData.optInt(JSON_FREQ_SEARCH);

      // Restoring the last-send times makes checkFrequency keep throttling after a save and reload
      // rather than allowing an immediate resend.
      FrequencyType.BREAK._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_BREAK);
      FrequencyType.CALL_OUT._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_CALL_OUT);
      FrequencyType.CASH_BAL_INQRY._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_CASH_BAL_INQRY);
      FrequencyType.CPOST._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_CPOST);
      FrequencyType.DETAIL_BAL_INQRY._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_DETAIL_BAL_INQRY);
      FrequencyType.E_VOUCHER._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_E_VOUCHER);
      FrequencyType.EPOST._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_EPOST);
      FrequencyType.FLAG._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_FLAG);
      FrequencyType.INFO._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_INFO);
      FrequencyType.INQRY._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_INQRY);
      FrequencyType.MSG._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_MSG);
      FrequencyType.NO_SHOW._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_NO_SHOW);
      FrequencyType.ON_SITE._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_ON_SITE);
      FrequencyType.POST._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_POST);
      FrequencyType.PSTAND._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_PSTAND);
      FrequencyType.REQ_TALK._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_REQ_TALK);
      FrequencyType.SEARCH._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_SEARCH);
      FrequencyType.SIGN_IN._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_SIGN_IN);
      FrequencyType.SIGN_OUT._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_SIGN_OUT);
      FrequencyType.TEXT_PAX._lastMsg = objData.optLong(JSON_FREQ_LAST_MSG_TEXT_PAX);

      ProximityType.AUTO_BID._prox = objData.optInt(JSON_PROX_AUTO_BID);
      ProximityType.AUTO_ON_SITE._prox = objData.optInt(JSON_PROX_AUTO_ON_SITE);
      ProximityType.CALL_OUT._prox = objData.optInt(JSON_PROX_CALL_OUT);
      ProximityType.CLOSE._prox = objData.optInt(JSON_PROX_CLOSE);
      ProximityType.NO_SHOW._prox = objData.optInt(JSON_PROX_NO_SHOW);
      ProximityType.ON_SITE._prox = objData.optInt(JSON_PROX_ON_SITE);
      ProximityType.PICK_UP._prox = objData.optInt(JSON_PROX_PICKUP);
      ProximityType.POST._prox = objData.optInt(JSON_PROX_POST);
      ProximityType.CALL_PAX._prox = objData.optInt(JSON_PROX_CALL_PAX);

      _driverID = objData.optInt(JSON_DRIVER_ID);
      _bidDuration = objData.optInt(JSON_BID_DURATION);
      _acceptDuration = objData.optInt(JSON_ACCEPT_DURATION);
      _latConv = objData.optInt(JSON_LAT_CONV);
      _lonConv = objData.optInt(JSON_LON_CONV);
      _reportDist = objData.optInt(JSON_REPORT_DIST);
      _reportTime = objData.optInt(JSON_REPORT_TIME);
      _callPaxAttrNbr = objData.optInt(JSON_CALL_PAX_ATTR);
      _lastPosReportLat = objData.optInt(JSON_LAST_POS_REPORT_LAT);
      _lastPosReportLon = objData.optInt(JSON_LAST_POS_REPORT_LON);
      _tempReportDist = objData.optInt(JSON_TEMP_REPORT_DIST);
      _tempReportTime = objData.optInt(JSON_TEMP_REPORT_TIME);
      _receiptVersion = objData.optInt(JSON_RECEIPT_VERSION);
      _virtualCashiering = objData.optInt(JSON_VIRTUAL_CASHIERING);

      _lastPosReportTime = objData.optLong(JSON_LAST_POS_REPORT_TIME);

      // A missing or empty array leaves the current slots unchanged. Otherwise entries are copied
      // from index 0, stopping at NBR_ATTRIBUTES. With 20 entries only the first 17 are kept; with
      // 5 entries, slots 5 to 16 keep their old values.
      JSONArray jarray = objData.optJSONArray(JSON_DRIVER_ATTR);
      if (jarray != null && jarray.length() > 0)
      {
        for (int idx = 0; idx < jarray.length() && idx != NBR_ATTRIBUTES; idx++)
        {
          String attr = jarray.optString(idx);
          // An entry that reads back as the text "null" is stored as an empty slot, so the join
          // methods skip it.
          if (attr.equals(NULL_STRING))
          {
            attr = "";
          }
          _driverAttr[idx] = attr;

        }
      }

      jarray = objData.optJSONArray(JSON_VEH_ATTR);
      if (jarray != null && jarray.length() > 0)
      {
        for (int idx = 0; idx < jarray.length() && idx != NBR_ATTRIBUTES; idx++)
        {
          String attr = jarray.optString(idx);
          if (attr.equals(NULL_STRING))
          {
            attr = "";
          }
          _vehAttr[idx] = attr;

        }
      }

      jarray = objData.optJSONArray(JSON_SEALS);
      if (jarray != null && jarray.length() > 0)
      {
        for (int idx = 0; idx < jarray.length() && idx != NBR_ATTRIBUTES; idx++)
        {
          String attr = jarray.optString(idx);
          if (attr.equals(NULL_STRING))
          {
            attr = "";
          }
          _seals[idx] = attr;

        }
      }

      _bHideAttr = objData.optBoolean(JSON_HIDE_ATTR);
      _bAllowGRate = objData.optBoolean(JSON_ALLOW_GUARANTEED_RATE);
      
      _bRestrictCCSwipe = objData.optBoolean(JSON_RESTRICT_CC_SWIPE);
      _bRestrictManualCC = objData.optBoolean(JSON_RESTRICT_MANUAL_CC);
      _bRestrictMJMCard = objData.optBoolean(JSON_RESTRICT_MJM_CARD);
    }
    catch (Exception e)
    {
      Common.logError(e, "DriverInfo.init");
    }
  }

  /**
   * Returns -1 when any coordinate is 0, which is treated as no fix, and 0 when either conversion
   * value is unset. Otherwise it sums each axis difference times its conversion value times
   * CONV_FACTOR and truncates the sum to int. Example: a latitude gap of 1000 with _latConv 100
   * gives 360, and a longitude gap of 500 with _lonConv 80 gives 144, so the result is 504.
   */
  public int calcDistance(int latA, int lonA, int latB, int lonB)
  {
    double dist = 0.0;
    if (latA == 0 || lonA == 0 || latB == 0 || lonB == 0)
    {
      return -1;
    }

    try
    {
      if (_latConv != 0 && _lonConv != 0)
      {
        // Sum of the scaled latitude and longitude differences
        dist = Math.abs(latA - latB);
        double lon = Math.abs(lonA - lonB);
        dist = _latConv * dist * CONV_FACTOR;
        lon = _lonConv * lon * CONV_FACTOR;
        dist += lon;

        if (dist > Integer.MAX_VALUE)
        {
          dist = Integer.MAX_VALUE;
        }
      }
    }
    catch (Exception e)
    {
      Common.logError(e, "DriverInfo.calcDistance");
    }

    return (int) dist;
  }

  /**
   * Returns the whole seconds still to wait before another message of this type, or -1 when it may
   * be sent now. A zero interval gives -1 for every type except SEARCH, which returns 0 instead.
   * Otherwise the wait is the interval minus the time since _lastMsg. With a 30-second interval
   * and 12.5 s elapsed, 30000 - 12500 = 17500 ms gives 17. With 29.5 s elapsed, the 500 ms left is
   * under one second and gives -1.
   */
  public int checkFrequency(FrequencyType type)
  {
    long timeLeft = 0;

    try
    {
      if (type != FrequencyType.SEARCH && type._freq == 0)
      {
        timeLeft = -1;
      }
      else if (type._freq != 0)
      {
        long current = System.currentTimeMillis();
        // The 1000L literal promotes the product to long, so a large interval cannot overflow int.
        timeLeft = (type._freq * 1000L) - (current - type._lastMsg);

        if (timeLeft < 1000)
        {
          timeLeft = -1;
        }
        else
        {
          timeLeft /= 1000;
        }
      }
    }
    catch (Exception e)
    {
      Common.logError(e, "DriverInfo.checkFrequency");
    }

    return (int) timeLeft;
  }

  /**
   * Decides whether a new position report is due, measuring from the baseline that only
   * updatePosition moves. The same old baseline keeps triggering until the caller reports and
   * calls updatePosition. Distance is checked before time, and a positive temporary threshold
   * replaces the regular one.
   */
  public boolean doPositionUpdate(int latitude, int longitude, long timeNow)
  {
    try
    {
      if (_tempReportDist > 0)
      {
        // calcDistance returns -1 when either position has a 0 coordinate, as before any report.
        // The distance test then never fires, and only the time tests can request a report.
        int dist = calcDistance(latitude, longitude, _lastPosReportLat, _lastPosReportLon);
        if (dist > _tempReportDist)
        {
          return true;
        }
      }

      // The regular distance applies only when the temporary one is exactly 0. A negative
      // temporary value therefore disables both distance checks.
      if (_reportDist > 0 && _tempReportDist == 0)
      {
        int dist = calcDistance(latitude, longitude, _lastPosReportLat, _lastPosReportLon);
        if (dist > _reportDist)
        {
          return true;
        }
      }

      if (_tempReportTime > 0)
      {
        // timeNow must be in milliseconds on the same clock as the stored report time. With
        // _reportTime 720 and the last report 721000 ms ago, 721 > 720 returns true.
        long timeDiff = (timeNow - _lastPosReportTime) / 1000; // Convert to seconds
        if (timeDiff > _tempReportTime)
        {
          return true;
        }
      }

      if (_reportTime > 0 && _tempReportTime == 0)
      {
        long timeDiff = (timeNow - _lastPosReportTime) / 1000; // Convert to seconds
        if (timeDiff > _reportTime)
        {
          return true;
        }
      }
    }
    catch (Exception e)
    {
      Common.logError(e, "DriverInfo.doPositionUpdate");
    }

    return false;
  }

  public void clearDriverID()
  {
    _driverID = 0;
  }

  public int getAcceptDuration()
  {
    return _acceptDuration;
  }

  public int getBidDuration()
  {
    return _bidDuration;
  }

  public int getDriverID()
  {
    return _driverID;
  }

  public int getPositionReportTime()
  {
    return _reportTime;
  }
  
  /**
   * Reads the shared threshold, which stays 0 until parseSignIn or init has run.
   */
  public int getProximity(ProximityType type)
  {
    return type._prox;
  }
  
  public int getCallPaxAttrNbr()
  {
    return _callPaxAttrNbr;
  }
  
  public int getReceiptVersion()
  {
    return _receiptVersion;
  }

  public boolean isHideAttrSet()
  {
    return _bHideAttr;
  }

  public boolean isGuaranteedRateAllowed()
  {
    return _bAllowGRate;
  }
  
  /**
   * True only when the OT section's VC value, or the restored virtualCashiering key, is exactly 2.
   */
  public boolean isAutoCashieringEnabled()
  {
    return _virtualCashiering == 2;
  }

  public boolean isCCSwipeRestricted()
  {
    return _bRestrictCCSwipe;
  }
  
  public boolean isManualCCRestricted()
  {
    return _bRestrictManualCC;
  }

  public boolean isMJMCardRestricted()
  {
    return _bRestrictMJMCard;
  }
  
  public void setDriverId(int drvId)
  {
    _driverID = drvId;
  }

  /**
   * Joins the non-empty driver attributes with commas in slot order. Slots "", "A", "", "B" give
   * "A,B".
   */
  public String getDriverAttr()
  {
    StringBuilder sb = new StringBuilder();

    try
    {
      for (int idx = 0; idx < _driverAttr.length; idx++)
      {
        if (_driverAttr[idx].length() > 0)
        {
          sb.append(_driverAttr[idx]);
          sb.append(',');
        }
      }

      // Drops the single trailing comma the loop leaves. The check skips this when nothing was
      // appended, so an all-empty list returns "".
      if (sb.length() > 0)
      {
        sb.deleteCharAt(sb.length() - 1);
      }
    }
    catch (Exception e)
    {
      Common.logError(e, "DriverInfo.getDriverAttr");
    }

    return sb.toString();
  }

  /**
   * Each result position holds the driver attribute at the requested index if that index is from 1
   * to length minus 1 and the slot is non-empty; other positions stay null, and index 0 is never
   * returned. For attrs {2, 0, 5} with slot 2 "X" and slot 5 empty, the result is {"X", null,
   * null}. The method returns null when no position is filled. attrs must not be null, because the
   * result is sized before the try.
   */
  public String[] getDriverAttrSubset(int[] attrs)
  {
    String[] subset = new String[attrs.length];
    boolean bValueSet = false;

    try
    {
      for (int idx = 0; idx < attrs.length; idx++)
      {
        if (attrs[idx] > 0 && attrs[idx] < _driverAttr.length && _driverAttr[attrs[idx]].length() > 0)
        {
          subset[idx] = _driverAttr[attrs[idx]];
          bValueSet = true;
        }
      }
    }
    catch (Exception e)
    {
      Common.logError(e, "DriverInfo.getDriverAttrSubset");
    }

    return bValueSet ? subset : null;
  }

  /**
   * Same joining rule as getDriverAttr, applied to vehicle attributes.
   */
  public String getVehicleAttr()
  {
    StringBuilder sb = new StringBuilder();

    try
    {
      for (int idx = 0; idx < _vehAttr.length; idx++)
      {
        if (_vehAttr[idx].length() > 0)
        {
          sb.append(_vehAttr[idx]);
          sb.append(',');
        }
      }

      if (sb.length() > 0)
      {
        sb.deleteCharAt(sb.length() - 1);
      }
    }
    catch (Exception e)
    {
      Common.logError(e, "DriverInfo.getVehicleAttr");
    }

    return sb.toString();
  }

  /**
   * Same selection rule as getDriverAttrSubset over vehicle attributes, including null when
   * nothing matches.
   */
  public String[] getVehicleAttrSubset(int[] attrs)
  {
    String[] subset = new String[attrs.length];
    boolean bValueSet = false;

    try
    {
      for (int idx = 0; idx < attrs.length; idx++)
      {
        if (attrs[idx] > 0 && attrs[idx] < _vehAttr.length && _vehAttr[attrs[idx]].length() > 0)
        {
          subset[idx] = _vehAttr[attrs[idx]];
          bValueSet = true;
        }
      }
    }
    catch (Exception e)
    {
      Common.logError(e, "DriverInfo.getVehicleAttrSubset");
    }

    return bValueSet ? subset : null;
  }

  /**
   * Same joining rule as getDriverAttr, applied to seals.
   */
  public String getSeals()
  {
    StringBuilder sb = new StringBuilder();

    try
    {
      for (int idx = 0; idx < _seals.length; idx++)
      {
        if (_seals[idx].length() > 0)
        {
          sb.append(_seals[idx]);
          sb.append(',');
        }
      }
      
      if(sb.length() > 0)
      {
        sb.deleteCharAt(sb.length() - 1);
      }
    }
    catch (Exception e)
    {
      Common.logError(e, "DriverInfo.getSeals");
    }

    return sb.toString();
  }

  /**
   * Same selection rule as getDriverAttrSubset over seals, including null when nothing matches.
   */
  public String[] getSealSubset(int[] attrs)
  {
    String[] subset = new String[attrs.length];
    boolean bValueSet = false;

    try
    {
      for (int idx = 0; idx < attrs.length; idx++)
      {
        if (attrs[idx] > 0 && attrs[idx] < _seals.length && _seals[attrs[idx]].length() > 0)
        {
          subset[idx] = _seals[attrs[idx]];
          bValueSet = true;
        }
      }
    }
    catch (Exception e)
    {
      Common.logError(e, "DriverInfo.getSealSubset");
    }

    return bValueSet ? subset : null;
  }
  
  /**
   * An index inside the array grants permission only if that driver attribute slot holds text.
   * Negative or out-of-range indexes deny it. With _callPaxAttrNbr 3, permission follows whether
   * slot 3 is non-empty.
   */
  public boolean hasCallPaxPermission()
  {
    if(_callPaxAttrNbr == 0)
    {
      return true;  // No attribute needed
    }
    
    if(_callPaxAttrNbr > 0 && _callPaxAttrNbr <  _driverAttr.length)
    {
      return (_driverAttr[_callPaxAttrNbr].length() > 0);
    }
    
    return false;
  }

  /**
   * Case-sensitive exact match, so "ub" or "UB1" does not count.
   */
  public boolean hasUberAttribute()
  {
    for(String attr : _driverAttr)
    {
      if(attr.equals("UB"))
      {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Each section is located by the first occurrence of its tag and runs to the next ';' or the end
   * of the string. Absent sections leave their fields unchanged. Sections are handled in a fixed
   * order, and an exception in any of them is logged and stops the rest, so earlier sections stay
   * applied. A null string throws at the first indexOf and is only logged.
   */
  public void parseSignIn(String fromMailbox)
  {
    try
    {
      // Sign-in data is a ';'-separated list of sections: DI, DA, VA, SE, FR, DR, MP, OT
      int pos = fromMailbox.indexOf("DI:");
      if (pos != -1)
      {
        // Parse out driver ID
        _driverID = Parser.getInt(fromMailbox, pos + 3);
      }

      pos = fromMailbox.indexOf("DA:");
      if (pos != -1)
      {
        // Parse driver attributes
        int end = fromMailbox.indexOf(';', pos);
        if (end != -1)
        {
          // The list is replaced outright with Parser's result, so its length and contents come
          // from Parser.getKeyValuePairs, not from the constructor's empty slots.
          _driverAttr = Parser.getKeyValuePairs(fromMailbox.substring(pos + 3, end), NBR_ATTRIBUTES);
        }
        else
        {
          _driverAttr = Parser.getKeyValuePairs(fromMailbox.substring(pos + 3), NBR_ATTRIBUTES);
        }
      }

      pos = fromMailbox.indexOf("VA:");
      if (pos != -1)
      {
        // Parse vehicle attributes
        int end = fromMailbox.indexOf(';', pos);
        if (end != -1)
        {
          _vehAttr = Parser.getKeyValuePairs(fromMailbox.substring(pos + 3, end), NBR_ATTRIBUTES);
        }
        else
        {
          _vehAttr = Parser.getKeyValuePairs(fromMailbox.substring(pos + 3), NBR_ATTRIBUTES);
        }
      }

      pos = fromMailbox.indexOf("SE:");
      if (pos != -1)
      {
        // Parse vehicle seals
        int end = fromMailbox.indexOf(';', pos);
        if (end != -1)
        {
          _seals = Parser.getKeyValuePairs(fromMailbox.substring(pos + 3, end), NBR_ATTRIBUTES);
        }
        else
        {
          _seals = Parser.getKeyValuePairs(fromMailbox.substring(pos + 3), NBR_ATTRIBUTES);
        }
      }

      // Inside FR, DR and MP, each key is one letter found by its first occurrence in the
      // upper-cased section. Its number is read two characters later, skipping one separator, so
      // in E=60 reading starts at the 6.
      pos = fromMailbox.indexOf("FR:");
      if (pos != -1)
      {
        String freq;
        // Parse frequencies
        int end = fromMailbox.indexOf(';', pos);
        if (end != -1)
        {
          freq = fromMailbox.substring(pos + 3, end).toUpperCase();
        }
        else
        {
          freq = fromMailbox.substring(pos + 3).toUpperCase();
        }

        // Only the EPOST, INFO and POST intervals can be set here. The other types keep their
        // constructor or restored values.
        pos = freq.indexOf('E');
        if (pos != -1)
        {
          // EPOST frequency
          FrequencyType.EPOST._freq = Parser.getInt(freq, pos + 2);
        }

        pos = freq.indexOf('I');
        if (pos != -1)
        {
          // INFO frequency
          FrequencyType.INFO._freq = Parser.getInt(freq, pos + 2);
        }

        pos = freq.indexOf('P');
        if (pos != -1)
        {
          // POST frequency
          FrequencyType.POST._freq = Parser.getInt(freq, pos + 2);
        }

      }

      pos = fromMailbox.indexOf("DR:");
      if (pos != -1)
      {
        String freq;
        // Parse durations
        int end = fromMailbox.indexOf(';', pos);
        if (end != -1)
        {
          freq = fromMailbox.substring(pos + 3, end).toUpperCase();
        }
        else
        {
          freq = fromMailbox.substring(pos + 3).toUpperCase();
        }

        pos = freq.indexOf('A');
        if (pos != -1)
        {
          // Driver accept duration
          _acceptDuration = Parser.getInt(freq, pos + 2);
        }

        // Example: B=30 stores 25. B=8 gives 3, which fails the check and leaves the previous bid
        // duration in place.
        pos = freq.indexOf('B');
        if (pos != -1)
        {
          // Driver bid duration
          int dur = Parser.getInt(freq, pos + 2) - 5; // Set the bid duration to five seconds less than server
                                                      // designated value.

          if (dur > 4) // Only set the duration if it's more than 4 seconds.
          {
            _bidDuration = dur;
          }
        }
      }

      pos = fromMailbox.indexOf("MP:");
      if (pos != -1)
      {
        String param;
        // Parse mapping conversion factors
        int end = fromMailbox.indexOf(';', pos);
        if (end != -1)
        {
          param = fromMailbox.substring(pos + 3, end).toUpperCase();
        }
        else
        {
          param = fromMailbox.substring(pos + 3).toUpperCase();
        }

        pos = param.indexOf('A');
        if (pos != -1)
        {
          // Latitude conversion
          _latConv = Parser.getInt(param, pos + 2);
        }

        pos = param.indexOf('O');
        if (pos != -1)
        {
          // Longitude conversion
          _lonConv = Parser.getInt(param, pos + 2);
        }

        pos = param.indexOf('D');
        if (pos != -1)
        {
          // Position report distance
          _reportDist = Parser.getInt(param, pos + 2);
        }

        pos = param.indexOf('T');
        if (pos != -1)
        {
          // Position report time
          int time = Parser.getInt(param, pos + 2);
          // A new time is accepted only when lower than the current one; anything else resets to
          // 720 seconds. Starting from 720, T=300 stores 300. A later sign-in with T=600 is not
          // below 300, so the value resets to 720.
          if (time < _reportTime)
          {
            _reportTime = time;
          }
          else
          {
            // Set it to 12 min
            _reportTime = 12 * 60;
          }
        }

        pos = param.indexOf('L');
        if (pos != -1)
        {
          // Call Passenger attribute number
          _callPaxAttrNbr = Parser.getInt(param, pos + 2);
        }

        // POST must be parsed before the specific keys below. Its value seeds AUTO_ON_SITE,
        // CALL_OUT, CLOSE, NO_SHOW, ON_SITE and PICK_UP, which I, C, N, S and U then override when
        // present. CLOSE has no key of its own here, and CALL_PAX and AUTO_BID are not seeded.
        // Negative values clamp to 0.
        pos = param.indexOf('P');
        if (pos != -1)
        {
          // calc POST proximity
          ProximityType.POST._prox = Parser.getInt(param, pos + 2);
          if (ProximityType.POST._prox < 0)
          {
            ProximityType.POST._prox = 0;
          }

          // Set calculated proximity values in case these are not sent by the server
          ProximityType.AUTO_ON_SITE._prox = ProximityType.POST._prox;
          ProximityType.CALL_OUT._prox = ProximityType.POST._prox;
          ProximityType.CLOSE._prox = ProximityType.POST._prox;
          ProximityType.NO_SHOW._prox = ProximityType.POST._prox;
          ProximityType.ON_SITE._prox = ProximityType.POST._prox;
          ProximityType.PICK_UP._prox = ProximityType.POST._prox;
        }

        pos = param.indexOf('I');
        if (pos != -1)
        {
          // calc PICK_UP proximity
          ProximityType.PICK_UP._prox = Parser.getInt(param, pos + 2);
          if(ProximityType.PICK_UP._prox < 0)
          {
            ProximityType.PICK_UP._prox = 0;
          }
        }

        pos = param.indexOf('C');
        if (pos != -1)
        {
          // calc CALL_OUT proximity
          ProximityType.CALL_OUT._prox = Parser.getInt(param, pos + 2);
          if (ProximityType.CALL_OUT._prox < 0)
          {
            ProximityType.CALL_OUT._prox = 0;
          }
        }

        pos = param.indexOf('R');
        if (pos != -1)
        {
          // calc CALL_PAX proximity
          ProximityType.CALL_PAX._prox = Parser.getInt(param, pos + 2);
          if (ProximityType.CALL_PAX._prox < 0)
          {
            ProximityType.CALL_PAX._prox = 0;
          }
        }

        pos = param.indexOf('N');
        if (pos != -1)
        {
          // calc NO_SHOW proximity
          ProximityType.NO_SHOW._prox = Parser.getInt(param, pos + 2);
          if (ProximityType.NO_SHOW._prox < 0)
          {
            ProximityType.NO_SHOW._prox = 0;
          }
        }

        pos = param.indexOf('S');
        if (pos != -1)
        {
          // calc ON_SITE proximity
          ProximityType.ON_SITE._prox = Parser.getInt(param, pos + 2);
          if (ProximityType.ON_SITE._prox < 0)
          {
            ProximityType.ON_SITE._prox = 0;
          }
        }

        pos = param.indexOf('U');
        if (pos != -1)
        {
          // calc AUTO_ON_SITE proximity
          ProximityType.AUTO_ON_SITE._prox = Parser.getInt(param, pos + 2);
          if (ProximityType.AUTO_ON_SITE._prox < 0)
          {
            ProximityType.AUTO_ON_SITE._prox = 0;
          }
        }

        // Unlike the other proximities, AUTO_BID is cleared when its key is absent, so it never
        // survives from an earlier MP section.
        pos = param.indexOf('B');
        if(pos != -1)
        {
          // calc AUTO_BID proximity
          ProximityType.AUTO_BID._prox = Parser.getInt(param, pos + 2);
          if (ProximityType.AUTO_BID._prox < 0)
          {
            ProximityType.AUTO_BID._prox = 0;
          }
        }
        else
        {
          // If not sent, reset to 0
          ProximityType.AUTO_BID._prox = 0;
        }
        
        // Hide driver and vehicle attributes
        _bHideAttr = false;
        // The hide flag is reset for every MP section and set only when the character two places
        // after X is N. The bounds check keeps charAt inside the string when X sits near the end.
        pos = param.indexOf('X');
        if(pos != -1 && pos + 2 < param.length())
        {
          char flag = param.charAt(pos + 2);
          if(flag == 'N')
          {
            _bHideAttr = true;
          }
        }
        
        // Guaranteed rate is reset for every MP section and allowed only for a positive G value.
        // This flag and the hide flag keep their old values when the sign-in has no MP section.
        _bAllowGRate = false;
        pos = param.indexOf('G');
        if(pos != -1) 
        {
          int grate = Parser.getInt(param, pos + 2);
          if(grate > 0)   
          {
            _bAllowGRate = true;
          }
        }
      }
      
      pos = fromMailbox.indexOf("OT:");
      if(pos != -1)
      {
        String param;
        
        // Parse other server-controlled flags/items
        int end = fromMailbox.indexOf(';', pos);
        if(end != -1)
        {
          param = fromMailbox.substring(pos + 3, end).toUpperCase();
        }
        else
        {
          param = fromMailbox.substring(pos + 3).toUpperCase();
        }
        
        // "V=" is matched with its '=', so the number starts right after it. The VC and CC values
        // are instead read three characters after their two-letter key, skipping a separator.
        pos = param.indexOf("V=");
        if(pos != -1)
        {
          // Receipt version
          _receiptVersion = Parser.getInt(param, pos + 2);
        }
        
        pos = param.indexOf("VC");   // Virtual Cashiering
        if(pos != -1)
        {
          _virtualCashiering = Parser.getInt(param, pos + 3);
        }
        
        pos = param.indexOf("CC");
        
        // All three flags are cleared whenever an OT section exists, so an OT section without CC
        // lifts every restriction. Positions 0, 1 and 2 of the CC value map to MJM card, swipe and
        // manual entry: "YNY" restricts MJM card and manual entry only. A value shorter than three
        // characters leaves all three off.
        _bRestrictMJMCard = false;
        _bRestrictCCSwipe = false;
        _bRestrictManualCC = false;
        
        if(pos != -1)
        {
          String ccRestrictions = Parser.getStringValue(param, pos + 3);
          if(ccRestrictions.length() >= 3)
          {
            if(ccRestrictions.charAt(0) == 'Y')
            {
              _bRestrictMJMCard = true;
            }
            
            if(ccRestrictions.charAt(1) == 'Y')
            {
              _bRestrictCCSwipe = true;
            }
            
            if(ccRestrictions.charAt(2) == 'Y')
            {
              _bRestrictManualCC = true;
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      Common.logError(e, "DriverInfo.parseSignIn");
    }
  }

  /**
   * Stamps the time checkFrequency measures from. It writes to the enum constant, so it affects
   * every DriverInfo.
   */
  public void setLastMsgTime(FrequencyType type)
  {
    type._lastMsg = System.currentTimeMillis();
  }

  /**
   * Positive values replace the regular thresholds in doPositionUpdate. Passing 0 for either
   * returns that check to its regular value.
   */
  public void setTempReportDistTime(int distance, int time)
  {
    _tempReportDist = distance;
    _tempReportTime = time;
    Common.logMessage(String.format(Locale.US, "Setting temp loc report values: dist=%d, time=%d", distance, time));
  }
  
  /**
   * Writes every key init reads, so toJSON followed by init round-trips the shared enum state, the
   * scalar fields, the flags and every array slot, empty ones included. Intervals for types other
   * than EPOST, INFO, INQRY, POST and SEARCH are not saved.
   */
  public JSONObject toJSON()
  {
    JSONObject obj = new JSONObject();
    
    try
    {
      obj.put(JSON_FREQ_EPOST, FrequencyType.EPOST._freq);
      obj.put(JSON_FREQ_INFO, FrequencyType.INFO._freq);
      obj.put(JSON_FREQ_INQRY, FrequencyType.INQRY._freq);
      obj.put(JSON_FREQ_POST, FrequencyType.POST._freq);
      obj.put(JSON_FREQ_SEARCH, FrequencyType.SEARCH._freq);

      obj.put(JSON_FREQ_LAST_MSG_BREAK, FrequencyType.BREAK._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_CALL_OUT, FrequencyType.CALL_OUT._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_CASH_BAL_INQRY, FrequencyType.CASH_BAL_INQRY._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_CPOST, FrequencyType.CPOST._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_DETAIL_BAL_INQRY, FrequencyType.DETAIL_BAL_INQRY._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_E_VOUCHER, FrequencyType.E_VOUCHER._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_EPOST, FrequencyType.EPOST._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_FLAG, FrequencyType.FLAG._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_INFO, FrequencyType.INFO._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_INQRY, FrequencyType.INQRY._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_MSG, FrequencyType.MSG._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_NO_SHOW, FrequencyType.NO_SHOW._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_ON_SITE, FrequencyType.ON_SITE._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_POST, FrequencyType.POST._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_PSTAND, FrequencyType.PSTAND._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_REQ_TALK, FrequencyType.REQ_TALK._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_SEARCH, FrequencyType.SEARCH._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_SIGN_IN, FrequencyType.SIGN_IN._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_SIGN_OUT, FrequencyType.SIGN_OUT._lastMsg);
      obj.put(JSON_FREQ_LAST_MSG_TEXT_PAX, FrequencyType.TEXT_PAX._lastMsg);

      obj.put(JSON_PROX_AUTO_BID, ProximityType.AUTO_BID._prox);
      obj.put(JSON_PROX_AUTO_ON_SITE, ProximityType.AUTO_ON_SITE._prox);
      obj.put(JSON_PROX_CALL_OUT, ProximityType.CALL_OUT._prox);
      obj.put(JSON_PROX_CLOSE, ProximityType.CLOSE._prox);
      obj.put(JSON_PROX_NO_SHOW, ProximityType.NO_SHOW._prox);
      obj.put(JSON_PROX_ON_SITE, ProximityType.ON_SITE._prox);
      obj.put(JSON_PROX_PICKUP, ProximityType.PICK_UP._prox);
      obj.put(JSON_PROX_POST, ProximityType.POST._prox);
      obj.put(JSON_PROX_CALL_PAX, ProximityType.CALL_PAX._prox);

      obj.put(JSON_DRIVER_ID, _driverID);
      obj.put(JSON_BID_DURATION, _bidDuration);
      obj.put(JSON_ACCEPT_DURATION, _acceptDuration);      
      obj.put(JSON_LAT_CONV, _latConv);
      obj.put(JSON_LON_CONV, _lonConv);
      obj.put(JSON_REPORT_DIST, _reportDist);
      obj.put(JSON_REPORT_TIME, _reportTime);
      obj.put(JSON_CALL_PAX_ATTR, _callPaxAttrNbr);
      
      obj.put(JSON_LAST_POS_REPORT_LAT, _lastPosReportLat);
      obj.put(JSON_LAST_POS_REPORT_LON, _lastPosReportLon);
      obj.put(JSON_TEMP_REPORT_DIST, _tempReportDist);
      obj.put(JSON_TEMP_REPORT_TIME, _tempReportTime);
      obj.put(JSON_RECEIPT_VERSION, _receiptVersion);
      obj.put(JSON_VIRTUAL_CASHIERING, _virtualCashiering);
      obj.put(JSON_LAST_POS_REPORT_TIME, _lastPosReportTime);
      
      JSONArray jarray = new JSONArray();
      for (int idx = 0; idx < _driverAttr.length; idx++)
      {
        jarray.put(_driverAttr[idx]);
      }
      obj.put(JSON_DRIVER_ATTR, jarray);
      
      jarray = new JSONArray();
      for (int idx = 0; idx < _vehAttr.length; idx++)
      {
        jarray.put(_vehAttr[idx]);
      }
      obj.put(JSON_VEH_ATTR, jarray);
      
      jarray = new JSONArray();
      for (int idx = 0; idx < _seals.length; idx++)
      {
        jarray.put(_seals[idx]);
      }
      obj.put(JSON_SEALS, jarray);

      obj.put(JSON_HIDE_ATTR, _bHideAttr);
      obj.put(JSON_ALLOW_GUARANTEED_RATE, _bAllowGRate);
      obj.put(JSON_RESTRICT_MJM_CARD, _bRestrictMJMCard);
      obj.put(JSON_RESTRICT_CC_SWIPE, _bRestrictCCSwipe);
      obj.put(JSON_RESTRICT_MANUAL_CC, _bRestrictManualCC);
    }
    catch (Exception e)
    {
      Common.logError(e, "DriverInfo.toJSON");
    }
    return obj;
  }

  /**
   * Moves the baseline that doPositionUpdate measures distance and elapsed time from. timeNow
   * should come from the same millisecond clock later passed to doPositionUpdate.
   */
  public void updatePosition(int latitude, int longitude, long timeNow)
  {
    _lastPosReportLat = latitude;
    _lastPosReportLon = longitude;
    _lastPosReportTime = timeNow;
  }

}
