// Stand-in for the ID TECH reader SDK (not served): the text helpers its callers use.
package com.idtechproducts.device;

import java.nio.charset.StandardCharsets;

public class Common {
	/** A short text for an EMV result code. */
	public static String emvErrorCodes(int code) {
		switch (code) {
			case 0x00: return "APPROVED";
			case 0x01: return "DECLINED";
			case 0x04: return "GO ONLINE";
			case 0x10: return "MSR SUCCESS";
			default: return String.format("EMV result 0x%02X", code);
		}
	}

	/** The bytes as ASCII text. */
	public static String getAsciiFromByte(byte[] data) {
		return data == null ? null : new String(data, StandardCharsets.US_ASCII);
	}

	/** The bytes as upper-case hex digits, no spaces. */
	public static String bytesToHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		if (data != null) {
			for (byte b : data) {
				sb.append(String.format("%02X", b));
			}
		}
		return sb.toString();
	}
}
