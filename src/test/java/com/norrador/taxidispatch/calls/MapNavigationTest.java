/*
 * Follows an assigned call from the dispatch packet to Google Maps navigation: it waits until the
 * model holds the call, launches the app's launch intent as SignIn, then reaches Main, Map and
 * NavToAddress one after another, each by waiting for the screen started from the one before.
 * Map's drawing is read back from the MapsStandIn that the shadowed map fragment records, so
 * markers and polylines are checked as plain lists. Results between screens are handed back by
 * hand through the shadows. tearDown must destroy SignIn and reset its static flag before stopping
 * the support.
 */
package com.norrador.taxidispatch.calls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.Main;
import com.norrador.taxidispatch.activity.Map;
import com.norrador.taxidispatch.activity.NavToAddress;
import com.norrador.taxidispatch.activity.SignIn;
import com.norrador.taxidispatch.host.MapsStandIn;
import com.norrador.taxidispatch.host.ShadowSupportMapFragment;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With a call assigned, the app starts from SignIn (no Play services refusal: the host stand-in reports them) and
 * Main's GPS title opens the call's map on the maps stand-in: the cab, pickup and drop markers, the HERE stand-in's
 * route to the pickup drawn, and Navigate; Navigate and an address entered in NavToAddress each start Google Maps'
 * navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationTest
{
	private CallsTestSupport _s;
	/**
	 * Kept as a field only so tearDown can destroy it; it stays null if the test fails before
	 * SignIn starts.
	 */
	private ActivityController<SignIn> _signIn;

	@Before
	public void setUp() throws Exception
	{
		_s = CallsTestSupport.start();
	}

	@After
	public void tearDown()
	{
		// SignIn counts its instances and keeps its visibility in statics, which outlive a test here
		if (_signIn != null)
			_signIn.destroy();
		SignIn.VISIBLE = false;
		_s.stop();
	}

	@Test
	public void assignedCallIsMappedRoutedAndNavigated()
	{
		// Coordinates are sent as millionths of a degree: PLAT=33767900 becomes 33.767900, the
		// pickup marker's latitude checked below.
		_s.Server.push(DispatchServerStandIn.I_CALL_ASSIGN, "10:15 7704\nP:411 W OCEAN BLVD\nNAME:PASSENGER\n"
				+ "PLAT=33767900\nPLON=-118195300\nD:100 WORLD WAY\nDLAT=33945590\nDLON=-118400410\nCALLNBR:7704\n", false);
		// SignIn starts only once the call is pending, so Main and Map come up with the call
		// already held.
		assertTrue(CallsTestSupport.waitUntil(() -> _s.Model.isCallPending(), 5000));
		_signIn = CallsTestSupport.startController(SignIn.class,
				_s.App.getPackageManager().getLaunchIntentForPackage(_s.App.getPackageName()));
		// Any shown AlertDialog whose message mentions Google Play fails the test.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse("Play services refused", d instanceof AlertDialog
					&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("Google Play"));
		Main main = CallsTestSupport.startNext(_signIn.get(), Main.class, 5000);
		assertNotNull("Main not started", main);
		CallsTestSupport.click(main, R.id.txtTitleGPS);
		Map map = CallsTestSupport.startNext(main, Map.class, 2000);
		assertNotNull("Map not started", map);

		MapsStandIn drawn = ((ShadowSupportMapFragment) Shadow.extract(
				map.getSupportFragmentManager().findFragmentById(R.id.mapView))).getMap();
		// The route comes from the HERE request after the map opens, so the count is checked only
		// after waiting for it.
		assertTrue("no route drawn", CallsTestSupport.waitUntil(() -> !drawn.Polylines.isEmpty(), 5000));
		assertEquals(3, drawn.Markers.size());
		// Markers come in a fixed order: the cab's fix first, then pickup, then drop, each titled
		// by its address.
		assertMarker(drawn.Markers.get(0), "My Location", 33.7700, -118.1900);
		assertMarker(drawn.Markers.get(1), "411 W OCEAN BLVD", 33.767900, -118.195300);
		assertMarker(drawn.Markers.get(2), "100 WORLD WAY", 33.945590, -118.400410);
		assertTrue(_s.Here.getRequests().toString(), _s.Here.getRequests().stream().anyMatch(r -> r.contains("/route/")));
		List<LatLng> route = drawn.Polylines.get(0).getPoints();
		// The route has two points, from the cab's position to the pickup.
		assertEquals(2, route.size());
		assertAt(route.get(0), 33.7700, -118.1900);
		assertAt(route.get(1), 33.767900, -118.195300);

		assertTrue(map.findViewById(R.id.btnStartNavigation).isShown());
		// Clearing drops the screens started earlier, so the next started activity is the one the
		// Navigate button starts.
		shadowOf(map).clearNextStartedActivities();
		CallsTestSupport.click(map, R.id.btnStartNavigation);
		Intent google = shadowOf(map).getNextStartedActivity();
		assertEquals("com.google.android.apps.maps", google.getPackage());
		// The navigation target is the pickup, written with six decimals.
		assertEquals("google.navigation:q=33.767900,-118.195300", google.getDataString());

		CallsTestSupport.click(map, R.id.btnEnterLocation);
		// Peeking leaves the request queued for startNext while keeping its intent, which
		// receiveResult needs in order to match the request.
		Intent navIntent = shadowOf(map).peekNextStartedActivityForResult().intent;
		NavToAddress nav = CallsTestSupport.startNext(map, NavToAddress.class, 2000);
		assertNotNull("NavToAddress not started", nav);
		((EditText) nav.findViewById(R.id.txtNavToAddrStrNbr)).setText("411");
		((EditText) nav.findViewById(R.id.txtNavToAddrStreet)).setText("W Ocean Blvd");
		((EditText) nav.findViewById(R.id.txtNavToAddrCity)).setText("Long Beach");
		((EditText) nav.findViewById(R.id.txtNavToAddrState)).setText("CA");
		CallsTestSupport.click(nav, R.id.btnNavToAddrNavigate);
		assertEquals(Activity.RESULT_OK, shadowOf(nav).getResultCode());
		// Robolectric does not pass NavToAddress's result back to Map by itself, so it is
		// delivered here and the looper is idled to run the handler.
		shadowOf(map).receiveResult(navIntent, Activity.RESULT_OK, shadowOf(nav).getResultIntent());
		ShadowLooper.idleMainLooper();
		google = shadowOf(map).getNextStartedActivity();
		assertNotNull("no navigation started", google);
		assertEquals("com.google.android.apps.maps", google.getPackage());
		// The query joins the fields as "411" + " W Ocean Blvd" + ", Long Beach" + " CA".
		assertEquals("q=411 W Ocean Blvd, Long Beach CA", Uri.parse(google.getDataString()).getSchemeSpecificPart());
	}

	private static void assertMarker(MarkerOptions marker, String title, double lat, double lon)
	{
		assertEquals(title, marker.getTitle());
		assertAt(marker.getPosition(), lat, lon);
	}

	private static void assertAt(LatLng pos, double lat, double lon)
	{
		// A 1E-6 tolerance matches the six decimal places the millionth values carry.
		assertEquals(lat, pos.latitude, 1E-6);
		assertEquals(lon, pos.longitude, 1E-6);
	}
}
