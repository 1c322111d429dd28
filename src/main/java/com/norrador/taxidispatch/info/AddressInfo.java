/*
 * Holds one address (name, street parts, city, state, zip and coordinates) and converts it to and
 * from HERE geocode and place results, PIM packet address objects, Android Address, JSON text and
 * Parcel. The constructor runs clearAddress, so every string field starts as empty text and the
 * display helpers can call length() on it, although values copied from other sources may be null.
 * The JSON and Parcel forms carry all ten fields. The PIM form carries only name, street line,
 * city, state, zip and coordinates, so a round trip through it loses the street number, street
 * name and city code.
 */
package com.norrador.taxidispatch.info;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.util.HereGeocoder;
import com.norrador.taxidispatch.util.HerePlacesAPI;
import com.norrador.taxidispatch.util.Parser;

import java.util.Locale;

import org.json.JSONObject;

public class AddressInfo implements Parcelable {

    /**
     * These keys are the stored JSON format. Renaming one makes previously saved text lose that
     * field, which then reads back as empty or 0.
     */
    private static final String JSON_LOC_NAME    = "locName";
    private static final String JSON_STREET_NBR  = "streetNbr";
    private static final String JSON_STREET_NAME = "streetName";
    private static final String JSON_STREET_ADDR = "streetAddr";
    private static final String JSON_CITY        = "city";
    private static final String JSON_CITY_CODE   = "cityCode";
    private static final String JSON_STATE       = "state";
    private static final String JSON_ZIP         = "zip";
    private static final String JSON_LATITUDE    = "lat";
    private static final String JSON_LONGITUDE   = "lon";

    public String LocationName;
    public int    StreetNbr;
    public String StreetName;
    public String StreetAddr;
    public String City;
    public String CityCode;
    public String State;
    public String Zip;
    public double Latitude;
    public double Longitude;

    /**
     * An empty street number leaves StreetNbr at 0. Only the leading number is read, so "12A" and
     * "12-14" give 12. For example, "120" and "Main St" give StreetAddr "120 Main St".
     */
    public static AddressInfo fromHereGeocode(HereGeocoder.GeocodeResult results) {

        // LocationName stays empty here, unlike in fromHerePlace, which takes it from the place
        // title.
        AddressInfo info = new AddressInfo();

        if (results.StreetNbr.length() > 0)
            info.StreetNbr = Parser.getInt(results.StreetNbr, 0);

        info.StreetName = results.StreetName;
        info.StreetAddr = (info.StreetNbr == 0) ? info.StreetName : info.StreetNbr + " " + info.StreetName;

        info.City = results.City;
        info.State = results.State;
        info.Zip = results.ZipCode;
        info.Latitude = results.Latitude;
        info.Longitude = results.Longitude;

        return info;
    }

    public static AddressInfo fromHerePlace(HerePlacesAPI.DetailResults results) {

        AddressInfo info = new AddressInfo();

        info.LocationName = results.Title;

        if (results.StreetNbr.length() > 0)
            info.StreetNbr = Parser.getInt(results.StreetNbr, 0);

        info.StreetName = results.StreetName;
        info.StreetAddr = (info.StreetNbr == 0) ? info.StreetName : info.StreetNbr + " " + info.StreetName;
        // The street name is copied as received, so trim removes any spaces around it in the
        // street line.
        info.StreetAddr = info.StreetAddr.trim();

        info.City = results.City;
        info.State = results.State;
        info.Zip = results.ZipCode;
        info.Latitude = results.Latitude;
        info.Longitude = results.Longitude;

        return info;
    }

    public static AddressInfo fromPimAddressObj(NtsPimPacket.AddressObj obj) {

        // Street number, street name and city code keep their cleared values. getFullAddr still
        // works, because it uses only StreetAddr, City, CityCode and State.
        AddressInfo info = new AddressInfo();

        info.LocationName = obj.name;
        info.StreetAddr = obj.street;
        info.City = obj.city;
        info.State = obj.state;
        info.Zip = obj.zip;
        info.Latitude = obj.latitude;
        info.Longitude = obj.longitude;

        return info;
    }

    /**
     * Missing keys give empty strings, 0 for the street number and 0.0 for the coordinates. If the
     * text does not parse, the error is logged and a cleared address is returned, so callers never
     * get null.
     */
    static AddressInfo fromJSON(String data) {

        AddressInfo info = new AddressInfo();

        try {

            JSONObject obj = new JSONObject(data);

            info.LocationName = obj.optString(JSON_LOC_NAME);
            info.StreetNbr = obj.optInt(JSON_STREET_NBR);
            info.StreetName = obj.optString(JSON_STREET_NAME);
            info.StreetAddr = obj.optString(JSON_STREET_ADDR);
            info.City = obj.optString(JSON_CITY);
            info.CityCode = obj.optString(JSON_CITY_CODE);
            info.State = obj.optString(JSON_STATE);
            info.Zip = obj.optString(JSON_ZIP);
            info.Latitude = obj.optDouble(JSON_LATITUDE, 0);
            info.Longitude = obj.optDouble(JSON_LONGITUDE, 0);
        }
        catch (Exception e) {
            Common.logError(e, "AddressInfo.fromJSON");
        }

        return info;
    }

    public AddressInfo() {
        clearAddress();
    }

    /**
     * Reads in exactly the order writeToParcel writes, with StreetNbr first. The two methods must
     * change together, or the values shift into the wrong fields.
     */
    private AddressInfo(Parcel in) {
        try {

            StreetNbr = in.readInt();
            LocationName = in.readString();
            StreetName = in.readString();
            StreetAddr = in.readString();
            City = in.readString();
            CityCode = in.readString();
            State = in.readString();
            Zip = in.readString();
            Latitude = in.readDouble();
            Longitude = in.readDouble();

        }
        catch (Exception e) {
            Common.logError(e, "AddressInfo(Parcel)");
        }
    }

    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {

        @Override
        public AddressInfo createFromParcel(Parcel source) {
            return new AddressInfo(source);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {

            dest.writeInt(StreetNbr);
            dest.writeString(LocationName);
            dest.writeString(StreetName);
            dest.writeString(StreetAddr);
            dest.writeString(City);
            dest.writeString(CityCode);
            dest.writeString(State);
            dest.writeString(Zip);
            dest.writeDouble(Latitude);
            dest.writeDouble(Longitude);

        }
        catch (Exception e) {
            Common.logError(e, "AddressInfo.writeToParcel");
        }
    }

    /**
     * Latitude and Longitude are not reset here, so they keep whatever value they had before.
     */
    public void clearAddress() {

        LocationName = "";
        StreetName = "";
        StreetAddr = "";
        City = "";
        CityCode = "";
        State = "";
        Zip = "";
        StreetNbr = 0;
    }

    /**
     * CityCode replaces City when it is set, and the state and its comma are dropped when State is
     * empty. For example, StreetAddr "120 Main St", City "Springfield", no code and State "IL"
     * give "120 Main St, Springfield, IL".
     */
    public String getFullAddr() {

        String strCity = City;
        if (CityCode.length() > 0)
            strCity = CityCode;

        if (State.length() > 0)
            return String.format("%s, %s, %s", StreetAddr, strCity, State);
        else
            return String.format("%s, %s", StreetAddr, strCity);
    }

    /**
     * A non-empty LocationName replaces the street line, and the city is always appended. For
     * example, name "Airport" with City "Springfield" gives "Airport, Springfield".
     */
    public String getNameCity() {

        String strAddr = StreetAddr;
        if (LocationName.length() > 0)
            strAddr = LocationName;

        return String.format("%s, %s", strAddr, City);
    }

    public String getCityState() {

        return String.format("%s, %s", City, State);
    }

    /**
     * Fields change only when the Android address has both a house number and a street, and
     * Common.getCityState gives text with at least one comma. Otherwise the object keeps its
     * previous values. An exception is logged, and any fields assigned before it stay set.
     */
    public void setAddress(Address addr) {

        try {
            if ((addr.getSubThoroughfare() != null) && (addr.getThoroughfare() != null)) {

                String temp = Common.getCityState(addr);

                if (temp.length() > 0) {

                    String[] cityState = temp.split(",");

                    if (cityState.length > 1) {

                        // keep only the first number of a house number range
                        temp = addr.getSubThoroughfare();
                        // When the dash is not the first character, only the text before it goes
                        // to Parser.getDigits, so "12-14" passes on "12".
                        int i = temp.indexOf('-');
                        if (i > 0)
                            temp = Parser.getDigits(temp.substring(0, i));
                        else if (i < 0)
                            temp = Parser.getDigits(temp);

                        // If nothing is left, StreetNbr keeps its previous value, and the street
                        // line below is still built from it.
                        if (temp.length() > 0)
                            StreetNbr = Integer.parseInt(temp);

                        StreetName = addr.getThoroughfare();

                        StreetAddr = String.format(Locale.US, "%d %s", StreetNbr, StreetName);
                        // City and State come from the first two comma-separated parts, and any
                        // further parts are ignored.
                        City = cityState[0].trim();
                        State = cityState[1].trim();
                        Zip = addr.getPostalCode();
                    }
                }
            }
        }
        catch (Exception e) {
            Common.logError(e, "AddressInfo.setAddress(Address)");
        }
    }

    /**
     * The three parts are joined with spaces and then trimmed. For example, (0, "", "Main", "St")
     * gives "Main St" for both StreetName and StreetAddr, and (12, "N", "Main", "St") gives
     * StreetAddr "12 N Main St". City, state and coordinates are left unchanged.
     */
    public void setAddress(int nbr, String nbrSuffix, String street, String streetType) {

        StreetNbr = nbr;
        StreetName = String.format("%s %s %s", nbrSuffix, street, streetType);
        StreetName = StreetName.trim();

        if (nbr == 0)
            StreetAddr = StreetName;
        else
            StreetAddr = String.format(Locale.US, "%d %s", nbr, StreetName);
    }

    /**
     * Writes the same keys that fromJSON reads. A null string field is left out of the text and
     * reads back as empty. If a put fails, for example on a NaN coordinate, the error is logged
     * and the keys written so far are still returned.
     */
    public String toJSON() {

        JSONObject obj = new JSONObject();

        try {
            obj.put(JSON_LOC_NAME, LocationName);
            obj.put(JSON_STREET_NBR, StreetNbr);
            obj.put(JSON_STREET_NAME, StreetName);
            obj.put(JSON_STREET_ADDR, StreetAddr);
            obj.put(JSON_CITY, City);
            obj.put(JSON_CITY_CODE, CityCode);
            obj.put(JSON_STATE, State);
            obj.put(JSON_ZIP, Zip);
            obj.put(JSON_LATITUDE, Latitude);
            obj.put(JSON_LONGITUDE, Longitude);
        }
        catch (Exception e) {
            Common.logError(e, "AddressInfo.toJSON");
        }

        return obj.toString();
    }

    /**
     * Mirror of fromPimAddressObj. Street number, street name and city code are not carried over.
     */
    public NtsPimPacket.AddressObj toPimAddressObj() {

        NtsPimPacket.AddressObj obj = new NtsPimPacket.AddressObj();

        obj.name = LocationName;
        obj.street = StreetAddr;
        obj.city = City;
        obj.state = State;
        obj.zip = Zip;
        obj.latitude = Latitude;
        obj.longitude = Longitude;

        return obj;
    }

}
