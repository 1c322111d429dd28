package com.norrador.taxidispatch.info;

import android.content.Context;

import com.norrador.taxidispatch.Common;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This singleton class stores information about the test locations defined for this cab.
 */
public class TestLocInfo {

	/* ----- Private static data ----- */

	private static final int NBR_LOCS = 6;
	/**
	 * Holds the JSON produced by toJSON. It lives in internal storage and is read back by
	 * loadLocations.
	 */
	private static final String LOC_FILE = "test_locs";		// File stored in internal storage
	private static final String JSON_LAT_ARRAY = "lat_array";
	private static final String JSON_LON_ARRAY = "lon_array";
	private static final String JSON_CURRENT_LOC = "current_loc";

	// Singleton instance
	private static TestLocInfo _instance;

	/* ----- Private member data ----- */

	private double[] _lats;					// Latitudes for each test location
	private double[] _lons;					// Longitudes for each test location
	private int _currentLoc;				// Currently selected test location (index value; -1 means none selected)
	private boolean _bLoaded;				// Has this object been loaded from disk yet?

	/* -----Public static methods ----- */

	public static TestLocInfo getInstance() {
		if (_instance == null) {
			_instance = new TestLocInfo();
		}
		return _instance;
	}

	/* ----- Public methods ----- */

	/**
	 * Return the latitude assigned to a given test location.
	 * @param loc The index value of the test location to check
	 * @return Latitude for that test location
	 */
	public double getLatAt(int loc) {
		// Out-of-range indexes return 0.0 instead of throwing.
		if (loc >=0 && loc < NBR_LOCS) {
			return _lats[loc];
		}

		return 0.0;
	}

	/**
	 * Return the longitude assigned to a given test location
	 * @param loc The index value of the test location to check
	 * @return Longitude for that test location
	 */
	public double getLonAt(int loc) {
		if (loc >=0 && loc < NBR_LOCS) {
			return _lons[loc];
		}

		return 0.0;
	}

	/**
	 * Returns the latitude of the currently selected test location
	 * @return Currently selected test location's latitude
	 */
	public double getCurrentLat() {
		// -1 means nothing is selected and yields 0.0.
		if (_currentLoc == -1) {
			return 0.0;
		}
		return _lats[_currentLoc];
	}

	/**
	 * Returns the longitude of the currently selected test location
	 * @return Currently selected test locations longitude
	 */
	public double getCurrentLon() {
		if (_currentLoc == -1) {
			return 0.0;
		}
		return _lons[_currentLoc];
	}

	/**
	 * Returns the index value of the currently selected test location
	 * @return Currently selected test location
	 */
	public int getCurrentLoc() {
		return _currentLoc;
	}

	/**
	 * Has this file been loaded from disk yet?
	 * @return true = file has been loaded previously or tried to be loaded; false = not yet loaded
	 */
	public boolean isFileLoaded() {
		return _bLoaded;
	}

	/**
	 * Load the test location information from disk. If the file doesn't exist, the error is logged.
	 * @param context Application's context
	 */
	public void loadLocations(Context context) {
		try {
			// Set before opening, so a missing file still counts as loaded. The
			// FileNotFoundException is only logged and the defaults remain.
			_bLoaded = true;

			FileInputStream fis = context.openFileInput(LOC_FILE);
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			
				int value;

				// Reads the whole file into memory one byte at a time.
				while ((value = fis.read()) != -1) {
					baos.write(value);
				}

				// Turn whatever we wrote into a JSONObject and parse it
				if (baos.size() > 0) {
					fromJSON (new JSONObject(baos.toString()));
				}
			} finally {
				fis.close();
			}
		}
		catch (Exception e) {
			Common.logError(e, "TestLocInfo.loadLocations");
		}

	}

	/**
	 * Save the test location information to disk. This will overwrite any existing file, or create it if it doesn't exist yet.
	 * @param context Application's context
	 */
	public void saveLocations(Context context) {
		try {
			FileOutputStream fos = context.openFileOutput(LOC_FILE, Context.MODE_PRIVATE);
			// Writes all NBR_LOCS entries of both arrays plus the selection, overwriting the
			// previous file.
			try {
				fos.write(toJSON().toString().getBytes());
			} finally {
				fos.close();
			}
		}
		catch (Exception e) {
			Common.logError(e, "TestLocInfo.saveLocations");
		}
	}

	/**
	 * Set the currently selected test location
	 * @param loc Index value of the test location currently selected
	 */
	public void setCurrentLoc(int loc) {
		// -1 is accepted to clear the selection. Any other out-of-range value is silently ignored.
		if (loc >= -1 && loc < NBR_LOCS) {
			_currentLoc = loc;
		}
	}

	/**
	 * Assigns a latitude to the given test location
	 * @param loc Index value of the test location to set
	 * @param lat The latitude we're setting for this location
	 */
	public void setLatAt(int loc, double lat) {
		if (loc >= 0 && loc < NBR_LOCS) {
			_lats[loc] = lat;
		}
	}

	/**
	 * Assigns a longitude to the given test location
	 * @param loc Index value of the test location to set
	 * @param lon The longitude we're setting for this location
	 */
	public void setLonAt(int loc, double lon) {
		if (loc >= 0 && loc < NBR_LOCS) {
			_lons[loc] = lon;
		}
	}

	/* ----- Private methods ----- */

	/**
	 * Constructor is private and can only be called by getInstance()
	 */
	private TestLocInfo() {
		try {
			_lats = new double[NBR_LOCS];
			_lons = new double[NBR_LOCS];
			_currentLoc = -1;
			_bLoaded = false;
		}
		catch (Exception e) {
			Common.logError(e, "TestLocInfo");
		}
	}

	/**
	 * Receive a JSONObject and parse the test location latitude and longitude information
	 * @param obj JSONObject holding the saved test locations
	 */
	private void fromJSON (JSONObject obj) {
		try {
			JSONArray ary = obj.optJSONArray(JSON_LAT_ARRAY);
			if (ary != null && ary.length() > 0) {
				for (int i=0; i<ary.length(); i++) {
					// Entries past NBR_LOCS are dropped. A shorter array leaves the remaining
					// locations unchanged, and a non-numeric entry becomes 0.0.
					if (i == NBR_LOCS) {
						break;
					}
					_lats[i] = ary.optDouble(i, 0.0);
				}
			}

			ary = obj.optJSONArray(JSON_LON_ARRAY);
			if (ary != null && ary.length() > 0) {
				for (int i=0; i<ary.length(); i++) {
					if (i == NBR_LOCS) {
						break;
					}
					_lons[i] = ary.optDouble(i, 0.0);
				}
			}

			// A missing key means no selection.
			_currentLoc = obj.optInt(JSON_CURRENT_LOC, -1);
		}
		catch (Exception e) {
			Common.logError(e, "TestLocInfo.fromJSON");
		}
	}

	/**
	 * Convert all of our information into a JSONObject so it can be saved to disk.
	 * @return Our information is returned in a JSONObject
	 */
	private JSONObject toJSON() {
		// If a put fails, the object returned holds whatever was added before the failure.
		JSONObject obj = new JSONObject();

		try {
			JSONArray ary = new JSONArray();
			for (int i=0; i<_lats.length; i++) {
				ary.put(_lats[i]);
			}
			obj.put(JSON_LAT_ARRAY, ary);

			ary = new JSONArray();
			for (int i=0; i<_lons.length; i++) {
				ary.put(_lons[i]);
			}
			obj.put(JSON_LON_ARRAY, ary);

			obj.put(JSON_CURRENT_LOC, _currentLoc);
		}
		catch (Exception e) {
			Common.logError(e, "TestLocInfo.toJSON");
		}

		return obj;
	}
}
