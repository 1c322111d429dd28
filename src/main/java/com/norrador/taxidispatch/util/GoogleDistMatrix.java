/*
 * Builds a Google Distance Matrix request from accumulated origins and destinations, and parses
 * the JSON reply into one GoogleMatrixObj per origin/destination pair. Callers add locations with
 * addOrigin and addDestination, which join entries with "|" into the _origins and _destinations
 * strings; generateURL URL-encodes both into the request template. parseResults walks rows
 * (origins) and elements (destinations), appends each pair to _results, and tracks the smallest
 * Distance and Duration seen in ClosestResult and QuickestResult. resetParameters clears all of
 * this state, and it is needed between queries because parsing appends rather than replaces.
 */
package com.norrador.taxidispatch.util;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.GoogleMatrixObj;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleDistMatrix {
    
    /**
     * The two %s slots take the encoded origins and destinations, in that order.
     */
    private static final String GOOGLE_DIST_MATRIX_URL = "https://maps.googleapis.com/maps/api/distancematrix/json?origins=%s&destinations=%s&departure_time=now&key=YOUR_GOOGLE_API_KEY";
    
    private static final String TAG_ROOT_STATUS = "status";
    private static final String TAG_ORIG_ADDRESSES = "origin_addresses";
    private static final String TAG_DEST_ADDRESSES = "destination_addresses";
    private static final String TAG_ROWS = "rows";
    private static final String TAG_ELEMENTS = "elements";
    
    private static final String UTF_8 = "UTF-8";
    
    private String _origins;
    private String _destinations;
    
    /**
     * Both are set only by parseResults and cleared by resetParameters. They point at elements of
     * _results, so they compare across every parse since the last reset.
     */
    public GoogleMatrixObj ClosestResult;
    public GoogleMatrixObj QuickestResult;
    protected ArrayList<GoogleMatrixObj> _results;
    
    public GoogleDistMatrix() {
        _results = new ArrayList<GoogleMatrixObj>();
    
        resetParameters();
        
    }
    
    //region parameters
    
    /**
     * Adds an origin address for the rows in the Distance Matrix call
     */
    public void addOrigin(String addr, String city, String state) {
        // An empty string marks the first entry, so no leading separator is written; later entries
        // append "|addr,city,state", e.g. "1 Main,Reno,NV|2 Oak,Reno,NV".
        if (_origins.length() > 0) {
            _origins = String.format("%s|%s,%s,%s", _origins, addr, city, state);
        } else {
            _origins = String.format("%s,%s,%s", addr, city, state);
        }

    }

    public void addOrigin(double lat, double lon) {
        if (_origins.length() > 0) {
            // Locale.US keeps the decimal mark a period, so the comma between lat and lon stays
            // unambiguous; %f prints six decimals, e.g. 39.5 becomes "39.500000".
            _origins = String.format(Locale.US, "%s|%f,%f", _origins, lat, lon);
        } else {
            _origins = String.format(Locale.US, "%f,%f", lat, lon);
        }
    }
    
    /**
     * Adds a destination address for the columns of the Distance Matrix call
     */
    public void addDestination(String addr, String city, String state) {
        if (_destinations.length() > 0) {
            _destinations = String.format("%s|%s,%s,%s", _destinations, addr, city, state);
        } else {
            _destinations = String.format("%s,%s,%s", addr, city, state);
        }
    }

    public void addDestination(double lat, double lon) {
        if (_destinations.length() > 0) {
            _destinations = String.format(Locale.US, "%s|%f,%f", _destinations, lat, lon);
        } else {
            _destinations = String.format(Locale.US, "%f,%f", lat, lon);
        }
    }
//endregion

//region Results

    public GoogleMatrixObj getObjAtIndex(int index) {
        // Out-of-range indexes, including any index before a parse or after a reset, give null
        // rather than throwing.
        if (index >= 0 && index < _results.size()) {
            return _results.get(index);
        }
        return null;
    }
    
    public void getResults(final CallbackFunction<Boolean> cb) {
    }
//endregion

//region Parsing

    public void parseResults(String data) {
        JSONArray jArrayDistinations;
        JSONArray jArrayOrigins;
        JSONArray jArrayRows;
        JSONArray jArrayCols;
        JSONObject jObj;
        GoogleMatrixObj obj;
        int m;
        int n;

        try {
            JSONObject jsonObj = new JSONObject(data);
            
            // Any other status leaves _results and the best-result fields unchanged. If an
            // exception is caught, pairs added before the failure are kept.
            if (jsonObj.getString(TAG_ROOT_STATUS).equals("OK")) {
                
                jArrayDistinations = jsonObj.getJSONArray(TAG_DEST_ADDRESSES);
                jArrayOrigins = jsonObj.getJSONArray(TAG_ORIG_ADDRESSES);
                jArrayRows = jsonObj.getJSONArray(TAG_ROWS);

                n = jArrayRows.length();
                
                for (int i = 0; i < n; i++) {
                    // Row i matches origin i and element j matches destination j, which is why the
                    // address arrays are indexed by i and j below.
                    jArrayCols = jArrayRows.getJSONObject(i).getJSONArray(TAG_ELEMENTS);
                    m = jArrayCols.length();
                    
                    for (int j = 0; j < m; j++) {
                        jObj = jArrayCols.getJSONObject(j);
                        
                        obj = new GoogleMatrixObj();
                        obj.parseData(jObj);

                        obj.OriginAddr = jArrayOrigins.getString(i);
                        obj.DestinationAddr = jArrayDistinations.getString(j);
                        
                        // Strict greater-than keeps the earliest element on ties; e.g. distances
                        // 500, 300, 300 leave the second element as ClosestResult.
                        if (ClosestResult == null || ClosestResult.Distance > obj.Distance) {
                            ClosestResult = obj;
                        }

                        if (QuickestResult == null || QuickestResult.Duration > obj.Duration) {
                            QuickestResult = obj;
                        }
                        
                        _results.add(obj);
                    }
                }
            }
            
        } catch (Exception e) {
            Common.logError(e, "GoogleDistMatrix.parseResults");
        }
    }
    
//endregion

    public void resetParameters() {
        ClosestResult = null;
        QuickestResult = null;
        
        _results.clear();
        _origins = "";
        _destinations = "";
    }
    
    protected String generateURL() throws UnsupportedEncodingException {
        // URLEncoder turns "|" into %7C, "," into %2C and spaces into "+", so the separators reach
        // the service as encoded characters.
        return String.format(GOOGLE_DIST_MATRIX_URL, URLEncoder.encode(_origins, UTF_8), URLEncoder.encode(_destinations, UTF_8));
    }
}
