/*
 * Turns an end-of-trip reply JSON string into a success flag, an error message and an optional
 * PremiumReceiptInfo. Instances come only from parseResponse, which never returns null. A string
 * that JSONObject cannot parse is logged and leaves the defaults: success false, empty message and
 * null receipt.
 */
package com.norrador.taxidispatch.udp;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.PremiumReceiptInfo;

import org.json.JSONObject;

public class EndOfTripResp {
    private boolean _bSuccess = false;
    private String _errMsg = "";
    private PremiumReceiptInfo _receipt = null;

    private final static String JSON_SUCCESS = "Success";
    private final static String JSON_ERROR_MSG = "ErrorMessage";
    private final static String JSON_RECEIPT_INFO = "ReceiptInfo";

    private EndOfTripResp() {
    }

    public String getErrorMessage() {
        return _errMsg;
    }

    public PremiumReceiptInfo getReceiptInfo() {
        return _receipt;
    }

    public boolean isSuccess() {
        return _bSuccess;
    }

    public static EndOfTripResp parseResponse(String data) {
        EndOfTripResp resp = new EndOfTripResp();
        try {
            JSONObject obj = new JSONObject(data);
            // Missing keys give false and an empty string. optString also turns a nested object
            // under ReceiptInfo into its JSON text, which parseInfo then reads.
            resp._bSuccess = obj.optBoolean(JSON_SUCCESS);
            resp._errMsg = obj.optString(JSON_ERROR_MSG);
            String temp = obj.optString(JSON_RECEIPT_INFO);
            // An absent or empty ReceiptInfo leaves the receipt null, so callers must check
            // getReceiptInfo before use.
            if (temp.length() > 0) {
                resp._receipt = PremiumReceiptInfo.parseInfo(temp);
            }
        } catch (Exception e) {
            Common.logError(e, "EndOfTripResp.parseResponse");
        }
        return resp;
    }
}
