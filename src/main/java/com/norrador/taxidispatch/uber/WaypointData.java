/*
 * Reports reaching a pickup or drop-off for an offer. TypeText holds a WaypointType name and
 * defaults to PICKUP. PickupData stays null unless a caller sets it, and PickupInfo is static, so
 * it can be created on its own.
 */
package com.norrador.taxidispatch.uber;

public class WaypointData extends BaseData {
    public enum WaypointType {PICKUP, DROP_OFF}

    public String OfferId = "";
    public String UberVehId = "";
    public String UberDriverId = "";
    public String TypeText = WaypointType.PICKUP.name();
    public PositionObj Position = null;
    public boolean UseSandbox = false;
    public long Timestamp;
    public PickupInfo PickupData = null;

    public static class PickupInfo {
        public int Latitude;
        public int Longitude;
        public long Timestamp;
    }
}
