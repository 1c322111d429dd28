/*
 * Describes one meter fee or special: a description with a flat rate, a minimum amount and a fee
 * amount. Instances are read from JSON, turned into display text, and written back to JSON in the
 * same keys, so parseInfo and toJSON round-trip. Identity is the description alone.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class VMFeeInfo {

    private static final String JSON_DESCRIPTION = "Description";
    private static final String JSON_FLAT_RATE = "FlatRate";
    private static final String JSON_MIN_AMT = "MinAmount";
    private static final String JSON_FEE = "FeeAmount";
    private static final String JSON_ICON_TYPE = "IconType";

    public String Description = "";
    public float FlatRate;
    public float MinAmount;
    public float FeeAmount;
    public int IconType;

    /**
     * Returns null when all three amounts are zero or below after rounding, so a zero-valued entry
     * is dropped rather than kept as a blank fee.
     */
    public static VMFeeInfo parseInfo(JSONObject jobj) {
        VMFeeInfo locInfo = null;

        double flatRate = jobj.optDouble(JSON_FLAT_RATE, 0);
        double feeAmt = jobj.optDouble(JSON_FEE, 0);
        double minAmt = jobj.optDouble(JSON_MIN_AMT, 0);

        flatRate = Common.roundMoney(flatRate);
        feeAmt = Common.roundMoney(feeAmt);
        minAmt = Common.roundMoney(minAmt);

        if (flatRate > 0 || feeAmt > 0 || minAmt > 0) {
            locInfo = new VMFeeInfo();
            locInfo.Description = jobj.optString(VMFeeInfo.JSON_DESCRIPTION);
            locInfo.FlatRate = (float) flatRate;
            locInfo.MinAmount = (float) minAmt;
            locInfo.FeeAmount = (float) feeAmt;
            locInfo.IconType = jobj.optInt(VMFeeInfo.JSON_ICON_TYPE);
        }

        return locInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Two fees are equal when their descriptions match, whatever their amounts. This matches
        // hashCode, which also hashes only Description.
        if (obj instanceof VMFeeInfo) {
            VMFeeInfo locInfo = (VMFeeInfo) obj;
            return locInfo.Description.equals(this.Description);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Description != null ? Description.hashCode() : 0;
    }

    /**
     * A positive flat rate is shown on its own. Otherwise the fee amount is shown, preceded by the
     * minimum and " + " when the minimum is positive; for example, MinAmount 5 and FeeAmount 2
     * give the two formatted amounts joined by " + ".
     */
    public String getFeeText() {
        StringBuilder strAmount = new StringBuilder();
        if (FlatRate > 0) {
            strAmount.append(Common.formatMoneyWithSign(FlatRate));
        } else {
            if (MinAmount > 0) {
                strAmount.append(Common.formatMoneyWithSign(MinAmount))
                         .append(" + ");
            }

            strAmount.append(Common.formatMoneyWithSign(FeeAmount));
        }

        return strAmount.toString();
    }

    public JSONObject toJSON() {
        JSONObject jobj = new JSONObject();

        try {
            jobj.put(JSON_DESCRIPTION, Description);
            jobj.put(JSON_FLAT_RATE, FlatRate);
            jobj.put(JSON_MIN_AMT, MinAmount);
            jobj.put(JSON_FEE, FeeAmount);
            jobj.put(JSON_ICON_TYPE, IconType);
        } catch (JSONException e) {
            Common.logError(e, "VMFeeInfo.toJSON");
        }

        return jobj;
    }
}
