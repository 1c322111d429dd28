/*
 * Stand-in helper for the dispatch server stand-in (not served): writes the terminal's own
 * settings (SharedPreferences "activity.SignIn", the keys SettingInfo reads) so that the app talks
 * to DispatchServerStandIn on 127.0.0.1. No default in the app is changed.
 */
package com.norrador.taxidispatch.standin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * {@code DispatchServerSettings.apply(context, server, true)} points the app at the stand-in over
 * UDP (false: HTTP mode, UDP off, with a key). Load them into a running model afterwards with
 * {@code AppModel.getInstance().loadSettings(DispatchServerSettings.prefs(context))}.
 */
public final class DispatchServerSettings
{
	public static final String PREFS = "activity.SignIn";
	public static final String RFID = "9001", KEY = "standin-key";
	public static final int FLEET_NBR = 1, VEH_NBR = 101;

	private DispatchServerSettings() { }

	public static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static SharedPreferences apply(Context context, DispatchServerStandIn server, boolean bUdp)
	{
		SharedPreferences prefs = prefs(context);
		prefs.edit()
			.putString("serverIP", "127.0.0.1")
			.putString("wsIP", server.getWsIp())
			.putInt("sendPort", server.getListenPort())
			.putInt("recvPort", server.getTerminalPort())
			.putString("rfidSetting", RFID)
			.putString("key", bUdp ? "" : KEY)
			.putBoolean("udpEnabled", bUdp)
			.putInt("fleetNbr", FLEET_NBR)
			.putInt("vehNbr", VEH_NBR)
			.putInt("sendCount", 3)
			.putInt("resendWait", 2000)
			.commit();
		return prefs;
	}
}
