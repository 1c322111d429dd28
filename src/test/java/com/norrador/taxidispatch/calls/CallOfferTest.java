/*
 * Tests the three ways a call offer ends: accepted, rejected, or left to expire. showOffer has the
 * server push an offer, waits until the model holds it, and builds CallOffer with INTENT_FINISH,
 * checking that the shown text equals the model's offer text. In the accept test, Main is paused
 * behind the offer and resumed once the offer finishes. The call then moves through Main's On
 * Site, Start Trip and Close Call buttons, and each state is read from txtMainCallStatus.
 */
package com.norrador.taxidispatch.calls;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.CallOffer;
import com.norrador.taxidispatch.activity.Main;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.udp.UDPMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A call offer pushed by the dispatch stand-in, shown the way BaseActivity.showCallOffer shows it,
 * then accepted, rejected, or left until its time runs out.
 */
@RunWith(RobolectricTestRunner.class)
public class CallOfferTest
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

	private CallOffer showOffer()
	{
		_s.Server.pushCallOffer(5501, "524 LB BROADWAY", 33766370, -118180140);
		// CallOffer is built only after the model holds the offer, because its shown text is
		// compared with the model's offer text.
		assertTrue(CallsTestSupport.waitUntil(() -> _s.Model.isCallOfferPending(), 5000));
		Intent intent = new Intent(_s.App, CallOffer.class);
		intent.putExtra(CallOffer.INTENT_FINISH, true);
		CallOffer offer = CallsTestSupport.start(CallOffer.class, intent);
		assertEquals(_s.Model.getCallOffer().getText(),
				((TextView) offer.findViewById(R.id.txtCallOfferText)).getText().toString());
		return offer;
	}

	/** Waits until Main's call panel shows that status. */
	private static void assertStatus(Main main, String status)
	{
		TextView txt = main.findViewById(R.id.txtMainCallStatus);
		// The check polls because status changes reach Main asynchronously; endsWith ignores
		// anything that precedes the status in the text.
		assertTrue(txt.getText().toString(), CallsTestSupport.waitUntil(() -> txt.getText().toString().endsWith(status), 5000));
	}

	@Test
	public void acceptedHourlyCallGoesOnSitePicksUpAndClosesOnMain()
	{
		// The server leaves O_ACCEPT unanswered, so the assignment that follows is the one the
		// test pushes by hand below, an hourly call.
		_s.Server.setUnanswered(DispatchServerStandIn.O_ACCEPT, true);
		ActivityController<Main> controller = CallsTestSupport.startController(Main.class, _s.MainIntent);
		Main main = controller.get();
		// Main is paused while CallOffer is in front and is resumed only after the offer screen
		// has finished, as when the offer returns to it.
		controller.pause();
		CallOffer offer = showOffer();
		CallsTestSupport.click(offer, R.id.btnCallOfferAccept);

		assertNotNull(_s.waitSent(UDPMsg.MsgFunction.O_ACCEPT, 5000));
		// the dispatcher types the assignment (send 202), an hourly one
		_s.Server.push(DispatchServerStandIn.I_CALL_ASSIGN, "10:15 5501\nNAME:PASSENGER\nPLAT=33766370\nPLON=-118180140"
				+ "\nCALLNBR:5501\n$: 40.00 HOURLY\nP:524 LB BROADWAY", false);
		assertTrue(CallsTestSupport.waitUntil(offer::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(offer).getResultCode());
		// Acceptance is reported as INTENT_EXTRA_ACCEPT under INTENT_RESPONSE; the reject test
		// expects 0 under the same key.
		assertEquals(CallOffer.INTENT_EXTRA_ACCEPT, shadowOf(offer).getResultIntent().getIntExtra(CallOffer.INTENT_RESPONSE, 0));
		controller.resume();
		ShadowLooper.idleMainLooper();

		// the pickup line shows the street alone
		assertStatus(main, "Assigned");
		assertEquals("524 LB BROADWAY", ((TextView) main.findViewById(R.id.txtMainCallPUAddr)).getText().toString());
		// Each tap moves the call one step, On Site to On_Site, Start Trip to Picked_Up, and then
		// Close Call, each checked through assertStatus.
		CallsTestSupport.tapFunction(main, "On Site");
		assertStatus(main, "On_Site");
		CallsTestSupport.tapFunction(main, "Start Trip");
		assertStatus(main, "Picked_Up");
		CallsTestSupport.tapFunction(main, "Close Call");
		// closed, Main leaves the call for the post buttons; the call log's last call shows it closed with its
		// hourly fare (a started quarter hour of $40)
		assertTrue(CallsTestSupport.waitUntil(() -> CallsTestSupport.findButton(main.getWindow().getDecorView(), "Stand Post") != null, 5000));
		// clickMenuItem returns true only if the activity handled the item; this opens the
		// previous call so its closed status and fare can be read.
		assertTrue(shadowOf(main).clickMenuItem(R.id.menu_prev_call));
		assertStatus(main, "Closed | Fare:10.00");
	}

	@Test
	public void rejectSendsRejectWithoutAccept()
	{
		CallOffer offer = showOffer();
		CallsTestSupport.click(offer, R.id.btnCallOfferReject);

		assertNotNull(_s.waitSent(UDPMsg.MsgFunction.O_REJECT, 5000));
		assertTrue(CallsTestSupport.waitUntil(offer::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(offer).getResultCode());
		assertEquals(0, shadowOf(offer).getResultIntent().getIntExtra(CallOffer.INTENT_RESPONSE, 0));
	}

	@Test
	public void ignoredOfferClosesWhenItsTimeRunsOut()
	{
		CallOffer offer = showOffer();
		// Runs sixty seconds of main-looper time, so the offer's own timer ends it and sets
		// RESULT_CANCELED.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);

		assertTrue(offer.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(offer).getResultCode());
		// Checks every received message, so neither an accept nor a reject sent during the timeout
		// would go unnoticed.
		for (DispatchServerStandIn.Received r : _s.Server.getReceived())
			assertTrue(r.toString(), r.Function != UDPMsg.MsgFunction.O_ACCEPT.getValue()
					&& r.Function != UDPMsg.MsgFunction.O_REJECT.getValue());
	}
}
