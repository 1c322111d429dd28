/*
 * Holds int codes for meter states; no constant has the value 3, so code using them must not
 * assume a contiguous range.
 */
package com.galsaren.obd.consts;

public class MeterState {
	public static final int OFF = 0;
	public static final int ON = 1;
	public static final int TIME_OFF = 2;
	public static final int PAYMENT = 4;
	public static final int LOCKED = 5;
	public static final int LONG_POWER_FAIL = 6;
	public static final int RESERVED = 7;
	public static final int CALIBRATION_TEST = 8;
	
	private MeterState() {
	}
}
