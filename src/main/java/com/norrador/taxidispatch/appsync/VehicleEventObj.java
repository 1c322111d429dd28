/*
 * Holds one vehicle event (type, trip, vehicle, driver, heading and position) in nullable public
 * fields and serializes it as a JSON packet body through PacketBodyInterface. Callers set fields
 * directly and then call toJSON. Equality and hashing cover every field except the timestamp, so
 * two events with the same values built at different moments count as equal.
 */
package com.norrador.taxidispatch.appsync;

import com.norrador.taxidispatch.Common;

import java.util.Calendar;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleEventObj implements AwsHttpPacket.PacketBodyInterface {
    /**
     * Captured when the object is constructed, not when it is serialized, so a reused object keeps
     * its first time unless this field is reassigned.
     */
    public String eventTimeStamp = Common.formatDateUtcIso(Calendar.getInstance());
    public String eventType = null;
    public String extraInfo = null;
    public String tripId = null;
    public String vehicleId = null;
    public Integer driverId = null;
    public Integer vehicleNbr = null;
    public Double gpsDirection = null;
    public Double lat = null;
    public Double lng = null;

    /**
     * Compares the nine data fields with Objects.equals, so two nulls match. The Doubles compare
     * through Double.equals, so 0.0 and -0.0 differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        else if (obj instanceof VehicleEventObj) {
            if (!Objects.equals(eventType, ((VehicleEventObj)obj).eventType)) {
                return false;
            }
            if (!Objects.equals(extraInfo, ((VehicleEventObj)obj).extraInfo)) {
                return false;
            }
            if (!Objects.equals(tripId, ((VehicleEventObj)obj).tripId)) {
                return false;
            }
            if (!Objects.equals(vehicleId, ((VehicleEventObj)obj).vehicleId)) {
                return false;
            }
            if (!Objects.equals(driverId, ((VehicleEventObj)obj).driverId)) {
                return false;
            }
            if (!Objects.equals(vehicleNbr, ((VehicleEventObj)obj).vehicleNbr)) {
                return false;
            }
            if (!Objects.equals(gpsDirection, ((VehicleEventObj)obj).gpsDirection)) {
                return false;
            }
            if (!Objects.equals(lat, ((VehicleEventObj)obj).lat)) {
                return false;
            }
            return Objects.equals(lng, ((VehicleEventObj) obj).lng);
        }
        return false;
    }

    /**
     * Hashes exactly the fields that equals checks, keeping the two consistent; mutating a field
     * after using the object as a map key changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(eventType, extraInfo, tripId, vehicleId, driverId, vehicleNbr,
                gpsDirection, lat, lng);
    }

    /**
     * eventTimeStamp is always written; each other key is added only when non-null, so unset
     * values are absent from the JSON rather than sent as null.
     */
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();

        obj.put("eventTimeStamp", eventTimeStamp);
        if (eventType != null) {
            obj.put("eventType", eventType);
        }
        if (extraInfo != null) {
            obj.put("extraInfo", extraInfo);
        }
        if (tripId != null) {
            obj.put("tripId", tripId);
        }
        if (vehicleId != null) {
            obj.put("vehicleId", vehicleId);
        }
        if (driverId != null) {
            obj.put("driverId", driverId);
        }
        if (vehicleNbr != null) {
            obj.put("vehicleNbr", vehicleNbr);
        }
        if (gpsDirection != null) {
            obj.put("gpsDirection", gpsDirection);
        }
        if (lat != null) {
            obj.put("lat", lat);
        }
        if (lng != null) {
            obj.put("lng", lng);
        }

        return obj;
    }
}
