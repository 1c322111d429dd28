/*
 * Holds the receipt header and footer text for one receipt number and keeps it current against the
 * server. The text comes as a 16-suffixed and a 24-suffixed set of lines. getReceiptInfo builds an
 * instance seeded with built-in defaults chosen by receipt number, then lets the local database
 * fill it in. getLatestVersion compares a server version with VersionNbr and, when it is newer,
 * runs this same object on a background thread. That thread downloads the text; parseInfo applies
 * it only when it carries a fleet id, raises VersionNbr and writes the instance back to the
 * database. toJSON and parseJSON convert the same eleven text fields to and from one JSON object.
 */
package com.norrador.taxidispatch.info;

import android.content.Context;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.DBAdapter;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webservice.WsResp;
import com.norrador.taxidispatch.webservice.WsUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so the instance itself is the download task; run reads ReceiptNbr and
 * _newVersion, which are set before the thread starts.
 */
public class FleetReceiptInfo implements Runnable {

    /**
     * Relative request path filled by run; receipt 4 and version 7 give
     * GetReceiptText?receiptNbr=4&versionNbr=7, which is then prefixed with the base URL from
     * WSHelper.
     */
    private static final String WS_URL = "GetReceiptText?receiptNbr=%d&versionNbr=%d";
    /**
     * Static, so it is shared by all instances: while one download is in flight, getLatestVersion
     * starts no other, even for a different receipt number. A request that arrives during a
     * download is dropped, not queued.
     */
    private static volatile boolean _isRunning = false;

    /**
     * toJSON, parseJSON and parseInfo all use these key names, so the output of toJSON can be read
     * back by parseJSON.
     */
    private static final String JSON_FLEET_ID = "FleetId";
    private static final String JSON_FLEET_NAME_16 = "FleetName16";
    private static final String JSON_FLEET_NAME_24 = "FleetName24";
    private static final String JSON_INFO_LINE1_16 = "InfoLine1_16";
    private static final String JSON_INFO_LINE2_16 = "InfoLine2_16";
    private static final String JSON_INFO_LINE3_16 = "InfoLine3_16";
    private static final String JSON_INFO_LINE4_16 = "InfoLine4_16";
    private static final String JSON_INFO_LINE1_24 = "InfoLine1_24";
    private static final String JSON_INFO_LINE2_24 = "InfoLine2_24";
    private static final String JSON_INFO_LINE3_24 = "InfoLine3_24";
    private static final String JSON_INFO_LINE4_24 = "InfoLine4_24";

    /**
     * Wording reused across many fleets' default lines in setDefaultValues.
     */
    private static final String RECPT_CALL_AGAIN = "CALL AGAIN";
    private static final String RECPT_THANK_YOU = "THANK YOU";
    private static final String RECPT_FOR_COMPLAINTS = "FOR COMPLAINTS: ";

    /**
     * Selects the built-in defaults and is sent in the download request; set by the constructor.
     */
    public int ReceiptNbr;
    /**
     * Starts at 0 unless the database fill sets it, so any positive latest version triggers a
     * download. Within this class only parseInfo raises it, and only after a response with a
     * non-empty fleet id.
     */
    public int VersionNbr;
    /**
     * Empty until the database or a download supplies one; an empty id in a downloaded response
     * makes parseInfo discard the whole response.
     */
    public String FleetId;
    /**
     * Each 16-suffixed field has a 24-suffixed partner for the same item, and the defaults often
     * give the 24 field a longer wording of the same text.
     */
    public String FleetName_16;
    public String FleetName_24;
    public String Line1_16;
    public String Line2_16;
    public String Line3_16;
    public String Line4_16;
    public String Line1_24;
    public String Line2_24;
    public String Line3_24;
    public String Line4_24;
    /**
     * Kept only when getReceiptInfo received a non-null context. saveInfo needs it, so an instance
     * built without one can download new text but never stores it.
     */
    private Context _appContext;
    /**
     * Version asked for by the pending download; it is written before the thread starts and copied
     * into VersionNbr only when a response is applied.
     */
    private int _newVersion;

    /**
     * Private, so instances come from getReceiptInfo. Defaults are applied first, and the fields
     * keep the built-in text unless something later overwrites it.
     */
    private FleetReceiptInfo(int receiptNbr) {
        ReceiptNbr = receiptNbr;
        FleetId = "";
        setDefaultValues();
    }

    /**
     * Builds the defaults, then hands the instance to DBAdapter.populateReceiptInfo and closes the
     * adapter. A null context skips the database. Any exception is logged and the instance is
     * still returned with whatever it holds so far, so callers never get null.
     */
    public static FleetReceiptInfo getReceiptInfo(int receiptNbr, Context appContext) {
        FleetReceiptInfo fInfo = new FleetReceiptInfo(receiptNbr);
        try {
            if (appContext != null) {
                fInfo._appContext = appContext;
                DBAdapter db = new DBAdapter(appContext);
                db.populateReceiptInfo(fInfo);
                db.closeDB();
            }
        }
        catch (Exception e) {
            Common.logError(e, "FleetReceiptInfo.getReceiptInfo");
        }
        return fInfo;
    }

    /**
     * Call with the version the server reports. VersionNbr 3 with 5 starts a thread fetching
     * version 5, while 3 or lower does nothing, as does any call made during a running download.
     * The running flag is checked and set under the class lock, so two concurrent callers cannot
     * both start a thread.
     */
    public void getLatestVersion(int latestVersionNbr) {
        if (latestVersionNbr > VersionNbr) {
            synchronized (FleetReceiptInfo.class) {
                if (!_isRunning) {
                    _isRunning = true;
                    _newVersion = latestVersionNbr;
                    Thread t = new Thread(this);
                    t.start();
                }
            }
        }
    }

    /**
     * Loads all eleven text fields from a JSON string in the shape toJSON writes. Unlike parseInfo
     * it does not trim values, does not touch VersionNbr and does not reject an empty FleetId. A
     * key missing from the object becomes an empty string, and invalid JSON is logged and leaves
     * every field unchanged.
     */
    public void parseJSON(String jsonData) {
        try {
            JSONObject jObj = new JSONObject(jsonData);
            FleetId = jObj.optString(JSON_FLEET_ID);
            FleetName_16 = jObj.optString(JSON_FLEET_NAME_16);
            FleetName_24 = jObj.optString(JSON_FLEET_NAME_24);
            Line1_16 = jObj.optString(JSON_INFO_LINE1_16);
            Line2_16 = jObj.optString(JSON_INFO_LINE2_16);
            Line3_16 = jObj.optString(JSON_INFO_LINE3_16);
            Line4_16 = jObj.optString(JSON_INFO_LINE4_16);
            Line1_24 = jObj.optString(JSON_INFO_LINE1_24);
            Line2_24 = jObj.optString(JSON_INFO_LINE2_24);
            Line3_24 = jObj.optString(JSON_INFO_LINE3_24);
            Line4_24 = jObj.optString(JSON_INFO_LINE4_24);
        }
        catch (Exception e) {
            Common.logError(e, "FleetReceiptInfo.parseJSON");
        }
    }

    /**
     * Background body started by getLatestVersion, making at most two download attempts. Any
     * exception is caught before the last line, so the flag is always cleared and a later, newer
     * version can start a new thread.
     */
    @Override
    public void run() {
        // Already true when started through getLatestVersion; setting it here means a direct call
        // also blocks getLatestVersion while it works.
        _isRunning = true;
        try {
            // Locale.US keeps the numbers as ASCII digits whatever the device locale.
            String urlStr = String.format(Locale.US, WS_URL, ReceiptNbr, _newVersion);
            urlStr = WSHelper.getBaseUrl() + urlStr;
            // one retry if the first download fails
            if (!downloadInfo(urlStr)) {
                // downloadInfo reports a timeout as success, so this second try happens only after
                // an unsuccessful non-timeout response or an exception.
                downloadInfo(urlStr);
            }
        }
        catch (Exception e) {
            Common.logError(e, "FleetReceiptInfo.run");
        }
        _isRunning = false;
    }

    /**
     * Serializes the same eleven fields under the keys parseJSON reads; ReceiptNbr and VersionNbr
     * are not included. A JSONException is logged and whatever was put so far is returned.
     */
    public String toJSON() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put(JSON_FLEET_ID, FleetId);
            jObj.put(JSON_FLEET_NAME_16, FleetName_16);
            jObj.put(JSON_FLEET_NAME_24, FleetName_24);
            jObj.put(JSON_INFO_LINE1_16, Line1_16);
            jObj.put(JSON_INFO_LINE2_16, Line2_16);
            jObj.put(JSON_INFO_LINE3_16, Line3_16);
            jObj.put(JSON_INFO_LINE4_16, Line4_16);
            jObj.put(JSON_INFO_LINE1_24, Line1_24);
            jObj.put(JSON_INFO_LINE2_24, Line2_24);
            jObj.put(JSON_INFO_LINE3_24, Line3_24);
            jObj.put(JSON_INFO_LINE4_24, Line4_24);
        }
        catch (JSONException e) {
            Common.logError(e, "FleetReceiptInfo.toJSON");
        }
        return jObj.toString();
    }

    /**
     * Returns true when the caller should not retry. That happens on a successful response, which
     * is applied through parseInfo, and on a timeout, where nothing is applied. An unsuccessful
     * response or an exception returns false. A successful response that parseInfo rejects still
     * counts as true.
     */
    private boolean downloadInfo(String urlStr) {
        boolean bSuccess = false;
        try {
            WsResp wResp = WsUtils.sendOkHttpSync(urlStr);
            // Counted as true, so run makes no second attempt after a timeout.
            if (wResp.TimedOut) {
                bSuccess = true;
            }
            else if (wResp.Success) {
                parseInfo(wResp.RespData);
                bSuccess = true;
            }
        }
        catch (Exception e) {
            Common.logError(e, "FleetReceiptInfo.downloadInfo");
        }
        return bSuccess;
    }

    /**
     * Applies a downloaded response only if it names a non-empty FleetId. Otherwise every field
     * and VersionNbr stay as they were, so a later getLatestVersion call with the same version
     * starts another download. Keys missing from an accepted response become empty strings, and
     * invalid JSON is logged with nothing changed.
     */
    private void parseInfo(String jsonResp) {
        try {
            JSONObject jObj = new JSONObject(jsonResp);
            String fleetId = jObj.optString(JSON_FLEET_ID);
            if (!fleetId.isEmpty()) {
                FleetId = fleetId;
                // Values are trimmed here, unlike in parseJSON, so surrounding spaces in the
                // response do not reach the stored text.
                FleetName_16 = jObj.optString(JSON_FLEET_NAME_16).trim();
                FleetName_24 = jObj.optString(JSON_FLEET_NAME_24).trim();
                Line1_16 = jObj.optString(JSON_INFO_LINE1_16).trim();
                Line1_24 = jObj.optString(JSON_INFO_LINE1_24).trim();
                Line2_16 = jObj.optString(JSON_INFO_LINE2_16).trim();
                Line2_24 = jObj.optString(JSON_INFO_LINE2_24).trim();
                Line3_16 = jObj.optString(JSON_INFO_LINE3_16).trim();
                Line3_24 = jObj.optString(JSON_INFO_LINE3_24).trim();
                Line4_16 = jObj.optString(JSON_INFO_LINE4_16).trim();
                Line4_24 = jObj.optString(JSON_INFO_LINE4_24).trim();
                // Raised only after all text fields are replaced, then the instance is stored;
                // this runs on the download thread, so the database write happens off the caller's
                // thread.
                VersionNbr = _newVersion;
                saveInfo();
            }
        }
        catch (Exception e) {
            Common.logError(e, "FleetReceiptInfo.parseInfo");
        }
    }

    /**
     * Writes the whole instance through DBAdapter.updateReceiptInfo; it is skipped when
     * getReceiptInfo was given no context.
     */
    private void saveInfo() {
        if (_appContext != null) {
            DBAdapter db = new DBAdapter(_appContext);
            db.updateReceiptInfo(this);
            db.closeDB();
        }
    }

    /**
     * Chooses built-in text by ReceiptNbr. Numbers with no case, such as 3, 15, 23, 28, 30, 31,
     * anything above 34, zero or a negative number, get the generic default. Several numbers share
     * identical text apart from fleet names; 2 and 14, for example, differ only in FleetName.
     * FleetId is not set here.
     */
    private void setDefaultValues() {
        switch (ReceiptNbr) {
            case 1:
                FleetName_16 = "AlphaRides";
                FleetName_24 = "ALPHA RIDES";
                Line1_16 = RECPT_CALL_AGAIN;
                Line2_16 = "(555) 010-0001";
                Line3_16 = "FOR CORP ACCNTS ";
                Line4_16 = "(555) 010-0002";
                Line1_24 = "CORP ACCTS-(555)010-0002";
                Line2_24 = "OTHER \ufffd (555)010-0001";
                Line3_24 = "alpha.example";
                Line4_24 = RECPT_THANK_YOU;
                break;

            case 2:
                FleetName_16 = "BRAVO CARS";
                FleetName_24 = "BRAVO CARS";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = "(555) 010-0003";
                Line3_16 = "Get Our App At";
                Line4_16 = "bravo.example";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = "(555) 010-0003";
                Line3_24 = "Get Our App At";
                Line4_24 = "bravo.example";
                break;

            case 4:
                FleetName_16 = "Charlie Cars";
                FleetName_24 = "Charlie Cars North";
                Line1_16 = "Charlie Cars";
                Line2_16 = "(555) 010-0004";
                Line3_16 = ".              .";
                Line4_16 = "****************";
                Line1_24 = "Charlie Cars North";
                Line2_24 = "(555) 010-0004";
                Line3_24 = ".                      .";
                Line4_24 = "************************";
                break;

            case 5:
                FleetName_16 = "Delta Cars";
                FleetName_24 = "Delta Cars North";
                Line1_16 = "Delta Cars";
                Line2_16 = "(555) 010-0005";
                Line3_16 = ".              .";
                Line4_16 = "****************";
                Line1_24 = "Delta Cars North";
                Line2_24 = "(555) 010-0005";
                Line3_24 = ".                      .";
                Line4_24 = "************************";
                break;

            case 6:
                FleetName_16 = "Charlie Cars";
                FleetName_24 = "Charlie Cars South";
                Line1_16 = "Charlie Cars";
                Line2_16 = "(555) 010-0006";
                Line3_16 = ".              .";
                Line4_16 = "****************";
                Line1_24 = "Charlie Cars South";
                Line2_24 = "(555) 010-0006";
                Line3_24 = ".                      .";
                Line4_24 = "************************";
                break;

            case 7:
                FleetName_16 = "Echo Rides, LLC";
                FleetName_24 = "Echo Rides, LLC";
                Line1_16 = "Echo Rides, LLC";
                Line2_16 = "(555) 010-0007";
                Line3_16 = "Book online at";
                Line4_16 = "echo.example";
                Line1_24 = "Echo Rides, LLC";
                Line2_24 = "(555) 010-0007";
                Line3_24 = "Next time book online at";
                Line4_24 = "www.echo.example";
                break;

            // Cases 8, 9, 10, 12, 13, 25 and 26 share one layout: thank-you, call-again, a phone
            // number, and an empty fourth line.
            case 8:
                FleetName_16 = "Foxtrot Cars";
                FleetName_24 = "Foxtrot Cars East";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = RECPT_CALL_AGAIN;
                Line3_16 = "555-010-0008";
                Line4_16 = "";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = RECPT_CALL_AGAIN;
                Line3_24 = "555-010-0008";
                Line4_24 = "";
                break;

            case 9:
                FleetName_16 = "Golf Shuttle";
                FleetName_24 = "Golf Shuttle (GS)";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = RECPT_CALL_AGAIN;
                Line3_16 = "(555) 010-0009";
                Line4_16 = "";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = RECPT_CALL_AGAIN;
                Line3_24 = "(555) 010-0009";
                Line4_24 = "";
                break;

            case 10:
                FleetName_16 = "HOTEL EXPRESS";
                FleetName_24 = "HOTEL EXPRESS";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = RECPT_CALL_AGAIN;
                Line3_16 = "(555) 010-0010";
                Line4_16 = "";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = RECPT_CALL_AGAIN;
                Line3_24 = "(555) 010-0010";
                Line4_24 = "";
                break;

            case 11:
                FleetName_16 = "INDIA RIDES";
                FleetName_24 = "INDIA RIDES";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = "(555) 010-0011";
                Line3_16 = "Get Our App";
                Line4_16 = "www.india.example";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = "(555) 010-0011";
                Line3_24 = "Get Our App";
                Line4_24 = "www.india.example";
                break;

            case 12:
                FleetName_16 = "JULIET LINES";
                FleetName_24 = "JULIET LINES";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = RECPT_CALL_AGAIN;
                Line3_16 = "(555) 010-0012";
                Line4_16 = "";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = RECPT_CALL_AGAIN;
                Line3_24 = "(555) 010-0012";
                Line4_24 = "";
                break;

            case 13:
                FleetName_16 = "KILO CARS";
                FleetName_24 = "KILO CARS";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = RECPT_CALL_AGAIN;
                Line3_16 = "(555) 010-0011";
                Line4_16 = "";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = RECPT_CALL_AGAIN;
                Line3_24 = "(555) 010-0011";
                Line4_24 = "";
                break;

            case 14:
                FleetName_16 = "LimaLimaRides";
                FleetName_24 = "Lima Lima Rides";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = "(555) 010-0003";
                Line3_16 = "Get Our App At";
                Line4_16 = "bravo.example";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = "(555) 010-0003";
                Line3_24 = "Get Our App At";
                Line4_24 = "bravo.example";
                break;

            case 16:
                FleetName_16 = "MIKE RIDES";
                FleetName_24 = "MIKE RIDES";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = RECPT_FOR_COMPLAINTS;
                Line3_16 = "(555) 010-0013";
                Line4_16 = "mike.example";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = RECPT_FOR_COMPLAINTS;
                Line3_24 = "(555) 010-0013";
                Line4_24 = "mike.example";
                break;

            case 17:
                FleetName_16 = "NOVEMBER";
                FleetName_24 = "NOVEMBER RIDES";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = RECPT_FOR_COMPLAINTS;
                Line3_16 = "(555) 010-0013";
                Line4_16 = "hailnow.example";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = RECPT_FOR_COMPLAINTS;
                Line3_24 = "(555) 010-0013";
                Line4_24 = "hailnow.example";
                break;

            case 18:
                FleetName_16 = "OSCAR RIDES";
                FleetName_24 = "OSCAR RIDES";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = RECPT_FOR_COMPLAINTS;
                Line3_16 = "(555) 010-0013";
                Line4_16 = "HailNow App";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = RECPT_FOR_COMPLAINTS;
                Line3_24 = "(555) 010-0013";
                Line4_24 = "oscar.example";
                break;

            case 19:
                FleetName_16 = "PAPA CARS";
                FleetName_24 = "PAPA CARS CO";
                Line1_16 = RECPT_FOR_COMPLAINTS;
                Line2_16 = "(555) 010-0013";
                Line3_16 = "L.A.DEPT.TRANS.";
                Line4_16 = "(213) 580-1272";
                Line1_24 = RECPT_FOR_COMPLAINTS;
                Line2_24 = "(555) 010-0013";
                Line3_24 = "L.A.DEPT.TRANSPORTATION";
                Line4_24 = "(213) 580-1272";
                break;

            case 20:
                FleetName_16 = "QUEBEC RIDES";
                FleetName_24 = "QUEBEC RIDES";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = RECPT_FOR_COMPLAINTS;
                Line3_16 = "(555) 010-0013";
                Line4_16 = "HailNow App";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = RECPT_FOR_COMPLAINTS;
                Line3_24 = "(555) 010-0013";
                Line4_24 = "Get HailNow App";
                break;

            case 21:
                FleetName_16 = "Romeo Rides";
                FleetName_24 = "Romeo Rides Co";
                Line1_16 = "Romeo Rides";
                Line2_16 = "(555) 010-0014";
                Line3_16 = ".              .";
                Line4_16 = "****************";
                Line1_24 = "Romeo Rides Co";
                Line2_24 = "(555) 010-0014";
                Line3_24 = ".                      .";
                Line4_24 = "************************";
                break;

            case 22:
                FleetName_16 = "Sierra Rides";
                FleetName_24 = "Sierra Rides Co";
                Line1_16 = "Sierra Rides";
                Line2_16 = "(555) 010-0015";
                Line3_16 = ".              .";
                Line4_16 = "****************";
                Line1_24 = "Sierra Rides Co";
                Line2_24 = "(555) 010-0015";
                Line3_24 = ".                      .";
                Line4_24 = "************************";
                break;

            case 24:
                FleetName_16 = "Delta Cars";
                FleetName_24 = "Delta Cars";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = "(555) 010-0016";
                Line3_16 = "Get Our App";
                Line4_16 = "HailNow";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = "(555) 010-0016";
                Line3_24 = "Get Our App";
                Line4_24 = "HailNow";
                break;

            case 25:
                FleetName_16 = "Delta Cars";
                FleetName_24 = "Delta Cars";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = RECPT_CALL_AGAIN;
                Line3_16 = "(555) 010-0017";
                Line4_16 = "";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = RECPT_CALL_AGAIN;
                Line3_24 = "(555) 010-0017";
                Line4_24 = "";
                break;

            case 26:
                FleetName_16 = "Tango Cars";
                FleetName_24 = "Tango Cars";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = RECPT_CALL_AGAIN;
                Line3_16 = "(555) 010-0017";
                Line4_16 = "";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = RECPT_CALL_AGAIN;
                Line3_24 = "(555) 010-0017";
                Line4_24 = "";
                break;

            case 27:
                FleetName_16 = "Delta Cars";
                FleetName_24 = "Delta Cars";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = "(555) 010-0018";
                Line3_16 = "Get Our App";
                Line4_16 = "HailNow";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = "(555) 010-0018";
                Line3_24 = "Get Our App";
                Line4_24 = "HailNow";
                break;

            case 29:
                FleetName_16 = "Uniform Cars";
                FleetName_24 = "Uniform Cars Co";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = "555-010-0019";
                Line3_16 = "Get Our App";
                Line4_16 = "HailNow";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = "555-010-0019";
                Line3_24 = "Get Our App";
                Line4_24 = "HailNow";
                break;

            case 32:
                FleetName_16 = "Victor Cars";
                FleetName_24 = "Victor Cars";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = "(555) 010-0020";
                Line3_16 = "Get Our App";
                Line4_16 = "HailNow";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = "(555) 010-0020";
                Line3_24 = "Get Our App";
                Line4_24 = "HailNow";
                break;

            case 33:
                FleetName_16 = "Whiskey Cars";
                FleetName_24 = "Whiskey Cars";
                Line1_16 = RECPT_THANK_YOU;
                Line2_16 = "(555) 010-0021";
                Line3_16 = "Get Our App";
                Line4_16 = "HailNow";
                Line1_24 = RECPT_THANK_YOU;
                Line2_24 = "(555) 010-0021";
                Line3_24 = "Get Our App";
                Line4_24 = "HailNow";
                break;

            case 34:
                FleetName_16 = "DELTA CARS";
                FleetName_24 = "DELTA CARS";
                Line1_16 = RECPT_FOR_COMPLAINTS;
                Line2_16 = "1-800-711-TAXI";
                Line3_16 = "L.A.DEPT.TRANS.";
                Line4_16 = "213-580-1272";
                Line1_24 = RECPT_FOR_COMPLAINTS;
                Line2_24 = "1-800-711-TAXI";
                Line3_24 = "L.A.DEPT.TRANSPORTATION";
                Line4_24 = "213-580-1272";
                break;

            default:
                FleetName_16 = "TAXI RECEIPT";
                FleetName_24 = "TAXI RECEIPT";
                Line1_16 = "";
                Line2_16 = RECPT_THANK_YOU;
                Line3_16 = "";
                Line4_16 = "";

                Line1_24 = "";
                Line2_24 = RECPT_THANK_YOU;
                Line3_24 = "";
                Line4_24 = "";
                break;
        }
    }

}
