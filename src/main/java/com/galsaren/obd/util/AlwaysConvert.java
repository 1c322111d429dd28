package com.galsaren.obd.util;

/**
 * Conversions that never throw: bad input gives an empty or zero value.
 */
public class AlwaysConvert {

	private AlwaysConvert() {
	}

	/**
	 * ASCII text of len bytes from off, without zero bytes and surrounding blanks.
	 */
	public static String toString(byte[] bytes, int off, int len) {
		try {
			StringBuilder sb = new StringBuilder();
			for (int i = off; i < off + len; i++) {
				if (bytes[i] != 0)
					sb.append((char) (bytes[i] & 0xFF));
			}
			return sb.toString().trim();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A decimal number, or 0 if s is not one.
	 */
	public static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
