/*
 * Holds setup data: a serial number, three optional dates and two on/off flags. Parceling writes
 * them in a fixed order and uses Long.MIN_VALUE for a null date. The Parcel constructor reverses
 * this step by step. getBytes builds a binary block from the serial number and the three dates
 * after converting each date with Utils.toUtc; the two flags are not part of it. toString lists
 * only the dates that are set.
 */
package com.galsaren.obd.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsaren.obd.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class SetupOptions implements Parcelable {

    private int serialNumber;
    private Calendar expiryDate;
    private Calendar marriageDate;
    private Calendar calTestDate;
    private boolean marriage;
    private boolean calTest;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.serialNumber);
        // Dates go as epoch milliseconds; Long.MIN_VALUE stands for null and is turned back into
        // null on read.
        dest.writeLong(this.expiryDate != null ? expiryDate.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(this.marriageDate != null ? marriageDate.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(this.calTestDate != null ? calTestDate.getTime().getTime() : Long.MIN_VALUE);
        // Booleans are written as ints 1 or 0 and read back as true for any nonzero value.
        dest.writeInt(this.marriage ? 1 : 0);
        dest.writeInt(this.calTest ? 1 : 0);
    }

    public static final Parcelable.Creator<SetupOptions> CREATOR = new Parcelable.Creator<SetupOptions>() {
        public SetupOptions createFromParcel(Parcel in) {
            return new SetupOptions(in);
        }

        public SetupOptions[] newArray(int size) {
            return new SetupOptions[size];
        }
    };

    /**
     * Reads in exactly the write order: serial, three dates, then the two flags.
     */
    public SetupOptions(Parcel in) {
        this.serialNumber = in.readInt();
        // A date written as Long.MIN_VALUE comes back as null.
        long tmpDate = in.readLong();
        this.expiryDate = tmpDate != Long.MIN_VALUE ? Calendar.getInstance() : null;
        if (tmpDate != Long.MIN_VALUE) {
            this.expiryDate.setTimeInMillis(tmpDate);
        }
        tmpDate = in.readLong();
        this.marriageDate = tmpDate != Long.MIN_VALUE ? Calendar.getInstance() : null;
        if (tmpDate != Long.MIN_VALUE) {
            this.marriageDate.setTimeInMillis(tmpDate);
        }
        tmpDate = in.readLong();
        this.calTestDate = tmpDate != Long.MIN_VALUE ? Calendar.getInstance() : null;
        if (tmpDate != Long.MIN_VALUE) {
            this.calTestDate.setTimeInMillis(tmpDate);
        }
        this.marriage = in.readInt() != 0;
        this.calTest = in.readInt() != 0;
    }

    /**
     * Defaults: serial 0, all dates null, both flags false.
     */
    public SetupOptions() {
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Calendar getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Calendar date) {
        this.expiryDate = date;
    }

    public Calendar getMarriageDate() {
        return marriageDate;
    }

    public void setMarriageDate(Calendar date) {
        this.marriageDate = date;
    }

    public Calendar getCalibrationTestDate() {
        return calTestDate;
    }

    public void setCalibrationTestDate(Calendar date) {
        this.calTestDate = date;
    }

    /**
     * Order: expiry date, six-digit serial, marriage date, calibration test date. The marriage and
     * calibration flags are not included.
     */
    public byte[] getBytes() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();

        try {
            data.write(Utils.getDateArray(Utils.toUtc(expiryDate)));
            // Zero-padded to six characters: 42 becomes "000042" and -42 becomes "-00042". Values
            // above 999999 produce more digits. getBytes() uses the platform default charset.
            data.write(String.format(Locale.US, "%06d", serialNumber).getBytes());
            data.write(Utils.getDateArray(Utils.toUtc(marriageDate)));
            data.write(Utils.getDateArray(Utils.toUtc(calTestDate)));
        } catch(IOException e) {}

        return data.toByteArray();
    }

    public boolean getMarriageState() {
        return marriage;
    }

    public void setMarriageState(boolean state) {
        this.marriage = state;
    }

    public boolean getCalibrationTestState() {
        return calTest;
    }

    public void setCalibrationTestState(boolean state) {
        this.calTest = state;
    }

    @Override
    public String toString() {
        String newLine = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder("SETUP OPTIONS");
        sb.append(newLine);
        // Text pads the serial to four digits, so 42 shows as "0042", while getBytes uses six.
        sb.append(String.format(Locale.US, "Serial Number: %04d", serialNumber));
        sb.append(newLine);
        // A null date is left out of the text entirely instead of printing a placeholder.
        if (expiryDate != null) {
            sb.append(String.format(Locale.US, "Expiry Date: %s", Utils.formatDate(expiryDate)));
            sb.append(newLine);
        }
        if (marriageDate != null) {
            sb.append(String.format(Locale.US, "Marriage Date: %s", Utils.formatDate(marriageDate)));
            sb.append(newLine);
        }
        if (calTestDate != null) {
            sb.append(String.format(Locale.US, "Cal Test Date: %s", Utils.formatDate(calTestDate)));
            sb.append(newLine);
        }
        sb.append(String.format(Locale.US, "Marriage State: %s", marriage ? "ON" : "OFF"));
        sb.append(newLine);
        sb.append(String.format(Locale.US, "Calibration Test State: %s", calTest ? "ON" : "OFF"));
        sb.append(newLine);
        return sb.toString();
    }
}
