/*
 * Carries a meter event as a packet body, with every field public and nullable so unset values can
 * be left out. The timestamp is taken when the object is built, using Common.formatDateUtcIso.
 * toJSON always writes the timestamp and writes each other field only when it is non-null. equals
 * and hashCode compare every field except the timestamp, so two events with the same values count
 * as the same packet body even when created at different moments.
 */
package com.norrador.taxidispatch.appsync;

import com.norrador.taxidispatch.Common;

import java.util.Calendar;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MeterEventObj implements AwsHttpPacket.PacketBodyInterface {
    public String errorMsg = null;
    public String eventTimeStamp = Common.formatDateUtcIso(Calendar.getInstance());
    public String meterState = null;
    public String meterStatus = null;
    public String tripId = null;
    public String vehicleId = null;
    /**
     * Boxed types let null mean absent, so a fare of 0.0 or a waitTime of 0 is still sent, unlike
     * null.
     */
    public Double fare = null;
    public Double distanceFare = null;
    public Double timeFare = null;
    public Double distance = null;
    public Double totalFare = null;
    public Double totalDist = null;
    public Double totalPaidDist = null;
    public Integer waitTime = null;
    public Integer totalTrips = null;


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Boxed numbers compare through Double.equals and Integer.equals. So 0.0 and -0.0 count as
        // different, while two NaN values match.
        if (o instanceof MeterEventObj) {
            if (!Objects.equals(errorMsg, ((MeterEventObj)o).errorMsg))
                return false;
            else if (!Objects.equals(meterState, ((MeterEventObj)o).meterState))
                return false;
            else if (!Objects.equals(meterStatus, ((MeterEventObj)o).meterStatus))
                return false;
            else if (!Objects.equals(tripId, ((MeterEventObj)o).tripId))
                return false;
            else if (!Objects.equals(vehicleId, ((MeterEventObj)o).vehicleId))
                return false;
            else if (!Objects.equals(fare, ((MeterEventObj)o).fare))
                return false;
            else if (!Objects.equals(distanceFare, ((MeterEventObj)o).distanceFare))
                return false;
            else if (!Objects.equals(timeFare, ((MeterEventObj)o).timeFare))
                return false;
            else if (!Objects.equals(distance, ((MeterEventObj)o).distance))
                return false;
            else if (!Objects.equals(totalFare, ((MeterEventObj)o).totalFare))
                return false;
            else if (!Objects.equals(totalDist, ((MeterEventObj)o).totalDist))
                return false;
            else if (!Objects.equals(totalPaidDist, ((MeterEventObj)o).totalPaidDist))
                return false;
            else if (!Objects.equals(waitTime, ((MeterEventObj)o).waitTime))
                return false;
            else if (!Objects.equals(totalTrips, ((MeterEventObj)o).totalTrips))
                return false;
            else
                return true;
        } else
            return false;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, timestamp excluded, which keeps the hash consistent with
        // equality.
        return Objects.hash(errorMsg, meterState, meterStatus, tripId, vehicleId, fare,
                distanceFare, timeFare, distance, totalFare, totalDist, totalPaidDist,
                waitTime, totalTrips);
    }


    @Override
    public JSONObject toJSON() throws JSONException {
        // For example, tripId T1 and fare 12.5 with every other field null give an object with
        // only the eventTimeStamp, tripId and fare keys.
        JSONObject obj = new JSONObject();

        if (errorMsg != null)       obj.put("errorMsg", errorMsg);
        // This has no null check because the field is set at construction. If a caller later sets
        // it to null, JSONObject.put with a null value removes the key.
        obj.put("eventTimeStamp",   eventTimeStamp);
        if (meterState != null)     obj.put("meterState", meterState);
        if (meterStatus != null)    obj.put("meterStatus", meterStatus);
        if (tripId != null)         obj.put("tripId", tripId);
        if (vehicleId != null)      obj.put("vehicleId", vehicleId);
        if (fare != null)           obj.put("fare", fare);
        if (distanceFare != null)   obj.put("distanceFare", distanceFare);
        if (timeFare != null)       obj.put("timeFare", timeFare);
        if (distance != null)       obj.put("distance", distance);
        if (totalFare != null)      obj.put("totalFare", totalFare);
        if (totalDist != null)      obj.put("totalDist", totalDist);
        if (totalPaidDist != null)  obj.put("totalPaidDist", totalPaidDist);
        if (waitTime != null)       obj.put("waitTime", waitTime);
        if (totalTrips != null)     obj.put("totalTrips", totalTrips);
        return obj;
    }
}
