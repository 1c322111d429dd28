/*
 * Holds five integer discount values, one for each fare count from two to six, in a fixed array
 * and carries them across Android Parcels. The named getters and setters map to array slots 0
 * through 4. toString pairs each slot with the label at the same index in names.
 */
package com.galsaren.obd.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class Discount implements Parcelable {
	
	// MEMBERS
	
	private int[] values;
	/**
	 * Labels are matched to values by index, so this array must stay at least as long as values.
	 */
	private static final String[] names = { "Two Fares",	"Three Fares",
											"Four Fares",	"Five Fares",
											"Six Fares"
										  };
	
	// PARCELER
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes exactly values.length ints. The Parcel constructor reads five back, which matches
		// because every constructor builds a five-slot array.
		for (int i = 0; i < values.length; i ++) {
			dest.writeInt(values[i]);
		}
	}
	
	public static final Parcelable.Creator<Discount> CREATOR = new Parcelable.Creator<Discount>() {

		@Override
		public Discount createFromParcel(Parcel source) {
			return new Discount(source);
		}

		@Override
		public Discount[] newArray(int size) {
			return new Discount[size];
		}

    };
    
    private Discount(Parcel p) {
    	this.values = new int[] { 0, 0, 0, 0, 0 };
    	for (int i = 0; i < this.values.length; i ++) {
    		this.values[i] = p.readInt();
    	}
    }
	
	// CONSTRUCTOR
	
	public Discount() {
		values = new int[] { 0, 0, 0, 0, 0 };
	}
	
	// GETTERS / SETTERS
	
	public int getTwoFares() {
		// Slot 0 holds the two-fare value, and each higher fare count uses the next slot, up to
		// six fares at slot 4.
		return values[0];
	}
	public void setTwoFares(int value) {
		values[0] = value;
	}
	
	public int getThreeFares() {
		return values[1];
	}
	public void setThreeFares(int value) {
		values[1] = value;
	}
	
	public int getFourFares() {
		return values[2];
	}
	public void setFourFares(int value) {
		values[2] = value;
	}
	
	public int getFiveFares() {
		return values[3];
	}
	public void setFiveFares(int value) {
		values[3] = value;
	}
	
	public int getSixFares() {
		return values[4];
	}
	public void setSixFares(int value) {
		values[4] = value;
	}
	
	// UTILITY
	
	@Override
	public String toString() {
		final String newLine = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		sb.append("DISCOUNT").append(newLine);
		for (int i = 0; i < values.length; i ++) {
			sb.append(String.format(Locale.US, "%s: %d", names[i], values[i]));
			sb.append(newLine);
		}
		return sb.toString();
	}
	
}
