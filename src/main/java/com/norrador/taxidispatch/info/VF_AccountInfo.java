/*
 * Holds a taxi account-payment record that moves between two formats: tagged text from a serial
 * link and JSON from a web service. The static serial_ and ws_ factories each build a fresh
 * instance and fill only the fields their input carries. Parse errors are logged, never thrown, so
 * callers always get an object back, possibly partly filled. Before ws_buildVerifyData is called,
 * setVerifyInfo has to supply the fleet, vehicle and RFID values. The object's Questions list
 * feeds hasQuestions and serial_buildQuestionData.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.Parser;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class VF_AccountInfo {

    private static final String JSON_ACC_NBR = "AccountNbr";
    private static final String JSON_ACC_PIN = "AccountPIN";
    private static final String JSON_FLEET_NBR = "FleetNbr";
    private static final String JSON_VEH_NBR = "VehicleNbr";
    private static final String JSON_RFID = "RFID";
    private static final String JSON_IS_VALID = "IsValid";
    private static final String JSON_ERR_MSG = "ErrorMsg";
    private static final String JSON_QUESTIONS = "Questions";
    private static final String JSON_VOUCHER_FIELDS = "VoucherFields";
    private static final String JSON_FIELD_INSTRUCTION = "Instruction";

    public String PassengerName;
    public int TripNbr;
    public String AccountNbr;
    public String AccountPIN;
    public String[] Questions;
    public String[] Answers;
    public boolean IsValid;
    public String ErrorMsg;

    public int Fare;
    public int Tax;
    public int Extras;
    public int Tip;
    public int Total;

    private int _fleetNbr;
    private int _vehNbr;
    private String _rfid;
    private boolean _bMarquee;

    /**
     * Used by every factory, so parsed records start with empty strings rather than null and with
     * IsValid false.
     */
    private VF_AccountInfo() {
        PassengerName = "";
        AccountNbr = "";
        AccountPIN = "";
        Questions = null;
        Answers = null;
        IsValid = false;
        ErrorMsg = "";
        _rfid = "";
        _bMarquee = false;
    }

    /**
     * Sets only Questions, so PassengerName, AccountNbr, AccountPIN, ErrorMsg and the RFID stay
     * null here, unlike the private constructor.
     */
    public VF_AccountInfo(String[] fareQuestions) {
        Questions = fareQuestions;
    }


    /**
     * In marquee mode the account number and PIN arrive in the Q1 and Q2 tags and no name is read.
     * Otherwise they come from NAME, ACC and PIN. The marquee flag is recorded so isMarquee can
     * report which layout was used.
     */
    public static VF_AccountInfo serial_parseAccountInfo(String rcvData, boolean isMarquee) {
        VF_AccountInfo acctInfo = new VF_AccountInfo();
        try {
            if (isMarquee) {
                acctInfo._bMarquee = true;
                acctInfo.AccountNbr = Parser.getXMLValue(rcvData, "Q1").trim();
                acctInfo.AccountPIN = Parser.getXMLValue(rcvData, "Q2").trim();

            } else {
                acctInfo.PassengerName = Parser.getXMLValue(rcvData, "NAME").trim();
                acctInfo.AccountNbr = Parser.getXMLValue(rcvData, "ACC").trim();
                acctInfo.AccountPIN = Parser.getXMLValue(rcvData, "PIN").trim();
            }
        } catch (Exception e) {
            Common.logError(e, "VF_AccountInfo.serial_parseAccountInfo");
        }
        return acctInfo;
    }

    /**
     * Always reads exactly five answers, Q1 to Q5, keeping each value untrimmed. If a read throws,
     * the remaining slots stay null.
     */
    public static VF_AccountInfo serial_parseAnswers(String args) {
        VF_AccountInfo acctInfo = new VF_AccountInfo();
        try {
            acctInfo.Answers = new String[5];
            acctInfo.Answers[0] = Parser.getXMLValue(args, "Q1");
            acctInfo.Answers[1] = Parser.getXMLValue(args, "Q2");
            acctInfo.Answers[2] = Parser.getXMLValue(args, "Q3");
            acctInfo.Answers[3] = Parser.getXMLValue(args, "Q4");
            acctInfo.Answers[4] = Parser.getXMLValue(args, "Q5");
        } catch (Exception e) {
            Common.logError(e, "VF_AccountInfo.serial_parseAnswers");
        }
        return acctInfo;
    }

    /**
     * Each VoucherFields entry's Instruction becomes one trimmed question, with optString giving
     * "" when it is absent. If the array is missing, Questions stays null.
     */
    public static VF_AccountInfo ws_parseQuestions(String args) {
        VF_AccountInfo acctInfo = new VF_AccountInfo();
        try {
            JSONObject jobject = new JSONObject(args);
            JSONArray questions = jobject.optJSONArray(JSON_VOUCHER_FIELDS);

            if (questions != null) {
                int len = questions.length();
                acctInfo.Questions = new String[len];

                for (int i = 0; i < len; i++) {
                    JSONObject item = questions.getJSONObject(i);
                    acctInfo.Questions[i] = item.optString(JSON_FIELD_INSTRUCTION).trim();
                }
            }
        } catch (Exception e) {
            Common.logError(e, "VF_AccountInfo.ws_parseQuestions");
        }
        return acctInfo;
    }

    /**
     * Missing IsValid yields false and missing ErrorMsg yields "". Questions here is a plain
     * string array, not objects as in ws_parseQuestions.
     */
    public static VF_AccountInfo ws_parseVerifyAcct(String args) {
        VF_AccountInfo acctInfo = new VF_AccountInfo();
        try {
            JSONObject jresp = new JSONObject(args);
            acctInfo.IsValid = jresp.optBoolean(JSON_IS_VALID);
            acctInfo.ErrorMsg = jresp.optString(JSON_ERR_MSG);

            JSONArray questions = jresp.optJSONArray(JSON_QUESTIONS);
            if (questions != null) {
                int len = questions.length();
                acctInfo.Questions = new String[len];

                for (int i = 0; i < len; i++) {
                    acctInfo.Questions[i] = questions.optString(i).trim();
                }
            }
        } catch (Exception e) {
            Common.logError(e, "VF_AccountInfo.ws_parseVerifyAcct");
        }
        return acctInfo;
    }


    /**
     * Looks at no more than the first five entries and returns true as soon as one is non-null and
     * non-empty. For example, {"", null, "PO#"} gives true, and an array whose only text sits in
     * slot six gives false.
     */
    public boolean hasQuestions() {
        if (Questions != null) {
            for (int i = 0, j = Questions.length; i < j; i++) {
                if (Questions[i] != null && Questions[i].length() > 0) {
                    return true;
                }

                if (i == 4) {
                    break;
                }
            }
        }

        return false;
    }

    public boolean isMarquee() {
        return _bMarquee;
    }

    /**
     * Writes one tag pair per question, capped at five like hasQuestions, then always appends the
     * sign tag. For example, {"PO", null} becomes "<Q1>PO</Q1><Q2></Q2><sign>Y</sign>".
     */
    public String serial_buildQuestionData() {
        StringBuilder args = new StringBuilder();

        if (Questions != null) {
            for (int i = 0, j = Questions.length; i < j; i++) {
                addQuestion(args, i);
                if (i == 4) {
                    break;
                }
            }
        }

        args.append("<sign>Y</sign>");
        return args.toString();
    }

    /**
     * Must run before ws_buildVerifyData; otherwise fleet and vehicle go out as 0.
     */
    public void setVerifyInfo(int fleetNbr, int vehNbr, String rfid) {
        _fleetNbr = fleetNbr;
        _vehNbr = vehNbr;
        _rfid = rfid;
    }

    public String ws_buildVerifyData() {
        JSONObject jobject = new JSONObject();
        try {
            // Only the account number is URL-encoded as UTF-8; the PIN and the other values are
            // put in as they are.
            jobject.put(JSON_ACC_NBR, URLEncoder.encode(AccountNbr, "UTF-8"));
            jobject.put(JSON_ACC_PIN, AccountPIN);
            jobject.put(JSON_FLEET_NBR, _fleetNbr);
            jobject.put(JSON_VEH_NBR, _vehNbr);
            jobject.put(JSON_RFID, _rfid);
        } catch (Exception e) {
            Common.logError(e, "VF_AccountInfo.buildWebServiceVerifyData");
        }
        return jobject.toString();
    }

    /**
     * Tags are 1-based, so index 0 becomes <Q1>. A null question still produces an empty tag pair,
     * which keeps the positions aligned.
     */
    private void addQuestion(StringBuilder args, int ind) {
        args.append("<Q")
            .append(ind + 1)
            .append('>')
            ;

        if (Questions[ind] != null) {
            args.append(Questions[ind]);
        }

        args.append("</Q")
            .append(ind + 1)
            .append('>')
            ;
    }

}
