/*
 * Reads and writes int values in the app's default SharedPreferences under keys the caller
 * chooses.
 */
package com.galsaren.obd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values kept in the app's default preferences.
 */
public class SharedPrefs {

	private SharedPrefs() {
	}

	public static int getIntegerPreference(Context context, String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
	}

	public static void setIntegerPreference(Context context, String key, int value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(key, value);
		// apply() writes to disk in the background, but later reads in this process already see
		// the new value.
		editor.apply();
	}
}
