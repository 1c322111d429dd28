/*
 * Request naming the fleet, driver and passenger phone number for a call.
 */
package com.norrador.taxidispatch.uber;

public class CallPax extends BaseData {
    public String FleetId = "";
    public int DriverId;
    public String PaxPhoneNbr = "";
}
