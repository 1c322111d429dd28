/*
 * Holds end-of-trip payment values in public fields and turns them into a request URL. buildURL
 * writes the fields into one JSON object, URL-encodes it as UTF-8 into the data query parameter
 * and appends that to WSHelper's base URL. Callers fill the fields first, and ApprovalCode must
 * not be null because buildURL reads its length.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.util.WSHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * The following class is responsible for holding the end trip information sent
 * to the server via the RecordSquarePayment web service end point.
 ******************************************************************************/
public class RecordPaymentInfo
{
  /**
   * %s receives the encoded JSON, so every field travels in this single query parameter.
   */
  private static final String URL_RECORD_PAYMENT = "RecordSquarePayment?data=%s";
  /**
   * JSON key names that buildURL writes for the matching public fields.
   */
  private static final String JSON_FLEET_NBR = "FleetNbr";
  private static final String JSON_RFID = "RFID";
  private static final String JSON_VEH_NBR = "VehicleNbr";
  private static final String JSON_DRIVER_ID = "DriverId";
  private static final String JSON_FLEET_ID = "FleetId";
  private static final String JSON_TRIP_NBR = "TripNbr";
  private static final String JSON_DRIVER_PAYABLE = "DriverPayable";
  private static final String JSON_FARE = "Fare";
  private static final String JSON_TIP = "Tip";
  private static final String JSON_DISCOUNT = "Discount";
  private static final String JSON_TOTAL = "Total";
  private static final String JSON_AIRPORT_FEE = "AirportFee";
  private static final String JSON_CARD_NBR = "CardNbr";
  private static final String JSON_CARD_TYPE = "CardType";
  private static final String JSON_TRANS_DATE = "TransDate";
  private static final String JSON_TRANS_ID = "TransId";
  private static final String JSON_APPROVAL_CODE = "ApprovalCode";
  
  // public properties
  public int FleetNbr;
  public String RFID;
  public int VehNbr;
  public int DriverId;
  public String FleetId;
  /**
   * Sent under the TripNbr key as a string rather than a number.
   */
  public int CallNbr;
  public int DriverPayable;
  public int Fare;
  public int Tip;
  public int Discount;
  public int Total;
  public int AirportFee;
  public String CardNbr;
  public String CardType;
  public Date TransDate;
  public String TransId;
  public String ApprovalCode;
  
  // The following function builds the URL with the JSON parameter to record
  //  the payment info.
  // Inputs: none
  // Outputs/Returns: URL string and/or exception
  public String buildURL() throws JSONException, UnsupportedEncodingException
  {
    JSONObject jsonObject = new JSONObject();
    String tripNbr = "";
    
    jsonObject.put(JSON_FLEET_NBR, FleetNbr);
    jsonObject.put(JSON_RFID, RFID);
    jsonObject.put(JSON_VEH_NBR, VehNbr);
    jsonObject.put(JSON_DRIVER_ID, DriverId);
    jsonObject.put(JSON_FLEET_ID, FleetId);
    // CallNbr 1234 becomes "1234", while zero or a negative value leaves an empty string.
    if (CallNbr > 0)
      tripNbr += CallNbr;
    jsonObject.put(JSON_TRIP_NBR, tripNbr);
    jsonObject.put(JSON_DRIVER_PAYABLE, DriverPayable);
    jsonObject.put(JSON_FARE, Fare);
    jsonObject.put(JSON_TIP, Tip);
    jsonObject.put(JSON_DISCOUNT, Discount);
    jsonObject.put(JSON_TOTAL, Total);
    jsonObject.put(JSON_AIRPORT_FEE, AirportFee);
    jsonObject.put(JSON_CARD_NBR, CardNbr);
    jsonObject.put(JSON_CARD_TYPE, CardType);
    jsonObject.put(JSON_TRANS_DATE, TransDate);
    jsonObject.put(JSON_TRANS_ID, TransId);
    // The approval key is left out when the code is empty; a null code throws NullPointerException
    // out of buildURL.
    if (ApprovalCode.length() > 0)
      jsonObject.put(JSON_APPROVAL_CODE, ApprovalCode);
    
    // Encoding turns the JSON braces, quotes and colons into percent escapes so the whole object
    // fits in one query value.
    String url = String.format(URL_RECORD_PAYMENT, URLEncoder.encode(jsonObject.toString(),"UTF-8"));
    return WSHelper.getBaseUrl() + url;
  }
}
