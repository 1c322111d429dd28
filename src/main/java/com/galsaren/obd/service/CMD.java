/*
 * Holds the meter protocol's byte codes, the int IDs that galsaren.updateCommand intents carry in
 * their ID extra, and a set of broadcast-type bytes.
 */
package com.galsaren.obd.service;

/**
 * Protocol byte codes plus int IDs used with the galsaren.updateCommand intent.
 */
final class CMD 
{
	/**
	 * onHandleSendCommand compares a payload's first byte with STX to decide whether it goes
	 * straight to the socket.
	 */
	public final static byte STX = 0x02;
	public final static byte ETX = 0x03;
	public final static byte SUCCEEDED = 0x5A;
	public final static byte REPORT_ERROR = (byte) 0xE0;

	/**
	 * Several report codes share a value, for example 0x05 and 0x07 appear more than once, so a
	 * code alone does not name a single report.
	 */
	public final static byte REPORT_METER_INFO = 0x11;
	public final static byte REPORT_RELAY_SETTING = 0x02;
	public final static byte REPORT_METER_SEALED = (byte) 0xF2;
	public final static byte REPORT_FIRMWARE_STATUS = (byte) 0xFC;
	public final static byte REPORT_BOOTLOADER_MODE = (byte) 0xFE;

	public final static byte REPORT_STATISTICS = 0x13;
	public final static byte REPORT_AUDIT_TRAILS = 0x07;
	public final static byte REPORT_RATE_IDS = 0x08;
	public final static byte REPORT_CALIBRATION_DISTANCE = 0x05;
	public final static byte REPORT_CALIBRATION_AUDIT_TRAILS = 0x09;
	public final static byte REPORT_CALIBRATION_FACTOR = 0x07;
	public final static byte REPORT_SHARED_RIDE_DISCOUNT = 0x05;
	public final static byte REPORT_METER_RATE  = 0x03;
	public final static byte REPORT_LOG_ENTRIES = 0x1D;
	public final static byte REPORT_OPTION_SETTING = (byte) 0x05; 

	public final static byte REPORT_SETUP_OPTIONS = (byte) 0x24;
	public final static byte REPORT_PARAMETER = (byte) 0x2B;
	public final static byte REPORT_STORED_VIN = (byte) 0x30;
	public final static byte REQUEST_TABLET_UUID = (byte) 0x26;
	public final static byte REPORT_POWER_LOG_ENTRIES = 0x2D;

	public final static byte REPORT_VIN_FROM_OBD= 0x28;

	/**
	 * Kept as ints, not bytes; onHandleUpdateCommand switches on them, and an absent ID (0)
	 * matches none.
	 */
	public final static int UPDATE_EXTRAS = 0x0F001;
	public final static int LOAD_FIRMWARE = 0x0F100;
	public final static int START_UPLOAD_FIRMWARE = 0x0F101;
	public final static int STOP_UPLOAD_FIRMWARE = 0x0F102;

	public final static byte TABLET_BROADCAST = (byte) 0xA1;

	public final static byte OBD_BROADCAST = (byte) 0xA0;
	public final static byte METER_STATE = (byte) 0xA3;
	public final static byte RATE = (byte) 0xA4;
	public final static byte HOUSEKEEPING = (byte) 0xA5;
	public final static byte MISCELLANEOUS = (byte) 0xA6;
	public final static byte CALIBRATION = (byte) 0xA2;
}
