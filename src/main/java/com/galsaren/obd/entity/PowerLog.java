/*
 * Holds three optional timestamps and a status byte, and carries them across Android Parcels.
 * writeToParcel writes the times as epoch milliseconds, then the status byte. It writes
 * Long.MIN_VALUE for a null time. The private Parcel constructor reads the fields back in that
 * same order, so the two must always change together. toString turns each time into text through
 * Utils.formatDate for a multi-line display.
 */
package com.galsaren.obd.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsaren.obd.util.Utils;

import java.util.Calendar;
import java.util.Locale;

public class PowerLog implements Parcelable {

    private Calendar powerOff;
    private Calendar powerOn;
    private Calendar btConnect;
    private byte status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // getTime().getTime() gives epoch milliseconds. Only the instant travels through the
        // Parcel; the Calendar's time zone does not. A Calendar set to exactly Long.MIN_VALUE
        // milliseconds would be read back as null.
        dest.writeLong(this.powerOff != null ? this.powerOff.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(this.powerOn != null ? this.powerOn.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(this.btConnect != null ? this.btConnect.getTime().getTime() : Long.MIN_VALUE);
        // Fixed field order: three longs, then one byte. The Parcel constructor reads them back in
        // that same sequence.
        dest.writeByte(this.status);
    }

    /**
     * The Android framework uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PowerLog> CREATOR = new Parcelable.Creator<PowerLog>() {
        public PowerLog createFromParcel(Parcel in) {
            return new PowerLog(in);
        }

        public PowerLog[] newArray(int size) {
            return new PowerLog[size];
        }
    };

    private PowerLog(Parcel in) {
        // A time written as Long.MIN_VALUE is restored as null.
        long tmpDate = in.readLong();
        // Calendar.getInstance uses the receiving side's default zone and locale, so only the
        // millisecond instant is kept from the sender.
        this.powerOff = tmpDate != Long.MIN_VALUE ? Calendar.getInstance() : null;
        if (tmpDate != Long.MIN_VALUE) {
            this.powerOff.setTimeInMillis(tmpDate);
        }
        tmpDate = in.readLong();
        this.powerOn = tmpDate != Long.MIN_VALUE ? Calendar.getInstance() : null;
        if (tmpDate != Long.MIN_VALUE) {
            this.powerOn.setTimeInMillis(tmpDate);
        }
        tmpDate = in.readLong();
        this.btConnect = tmpDate != Long.MIN_VALUE ? Calendar.getInstance() : null;
        if (tmpDate != Long.MIN_VALUE) {
            this.btConnect.setTimeInMillis(tmpDate);
        }
        this.status = in.readByte();
    }

    /**
     * Stores the given Calendar references as they are. Later changes to those objects show
     * through the getters.
     */
    public PowerLog(Calendar powerOff, Calendar powerOn, Calendar btConnect, byte status) {
        this.powerOff = powerOff;
        this.powerOn = powerOn;
        this.btConnect = btConnect;
        this.status = status;
    }

    public Calendar getPowerOff() {
        return powerOff;
    }

    public void setPowerOff(Calendar powerOff) {
        this.powerOff = powerOff;
    }

    public Calendar getPowerOn() {
        return powerOn;
    }

    public void setPowerOn(Calendar powerOn) {
        this.powerOn = powerOn;
    }

    public Calendar getBtConnect() {
        return btConnect;
    }

    public void setBtConnect(Calendar btConnect) {
        this.btConnect = btConnect;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    @Override
    public String toString() {
        String newLine = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder("POWER LOG");
        sb.append(newLine);
        sb.append(String.format(Locale.US, "Power Off: %s", Utils.formatDate(powerOff)));
        sb.append(newLine);
        sb.append(String.format(Locale.US, "Power On: %s", Utils.formatDate(powerOn)));
        sb.append(newLine);
        sb.append(String.format(Locale.US, "BT Connect: %s", Utils.formatDate(btConnect)));
        sb.append(newLine);
        // A byte formatted with %d prints as signed, so a status of 0xFF shows as -1.
        sb.append(String.format(Locale.US, "Status: %d", status));
        sb.append(newLine);
        return sb.toString();
    }
}
