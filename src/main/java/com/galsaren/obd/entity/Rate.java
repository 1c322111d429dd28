/*
 * Holds one fare rate: a rate number, fifteen integer settings at fixed indexes in values, and an
 * id. The setters check ranges and silently ignore bad input, except the surcharge setter, which
 * clamps. The names, formats and decPoints arrays line up with values by index. getQueryMap uses
 * them to turn the scaled integers into decimal strings. getBytes packs the settings into a fixed
 * binary layout whose length depends on the rate number. Parceling writes the number, all fifteen
 * values and the id, in that order.
 */
package com.galsaren.obd.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsaren.obd.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Rate implements Parcelable {

    /**
     * names, formats and decPoints are indexed like values and must each keep fifteen entries in
     * the same order. getQueryMap and toString read them by position.
     */
    private static final String[] names = {"Distance Drop Fare", "Time Drop Fare", "Drop Distance", "Drop Time",
            "Distance Rate", "Time Rate", "Increment", "Max Extras", "Tax Rate", "Tax Method", "Min Fare", "Max Fare",
            "Surcharge", "Surcharge Method", "Rate Time Option"};
    private static final String[] formats = {"%.2f", "%.2f", "%.3f", "%d", "%.2f", "%.2f", "%.2f",
            "%.2f", "%.2f", "%d", "%.2f", "%.2f", "%d", "%d", "%d"};
    /**
     * Number of implied decimal places for each setting. A stored 1250 with 2 places means 12.50.
     */
    private static final int[] decPoints = {2, 2, 3, 0, 2, 2, 2, 2, 2, 0, 2, 2, 0, 0, 0};

    private int number;
    /**
     * Index order: drop fares, drop distance and time, distance and time rates, increment, max
     * extras, tax rate and method, min and max fare, surcharge and its method, rate time option.
     */
    private int[] values;
    private int id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.number);
        // Writes exactly fifteen ints. The Parcel constructor allocates fifteen slots and reads
        // them back in the same order.
        for (int i = 0; i < values.length; i++) {
            dest.writeInt(values[i]);
        }
        dest.writeInt(this.id);
    }

    public static final Parcelable.Creator<Rate> CREATOR = new Parcelable.Creator<Rate>() {
        public Rate createFromParcel(Parcel in) {
            return new Rate(in);
        }

        public Rate[] newArray(int size) {
            return new Rate[size];
        }
    };

    private Rate(Parcel in) {
        this.number = in.readInt();
        this.values = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readInt();
        }
        this.id = in.readInt();
    }

    public Rate(int number) {
        this(number, null);
    }

    public Rate(int number, byte[] data) {
        // Keeps only the low 8 bits, so -1 becomes 255 and 0x105 becomes 5. All settings and the
        // id start at zero.
        this.number = number & 0xFF; // Unsigned byte (0-255)
        this.values = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.id = 0;
    }

    /**
     * Copies through the setters, so every value is range-checked again. setSurcharge runs while
     * the new surcharge method is still 0, so the cap it applies at that moment is 32767.
     */
    public Rate(Rate rate) {
        this.number = rate.getNumber();
        this.values = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        setDistanceDropFare(rate.getDistanceDropFare());
        setTimeDropFare(rate.getTimeDropFare());
        setDropDistance(rate.getDropDistance());
        setDropTime(rate.getDropTime());
        setDistanceRate(rate.getDistanceRate());
        setTimeRate(rate.getTimeRate());
        setIncrement(rate.getIncrement());
        setMaxExtras(rate.getMaxExtras());
        setTaxRate(rate.getTaxRate());
        setTaxMethod(rate.getTaxMethod());
        setMinFare(rate.getMinFare());
        setMaxFare(rate.getMaxFare());
        setSurcharge(rate.getSurcharge());
        setSurchargeMethod(rate.getSurchargeMethod());
        setRateTimeOption(rate.getRateTimeOption());
        setid(rate.getId());
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        // Accepts 1 to 8, or any value while the current number is 255. For example, with number
        // 3, setNumber(0) is ignored; with number 255, it is accepted.
        if ((number < 1 || number > 8) && this.number != 255) {
            return;
        }

        this.number = number;
    }

    public int getDistanceDropFare() {
        return values[0];
    }

    public void setDistanceDropFare(int option) {
        // An out-of-range value is dropped and the previous value stays. 999999 still fits the
        // 4-byte field in getBytes.
        if (option < 0 || option > 999999) {
            return;
        }

        values[0] = option;
    }

    public int getTimeDropFare() {
        return values[1];
    }

    public void setTimeDropFare(int option) {
        if (option < 0 || option > 999999) {
            return;
        }

        values[1] = option;
    }

    public int getDropDistance() {
        return values[2];
    }

    public void setDropDistance(int distance) {
        // 65535 is the largest value that fits the 2-byte field written by getBytes.
        if (distance < 0 || distance > 65535) {
            return;
        }

        values[2] = distance;
    }

    public int getDropTime() {
        return values[3];
    }

    public void setDropTime(int time) {
        if (time < 0 || time > 9999) {
            return;
        }

        values[3] = time;
    }

    public int getDistanceRate() {
        return values[4];
    }

    public void setDistanceRate(int option) {
        if (option < 0 || option > 65535) {
            return;
        }

        values[4] = option;
    }

    public int getTimeRate() {
        return values[5];
    }

    public void setTimeRate(int option) {
        if (option < 0 || option > 65535) {
            return;
        }

        values[5] = option;
    }

    public int getIncrement() {
        return values[6];
    }

    public void setIncrement(int option) {
        if (option < 0 || option > 65535) {
            return;
        }

        values[6] = option;
    }

    public int getMaxExtras() {
        return values[7];
    }

    public void setMaxExtras(int option) {
        if (option < 0 || option > 65535) {
            return;
        }

        values[7] = option;
    }

    public int getTaxRate() {
        return values[8];
    }

    public void setTaxRate(int option) {
        // Upper bound 10000 is 100.00 at two decimal places. It fits below 0x8000, so getBytes can
        // share the 16-bit field with the tax method bit.
        if (option < 0 || option > 10000) {
            return;
        }

        values[8] = option;
    }

    public int getTaxMethod() {
        return values[9];
    }

    public void setTaxMethod(int option) {
        // Only 0 or 1. getBytes encodes it as bit 15 of the tax rate field.
        if (option < 0 || option > 1) {
            return;
        }

        values[9] = option;
    }

    public int getMinFare() {
        return values[10];
    }

    public void setMinFare(int option) {
        if (option < 0 || option > 999999) {
            return;
        }

        values[10] = option;
    }

    public int getMaxFare() {
        return values[11];
    }

    public void setMaxFare(int option) {
        if (option < 0 || option > 999999) {
            return;
        }

        values[11] = option;
    }

    public int getSurcharge() {
        return values[12];
    }

    public void setSurcharge(int option) {
        // Clamps instead of ignoring, and the cap depends on the current surcharge method, so set
        // the method first. With method 1, 250 is stored as 100; a negative value is stored as 0.
        int max = (getSurchargeMethod() == 1) ? 100 : 32767;
        if (option < 0) {
            option = 0;
        } else if (option > max) {
            option = max;
        }

        values[12] = option;
    }

    public int getSurchargeMethod() {
        return values[13];
    }

    public void setSurchargeMethod(int option) {
        if (option < 0 || option > 1) {
            return;
        }

        values[13] = option;
    }

    public int getRateTimeOption() {
        return values[14];
    }

    public void setRateTimeOption(int option) {
        if (option < 0 || option > 1) {
            return;
        }

        values[14] = option;
    }

    public int getId() {
        return id;
    }

    public void setid(int id) {
        // Accepts 0 through 65635 inclusive; anything else is ignored.
        if (id < 0 || id > 65635) {
            return;
        }

        this.id = id;
    }

    /**
     * Loops over the first nine values (15 - 6), from distance drop fare through tax rate. Tax
     * method, min and max fare, surcharge, surcharge method, rate time option, number and id are
     * left out. A fresh rate sums to 0.
     */
    public int sum() {
        int sum = 0;
        for (int i = 0; i < values.length - 6; i++) {
            sum += values[i];
        }
        return sum;
    }

    /**
     * Layout: 1 byte number, then fields of 4, 4, 2, 2, 2, 2 and 2 bytes, giving 19 bytes. When
     * number is above 0, fields of 2, 2, 4, 4, 2 and 1 bytes follow, for 34 bytes in total.
     */
    public byte[] getBytes() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();

        // The try is needed because write(byte[]) is declared to throw IOException.
        try {
            // write(int) keeps only the low 8 bits, which matches the 0-255 range of number.
            data.write(getNumber());
            byte[] temp;
            temp = Utils.toByteArray(getDistanceDropFare(), 4);
            data.write(temp);
            temp = Utils.toByteArray(getTimeDropFare(), 4);
            data.write(temp);
            temp = Utils.toByteArray(getDropDistance(), 2);
            data.write(temp);
            temp = Utils.toByteArray(getDropTime(), 2);
            data.write(temp);
            temp = Utils.toByteArray(getDistanceRate(), 2);
            data.write(temp);
            temp = Utils.toByteArray(getTimeRate(), 2);
            data.write(temp);
            temp = Utils.toByteArray(getIncrement(), 2);
            data.write(temp);
            if (getNumber() > 0) {
                temp = Utils.toByteArray(getMaxExtras(), 2);
                data.write(temp);
                // Tax rate goes in the low 15 bits and the method in bit 15. Rate 825 with method
                // 1 gives 0x339 | 0x8000 = 0x8339.
                int rate = getTaxRate() & 0x7FFF;
                if (getTaxMethod() > 0) {
                    rate |= 0x8000;
                }
                temp = Utils.toByteArray(rate, 2);
                data.write(temp);
                temp = Utils.toByteArray(getMinFare(), 4);
                data.write(temp);
                temp = Utils.toByteArray(getMaxFare(), 4);
                data.write(temp);
                int charge = getSurcharge() & 0x7FFF;
                if (getSurchargeMethod() > 0) {
                    charge |= 0x8000;
                }
                temp = Utils.toByteArray(charge, 2);
                data.write(temp);
                // Rate time option becomes bit 7 of the last byte: 1 gives 0x80, 0 gives 0x00.
                data.write((byte) ((getRateTimeOption() << 7) & 0x80));
            }
        } catch (IOException e) {
        }

        return data.toByteArray();
    }

    public Map<String, String> getQueryMap() {
        // Keys are the names with whitespace removed, such as "DistanceDropFare", plus "Number"
        // and "ID".
        Map<String, String> data = new HashMap<>(15);
        data.put("Number", String.format(Locale.US, "%d", getNumber()));
        for (int i = 0; i < values.length; i++) {
            String s = String.format(Locale.US, "%s", formats[i]);
            if (decPoints[i] == 0) {
                // Settings with no decimal places are passed as int to their %d format.
                data.put(names[i].replaceAll("\\s", ""), String.format(Locale.US, s, values[i]));
            } else {
                // Divides by 10 to the power of the decimal places in float. Drop distance 1500
                // with 3 places gives "1.500"; a fare of 1250 with 2 places gives "12.50".
                data.put(names[i].replaceAll("\\s", ""), String.format(Locale.US, s, (float) values[i] / (float) Math.pow(10, decPoints[i])));
            }
        }
        data.put("ID", String.format(Locale.US, "%d", getId()));
        return data;
    }

    @Override
    public String toString() {
        String newLine = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder("RATE " + number);
        sb.append(newLine);
        for (int i = 0; i < values.length; i++) {
            // Prints the raw stored integers, without the decimal scaling used in getQueryMap.
            sb.append(String.format(Locale.US, "%s: %d", names[i], values[i]));
            sb.append(newLine);
        }
        sb.append(String.format(Locale.US, "ID: %d", id));
        sb.append(newLine);
        return sb.toString();
    }
}
