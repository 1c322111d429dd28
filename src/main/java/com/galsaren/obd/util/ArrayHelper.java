package com.galsaren.obd.util;

/**
 * Helpers for the fixed-size text fields of the meter's reports.
 */
public class ArrayHelper {

	private ArrayHelper() {
	}

	/**
	 * Length of a zero-terminated text field.
	 *
	 * @param bytes The field.
	 * @return The index of the first 0x00 byte, or the field's length if it has none.
	 */
	public static int getStringLength(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] == 0)
				return i;
		}
		return bytes.length;
	}
}
