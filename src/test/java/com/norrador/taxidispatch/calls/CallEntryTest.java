/*
 * Tests CallEntry for a call that setUp assigns first. In pickPlace, the test types a query into
 * the HerePlacePicker that CallEntry started, waits for suggestions served by _s.Here, taps the
 * first one and decodes the picker's result. The send button emits O_CALL_ENTRY only once a pickup
 * is set; before that, a dialog appears and nothing is sent.
 */
package com.norrador.taxidispatch.calls;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.CallEntry;
import com.norrador.taxidispatch.activity.HerePlacePicker;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.udp.UDPMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Entering a call for the last trip: refused while the pickup is empty; the pickup and destination
 * picked from HERE suggestions (the HERE proxy stand-in), then sent as O_CALL_ENTRY; the dispatcher's
 * call number for it closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CallEntryTest
{
	private CallsTestSupport _s;

	@Before
	public void setUp() throws Exception
	{
		_s = CallsTestSupport.start();
		// the trip the entered call is for
		_s.Server.pushAssignment(7801);
		// Tests open CallEntry only after the model reports the assigned call as pending.
		assertTrue(CallsTestSupport.waitUntil(() -> _s.Model.isCallPending(), 5000));
	}

	@After
	public void tearDown()
	{
		_s.stop();
	}

	/** Types into the picker the given screen started, waits for the suggestions and taps the first. */
	static AddressInfo pickPlace(Activity from, String query)
	{
		HerePlacePicker picker = CallsTestSupport.startNext(from, HerePlacePicker.class, 5000);
		assertNotNull("HerePlacePicker not started", picker);
		((EditText) picker.findViewById(R.id.txtInput)).setText(query);
		RecyclerView rv = picker.findViewById(R.id.recyclerViewSuggestions);
		// Suggestions arrive asynchronously, so this polls the adapter's item count instead of
		// reading it once.
		assertTrue("no suggestions", CallsTestSupport.waitUntil(() -> rv.getAdapter().getItemCount() > 0, 5000));
		// Measure and layout give the RecyclerView a size. Without them no view holders are bound,
		// and findViewHolderForAdapterPosition(0) would return null.
		rv.measure(0, 0);
		rv.layout(0, 0, 800, 1200);
		ShadowLooper.idleMainLooper();
		rv.findViewHolderForAdapterPosition(0).itemView.performClick();
		ShadowLooper.idleMainLooper();
		// Tapping a suggestion must finish the picker with RESULT_OK; its result intent is then
		// decoded through HerePlacePicker.getResults.
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		return HerePlacePicker.getResults(shadowOf(picker).getResultIntent());
	}

	@Test
	public void emptyPickupIsRefusedThenTheCallIsSent()
	{
		ActivityController<CallEntry> controller = CallsTestSupport.startController(CallEntry.class, new Intent(_s.App, CallEntry.class));
		CallEntry entry = controller.get();
		((EditText) entry.findViewById(R.id.txtCallEntryAccount)).setText("4455");
		((EditText) entry.findViewById(R.id.txtCallEntryFirstName)).setText("Ann");
		((EditText) entry.findViewById(R.id.txtCallEntryLastName)).setText("Lee");

		CallsTestSupport.click(entry, R.id.btnCallEntrySend);
		// A short 500 ms window, because no O_CALL_ENTRY is expected while the pickup is still
		// empty.
		assertNull(_s.waitSent(UDPMsg.MsgFunction.O_CALL_ENTRY, 500));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		CallsTestSupport.click(entry, R.id.btnPickupPlacePicker);
		// Each pickDestination call follows the click on a picker button. The expected text below
		// shows the aquarium result in the pickup part and the airport result in the destination
		// part.
		GpsAndPricingTest.pickDestination(controller, "aquarium");
		CallsTestSupport.click(entry, R.id.btnDestPlacePicker);
		GpsAndPricingTest.pickDestination(controller, "airport");

		CallsTestSupport.click(entry, R.id.btnCallEntrySend);
		DispatchServerStandIn.Received r = _s.waitSent(UDPMsg.MsgFunction.O_CALL_ENTRY, 5000);
		assertNotNull(r);
		// The fields are pipe-separated: account, first name and last name first, then the pickup
		// address. Empty fields stay as empty slots between the pipes.
		assertTrue(r.Text, r.Text.startsWith("4455|Ann|Lee|100||Aquarium Way|||"));
		assertTrue(r.Text, r.Text.contains("|4100||Donald Douglas Dr|||"));
		// the dispatcher's call number for the entered call closes the screen
		assertTrue(CallsTestSupport.waitUntil(entry::isFinishing, 5000));
	}

	@Test
	public void aPlaceWhoseHouseNumberHasALetterIsSuggestedAndPicked()
	{
		// The house number "12A" contains a letter. The assertions below show it becomes StreetNbr
		// 12 while the street name stays "Pine Ave".
		_s.Here.addPlace("Pine Court Lofts", "12A", "Pine Ave", "Long Beach", "CA", "90802", 33.76900, -118.19300);
		ActivityController<CallEntry> controller = CallsTestSupport.startController(CallEntry.class, new Intent(_s.App, CallEntry.class));
		CallsTestSupport.click(controller.get(), R.id.btnPickupPlacePicker);
		AddressInfo addr = pickPlace(controller.get(), "pine court");
		assertEquals(12, addr.StreetNbr);
		assertEquals("Pine Ave", addr.StreetName);
	}
}
