/*
 * Carries one trip record with its IDs, fleet and vehicle numbers, pickup flag, time and integer
 * coordinates, and serializes it to a JSON string with toJson.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FlagTripInfo {
    private static final String JSON_UUID = "UUID";
    private static final String JSON_RFID = "RFID";
    private static final String JSON_FLEET_NBR = "FleetNbr";
    private static final String JSON_VEH_NBR = "VehicleNbr";
    private static final String JSON_IS_PICKUP = "IsPickup";
    private static final String JSON_TIMESTAMP = "Timestamp";
    private static final String JSON_LATITUDE = "Latitude";
    private static final String JSON_LONGITUDE = "Longitude";
    public String UUID;
    public String RFID;
    public int FleetNbr;
    public int VehNbr;
    public boolean IsPickup;
    public Calendar Timestamp;
    public int Latitude;
    public int Longitude;

    /**
     * Unlike DriverMsg.toJSON, a JSONException here is not caught but passed to the caller;
     * Timestamp goes out as the string from Common.formatDateUtcIso, and the coordinates go out as
     * plain ints.
     */
    public String toJson() throws JSONException {
        JSONObject obj = new JSONObject();

        obj.put(JSON_UUID, UUID);
        obj.put(JSON_RFID, RFID);
        obj.put(JSON_FLEET_NBR, FleetNbr);
        obj.put(JSON_VEH_NBR, VehNbr);
        obj.put(JSON_IS_PICKUP, IsPickup);
        obj.put(JSON_TIMESTAMP, Common.formatDateUtcIso(Timestamp));
        obj.put(JSON_LATITUDE, Latitude);
        obj.put(JSON_LONGITUDE, Longitude);

        return obj.toString();
    }
}
