/*
 * Plain offer fields, with coordinates held as ints and an expiry time. It does not extend
 * BaseData, so it has no toJson.
 */
package com.norrador.taxidispatch.uber;

public class OfferData {
    public String OfferId;
    public long ExpiresAt;
    public String PkupAddr;
    public int PkupLat;
    public int PkupLon;
    public String DropAddr;
    public int DropLat;
    public int DropLon;
    public String TripEst;
    public int Fare;
    public boolean IsBid;
}
