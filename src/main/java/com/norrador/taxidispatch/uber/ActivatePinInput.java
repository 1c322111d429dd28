/*
 * Request body carrying a driver's PIN, vehicle and optional position for activation, serialized
 * through BaseData.toJson.
 */
package com.norrador.taxidispatch.uber;

public class ActivatePinInput extends BaseData {
    public String FleetId = "";
    public int DriverId;
    public int VehNbr;
    public String PIN = "";
    public String UberVehId = "";
    public String UberDriverId = "";
    public PositionObj Position = null;
    public boolean IsUberOnline = false;
    public boolean IsUberPIN = false;
    public boolean UseSandbox = false;
}
