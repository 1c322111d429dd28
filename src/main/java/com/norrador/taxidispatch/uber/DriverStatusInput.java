/*
 * Status change request. TypeText holds a StatusType name and defaults to ONLINE. Position stays
 * null, and so is left out of toJson output, until a caller sets it.
 */
package com.norrador.taxidispatch.uber;

public class DriverStatusInput extends BaseData {
    public enum StatusType {ONLINE, OFFLINE, PAUSE, UNPAUSE}

    public String FleetId = "";
    public int DriverId;
    public int VehNbr;
    public String UberVehId = "";
    public String UberDriverId = "";
    public String TypeText = StatusType.ONLINE.name();
    public PositionObj Position = null;
    public boolean IsManual = false;
    public boolean CheckActiveTrip = false;
    public boolean UseSandbox = false;
}
