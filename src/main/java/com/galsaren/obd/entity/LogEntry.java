/*
 * Pairs a timestamp with a one-byte event code and carries them across Android Parcels. The date
 * is written as epoch milliseconds, with Long.MIN_VALUE standing for null. The private Parcel
 * constructor reads the date and then the event, in the same order writeToParcel wrote them.
 */
package com.galsaren.obd.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsaren.obd.util.Utils;

import java.util.Calendar;
import java.util.Locale;

public class LogEntry implements Parcelable {

	// MEMBERS
	
	private Calendar date;
	private byte event;
	
	// PARCELER
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Long.MIN_VALUE is the null marker that the Parcel constructor checks for.
		dest.writeLong(this.date != null ? this.date.getTime().getTime() : Long.MIN_VALUE);
		dest.writeByte(event);
	}
	
	public static final Parcelable.Creator<LogEntry> CREATOR = new Parcelable.Creator<LogEntry>() {

		@Override
		public LogEntry createFromParcel(Parcel source) {
			return new LogEntry(source);
		}

		@Override
		public LogEntry[] newArray(int size) {
			return new LogEntry[size];
		}

    };
    
    private LogEntry(Parcel p) {
    	long tmpDate = p.readLong();
    	// A date written as Long.MIN_VALUE comes back as null.
    	this.date = tmpDate != Long.MIN_VALUE ? Calendar.getInstance() : null;
    	if (tmpDate != Long.MIN_VALUE) {
    		this.date.setTimeInMillis(tmpDate);
    	}
    	event = p.readByte();
    }
	
	// CONSTRUCTOR
	
	public LogEntry(final Calendar date, final byte event) {
		this.date = date;
		this.event = event;
	}
	
	// GETTERS / SETTERS
	
	public Calendar getDate() {
		return date;
	}
	
	public void setDate(final Calendar c) {
		this.date = c;
	}
	
	/**
	 * The byte widens to int with sign extension, so codes above 127 come back negative; byte 0xF0
	 * returns -16.
	 */
	public int getEvent() {
		return this.event;
	}
	
	public void setEvent(final byte event) {
		this.event = event;
	}
	
	// UTILITY
	
	@Override
	public String toString() {
		final String newLine = System.getProperty("line.separator");
		StringBuilder sb =  new StringBuilder();
		sb.append("LOG ENTRY").append(newLine);
		sb.append(String.format(Locale.US, "Date: %s", Utils.formatDate(this.date))).append(newLine);
		// %d prints the signed byte value, matching what getEvent returns.
		sb.append(String.format(Locale.US, "Event: %d", this.event)).append(newLine);
		return sb.toString();
	}
	
}
