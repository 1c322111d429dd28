/*
 * Plain latitude and longitude pair, extended by PositionObj with motion and accuracy fields.
 */
package com.norrador.taxidispatch.uber;

public class CoordinateObj {
    public double latitude;
    public double longitude;
}
