/*
 * Parses a call-offer message once, at construction, into display text, coordinates, call type,
 * expiry, flags and a distance to the pickup. Coordinates are read after the PLAT and PLON tags.
 * When both are nonzero and the site is not a TGI site, the distance comes from a distance-matrix
 * web request made from the current location fix, or from the app model's calcDistance when that
 * request gives no answer. Getters then return the stored results, and updateMiles can later
 * replace the distance. Any exception while parsing is logged and leaves the remaining fields at
 * their defaults.
 */
package com.norrador.taxidispatch.info;

import android.location.Location;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.Parser;
import com.norrador.taxidispatch.util.WSHelper;

import java.util.Locale;

public class CallOfferInfo 
{
	private static final String EPOST = "EPOST";			// EPost Call        
	private static final String EHAIL = "EHAIL";			// EHail Call        
	private static final String PERSONAL_IF = "PERSONAL IF";
	private static final String PERSONAL_ONLY = "PERSONAL ONLY";
	private static final String PLAT = "PLAT";
	private static final String PLON = "PLON";
	private static final String PREM = "PREM";
	
	private static final String TXT_MILES = "Miles: %.2f";
	
	/**
	 * _bEpost is set for both EPOST and EHAIL offers, and _bPersonal for either personal tag.
	 */
	private boolean _bEpost, _bPersonal;
	/**
	 * _lat and _lon are integers that are divided by 1E06 before use as degrees; _expireTime is
	 * the number read after PREM, and 0 when that tag is absent.
	 */
	private int _expireTime, _lat, _lon;
	private long _offerTime;
	private Common.CallType _type;
	private String _text, _typeText;
	/**
	 * _minutes is set only when the distance-matrix reply is used.
	 */
	private double _miles, _minutes;
	
	public CallOfferInfo(String message)
	{
		int index;
		
		try {
			_expireTime = 0;
			// Taken when the message is parsed, in epoch milliseconds.
			_offerTime = System.currentTimeMillis();
			_bEpost = false;
			_bPersonal = false;
			
			index = message.indexOf(PLAT);
			if (index != -1)
			{
				// Display text is everything before PLAT; without PLAT, the whole message is kept.
				_text = message.substring(0, index);
				// Reading starts one character past the tag, skipping a single separator.
				_lat = Parser.getInt(message, index + PLAT.length() + 1);
				
				index = message.indexOf(PLON);
				if (index != -1)
					_lon = Parser.getInt(message, index + PLON.length() + 1);
				
				// A zero in either coordinate counts as no location and skips the distance step,
				// as do TGI sites, leaving _miles at 0.
				if (_lat != 0 && _lon != 0 && !AppModel.getInstance().getSettings().getSite().isTGISite())
				{
					int dist = 0;
					MyLocation loc = MyLocation.getInstance();
					
					if (loc.getLocationFix() == MyLocation.LocationFix.NO_FIX)
					{
						// -1 marks that there is no fix; it is still passed to the quarter-mile
						// conversion.
						dist = -1;
					}
					else 
					{
						Location cur = loc.getCurrentLocation();
						// Dividing by 1E06 turns the integer into degrees, e.g. 41881234 becomes
						// 41.881234, to match the Location values.
						DistanceMatrixObj resp = WSHelper.getHereMapsDistMatrix(cur.getLatitude(), cur.getLongitude(), _lat / 1E06, _lon / 1E06, true);
						// A null reply or a Distance of -1 falls back to the app model's
						// calculation from the integer coordinates, and no minutes are set.
						if (resp == null || resp.Distance == -1)
							dist = AppModel.getInstance().calcDistance(_lat, _lon);
						else
						{
							dist = resp.getDistanceInFeet();
							_minutes = resp.getTimeInMinutes();
						}
					}
					
					_miles = Common.feetToQuarterMiles(dist);
				}
			}
			else
				_text = message;
			
			StringBuilder sb = new StringBuilder();
			// getCallType fills sb with extra type text, which getTypeText appends in parentheses.
			_type = Common.getCallType(message, sb);
			_typeText = sb.toString();
			
			index = message.indexOf(PREM);
			if (index != -1)
				_expireTime = Parser.getInt(message, index + PREM.length() + 1);
			
			// Check for EPost or EHail
			if (message.indexOf(EPOST) != -1)
				_bEpost = true;
			else
			{
				index = message.indexOf(EHAIL);
				if (index != -1)
					_bEpost = true;
			}
			
			// Check Personal
			index = message.indexOf(PERSONAL_ONLY);
			// index > 0, so a personal tag at the very start of the message does not count.
			if (index > 0)
				_bPersonal = true;
			else
			{
				index = message.indexOf(PERSONAL_IF);
				if (index > 0)
					_bPersonal = true;
			}
		} 
		catch (Exception e) {Common.logError(e, "CallOffer");}

	}
	
	public String getTypeText()
	{
		String text = _type.toString();
		if (_typeText.length() > 0)
			text = String.format("%s (%s)", text, _typeText);
		
		return text;
	}
	/**
	 * Empty when no distance is known. For example, 2.25 miles and 7 minutes give "2.25 mi/7 min",
	 * and 2.25 miles with no minutes give "Miles: 2.25"; Locale.US keeps the dot as the decimal
	 * separator.
	 */
	public String getMilesText()
	{
		if (_miles == 0)
			return "";
		
		if (_minutes > 0)
			return String.format(Locale.US, "%.2f mi/%.0f min", _miles, _minutes);
		else
			return String.format(Locale.US, TXT_MILES, _miles);
	}
	public Common.CallType getCallType()
	{
		return _type;
	}
	
	public double getMiles()
	{
		return _miles;
	}
	public int getLatitude()
	{
		return _lat;
	}
	public int getLongitude()
	{
		return _lon;
	}
	
	public String getText()
	{
		return _text;
	}
	
	public int getExpireTime()
	{
		return _expireTime;
	}
	public long getOfferTime()
	{
		return _offerTime;
	}
	
	public boolean isEPost()
	{
		return _bEpost;
	}
	
	public boolean isPersonal()
	{
		return _bPersonal;
	}
	
	/**
	 * Zero or negative values are ignored and the old distance is kept. For example, 1.5 miles
	 * becomes 7920 feet before the same quarter-mile conversion used at parse time.
	 */
	public void updateMiles(double miles)
	{
		if (miles > 0)
		{
			int dist = (int)(5280 * miles);
			
			try {
				_miles = Common.feetToQuarterMiles(dist);
			} catch (Exception e) {Common.logError(e, "CallOfferInfo.updateMiles");}
		}
	}
}
