package com.norrador.taxidispatch.host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the tablet's Google Play services (a host this machine lacks), registered for every run
 * (robolectric.properties): the availability check that GoogleApiAvailability (SignIn) and GooglePlayServicesUtil
 * (Common.checkPlayServices) both end in. The stand-in host has the version the served client library asks for, so a
 * check for that version or an older one finds it, a newer one asks for an update, as the tablet answers.
 */
@Implements(GooglePlayServicesUtilLight.class)
public class ShadowGooglePlayServicesUtilLight
{
	@Implementation
	protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion)
	{
		return minApkVersion <= GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
				? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
	}
}
