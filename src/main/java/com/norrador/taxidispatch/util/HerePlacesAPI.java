/*
 * Looks up places through a proxy: text-query suggestions near a point, and the details of one
 * suggestion. getSuggestions and getDetails build a query URL and send it asynchronously through
 * WsUtils. Their response handlers parse the JSON body into a SuggestionResults or DetailResults
 * and pass it to the caller's callback. Each result object maps the response's status string to a
 * HereResultStatus and fills its data fields only when the status is OK. A PlaceSuggestion's Tag
 * is the input getDetails takes, so a detail lookup follows a suggestion lookup.
 */
package com.norrador.taxidispatch.util;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.webservice.WsUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HerePlacesAPI {
    //URL for accessing HERE Place Suggestions API:
    private static final String URL_SUGGESTION = "https://places-proxy.example/1/places/suggest";
    //URL for accessing HERE Place Detail API:
    private static final String URL_DETAIL = "https://places-proxy.example/1/places/detail";

    //Contain results from calling HERE Place Suggestion API:
    public static class SuggestionResults {
        private static final String JSON_RESULTS = "results";
        private static final String JSON_HIGHLIGHTED_TITLE = "highlightedTitle";
        private static final String JSON_HIGHLIGHTED_VICINITY = "highlightedVicinity";
        private static final String JSON_TAG = "tag";
        private static final String JSON_ADDRESS = "address";
        private static final String JSON_ADDR_STREET_NBR = "houseNumber";
        private static final String JSON_ADDR_STREET_NAME = "street";
        private static final String JSON_ADDR_CITY = "city";
        private static final String JSON_ADDR_STATE = "stateCode";
        private static final String JSON_ADDR_ZIP = "postalCode";
        private static final String JSON_DISTANCE = "distance";
        private static final String JSON_VICINITY = "vicinity";

        //The query string used to call the API:
        public final String Query;
        //The result status:
        public HereConsts.HereResultStatus Status;
        //The system error message (if any):
        public String SystemError;
        //The list of found suggestions:
        public ArrayList<PlaceSuggestion> Suggestions;

        /**
         * Package-private, so only the request methods here create results; Query keeps the
         * caller's unencoded text so a callback can match the result to its query.
         */
        SuggestionResults(String query) {
            Query = query;
            Status = HereConsts.HereResultStatus.UNKNOWN;
            SystemError = "";
            Suggestions = new ArrayList<>();
        }

        /**
         * getString throws JSONException when "status" is missing; a status string other than the
         * three handled keeps Status at UNKNOWN and leaves Suggestions empty.
         */
        void parseResponse(String resp) throws JSONException {
            JSONObject obj = new JSONObject(resp);

            String temp = obj.getString("status");
            switch(temp) {
                case "OK":
                    //Parse the suggestions:
                    Status = HereConsts.HereResultStatus.OK;
                    JSONArray array = obj.getJSONArray(JSON_RESULTS);
                    parseResults(array);
                    break;
                case "API_KEY_NOT_VALID":
                    Status = HereConsts.HereResultStatus.INVALID_API_KEY;
                    break;
                case "SYSTEM_ERROR":
                    Status = HereConsts.HereResultStatus.SYSTEM_ERROR;
                    // Read only for SYSTEM_ERROR, so SystemError stays "" for every other status.
                    SystemError = obj.getString("error");
                    break;
            }
        }

        /**
         * Appends one PlaceSuggestion per array entry in response order; the list is not cleared,
         * so each call adds to what is already there.
         */
        private void parseResults(JSONArray array) throws JSONException {
            int n = array.length();
            for (int i = 0; i < n; ++i) {
                JSONObject jobj = array.getJSONObject(i);
                PlaceSuggestion sug = new PlaceSuggestion();
                sug.Title = jobj.optString("title");
                sug.HighlightedTitle = jobj.optString(JSON_HIGHLIGHTED_TITLE);
                sug.Vicinity = jobj.optString(JSON_VICINITY);
                sug.HighlightedVicinity = jobj.optString(JSON_HIGHLIGHTED_VICINITY);
                // Unlike the optString reads, getString throws when the tag is missing, which
                // stops the loop and leaves only the suggestions added before that entry.
                sug.Tag = jobj.getString(JSON_TAG);
                // A missing coordinate becomes 0.0, so callers cannot tell an absent position from
                // a real zero.
                sug.Latitude = jobj.optDouble("lat", 0.0);
                sug.Longitude = jobj.optDouble("lng", 0.0);
                sug.Distance = jobj.optInt(JSON_DISTANCE);
                //If address object is available, read it:
                JSONObject justObj = jobj.optJSONObject(JSON_ADDRESS);
                // Address stays null when the entry has no address object, so users of Suggestions
                // must null-check it.
                if (null != justObj) {
                    sug.Address = new AddressInfo();
                    sug.Address.City = justObj.optString(JSON_ADDR_CITY);
                    // Latitude, longitude and title are copied into the AddressInfo so it can be
                    // used without its PlaceSuggestion.
                    sug.Address.Latitude = sug.Latitude;
                    sug.Address.Longitude = sug.Longitude;
                    sug.Address.LocationName = sug.Title;
                    sug.Address.State = justObj.optString(JSON_ADDR_STATE);
                    sug.Address.StreetName = justObj.optString(JSON_ADDR_STREET_NAME);
                    String temp = justObj.optString(JSON_ADDR_STREET_NBR);
                    // An empty house number makes StreetAddr just the street name; otherwise the
                    // number is prefixed.
                    if (temp.length() > 0) {
                        sug.Address.StreetNbr = Parser.getInt(temp, 0);
                        sug.Address.StreetAddr = sug.Address.StreetNbr + " " + sug.Address.StreetName;
                        // trim drops the trailing space when StreetName is empty: a number of 5
                        // with no street gives "5 ", which becomes "5".
                        sug.Address.StreetAddr = sug.Address.StreetAddr.trim();
                    }
                    else {
                        sug.Address.StreetAddr = sug.Address.StreetName;
                    }
                    sug.Address.Zip = justObj.optString(JSON_ADDR_ZIP);
                }
                //Add this to list:
                Suggestions.add(sug);
            }
        }
    }

    //Contain results from calling HERE Place Detail API:
    public static class DetailResults {
        private static final String JSON_DETAIL = "detail";

        //The result status:
        public HereConsts.HereResultStatus Status;
        //The system error message (if any):
        public String SystemError;
        //The place title:
        public String Title;
        //The house number:
        public String StreetNbr;
        //The street name:
        public String StreetName;
        //The city:
        public String City;
        //The county:
        public String County;
        //The state:
        public String State;
        //The ZIP code:
        public String ZipCode;
        //The latitude:
        public double Latitude;
        //The longitude:
        public double Longitude;

        /**
         * Every string field starts as "", so callers can read fields without null checks even
         * when the status is not OK.
         */
        DetailResults() {
            Status = HereConsts.HereResultStatus.UNKNOWN;
            SystemError = "";
            Title = "";
            StreetNbr = "";
            StreetName = "";
            City = "";
            County = "";
            State = "";
            ZipCode = "";
        }

        /**
         * Gives "" for OK and UNKNOWN, a fixed text for a bad key, and the server's error text for
         * SYSTEM_ERROR.
         */
        public String getErrorMessage() {
            String err = "";
            if (Status == HereConsts.HereResultStatus.INVALID_API_KEY) {
                err = "Invalid API key";
            }
            else if (Status == HereConsts.HereResultStatus.SYSTEM_ERROR) {
                err = SystemError;
            }
            return err;
        }

        /**
         * Uses the same status handling as SuggestionResults.parseResponse, but the OK case reads
         * a single "detail" object instead of an array.
         */
        void parseResponse(String resp) throws JSONException {
            JSONObject obj = new JSONObject(resp);
            String temp = obj.getString("status");
            switch(temp) {
                case "OK":
                    //Parse the results:
                    Status = HereConsts.HereResultStatus.OK;
                    JSONObject jobj = obj.getJSONObject(JSON_DETAIL);
                    parseResults(jobj);
                    break;
                case "API_KEY_NOT_VALID":
                    Status = HereConsts.HereResultStatus.INVALID_API_KEY;
                    break;
                case "SYSTEM_ERROR":
                    Status = HereConsts.HereResultStatus.SYSTEM_ERROR;
                    SystemError = obj.getString("error");
                    break;
            }
        }

        /**
         * Every field is read with an opt call, so a missing key gives "" or 0.0 and never throws.
         */
        private void parseResults(JSONObject obj) {
            Title = obj.optString("title");
            StreetNbr = obj.optString("strNbr");
            StreetName = obj.optString("strName");
            City = obj.optString("city");
            County = obj.optString("county");
            State = obj.optString("state");
            ZipCode = obj.optString("zip");
            Latitude = obj.optDouble("lat", 0.0);
            Longitude = obj.optDouble("lng", 0.0);
        }
    }

    public static class PlaceSuggestion {
        //The place title:
        public String Title;
        //The place title with query terms highlighted:
        public String HighlightedTitle;
        //The place vicinity:
        public String Vicinity;
        //The place vicinity with query terms highlighted:
        public String HighlightedVicinity;
        //The tag to be used with HerePlacesAPI.getDetails() to get place details:
        public String Tag;
        //The place address information:
        public AddressInfo Address;
        //The place latitude:
        public double Latitude;
        //The place longitude:
        public double Longitude;
        /**
         * Read with optInt, so it is 0 when the entry has no distance.
         */
        public int Distance;

        /**
         * Address is null until parseResults finds an address object; Latitude, Longitude and
         * Distance keep their default 0.
         */
        PlaceSuggestion() {
            Title = "";
            HighlightedTitle = "";
            Vicinity = "";
            HighlightedVicinity = "";
            Tag = "";
            Address = null;
        }
    }

    //Make a Place Suggestion API call.
    public static void getSuggestions(double lat, double lon,
                                      int radius, String query, int limit,
                                      CallbackFunction<SuggestionResults> cb) {
        try {
            //URL: places/suggest?apiKey=KEY&lat=LAT&lng=LON&radius=RAD&query=QUERY&size=LIMIT
            String url = String.format(Locale.US,
                    "%s?apiKey=%s&lat=%f&lng=%f&radius=%d&query=%s&size=%d",
                    HereConsts.getProxyUrl(URL_SUGGESTION),
                    "YOUR_HERE_API_KEY",
                    lat, lon, radius,
                    URLEncoder.encode(query, "UTF-8"),
                    limit);
            //Send the request:
            WsUtils.sendOkHttpAsync(url, (resp) -> {
                // results stays null when the request fails, and the callback still runs, so
                // callbacks must handle null.
                SuggestionResults results = null;
                if (resp.Success) {
                    //OK, parse results:
                    results = new SuggestionResults(query);
                    try {
                        // The replacement runs on the whole response text before parsing, turning
                        // each "<br/>" into a comma and space in fields such as vicinity.
                        resp.RespData = resp.RespData.replace("<br/>", ", ");
                        // A JSONException is caught here, so the callback still receives results
                        // holding whatever was parsed before the error.
                        results.parseResponse(resp.RespData);
                    } catch (JSONException ex) {
                    }
                }
                //Return the callback:
                cb.callback(results);
            });
        }
        catch(Exception ex) {
            // Reached when encoding or sending fails before the request is sent; the error is only
            // logged and the callback is never called.
            Common.logError(ex, "HerePlacesAPI.getSuggestions");
        }
    }

    //Make a Place Detail API call.
    public static void getDetails(String tag,
                                  CallbackFunction<DetailResults> cb) {
        try {
            //URL: places/detail?apiKey=KEY&tag=TAG
            String url = String.format("%s?apiKey=%s&tag=%s",
                    HereConsts.getProxyUrl(URL_DETAIL),
                    "YOUR_HERE_API_KEY",
                    URLEncoder.encode(tag, "UTF-8"));
            //Send the request:
            WsUtils.sendOkHttpAsync(url, (resp) -> {
                // As in getSuggestions, a failed request gives the callback null rather than a
                // DetailResults.
                DetailResults results = null;
                if (resp.Success) {
                    //OK, parse results:
                    results = new DetailResults();
                    try {
                        results.parseResponse(resp.RespData);
                    } catch (JSONException ex) {
                    }
                }
                //Return the callback:
                cb.callback(results);
            });
        }
        catch(Exception ex) {
            // As in getSuggestions, a failure here is only logged and cb is not called.
            Common.logError(ex, "HerePlacesAPI.getDetails");
        }
    }
}
