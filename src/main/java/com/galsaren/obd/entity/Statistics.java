/*
 * Holds six running totals as longs at fixed indexes and moves them through Android Parcels.
 * writeToParcel writes all six in index order and the Parcel constructor reads the same six back.
 * toString prints each total next to its label from the names array, which shares the same index
 * order.
 */
package com.galsaren.obd.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class Statistics implements Parcelable {

    /**
     * Labels are indexed like values; toString pairs them by position.
     */
    private static final String[] names = {"Total Fare", "Total Extras", "Total Tax", "Total Distance",
            "Total Paid Distance", "Total Trips"};

    /**
     * Order: fare, extras, tax, distance, paid distance, trips.
     */
    private long[] values;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly six longs, matching the six read by the Parcel constructor.
        for (int i = 0; i < values.length; i++) {
            dest.writeLong(values[i]);
        }
    }

    public static final Parcelable.Creator<Statistics> CREATOR = new Parcelable.Creator<Statistics>() {
        public Statistics createFromParcel(Parcel in) {
            return new Statistics(in);
        }

        public Statistics[] newArray(int size) {
            return new Statistics[size];
        }
    };

    public Statistics(Parcel in) {
        if (values == null) {
            // Six slots are allocated before reading, so the loop reads exactly six longs from the
            // Parcel.
            values = new long[]{0L, 0L, 0L, 0L, 0L, 0L};
        }
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readLong();
        }
    }

    public Statistics() {
        // A new instance starts with all six totals at zero.
        values = new long[]{0L, 0L, 0L, 0L, 0L, 0L};
    }

    public long getTotalFare() {
        return values[0];
    }

    /**
     * The setters store any long, including negative values, without checks.
     */
    public void setTotalFare(long totalFare) {
        values[0] = totalFare;
    }

    public long getTotalExtras() {
        return values[1];
    }

    public void setTotalExtras(long totalExtras) {
        values[1] = totalExtras;
    }

    public long getTotalTax() {
        return values[2];
    }

    public void setTotalTax(long totalTax) {
        values[2] = totalTax;
    }

    public long getTotalDistance() {
        return values[3];
    }

    public void setTotalDistance(long totalDistance) {
        values[3] = totalDistance;
    }

    public long getTotalPaidDistance() {
        return values[4];
    }

    public void setTotalPaidDistance(long totalPaidDistance) {
        values[4] = totalPaidDistance;
    }

    public long getTotalTrips() {
        return values[5];
    }

    public void setTotalTrips(long totalTrips) {
        values[5] = totalTrips;
    }

    @Override
    public String toString() {
        String newLine = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder("STATISTICS");
        sb.append(newLine);
        for (int i = 0; i < values.length; i++) {
            // Prints the raw stored totals with no decimal scaling.
            sb.append(String.format(Locale.US, "%s: %d", names[i], values[i]));
            sb.append(newLine);
        }
        return sb.toString();
    }
}
