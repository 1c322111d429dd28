/*
 * Tests the Bids screen against the app model. The server pushes bids, the test waits until the
 * model's bid count reaches the expected value, and then it builds Bids and taps its rows. A
 * dispatch bid answered with Bid goes out as O_BID over UDP. A rejected bid never does. An Uber
 * offer, pushed as I_CALL_OFFER, is answered over HTTP instead. setUp gives each test a fresh
 * CallsTestSupport, and tearDown stops it.
 */
package com.norrador.taxidispatch.calls;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.Bids;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.udp.UDPMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The bid list (opened the way Main opens it on a pending bid): a dispatch bid answered with Bid,
 * one dropped with Reject, and an Uber offer accepted through the web service.
 */
@RunWith(RobolectricTestRunner.class)
public class BidsTest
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

	private static String bid(int callNbr)
	{
		// Only the C= field changes between bids, so two bids differ only in the call number,
		// which the O_BID checks search for.
		return "F=5;C=" + callNbr + ";D=40;R=8000;O=-118180140;A=33766370;Z=524 LB BROADWAY;I=ASAP;Y=0;E=N";
	}

	private Bids showBids(int count)
	{
		// Bids is built only after the model holds every bid, so the row count asserted below can
		// equal the bid count.
		assertTrue(CallsTestSupport.waitUntil(() -> _s.Model.getBidCount() == count, 5000));
		Bids bids = CallsTestSupport.start(Bids.class, new Intent(_s.App, Bids.class));
		// Advances the main looper by one second so that work the screen posted has run before its
		// rows are counted.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(count, ((LinearLayout) bids.findViewById(R.id.layoutBids)).getChildCount());
		return bids;
	}

	private static View row(Bids bids, int i)
	{
		return ((LinearLayout) bids.findViewById(R.id.layoutBids)).getChildAt(i);
	}

	@Test
	public void bidIsSentAndRejectedBidIsDropped()
	{
		_s.Server.pushBid(bid(58098344));
		// Waiting for the first bid before pushing the second fixes their order; the assertions
		// below take row 0 as 58098344 and row 1 as 58098345.
		assertTrue(CallsTestSupport.waitUntil(() -> _s.Model.getBidCount() == 1, 5000));
		_s.Server.pushBid(bid(58098345));
		Bids bids = showBids(2);

		row(bids, 1).findViewById(R.id.btnBidReject).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, _s.Model.getBidCount());

		row(bids, 0).findViewById(R.id.btnBid).performClick();
		ShadowLooper.idleMainLooper();
		DispatchServerStandIn.Received r = _s.waitSent(UDPMsg.MsgFunction.O_BID, 5000);
		assertNotNull(r);
		assertTrue(r.Packet, r.Packet.contains("58098344"));
		assertTrue(r.Text, r.Text.startsWith("0 "));
		assertEquals(0, _s.Model.getBidCount());
		// Scans every received O_BID, not only the first, so a later bid carrying the rejected
		// call number would also fail the test.
		for (DispatchServerStandIn.Received x : _s.Server.getReceived())
			assertTrue(x.Packet, x.Function != UDPMsg.MsgFunction.O_BID.getValue() || !x.Packet.contains("58098345"));
	}

	@Test
	public void uberOfferIsAcceptedThroughTheWebService()
	{
		// ExpiresAt is a minute past the current time in milliseconds, so the offer is still live
		// when the screen shows it.
		String offer = "{\"OfferId\":\"UB-42\",\"ExpiresAt\":" + (System.currentTimeMillis() + 60000)
				+ ",\"PkupAddr\":\"411 W OCEAN BLVD\",\"PkupLat\":33767900,\"PkupLon\":-118195300,\"DropAddr\":\"4100 DONALD DOUGLAS DR\","
				+ "\"DropLat\":33817700,\"DropLon\":-118151600,\"TripEst\":\"12 min\",\"Fare\":2350,\"IsBid\":false}";
		_s.Server.push(DispatchServerStandIn.I_CALL_OFFER, "UBER_OFFER " + offer, false);
		Bids bids = showBids(1);

		row(bids, 0).findViewById(R.id.btnBid).performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(_s.waitHttp("UberOfferResponse", 5000));
		// The 300 ms window expects no O_BID, confirming the accept went out only as the
		// UberOfferResponse HTTP request.
		assertNull(_s.waitSent(UDPMsg.MsgFunction.O_BID, 300));
	}
}
