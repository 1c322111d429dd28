/*
 * Holds six consecutive int codes, 0 through 5, for trip states; the class cannot be instantiated.
 */
package com.galsaren.obd.consts;

public class TripState {
	public static final int OFF = 0;
	public static final int ON = 1;
	public static final int TIME_OFF = 2;
	public static final int TIME_OFF_PAYMENT = 3;
	public static final int DISTANCE_OFF = 4;
	public static final int DISTANCE_ON = 5;
	
	private TripState() {
	}
}
