package com.galsaren.obd.util;

/**
 * Holder for the AES-256 cipher of the library. The meter's encrypted blobs (rate, option, lock,
 * seal) come ready-made from the rate server, so the app makes it without using it.
 */
public class Aes256 {

	public Aes256() {
	}
}
