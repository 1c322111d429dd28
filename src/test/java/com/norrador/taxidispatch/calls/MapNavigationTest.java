package com.norrador.taxidispatch.calls;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.Map;
import com.norrador.taxidispatch.activity.NavToAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map screen opens (the Google map itself needs Play services, which Robolectric lacks); its
 * enter-location button asks NavToAddress for an address and navigates there with Google Maps.
 */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationTest
{
	private CallsTestSupport _s;

	@Before
	public void setUp() throws Exception
	{
		_s = CallsTestSupport.start();
	}

	@After
	public void tearDown()
	{
		_s.stop();
	}

	@Test
	public void enteredLocationIsNavigatedTo()
	{
		ActivityController<Map> controller = CallsTestSupport.startController(Map.class, new Intent(_s.App, Map.class));
		Map map = controller.get();
		assertNotNull(map.findViewById(R.id.btnEnterLocation));

		CallsTestSupport.click(map, R.id.btnEnterLocation);
		Intent navIntent = shadowOf(map).peekNextStartedActivityForResult().intent;
		NavToAddress nav = CallsTestSupport.startNext(map, NavToAddress.class, 2000);
		assertNotNull("NavToAddress not started", nav);
		((EditText) nav.findViewById(R.id.txtNavToAddrStrNbr)).setText("411");
		((EditText) nav.findViewById(R.id.txtNavToAddrStreet)).setText("W Ocean Blvd");
		((EditText) nav.findViewById(R.id.txtNavToAddrCity)).setText("Long Beach");
		((EditText) nav.findViewById(R.id.txtNavToAddrState)).setText("CA");
		CallsTestSupport.click(nav, R.id.btnNavToAddrNavigate);
		assertTrue(nav.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(nav).getResultCode());

		controller.pause();
		shadowOf(map).receiveResult(navIntent, Activity.RESULT_OK, shadowOf(nav).getResultIntent());
		controller.resume();
		ShadowLooper.idleMainLooper();
		Intent google = shadowOf(map).getNextStartedActivity();
		assertNotNull("no navigation started", google);
		assertEquals("com.google.android.apps.maps", google.getPackage());
		assertTrue(google.getDataString(), google.getDataString().startsWith("google.navigation:q="));
		assertTrue(google.getDataString(), google.getDataString().contains("Ocean"));
	}
}
