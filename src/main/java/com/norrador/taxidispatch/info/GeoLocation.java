/*
 * Plain holder for a latitude and longitude pair, with no behavior.
 */
package com.norrador.taxidispatch.info;

public class GeoLocation {

    public double Latitude;
    public double Longitude;
}
