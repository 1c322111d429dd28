/*
 * Holds the distance and traffic-aware duration for one origin/destination pair read from a JSON
 * element, and turns them into miles, minutes and short display texts; Distance and Duration stay
 * -1 until parseData fills them.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;

import java.util.Locale;

import org.json.JSONObject;

public class GoogleMatrixObj {
	
	public String OriginAddr = "";
	public String DestinationAddr = "";
	public int Distance = -1;
	public int Duration = -1; 
	
	
	public double getDistanceMiles() {
		return Distance / 1609.344;
	}

	public double getDurationMinutes() {
		return Duration / 60.0;
	}

	public String getDistanceText() {
		double dist = getDistanceMiles();
		String temp;
		
		if (dist == 1)
			temp = "1 mile";
		else
		{
			// A Distance of 2414 is about 1.49998 miles and prints as "1.5 miles".
			temp = String.format(Locale.US, "%.1f miles", dist);
		}
		
		return temp;
	}
	
	public String getDurationText() {
		double dur = getDurationMinutes();
		// Rounds up, so 61 seconds (about 1.02 minutes) shows as "2 min" rather than "1 min".
		dur = Math.ceil(dur);
		final String temp = String.format(Locale.US, "%.0f min", dur);
		return temp;
	}


	private static final String TAG_DISTANCE = "distance";
	private static final String TAG_VALUE = "value";
	private static final String TAG_DURATION = "duration_in_traffic";
	
	public void parseData(JSONObject object)
	{
		try{

			JSONObject temp = object.getJSONObject(TAG_DISTANCE);
			Distance = temp.getInt(TAG_VALUE);
		
			// If the distance object is missing, the exception skips these lines, so Duration
			// keeps its previous value.
			temp = object.getJSONObject(TAG_DURATION);
			Duration = temp.getInt(TAG_VALUE);

		} catch (Exception exc) {	
			Common.logError(exc, "GoogleMatrixObj.parseData");
		}
	}


}
