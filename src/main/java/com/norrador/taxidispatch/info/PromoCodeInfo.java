/*
 * Parses a promo's flat amount, percent and minimum trip amount from either a semicolon string or
 * JSON, and writes them back as JSON. Both parsers return null on any failure rather than a partly
 * filled object. PaymentInfo.setPromoCode applies the flat Amount when it is above zero, otherwise
 * the Percent, and only when the trip total exceeds MinAmount.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;

import org.json.JSONObject;

/**
 * This class holds promo code information.
 */
public class PromoCodeInfo
{
    //------------------------------------------------------------------
    //Constants

    //JSON properties
    private final static String JSON_AMOUNT = "Amount";
    private final static String JSON_PRECENT = "Percent";
    private final static String JSON_MIN_AMT = "MinimumAmount";

    //------------------------------------------------------------------
    //Instance Data
    public double Amount;
    public double Percent;
    public double MinAmount;

    //------------------------------------------------------------------
    //Data Parsing

    //Call info format: <amount>;<percent>;<minamount>
    public static PromoCodeInfo parseCallInfo(String callInfo)
    {
        // For example 5;0;20 gives Amount 5, Percent 0 and MinAmount 20; fewer than three fields
        // or a non-number gives null, and fields past the third are ignored. A null string throws
        // on length, which is logged.
        PromoCodeInfo promoInfo = null;

        try {
            if(callInfo.length() > 0) {
                String params[] = callInfo.split(";");
                if(params.length > 2) {
                    double amt = Double.parseDouble(params[0]);
                    double percent = Double.parseDouble(params[1]);
                    double minAmt = Double.parseDouble(params[2]);

                    promoInfo = new PromoCodeInfo();
                    promoInfo.Amount     = amt;
                    promoInfo.Percent    = percent;
                    promoInfo.MinAmount  = minAmt;
                }
            }
        }
        catch(Exception e) {
            Common.logError(e, "PromoCodeInfo.parseCallInfo");
        }

        return promoInfo;
    }

    public static PromoCodeInfo parseJson(String data)
    {
        PromoCodeInfo promoInfo = null;

        try {
            JSONObject json = new JSONObject(data);
            // getDouble requires all three keys, so a missing or non-numeric one throws and the
            // method returns null.
            double amt     = json.getDouble(JSON_AMOUNT);
            double percent = json.getDouble(JSON_PRECENT);
            double minAmt  = json.getDouble(JSON_MIN_AMT);

            promoInfo = new PromoCodeInfo();
            promoInfo.Amount     = amt;
            promoInfo.Percent    = percent;
            promoInfo.MinAmount  = minAmt;
        }
        catch(Exception e) {
            Common.logError(e, "PromoCodeInfo.parseJson");
        }

        return promoInfo;
    }

    //------------------------------------------------------------------
    //Serialization

    public String toJson()
    {
        // Uses the same keys parseJson reads, so the output parses back to the same values.
        JSONObject json = new JSONObject();

        try {
            json.put(JSON_AMOUNT, Amount);
            json.put(JSON_PRECENT, Percent);
            json.put(JSON_MIN_AMT, MinAmount);
        }
        catch(Exception e) {
            Common.logError(e, "PromoCodeInfo.toJson");
        }

        return json.toString();
    }
}
