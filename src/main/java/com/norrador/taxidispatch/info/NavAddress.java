/*
 * Holds a street address as number, street, city and state, built empty, from an Android Address,
 * from JSON or from a Parcel. It renders the address as display text, a URL-encoded query, a
 * comma-separated form and JSON. A street number of 0 means none and is left out of these
 * renderings. equals and hashCode work on toString ignoring case, so two addresses match when
 * their rendered texts do.
 */
package com.norrador.taxidispatch.info;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.Parser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class NavAddress implements Parcelable {

	private static final String UTF_8 = "UTF-8";
	private static final String JSON_STREET_NBR = "streetNbr";
	private static final String JSON_STREET = "streetName";
	private static final String JSON_CITY = "city";
	private static final String JSON_STATE = "state";
	private int _streetNbr;
	private String _street;
	private String _city;
	private String _state;
	
	/**
	 * Reads the fields in the order writeToParcel writes them; a change to one side needs the same
	 * change on the other.
	 */
	private NavAddress(Parcel in)
	{
		try {
			_streetNbr = in.readInt();
			_street = in.readString();
			_city = in.readString();
			_state = in.readString();
			
		} catch (Exception e) {
			Common.logError(e, "NavAddress(Parcel)");
		}
	}
	
	public NavAddress()
	{
		_streetNbr = 0;
		_street = "";
		_city = "";
		_state = "";
	}
	
	public NavAddress(Address gAddr)
	{
		try {
			_street = "";
			_city = "";
			_state = "";
			
			setAddress(gAddr.getAddressLine(0));
			
			if (gAddr != null && gAddr.getMaxAddressLineIndex() > 0)
			{
				String temp = gAddr.getAddressLine(1);
				int i;
				
				if (temp != null)
				{
					String zip = gAddr.getPostalCode();
					
					if (zip != null)
					{
						i = temp.indexOf(zip);
						
						if (i > 0)
							temp = temp.substring(0, i - 1).trim();
						else if (i == 0)
							temp = temp.substring(zip.length()).trim();
					}
				}
				
				// Without a comma, the whole line becomes the city and the state stays empty.
				i = temp.indexOf(',');
				
				if (i != -1)
				{
					_city = temp.substring(0, i);
					_state = temp.substring(i + 1).trim();
				}
				else
					_city = temp;
			}
				
		} catch (Exception e) {
			Common.logError(e, "NavAddress(Address)");
		}
	}

	
	public NavAddress(JSONObject jObj)
	{
		try {
			// Missing keys give 0 and empty strings.
			_streetNbr = jObj.optInt(JSON_STREET_NBR);
			_street = jObj.optString(JSON_STREET);
			_city = jObj.optString(JSON_CITY);
			_state = jObj.optString(JSON_STATE);
		} catch (Exception e) {
			Common.logError(e, "NavAddress(JSONObject)");
		}
	}
	
	public static final Parcelable.Creator<NavAddress> CREATOR =
		new Parcelable.Creator<NavAddress>()
		{
			@Override
			public NavAddress createFromParcel(Parcel in)
			{
				return new NavAddress(in);
			}
		
			@Override
			public NavAddress[] newArray(int size)
			{
				return new NavAddress[size];
			}
		};
	
	
	@Override
	public int describeContents()
	{ 
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		try {
			out.writeInt(_streetNbr);
			out.writeString(_street);
			out.writeString(_city);
			out.writeString(_state);
			
		} catch (Exception e) {
			Common.logError(e, "NavAddress.writeToParcel");
		}
	}
	

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		
		try {
			
			if (o instanceof NavAddress)
			{
				// For example, "12 Main St, Town ST" matches "12 MAIN ST, town st".
				String temp1 = this.toString();
				String temp2 = o.toString();
		
				if (temp1.length() > 0 && temp2.length() > 0)
					return temp1.equalsIgnoreCase(temp2);
			}
		} catch (Exception e) {
			Common.logError(e, "NavAddress.equals");
		}
		
		return false;
	}	
	
	
	@Override
	public int hashCode()
	{
		String temp = this.toString();
		
		// Lower-casing keeps the hash in step with the case-insensitive comparison in equals.
		if (temp != null && temp.length() > 0)
			return temp.toLowerCase().hashCode();
		
		return 0;
	}
	
	
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		
		try {
			// Only a positive number is shown here, while getFullAddress shows any non-zero number
			// and also puts a comma before the state.
			if (_streetNbr > 0)
				sb.append(_streetNbr).append(' ');
			sb.append(_street).append(", ").append(_city).append(' ').append(_state);
		} catch (Exception e) {
			Common.logError(e, "NavAddress.toString");
		}
		
		return sb.toString();
	}
	
	
	public void setAddress(String sAddr)
	{
		try {
			// If Parser.getInt yields 123 for "123 Main St", the street becomes the text after the
			// first "123", giving "Main St". Without a positive number, the whole text becomes the
			// street.
			_streetNbr = Parser.getInt(sAddr, 0);
			
			if (_streetNbr > 0)
			{
				String temp = _streetNbr + "";
				int i = sAddr.indexOf(temp);
				_street = sAddr.substring(i + temp.length()).trim();
			}
			else
				_street = sAddr;
		} catch (Exception e) {
			Common.logError(e, "NavAddress.setAddress");
		}
	}
	
	

	public String toGoogleURL()
	{
		final StringBuilder sb = new StringBuilder();
		
		if (_streetNbr > 0)
			sb.append(_streetNbr).append(" ");
		sb.append(_street).append(", ").append(_city).append(" ").append(_state);
		// Trimming drops the trailing space left when the state is empty.
		String temp = sb.toString().trim();
		
		try {
			// Spaces become '+' and the comma becomes "%2C", so "12 Main St, Town ST" becomes
			// "12+Main+St%2C+Town+ST". If encoding fails, the plain text is returned.
			temp = URLEncoder.encode(temp, UTF_8);
		} catch (UnsupportedEncodingException e) {
		}
		
		return temp;
	}
	
	
	public String toSygicFormat()
	{
		final StringBuilder sb = new StringBuilder();
		final char COMMA = ',';
		
		try {
			// Produces 'U' followed by state, city, street and number separated by commas, for
			// example "UST,Town,Main St,12".
			sb.append('U');
			sb.append(_state).append(COMMA);
			sb.append(_city).append(COMMA);
			sb.append(_street).append(COMMA);
			sb.append(getStreetNbrAsString());
		} catch (Exception e) {
			Common.logError(e, "NavAddress.toSygicFormat");
		}
		
		return sb.toString();
	}
	
	
	public JSONObject toJSON()
	{
		JSONObject jObj = new JSONObject();
		
		try {
			jObj.put(JSON_STREET_NBR, _streetNbr);
			jObj.put(JSON_STREET, _street);
			jObj.put(JSON_CITY, _city);
			jObj.put(JSON_STATE, _state);
			
		} catch (Exception e) {
			Common.logError(e, "NavAddress.toJSON");
		}
		
		return jObj;
	}
	
	
	public String getFullAddress()
	{
		StringBuilder sb = new StringBuilder();

		try {
			if (_streetNbr != 0)
				sb.append(_streetNbr).append(' ');
			sb.append(_street).append(", ").append(_city).append(", ").append(_state);
		} catch (Exception e) {
			Common.logError(e, "NavAddress.getFullAddress");
		}
		
		return sb.toString();
	}
	
	
	public String getStreetAddress()
	{
		if (_streetNbr == 0)
			return _street;
		else
			return _streetNbr + " " + _street;
	}
	
	
	public String getStreetNbrAsString()
	{
	    // A number of 0 gives an empty string, so the comma-separated form then ends with a bare
	    // comma.
	    return (_streetNbr == 0) ? "" : "" + _streetNbr;
	}
	
	
	public int getStreetNbr()
	{
		return _streetNbr;
	}
	
	public String getStreet()
	{
		return _street;
	}
	
	public String getCity()
	{
		return _city;
	}
	
	public String getState()
	{
		return _state;
	}
	
    
	public void setStreetNbr(int i)
	{
		_streetNbr = i;
	}
	
	public void setStreet(String s)
	{
		_street = s;
	}
	
	public void setCity(String s)
	{
		_city = s;
	}
	
	public void setState(String s)
	{
		_state = s;
	}
	
}
