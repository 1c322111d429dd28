/*
 * Plain location record with integer latitude and longitude and a timestamp string.
 */
package com.norrador.taxidispatch.webobj;

public class LocationObj
{
    public int Latitude;
    public int Longitude;
    public String Timestamp;
}
