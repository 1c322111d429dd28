/*
 * Drives the driver's prompts end to end under Robolectric: each test makes the dispatch server
 * object in CallsTestSupport send a message or packet, waits for the screen it should open, taps
 * an answer, and checks the packet the app sends back. The support object is built fresh for each
 * test in setUp, and tearDown stops it. Sent packets are found by message function with a timeout,
 * so the tests check what each reply carries, not the order of all traffic.
 */
package com.norrador.taxidispatch.calls;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.ConfirmCallAssignment;
import com.norrador.taxidispatch.activity.ETA;
import com.norrador.taxidispatch.activity.Main;
import com.norrador.taxidispatch.activity.MovedFromStand;
import com.norrador.taxidispatch.activity.StreetHailConfirm;
import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.udp.UDPMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The short prompts the dispatcher's messages bring up through the ActivityLauncher (ETA, street
 * hail, confirm an assignment) and the moved-from-stand question (which the stand check opens when the
 * cab drives off the stand it posted on), each answered over UDP.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverPromptsTest
{
	private CallsTestSupport _s;

	@Before
	public void setUp() throws Exception
	{
		// showHost must come before any push, because startNext watches _s.Host for the screens
		// the messages launch.
		_s = CallsTestSupport.start();
		_s.showHost();
	}

	@After
	public void tearDown()
	{
		// JUnit runs this even after a failed assertion, so a test that fails does not leave its
		// support running into the next test.
		_s.stop();
	}

	@Test
	public void etaQuestionOpensEtaAndSendsTheMinutes()
	{
		_s.Server.pushDriverMsg("DISPATCH: WHAT IS YOUR ETA");
		ETA eta = CallsTestSupport.startNext(_s.Host, ETA.class, 5000);
		assertNotNull("ETA not started", eta);

		CallsTestSupport.click(eta, R.id.btnETA10Min);
		DispatchServerStandIn.Received r = _s.waitSent(UDPMsg.MsgFunction.O_ETA, 5000);
		assertNotNull(r);
		// The payload is just the minutes of the button pressed, padded, hence trim().
		assertEquals("10", r.Text.trim());
	}

	@Test
	public void streetHailConfirmSendsThePacketWithYes()
	{
		// The text after '|' in MSG is what the second message line shows ("Gate 4"), and the INFO
		// value comes back with the answer, giving "SH778|YES" at the end.
		_s.Server.push(UDPMsg.MsgFunction.I_STREET_HAIL_CONF.getValue(), "MSG:Street hail at 5th|Gate 4 INFO:SH778", false);
		StreetHailConfirm confirm = CallsTestSupport.startNext(_s.Host, StreetHailConfirm.class, 5000);
		assertNotNull("StreetHailConfirm not started", confirm);
		assertEquals("Gate 4", ((TextView) confirm.findViewById(R.id.txtStreetHailMsg2)).getText().toString());

		CallsTestSupport.click(confirm, R.id.btnStreetHailYes);
		DispatchServerStandIn.Received r = _s.waitSent(UDPMsg.MsgFunction.O_STREET_HAIL_CONF, 5000);
		assertNotNull(r);
		assertEquals("SH778|YES", r.Text.trim());
	}

	@Test
	public void streetHailReplyThatGetsNoAckStaysForAnotherTry()
	{
		_s.Server.push(UDPMsg.MsgFunction.I_STREET_HAIL_CONF.getValue(), "MSG:Street hail at 5th|Gate 4 INFO:SH779", false);
		StreetHailConfirm confirm = CallsTestSupport.startNext(_s.Host, StreetHailConfirm.class, 5000);
		assertNotNull("StreetHailConfirm not started", confirm);

		// Acks are turned off only after the screen is up, so the incoming packet is handled
		// normally and only the reply goes unanswered.
		_s.Server.setAckEnabled(false);
		CallsTestSupport.click(confirm, R.id.btnStreetHailYes);
		assertNotNull(_s.waitSent(UDPMsg.MsgFunction.O_STREET_HAIL_CONF, 5000));
		// three tries go unanswered; the buttons come back for another try, and the screen stays
		View yes = confirm.findViewById(R.id.btnStreetHailYes);
		// Only data entries of the reply's function count, so the condition needs exactly three
		// sends and the Yes button enabled again.
		assertTrue(CoreTestSupport.waitAdvancing(() -> _s.Server.getReceived().stream().filter(x -> x.Type == DispatchServerStandIn.TYPE_DATA
				&& x.Function == UDPMsg.MsgFunction.O_STREET_HAIL_CONF.getValue()).count() == 3 && yes.isEnabled(), 30000, 500));
		// A false result means the screen never started finishing during the wait.
		assertFalse("closed with its reply lost", CoreTestSupport.waitAdvancing(confirm::isFinishing, 3000, 500));
	}

	@Test
	public void assignmentWithAcceptTimeoutIsConfirmed()
	{
		_s.Server.push(DispatchServerStandIn.I_CALL_ASSIGN,
				"10:15 7702\nP:411 W OCEAN BLVD\nNAME:PASSENGER\nPLAT=33767900\nPLON=-118195300\nCALLNBR:7702\nAT=60\n", false);
		ConfirmCallAssignment confirm = CallsTestSupport.startNext(_s.Host, ConfirmCallAssignment.class, 5000);
		assertNotNull("ConfirmCallAssignment not started", confirm);

		CallsTestSupport.click(confirm, R.id.btnConfirm);
		DispatchServerStandIn.Received r = _s.waitSent(UDPMsg.MsgFunction.O_CANNED_MSG, 5000);
		assertNotNull(r);
		// The reply is a canned message carrying the call number 7702 from CALLNBR after 954.
		assertEquals("954 7702", r.Text.trim());
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void drivingTwoMilesOffTheStandOpensMovedFromStand()
	{
		// posted on stand 12, where the cab stands
		Main main = _s.standPost("12");

		// the stand check runs 90 s after the post by the tablet's clock (the wall clock): the cab
		// drives two miles north and on, a fix every 10 s, until the app asks whether it left the stand
		MovedFromStand moved = null;
		for (int i = 1; i <= 12 && moved == null; i++) {
			// Latitude climbs 0.0029° per fix: 33.7729 at i=1 up to 33.7990 at i=10, about two
			// miles north, then stays there for the last two fixes.
			CallsTestSupport.moveTo(33.7700 + 0.0029 * Math.min(i, 10), -118.1900);
			// Each wait is up to 10 s, so twelve rounds span the 90 s before the stand check.
			moved = CallsTestSupport.startNext(main, MovedFromStand.class, 10000);
		}
		assertNotNull("MovedFromStand not started", moved);
	}

	@Test
	public void movedFromStandYesUnpostsAndNoRepostsTheZone()
	{
		// The saved zone is what the No answer posts again, so it must be stored before the screen
		// starts.
		GlobalVariables.PostedStatus ps = GlobalVariables.getPostedStatus(_s.App);
		ps.PostedZone = 12;
		ps.saveChanges(_s.App);

		MovedFromStand moved = CallsTestSupport.start(MovedFromStand.class, new Intent(_s.App, MovedFromStand.class));
		CallsTestSupport.click(moved, R.id.btnMovedNo);
		DispatchServerStandIn.Received r = _s.waitSent(UDPMsg.MsgFunction.O_POST, 5000);
		assertNotNull(r);
		assertEquals("12", r.Text.trim());

		// Without clearing, the second waitSent would find the first O_POST ("12") again.
		_s.Server.clearReceived();
		moved = CallsTestSupport.start(MovedFromStand.class, new Intent(_s.App, MovedFromStand.class));
		CallsTestSupport.click(moved, R.id.btnMovedYes);
		r = _s.waitSent(UDPMsg.MsgFunction.O_POST, 5000);
		assertNotNull(r);
		assertEquals("0", r.Text.trim());
	}
}
