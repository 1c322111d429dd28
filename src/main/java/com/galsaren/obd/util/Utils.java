package com.galsaren.obd.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Byte, frame and date helpers of the meter link.
 * <p>
 * A frame is STX, command, length of the data, the data (the first data byte is the action),
 * a check byte and ETX. The check byte is the XOR of the command, length and data bytes.
 * All numbers are big-endian and unsigned.
 */
public class Utils {

	private static final byte STX = 0x02;
	private static final byte ETX = 0x03;

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT_NO_SECONDS = "yyyy-MM-dd HH:mm";

	private Utils() {
	}

	// FRAMES

	/**
	 * Builds a frame for the meter.
	 *
	 * @param cmd The command byte.
	 * @param data The data, action first.
	 * @return STX, cmd, length, data, check byte, ETX.
	 */
	public static byte[] buildCommand(byte cmd, byte[] data) {
		if (data == null)
			data = new byte[0];

		byte[] frame = new byte[data.length + 5];
		frame[0] = STX;
		frame[1] = cmd;
		frame[2] = (byte) data.length;
		System.arraycopy(data, 0, frame, 3, data.length);
		frame[3 + data.length] = getCheck(frame, 1, data.length + 2);
		frame[4 + data.length] = ETX;
		return frame;
	}

	/**
	 * Builds a local command (handled by the library, not sent to the meter).
	 *
	 * @param cmd The 16-bit command id.
	 * @param data The data.
	 * @return The command id (2 bytes) followed by the data.
	 */
	public static byte[] buildCommand(int cmd, byte[] data) {
		return combine(toByteArray(cmd, 2), data);
	}

	/**
	 * XOR of len bytes from off.
	 */
	private static byte getCheck(byte[] bytes, int off, int len) {
		byte check = 0;
		for (int i = off; i < off + len; i++)
			check ^= bytes[i];
		return check;
	}

	/**
	 * Index in the receive buffer where the ETX of the frame that starts at the first STX
	 * belongs.
	 *
	 * @param buffer The bytes received so far.
	 * @return The index, or -1 while the length byte has not arrived.
	 */
	public static int getEndOfPayload(LinkedList<Byte> buffer) {
		int start = buffer.indexOf(STX);
		if (start < 0 || buffer.size() < start + 3)
			return -1;
		int len = buffer.get(start + 2) & 0xFF;
		return start + len + 4;
	}

	public static byte getCmd(byte[] msg) {
		return msg[1];
	}

	public static byte getAction(byte[] msg) {
		return (msg.length > 3 + 2) ? msg[3] : 0;
	}

	/**
	 * The data of a frame (all bytes the length counts).
	 */
	public static byte[] getData(byte[] msg) {
		int len = Math.min(msg[2] & 0xFF, Math.max(msg.length - 5, 0));
		return copyRange(msg, 3, len);
	}

	/**
	 * The data of a frame after its action byte.
	 */
	public static byte[] getDataWithoutAction(byte[] msg) {
		int len = Math.min(msg[2] & 0xFF, Math.max(msg.length - 5, 0)) - 1;
		if (len <= 0)
			return new byte[0];
		return copyRange(msg, 4, len);
	}

	// NUMBERS AND ARRAYS

	public static int toInt(byte[] bytes, int off, int len) {
		return (int) toLong(bytes, off, len);
	}

	public static long toLong(byte[] bytes, int off, int len) {
		long value = 0;
		for (int i = off; i < off + len; i++)
			value = (value << 8) | (bytes[i] & 0xFF);
		return value;
	}

	/**
	 * An ASCII decimal number (such as the 6-digit serial number); 0 if it is not a number.
	 */
	public static int toInt(byte[] bytes) {
		return AlwaysConvert.toInt(AlwaysConvert.toString(bytes, 0, bytes.length));
	}

	/**
	 * The low n bytes of value, most significant first.
	 */
	public static byte[] toByteArray(int value, int n) {
		byte[] bytes = new byte[n];
		for (int i = n - 1; i >= 0; i--) {
			bytes[i] = (byte) value;
			value >>= 8;
		}
		return bytes;
	}

	/**
	 * Hex digits to bytes: "313233" gives 31 32 33.
	 */
	public static byte[] toByteArray(String hex) {
		String s = hex.replace(" ", "");
		byte[] bytes = new byte[s.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		return bytes;
	}

	/**
	 * The bytes of the list from start on.
	 */
	public static byte[] toByteArray(LinkedList<Byte> list, int start) {
		if (start < 0)
			start = 0;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		for (int i = start; i < list.size(); i++)
			os.write(list.get(i));
		return os.toByteArray();
	}

	public static byte[] combine(byte[] a, byte[] b) {
		if (a == null)
			a = new byte[0];
		if (b == null)
			b = new byte[0];
		byte[] result = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	public static byte[] copyRange(byte[] bytes, int off, int len) {
		return Arrays.copyOfRange(bytes, off, off + len);
	}

	/**
	 * Hex dump, e.g. "02 A5 01 01 A5 03".
	 */
	public static String toString(byte[] bytes) {
		if (bytes == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Exactly n ASCII bytes of s, cut or padded with zeros.
	 */
	public static byte[] getString(String s, int n) {
		byte[] bytes = new byte[n];
		if (s != null) {
			for (int i = 0; i < n && i < s.length(); i++)
				bytes[i] = (byte) s.charAt(i);
		}
		return bytes;
	}

	// STRINGS

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * s followed by count times c.
	 */
	public static String rightPad(String s, int count, char c) {
		StringBuilder sb = new StringBuilder(s);
		for (int i = 0; i < count; i++)
			sb.append(c);
		return sb.toString();
	}

	/**
	 * An amount times a rate: cents / 100 * rate / 10000 (rate 1500 = 15 %), in dollars.
	 */
	public static double getPercent(int cents, int rate) {
		return (cents / 100d) * (rate / 10000d);
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).isFile();
	}

	// DATES

	/**
	 * The meter sends years as 2 digits.
	 */
	public static int getFullYear(byte year) {
		return 2000 + (year & 0xFF);
	}

	public static int getSmallYear(int year) {
		return year - 2000;
	}

	public static Date currentTime() {
		return new Date();
	}

	/**
	 * The same instant, with fields in UTC.
	 */
	public static Calendar toUtc(Calendar calendar) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.setTimeInMillis(calendar.getTimeInMillis());
		return utc;
	}

	/**
	 * Reads the fields of the calendar as UTC time and gives that instant in local time.
	 */
	public static Calendar toLocalTime(Calendar calendar) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
		Calendar local = Calendar.getInstance();
		local.setTimeInMillis(utc.getTimeInMillis());
		return local;
	}

	/**
	 * 6 bytes: year (2 digits), month, day, hour, minute, second.
	 */
	public static byte[] getDateArray(Calendar calendar) {
		return new byte[] {
				(byte) getSmallYear(calendar.get(Calendar.YEAR)),
				(byte) (calendar.get(Calendar.MONTH) + 1),
				(byte) calendar.get(Calendar.DATE),
				(byte) calendar.get(Calendar.HOUR_OF_DAY),
				(byte) calendar.get(Calendar.MINUTE),
				(byte) calendar.get(Calendar.SECOND)
		};
	}

	/**
	 * 5 bytes: year (2 digits), month, day, hour, minute.
	 */
	public static byte[] getDateArrayWithoutSecond(Calendar calendar) {
		return copyRange(getDateArray(calendar), 0, 5);
	}

	public static Calendar stringToCalendar(String s) throws ParseException {
		return parse(s, DATE_FORMAT);
	}

	public static Calendar stringToCalendarWithoutSeconds(String s) throws ParseException {
		return parse(s, DATE_FORMAT_NO_SECONDS);
	}

	private static Calendar parse(String s, String format) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
		sdf.setLenient(false);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(sdf.parse(s));
		return calendar;
	}

	public static String formatDate(Calendar calendar) {
		if (calendar == null)
			return "";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		sdf.setTimeZone(calendar.getTimeZone());
		return sdf.format(calendar.getTime());
	}
}
