package com.norrador.taxidispatch.util;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.DistanceMatrixObj;
import com.norrador.taxidispatch.info.GeoLocation;
import com.norrador.taxidispatch.webservice.WsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that processes the Here Routing service: the route from an origin through
 * waypoints to a destination, with its distance, time, bounds and shape
 */
public class HereRouteAPI {

    //region Private Members
    private static final String BASE_URL = "https://dispatch-api.example/1/route/v0";

    private boolean _bShortestDist;
    private boolean _bWithTraffic;

    private String _origin;
    private String _waypoints;
    private String _destination;

    private HereRouteResult _results;
    //endregion


    public HereRouteAPI() {

        resetParameters();
    }

    //region Set Locations
    /**
     * Sets the start of the route
     */
    public void setOrigin(double lat, double lon) {
        _origin = String.format(Locale.US, "%f,%f", lat, lon);
    }

    /**
     * Adds a stop between the origin and the destination, in the order the stops are made
     */
    public void addWaypoint(double lat, double lon) {
        if (_waypoints.length() > 0) {
            _waypoints = String.format(Locale.US, "%s;%f,%f", _waypoints, lat, lon);
        } else {
            _waypoints = String.format(Locale.US, "%f,%f", lat, lon);
        }
    }

    /**
     * Sets the end of the route
     */
    public void setDestination(double lat, double lon) {
        _destination = String.format(Locale.US, "%f,%f", lat, lon);
    }
    //endregion


    public String buildURL() throws UnsupportedEncodingException {
        String url;

        url = String.format("%s?apiKey=%s&startAddr=%s&destAddr=%s",
                HereConsts.getProxyUrl(BASE_URL), "YOUR_HERE_API_KEY", URLEncoder.encode(_origin, "UTF-8"), URLEncoder.encode(_destination, "UTF-8"));

        if (_waypoints.length() > 0) {
            url += "&waypoints=" + URLEncoder.encode(_waypoints, "UTF-8");
        }

        if (_bShortestDist) {
            url += "&routeType=s";
        }

        if (_bWithTraffic) {
            url += "&trafficMode=e&departureDate=now";
        }

        return url;
    }

    public HereRouteResult getLastResults() {
        return _results;
    }

    /**
     * Connects to the Here web service in the background. Parses the response,
     * saves the results and passes them to the callback.
     */
    public void getResults(final CallbackFunction<? super HereRouteResult> cb) {

        try {
            WsUtils.sendOkHttpAsync(buildURL(), (resp) -> {
                if (resp.Success) {
                    parseResponse(resp.RespData);
                }

                cb.callback(_results);
            });
        } catch (Exception e) {
            Common.logError(e, "HereRouteAPI.getResults");
        }
    }

    /**
     * Gets if the last results have an OK status
     */
    public boolean hasValidResults() {
        return _results != null && _results.Status == HereConsts.HereResultStatus.OK;
    }

    public HereRouteResult parseResponse(String resp) {

        _results = new HereRouteResult();

        try {
            _results.parseResp(resp);

        } catch (Exception e) {
            Common.logError(e, "HereRouteAPI.parseResponse");
        }

        return _results;
    }

    /**
     * Resets all the members of the object to their default value.
     */
    public void resetParameters() {
        _origin = "";
        _waypoints = "";
        _destination = "";
        _bShortestDist = false;
        _bWithTraffic = false;

        _results = null;
    }

    /**
     * Set the parameters to query the here routing service with
     */
    public void setOptionalParams(boolean getShortestDist, boolean withTraffic) {
        _bShortestDist = getShortestDist;
        _bWithTraffic = withTraffic;
    }


    /**
     * Contains the results from a call to Here Routing: Distance (meters) and Time (seconds)
     * of the whole route, its bounding box and the points of its shape
     */
    public class HereRouteResult extends DistanceMatrixObj {

        private static final String JSON_ROUTE = "route";
        private static final String JSON_POINTS = "points";

        public HereConsts.HereResultStatus Status = HereConsts.HereResultStatus.UNKNOWN;
        public String SystemError = "";

        public double MinLat;
        public double MinLon;
        public double MaxLat;
        public double MaxLon;
        public List<GeoLocation> Points = new ArrayList<>();

        HereRouteResult() {

        }

        /**
         * Parses the route: totals, bounding box and shape points
         */
        private void parseRoute(JSONObject route) throws JSONException {
            JSONArray points;
            JSONObject json;
            GeoLocation loc;

            Distance = route.getInt("dist");
            Time = route.getInt("time");
            MinLat = route.getDouble("minLat");
            MinLon = route.getDouble("minLng");
            MaxLat = route.getDouble("maxLat");
            MaxLon = route.getDouble("maxLng");

            points = route.getJSONArray(JSON_POINTS);

            for (int i = 0; i < points.length(); i++) {
                json = points.getJSONObject(i);
                loc = new GeoLocation();
                loc.Latitude = json.getDouble("lat");
                loc.Longitude = json.getDouble("lng");
                Points.add(loc);
            }
        }

        /**
         * Parses the response string. If the response status is OK, then it also
         * parses the route.
         */
        private void parseResp(String resp) throws JSONException {
            JSONObject root;
            String temp;

            root = new JSONObject(resp);
            temp = root.getString("status");

            switch (temp) {
                case "OK":
                    Status = HereConsts.HereResultStatus.OK;
                    parseRoute(root.getJSONObject(JSON_ROUTE));
                    break;

                case "API_KEY_NOT_VALID":
                    Status = HereConsts.HereResultStatus.INVALID_API_KEY;
                    break;

                case "START_ADDR_NOT_VALID":
                    Status = HereConsts.HereResultStatus.INVALID_ORIGIN_ADDR;
                    break;

                case "DEST_ADDR_NOT_VALID":
                    Status = HereConsts.HereResultStatus.INVALID_DEST_ADDR;
                    break;

                case "SYSTEM_ERROR":
                    Status = HereConsts.HereResultStatus.SYSTEM_ERROR;
                    SystemError = root.getString("error");
                    break;

                default:
                    break;
            }
        }
    }
}
