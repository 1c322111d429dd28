package com.norrador.taxidispatch.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.MyLocation;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class contains all the Search Zones report data for a driver.
 */

@SuppressWarnings("unused")
public class SearchReportInfo {
    /** Various available search filters. */
    public enum SearchFilter {
        /** Search all starred zones. */
        STARRED,
        /** Search all zones within a certain distance from the driver's vehicle. */
        DISTANCE,
        /** Search all starred zones + all zones nearby. */
        STAR_DIST,
        /** Do not filter the zones. */
        NONE
    }

    // JSON keys for zone info
    private static final String JSON_CALLS_ATTR = "CallsAttr";
    private static final String JSON_CALLS_ATTR_15 = "CallsAttr15";
    private static final String JSON_CALLS_ATTR_30 = "CallsAttr30";
    private static final String JSON_CALLS_ATTR_45 = "CallsAttr45";
    private static final String JSON_CENTER_LAT = "CenterLatitude";
    private static final String JSON_CENTER_LON = "CenterLongitude";
    private static final String JSON_DIST_TO_VEH = "DistToVeh";
    private static final String JSON_IS_CPOSTED = "IsCPosted";
    private static final String JSON_IS_STAND = "IsStand";
    private static final String JSON_NBR_CABS = "NbrCabs";
    private static final String JSON_NBR_CALLS = "NbrCalls";
    private static final String JSON_NBR_CALLS_15 = "NbrCalls15";
    private static final String JSON_NBR_CALLS_30 = "NbrCalls30";
    private static final String JSON_NBR_CALLS_45 = "NbrCalls45";
    private static final String JSON_ZONE_NBR = "ZoneNbr";

    // JSON keys for report info
    private static final String JSON_IS_ALL_ZONES = "IsAllZones";
    private static final String JSON_MAX_DISTANCE = "MaxDistance";
    private static final String JSON_MAX_FAV = "MaxFavorites";
    private static final String JSON_ZONES = "Zones";
    /**
     * Zone entries are equal and hashed by ZoneNbr alone. Lookups build a probe holding only
     * ZoneNbr. Because this is an inner class, compareTo reads the outer _filter and _bSortMiles,
     * so the order is only valid for the settings in force at the last sort.
     */
    public class ZoneInfo implements Comparable<ZoneInfo> {
        // This defines all the information stored for each zone in the report.
        // It also defines how to parse the JSON response from the dispatch server.
        public boolean IsCPosted = false;
        public boolean IsStand = false;
        public int ZoneNbr;
        int CenterLat, CenterLon;
        public int DistToVeh;
        public int NbrCabs;
        public int NbrCalls;
        public int NbrCalls15;
        public int NbrCalls30;
        public int NbrCalls45;
        public ArrayList<String> CallsAttr = new ArrayList<>();
        public ArrayList<String> CallsAttr15 = new ArrayList<>();
        public ArrayList<String> CallsAttr30 = new ArrayList<>();
        public ArrayList<String> CallsAttr45 = new ArrayList<>();

        // The following members are used only to display the information in a useful manner.
        public boolean IsFav = false;
        public boolean IsSelected = false;

        private ZoneInfo() { }

        @Override
        public int compareTo(ZoneInfo o) {
            /*
             *   Compare this zone info to another.
             *
             *   (1) With the NONE filter, sort by increasing distance to the driver's vehicle
             *       if sort miles is set, then by increasing zone number.
             *   (2) With any other filter, sort by decreasing number of calls, then by increasing
             *       distance to the driver's vehicle if sort miles is set, then by increasing
             *       zone number.
             */
            if (_filter == SearchFilter.NONE) {
                // The distance ordering applies only when this zone's own distance is
                // non-negative. Otherwise zone number decides.
                if (_bSortMiles && DistToVeh >= 0) {
                    // Show zones sorted by increasing distance to the vehicle.
                    if (DistToVeh < o.DistToVeh) return -1;
                    if (DistToVeh > o.DistToVeh) return 1;
                }
                // Otherwise sort by increasing zone number.
                return Integer.compare(ZoneNbr, o.ZoneNbr);
            } else {
                // If both zones have zero calls, the call counts are skipped and the order falls
                // through to distance or zone number. Example: 5 calls sorts before 2; two zones
                // with 0 calls at 800 ft and 300 ft sort 300 ft first when sort miles is on.
                if (NbrCalls > 0 || o.NbrCalls > 0) {
                    // The zone with more calls comes first.
                    if (NbrCalls > o.NbrCalls) return -1;
                    if (NbrCalls < o.NbrCalls) return 1;
                }
                // Both zones have the same number of calls
                if (_bSortMiles && DistToVeh >= 0) {
                    // Show zones sorted by increasing distance to the vehicle.
                    if (DistToVeh < o.DistToVeh) return -1;
                    if (DistToVeh > o.DistToVeh) return 1;
                }
                // Otherwise sort by increasing zone number.
                return Integer.compare(ZoneNbr, o.ZoneNbr);
            }
        }

        @Override
        public boolean equals(Object o) {
            // If the other object is a zone object, consider equal based on zone number.
            if (this == o) return true;
            if (o instanceof ZoneInfo) {
                return ZoneNbr == ((ZoneInfo) o).ZoneNbr;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Use the zone number as the hash.
            return ZoneNbr;
        }

        boolean hasActivity() {
            // Return true if there is an activity related to this zone.
            return IsCPosted || NbrCalls > 0 || NbrCabs > 0 || NbrCalls15 > 0 || NbrCalls30 > 0 || NbrCalls45 > 0;
        }

        private void parseZone(JSONObject obj) {
            IsCPosted = obj.optBoolean(JSON_IS_CPOSTED);
            IsStand = obj.optBoolean(JSON_IS_STAND);
            // optInt and optBoolean yield 0 or false for a missing key, so an absent field reads
            // the same as an explicit zero.
            ZoneNbr = obj.optInt(JSON_ZONE_NBR);
            CenterLat = obj.optInt(JSON_CENTER_LAT);
            CenterLon = obj.optInt(JSON_CENTER_LON);
            DistToVeh = obj.optInt(JSON_DIST_TO_VEH);
            NbrCabs = obj.optInt(JSON_NBR_CABS);
            NbrCalls = obj.optInt(JSON_NBR_CALLS);
            NbrCalls15 = obj.optInt(JSON_NBR_CALLS_15);
            NbrCalls30 = obj.optInt(JSON_NBR_CALLS_30);
            NbrCalls45 = obj.optInt(JSON_NBR_CALLS_45);
            JSONArray jsonArray = obj.optJSONArray(JSON_CALLS_ATTR);
            Common.populateStringListFromJsonArray(CallsAttr, jsonArray);
            jsonArray = obj.optJSONArray(JSON_CALLS_ATTR_15);
            Common.populateStringListFromJsonArray(CallsAttr15, jsonArray);
            jsonArray = obj.optJSONArray(JSON_CALLS_ATTR_30);
            Common.populateStringListFromJsonArray(CallsAttr30, jsonArray);
            jsonArray = obj.optJSONArray(JSON_CALLS_ATTR_45);
            Common.populateStringListFromJsonArray(CallsAttr45, jsonArray);
        }

        private JSONObject toJSON() {
            // Return a JSON object containing all the info about this zone.
            JSONObject obj = new JSONObject();
            try {
                obj.put(JSON_IS_CPOSTED, IsCPosted);
                obj.put(JSON_IS_STAND, IsStand);
                obj.put(JSON_ZONE_NBR, ZoneNbr);
                obj.put(JSON_CENTER_LAT, CenterLat);
                obj.put(JSON_CENTER_LON, CenterLon);
                obj.put(JSON_DIST_TO_VEH, DistToVeh);
                obj.put(JSON_NBR_CABS, NbrCabs);
                obj.put(JSON_NBR_CALLS, NbrCalls);
                obj.put(JSON_NBR_CALLS_15, NbrCalls15);
                obj.put(JSON_NBR_CALLS_30, NbrCalls30);
                obj.put(JSON_NBR_CALLS_45, NbrCalls45);
                // These keys mirror parseZone, so a saved zone reloads with the same values. IsFav
                // and IsSelected are not saved, and filterZones recomputes them.
                JSONArray jsonArray = new JSONArray(CallsAttr);
                obj.put(JSON_CALLS_ATTR, jsonArray);
                jsonArray = new JSONArray(CallsAttr15);
                obj.put(JSON_CALLS_ATTR_15, jsonArray);
                jsonArray = new JSONArray(CallsAttr30);
                obj.put(JSON_CALLS_ATTR_30, jsonArray);
                jsonArray = new JSONArray(CallsAttr45);
                obj.put(JSON_CALLS_ATTR_45, jsonArray);
            } catch (Exception e) {
                Common.logError(e, "SearchReportInfo.ZoneInfo.toJSON");
            }
            return obj;
        }
    }

    private static final String PREF_ALL_ZONES = "AllZones";
    private static final String PREF_DRV_FAV_ZONES = "DriverFavZones";
    private static final String PREF_FAV_ZONES = "FavZones";
    private static final String PREF_FILTER = "Filter";
    private static final String PREF_NAME = "com.norrador.taxidispatch.pref.search_report";
    private static final String PREF_SORT_MILES = "SortMiles";
    private static final String PREF_TIMESTAMP_ALL_ZONES = "TimestampAllZones";

    private ArrayList<Integer> _favZones = new ArrayList<>();
    private ArrayList<ZoneInfo> _allZones = new ArrayList<>();
    private ArrayList<ZoneInfo> _zones = new ArrayList<>();
    private ArrayList<ZoneInfo> _filteredZones = new ArrayList<>();
    private Location _loc;

    private int _maxDistance;
    private int _maxFavorites;
    /**
     * Zero means no zone is selected, and zone numbers are expected to be positive.
     */
    private int _selectedZone;
    private long _timestampAllZones;
    private boolean _bAllZones = false;
    private boolean _bSortMiles = false;
    /**
     * This is the filter used when none is saved or the saved name is unknown.
     */
    private SearchFilter _filter = SearchFilter.STAR_DIST;

    /** Constructor Private to assure a zone information is loaded using {@link #loadInfo(Context)}. */
    private SearchReportInfo() { }

    /**
     * This method allows to load all the search report information saved in shared preference.
     *
     * @param appContext The application context.
     * @return The SearchReportInfo object containing the search report information in memory.
     */
    public static SearchReportInfo loadInfo(Context appContext) {
        SearchReportInfo info = new SearchReportInfo();
        if (appContext != null) {
            info.loadPreferences(appContext);
            // Build the filtered list only if something was loaded
            if (info._zones.size() > 0 || info._favZones.size() > 0 || info._allZones.size() > 0)
                info.filterZones();
        }
        return info;
    }

    /**
     * Add a zone number to the list of starred / favorite zones of the driver.
     *
     * @param zoneNbr The zone number to be starred.
     */
    public void addFavZone(int zoneNbr) {
        // contains() compares boxed Integer values, so each zone number is stored at most once
        // through this method.
        if (!_favZones.contains(zoneNbr))
            _favZones.add(zoneNbr);
    }

    /**
     * Clear the list of all posted zones.
     *
     * @return true if there was at least one posted zone; false otherwise.
     */
    public boolean clearCpostedZones() {
        boolean bCleared = false;
        for (ZoneInfo zone : _zones)
            if (zone.IsCPosted) {
                bCleared = true;
                zone.IsCPosted = false;
            }
        return bCleared;
    }

    /**
     * @return The list of favorite / starred zones.
     */
    public ArrayList<Integer> getFavoriteZones() {
        return _favZones;
    }

    /**
     * @return The list of zones to display, as determined by the current filter and sorted as
     *     defined by {@link ZoneInfo#compareTo(ZoneInfo)}.
     */
    public ArrayList<ZoneInfo> getZoneList() {
        return _filteredZones;
    }

    /** @return The maximum number of favorites that a driver can add. Default value is 30. */
    public int getMaxFav() {
        return _maxFavorites;
    }

    /** @return The zone number that the driver has selected. A value of zero means none select. */
    public int getSelectedZoneNbr() {
        return (_selectedZone);
    }

    /** @return The filter that has been set by the driver. */
    public SearchFilter getFilter() {
        return _filter;
    }

    /** @return true if zones should be sorted by distance to the driver's vehicle; false otherwise. */
    public boolean isSortMilesSet() {
        return _bSortMiles;
    }

    /**
     * Return the index, if present, of the information related to zone number "zoneNbr" in the
     * list of filtered zones.
     *
     * @param zoneNbr The zone number to search for.
     * @return The index of zone information if present; -1 otherwise.
     */
    public int getDisplayedZoneIndex(int zoneNbr) {
        // The probe needs only ZoneNbr, because equals compares nothing else.
        ZoneInfo tempObj = new ZoneInfo();
        tempObj.ZoneNbr = zoneNbr;
        return (_filteredZones.indexOf(tempObj));
    }

    /**
     * Return the filtered zone information as requested by zone number "zoneNbr".
     *
     * @param zoneNbr The zone number to search for.
     * @return The ZoneInfo object requested if present; null otherwise.
     */
    public ZoneInfo getDisplayedZoneInfo(int zoneNbr) {
        ZoneInfo obj = null;
        int index = getDisplayedZoneIndex(zoneNbr);
        if (index != -1)
            obj = _filteredZones.get(index);
        return (obj);
    }

    /**
     * @return true if the list of favorites / starred zones contains the zone number "zoneNbr";
     *     false otherwise.
     */
    public boolean isFavZone(int zoneNbr) {
        return _favZones.contains(zoneNbr);
    }

    /**
     * This method is called to parse the search report according to the response from the
     * dispatch server.
     *
     * @param data The JSON string representing the search report.
     */
    public void parseReport(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            _maxDistance = obj.optInt(JSON_MAX_DISTANCE);
            // A missing MaxFavorites and an explicit 0 both read as 0, and both become 30.
            _maxFavorites = obj.optInt(JSON_MAX_FAV);
            // The rest service may not return a value for _maxFavoritesZones
            if (_maxFavorites == 0)
                _maxFavorites = 30;
            _bAllZones = obj.optBoolean(JSON_IS_ALL_ZONES);
            JSONArray jsonArray = obj.optJSONArray(JSON_ZONES);
            // We have too clear current list in case there is no zone to add.
            _zones.clear();
            if (jsonArray != null) {
                // _allZones is replaced and re-timestamped only by an all-zones report. A partial
                // report leaves the previous _allZones and its timestamp in place.
                if (_bAllZones) {
                    // Store all zones along with another list of zones with some activity or
                    // starred zone. The of list _allZones should only be used when the driver is
                    // requesting to show all zones.
                    _allZones.clear();
                    // Now, keep a timestamp when all zones were received.
                    // We should refresh the list of all zones once a day.
                    _timestampAllZones = System.currentTimeMillis();
                }
                int n = jsonArray.length();
                for (int i = 0; i < n; i++) {
                    ZoneInfo zone = new ZoneInfo();
                    zone.parseZone(jsonArray.getJSONObject(i));
                    if (_bAllZones) {
                        // In an all-zones report, the same ZoneInfo instance goes into both _zones
                        // and _allZones. Later edits through either list, such as distances set in
                        // filterZones, show in both.
                        if (zone.hasActivity() || _favZones.contains(zone.ZoneNbr))
                            // add only zones that have activity or are starred
                            _zones.add(zone);
                        // save all zones for future use
                        _allZones.add(zone);
                    } else
                        _zones.add(zone);
                }
            }
            filterZones();
        } catch (Exception e) {
            Common.logError(e, "SearchReportInfo.parseReport");
        }
    }

    /**
     * Remove the zone number "zoneNbr" from the list starred / favorite zones.
     *
     * @param zoneNbr The zone number to be removed from the list.
     */
    public void removeFavZone(int zoneNbr) {
        if (_favZones.contains(zoneNbr))
            //noinspection RedundantCast
            _favZones.remove((Integer)zoneNbr);
    }

    /**
     * Save changes made in the report to shared preference.
     *
     * @param appContext the application context.
     */
    public void saveChanges(Context appContext) {
        if (appContext == null) return;
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Historically, the list of favorite zones was in shared preference.
        // Zones concern particular driver; hence, store favorite zones based on driver ID.
        edit.putString(PREF_FAV_ZONES, "");
        try {
            String strJson = prefs.getString(PREF_DRV_FAV_ZONES, "");
            JSONObject obj;
            if (strJson.length() > 0)
                obj = new JSONObject(strJson);
            else
                obj = new JSONObject();
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(appContext);
            // The stored value is a JSON object mapping driver ID to a string that holds a JSON
            // array. Example: {"123":"[4,7]"}. loadPreferences parses this string a second time.
            obj.put(String.valueOf(sis.DriverInfo.getDriverID()), new JSONArray(_favZones).toString());
            edit.putString(PREF_DRV_FAV_ZONES, obj.toString());
        } catch (Exception e) {
            Common.logError(e, "SearchReportInfo.saveChanges");
        }
        // Store results
        if (_zones.size() == 0)
            edit.putString(JSON_ZONES, "");
        else {
            JSONArray jArray = new JSONArray();
            for (ZoneInfo zone : _zones) {
                jArray.put(zone.toJSON());
            }
            edit.putString(JSON_ZONES, jArray.toString());
        }
        if (_allZones.size() == 0)
            edit.putString(PREF_ALL_ZONES, "");
        else {
            JSONArray jArray = new JSONArray();
            for (ZoneInfo zone : _allZones) {
                jArray.put(zone.toJSON());
            }
            edit.putString(PREF_ALL_ZONES, jArray.toString());
        }
        // Now, keep a timestamp when all zones were received.
        // We should refresh the list of all zones once a day.
        edit.putLong(PREF_TIMESTAMP_ALL_ZONES, _timestampAllZones);
        // The preference keys reuse the JSON key names. Renaming a JSON constant also changes
        // where these values are stored.
        edit.putInt(JSON_MAX_FAV, _maxFavorites);
        edit.putInt(JSON_MAX_DISTANCE, _maxDistance);
        edit.putBoolean(JSON_IS_ALL_ZONES, _bAllZones);
        edit.putBoolean(PREF_SORT_MILES, _bSortMiles);
        edit.putString(PREF_FILTER, _filter.name());
        // Apply the changes
        edit.apply();
    }

    /**
     * Set the zone "zoneNbr" as posted.
     *
     * @param zoneNbr The zone number to be posted.
     * @return The zone information corresponding to the zone number if it is found in the list
     *     of zones, null otherwise.
     */
    public ZoneInfo setCPosted(int zoneNbr) {
        // The probe finds the zone by number. The returned object is the one in _zones, so the
        // flag change is seen by every list holding it.
        ZoneInfo obj = new ZoneInfo();
        obj.ZoneNbr = zoneNbr;
        int index = _zones.indexOf(obj);
        if (index != -1) {
            // update the zone in the list of zones
            obj = _zones.get(index);
            obj.IsCPosted = true;
        } else
            obj = null;
        return (obj);
    }

    /**
     * For all zones filter, we want to maintain same list as the filtered zones.
     * To do so, call this function when cpost is set.
     * @param zoneNbr Zone number that is posted.
     */
    public void setCPostedForAllZones(int zoneNbr)
    {
        // Under the NONE filter, rows come from _allZones, so the posted flag is copied there to
        // keep the displayed row in step.
        if (_filter == SearchFilter.NONE) {
            ZoneInfo obj = new ZoneInfo();
            obj.ZoneNbr = zoneNbr;
            int index = _allZones.indexOf(obj);
            if (index != -1) {
                // get the real obj from the list
                obj = _allZones.get(index);
                obj.IsCPosted = true;
            }
        }
    }

    /**
     * Set the new filter to use to display the report.
     *
     * @param filter The type of filter to use to display the report.
     */
    public void setFilter(SearchFilter filter) {
        _filter = filter;
        filterZones();
    }

    /**
     * Set the zone number "zoneNbr" as the selected zone. The value zero indicates that there is
     * no selected zone.
     *
     * @param zoneNbr The zone number to select.
     * @return The index of the previous selected zone if it is still displayed in the list of
     * filtered zones, -1 otherwise.
     */
    public int setSelectedZone(int zoneNbr) {
        int index = -1;
        // Reset any previously selected zone
        if (_selectedZone > 0) {
            ZoneInfo zone = getDisplayedZoneInfo(_selectedZone);
            if (zone != null) {
                zone.IsSelected = false;
                index = getDisplayedZoneIndex(_selectedZone);
            }
        }
        // Selecting the zone that is already selected clears the selection. The return value is
        // the previous zone's display index, so the caller can redraw that row.
        if (zoneNbr == _selectedZone)
            // After the check on the previous selected zone, the driver has selected to reset the
            // selection of any previously selected zone.
            _selectedZone = 0;
        else if (zoneNbr > 0) {
            ZoneInfo zone = getDisplayedZoneInfo(zoneNbr);
            if (zone != null) {
                zone.IsSelected = true;
            }
            // The new zone is selected even if it is not in the filtered zones list.
            _selectedZone = zoneNbr;
        } else
            // The calling activity has decided to set the selected zone to zero.
            _selectedZone = 0;
        return (index);
    }

    /**
     * Set the status of whether we should sort zones by increasing distance to the driver's vehicle.
     *
     * @param bSortMiles The sort miles option to be used for sorting zones: TRUE to sort zones by increasing
     *                   distance to driver's vehicle; FALSE to not sort by distance.
     */
    public void setSortMiles(boolean bSortMiles) {
        _bSortMiles = bSortMiles;
        // The sort order has changed, hence sort the filtered zones accordingly.
        Collections.sort(_filteredZones);
    }

    /** @return true if the list of all zones was never received or is older than a day; false otherwise. */
    public boolean shouldGetAllZones() {
        // A timestamp of 0 means all zones were never received.
        return _timestampAllZones == 0 || Common.hasDayPassed(_timestampAllZones);
    }

    /**
     * Update filtered zones to exclude or include some zones. This method is called each time,
     * the selected filter changes or a new report is fetched from dispatch.
     */
    private void filterZones() {
        try {
            // We have to re-create and sort the list of filtered zones for when the filters change.
            _filteredZones.clear();
            boolean bSelectedShown = false; // Flag indicating whether the selected zone is present in the list of filter zones.
            // Keep the list of zones that are within max distance of driver's vehicle to avoid repeated process in the code.
            ArrayList<ZoneInfo> zonesNearVeh = new ArrayList<>();
            // Distances are recomputed only for entries of _allZones. Entries of _zones that are
            // not shared with _allZones keep the DistToVeh they were parsed with.
            if (_filter != SearchFilter.STARRED) {
                _loc = MyLocation.getInstance().getCurrentLocation();
                for (ZoneInfo zone : _allZones) {
                    // re-init some params when not requesting all zones
                    if (!_bAllZones) {
                        zone.NbrCalls = 0;
                        zone.NbrCalls15 = 0;
                        zone.NbrCalls30 = 0;
                        zone.NbrCalls45 = 0;
                        zone.NbrCabs = 0;
                        zone.IsCPosted = false;
                    }
                    // Converts miles to feet, so _maxDistance is compared in feet. Example: 0.25
                    // mi * 5280 = 1320 ft. The cast drops the fraction, so 1320.9 ft becomes 1320.
                    zone.DistToVeh = (int) (getDistToZone(zone) * 5280.0); // to Ft dist
                    // zonesNearVeh stays empty when there is no location fix, so no nearby zones
                    // from _allZones are added below.
                    if (_loc != null && zone.DistToVeh < _maxDistance)
                        // don't recalculate later when DISTANCE filter is set and add to list
                        zonesNearVeh.add(zone);
                }
            }
            if (_filter == SearchFilter.NONE) {
                // Show every zone from the list of all zones.
                for (ZoneInfo zone : _allZones) {
                    zone.IsFav = _favZones.contains(zone.ZoneNbr);
                    zone.IsSelected = zone.ZoneNbr == _selectedZone;
                    if (zone.IsSelected) bSelectedShown = true;
                    // Keep the CPosted from the list of zones
                    int index = _zones.indexOf(zone);    // requires the id only for match
                    if (index >= 0) {   // match found, keep the cpost zones
                        ZoneInfo obj = _zones.get(index);
                        zone.IsCPosted = obj.IsCPosted;
                    } else
                        zone.IsCPosted = false;
                    _filteredZones.add(zone);
                }
            } else {
                for (ZoneInfo zone : _zones) {
                    zone.IsFav = _favZones.contains(zone.ZoneNbr);
                    zone.IsSelected = zone.ZoneNbr == _selectedZone;
                    if (zone.IsSelected) bSelectedShown = true;
                    // NONE is handled in the branch above, so this switch has no case for it.
                    switch (_filter) {
                        case STARRED:
                            // starred zones
                            if (_favZones.contains(zone.ZoneNbr))
                                _filteredZones.add(zone);
                            break;
                        case DISTANCE:
                            // zones within the max distance from driver
                            if (zone.DistToVeh < _maxDistance)
                                _filteredZones.add(zone);
                            break;
                        case STAR_DIST:
                            // Either the zone is within requested distance or the zone has been starred.
                            if (zone.DistToVeh < _maxDistance)
                                _filteredZones.add(zone);
                            else if (_favZones.contains(zone.ZoneNbr))
                                _filteredZones.add(zone);
                            break;
                    }
                }
                // Starred zones missing from the report are added as placeholders with only
                // ZoneNbr, IsFav and IsSelected set, so all their counts are 0. contains() matches
                // by ZoneNbr, so a starred zone already listed is not added twice.
                if (_filter == SearchFilter.STARRED || _filter == SearchFilter.STAR_DIST) {
                    // ensure the starred zones not coming from the server are added properly to the list
                    for (int zoneNbr : _favZones) {
                        // the starred zones can be already in the list coming from the dispatch and has data
                        ZoneInfo obj = new ZoneInfo();
                        obj.ZoneNbr = zoneNbr;
                        obj.IsFav = true;
                        obj.IsSelected = zoneNbr == _selectedZone;
                        if (obj.IsSelected) bSelectedShown = true;
                        if (!_filteredZones.contains(obj))
                            _filteredZones.add(obj);
                    }
                }

                // Nearby zones from _allZones that the report left out are added here. Their IsFav
                // flag is refreshed on this path.
                if (_filter == SearchFilter.DISTANCE || _filter == SearchFilter.STAR_DIST)
                    // ensure that the zones nearby are added properly to the list
                    for (ZoneInfo zone : zonesNearVeh)
                        if (!_filteredZones.contains(zone)) {
                            zone.IsFav = _favZones.contains(zone.ZoneNbr);
                            zone.IsSelected = zone.ZoneNbr == _selectedZone;
                            if (zone.IsSelected) bSelectedShown = true;
                            _filteredZones.add(zone);
                        }
            }
            // Check if the selected zone is still visible in the list of filtered zones.
            if (!bSelectedShown )
                _selectedZone = 0;      // currently selected zone is no longer displayed
            // The sort must come after every add. compareTo depends on _filter and _bSortMiles,
            // which are current at this point.
            Collections.sort(_filteredZones);
        } catch (Exception e) {
            Common.logError(e, "SearchReportInfo.filterZones");
        }
    }

    /**@return The distance from the center of the specified zone to the current lat / long.
     * The distance returned is in miles
     */
    private double getDistToZone(ZoneInfo zone) {
        // Without a location fix, or when a zone center is 0 on either axis, the distance is 0.
        // Such a zone then falls under any positive _maxDistance in the DISTANCE and STAR_DIST
        // checks.
        if (_loc == null) return 0;
        // The zone center is stored in micro-degrees
        double lat2 = zone.CenterLat / 1000000.0;
        double lon2 = zone.CenterLon / 1000000.0;

        // get straight line distance
        if (lat2 != 0 && lon2 != 0)
            return Common.getStraightLineDist(_loc.getLatitude(), _loc.getLongitude(), lat2, lon2);
        return (0);
    }

    private void loadPreferences(Context appContext) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Load favorite zones
        // Historically, the list of favorite zones was in shared preference.
        // Zones concern particular driver; hence, store favorite zones based on driver ID.
        String strJson = prefs.getString(PREF_FAV_ZONES, "");
        // A non-empty old global key takes precedence, and then the per-driver entry is not read
        // at all.
        if (strJson.length() > 0) {
            // The favorites zones are still stored in preferences. We have to store
            // the favorite zones based on the driver ID. No need to retrieve the
            // driver preferences.
            try {
                JSONArray jsonArray = new JSONArray(strJson);
                int n = jsonArray.length();
                for (int i = 0; i < n; i++)
                    _favZones.add(jsonArray.getInt(i));
            } catch (Exception e) {
                Common.logError(e, "SearchReportInfo.loadPreferences.fav_zones");
            }
        } else {
            // Get the favorite zones for the driver.
            strJson = prefs.getString(PREF_DRV_FAV_ZONES, "");
            if (strJson.length() > 0) {
                try {
                    JSONObject obj = new JSONObject(strJson);
                    GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(appContext);
                    // optString yields an empty string when this driver has no entry, and that
                    // leaves no favorites loaded.
                    strJson = obj.optString(String.valueOf(sis.DriverInfo.getDriverID()));
                    if (strJson.length() > 0) {
                        JSONArray jsonArray = new JSONArray(strJson);
                        int n = jsonArray.length();
                        for (int i = 0; i < n; i++)
                            _favZones.add(jsonArray.getInt(i));
                    }
                } catch (Exception e) {
                    Common.logError(e, "SearchReportInfo.loadPreferences.drv_fav_zones");
                }
            }
        }
        // Load the latest search report
        strJson = prefs.getString(JSON_ZONES, "");
        if (strJson.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(strJson);
                int n = jsonArray.length();
                for (int i = 0; i < n; i++) {
                    ZoneInfo zone = new ZoneInfo();
                    zone.parseZone(jsonArray.getJSONObject(i));
                    _zones.add(zone);
                }
            } catch (Exception e) {
                Common.logError(e, "SearchReportInfo.loadPreferences.zones");
            }
        }
        // Load all zones saved in shared preference; empty is valid.
        strJson = prefs.getString(PREF_ALL_ZONES, "");
        if (strJson.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(strJson);
                int n = jsonArray.length();
                for (int i = 0; i < n; i++) {
                    ZoneInfo zone = new ZoneInfo();
                    zone.parseZone(jsonArray.getJSONObject(i));
                    _allZones.add(zone);
                }
            } catch (Exception e) {
                Common.logError(e, "SearchReportInfo.loadPreferences.all_zones");
            }
        }
        // Timestamp when all zones were received.
        // We should refresh the list of all zones once a day.
        _timestampAllZones = prefs.getLong(PREF_TIMESTAMP_ALL_ZONES, 0);
        // A stored 0 is replaced by 30, just as in parseReport.
        _maxFavorites = prefs.getInt(JSON_MAX_FAV, 30);     // default value is 30
        if (_maxFavorites == 0)
            _maxFavorites = 30;
        _maxDistance = prefs.getInt(JSON_MAX_DISTANCE, 0);
        _bAllZones = prefs.getBoolean(JSON_IS_ALL_ZONES, false);
        _bSortMiles = prefs.getBoolean(PREF_SORT_MILES, false);
        String strFilter = prefs.getString(PREF_FILTER, "");

        if (strFilter.length() > 0)
        {
            try
            {
                // An unknown stored name makes valueOf throw. That exception is ignored, so the
                // filter stays STAR_DIST.
                _filter = SearchFilter.valueOf(strFilter);
            }
            catch (Exception ignored) {}
        }
    }
}
