/*
 * Record of a driver's terms acceptance with device, IP address and timestamp.
 */
package com.norrador.taxidispatch.uber;

public class TermsData extends BaseData {
    public boolean Accepted;
    public int DriverId;
    public String FleetId;
    public String DeviceId;
    public String IpAddress;
    public long Timestamp;
}
