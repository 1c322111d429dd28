/*
 * Holds one origin-to-destination result in meters and seconds and converts it to feet, miles,
 * minutes and display text; each field stays -1 until it is set.
 */
package com.norrador.taxidispatch.info;

import java.util.Locale;

public class DistanceMatrixObj {

    public int Distance = -1;// meters
    public int Time = -1;// seconds
    public int IndexOrigin = -1;
    public int IndexDest = -1;

    public int getDistanceInFeet() {
        return (int) (3.28084F * Distance);
    }

    public double getDistanceInMiles() {
        return Distance / 1609.344F;
    }

    public double getTimeInMinutes() {
        return Time / 60.0;
    }

    public String getDistanceText() {
        double miles = getDistanceInMiles();

        // The rounded text is compared, so 1609 meters (0.9998 miles) prints "1 mile" rather than
        // "1.0 miles".
        if (String.format(Locale.US, "%.1f", miles).equals("1.0"))
            return "1 mile";

        return String.format(Locale.US, "%.1f miles", miles);
    }

    public String getTimeText() {
        // Rounds up, so 61 seconds gives "2 min".
        double mins = Math.ceil(getTimeInMinutes());

        return String.format(Locale.US, "%.0f min", mins);
    }
}
