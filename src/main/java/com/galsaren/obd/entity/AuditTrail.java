/*
 * Holds one audit record made of a number, a timestamp, an id and raw bytes, and carries it across
 * Android Parcels. writeToParcel and the private Parcel constructor must handle the fields in the
 * same order: number, date, id, value. A null date is written as Long.MIN_VALUE and restored as
 * null. toString renders the fields through the Utils helpers.
 */
package com.galsaren.obd.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsaren.obd.util.Utils;

import java.util.Calendar;
import java.util.Locale;

public class AuditTrail implements Parcelable {
	
	// MEMBERS

	private int number;
	private Calendar date;
	private int id;
	private byte[] value;
	
	// PARCELER
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(number);
		// Long.MIN_VALUE marks a null date, so the reader can tell "no date" apart from a real
		// epoch time.
		dest.writeLong(this.date != null ? this.date.getTime().getTime() : Long.MIN_VALUE);
		dest.writeInt(id);
		dest.writeByteArray(value);
	}
	
	public static final Parcelable.Creator<AuditTrail> CREATOR = new Parcelable.Creator<AuditTrail>() {

		@Override
		public AuditTrail createFromParcel(Parcel source) {
			return new AuditTrail(source);
		}

		@Override
		public AuditTrail[] newArray(int size) {
			return new AuditTrail[size];
		}

    };
	
	private AuditTrail(Parcel p) {
		number = p.readInt();
		long tmpDate = p.readLong();
		// A date written as Long.MIN_VALUE comes back as null.
		this.date = tmpDate != Long.MIN_VALUE ? Calendar.getInstance() : null;
		if (tmpDate != Long.MIN_VALUE) {
			this.date.setTimeInMillis(tmpDate);
		}
		id = p.readInt();
		// createByteArray mirrors writeByteArray, so a null value written by writeToParcel is read
		// back as null.
		value = p.createByteArray();
	}
	
	// CONSTRUCTOR
	
	public AuditTrail(final Calendar c, final int id, final byte[] value) {
		// The Calendar and the array are stored by reference, so changes the caller later makes
		// through them show up here.
		this.date = c;
		this.id = id;
		this.value = value;
	}
	
	public AuditTrail(final int number, final Calendar c, final int id, final byte[] value) {
		this.number = number;
		this.date = c;
		this.id = id;
		this.value = value;
	}
	
	// GETTERS / SETTERS
	
	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar c) {
		this.date = c;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] b) {
		this.value = b;
	}

	// UTILITY
	
	@Override
	public String toString() {
		final String newLine = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		sb.append("AUDIT TRAIL").append(newLine);
		sb.append(String.format(Locale.US, "Number: %d", this.number)).append(newLine);
		sb.append(String.format(Locale.US, "Date: %s", Utils.formatDate(this.date))).append(newLine);
		// %04d zero-pads the id, so 7 prints as 0007.
		sb.append(String.format(Locale.US, "ID: %04d", this.id)).append(newLine);
		sb.append(String.format(Locale.US, "Value: %s", Utils.toString(this.value))).append(newLine);
		return sb.toString();
	}
	
}
