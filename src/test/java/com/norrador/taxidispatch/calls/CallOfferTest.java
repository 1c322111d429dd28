package com.norrador.taxidispatch.calls;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.CallOffer;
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
		assertTrue(CallsTestSupport.waitUntil(() -> _s.Model.isCallOfferPending(), 5000));
		Intent intent = new Intent(_s.App, CallOffer.class);
		intent.putExtra(CallOffer.INTENT_FINISH, true);
		CallOffer offer = CallsTestSupport.start(CallOffer.class, intent);
		assertEquals(_s.Model.getCallOffer().getText(),
				((TextView) offer.findViewById(R.id.txtCallOfferText)).getText().toString());
		return offer;
	}

	@Test
	public void acceptSendsAcceptAndReturnsAccepted()
	{
		CallOffer offer = showOffer();
		CallsTestSupport.click(offer, R.id.btnCallOfferAccept);

		assertNotNull(_s.waitSent(UDPMsg.MsgFunction.O_ACCEPT, 5000));
		assertTrue(CallsTestSupport.waitUntil(offer::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(offer).getResultCode());
		assertEquals(CallOffer.INTENT_EXTRA_ACCEPT, shadowOf(offer).getResultIntent().getIntExtra(CallOffer.INTENT_RESPONSE, 0));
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
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);

		assertTrue(offer.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(offer).getResultCode());
		for (DispatchServerStandIn.Received r : _s.Server.getReceived())
			assertTrue(r.toString(), r.Function != UDPMsg.MsgFunction.O_ACCEPT.getValue()
					&& r.Function != UDPMsg.MsgFunction.O_REJECT.getValue());
	}
}
