/*
 * Keeps the running figures of one metered trip as a fixed array of integers, most of them money
 * in hundredths and distance in hundredths of a unit. applyTax is the main path: each call takes
 * the current fare and waiting time plus a Rate, splits the fare into distance and time parts
 * through the dropValues array, and then works out tax and surcharge. Extras are mirrored into
 * SharedPrefs under a key built from the trip number whenever ApiService has a context. Only the
 * values array crosses a Parcel; the split state and the tax and surcharge methods start over on
 * the receiving side.
 */
package com.galsaren.obd.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.galsaren.obd.service.ApiService;
import com.galsaren.obd.util.SharedPrefs;
import com.galsaren.obd.util.Utils;

import java.util.Locale;

public class Trip implements Parcelable {

    private static final String TAG = Trip.class.getName();
    /**
     * Labels indexed the same as values, so toString can pair each label with its figure by
     * position.
     */
    private static final String[] names = new String[]{
            "Number",
            "State",
            "Fare",
            "Distance Fare",
            "Time Fare",
            "Distance",
            "Waiting Time",
            "Discount",
            "Tax",
            "Extras",
            "Surcharge"
    };

    /**
     * Index order is fixed: the accessors, the Parcel order and the toString loops all rely on
     * these positions.
     */
    private final int[] values = new int[]{
            // TRIP INFO (SEE NAMES ARRAY ABOVE)
            0 /* Trip Number    */,
            0 /* Trip State     */,
            0 /* Trip Fare      */,
            0 /* Dist Fare      */,
            0 /* Time Fare      */,
            0 /* Trip Distance  */,
            0 /* Waiting Time   */,
            0 /* Discount       */,
            0 /* Tax            */,
            0 /* Extras         */,
            0 /* Surcharge      */,
    };

    /**
     * Holds the fare split, kept between applyTax calls: positions 0 and 1 are set once when the
     * fare first passes the drop fare, and positions 3 and 4 are set again whenever the fare
     * grows.
     */
    private final int[] dropValues = new int[]{
            // TRIP DROP VALUES (SUMMED INTO DISTANCE FARE & TIME FARE)
            0 /* F_DROP_T       */,
            0 /* F_DROP_D       */,
            0 /* T_WAIT_DROP    */,
            0 /* F_TRIP_T       */,
            0 /* F_TRIP_D       */,
    };

    private int taxMethod = 0;
    private int surchargeMethod = 0;
    /**
     * Set when the drop split has been taken, so it is not recomputed on later calls; only
     * resetFlags clears it.
     */
    private boolean firstIncrement = false;
    /**
     * The fare seen on the last applyTax call that passed the drop fare, used to tell whether the
     * fare has grown since then.
     */
    private int totalFare = 0;

    public Trip(int number) {
        values[0] = number;
    }

    /**
     * Reads the ints in the same order writeToParcel writes them; the two loops must stay matched.
     */
    public Trip(Parcel in) {
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readInt();
        }
    }

    private int getFareDropTime() {
        return dropValues[0];
    }

    private int getFareDropDistance() {
        return dropValues[1];
    }

    private int getTimeWaitDrop() {
        return dropValues[2];
    }

    private int getFareTripTime() {
        return dropValues[3];
    }

    private int getFareTripDistance() {
        return dropValues[4];
    }

    public static final Creator<Trip> CREATOR = new Creator<Trip>() {

        @Override
        public Trip createFromParcel(Parcel source) {
            return new Trip(source);
        }

        @Override
        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (int i = 0; i < values.length; i++)
            dest.writeInt(values[i]);
    }

    public int getNumber() {
        return values[0];
    }

    public void setNumber(int number) {
        values[0] = number;
    }

    public int getState() {
        return values[1];
    }

    public void setState(int value) {
        values[1] = value;
    }

    public int getFare() {
        return values[2];
    }

    public void setFare(int value) {
        values[2] = value;
    }

    public int getDistanceFare() {
        return values[3];
    }

    /**
     * The argument is ignored and the field is set to 0; the real figure comes from applyTax.
     */
    public void setDistanceFare(int value) {

        values[3] = 0;
    }

    public int getTimeFare() {
        return values[4];
    }

    public void setTimeFare(int value) {
        values[4] = 0;
    }

    public int getDistance() {
        return values[5];
    }

    /**
     * It sets the distance of the trip in hundredths of a mile or kilometre.
     *
     * @param value distance covered.
     */
    public void setDistance(int value) {

        values[5] = value;
    }

    public int getWaitingTime() {
        return values[6];
    }

    /**
     * Set the waiting time on this trip in seconds.
     *
     * @param value the total waiting time in seconds.
     */
    public void setWaitingTime(int value) {

        values[6] = value;
    }

    public int getDiscount() {
        return values[7];
    }

    /**
     * Set the discount in fare amounts.
     *
     * @param value the discount applied to the trip, in fare amounts
     */
    public void setDiscount(int value) {

        values[7] = value;
    }

    public int getTax() {
        return values[8];
    }

    public void setTax(int value) {

        values[8] = value;
    }

    /**
     * With a context, the stored preference replaces the cached value, defaulting to 0 when none
     * is saved; without one, the last cached value is returned.
     */
    public int getExtras() {
        if (ApiService.getContext() != null) {
            values[9] = SharedPrefs.getIntegerPreference(
                    ApiService.getContext(),
                    String.format(Locale.US, "tripextras%d", getNumber()),
                    0);
        }
        return values[9];
    }

    /**
     * The preference key includes the trip number, so setNumber must come before this for the
     * value to land under the right trip.
     */
    public void setExtras(int value) {
        values[9] = value;
        if (ApiService.getContext() != null) {
            SharedPrefs.setIntegerPreference(
                    ApiService.getContext(),
                    String.format(Locale.US, "tripextras%d", getNumber()),
                    value
            );
        }
    }

    public int getSurcharge() {
        return values[10];
    }

    public void setSurcharge(int value) {
        values[10] = value;
    }

    public int getTaxMethod() {
        return taxMethod;
    }

    public int getSurchargeMethod() {
        return surchargeMethod;
    }

    /**
     * It returns the total fare of the trip with extras included. The tax is
     * only added when the tax method is 1 and the trip state is 2.
     *
     * @return The total fare for the trip.
     */
    public int getTotalFare() {
        // Example: fare 1000, extras 200, tax 150 gives 1350 with tax method 1 and state 2, and
        // 1200 in every other case.
        if (taxMethod == 1 && getState() == 2) {
            return getFare() + getExtras() + getTax();
        }
        return getFare() + getExtras();
    }

    /**
     * Apply the rate to the current trip: splits the fare into its distance
     * and time parts and sets the tax and surcharge for the current rate.
     *
     * @param rate the rate to be applied to this trip
     */
    public void applyTax(Rate rate) {

        float tax;
        // While the fare is at or below the drop fare, dropValues stays as it was, so after
        // resetFlags both parts come out as 0.
        if (getFare() > rate.getDistanceDropFare()) {
            if (!firstIncrement) {
                firstIncrement = true;
                // The time share of the drop fare is scaled by the waiting time so far, divided by
                // the drop distance times the distance rate.
                dropValues[0] = Math.round(
                        (rate.getDistanceDropFare() / 100f) * (getWaitingTime() * (rate.getTimeRate() / 360000f) / (rate.getDropDistance() / 1000f * (rate.getDistanceRate() / 100f))) * 100f);
                // The distance share is whatever remains of the drop fare, so the two shares
                // always add up to it.
                dropValues[1] = rate.getDistanceDropFare() - dropValues[0];
                dropValues[2] = getWaitingTime();

                Log.d(TAG, String.format("F_DROP_T=%d,F_DROP_D=%d,T_WAIT_DROP=%d",
                        getFareDropTime(),
                        getFareDropDistance(),
                        getTimeWaitDrop()));
            }

            // Skipped when the fare has not risen since the last call, leaving the trip parts
            // unchanged.
            if (getFare() > totalFare) {
                int diffTime = (getWaitingTime() - getTimeWaitDrop());
                dropValues[3] = Math.round((diffTime * (rate.getTimeRate() / 360000f)) * 100f);
                // The distance part absorbs the rest, so the parts sum to the fare. Example: drop
                // fare 300, drop time share 50, fare 800, trip time 100 gives distance 250 + 400 =
                // 650 and time 50 + 100 = 150, total 800.
                dropValues[4] = getFare() - rate.getDistanceDropFare() - getFareTripTime();
                Log.d(TAG, String.format("F_TRIP_T=%d,F_TRIP_D=%d,T_WAIT_1=%d",
                        getFareTripTime(),
                        getFareTripDistance(),
                        diffTime));
            }
            totalFare = getFare();
        }

        // Rebuilt on every call from dropValues, which is why the setters for these two fields
        // write only 0.
        values[3] = getFareDropDistance() + getFareTripDistance();
        values[4] = getFareDropTime() + getFareTripTime();

        Log.d(TAG, String.format("FARE_DIST=%d,FARE_TIME=%d,TOTAL_FARE=%d",
                getDistanceFare(),
                getTimeFare(),
                getDistanceFare() + getTimeFare()));
        // Stored so getTotalFare and getSurchargeMethod can answer without the Rate.
        taxMethod = rate.getTaxMethod();
        surchargeMethod = rate.getSurchargeMethod();
        // Method 0 treats the tax as already part of fare plus extras and pulls it back out.
        if (rate.getTaxMethod() == 0) {
            // The tax is already part of the fare amount; extract it
            tax = (getFare() + getExtras()) / 100f;
            // Example: fare plus extras 1100 gives 11.0; a tax rate of 1000 gives 11 - 11 / 1.1 =
            // 1.0, stored as 100.
            tax = tax - (tax / ((rate.getTaxRate() / 10000f) + 1f));
        } else {
            tax = (float) Utils.getPercent(getFare() + getExtras(), rate.getTaxRate());
        }
        setTax(Math.round(tax * 100f));

        // Uses the fare alone, without extras; the int cast truncates toward zero where the tax
        // uses Math.round.
        float surcharge = (float) Utils.getPercent(getFare(), rate.getSurcharge());
        setSurcharge((int) (100f * surcharge));
    }

    /**
     * Tax is shown only in states 2 and 3 and only when it is positive.
     */
    public boolean isTaxVisible() {
        return getTax() > 0 && (getState() == 2 || getState() == 3);
    }

    /**
     * Leaves the trip number, the extras and the fare split untouched; resetFlags clears the
     * split, so a fresh trip needs both calls.
     */
    public void reset() {
        setState(0);
        setFare(0);
        setDistanceFare(0);
        setTimeFare(0);
        setDistance(0);
        setWaitingTime(0);
        setDiscount(0);
        setTax(0);
        setSurcharge(0);
    }

    /**
     * Without this, a new trip would reuse the old drop split, and the fare check would compare
     * against the previous trip's fare.
     */
    public void resetFlags() {
        firstIncrement = false;
        for (int i = 0; i < dropValues.length; i++) {
            dropValues[i] = 0;
        }
        totalFare = 0;
    }

    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * Prints distance fare and time fare, then discount through surcharge, all as dollars; the
     * fare itself is not printed.
     */
    public String toString(boolean usDistance) {
        String separator = System.getProperty("line.separator");
        final StringBuilder sb = new StringBuilder(
                String.format(Locale.US, "TRIP %d INFO", getNumber()));
        sb.append(separator);
        sb.append(
                String.format(Locale.US, "Trip State   : %s",
                        getStateString()));
        sb.append(separator);
        // Indices 3 and 4 are the distance fare and time fare.
        for (int i = 3; i < 5; i++) {
            sb.append(String.format(Locale.US, "%-13s: $%.2f",
                    names[i], values[i] / 100f));
            sb.append(separator);
        }
        // Indices 7 to 10 are discount, tax, extras and surcharge.
        for (int i = 7; i < values.length; i++) {
            sb.append(String.format(Locale.US, "%-13s: $%.2f",
                    names[i], values[i] / 100f));
            sb.append(separator);
        }
        sb.append(String.format(Locale.US, "%-13s: %.2f %s",
                names[5], getDistance() / 100f, (usDistance ? "miles" : "km")));
        sb.append(separator);
        sb.append(String.format(Locale.US, "%-13s: %d secs",
                names[6], getWaitingTime()));

        sb.append(separator);
        return sb.toString();
    }

    /**
     * Maps state codes 0 to 3 to labels; any other value prints as UNKNOWN.
     */
    private String getStateString() {
        switch (getState()) {
            case 1:
                return "ON";
            case 2:
                return "TIME OFF";
            case 3:
                return "TIME OFF PAYMENT";
            case 0:
                return "OFF";
            default:
                return "UNKNOWN";
        }
    }
}
