/*
 * Gathers a meter snapshot: five integer fields (super state, rate, error, status, passenger
 * count), six Trip objects and one Statistics object. The public constructor creates all six trips
 * and the statistics up front, so the accessors below index them without null checks.
 * writeToParcel writes the five ints, then each trip, then the statistics. The private Parcel
 * constructor reads them back in exactly that order, and Trip and Statistics each handle their own
 * part of the stream. toString shows the state as text and the other fields as numbers, followed
 * by each trip and the statistics.
 */
package com.galsaren.obd.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsaren.obd.consts.MeterState;

import java.util.Locale;

public class MeterBroadcast implements Parcelable {

	// MEMBERS
	
	private int[] values;
	private Trip[] trips;
	private Statistics statistics;
	private static final String[] names = { "Super State",			"Rate",
											"Error",				"Status",
											"Number Of Passengers"
										  };
	
	// PARCELER
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		for (int i = 0; i < values.length; i ++) {
			dest.writeInt(values[i]);
		}
		for (int i = 0; i < trips.length; i ++) {
			trips[i].writeToParcel(dest, flags);
		}
		statistics.writeToParcel(dest, flags);
	}

	public static final Parcelable.Creator<MeterBroadcast> CREATOR = new Parcelable.Creator<MeterBroadcast>() {

		@Override
		public MeterBroadcast createFromParcel(Parcel source) {
			return new MeterBroadcast(source);
		}

		@Override
		public MeterBroadcast[] newArray(int size) {
			return new MeterBroadcast[size];
		}

    };
	
	/**
	 * The fields start null here, so both arrays are always freshly allocated. Reads must follow
	 * writeToParcel's order, or every later field is misread.
	 */
	private MeterBroadcast(Parcel p) {
		if (values == null) {
			values = new int[] { 0, 0, 0, 0, 0 };
		}
		for (int i = 0; i < values.length; i ++) {
			values[i] = p.readInt();
		}
		if (trips == null) {
			// Six slots, matching the six trips the public constructor creates and writeToParcel
			// writes.
			trips = new Trip[6];
		}
		for (int i = 0; i < trips.length; i ++) {
			trips[i] = new Trip(p);
		}
		statistics = new Statistics(p);
	}
	
	// CONSTRUCTOR

	public MeterBroadcast() {
		values = new int[] { 0, 0, 0, 0, 0 };
		trips = new Trip[6];
		for (int i = 0; i < trips.length; i ++) {
			// The trips receive the arguments 1 through 6, in array order.
			trips[i] = new Trip(i + 1);
		}
		statistics = new Statistics();
	}
	
	// GETTERS / SETTERS
	
	public int getSuperState() {
		return values[0];
	}
	public void setSuperState(final int state) {
		values[0] = state;
	}
	
	public int getRate() {
		return values[1];
	}
	public void setRate(final int rate) {
		values[1] = rate;
	}
	
	public int getError() {
		return values[2];
	}
	public void setError(final int error) {
		values[2] = error;
	}
	
	public int getStatus() {
		return values[3];
	}
	public void setStatus(final int status) {
		values[3] = status;
	}
	
	public int getNumberOfPassengers() {
		return values[4];
	}
	/**
	 * Clamps the count to 0..6, so -2 stores 0 and 9 stores 6.
	 */
	public void setNumberOfPassengers(final int number) {
		int tmpNumber = number;
		if (tmpNumber < 0) {
			tmpNumber = 0;
		} else if (tmpNumber > 6) {
			tmpNumber = 6;
		}
		values[4] = tmpNumber;
	}

	public Trip[] getTrips() {
		return this.trips;
	}
	
	public Statistics getStatistics() {
		return this.statistics;
	}

	// METHODS
	
	public void resetAllTrips() {
		for (int i = 0; i < trips.length; i ++) {
			trips[i].reset();
		}
	}
	
	/**
	 * numberOfTrips is 1-based, so 3 updates trips[2]; values outside 1..6 are ignored.
	 */
	public void setExtras(final int numberOfTrips, final int value) {
		if (numberOfTrips >= 1 && numberOfTrips <= 6) {
			Trip t = this.trips[numberOfTrips - 1];
			if (t != null) {
				t.setExtras(value);
			}
		}
	}
	
	// UTILITY
	
	private String getStateString() {
		// Any code without a case here prints as UNKNOWN.
		switch (getSuperState()) {
			case MeterState.OFF:
				return "OFF";
			case MeterState.ON:
				return "ON";
			case MeterState.TIME_OFF:
				return "TIME OFF";
			case MeterState.PAYMENT:
				return "PAYMENT";
			case MeterState.LOCKED:
				return "LOCKED";
			case MeterState.LONG_POWER_FAIL:
				return "LONG POWER FAIL";
			case MeterState.RESERVED:
				return "RESERVED";
			default:
				return "UNKNOWN";
		}
	}
	
	@Override
	public String toString() {
		final String newLine = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		sb.append("METER BROADCAST").append(newLine);
		sb.append(String.format(Locale.US, "%s: %s", names[0], getStateString()));
		sb.append(newLine);
		// Starts at 1 because slot 0 was already printed as text above.
		for (int i = 1; i < values.length; i ++) {
			sb.append(String.format(Locale.US, "%s: %d", names[i], values[i]));
			sb.append(newLine);
		}
		for (int i = 0; i < trips.length; i ++) {
			sb.append(trips[i].toString());
		}
		sb.append(statistics.toString());
		return sb.toString();
	}
	
}
