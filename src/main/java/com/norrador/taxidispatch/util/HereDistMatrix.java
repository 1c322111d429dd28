/*
 * Queries a routing matrix service through a proxy URL for travel between sets of origins and
 * destinations, and keeps the parsed outcome. Callers add locations, may choose shortest-distance
 * or traffic-aware routing, and then call getResults. getResults sends the request asynchronously,
 * parses the reply into a HereMatrixResult and hands it to the callback. The inner
 * HereMatrixResult maps the response status to HereConsts.HereResultStatus; on OK it builds one
 * DistanceMatrixObj per matrix entry and picks TopResult by distance or by time. resetParameters
 * restores the defaults and drops the last results, and the constructor also uses it to set up the
 * fields.
 */
package com.norrador.taxidispatch.util;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.DistanceMatrixObj;
import com.norrador.taxidispatch.webservice.WsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that processes the Here Distance Matrix service
 */
public class HereDistMatrix {

    //region Private Members
    private static final String BASE_URL = "https://dispatch-api.example/1/routematrix/v0";
    
    /**
     * When true, buildURL asks for the shortest route type and parseMatrix ranks TopResult by
     * Distance instead of Time.
     */
    private boolean _bShortestDist;
    private boolean _bWithTraffic;
 
    private String _origins;
    private String _destinations;

    /**
     * Replaced by each parseResponse call and null after a reset, so getLastResults returns null
     * until a reply is parsed.
     */
    private HereMatrixResult _results;
    //endregion

    
    public HereDistMatrix() {

        resetParameters();
    }

    //region Add Locations
    /**
     * Adds an origin address for the Distance Matrix call
     */
    public void addOrigin(String addr, String city, String state) {
        if (_origins.length() > 0) {
            // Entries are joined with ";", e.g. "1 Main,Reno,NV;2 Oak,Reno,NV", and the first
            // entry gets no leading separator.
            _origins = String.format("%s;%s,%s,%s", _origins, addr, city, state);
        } else {
            _origins = String.format("%s,%s,%s", addr, city, state);
        }
    }

    public void addOrigin(double lat, double lon) {
        if (_origins.length() > 0) {
            // Locale.US forces a period as the decimal mark, and %f gives six decimals, e.g.
            // "39.500000,-119.800000".
            _origins = String.format(Locale.US, "%s;%f,%f", _origins, lat, lon);
        } else {
            _origins = String.format(Locale.US, "%f,%f", lat, lon);
        }
    }

    /**
     * Adds a destination address for the Distance Matrix call
     */
    public void addDestination(String addr, String city, String state) {
        if (_destinations.length() > 0) {
            _destinations = String.format("%s;%s,%s,%s", _destinations, addr, city, state);
        } else {
            _destinations = String.format("%s,%s,%s", addr, city, state);
        }
    }

    public void addDestination(double lat, double lon) {
        if (_destinations.length() > 0) {
            _destinations = String.format(Locale.US, "%s;%f,%f", _destinations, lat, lon);
        } else {
            _destinations = String.format(Locale.US, "%f,%f", lat, lon);
        }
    }
    //endregion


    public String buildURL() throws UnsupportedEncodingException {
        String url;

        // The base comes from HereConsts.getProxyUrl, and both location lists are URL-encoded, so
        // ";" and "," are sent as %3B and %2C.
        url = String.format("%s?apiKey=%s&startAddr=%s&destAddr=%s",
                HereConsts.getProxyUrl(BASE_URL), "YOUR_HERE_API_KEY", URLEncoder.encode(_origins, "UTF-8"), URLEncoder.encode(_destinations, "UTF-8"));

        // Optional flags are appended after the required parameters; with both false the URL ends
        // at destAddr.
        if (_bShortestDist) {
            url += "&routeType=s";
        }

        if (_bWithTraffic) {
            url += "&trafficMode=e&departureDate=now";
        }

        return url;
    }

    public HereMatrixResult getLastResults() {
        return _results;
    }

    /**
     * Connects to the Here web service in the background. Parses the response,
     * saves the results and passes them to the callback.
     */
    public void getResults(final CallbackFunction<HereMatrixResult> cb) {

        try {
            // The lambda runs when the async call completes, and parseResponse replaces _results
            // before the callback reads it.
            WsUtils.sendOkHttpAsync(buildURL(), (resp) -> {
                if (resp.Success) {
                    parseResponse(resp.RespData);
                }

                // On a failed request _results is not replaced, so the callback gets whatever was
                // parsed before, which is null after a reset.
                cb.callback(_results);
            });
        } catch (Exception e) {
            // Exceptions thrown by buildURL or by sendOkHttpAsync itself land here, and in that
            // case the callback is not invoked.
            Common.logError(e, "HereDistMatrix.getResults");
        }
    }

    /**
     * Gets if the last results have an OK status
     */
    public boolean hasValidResults() {
        // True only after a parse whose status string was "OK"; unrecognized statuses leave Status
        // as UNKNOWN.
        return _results != null && _results.Status == HereConsts.HereResultStatus.OK;
    }

    @SuppressWarnings("all")
    public HereMatrixResult parseResponse(String resp) {
        
        // A fresh result is made before parsing, so a parse exception still returns a non-null
        // object. If the matrix fails partway, Status may already be OK with only some entries in
        // Results.
        _results = new HereMatrixResult();
        
        try {
            _results.parseResp(resp);

        } catch (Exception e) {
            Common.logError(e, "HereDistMatrix.parseResponse");
        }
        
        return _results;
    }
    
    /**
     * Resets all the members of the object to their default value. 
     */
    public void resetParameters() {
        _origins = "";
        _destinations = "";
        _bShortestDist = false;
        _bWithTraffic = false;
        
        _results = null;
    }
    
    /**
     * Set the parameters to query the here distance matrix service with
     */
    public void setOptionalParams(boolean getShortestDist, boolean withTraffic) {
        _bShortestDist = getShortestDist;
        _bWithTraffic = withTraffic;
    }


    /**
     * Contains all the results from a call to Here Distance Matrix
     */
    public class HereMatrixResult {

        private static final String JSON_RESULTS = "matrix";
        private static final String JSON_RESULT_ORIG_INDEX = "startIdx";
        private static final String JSON_RESULT_DEST_INDEX = "destIdx";
        private static final String JSON_RESULT_DISTANCE = "dist";
        private static final String JSON_ERROR_INDEX = "addressIndex";

        public HereConsts.HereResultStatus Status = HereConsts.HereResultStatus.UNKNOWN;
        /**
         * Set only for the invalid origin and invalid destination statuses, from the response's
         * addressIndex.
         */
        public int ErrorIndex = 0;
        public String SystemError = "";
        
        public ArrayList<DistanceMatrixObj> Results = new ArrayList<>();
        public DistanceMatrixObj TopResult = null;
        
        /**
         * Constructor. Package-private so only classes in this package create it.
         */
        HereMatrixResult() {
            
        }

        /**
         * Parses the array of matrix results
         */
        private void parseMatrix(JSONArray matrix) throws JSONException {
            JSONObject json;
            DistanceMatrixObj res;
            
            int n = matrix.length();
            
            for (int i = 0; i < n; i++) {
                json = matrix.getJSONObject(i);
                res = new DistanceMatrixObj();
                
                res.IndexOrigin = json.getInt(JSON_RESULT_ORIG_INDEX);
                res.IndexDest = json.getInt(JSON_RESULT_DEST_INDEX);
                res.Distance = json.getInt(JSON_RESULT_DISTANCE);
                res.Time = json.getInt("time");
                
                // The first entry seeds TopResult, and later entries replace it only when strictly
                // smaller, so ties keep the earlier one. E.g. times 600, 420, 420 with
                // _bShortestDist false leave the second entry on top.
                if (TopResult == null) {
                    TopResult = res;
                    
                } else if (_bShortestDist) {
                    if (res.Distance < TopResult.Distance) {
                        TopResult = res;
                    }
                } else if (res.Time < TopResult.Time) {
                    TopResult = res;
                }
                
                Results.add(res);
            }
        }

        /**
         * Parses the response string to get top-level response data. If the
         * response status is OK, then it also parses the matrix.
         */
        private void parseResp(String resp) throws JSONException {
            JSONObject root;
            JSONArray matrix;
            String temp;
            
            root = new JSONObject(resp);
            temp = root.getString("status");

            // Only the OK case reads the matrix. The error cases fill ErrorIndex or SystemError
            // and leave Results empty.
            switch (temp) {
                case "OK":
                    Status = HereConsts.HereResultStatus.OK;
                    matrix = root.getJSONArray(JSON_RESULTS);
                    parseMatrix(matrix);
                    break;

                case "API_KEY_NOT_VALID":
                    Status = HereConsts.HereResultStatus.INVALID_API_KEY;
                    break;

                case "START_ADDR_NOT_VALID":
                    Status = HereConsts.HereResultStatus.INVALID_ORIGIN_ADDR;
                    ErrorIndex = root.getInt(JSON_ERROR_INDEX);
                    break;

                case "DEST_ADDR_NOT_VALID":
                    Status = HereConsts.HereResultStatus.INVALID_DEST_ADDR;
                    ErrorIndex = root.getInt(JSON_ERROR_INDEX);
                    break;

                case "SYSTEM_ERROR":
                    Status = HereConsts.HereResultStatus.SYSTEM_ERROR;
                    SystemError = root.getString("error");
                    break;

                default:
                    // Unrecognized status strings leave Status as UNKNOWN and all other fields at
                    // their defaults.
                    break;
            }
        }
    }
}
