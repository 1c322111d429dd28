/*
 * Driver's reply to an offer: ResponseText carries the answer, sent with driver, vehicle and
 * optional position.
 */
package com.norrador.taxidispatch.uber;

public class OfferResponseInput extends BaseData {
    public String OfferId = "";
    public String FleetId = "";
    public int DriverId;
    public int VehNbr;
    public String UberVehId = "";
    public String UberDriverId = "";
    public String ResponseText = "";
    public PositionObj Position = null;
    public boolean UseSandbox = false;
}
