/*
 * Holds seven on/off option flags and a numeric id, and moves them between Android components as a
 * Parcelable; clone gives an independent copy. writeToParcel writes the flags as ints and then the
 * id, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * toString renders a labelled report.
 */
package com.galsaren.obd.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class Option implements Cloneable, Parcelable
{
	/**
	 * Android unparceling finds this public static field by its name and delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<Option> CREATOR = new Parcelable.Creator<Option>() {			
		@Override
		public Option createFromParcel(final Parcel parcel) {				
			return new Option(parcel);
		}

		@Override
		public Option[] newArray(final int size) {				
			return new Option[size];
		}        	
    };

	@Override
	public int describeContents()    {
        return 0;
    }
    
    @Override
	public void writeToParcel(final Parcel dest, final int flags)
    {
        // Each boolean is written as the int 1 or 0. The field order must match the reads in the
        // Parcel constructor exactly.
        dest.writeInt(discount ? 1 : 0);
        dest.writeInt(flyRate ? 1 : 0);
        dest.writeInt(relay ? 1 : 0);
        dest.writeInt(negotiatedFare ? 1 : 0);
        dest.writeInt(checkMarriage ? 1 : 0);
        dest.writeInt(usDistance ? 1 : 0);
        dest.writeInt(kmDistance ? 1 : 0);
        dest.writeInt(id);
    }
    
    public Option(final Parcel parcel)
    {
    	// Any nonzero int reads as true, so 2 or -1 also becomes true.
    	discount = parcel.readInt() == 0 ? false : true;
    	flyRate = parcel.readInt() == 0 ? false : true;
    	relay = parcel.readInt() == 0 ? false : true;
    	negotiatedFare = parcel.readInt() == 0 ? false : true;
    	checkMarriage = parcel.readInt() == 0 ? false : true;
    	usDistance = parcel.readInt() == 0 ? false : true;
    	kmDistance = parcel.readInt() == 0 ? false : true;
    	id = parcel.readInt();
    }
    
    /**
     * Leaves every flag false and the id at 0.
     */
    public Option() 
    {
	}

	@Override
	public Option clone() throws CloneNotSupportedException
	{
		// super.clone cannot throw here because the class implements Cloneable. The field-by-field
		// copy shares no state with the original, since every field is primitive.
		return (Option)super.clone();
	}

	public boolean getCheckMarriageState() {
		return checkMarriage;
	}

	public void setCheckMarriageState(final boolean state) {
		checkMarriage = state;
	}

	public boolean getDiscountState() {
		return discount;
	}

	public void setDiscountState(final boolean state) {
		discount = state;
	}

	public boolean getFlyRateState() {
		return flyRate;
	}

	public void setFlyRateState(final boolean state) {
		flyRate = state;
	}

	public boolean getRelayState() {
		return relay;
	}

	public void setRelayState(final boolean state) {
		relay = state;
	}

	public boolean getNegotiatedFareState() {
		return negotiatedFare;
	}

	public void setNegotiatedFare(final boolean state) {
		negotiatedFare = state;
	}

	public boolean getKmDistanceState() {
		return kmDistance;
	}

	public void setKmDistanceState(final boolean state) {
		kmDistance = state;
	}

	public boolean getUsDistanceState() {
		return usDistance;
	}

	public void setUsDistanceState(final boolean state) {
		usDistance = state;
	}
	
	public int getId() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		final String newLine = System.getProperty("line.separator");
		final StringBuilder sb = new StringBuilder("OPTIONS");
		sb.append(newLine);
		
		sb.append(String.format(Locale.US, "Discount: %s", discount ? "ON" : "OFF"));
		sb.append(newLine);
		sb.append(String.format(Locale.US, "Fly Rate: %s", flyRate ? "ON" : "OFF"));
		sb.append(newLine);
		sb.append(String.format(Locale.US, "Relay: %s", relay ? "ON" : "OFF"));
		sb.append(newLine);
		sb.append(String.format(Locale.US, "Negotiated Fare: %s", negotiatedFare ? "ON" : "OFF"));
		sb.append(newLine);
		sb.append(String.format(Locale.US, "Check Marriage: %s", checkMarriage ? "ON" : "OFF"));
		sb.append(newLine);
		// Both distance lines print "Km" when their flag is true and "miles" when it is false.
		sb.append(String.format(Locale.US, "US Distance: %s", usDistance ? "Km" : "miles"));
		sb.append(newLine);
		sb.append(String.format(Locale.US, "Km Distance: %s", kmDistance ? "Km" : "miles"));
		sb.append(newLine);
		return sb.toString();
	}

	private boolean discount;
	private boolean flyRate;
	private boolean relay;
	private boolean negotiatedFare;
	private boolean checkMarriage;
	private boolean usDistance;
	private boolean kmDistance;
	private int id;
}
