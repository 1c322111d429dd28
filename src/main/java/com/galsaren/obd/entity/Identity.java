/*
 * Holds a serial number, a group id and a vehicle number, parsed from a fixed-layout byte
 * broadcast or restored from a Parcel. The broadcast constructor slices character fields at fixed
 * offsets and passes them through the setters, which turn empty text into "". writeToParcel and
 * the Parcel constructor share one order: serial, group, vehicle.
 */
package com.galsaren.obd.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsaren.obd.util.AlwaysConvert;
import com.galsaren.obd.util.Utils;

import java.util.Locale;

public class Identity implements Parcelable {
	
	// MEMBERS
	
	private int serialNumber;
	private String groupId;
	private String vehicleNumber;
	
	// PARCELER
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(serialNumber);
		dest.writeString(groupId);
		dest.writeString(vehicleNumber);
	}
	
	public static final Parcelable.Creator<Identity> CREATOR = new Parcelable.Creator<Identity>() {

		@Override
		public Identity createFromParcel(Parcel source) {
			return new Identity(source);
		}

		@Override
		public Identity[] newArray(int size) {
			return new Identity[size];
		}

    };
	
	public Identity(Parcel p) {
		serialNumber = p.readInt();
		groupId = p.readString();
		vehicleNumber = p.readString();
	}
	
	// CONSTRUCTOR
	
	public Identity() {
	}
	
	public Identity(final byte[] broadcast) {
		// serial number at 12 (6 chars), group id at 18 (8 chars), vehicle number at 26 (20 chars)
		if (broadcast != null && broadcast.length >= 46) {
			String serialNumberStr = AlwaysConvert.toString(broadcast, 12, 6);
			// The six characters become an int, which cannot keep leading zeros; toString pads
			// them back.
			setSerialNumber(AlwaysConvert.toInt(serialNumberStr));
			setGroupId(AlwaysConvert.toString(broadcast, 18, 8));
			setVehicleNumber(AlwaysConvert.toString(broadcast, 26, 20));
		}
	}
	
	//GETTERS / SETTERS
		
	public int getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(final int value) {
		serialNumber = value;
	}
	
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(final String id) {
		// Whatever Utils.isEmpty treats as empty is stored as "", so after this setter runs
		// groupId is not null.
		groupId = Utils.isEmpty(id) ? "" : id;
	}
	
	public String getVehicleNumber() {
		return vehicleNumber;
	}
	public void setVehicleNumber(String number) {
		vehicleNumber = Utils.isEmpty(number) ? "" : number;
	}

	//UTILITY
	
	@Override
	public String toString() {
		final String newLine = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		sb.append("IDENTITY").append(newLine);
		// %06d pads back to six digits, so 42 prints as 000042.
		sb.append(String.format(Locale.US, "Serial Number: %06d", this.serialNumber)).append(newLine);
		sb.append(String.format(Locale.US, "Group ID: %s", this.groupId)).append(newLine);
		sb.append(String.format(Locale.US, "Vehicle Number: %s", this.vehicleNumber)).append(newLine);
		return sb.toString();
	}
	
}
