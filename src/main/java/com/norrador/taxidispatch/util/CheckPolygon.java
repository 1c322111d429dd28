package com.norrador.taxidispatch.util;

public class CheckPolygon {

    // ───────── LAX bbox ─────────
    private static final double LAX_MIN_LAT = 33.9387439828;
    private static final double LAX_MAX_LAT = 33.9543321534;
    private static final double LAX_MIN_LON = -118.41130261237;
    private static final double LAX_MAX_LON = -118.3842035792;

    // Exit band expansion in meters
    private static final double METER_PADDING_LAX = 350.0;
    private static final double DEG_PER_METER_LAT = 1.0 / 111_111.0;
    private static final double DEG_PER_METER_LON;
    private static final double exitMinLat;
    private static final double exitMaxLat;
    private static final double exitMinLon;
    private static final double exitMaxLon;

    public static boolean   AtLaxAirport  = false;
    // Require 5 consecutive stopped-outside samples as "leaving" before we actually exit LAX
    private static final int EXIT_THRESHOLD = 5;

    private static int exitCounter = 0;

    static {
        final double midLat = (LAX_MIN_LAT + LAX_MAX_LAT) / 2.0;
        DEG_PER_METER_LON = 1.0 / (111_111.0 * Math.cos(Math.toRadians(midLat)));

        exitMinLat = LAX_MIN_LAT - DEG_PER_METER_LAT * METER_PADDING_LAX;
        exitMaxLat = LAX_MAX_LAT + DEG_PER_METER_LAT * METER_PADDING_LAX;
        exitMinLon = LAX_MIN_LON - DEG_PER_METER_LON * METER_PADDING_LAX;
        exitMaxLon = LAX_MAX_LON + DEG_PER_METER_LON * METER_PADDING_LAX;
    }

    /**
     * Update the airport state based on new location updates
     * @param lat    Latitude of current location
     * @param lon    Longitude of current location
     * @param speedMps Current speed in meters/second (below 2 m/s => treat as stopped)
     * @return true if the airport state changed (entered or exited LAX), false if not
     */
    public static boolean onLocationUpdate(double lat, double lon, float speedMps) {
        // 1) Base geofence: strict LAX bbox
        boolean inStrict = (lat >= LAX_MIN_LAT && lat <= LAX_MAX_LAT &&
                lon >= LAX_MIN_LON && lon <= LAX_MAX_LON);

        // 2) Exit geofence: true when outside the strict box expanded by METER_PADDING_LAX in each direction
        boolean inExit = (lat < exitMinLat ||
                lat > exitMaxLat ||
                lon < exitMinLon ||
                lon > exitMaxLon);

        // 3) Stopped-state detection (treat very low speed as stopped)
        //    Use < 2 m/s as our parametric “standing still” threshold.
        boolean isStopped = (speedMps < 2f);

        // ── エントリー / Enter LAX
        if (!AtLaxAirport) {
            if (inStrict) {
                // Force ENTER as soon as we're strictly inside LAX
                AtLaxAirport = true;
                exitCounter = 0;    // reset any pending exit counter
            }
            // true only if we just entered
            return AtLaxAirport;
        }

        // ── 出口 / Exiting LAX
        if (inExit == false) {
            // We've moved back inside the exit band, so reset counter
            exitCounter = 0;
            return false;  // no state change
        }

        // inExit == true means we are somewhere outside the exit band
        if (!isStopped) {
            // Moving outside the band → immediate exit
            AtLaxAirport = false;
            exitCounter = 0;
            return true;
        }

        // outside band, stopped → count toward EXIT_THRESHOLD stopped samples
        exitCounter++;
        if (exitCounter >= EXIT_THRESHOLD) {
            AtLaxAirport = false;
            exitCounter = 0;
            return true;
        }
        return false;
    }
}
