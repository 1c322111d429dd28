/*
 * Holds a meter's identity numbers, connection counters, version and seal codes, and sixteen
 * optional event dates, and moves them between Android components as a Parcelable. writeToParcel
 * flattens every field in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order, so the two must always change together. Each date travels as
 * epoch milliseconds, with Long.MIN_VALUE standing for an unset date. The text setters normalise
 * their input, and toString builds a multi-line report that leaves out unset dates.
 */
package com.galsaren.obd.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsaren.obd.util.Utils;

import java.util.Calendar;
import java.util.Locale;

public class MeterInfo implements Parcelable
{
	/**
	 * Android unparceling finds this public static field by its name; single objects go to the
	 * Parcel constructor, and newArray returns an array of the requested size whose slots are all
	 * null.
	 */
	public static final Parcelable.Creator<MeterInfo> CREATOR = new Parcelable.Creator<MeterInfo>() {			
		@Override
		public MeterInfo createFromParcel(final Parcel parcel) {				
			return new MeterInfo(parcel);
		}

		@Override
		public MeterInfo[] newArray(final int size) {				
			return new MeterInfo[size];
		}        	
    };
    
    /**
     * Returns 0 because no field is a file descriptor, so the parcel needs no special content
     * flags.
     */
    @Override
	public int describeContents()    {
        return 0;
    }
    
    /**
     * The write order is the wire format: three ints, three strings, two bytes, then sixteen
     * longs. The flags argument is not consulted.
     */
    @Override
	public void writeToParcel(final Parcel dest, final int flags)
    {
    	dest.writeInt(disconnectedTime);
    	dest.writeInt(connectedTime);
        dest.writeInt(serialNumber);
        // Null strings are allowed here, because Parcel.writeString records null and readString
        // gives it back. An instance from the no-arg constructor can therefore be parcelled before
        // its strings are set.
        dest.writeString(groupId);
        dest.writeString(vehicleNumber);
        dest.writeString(firmwareVersion);
        dest.writeByte(hardwareVersion);
        dest.writeByte(sealState);
        // Each date is reduced to its instant in epoch milliseconds, so its time zone and other
        // Calendar settings are not written. The reader gets a Calendar in its own default zone.
        // Because Long.MIN_VALUE marks null, a date set to exactly that instant reads back as
        // unset.
        dest.writeLong(auditTrailLastEntry != null ? auditTrailLastEntry.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(debugTableLastEntry != null ? debugTableLastEntry.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(redTagDateUpdate != null ? redTagDateUpdate.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(lockDateUpdate != null ? lockDateUpdate.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(identityDateUpdate != null ? identityDateUpdate.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(rateDateUpdate != null ? rateDateUpdate.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(optionDateUpdate != null ? optionDateUpdate.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(sealDateUpdate != null ? sealDateUpdate.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(marriageDateUpdate != null ? marriageDateUpdate.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(calibrationTestDateUpdate != null ? calibrationTestDateUpdate.getTime().getTime() : Long.MIN_VALUE);
        // Here keyDateUpdate follows calibrationTestDateUpdate, which is the reverse of the
        // accessor order further down. Only this write order has to match the constructor.
        dest.writeLong(keyDateUpdate != null ? keyDateUpdate.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(marriageLastPerformed != null ? marriageLastPerformed.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(calibrationTestLastPerformed != null ? calibrationTestLastPerformed.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(redTagDate != null ? redTagDate.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(lockDate != null ? lockDate.getTime().getTime() : Long.MIN_VALUE);
        dest.writeLong(powerLogLastEntry != null ? powerLogLastEntry.getTime().getTime() : Long.MIN_VALUE);
    }
    
    /**
     * Rebuilds an instance from writeToParcel output, reading in the same order. An unset date
     * comes back null, except the lock date, which becomes a Calendar holding the time of reading.
     */
    public MeterInfo(final Parcel parcel) {
    	// Reads must mirror writeToParcel field for field. Swapping two reads of the same type,
    	// for example the two int times, would silently exchange their values rather than fail.
    	disconnectedTime = parcel.readInt();
    	connectedTime = parcel.readInt();
    	serialNumber = parcel.readInt();
    	groupId = parcel.readString();
        vehicleNumber = parcel.readString();
        firmwareVersion = parcel.readString();
        hardwareVersion = parcel.readByte();
        sealState = parcel.readByte();
        // tmpDate is reused for all sixteen longs. Each block turns Long.MIN_VALUE into null and
        // any other value into a fresh Calendar at that instant; for example, 0 becomes the 1970
        // epoch, viewed in the device's default zone.
        long tmpDate = parcel.readLong();
        if (tmpDate == Long.MIN_VALUE) {
        	auditTrailLastEntry = null;
        }
        else {
        	auditTrailLastEntry = Calendar.getInstance();
        	auditTrailLastEntry.setTimeInMillis(tmpDate);
        }
        tmpDate = parcel.readLong();
        if (tmpDate == Long.MIN_VALUE) {
        	debugTableLastEntry = null;
        }
        else {
        	debugTableLastEntry = Calendar.getInstance();
        	debugTableLastEntry.setTimeInMillis(tmpDate);
        }
        tmpDate = parcel.readLong();
        if (tmpDate == Long.MIN_VALUE) {
        	redTagDateUpdate = null;
        }
        else {
        	redTagDateUpdate = Calendar.getInstance();
        	redTagDateUpdate.setTimeInMillis(tmpDate);
        }
        // The lock date update follows the null rule of the other dates; only the lock date
        // itself, further down, is treated differently.
        tmpDate = parcel.readLong();
        if (tmpDate == Long.MIN_VALUE) {
        	lockDateUpdate = null;
        }
        else {
        	lockDateUpdate = Calendar.getInstance();
        	lockDateUpdate.setTimeInMillis(tmpDate);
        }
        tmpDate = parcel.readLong();
        if (tmpDate == Long.MIN_VALUE) {
        	identityDateUpdate = null;
        }
        else {
        	identityDateUpdate = Calendar.getInstance();
        	identityDateUpdate.setTimeInMillis(tmpDate);
        }
        tmpDate = parcel.readLong();
        if (tmpDate == Long.MIN_VALUE) {
        	rateDateUpdate = null;
        }
        else {
        	rateDateUpdate = Calendar.getInstance();
        	rateDateUpdate.setTimeInMillis(tmpDate);
        }
        tmpDate = parcel.readLong();
        if (tmpDate == Long.MIN_VALUE) {
        	optionDateUpdate = null;
        }
        else {
        	optionDateUpdate = Calendar.getInstance();
        	optionDateUpdate.setTimeInMillis(tmpDate);
        }
        tmpDate = parcel.readLong();
        if (tmpDate == Long.MIN_VALUE) {
        	sealDateUpdate = null;
        }
        else {
        	sealDateUpdate = Calendar.getInstance();
        	sealDateUpdate.setTimeInMillis(tmpDate);
        }
        tmpDate = parcel.readLong();
        if (tmpDate == Long.MIN_VALUE) {
        	marriageDateUpdate = null;
        }
        else {
        	marriageDateUpdate = Calendar.getInstance();
        	marriageDateUpdate.setTimeInMillis(tmpDate);
        }
        tmpDate = parcel.readLong();
        if (tmpDate == Long.MIN_VALUE) {
        	calibrationTestDateUpdate = null;
        }
        else {
        	calibrationTestDateUpdate = Calendar.getInstance();
        	calibrationTestDateUpdate.setTimeInMillis(tmpDate);
        }
        tmpDate = parcel.readLong();
        if (tmpDate == Long.MIN_VALUE) {
        	keyDateUpdate = null;
        }
        else {
        	keyDateUpdate = Calendar.getInstance();
        	keyDateUpdate.setTimeInMillis(tmpDate);
        }
        tmpDate = parcel.readLong();
        if (tmpDate == Long.MIN_VALUE) {
        	marriageLastPerformed = null;
        }
        else {
        	marriageLastPerformed = Calendar.getInstance();
        	marriageLastPerformed.setTimeInMillis(tmpDate);
        }
        tmpDate = parcel.readLong();
        if (tmpDate == Long.MIN_VALUE) {
        	calibrationTestLastPerformed = null;
        }
        else {
        	calibrationTestLastPerformed = Calendar.getInstance();
        	calibrationTestLastPerformed.setTimeInMillis(tmpDate);
        }
        tmpDate = parcel.readLong();
        if (tmpDate == Long.MIN_VALUE) {
        	redTagDate = null;
        }
        else {
        	redTagDate = Calendar.getInstance();
        	redTagDate.setTimeInMillis(tmpDate);
        }
        tmpDate = parcel.readLong();
        if (tmpDate == Long.MIN_VALUE) {
        	lockDate = Calendar.getInstance();
        }
        else {
        	lockDate = Calendar.getInstance();
        	lockDate.setTimeInMillis(tmpDate);
        }
        // The power-log date is the last long written, so it must stay the last long read.
        tmpDate = parcel.readLong();
        if (tmpDate == Long.MIN_VALUE) {
        	powerLogLastEntry = null;
        }
        else {
        	powerLogLastEntry = Calendar.getInstance();
        	powerLogLastEntry.setTimeInMillis(tmpDate);
        }
    }
    
    /**
     * Leaves the numbers at 0 and the strings and dates at null. No setter runs, so
     * firmwareVersion stays null rather than ten characters until setFirmwareVersion is called.
     */
    public MeterInfo()
    {
    	
    }
    
	public int getDisconnectedTime() {
		return disconnectedTime;
	}

	public void setDisconnectedTime(final int value) {
		disconnectedTime = value;
	}

	public int getConnectedTime() {
		return connectedTime;
	}

	public void setConnectedTime(final int value) {
		connectedTime = value;
	}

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
		// Any input that Utils.isEmpty reports as empty is stored as "", so the report and the
		// parcel see one form for an empty id.
		groupId = Utils.isEmpty(id) ? "" : id;
	}

	public String getVehicleNumber() {
		return vehicleNumber;
	}

	public void setVehicleNumber(final String number) {
		// Same normalisation as setGroupId: empty input as judged by Utils.isEmpty is stored as
		// "".
		vehicleNumber = Utils.isEmpty(number) ? "" : number;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	// The firmware version is kept at exactly 10 characters
	public void setFirmwareVersion(final String version) {
		// Empty input becomes ten spaces, the same width as a padded version.
		if (Utils.isEmpty(version )) {
			firmwareVersion = "          ";
		}
		else {
			// The count handed to rightPad is the number of spaces to add, 10 - len, not the
			// target width. For example, "1.2.3" (length 5) gets 5 spaces.
			int len = version.length();
			if (len < 10) {
				firmwareVersion = Utils.rightPad(version, 10 - len, ' ');
			}
			else if (len > 10) {
				// Longer input is cut to its first ten characters, so "ABCDEFGHIJKL" is stored as
				// "ABCDEFGHIJ".
				firmwareVersion = version.substring(0, 10);
			}
			else {
				firmwareVersion = version;
			}
		}
	}

	public byte getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(final byte version) {
		hardwareVersion = version;
	}

	/**
	 * Only the byte value of 'Z' (90) counts as sealed in toString. Any other value reports as not
	 * sealed.
	 */
	public byte getSealState() {
		return sealState;
	}
	
	public void setSealState(final byte value) {
		sealState = value;
	}

	public Calendar getAuditTrailLastEntry() {
		return auditTrailLastEntry;
	}

	/**
	 * The Calendar setters store the caller's reference, not a copy, so later changes to that
	 * Calendar show through here. Passing null marks the date unset, which the parcel writes as
	 * Long.MIN_VALUE and the report omits.
	 */
	public void setAuditTrailLastEntry(final Calendar c) {
		auditTrailLastEntry = c;
	}

	public Calendar getDebugTableLastEntry() {
		return debugTableLastEntry;
	}

	public void setDebugTableLastEntry(final Calendar c) {
		debugTableLastEntry = c;
	}

	public Calendar getRedTagDateUpdate() {
		return redTagDateUpdate;
	}

	public void setRedTagDateUpdate(final Calendar c) {
		redTagDateUpdate = c;
	}

	public Calendar getLockDateUpdate() {
		return lockDateUpdate;
	}

	public void setLockDateUpdate(final Calendar c) {
		lockDateUpdate = c;
	}

	public Calendar getIdentityDateUpdate() {
		return identityDateUpdate;
	}

	public void setIdentityDateUpdate(final Calendar c) {
		identityDateUpdate = c;
	}

	public Calendar getRateDateUpdate() {
		return rateDateUpdate;
	}

	public void setRateDateUpdate(final Calendar c) {
		rateDateUpdate = c;
	}

	public Calendar getOptionDateUpdate() {
		return optionDateUpdate;
	}

	public void setOptionDateUpdate(final Calendar c) {
		optionDateUpdate = c;
	}

	public Calendar getSealDateUpdate() {
		return sealDateUpdate;
	}

	public void setSealDateUpdate(final Calendar c) {
		sealDateUpdate = c;
	}

	public Calendar getMarriageDateUpdate() {
		return marriageDateUpdate;
	}

	public void setMarriageDateUpdate(final Calendar c) {
		marriageDateUpdate = c;
	}

	public Calendar getKeyDateUpdate() {
		return keyDateUpdate;
	}

	public void setKeyDateUpdate(final Calendar c) {
		keyDateUpdate = c;
	}
	
	public Calendar getCalibrationTestDateUpdate() {
		return calibrationTestDateUpdate;
	}

	public void setCalibrationTestDateUpdate(final Calendar c) {
		calibrationTestDateUpdate = c;
	}
	
	public Calendar getMarriageLastPerformed() {
		return marriageLastPerformed;
	}

	public void setMarriageLastPerformed(final Calendar c) {
		marriageLastPerformed = c;
	}

	public Calendar getCalibrationTestLastPerformed() {
		return calibrationTestLastPerformed;
	}

	public void setCalibrationTestLastPerformed(final Calendar c) {
		calibrationTestLastPerformed = c;
	}

	public Calendar getRedTagDate() {
		return redTagDate;
	}

	public void setRedTagDate(final Calendar c) {
		redTagDate = c;
	}

	/**
	 * Returns the stored instance itself, so a caller that changes it changes this object. After
	 * unparcelling, this date is never null.
	 */
	public Calendar getLockDate() {
		return lockDate;
	}

	public void setLockDate(final Calendar c) {
		lockDate = c;
	}
	
	public Calendar getPowerLogLastEntry() {
		return powerLogLastEntry;
	}

	public void setPowerLogLastEntry(final Calendar c) {
		powerLogLastEntry = c;
	}

	@Override
	public String toString() {
		// The separator comes from the platform. Locale.US keeps digits in ASCII whatever the
		// device locale is.
		final String newLine = System.getProperty("line.separator");
		final StringBuilder sb = new StringBuilder("METER INFO");
		sb.append(newLine);
		
		sb.append(String.format(Locale.US, "Disconnected: %d", disconnectedTime));
		sb.append(newLine);
		sb.append(String.format(Locale.US, "Connected: %d", connectedTime));
		sb.append(newLine);
		// %06d zero-pads to six digits, so 1234 prints as "001234". Longer numbers print in full.
		sb.append(String.format(Locale.US, "Serial Number: %06d", serialNumber));
		sb.append(newLine);
		sb.append(String.format(Locale.US, "Group ID: %s", groupId));
		sb.append(newLine);
		sb.append(String.format(Locale.US, "Vehicle Number: %s", vehicleNumber));
		sb.append(newLine);
		sb.append(String.format(Locale.US, "Firmware Version: %s", firmwareVersion));
		sb.append(newLine);
		// %X prints a negative byte as its unsigned value, so -1 shows as "FF" and 10 as "0A".
		sb.append(String.format(Locale.US, "Hardware Version: %02X", hardwareVersion));
		sb.append(newLine);
		// The byte is compared with the char 'Z' as a number, so only 90 prints "sealed".
		sb.append(String.format(Locale.US, "Seal State: %s", sealState == 'Z' ? "sealed" : "not sealed"));
		sb.append(newLine);
		// Dates are listed only when set. After a parcel round trip only the lock date is never null.
		if (auditTrailLastEntry != null) {
			// Each date is rendered by Utils.formatDate, so every line of dates shares whatever
			// format that helper produces.
			sb.append(String.format(Locale.US, "Audit Trail Last Entry: %s", Utils.formatDate(auditTrailLastEntry)));
			sb.append(newLine);
		}
		if (debugTableLastEntry != null) {
			sb.append(String.format(Locale.US, "Debug Table Last Entry: %s", Utils.formatDate(debugTableLastEntry)));
			sb.append(newLine);
		}
		if (redTagDateUpdate != null) {
			sb.append(String.format(Locale.US, "Red Tag Date Update: %s", Utils.formatDate(redTagDateUpdate)));
			sb.append(newLine);
		}
		if (lockDateUpdate != null) {
			sb.append(String.format(Locale.US, "Lock Date Update: %s", Utils.formatDate(lockDateUpdate)));
			sb.append(newLine);
		}
		if (identityDateUpdate != null) {
			sb.append(String.format(Locale.US, "Identity Date Update: %s", Utils.formatDate(identityDateUpdate)));
			sb.append(newLine);
		}
		if (rateDateUpdate != null) {
			sb.append(String.format(Locale.US, "Rate Date Update: %s", Utils.formatDate(rateDateUpdate)));
			sb.append(newLine);
		}
		if (optionDateUpdate != null) {
			sb.append(String.format(Locale.US, "Option Date Update: %s", Utils.formatDate(optionDateUpdate)));
			sb.append(newLine);
		}
		if (sealDateUpdate != null) {
			sb.append(String.format(Locale.US, "Seal Date Update: %s", Utils.formatDate(sealDateUpdate)));
			sb.append(newLine);
		}
		if (marriageDateUpdate != null) {
			sb.append(String.format(Locale.US, "Marriage Date Update: %s", Utils.formatDate(marriageDateUpdate)));
			sb.append(newLine);
		}
		if (calibrationTestDateUpdate != null) {
			sb.append(String.format(Locale.US, "Calibration Test Date Update: %s", Utils.formatDate(calibrationTestDateUpdate)));
			sb.append(newLine);
		}
		if (keyDateUpdate != null) {
			sb.append(String.format(Locale.US, "Key Date Update: %s", Utils.formatDate(keyDateUpdate)));
			sb.append(newLine);
		}
		if (marriageLastPerformed != null) {
			sb.append(String.format(Locale.US, "Marriage Last Performed: %s", Utils.formatDate(marriageLastPerformed)));
			sb.append(newLine);
		}
		if (calibrationTestLastPerformed != null) {
			sb.append(String.format(Locale.US, "Calibration Test Last Performed: %s", Utils.formatDate(calibrationTestLastPerformed)));
			sb.append(newLine);
		}
		if (redTagDate != null) {
			sb.append(String.format(Locale.US, "Red Tag Date: %s", Utils.formatDate(redTagDate)));
			sb.append(newLine);
		}
		if (lockDate != null) {
			sb.append(String.format(Locale.US, "Lock Date: %s", Utils.formatDate(lockDate)));
			sb.append(newLine);
		}
		if (powerLogLastEntry != null) {
			sb.append(String.format(Locale.US, "Power Log Last Entry: %s", Utils.formatDate(powerLogLastEntry)));
			sb.append(newLine);
		}
		// Every line, including the last, ends with the separator.
		return sb.toString();
	}

	private int disconnectedTime;
	private int connectedTime;
	private int serialNumber;
	private String groupId;
	private String vehicleNumber;
	private String firmwareVersion;
	private byte hardwareVersion;
	private byte sealState;
	private Calendar auditTrailLastEntry;
	private Calendar debugTableLastEntry;
	private Calendar redTagDateUpdate;
	private Calendar lockDateUpdate;
	private Calendar identityDateUpdate;
	private Calendar rateDateUpdate;
	private Calendar optionDateUpdate;
	private Calendar sealDateUpdate;
	private Calendar marriageDateUpdate;
	private Calendar calibrationTestDateUpdate;
	private Calendar keyDateUpdate;
	private Calendar marriageLastPerformed;
	private Calendar calibrationTestLastPerformed;
	private Calendar redTagDate;
	private Calendar lockDate;
	private Calendar powerLogLastEntry;
}
