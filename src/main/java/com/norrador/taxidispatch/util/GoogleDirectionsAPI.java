/*
 * Gathers route parameters for a Google Directions API request, builds the request URL, and parses
 * a JSON response into total distance and duration over all legs of the first route. Origin and
 * destination are required, waypoints accumulate, and traffic-aware timing is on by default.
 * Results hold -1 after resetParams. The getters convert them to miles and minutes and prefer the
 * traffic duration when the response gave one.
 */
package com.norrador.taxidispatch.util;

import com.norrador.taxidispatch.Common;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleDirectionsAPI {
    private static final String TAG_ROOT_STATUS = "status";
    private static final String TAG_ROOT_ROUTES = "routes";
    private static final String TAG_ROUTES_LEGS = "legs";
    private static final String TAG_DISTANCE = "distance";
    private static final String TAG_VALUE = "value";
    private static final String TAG_DURATION = "duration";
    private static final String TAG_DURATION_IN_TRAFFIC = "duration_in_traffic";
    private static final String TAG_ERROR_MSG = "error_message";
    private static final String URL_DIR_API = "https://maps.googleapis.com/maps/api/directions/json?%s&key=YOUR_API_KEY";
    private static final String URL_ORIGIN = "origin=%f,%f";
    private static final String URL_DESTINATION = "destination=%f,%f";
    private static final String URL_WAYPOINTS = "waypoints=via:";
    /**
     * departure_time=now is the parameter that makes the API include duration_in_traffic in each
     * leg.
     */
    private static final String URL_USE_TRAFFIC = "departure_time=now";

    private String _origin;
    private String _dest;
    private String _waypoints;

    private boolean _bUseTraffic;

    private int _resultDist;        // return value in meters
    private int _resultDuration;    // return value in seconds (without traffic)
    /**
     * Stays 0 when no leg reports traffic timing, which makes getDurationInMinutes fall back to
     * the plain duration.
     */
    private int _resultDurationInTraffic;

    public GoogleDirectionsAPI ()
    {
        resetParams();
    }

    /**
     * Joins points with '|'; for example, two calls give
     * "40.100000,-75.200000|40.300000,-75.400000". Locale.US keeps '.' as the decimal separator so
     * the commas between latitude and longitude stay unambiguous.
     */
    public void addWaypoint (double dRLat, double dRLon)
    {
        if ( _waypoints.length() > 0 )
            _waypoints = String.format(Locale.US, "%s|%f,%f", _waypoints, dRLat, dRLon);
        else
            _waypoints = String.format(Locale.US, "%f,%f", dRLat, dRLon);
    }

    /**
     * A mile is 1609.344 meters, so 16093 m gives about 10.0 miles; before any result it returns
     * -1 / 1609.344, a small negative value.
     */
    public double getDistanceInMiles () {
        return( _resultDist / 1609.344 );
    }

    /**
     * For example, 900 s in traffic gives 15.0 minutes; with no traffic figure it uses the plain
     * duration, which gives -1/60 before any parse.
     */
    public double getDurationInMinutes () {
        if ( _resultDurationInTraffic > 0 )
            return( _resultDurationInTraffic / 60.0 );
        else
            return( _resultDuration / 60.0 );
    }

    /**
     * Runs on a new thread, so cb is invoked on that worker thread rather than the caller's; cb
     * may be null.
     */
    public void getResults (CallbackFunction<Boolean> cb) {
        new Thread(() -> {
            buildURL();
            boolean bSuccess = false;
            if ( cb != null )
                cb.callback(bSuccess);
        }).start();
    }

    /**
     * Must be called before reusing the object for another route, because parseResp adds to the
     * totals once they are no longer -1.
     */
    public void resetParams ()
    {
        _origin = "";
        _dest = "";
        _waypoints = "";
        _bUseTraffic = true;

        _resultDist = -1;
        _resultDuration = -1;
        _resultDurationInTraffic = -1;
    }

    public void setDestination (double dRLat, double dRLon)
    {
        _dest = String.format(Locale.US, URL_DESTINATION, dRLat, dRLon);
    }

    public void setOrigin (double dRLat, double dRLon)
    {
        _origin = String.format(Locale.US, URL_ORIGIN, dRLat, dRLon);
    }

    public void setUseTraffic (boolean bUse)
    {
        _bUseTraffic = bUse;
    }

    /**
     * Returns null until both origin and destination are set; otherwise it joins the parameters
     * with '&' and places them in the API URL template.
     */
    private String buildURL ()
    {
        String url = null;

        if ( (_origin.length() != 0) &&
             (_dest.length() != 0) )
        {
            StringBuilder sb = new StringBuilder();

            sb.append(_origin);
            sb.append("&");
            sb.append(_dest);

            if ( _waypoints.length() > 0 )
            {
                sb.append("&");
                sb.append(URL_WAYPOINTS);
                sb.append(_waypoints);
            }

            if ( _bUseTraffic )
            {
                sb.append("&");
                sb.append(URL_USE_TRAFFIC);
            }
            url = String.format(URL_DIR_API, sb.toString());
        }
        return(url);
    }

    /**
     * Counts as parsed only when status is "OK" and at least one route exists; any other status is
     * logged together with error_message when present.
     */
    private boolean parseResp (String jsonStr)
    {
        boolean bParsed = false;

        try
        {
            JSONObject root = new JSONObject(jsonStr);
            String resp = root.getString(TAG_ROOT_STATUS);
            if ( resp.equals("OK") )
            {
                JSONArray routes = root.getJSONArray(TAG_ROOT_ROUTES);
                // use the first route
                if (routes.length() > 0)
                {
                    JSONObject routeData = routes.getJSONObject(0);
                    JSONArray legs = routeData.getJSONArray(TAG_ROUTES_LEGS);

                    int nL = legs.length();
                    for (int index = 0; index < nL; index++)
                    {
                        JSONObject leg = legs.getJSONObject(index);
                        JSONObject obj = leg.getJSONObject(TAG_DISTANCE);
                        int dist = obj.getInt(TAG_VALUE);
                        obj = leg.getJSONObject(TAG_DURATION);
                        int duration = obj.getInt(TAG_VALUE);

                        int durInTraffic = 0;
                        obj = leg.optJSONObject(TAG_DURATION_IN_TRAFFIC);
                        if (obj != null)
                            durInTraffic = obj.getInt(TAG_VALUE);

                        // -1 means no totals yet, so the first leg replaces the reset values and
                        // later legs add to them; for example, legs of 3000 m and 2000 m give 5000
                        // m.
                        if (_resultDist == -1)
                        {
                            // first leg sets the totals
                            _resultDist = dist;
                            _resultDuration = duration;
                            _resultDurationInTraffic = durInTraffic;
                        }
                        else
                        {
                            _resultDist += dist;
                            _resultDuration += duration;
                            _resultDurationInTraffic += durInTraffic;
                        }
                    }
                    // Set even when the first route has no legs, which leaves the totals at -1.
                    bParsed = true;
                }
            }
            else
            {
                String msg = root.optString(TAG_ERROR_MSG);
                if ( msg.length() > 0 )
                    resp = resp + " (" + msg + ")";
                Common.logMessage("Google Directions query failed: " + resp);
            }
        }
        catch (Exception e)
        {
            Common.logError(e,"GoogleDirectionsAPI");
        }
        return( bParsed );
    }
}
