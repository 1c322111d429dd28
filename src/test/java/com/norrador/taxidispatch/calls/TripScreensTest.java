package com.norrador.taxidispatch.calls;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.GroupTrip;
import com.norrador.taxidispatch.activity.HourlyCall;
import com.norrador.taxidispatch.activity.Main;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.udp.UDPMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group trip's legs (opened by the ActivityLauncher on the itinerary) and an hourly call's rate
 * and running time.
 */
@RunWith(RobolectricTestRunner.class)
public class TripScreensTest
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

	/** A leg function: on the screen in landscape (the settings' default), in the leg's dialog in portrait. */
	private void legFunction(GroupTrip trip, int id)
	{
		// Choosing by whether the button is in the activity's own view tree lets the same test
		// work in either orientation.
		if (trip.findViewById(id) != null) {
			assertTrue(trip.findViewById(id).isEnabled());
			trip.findViewById(id).performClick();
		}
		else {
			LinearLayout legs = trip.findViewById(R.id.layoutGroupTripLegs);
			// Only the first leg is opened, so every function is applied to that leg.
			legs.getChildAt(0).performClick();
			// Runs the click's queued work so the leg's dialog is showing before getLatestDialog
			// is read.
			ShadowLooper.idleMainLooper();
			AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
			dlg.findViewById(id).performClick();
		}
		// Lets the click's handlers run on the main thread before the caller waits for the
		// outgoing message.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void groupTripLegGoesOnSitePicksUpAndCloses()
	{
		_s.showHost();
		_s.Server.push(UDPMsg.MsgFunction.I_TRIP_ITINERARY.getValue(), "1)P-6101,2)D-6101", false);
		// Waits up to 5000 ms for the itinerary to start GroupTrip from the host; null means it
		// never started.
		GroupTrip trip = CallsTestSupport.startNext(_s.Host, GroupTrip.class, 5000);
		assertNotNull("GroupTrip not started", trip);
		assertEquals(2, ((LinearLayout) trip.findViewById(R.id.layoutGroupTripLegs)).getChildCount());

		legFunction(trip, R.id.btnGroupTripOnSite);
		DispatchServerStandIn.Received r = _s.waitSent(UDPMsg.MsgFunction.O_ON_SITE, 5000);
		assertNotNull(r);
		// The on-site message must name call 6101, which ties it to the leg's call.
		assertTrue(r.Packet, r.Packet.contains("6101"));

		legFunction(trip, R.id.btnGroupTripPickUp);
		assertNotNull(_s.waitSent(UDPMsg.MsgFunction.O_PICK_UP, 5000));

		legFunction(trip, R.id.btnGroupTripClose);
		assertNotNull(_s.waitSent(UDPMsg.MsgFunction.O_CALL_CLOSE, 5000));
	}

	@Test
	public void groupTripAfterTheDriverDeletesAllCallsShowsItsLegFunctions()
	{
		Main main = _s.showMain();
		shadowOf(main).clickMenuItem(R.id.menu_del_all_calls);
		ShadowLooper.idleMainLooper();
		_s.Server.pushAssignment(6101);
		// The itinerary is pushed only once call 6101 is in the status again, so the leg can find
		// its call after the delete.
		assertTrue(CallsTestSupport.waitUntil(() -> AppStatusInfo.getStatus(_s.App, true).getCallByNbr(6101) != null, 5000));
		_s.Server.push(UDPMsg.MsgFunction.I_TRIP_ITINERARY.getValue(), "1)P-6101,2)D-6101", false);
		GroupTrip trip = CallsTestSupport.startNext(main, GroupTrip.class, 5000);
		assertNotNull("GroupTrip not started", trip);
		assertEquals(2, ((LinearLayout) trip.findViewById(R.id.layoutGroupTripLegs)).getChildCount());
		// the leg has its call, so its functions show
		assertEquals(View.VISIBLE, trip.findViewById(R.id.btnGroupTripOnSite).getVisibility());
	}

	@Test
	public void hourlyRateStartsTheClockAndTheCostFollowsTheTime()
	{
		_s.Server.pushAssignment(6202);
		// HourlyCall is started only once the assignment has made a call pending.
		assertTrue(CallsTestSupport.waitUntil(() -> _s.Model.isCallPending(), 5000));
		HourlyCall hourly = CallsTestSupport.start(HourlyCall.class, new Intent(_s.App, HourlyCall.class));

		CallsTestSupport.click(hourly, R.id.btnHourlySetRate);
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.txtSetRate)).setText("40");
		dlg.findViewById(R.id.btnSetRate).performClick();
		// Runs the set-rate handler so the fields read below are already updated.
		ShadowLooper.idleMainLooper();

		// the clock runs from the rate on; each started quarter hour is billed (a quarter of $40)
		assertTrue(((TextView) hourly.findViewById(R.id.txtHourlyStart)).getText().toString().matches(".*\\d.*"));
		assertTrue(((TextView) hourly.findViewById(R.id.txtHourlyRate)).getText().toString().contains("40.00"));
		CallsTestSupport.click(hourly, R.id.btnHourlyArrived);
		// Arrived straight after the rate, so the time still reads 00:00, yet the cost already
		// holds one quarter: 40 / 4 = 10.00.
		assertEquals("00:00", ((TextView) hourly.findViewById(R.id.txtHourlyTime)).getText().toString());
		assertEquals("$10.00", ((TextView) hourly.findViewById(R.id.txtHourlyCost)).getText().toString());
	}
}
