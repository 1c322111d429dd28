/*
 * Calls forward and reverse geocoding endpoints through a proxy URL and turns each reply into a
 * GeocodeResult delivered to a callback. geocodeAddress sends an encoded address, and
 * revGeocodeLoc sends a coordinate pair formatted to six decimals. Both run asynchronously and
 * pass null to the callback if the request fails. GeocodeResult.parseResponse maps the status
 * string to HereConsts.HereResultStatus, and on OK it reads address parts and coordinates from the
 * "geocode" or "addr" object, depending on the direction.
 */
package com.norrador.taxidispatch.util;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.webservice.WsUtils;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for calling the Here Geocode API
 */
public class HereGeocoder {

    private static final String URL_GEOCODE = "https://dispatch-api.example/1/geocode/";

    public static class GeocodeResult {

        private static final String JSON_GEOCODE = "geocode";
        private static final String JSON_ADDR = "addr";
        
        /**
         * Stays UNKNOWN for unrecognized statuses, or when parsing throws before the status is
         * read.
         */
        public HereConsts.HereResultStatus Status = HereConsts.HereResultStatus.UNKNOWN;
        public String SystemError = "";
        /**
         * Stays 0 when the reply omits the coordinate, since optDouble falls back to 0; the same
         * holds for Longitude.
         */
        public double Latitude;
        public double Longitude;
        public String StreetNbr = "";
        public String StreetName = "";
        public String City = "";
        public String County = "";
        public String State = "";
        public String ZipCode = "";

        GeocodeResult() {
            
        }

        @SuppressWarnings("all")
        void parseResponse(String resp, boolean bRevGeo) throws JSONException {
            JSONObject root;
            JSONObject obj;
            String temp;

            root = new JSONObject(resp);
            temp = root.getString("status");

            switch (temp) {
                case "API_KEY_NOT_VALID":
                    Status = HereConsts.HereResultStatus.INVALID_API_KEY;
                    break;

                case "SYSTEM_ERROR":
                    Status = HereConsts.HereResultStatus.SYSTEM_ERROR;
                    SystemError = root.getString("error");
                    break;

                case "OK":
                    Status = HereConsts.HereResultStatus.OK;
                    
                    // Reverse lookups carry the result under "addr" and forward lookups under
                    // "geocode". A missing object throws JSONException after Status is already set
                    // to OK.
                    if (bRevGeo) {
                        obj = root.getJSONObject(JSON_ADDR);
                    } else {
                        obj = root.getJSONObject(JSON_GEOCODE);
                    }
                    
                    parseResults(obj);

                    break;

                default:
                    break;
            }
        }

        private void parseResults(JSONObject obj) {
            // optString gives an empty string for missing keys, so absent address parts become ""
            // rather than null.
            StreetNbr = obj.optString("strNbr");
            StreetName = obj.optString("strName");
            City = obj.optString("city");
            County = obj.optString("county");
            State = obj.optString("state");
            ZipCode = obj.optString("zip");
            Latitude = obj.optDouble("lat", 0);
            Longitude = obj.optDouble("lng", 0);

            // Longer zip codes are cut to the first five characters, e.g. "89501-1234" becomes
            // "89501".
            if (ZipCode.length() > 5) {
                ZipCode = ZipCode.substring(0, 5);
            }
        }
    }

    /**
     * Connects to the Here web service in a background thread to geocode a given
     * address. Parses the response and passes the address and lat/lon coordinates
     * to the callback.
     */
    @SuppressWarnings("all")
    public static void geocodeAddress(String address, final CallbackFunction<GeocodeResult> cb) {
        String url;

        try {
            // The address is URL-encoded so that spaces and commas pass through as query text.
            url = String.format("%sgetgeocode?apiKey=%s&addr=%s",
                    HereConsts.getProxyUrl(URL_GEOCODE), "YOUR_HERE_API_KEY", URLEncoder.encode(address, "UTF-8"));

            WsUtils.sendOkHttpAsync(url, (resp) -> {
                GeocodeResult geocodeResult;
                
                if (resp.Success) {
                    geocodeResult = new GeocodeResult();

                    try {
                        geocodeResult.parseResponse(resp.RespData, false);
                    } catch (JSONException e) { }

                    // If parsing threw, the partly filled result still reaches the callback, with
                    // Status possibly UNKNOWN.
                    cb.callback(geocodeResult);

                } else {
                    // null tells the caller that the request failed, as distinct from a reply that
                    // was parsed with an error status.
                    cb.callback(null);
                }
            });
        } catch (Exception e) {
            // Exceptions from building the URL or from sendOkHttpAsync itself land here, and the
            // callback is then not invoked.
            Common.logError(e, "HereGeocoder.geocodeAddress");
        }
    }


    @SuppressWarnings("all")
    public static void revGeocodeLoc(double lat, double lon, final CallbackFunction<GeocodeResult> cb) {
        String url;

        try {
            // Locale.US and %.6f give a period decimal mark and six places, e.g.
            // "39.529600,-119.813800".
            url = String.format(Locale.US, "%sgetreversegeocode?apiKey=%s&geo=%.6f,%.6f",
                    HereConsts.getProxyUrl(URL_GEOCODE), "YOUR_HERE_API_KEY", lat, lon);

            WsUtils.sendOkHttpAsync(url, (resp) -> {
                GeocodeResult geocodeResult;

                if (resp.Success) {
                    geocodeResult = new GeocodeResult();

                    try {
                        geocodeResult.parseResponse(resp.RespData, true);
                    } catch (JSONException e) { }

                    cb.callback(geocodeResult);

                } else {
                    cb.callback(null);
                }
            });
        } catch (Exception e) {
            Common.logError(e, "HereGeocoder.reverseGeocodeLocation");
        }
    }
}
