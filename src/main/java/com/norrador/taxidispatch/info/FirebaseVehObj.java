/*
 * Plain data holder for a vehicle's latitude, longitude and UTC time.
 */
package com.norrador.taxidispatch.info;

public class FirebaseVehObj {

    public double latitude;
    public double longitude;
    public long utc_time;
}
