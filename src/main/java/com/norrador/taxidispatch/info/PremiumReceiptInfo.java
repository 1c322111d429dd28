/*
 * Turns a JSON receipt string into read-only trip, card and amount values for display. parseInfo
 * is the only way to build one; it reads each field with a default, converts the pickup and drop
 * times from either of two date forms, and returns null if anything throws. The card helpers put a
 * leading asterisk on the card number unless it already has one.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * This class holds information for premium e-receipts.
 */
public class PremiumReceiptInfo
{
    //------------------------------------------------------------------
    //Instance Data

    private String _tripNbr;
    private String _cardNbr;
    private String _cardType;
    private String _transId;
    private double _fare;
    private double _tip;
    private double _fee;
    private double _discount;
    private double _total;
    private double _airportFee;
    private double _paidAmt;
    private double _processFee;
    private double _promoAmt;
    private double _promoPercent;

    private Calendar _pickupDt;
    private Calendar _dropDt;

    //------------------------------------------------------------------
    //JSON Properties

    private static final String JSON_TRIP_NBR = "TripNbr";
    private static final String JSON_CARD_NBR = "CardNbr";
    private static final String JSON_CARD_TYPE = "CardType";
    private static final String JSON_TRANS_ID = "TransId";
    private static final String JSON_FARE = "Fare";
    private static final String JSON_TIP = "Tip";
    private static final String JSON_FEE = "Fee";
    private static final String JSON_DISCOUNT = "Discount";
    private static final String JSON_TOTAL = "Total";
    private static final String JSON_AIRPORT_FEE = "AirportFee";
    private static final String JSON_PAID_AMT = "PaidAmount";
    private static final String JSON_PROCESS_FEE = "ProcessFee";
    private static final String JSON_PROMO_AMT = "PromoAmt";
    private static final String JSON_PROMO_PERCENT = "PromoPercent";
    private static final String JSON_PICKUP_DT = "PickupDate";
    private static final String JSON_DROP_DT = "DropDate";

    //-----------------------------------------------------------------
    private PremiumReceiptInfo()
    {
        _tripNbr = "";
        _cardNbr = "";
        _cardType = "";
        _transId = "";
        _pickupDt = null;
        _dropDt = null;
    }

    public static PremiumReceiptInfo parseInfo(String info)
    {

        PremiumReceiptInfo pri = new PremiumReceiptInfo();
        // Built per call. Dates without /Date must match this pattern exactly to the minute; any
        // other text makes parse throw, which discards the whole receipt.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

        try {
            JSONObject json = new JSONObject(info);

            // Missing text keys give empty strings and missing amounts give 0, so a sparse receipt
            // still parses.
            pri._tripNbr = json.optString(JSON_TRIP_NBR);
            pri._cardNbr = json.optString(JSON_CARD_NBR);
            pri._cardType = json.optString(JSON_CARD_TYPE);
            pri._transId = json.optString(JSON_TRANS_ID);
            pri._fare = json.optDouble(JSON_FARE, 0d);
            pri._tip = json.optDouble(JSON_TIP, 0d);
            pri._fee = json.optDouble(JSON_FEE, 0d);            
            // After the negation below, a Discount of -3.0 in the JSON reads back as 3.0 from
            // getDiscount, and 3.0 reads back as -3.0.
            pri._discount = json.optDouble(JSON_DISCOUNT, 0d);

            //Discount is stored negated
            pri._discount = (pri._discount * -1d);
            pri._total = json.optDouble(JSON_TOTAL, 0d);
            pri._airportFee = json.optDouble(JSON_AIRPORT_FEE, 0d);
            pri._paidAmt = json.optDouble(JSON_PAID_AMT, 0d);
            pri._processFee = json.optDouble(JSON_PROCESS_FEE, 0d);
            pri._promoAmt = json.optDouble(JSON_PROMO_AMT, 0d);
            pri._promoPercent = json.optDouble(JSON_PROMO_PERCENT, 0d);

            String dt = json.optString(JSON_PICKUP_DT);
            // An empty or missing date leaves the field null, so callers of getPickupDt must
            // handle null.
            if(dt.length() > 0) {
                // Text containing /Date goes to Common.convertJsonDate; anything else is parsed
                // with the pattern above in the device's default time zone.
                if(dt.contains("/Date")) {
                    pri._pickupDt = Common.convertJsonDate(dt);
                }
                else {
                    pri._pickupDt = Calendar.getInstance();
                    pri._pickupDt.setTime(df.parse(dt));
                }
            }

            // The drop time follows the same rules as the pickup time.
            dt = json.optString(JSON_DROP_DT);
            if(dt.length() > 0) {
                if (dt.contains("/Date")) {
                    pri._dropDt = Common.convertJsonDate(dt);
                } else {
                    pri._dropDt = Calendar.getInstance();
                    pri._dropDt.setTime(df.parse(dt));
                }
            }

        }
        catch (Exception e) {
            // Any failure, even in the last date, returns null rather than a partly filled object.
            pri = null;
            Common.logError(e, "PremiumReceiptInfo.parseInfo");
        }

        return pri;
    }

    //---------------------------------------------------
    //Instance Getters

    public String getTripNbr()    {  return _tripNbr;  }
    public String getCardNbr()    {  return _cardNbr;  }
    public String getCardType()   {  return _cardType; }
    public String getCardInfo()   {  return String.format("%s %s", _cardType, _cardNbr); }
    public String getTransId()    {  return _transId;  }
    public double getFare()       {  return _fare;     }
    public double getTip()        {  return _tip;      }
    public double getFee()        {  return _fee;      }
    public double getDiscount()   {  return _discount; }
    public double getTotal()      {  return _total;    }
    public double getAirportFee() {  return _airportFee; }
    public double getPaidAmount() {  return _paidAmt; }
    public double getProcessFee() {  return _processFee; }
    public double getPromoAmt()   {  return _promoAmt; }
    public double getPromoPercent() {  return _promoPercent; }

    public Calendar getPickupDt() {  return _pickupDt; }
    public Calendar getDropDt()   {  return _dropDt;   }

    /**
     * A number already starting with an asterisk is used as is, so *1234 stays *1234 while 1234
     * becomes *1234; an empty number yields just the asterisk after the type.
     */
    public String getCardInfoWithAsterisk() {
        if(_cardNbr.startsWith("*"))
            return String.format("%s %s", _cardType, _cardNbr);

        return String.format("%s *%s", _cardType, _cardNbr);
    }

    /**
     * Same rule as getCardInfoWithAsterisk, without the card type.
     */
    public String getCardNbrWithAsterisk() {
        if(_cardNbr.startsWith("*"))
            return _cardNbr;

        return String.format("*%s", _cardNbr);
    }
}
