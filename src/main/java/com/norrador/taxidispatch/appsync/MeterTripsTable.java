/*
 * Converts trip records from four different GraphQL responses (one get-trip query and three
 * mutations) into one flat holder whose public fields are all nullable. Each of the four static
 * populateWithData overloads builds a fresh instance through the private constructor. It copies
 * every scalar accessor across and rebuilds the pickup and dropoff address and location as new
 * TripAddress and TripLocation objects, so no generated nested type is kept. The overloads for the
 * payment and meter-state mutations accept a null response and return an instance with every field
 * null. The get-trip and update-trip overloads call accessors on their argument without a check.
 * No state is shared between calls.
 */
package com.norrador.taxidispatch.appsync;

import com.amazonaws.amplify.generated.graphql.DoPimPaymentMutation;
import com.amazonaws.amplify.generated.graphql.GetTripQuery;
import com.amazonaws.amplify.generated.graphql.UpdateTripMeterStateMutation;
import com.amazonaws.amplify.generated.graphql.UpdateTripMutation;

import javax.annotation.Nullable;

/**
 * Callers read and write the fields directly, since there are no getters or setters. A field added
 * to the class must be assigned in all four overloads, or it stays null for every response type
 * that lacks the assignment.
 */
public class MeterTripsTable {

    /**
     * Keeping the constructor private means instances outside this class come only from the
     * populateWithData overloads.
     */
    private MeterTripsTable () {}

    /**
     * The argument is not checked for null, so a null trip throws NullPointerException at the
     * first accessor call, trip.airportFee(). Assignments follow the alphabetical order of the
     * field declarations below, which makes a missed field easy to spot when comparing the
     * overloads.
     */
    public static MeterTripsTable populateWithData(GetTripQuery.GetTrip trip) {
        //create new trip
        MeterTripsTable t = new MeterTripsTable();
        // Boxed Double and Integer values and Strings are immutable in Java, so assigning the
        // reference leaves nothing that later changes to the holder could alter in the response
        // object.
        t.airportFee = trip.airportFee();
        t.appliedFareMin = trip.appliedFareMin();
        t.appliedFareRate = trip.appliedFareRate();
        t.cardInfo = trip.cardInfo();
        t.custEmail = trip.custEmail();
        t.custPhoneNbr = trip.custPhoneNbr();
        t.discountAmt = trip.discountAmt();
        t.discountPercent = trip.discountPercent();
        t.driverId = trip.driverId();

        // An absent dropoff address stays null rather than becoming an empty TripAddress. Code
        // reading the holder can therefore use a null check to tell whether the response carried
        // an address at all.
        if(trip.dropoffAddress() == null)
            t.dropoffAddress = null;
        else {
            // The five address parts are copied one by one. Any of them may itself be null and is
            // copied as null, so a present TripAddress does not guarantee a non-null street or
            // zip.
            t.dropoffAddress = new TripAddress();
            t.dropoffAddress.apt = trip.dropoffAddress().apt();
            t.dropoffAddress.city = trip.dropoffAddress().city();
            t.dropoffAddress.state = trip.dropoffAddress().state();
            t.dropoffAddress.street = trip.dropoffAddress().street();
            t.dropoffAddress.zip = trip.dropoffAddress().zip();
        }

        // The location follows the same rule as the address. For example, a response with a pickup
        // location but no dropoff location yields pickupLocation set with its lat and lng, and
        // dropoffLocation null.
        if(trip.dropoffLocation() == null)
            t.dropoffLocation = null;
        else {
            t.dropoffLocation = new TripLocation();
            t.dropoffLocation.lat = trip.dropoffLocation().lat();
            t.dropoffLocation.lng = trip.dropoffLocation().lng();
        }
        
        // The error and errorCode strings are copied as received. Nothing here interprets them or
        // turns them into an exception.
        t.error = trip.error();
        t.errorCode = trip.errorCode();
        // The meter readings are taken straight from the response with no rounding or
        // recomputation. meterFare is therefore not derived here from meterDistFare and
        // meterTimeFare.
        t.meterDistance = trip.meterDistance();
        t.meterDistFare = trip.meterDistFare();
        t.meterError = trip.meterError();
        t.meterFare = trip.meterFare();
        t.meterRate = trip.meterRate();
        t.meterState = trip.meterState();
        t.meterTimeFare = trip.meterTimeFare();
        t.meterWaitTime = trip.meterWaitTime();
        // The owed price and its source, the amount paid and the payment type are copied as-is.
        // Any reconciliation between owedPrice and paidAmt happens elsewhere, if at all.
        t.owedPrice = trip.owedPrice();
        t.owedPriceSource = trip.owedPriceSource();
        t.paidAmt = trip.paidAmt();
        t.paymentType = trip.paymentType();

        // The pickup address uses the same null-or-rebuild pattern as the dropoff address above.
        if(trip.pickupAddress() == null)
            t.pickupAddress = null;
        else {
            t.pickupAddress = new TripAddress();
            t.pickupAddress.apt = trip.pickupAddress().apt();
            t.pickupAddress.city = trip.pickupAddress().city();
            t.pickupAddress.state = trip.pickupAddress().state();
            t.pickupAddress.street = trip.pickupAddress().street();
            t.pickupAddress.zip = trip.pickupAddress().zip();
        }

        // The pickup location gets a new TripLocation only when the response has one. Otherwise
        // the field stays null.
        if(trip.pickupLocation() == null)
            t.pickupLocation = null;
        else {
            t.pickupLocation = new TripLocation();
            t.pickupLocation.lat = trip.pickupLocation().lat();
            t.pickupLocation.lng = trip.pickupLocation().lng();
        }
        
        // The pim payment fields, including the transaction date as a plain string, are copied
        // unparsed.
        t.pimNoReceipt = trip.pimNoReceipt();
        t.pimPaidAmt = trip.pimPaidAmt();
        t.pimPayAmt = trip.pimPayAmt();
        t.pimTransDate = trip.pimTransDate();
        t.pimTransId = trip.pimTransId();
        // Tip, toll and the trip start and end times are copied as received. The times stay
        // strings, and tripTime is not computed from them.
        t.tipAmt = trip.tipAmt();
        t.tipPercent = trip.tipPercent();
        t.toll = trip.toll();
        t.tripEndTime = trip.tripEndTime();
        t.tripId = trip.tripId();
        t.tripNbr = trip.tripNbr();
        t.tripStartTime = trip.tripStartTime();
        t.tripStatus = trip.tripStatus();
        t.tripTime = trip.tripTime();
        // The five upfront price components are copied individually. upfrontPriceOrig is not
        // recomputed from the other components.
        t.upfrontPriceAdj = trip.upfrontPriceAdj();
        t.upfrontPriceDist = trip.upfrontPriceDist();
        t.upfrontPriceOrig = trip.upfrontPriceOrig();
        t.upfrontPriceTime = trip.upfrontPriceTime();
        t.upfrontPriceWaitAmt = trip.upfrontPriceWaitAmt();
        // The vehicle and voucher fields close the copy and match the last declared fields.
        t.vehicleId = trip.vehicleId();
        t.voucherAcctNbr = trip.voucherAcctNbr();
        t.voucherEnteredAmt = trip.voucherEnteredAmt();
        t.voucherNbr = trip.voucherNbr();

        // Each call returns a new instance, so two calls with the same response produce
        // independent holders.
        return t;
    }

    /**
     * This overload handles the update-trip mutation result with the same field set and order. The
     * four response types are distinct classes, so each needs its own overload. A change in one
     * overload has to be repeated in the other three.
     */
    public static MeterTripsTable populateWithData(UpdateTripMutation.UpdateTrip trip) {
        //create new trip
        MeterTripsTable t = new MeterTripsTable();
        // As in the get-trip overload, a null trip fails here with NullPointerException because
        // there is no guard.
        t.airportFee = trip.airportFee();
        t.appliedFareMin = trip.appliedFareMin();
        t.appliedFareRate = trip.appliedFareRate();
        t.cardInfo = trip.cardInfo();
        t.custEmail = trip.custEmail();
        t.custPhoneNbr = trip.custPhoneNbr();
        t.discountAmt = trip.discountAmt();
        t.discountPercent = trip.discountPercent();
        t.driverId = trip.driverId();

        // The dropoff address is rebuilt as a TripAddress only when present, exactly as in the
        // get-trip overload.
        if(trip.dropoffAddress() == null)
            t.dropoffAddress = null;
        else {
            t.dropoffAddress = new TripAddress();
            t.dropoffAddress.apt = trip.dropoffAddress().apt();
            t.dropoffAddress.city = trip.dropoffAddress().city();
            t.dropoffAddress.state = trip.dropoffAddress().state();
            t.dropoffAddress.street = trip.dropoffAddress().street();
            t.dropoffAddress.zip = trip.dropoffAddress().zip();
        }

        // The dropoff location stays null when absent. Otherwise lat and lng are copied into a new
        // TripLocation.
        if(trip.dropoffLocation() == null)
            t.dropoffLocation = null;
        else {
            t.dropoffLocation = new TripLocation();
            t.dropoffLocation.lat = trip.dropoffLocation().lat();
            t.dropoffLocation.lng = trip.dropoffLocation().lng();
        }

        // The error, meter, owed-price and payment fields are copied in the same order as in the
        // get-trip overload.
        t.error = trip.error();
        t.errorCode = trip.errorCode();
        t.meterDistance = trip.meterDistance();
        t.meterDistFare = trip.meterDistFare();
        t.meterError = trip.meterError();
        t.meterFare = trip.meterFare();
        t.meterRate = trip.meterRate();
        t.meterState = trip.meterState();
        t.meterTimeFare = trip.meterTimeFare();
        t.meterWaitTime = trip.meterWaitTime();
        t.owedPrice = trip.owedPrice();
        t.owedPriceSource = trip.owedPriceSource();
        t.paidAmt = trip.paidAmt();
        t.paymentType = trip.paymentType();

        // The pickup address is handled the same way as the dropoff address above.
        if(trip.pickupAddress() == null)
            t.pickupAddress = null;
        else {
            t.pickupAddress = new TripAddress();
            t.pickupAddress.apt = trip.pickupAddress().apt();
            t.pickupAddress.city = trip.pickupAddress().city();
            t.pickupAddress.state = trip.pickupAddress().state();
            t.pickupAddress.street = trip.pickupAddress().street();
            t.pickupAddress.zip = trip.pickupAddress().zip();
        }

        // The pickup location gets a new TripLocation only when the response includes one.
        if(trip.pickupLocation() == null)
            t.pickupLocation = null;
        else {
            t.pickupLocation = new TripLocation();
            t.pickupLocation.lat = trip.pickupLocation().lat();
            t.pickupLocation.lng = trip.pickupLocation().lng();
        }

        // The remaining pim, tip, trip, upfront-price, vehicle and voucher fields complete the
        // copy.
        t.pimNoReceipt = trip.pimNoReceipt();
        t.pimPaidAmt = trip.pimPaidAmt();
        t.pimPayAmt = trip.pimPayAmt();
        t.pimTransDate = trip.pimTransDate();
        t.pimTransId = trip.pimTransId();
        t.tipAmt = trip.tipAmt();
        t.tipPercent = trip.tipPercent();
        t.toll = trip.toll();
        t.tripEndTime = trip.tripEndTime();
        t.tripId = trip.tripId();
        t.tripNbr = trip.tripNbr();
        t.tripStartTime = trip.tripStartTime();
        t.tripStatus = trip.tripStatus();
        t.tripTime = trip.tripTime();
        t.upfrontPriceAdj = trip.upfrontPriceAdj();
        t.upfrontPriceDist = trip.upfrontPriceDist();
        t.upfrontPriceOrig = trip.upfrontPriceOrig();
        t.upfrontPriceTime = trip.upfrontPriceTime();
        t.upfrontPriceWaitAmt = trip.upfrontPriceWaitAmt();
        t.vehicleId = trip.vehicleId();
        t.voucherAcctNbr = trip.voucherAcctNbr();
        t.voucherEnteredAmt = trip.voucherEnteredAmt();
        t.voucherNbr = trip.voucherNbr();

        // The result is a fresh holder with no link to the mutation result beyond the shared
        // immutable values.
        return t;
    }

    /**
     * Unlike the first two overloads, this one is annotated and checked for a null payment
     * response.
     */
    public static MeterTripsTable populateWithData(@Nullable DoPimPaymentMutation.DoPimPayment trip) {
        //create new trip
        MeterTripsTable t = new MeterTripsTable();
        // Returning the empty instance instead of null means callers never receive null from this
        // overload. For example, a null payment response yields a holder whose 50 fields are all
        // null, which looks the same as a response with every field null.
        if (trip == null)
            return t;

        // Field copying proceeds only after the null guard, so every accessor call below runs on a
        // non-null response.
        t.airportFee = trip.airportFee();
        t.appliedFareMin = trip.appliedFareMin();
        t.appliedFareRate = trip.appliedFareRate();
        t.cardInfo = trip.cardInfo();
        t.custEmail = trip.custEmail();
        t.custPhoneNbr = trip.custPhoneNbr();
        t.discountAmt = trip.discountAmt();
        t.discountPercent = trip.discountPercent();
        t.driverId = trip.driverId();

        // The nested address is null-checked separately from the response itself, since a non-null
        // payment result may still lack a dropoff address.
        if(trip.dropoffAddress() == null)
            t.dropoffAddress = null;
        else {
            t.dropoffAddress = new TripAddress();
            t.dropoffAddress.apt = trip.dropoffAddress().apt();
            t.dropoffAddress.city = trip.dropoffAddress().city();
            t.dropoffAddress.state = trip.dropoffAddress().state();
            t.dropoffAddress.street = trip.dropoffAddress().street();
            t.dropoffAddress.zip = trip.dropoffAddress().zip();
        }

        // The dropoff location follows the same null-or-rebuild rule.
        if(trip.dropoffLocation() == null)
            t.dropoffLocation = null;
        else {
            t.dropoffLocation = new TripLocation();
            t.dropoffLocation.lat = trip.dropoffLocation().lat();
            t.dropoffLocation.lng = trip.dropoffLocation().lng();
        }

        // The scalar copies match the other overloads one for one.
        t.error = trip.error();
        t.errorCode = trip.errorCode();
        t.meterDistance = trip.meterDistance();
        t.meterDistFare = trip.meterDistFare();
        t.meterError = trip.meterError();
        t.meterFare = trip.meterFare();
        t.meterRate = trip.meterRate();
        t.meterState = trip.meterState();
        t.meterTimeFare = trip.meterTimeFare();
        t.meterWaitTime = trip.meterWaitTime();
        t.owedPrice = trip.owedPrice();
        t.owedPriceSource = trip.owedPriceSource();
        t.paidAmt = trip.paidAmt();
        t.paymentType = trip.paymentType();

        // The pickup address is rebuilt only when present.
        if(trip.pickupAddress() == null)
            t.pickupAddress = null;
        else {
            t.pickupAddress = new TripAddress();
            t.pickupAddress.apt = trip.pickupAddress().apt();
            t.pickupAddress.city = trip.pickupAddress().city();
            t.pickupAddress.state = trip.pickupAddress().state();
            t.pickupAddress.street = trip.pickupAddress().street();
            t.pickupAddress.zip = trip.pickupAddress().zip();
        }

        // The pickup location is rebuilt only when present.
        if(trip.pickupLocation() == null)
            t.pickupLocation = null;
        else {
            t.pickupLocation = new TripLocation();
            t.pickupLocation.lat = trip.pickupLocation().lat();
            t.pickupLocation.lng = trip.pickupLocation().lng();
        }

        // The pim fields hold the payment outcome returned by this mutation and are copied without
        // checks.
        t.pimNoReceipt = trip.pimNoReceipt();
        t.pimPaidAmt = trip.pimPaidAmt();
        t.pimPayAmt = trip.pimPayAmt();
        t.pimTransDate = trip.pimTransDate();
        t.pimTransId = trip.pimTransId();
        t.tipAmt = trip.tipAmt();
        t.tipPercent = trip.tipPercent();
        t.toll = trip.toll();
        t.tripEndTime = trip.tripEndTime();
        t.tripId = trip.tripId();
        t.tripNbr = trip.tripNbr();
        t.tripStartTime = trip.tripStartTime();
        t.tripStatus = trip.tripStatus();
        t.tripTime = trip.tripTime();
        t.upfrontPriceAdj = trip.upfrontPriceAdj();
        t.upfrontPriceDist = trip.upfrontPriceDist();
        t.upfrontPriceOrig = trip.upfrontPriceOrig();
        t.upfrontPriceTime = trip.upfrontPriceTime();
        t.upfrontPriceWaitAmt = trip.upfrontPriceWaitAmt();
        t.vehicleId = trip.vehicleId();
        t.voucherAcctNbr = trip.voucherAcctNbr();
        t.voucherEnteredAmt = trip.voucherEnteredAmt();
        t.voucherNbr = trip.voucherNbr();

        // The filled holder is returned, built the same way as the empty one from the null path.
        return t;
    }

    /**
     * The meter-state mutation overload has the same null handling as the payment overload: a null
     * response gives an all-null holder instead of an exception.
     */
    public static MeterTripsTable populateWithData(@Nullable UpdateTripMeterStateMutation.UpdateTripMeterState trip) {
        //create new trip
        MeterTripsTable t = new MeterTripsTable();
        // Callers can tell this empty result apart only by inspecting fields, for instance a null
        // tripId.
        if (trip == null)
            return t;

        // Copying starts after the guard, so accessor calls cannot hit a null response.
        t.airportFee = trip.airportFee();
        t.appliedFareMin = trip.appliedFareMin();
        t.appliedFareRate = trip.appliedFareRate();
        t.cardInfo = trip.cardInfo();
        t.custEmail = trip.custEmail();
        t.custPhoneNbr = trip.custPhoneNbr();
        t.discountAmt = trip.discountAmt();
        t.discountPercent = trip.discountPercent();
        t.driverId = trip.driverId();

        // The address and location blocks below repeat the null-or-rebuild pattern used
        // throughout.
        if(trip.dropoffAddress() == null)
            t.dropoffAddress = null;
        else {
            t.dropoffAddress = new TripAddress();
            t.dropoffAddress.apt = trip.dropoffAddress().apt();
            t.dropoffAddress.city = trip.dropoffAddress().city();
            t.dropoffAddress.state = trip.dropoffAddress().state();
            t.dropoffAddress.street = trip.dropoffAddress().street();
            t.dropoffAddress.zip = trip.dropoffAddress().zip();
        }

        if(trip.dropoffLocation() == null)
            t.dropoffLocation = null;
        else {
            t.dropoffLocation = new TripLocation();
            t.dropoffLocation.lat = trip.dropoffLocation().lat();
            t.dropoffLocation.lng = trip.dropoffLocation().lng();
        }

        // meterState is copied along with the other meter fields. Nothing here compares it with
        // the previous state.
        t.error = trip.error();
        t.errorCode = trip.errorCode();
        t.meterDistance = trip.meterDistance();
        t.meterDistFare = trip.meterDistFare();
        t.meterError = trip.meterError();
        t.meterFare = trip.meterFare();
        t.meterRate = trip.meterRate();
        t.meterState = trip.meterState();
        t.meterTimeFare = trip.meterTimeFare();
        t.meterWaitTime = trip.meterWaitTime();
        t.owedPrice = trip.owedPrice();
        t.owedPriceSource = trip.owedPriceSource();
        t.paidAmt = trip.paidAmt();
        t.paymentType = trip.paymentType();

        // The pickup address is rebuilt only when present.
        if(trip.pickupAddress() == null)
            t.pickupAddress = null;
        else {
            t.pickupAddress = new TripAddress();
            t.pickupAddress.apt = trip.pickupAddress().apt();
            t.pickupAddress.city = trip.pickupAddress().city();
            t.pickupAddress.state = trip.pickupAddress().state();
            t.pickupAddress.street = trip.pickupAddress().street();
            t.pickupAddress.zip = trip.pickupAddress().zip();
        }

        // The pickup location is rebuilt only when present.
        if(trip.pickupLocation() == null)
            t.pickupLocation = null;
        else {
            t.pickupLocation = new TripLocation();
            t.pickupLocation.lat = trip.pickupLocation().lat();
            t.pickupLocation.lng = trip.pickupLocation().lng();
        }

        // The rest of the fields are copied in declaration order, ending with voucherNbr.
        t.pimNoReceipt = trip.pimNoReceipt();
        t.pimPaidAmt = trip.pimPaidAmt();
        t.pimPayAmt = trip.pimPayAmt();
        t.pimTransDate = trip.pimTransDate();
        t.pimTransId = trip.pimTransId();
        t.tipAmt = trip.tipAmt();
        t.tipPercent = trip.tipPercent();
        t.toll = trip.toll();
        t.tripEndTime = trip.tripEndTime();
        t.tripId = trip.tripId();
        t.tripNbr = trip.tripNbr();
        t.tripStartTime = trip.tripStartTime();
        t.tripStatus = trip.tripStatus();
        t.tripTime = trip.tripTime();
        t.upfrontPriceAdj = trip.upfrontPriceAdj();
        t.upfrontPriceDist = trip.upfrontPriceDist();
        t.upfrontPriceOrig = trip.upfrontPriceOrig();
        t.upfrontPriceTime = trip.upfrontPriceTime();
        t.upfrontPriceWaitAmt = trip.upfrontPriceWaitAmt();
        t.vehicleId = trip.vehicleId();
        t.voucherAcctNbr = trip.voucherAcctNbr();
        t.voucherEnteredAmt = trip.voucherEnteredAmt();
        t.voucherNbr = trip.voucherNbr();

        // A fresh holder is returned, independent of any earlier one built for the same trip.
        return t;
    }

    /**
     * Every field starts null. appliedFareMin has no explicit initializer but gets the same null
     * through Java's default for reference fields, so the all-null empty instance holds for it
     * too.
     */
    @Nullable public Double airportFee = null;
    @Nullable public Double appliedFareMin;
    @Nullable public Double appliedFareRate = null;
    @Nullable public String cardInfo = null;
    @Nullable public String custEmail = null;
    @Nullable public String custPhoneNbr = null;
    @Nullable public Double discountAmt = null;
    @Nullable public Double discountPercent = null;
    @Nullable public Integer driverId = null;
    /**
     * Address and location fields hold objects created by this class's overloads, never the
     * generated response types.
     */
    @Nullable public TripAddress dropoffAddress = null;
    @Nullable public TripLocation dropoffLocation = null;
    @Nullable public String error = null;
    @Nullable public String errorCode = null;
    @Nullable public Double meterDistance = null;
    @Nullable public Double meterDistFare = null;
    @Nullable public String meterError = null;
    @Nullable public Double meterFare = null;
    /**
     * meterRate, meterWaitTime, tripNbr, tripTime and upfrontPriceTime are Integer, while the
     * money and distance amounts are Double, matching the accessor types they are copied from.
     */
    @Nullable public Integer meterRate = null;
    @Nullable public String meterState = null;
    @Nullable public Double meterTimeFare = null;
    @Nullable public Integer meterWaitTime = null;
    @Nullable public Double owedPrice = null;
    @Nullable public String owedPriceSource = null;
    @Nullable public Double paidAmt = null;
    @Nullable public String paymentType = null;
    @Nullable public TripAddress pickupAddress = null;
    @Nullable public TripLocation pickupLocation = null;
    @Nullable public String pimNoReceipt = null;
    @Nullable public Double pimPaidAmt = null;
    @Nullable public Double pimPayAmt = null;
    /**
     * Dates and times are kept as strings exactly as the response delivered them, and no parsing
     * happens in this class.
     */
    @Nullable public String pimTransDate = null;
    @Nullable public String pimTransId = null;
    @Nullable public Double tipAmt = null;
    @Nullable public Double tipPercent = null;
    @Nullable public Double toll = null;
    @Nullable public String tripEndTime = null;
    @Nullable public String tripId = null;
    @Nullable public Integer tripNbr = null;
    @Nullable public String tripStartTime = null;
    @Nullable public String tripStatus = null;
    @Nullable public Integer tripTime = null;
    @Nullable public Double upfrontPriceAdj = null;
    @Nullable public Double upfrontPriceDist = null;
    @Nullable public Double upfrontPriceOrig = null;
    @Nullable public Integer upfrontPriceTime = null;
    @Nullable public Double upfrontPriceWaitAmt = null;
    @Nullable public String vehicleId = null;
    @Nullable public String voucherAcctNbr = null;
    @Nullable public Double voucherEnteredAmt = null;
    /**
     * This is the last field assigned in each overload, so a new field placed after it must also
     * be appended at the end of all four copy sequences.
     */
    @Nullable public String voucherNbr = null;

}
