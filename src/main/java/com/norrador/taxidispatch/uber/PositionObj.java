/*
 * Builds a location payload from an Android Location. Each accuracy or bearing value the Location
 * lacks, or the OS version can't supply, is left at -1.
 */
package com.norrador.taxidispatch.uber;

import android.location.Location;
import android.os.Build;

public class PositionObj extends CoordinateObj {
    public double altitude = 0;
    public double horizontal_accuracy = -1;
    public double vertical_accuracy = -1;
    public double course = -1;
    public double speed = 0;
    public double course_accuracy = -1;
    public double speed_accuracy = -1;
    public long timestamp = 0;
    public String measured_at = null;

    /**
     * A null location returns a default object with coordinates 0, which isValid then rejects.
     */
    public static PositionObj fromLocation(Location loc) {
        PositionObj p = new PositionObj();
        if (loc == null) {
            return p;
        }
        p.latitude = loc.getLatitude();
        p.longitude = loc.getLongitude();
        p.altitude = loc.getAltitude();
        p.horizontal_accuracy = (loc.hasAccuracy()) ? loc.getAccuracy() : -1;
        // Vertical, bearing and speed accuracy getters exist only from API 26 (Android O), so
        // older devices keep -1 for those fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            p.vertical_accuracy =
                    loc.hasVerticalAccuracy() ? loc.getVerticalAccuracyMeters() : -1;
        }
        p.course = loc.hasBearing() ? loc.getBearing() : -1;
        p.speed = loc.getSpeed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            p.course_accuracy =
                    loc.hasBearingAccuracy() ? loc.getBearingAccuracyDegrees() : -1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            p.speed_accuracy =
                    loc.hasSpeedAccuracy() ? loc.getSpeedAccuracyMetersPerSecond() : -1;
        }
        // timestamp records when the conversion ran, not Location.getTime(). measured_at is the
        // same millisecond count as text, e.g. 1234 becomes "1234".
        p.timestamp = System.currentTimeMillis();
        p.measured_at = "" + p.timestamp;
        return p;
    }

    /**
     * A position counts as valid only when both coordinates are nonzero, so a point exactly on the
     * equator or the prime meridian also fails.
     */
    public boolean isValid() {
        return (latitude != 0 && longitude != 0);
    }
}
