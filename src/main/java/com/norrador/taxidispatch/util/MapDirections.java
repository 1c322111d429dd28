/*
 * Turns the text of a directions JSON response into plain fields for the first leg of the first
 * route. It also builds a list of MapStep objects whose encoded polylines are decoded into LatLng
 * points. A caller creates a MapDirections, calls parseDirections once with the response text,
 * then checks isValid before relying on the getters. Each MapStep is created and filled by
 * parseDirections and reads the outer class's key constants. A parse error is logged and leaves
 * the fields assigned so far in place. Steps are appended, so parsing twice into one instance
 * mixes both step lists.
 */
package com.norrador.taxidispatch.util;

import com.norrador.taxidispatch.Common;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MapDirections {
    /**
     * JSON key names read by both parseDirections and MapStep.parseStep; the inner class reaches
     * them through the enclosing class.
     */
    private static final String TAG_STATUS = "status";
    private static final String TAG_ROOT_ROUTES = "routes";
    //routes
    private static final String TAG_ROUTES_BOUNDS = "bounds";
    private static final String TAG_BOUNDS_NE = "northeast";
    private static final String TAG_BOUNDS_SW = "southwest";
    private static final String TAG_ROUTES_COPYRIGHTS = "copyrights";
    private static final String TAG_ROUTES_SUMMARY = "summary";
    private static final String TAG_ROUTES_LEGS = "legs";
    private static final String TAG_LEGS_END_ADDR = "end_address";
    private static final String TAG_LEGS_START_ADDR = "start_address";
    private static final String TAG_LEGS_STEPS = "steps";
    private static final String TAG_DISTANCE = "distance";
    private static final String TAG_DURATION = "duration";
    private static final String TAG_START_LOC = "start_location";
    private static final String TAG_END_LOC = "end_location";
    private static final String TAG_LOC_LAT = "lat";
    private static final String TAG_LOC_LNG = "lng";
    private static final String TAG_VALUE = "value";
    private static final String TAG_STEPS_HTML_INST = "html_instructions";

    /**
     * Set to true only at the very end of parseDirections, after at least one step was parsed, so
     * an exception before that point leaves it false.
     */
    private boolean _bValid;
    private String _status;
    private String _copyright;
    private String _summary;
    private String _endAddr;
    private String _startAddr;
    /**
     * Copied from the integer value field of the leg's distance and duration objects, not from
     * their display text; zero until a leg is parsed.
     */
    private int _distance;
    private int _duration;
    /**
     * Corner coordinates of the route's bounding box, taken from the bounds object's northeast and
     * southwest points.
     */
    private double _neLat;
    private double _neLon;
    private double _swLat;
    private double _swLon;
    private double _startLat;
    private double _startLon;
    private double _endLat;
    private double _endLon;
    private ArrayList<MapStep> _stepList;
    /**
     * Never set by parsing; it holds whatever map line the caller hands to setPolyline and stays
     * null until then.
     */
    private Polyline _polyline;


    public String getStatus() {
        return _status;
    }
    public String getCopyright() {
        return _copyright;
    }
    public String getSummary() {
        return _summary;
    }
    public String getStartAddr() {
        return _startAddr;
    }
    public String getEndAddr() {
        return _endAddr;
    }
    public int getDistance() {
        return _distance;
    }
    public int getDuration() {
        return _duration;
    }
    public double getNELat() {return _neLat;}
    public double getNELon() {return _neLon;}
    public double getSWLat() {return _swLat;}
    public double getSWLon() {return _swLon;}
    public double getStartLat() {return _startLat;}
    public double getStartLon() {return _startLon;}
    public double getEndLat() {return _endLat;}
    public double getEndLon() {return _endLon;}
    public ArrayList<MapStep> getSteps() {
        return _stepList;
    }

    public Polyline getPolyline() { return(_polyline); }
    public boolean isValid() { return(_bValid); }

    public void setPolyline(Polyline line) { _polyline = line; }

    /**
     * Strings start empty rather than null, so getters return empty text before a parse or after a
     * failed one; numeric fields keep Java's default of zero.
     */
    public MapDirections() {
        _bValid = false;
        _status = "";
        _copyright = "";
        _summary = "";
        _endAddr = "";
        _startAddr = "";
        _stepList = new ArrayList<>(10);
        _polyline = null;
    }

    public void parseDirections(String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            // The status is stored whatever its value, so a caller can read a non-OK status even
            // though nothing else is filled in.
            if ((_status = jsonObj.getString(TAG_STATUS)).equals("OK")) {
                String routes = jsonObj.getString(TAG_ROOT_ROUTES);
                JSONArray jArray = new JSONArray(routes);
                // Only the first route is used; an empty routes array leaves everything but the
                // status at its defaults.
                if (jArray.length() > 0) {
                    jsonObj = jArray.getJSONObject(0);
                    String bounds = jsonObj.getString(TAG_ROUTES_BOUNDS);
                    JSONObject boundsObj = new JSONObject(bounds);
                    bounds = boundsObj.getString(TAG_BOUNDS_NE);
                    JSONObject point =  new JSONObject(bounds);
                    _neLat = point.getDouble(TAG_LOC_LAT);
                    _neLon = point.getDouble(TAG_LOC_LNG);
                    bounds = boundsObj.getString(TAG_BOUNDS_SW);
                    point =  new JSONObject(bounds);
                    _swLat = point.getDouble(TAG_LOC_LAT);
                    _swLon = point.getDouble(TAG_LOC_LNG);
                    _copyright = jsonObj.getString(TAG_ROUTES_COPYRIGHTS);
                    _summary = jsonObj.getString(TAG_ROUTES_SUMMARY);
                    String legs = jsonObj.getString(TAG_ROUTES_LEGS);
                    jArray = new JSONArray(legs);
                    // Only the first leg is read, so a route with several legs reports the first
                    // leg's distance, duration, addresses and steps.
                    if (jArray.length() > 0) {
                        jsonObj = jArray.getJSONObject(0);
                        String distance = jsonObj.getString(TAG_DISTANCE);
                        JSONObject valueObj =  new JSONObject(distance);
                        _distance = valueObj.getInt(TAG_VALUE);
                        distance = jsonObj.getString(TAG_DURATION);
                        valueObj =  new JSONObject(distance);
                        _duration = valueObj.getInt(TAG_VALUE);
                        _endAddr = jsonObj.getString(TAG_LEGS_END_ADDR);
                        distance = jsonObj.getString(TAG_END_LOC);
                        JSONObject locObj =  new JSONObject(distance);
                        _endLat = locObj.getDouble(TAG_LOC_LAT);
                        _endLon = locObj.getDouble(TAG_LOC_LNG);
                        _startAddr = jsonObj.getString(TAG_LEGS_START_ADDR);
                        distance = jsonObj.getString(TAG_START_LOC);
                        locObj =  new JSONObject(distance);
                        _startLat = locObj.getDouble(TAG_LOC_LAT);
                        _startLon = locObj.getDouble(TAG_LOC_LNG);
                        distance = jsonObj.getString(TAG_LEGS_STEPS);
                        jArray = new JSONArray(distance);
                        int n = jArray.length();
                        // parseStep catches its own errors, so a malformed step is still added
                        // with whatever fields it managed to fill.
                        for (int i = 0; i < n; i++) {
                            MapStep step = new MapStep();
                            step.parseStep(jArray.getJSONObject(i));
                            _stepList.add(step);
                        }
                        // A leg with no steps keeps the object invalid even though its other
                        // fields were filled.
                        if (jArray.length() > 0) {
                            _bValid = true;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Reached on malformed JSON, a missing required key or a failed step lookup; _bValid
            // stays false because it is only set after the step loop.
            Common.logError(e, "MapDirections.parseDirections");
        }
    }

    /**
     * One step of the leg: its distance, duration, start and end points, HTML instruction text and
     * decoded path points. As a non-static inner class it can only be created through an enclosing
     * MapDirections instance.
     */
    public final class MapStep {
        private static final String TAG_POLYLINE = "polyline";
        private static final String TAG_POINTS = "points";

        private int _distance;
        private double _duration;
        private String _htmlInstructions;
        private double _startLat;
        private double _startLon;
        private double _endLat;
        private double _endLon;
        /**
         * Path vertices in the order they appear in the encoded string; empty when the step
         * carries no polyline.
         */
        private ArrayList<LatLng> _points;

        public MapStep() {
            _htmlInstructions = "";
            _points = new ArrayList<>();
        }

        public int getDistance() {
            return _distance;
        }
        public double getDuration() {
            return _duration;
        }
        public double getStartLat() {return _startLat;}
        public double getStartLon() {return _startLon;}
        public double getEndLat() {return _endLat;}
        public double getEndLon() {return _endLon;}
        public String getHTMLInstructions() { return _htmlInstructions; }
        public ArrayList<LatLng> getPoints() { return _points; }

        /**
         * Distance, duration, both locations and the instruction text are required, and a missing
         * one aborts the rest of the step, including the points. The polyline object and its
         * points string are optional. optJSONObject returns null and optString an empty string
         * instead of throwing, so a step without a path keeps an empty point list.
         */
        public void parseStep(JSONObject jObj) {
            try {
                String distance = jObj.getString(TAG_DISTANCE);
                JSONObject valueObj = new JSONObject(distance);
                _distance = valueObj.getInt(TAG_VALUE);
                distance = jObj.getString(TAG_DURATION);
                valueObj =  new JSONObject(distance);
                _duration = valueObj.getInt(TAG_VALUE);
                distance = jObj.getString(TAG_END_LOC);
                JSONObject locObj =  new JSONObject(distance);
                _endLat = locObj.getDouble(TAG_LOC_LAT);
                _endLon = locObj.getDouble(TAG_LOC_LNG);
                distance = jObj.getString(TAG_START_LOC);
                locObj = new JSONObject(distance);
                _startLat = locObj.getDouble(TAG_LOC_LAT);
                _startLon = locObj.getDouble(TAG_LOC_LNG);
                _htmlInstructions = jObj.getString(TAG_STEPS_HTML_INST);
                JSONObject polylineObj = jObj.optJSONObject(TAG_POLYLINE);
                if (polylineObj != null) {
                    distance = polylineObj.optString(TAG_POINTS);
                    if (distance.length() > 0) {
                        decodePoints(distance);
                    }
                }
            }
            catch (Exception e) {
                Common.logError(e, "MapStep.parseStep");
            }
        }

        /**
         * Decodes the encoded polyline format. Each point is a pair of signed deltas, latitude
         * then longitude, stored as variable-length runs of characters. Running totals of the
         * deltas give absolute coordinates in units of 1E-5 degrees, so the first pair is the
         * absolute start point.
         */
        private void decodePoints(String encodedPoints) {
            int index = 0;
            int len = encodedPoints.length();
            int lat = 0;
            int lng = 0;

            while (index < len) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    // Subtracting 63 yields a 6-bit chunk. The low 5 bits are data, placed 5 bits
                    // higher for each further chunk, and the 0x20 bit means another chunk follows.
                    // For example, '_' gives 32, so reading continues, while '@' gives 1 and ends
                    // the number.
                    b = encodedPoints.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit holds the sign and the rest the magnitude, inverted when
                // negative. For example, a result of 2 gives +1, while a result of 1 gives ~0,
                // which is -1.
                int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
                lat += dlat;

                shift = 0;
                result = 0;
                do {
                    // The longitude delta is read the same way; a string that ends between the two
                    // numbers makes charAt throw, which parseStep catches and logs.
                    b = encodedPoints.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
                lng += dlng;

                // Scales back to degrees: a running latitude total of 3850000 becomes 38.5.
                LatLng p = new LatLng((((double) lat / 1E5)), (((double) lng / 1E5)));
                _points.add(p);
            }
        }
    }
}
