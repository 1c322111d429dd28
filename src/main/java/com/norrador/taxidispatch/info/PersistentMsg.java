/*
 * Holds a message with its target URL, payload, timestamp and one-time flag, and converts it to
 * and from a JSON object using the same four keys, so a saved message reads back with the same
 * values.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class PersistentMsg
{
	//---------------------------------------
	//Instance data
	public String   URL           = "";
	public String   Data          = "";
	public long     TimeStamp     = 0;
	public boolean  SendOneTime   = false;

	//JSON Data properties
    private static final String JSON_URL = "url";
    private static final String JSON_DATA = "data";
    private static final String JSON_TIME_STAMP = "timeStamp";
    private static final String JSON_ONE_TIME = "oneTime";
	
	void fromJSON(JSONObject json)
	{
		// Missing keys give defaults instead of errors: empty strings, a zero timestamp and false.
		URL           = json.optString(JSON_URL);
		Data          = json.optString(JSON_DATA);
		TimeStamp     = json.optLong(JSON_TIME_STAMP);
		SendOneTime   = json.optBoolean(JSON_ONE_TIME);
	}

	JSONObject toJSON()
	{
		JSONObject json = new JSONObject();
		try {
			json.put(JSON_URL, URL);
			json.put(JSON_DATA, Data);
			json.put(JSON_TIME_STAMP, TimeStamp);
			json.put(JSON_ONE_TIME, SendOneTime);
		} catch (JSONException e) {
			Common.logError(e, "PersistentMsg.toJSON");
		}

		return json;
	}
}
