package com.galsaren.obd.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The tablet's id that the meter is married to: made once and kept in the preferences, so it
 * stays the same for the device.
 */
public class DeviceUuidFactory {

	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_id";

	private UUID uuid;

	public DeviceUuidFactory(Context context) {
		if (context == null)
			return;

		synchronized (DeviceUuidFactory.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			String id = prefs.getString(PREFS_DEVICE_ID, null);

			if (id != null) {
				uuid = UUID.fromString(id);
			} else {
				uuid = UUID.randomUUID();
				prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
			}
		}
	}

	/**
	 * @return The id, or null if there was no context.
	 */
	public UUID getDeviceUuid() {
		return uuid;
	}
}
