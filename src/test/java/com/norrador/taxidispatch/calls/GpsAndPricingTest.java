package com.norrador.taxidispatch.calls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.GPSInfo;
import com.norrador.taxidispatch.activity.GuaranteedRate;
import com.norrador.taxidispatch.activity.HerePlacePicker;
import com.norrador.taxidispatch.activity.Main;
import com.norrador.taxidispatch.activity.UpfrontPriceActivity;
import com.norrador.taxidispatch.info.AddressInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GPS info shows the fix; Main's Price A Trip (allowed by the driver's sign-in) gives an upfront
 * price for the pickup where the cab is and a destination picked from HERE suggestions, from the web
 * service stand-in, accepted for a named passenger; the guaranteed rate screen
 * refuses a driver's rate above the calculated one.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsAndPricingTest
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
	public void gpsInfoShowsTheFix()
	{
		GPSInfo gps = CallsTestSupport.start(GPSInfo.class, new Intent(_s.App, GPSInfo.class));
		String lat = ((TextView) gps.findViewById(R.id.txtGPSInfoLat)).getText().toString();
		String lon = ((TextView) gps.findViewById(R.id.txtGPSInfoLon)).getText().toString();
		assertTrue(lat, lat.startsWith("33.77"));
		assertTrue(lon, lon.startsWith("-118.19"));
		assertEquals("16 feet", ((TextView) gps.findViewById(R.id.txtGPSInfoAccuracy)).getText().toString());
	}

	/**
	 * Finishes the picker the screen opened with the first suggestion for the query, and resumes it.
	 * The result goes back to the picker's request (Robolectric lists the starts of every screen shown
	 * before it too, the settings screens that the permission dialogs open among them).
	 */
	static <T extends Activity> void pickDestination(ActivityController<T> controller, String query)
	{
		T a = controller.get();
		Intent pickIntent;
		do
			pickIntent = shadowOf(a).getNextStartedActivityForResult().intent;
		while (pickIntent.getComponent() == null || !pickIntent.getComponent().getClassName().equals(HerePlacePicker.class.getName()));
		AddressInfo addr = CallEntryTest.pickPlace(a, query);
		controller.pause();
		shadowOf(a).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().putExtra("com.nts.heremaps.suggestion", addr));
		controller.resume();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void priceATripIsOfferedAndTheUpfrontPriceShownForThePickupHereAndAccepted() throws Exception
	{
		_s.useWebService();
		// at the aquarium, driver 1001's sign-in allows pricing a trip: Main offers it and opens the upfront price
		CallsTestSupport.moveTo(33.7621, -118.1968);
		Main main = _s.showMain();
		CallsTestSupport.click(main, R.id.txtTitleOptions);
		CallsTestSupport.tapFunction(main, "Price A Trip");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(UpfrontPriceActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<UpfrontPriceActivity> controller = CallsTestSupport.startController(UpfrontPriceActivity.class, open);
		UpfrontPriceActivity price = controller.get();
		pickDestination(controller, "airport");

		assertNotNull(_s.waitHttpWs("GetGuaranteedRate", 5000));
		TextView txt = price.findViewById(R.id.txtUpfrontPrice);
		assertTrue(CallsTestSupport.waitUntil(() -> txt.getText().toString().contains("$"), 5000));
		assertEquals("100 Aquarium Way, Long Beach CA", ((TextView) price.findViewById(R.id.txtPickupAddr)).getText().toString());

		CallsTestSupport.click(price, R.id.btnAccept);
		((EditText) price.findViewById(R.id.editTextPaxName)).setText("Ann Lee");
		CallsTestSupport.click(price, R.id.btnDone);
		String update = _s.waitHttpWs("UpdateTrip", 5000);
		assertNotNull(update);
		assertTrue(update, URLDecoder.decode(update, "UTF-8").contains("\"PassengerName\":\"Ann Lee\""));
	}

	@Test
	public void guaranteedRateRefusesADriverRateAboveTheCalculatedOne() throws Exception
	{
		_s.useWebService();
		ActivityController<GuaranteedRate> controller =
				CallsTestSupport.startController(GuaranteedRate.class, new Intent(_s.App, GuaranteedRate.class));
		GuaranteedRate rate = controller.get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);   // it opens the picker after a second
		pickDestination(controller, "airport");

		TextView txt = rate.findViewById(R.id.txtRate);
		assertTrue(CallsTestSupport.waitUntil(() -> txt.getText().toString().startsWith("$"), 5000));

		CallsTestSupport.click(rate, R.id.btnReject);           // decline the calculated rate
		((EditText) rate.findViewById(R.id.editRate)).setText("999");
		CallsTestSupport.click(rate, R.id.btnAccept);
		assertNotNull(ShadowDialog.getLatestDialog());
		for (String r : _s.WebService.getRequests())
			assertTrue(r, !r.startsWith("UpdateTrip"));
	}
}
