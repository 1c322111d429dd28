/*
 * Request carrying a text message for the passenger of one offer.
 */
package com.norrador.taxidispatch.uber;

public class MsgToPax extends BaseData {
    public String OfferId = "";
    public String UberDriverId = "";
    public String Message = "";
    public boolean UseSandbox = false;
    public long Timestamp;
}
