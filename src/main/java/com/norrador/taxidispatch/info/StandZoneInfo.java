package com.norrador.taxidispatch.info;

import android.content.Context;
import android.content.res.AssetManager;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.Parser;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * This singleton class stores information about the stand zones, including which stands belong to which zone, the lat/lon for the stands, and
 * which zone this cab is posted to.
 *
 * Stand zone information received as data is saved locally, so the app can continue to work even after it's been turned off and restarted.
 */
public final class StandZoneInfo {

	/**
	 * One file per site: the site string fills %s. parseData writes this name to internal storage
	 * and loadFile looks for the same name there and in the assets.
	 */
	private static final String FILE_NAME = "SZ_%s.txt";

	// This class is implemented as a singleton
	private static StandZoneInfo _instance;

	// Contains the actual information about the stands
	private ArrayList<SZInfo> _szList;

	// This is the zone this cab is posted to
	private int _postingZone;

	// This says whether the SZ file has been loaded
	private boolean _bFileLoaded;

	/**
	 * Return the single instance of this class. If one hasn't been created yet, we will take care of that.
	 */
	public static StandZoneInfo getInstance() {
		// Created lazily on the first call and kept for the life of the process.
		if (_instance == null) {
			_instance = new StandZoneInfo();
		}
		return _instance;
	}

	/**
	 * Given a stand number, this method will return the latitude for that stand.
	 *
	 * @param stand Stand number
	 * @return Latitude for the stand, or 0 if the stand is unknown
	 */
	public int getStandLat(int stand) {
		try {
			// This probe works because SZInfo.equals compares only the stand number, so an object
			// holding just the stand finds the full entry.
			int index = _szList.indexOf(new SZInfo(stand));
			if (index != -1) {
				return _szList.get(index)._lat;
			}
		}
		catch (Exception e) {
			Common.logError(e, "StandZoneInfo.getStandLat");
		}
		// 0 means an unknown stand or an error. parseSZ never stores a latitude of 0, so 0 cannot
		// be a real stored value.
		return 0;
	}

	/**
	 * Given a stand number, this method will return the longitude for that stand.
	 *
	 * @param stand Stand number
	 * @return Longitude for the stand, or 0 if the stand is unknown
	 */
	public int getStandLon(int stand) {
		try {
			int index = _szList.indexOf(new SZInfo(stand));
			if (index != -1) {
				return _szList.get(index)._lon;
			}
		}
		catch (Exception e) {
			Common.logError(e, "StandZoneInfo.getStandLon");
		}
		return 0;
	}

	/**
	 * Does the given number represent a stand? If it does, you might find its location info.
	 *
	 * @param stand Stand number
	 * @return true = it's a stand number, false = it isn't
	 */
	public boolean isStand(int stand) {
		try {
			if (_szList.indexOf(new SZInfo(stand)) != -1) {
				return true;
			}
		}
		catch (Exception e) {
			Common.logError(e, "StandZoneInfo.isStand");
		}
		return false;
	}

	/**
	 * Given a stand number, this method will determine if that stand is defined as being in the given zone.
	 *
	 * @param stand The stand to check
	 * @param zone The zone to check
	 * @return true = the stand is in that zone; false = the stand isn't
	 */
	public boolean isStandInZone(int stand, int zone) {
		try {
			int index = _szList.indexOf(new SZInfo(stand));
			if (index != -1) {
				// The int zone is boxed to an Integer and compared by value against the stored
				// zones.
				return _szList.get(index)._zones.contains(zone);
			}
		}
		catch (Exception e) {
			Common.logError(e, "StandZoneInfo.isStandInZone");
		}
		return false;
	}

	/**
	 * This method clears out all stand information. This can be called if another file is being loaded, as the data is being replaced.
	 */
	public void clearStands() {
		// Does not reset the loaded flag, so isFileLoaded still reports the earlier load.
		_szList.clear();
	}

	/**
	 * Returns the zone number this cab is posted to.
	 * @return Posting zone number
	 */
	public int getPostingZone() {
		return _postingZone;
	}

	/**
	 * Has the stand zone file been loaded from local storage, either on this load or another one?
	 * @return True = a file has been loaded, false = no file has been loaded
	 */
	public boolean isFileLoaded() {
		return _bFileLoaded;
	}

	/**
	 * This method saves the posted zone for this cab.
	 * @param zone Posting zone nbr
	 */
	public void setPostingZone(int zone) {
		_postingZone = zone;
	}

	/**
	 * This method looks for a file in internal storage that contains stand zone configuration information. If it can't find it there,
	 * it looks in the assets folder for the file. If the file doesn't exist in either place, no file can be loaded right now, so
	 * nothing happens.
	 * @param ctx Context object, so we can get access to storage.
	 */
	public void loadFile(Context ctx, String site) {
		try {
			boolean bFoundLocal = false;		// Set when the file is found in internal storage, which takes precedence over the assets

			// Set before searching, so this stays true even when no file is found or reading
			// fails. It records that a load was attempted.
			_bFileLoaded = true;
			// Cleared first because parseSZ merges zones into stands already in the list. Without
			// this, old and new data would mix.
			_szList.clear();

			String file = String.format(FILE_NAME, site);

			// See if the stand zone file is in internal storage
			String[] list = ctx.fileList();

			// Checking the directory listing first means a missing file is a normal outcome rather
			// than an exception from openFileInput.
			for (int i=0; i<list.length; i++) {
				if (list[i].equals(file)) {
					bFoundLocal = true;
					// load closes the stream itself.
					load(ctx.openFileInput(file));
					break;
				}
			}

			// If it wasn't in internal storage, check the assets folder
			if (!bFoundLocal) {
				AssetManager am = ctx.getAssets();
				// Only top-level asset names are listed, so the file must sit at the root of the
				// assets folder.
				list = am.list("");

				for (int i=0; i<list.length; i++) {
					if (list[i].equals(file)) {
						InputStream is = am.open(file);
						load(is);
						break;
					}
				}
			}
		}
		catch (Exception e) {
			Common.logError(e, "StandZoneInfo.loadFile");
		}
	}

	/**
	 * This method parses file contents received as data and stores their information.
	 *
	 * @param data The contents of the file so we can parse them
	 * @param ctx The context object so we can save the data locally to the device
	 */
	public void parseData(String data, Context ctx, String site) {
		try {
			// Each line in the file is separated by a semicolon (;)
			String[] args = data.split(";");
			int n = args.length;

			// split never returns an empty array, so this test always passes. Even empty data
			// clears the list and rewrites the file.
			if (n > 0) {
				// Clear out the old list as we'll replace all of its contents
				_szList.clear();

				// Parse this new data
				for (int i=0; i<n; i++) {
					parseSZ(args[i]);
				}

				// Save this data to disk so we can retrieve it later if needed
				String file = String.format(FILE_NAME, site);
				// MODE_PRIVATE replaces any earlier file. The copy saved here is the re-serialized
				// list, and loadFile prefers it over the asset.
				FileOutputStream fos = ctx.openFileOutput(file, Context.MODE_PRIVATE);
				try {
					fos.write(toString().getBytes());
				}
				finally {
					fos.close();
				}
			}
		}
		catch (Exception e) {
			Common.logError(e, "StandZoneInfo.parseData");
		}
	}

	/**
	 * This method takes all of the stand zone data currently loaded and formats it into the original
	 * protocol expected by the parse method.
	 */
	public String toString() {
		// One SZInfo can produce several lines, one per zone. Each entry's lines end with CRLF
		// here.
		StringBuffer sb = new StringBuffer();
		for (SZInfo sz: _szList) {
			sb.append(sz.toString());
			sb.append("\r\n");
		}
		return sb.toString();
	}

	/* ---------- Private Methods ---------- */

	/**
	 * Private constructor may be called only by getInstance().
	 */
	private StandZoneInfo() {
		try {
			_szList = new ArrayList<SZInfo>(25);
			_bFileLoaded = false;
		}
		catch (Exception e) {
			Common.logError(e, "StandZoneInfo");
		}
	}

	/**
	 * This method opens the stand zone file, reads it line by line, and calls the parse method for each line
	 * @param in InputStream to the stand zone file
	 */
	private void load(InputStream in) {
		try {
			// readLine strips the CRLF written by toString, so saved files parse back line by
			// line.
			BufferedReader in_buff = new BufferedReader(new InputStreamReader(in));

			String line = "";

			while ((line = in_buff.readLine()) != null) {
				parseSZ(line);
			}

		}
		catch (Exception e) {
			Common.logError(e, "StandZoneInfo.load");
		}
		finally {
			try {
				// load owns the stream and closes it on both the success and the error path.
				in.close();
			}
			catch (IOException e) {
				Common.logError(e, "StandZoneInfo.load.close");
			}
		}
	}

	/**
	 * This method parses a line from the stand zone file and stores its information for later use.
	 * @param line The stand zone line to parse
	 */
	private void parseSZ(String line) {

		try {
			// Make sure there looks to be a valid line here so we can parse it
			int stand = Parser.getInt(line, 0);
			if (stand == 0) {
				return;
			}

			int pos = line.indexOf('=');
			if (pos == -1) {
				return;
			}

			int zone = Parser.getInt(line, pos+1);
			if (zone == 0) {
				return;
			}

			// This is the first comma in the line, so the stand and zone parts must not contain
			// one.
			pos = line.indexOf(',');
			if (pos == -1) {
				return;
			}

			int lat = Parser.getInt(line, pos+1);
			if (lat == 0) {
				return;
			}

			pos = line.indexOf(',', pos + 1);
			if (pos == -1) {
				return;
			}

			int lon = Parser.getInt(line, pos+1);
			if (lon == 0) {
				return;
			}

			// These should be able to be parsed now. If this stand is already in the list, add this zone to its zone array. If it's not in
			// use yet, create a new SZInfo object.
			int sz = _szList.indexOf(new SZInfo(stand));
			if (sz == -1) {
				_szList.add(new SZInfo(stand, zone, lat, lon));
			}
			else {
				SZInfo szInfo = _szList.get(sz);
				if (!szInfo._zones.contains(zone)) {
					szInfo._zones.add(zone);
				}
			}

		}
		catch (Exception e) {
			Common.logError(e, "StandZoneInfo.parseSZ");
		}

	}

	/**
	 * This class stores the stand zone information in one object.
	 */
	private class SZInfo {

		private int _stand;				// Stand number
		private ArrayList<Integer> _zones;	// A stand has to exist in at least one zone, but it may exist in more than one. An array is used for them.
		private int _lat;				// Latitude for this stand
		private int _lon;				// Longitude for this stand

		/**
		 * Constructor for SZInfo using just the stand number
		 * @param stand The stand number
		 */
		public SZInfo(int stand) {
			_stand = stand;
			_zones = new ArrayList<Integer>();
		}

		/**
		 * Constructor for all instances of this object. A array is created for zone numbers, and the passed-in zone number is added to the array.
		 * @param stand Stand number
		 * @param zone Zone number
		 * @param lat Latitude
		 * @param lon Longitude
		 */
		public SZInfo(int stand, int zone, int lat, int lon) {
			_stand = stand;
			_zones = new ArrayList<Integer>();		// Create the array to hold zone numbers
			_zones.add(zone);
			_lat = lat;
			_lon = lon;
		}

		/**
		 * This method determines if the stand for this object is equal to the passed-in stand
		 * @param obj The other SZInfo object to compare to this one
		 * @return true = same stand, false = not the same
		 */
		public boolean equals(Object obj) {
			// Identity is the stand number alone. Zones and coordinates are ignored, which is what
			// lets the indexOf probes and duplicate merging work.
			if (obj instanceof SZInfo) {
				SZInfo sz = (SZInfo) obj;
				return (_stand == sz._stand);
			}
			return false;
		}

		/**
		 * Returns a hash code for this object, based on the stand number.
		 */
		public int hashCode() {
			Integer i = Integer.valueOf(_stand);
			return i.hashCode();
		}

		/**
		 * This method formats the data in this object in the same line format
		 * that the parse method reads
		 */
		public String toString() {
			// Writes one line per zone, for example stand 12 in zones 3 and 5 gives "12=3,lat,lon"
			// and "12=5,lat,lon" joined by CRLF. There is no trailing break; parseSZ merges these
			// lines back into one entry.
			StringBuffer sb = new StringBuffer();
			int n = _zones.size();
			for (int i=0; i<n; i++) {
				sb.append(_stand);
				sb.append('=');
				sb.append(_zones.get(i));
				sb.append(',');
				sb.append(_lat);
				sb.append(',');
				sb.append(_lon);
				if (i+1 <n) {
					sb.append("\r\n");
				}
			}
			return sb.toString();
		}
	}
}
