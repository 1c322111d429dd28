/*
 * Converts status results from three GraphQL operation types, a get-status query and two status
 * mutations, into one mutable holder with public nullable fields. Callers pick the factory by the
 * result type they hold. Each factory copies the same twenty values field for field, with no
 * renaming or conversion. Only the overload that takes UpdateVehTripStatus accepts null; it
 * returns an instance whose fields are all null, while the other two read their argument
 * immediately.
 */
package com.norrador.taxidispatch.appsync;

import com.amazonaws.amplify.generated.graphql.GetStatusQuery;
import com.amazonaws.amplify.generated.graphql.UpdateTripStatusMutation;
import com.amazonaws.amplify.generated.graphql.UpdateVehTripStatusMutation;

import javax.annotation.Nullable;

/**
 * Public mutable fields and no validation, so values are exactly what the source accessors
 * returned.
 */
public class VehStatusTable {
    /**
     * Every field starts null and stays null when its accessor returns null. Check before unboxing
     * an Integer or Double, because unboxing null throws NullPointerException.
     */
    @Nullable
    public Integer driverId = null;
    @Nullable
    public String error = null;
    @Nullable
    public String errorCode = null;
    @Nullable
    public Integer feesAndSpecialsSet = null;
    @Nullable
    public Double gpsDirection = null;
    @Nullable
    public Double lat = null;
    @Nullable
    public Double lng = null;
    /**
     * The timestamp is kept as a String; any parsing into a time value is left to the caller.
     */
    @Nullable
    public String locationTimeStamp = null;
    @Nullable
    public Double meterPaidDist = null;
    @Nullable
    public Integer meterRate1Set = null;
    @Nullable
    public Integer meterRate2Set = null;
    @Nullable
    public String meterStatus = null;
    @Nullable
    public Double meterTotalDist = null;
    @Nullable
    public Integer meterTotalTrips = null;
    @Nullable
    public String pimStatus = null;
    @Nullable
    public Integer postedStatus = null;
    /**
     * Has no explicit initializer, but as a reference field it still starts null, exactly like the
     * fields set to null explicitly.
     */
    @Nullable
    public Integer resetMeterStats;
    @Nullable
    public String tripId = null;
    @Nullable
    public String tripStatus = null;
    @Nullable
    public String vehicleId = null;

    /**
     * Private, so instances come only from the populateWithData factories.
     */
    private VehStatusTable() {
    }

    /**
     * Copies a get-status query result into a new table. A null argument throws
     * NullPointerException at the first accessor call.
     */
    public static VehStatusTable populateWithData(GetStatusQuery.GetStatus status) {
        VehStatusTable vehStatusTable = new VehStatusTable();
        vehStatusTable.driverId = status.driverId();
        vehStatusTable.error = status.error();
        vehStatusTable.errorCode = status.errorCode();
        vehStatusTable.feesAndSpecialsSet = status.feesAndSpecialsSet();
        vehStatusTable.gpsDirection = status.gpsDirection();
        vehStatusTable.lat = status.lat();
        vehStatusTable.lng = status.lng();
        vehStatusTable.locationTimeStamp = status.locationTimeStamp();
        vehStatusTable.meterPaidDist = status.meterPaidDist();
        vehStatusTable.meterRate1Set = status.meterRate1Set();
        vehStatusTable.meterRate2Set = status.meterRate2Set();
        vehStatusTable.meterStatus = status.meterStatus();
        vehStatusTable.meterTotalDist = status.meterTotalDist();
        vehStatusTable.meterTotalTrips = status.meterTotalTrips();
        vehStatusTable.pimStatus = status.pimStatus();
        vehStatusTable.postedStatus = status.postedStatus();
        vehStatusTable.resetMeterStats = status.resetMeterStats();
        vehStatusTable.tripId = status.tripId();
        vehStatusTable.tripStatus = status.tripStatus();
        vehStatusTable.vehicleId = status.vehicleId();

        return vehStatusTable;
    }

    /**
     * Same twenty-field copy for an UpdateTripStatus mutation result. The argument must be
     * non-null here as well.
     */
    public static VehStatusTable populateWithData(UpdateTripStatusMutation.UpdateTripStatus status) {
        VehStatusTable vehStatusTable = new VehStatusTable();
        vehStatusTable.driverId = status.driverId();
        vehStatusTable.error = status.error();
        vehStatusTable.errorCode = status.errorCode();
        vehStatusTable.feesAndSpecialsSet = status.feesAndSpecialsSet();
        vehStatusTable.gpsDirection = status.gpsDirection();
        vehStatusTable.lat = status.lat();
        vehStatusTable.lng = status.lng();
        vehStatusTable.locationTimeStamp = status.locationTimeStamp();
        vehStatusTable.meterPaidDist = status.meterPaidDist();
        vehStatusTable.meterRate1Set = status.meterRate1Set();
        vehStatusTable.meterRate2Set = status.meterRate2Set();
        vehStatusTable.meterStatus = status.meterStatus();
        vehStatusTable.meterTotalDist = status.meterTotalDist();
        vehStatusTable.meterTotalTrips = status.meterTotalTrips();
        vehStatusTable.pimStatus = status.pimStatus();
        vehStatusTable.postedStatus = status.postedStatus();
        vehStatusTable.resetMeterStats = status.resetMeterStats();
        vehStatusTable.tripId = status.tripId();
        vehStatusTable.tripStatus = status.tripStatus();
        vehStatusTable.vehicleId = status.vehicleId();

        return vehStatusTable;
    }

    /**
     * Same copy, but the only overload whose parameter is marked Nullable.
     */
    public static VehStatusTable populateWithData(@Nullable UpdateVehTripStatusMutation.UpdateVehTripStatus status) {
        VehStatusTable vehStatusTable = new VehStatusTable();
        // A null input returns the fresh table with every field null instead of throwing. Callers
        // therefore cannot tell a null result from one whose values were all null.
        if (status == null)
            return vehStatusTable;

        vehStatusTable.driverId = status.driverId();
        vehStatusTable.error = status.error();
        vehStatusTable.errorCode = status.errorCode();
        vehStatusTable.feesAndSpecialsSet = status.feesAndSpecialsSet();
        vehStatusTable.gpsDirection = status.gpsDirection();
        vehStatusTable.lat = status.lat();
        vehStatusTable.lng = status.lng();
        vehStatusTable.locationTimeStamp = status.locationTimeStamp();
        vehStatusTable.meterPaidDist = status.meterPaidDist();
        vehStatusTable.meterRate1Set = status.meterRate1Set();
        vehStatusTable.meterRate2Set = status.meterRate2Set();
        vehStatusTable.meterStatus = status.meterStatus();
        vehStatusTable.meterTotalDist = status.meterTotalDist();
        vehStatusTable.meterTotalTrips = status.meterTotalTrips();
        vehStatusTable.pimStatus = status.pimStatus();
        vehStatusTable.postedStatus = status.postedStatus();
        vehStatusTable.resetMeterStats = status.resetMeterStats();
        vehStatusTable.tripId = status.tripId();
        vehStatusTable.tripStatus = status.tripStatus();
        vehStatusTable.vehicleId = status.vehicleId();

        // Returns a new instance per call; no state is kept between calls.
        return vehStatusTable;
    }
}
