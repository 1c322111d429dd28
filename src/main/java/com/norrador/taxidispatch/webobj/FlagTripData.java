/*
 * Holds a trip's string ids, vehicle number, and pickup and drop locations; both locations start
 * as empty objects rather than null.
 */
package com.norrador.taxidispatch.webobj;

import com.norrador.taxidispatch.uber.BaseData;

public class FlagTripData extends BaseData
{
    public String UUID = null;
    public String FleetId = null;
    public int VehicleNbr = 0;
    
    public LocationObj PickupLoc = new LocationObj();
    public LocationObj DropLoc = new LocationObj();
}
