/*
 * Exercises the terminal's dispatch link end to end against a DispatchServerStandIn. Messages go
 * out through UDPManager.sendMsg, and replies and ACK results come back to a Recorder installed as
 * the message handler. What the server received is queried with its waitFor log. Each test starts
 * the model over UDP, or over HTTP with start(false), then polls the main looper for a reply, an
 * ACK string or a GlobalVariables change. Tests on ACK timeouts and resends move Robolectric's
 * clock with waitAdvancing or idleMainLooper, since those waits expire only when that clock moves.
 */
package com.norrador.taxidispatch.core;

import android.app.Application;
import android.content.res.Resources;

import androidx.test.core.app.ApplicationProvider;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.standin.DispatchServerSettings;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.udp.UDPMsgHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The terminal's dispatch link (UDPManager, UDPService, the HTTP mode) against the
 * dispatch server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchLinkTest
{
	/** What a screen would be told: received messages and ACK results. */
	private static class Recorder implements UDPMsgHandler
	{
		/**
		 * Copy-on-write lists let find, countNoAuth and the stream filters iterate while the link
		 * keeps adding entries, without a ConcurrentModificationException.
		 */
		final List<UDPMsg> Messages = new CopyOnWriteArrayList<>();
		/**
		 * Each entry is the ACK flag and the function name joined by a space, for example "true
		 * O_INFO", which is the exact form the assertions search for.
		 */
		final List<String> Acks = new CopyOnWriteArrayList<>();

		@Override public Resources getAppResource() { return null; }
		@Override public void setFeedbackText(String text) { }
		@Override public void handleMessage(UDPMsg msg) { Messages.add(msg); }
		@Override public void messageACKed(boolean bAcked, UDPMsg.MsgFunction func) { Acks.add(bAcked + " " + func); }

		/**
		 * Returns the first recorded message with that function, or null if none has arrived yet;
		 * waitForMessage polls on this.
		 */
		UDPMsg find(UDPMsg.MsgFunction func)
		{
			for (UDPMsg m : Messages)
				if (m.getMsgData().getFunction() == func)
					return m;
			return null;
		}
	}

	private DispatchServerStandIn _server;
	private AppModel _model;
	private Application _app;
	private final Recorder _recorder = new Recorder();

	@Before
	public void setUp() throws Exception
	{
		_app = ApplicationProvider.getApplicationContext();
		CoreTestSupport.resetSingletons();
		_server = DispatchServerStandIn.onFreePorts();
		_server.start();
	}

	@After
	public void tearDown()
	{
		CoreTestSupport.stopModel();
		_server.stop();
	}

	private void start(boolean bUdp) throws Exception
	{
		_model = CoreTestSupport.startModel(_server, bUdp);
		// Installed after the link is started, so replies to anything sent from here on reach the
		// Recorder.
		UDPManager.getInstance().setMessageHandler(_recorder);
	}

	/**
	 * A null text leaves the data as built from the function alone, as for O_ON_SITE and the meter
	 * messages.
	 */
	private static void send(UDPMsg.MsgFunction func, String text)
	{
		UDPMsgData data = new UDPMsgData(func);
		if (text != null)
			data.setMessage(text);
		UDPManager.getInstance().sendMsg(new UDPMsg(data, false));
	}

	/**
	 * After the 10 s wait it looks once more and returns null rather than failing, so callers
	 * assert non-null themselves.
	 */
	private UDPMsg waitForMessage(UDPMsg.MsgFunction func)
	{
		CoreTestSupport.waitUntil(() -> _recorder.find(func) != null, 10000);
		return _recorder.find(func);
	}

	@Test
	public void signInIsAnsweredWithTheDriverInfoAndAcked() throws Exception
	{
		start(true);

		// Pipe-separated fields with PIN 1234, which is answered with driver info; the next test
		// sends 9999 in the same place and is refused.
		send(UDPMsg.MsgFunction.O_SIGN_IN, "1001|1234|StandInfo|0||34");

		UDPMsg reply = waitForMessage(UDPMsg.MsgFunction.I_SIGN_IN);
		assertNotNull(reply);
		assertTrue(reply.getMsgData().getMessage().startsWith("DI:1001;"));
		// The server logs the RFID that came with the sign-in, and it must equal the value
		// DispatchServerSettings wrote into the app's settings.
		DispatchServerStandIn.Received sent = _server.waitFor(DispatchServerStandIn.O_SIGN_IN, 1000);
		assertEquals(DispatchServerSettings.RFID, sent.Rfid);
		// the terminal ACKs the server's reply with the reply's id
		assertNotNull(_server.waitFor(DispatchServerStandIn.TYPE_ACK, DispatchServerStandIn.I_SIGN_IN, 5000));
		assertTrue(_recorder.Acks.contains("true O_SIGN_IN"));
	}

	@Test
	public void signInWithAnUnknownPinIsRefused() throws Exception
	{
		start(true);

		send(UDPMsg.MsgFunction.O_SIGN_IN, "1001|9999|StandInfo|0||34");

		UDPMsg reply = waitForMessage(UDPMsg.MsgFunction.I_SIGN_IN);
		assertNotNull(reply);
		// A refusal is recognised only by the ** marker in the reply text.
		assertTrue(reply.getMsgData().getMessage().contains("**"));
	}

	@Test
	public void messageSentBeforeTheServiceIsBoundIsSent() throws Exception
	{
		// G1: sent while UDPService is still being bound
		_model = CoreTestSupport.startModel(_server, true, false);
		// With bConnect false the UDPService binding is still pending, so this send happens before
		// the link is bound and has to go out once waitUntil runs the looper.
		send(UDPMsg.MsgFunction.O_INFO, "0");

		// waitFor with 0 ms only checks the log, so the polling is done by waitUntil while it also
		// runs the looper.
		assertTrue(CoreTestSupport.waitUntil(
				() -> _server.waitFor(UDPMsg.MsgFunction.O_INFO.getValue(), 0) != null, 10000));
	}

	@Test
	public void postSetsTheZoneAndPosition() throws Exception
	{
		start(true);

		// Posts to zone 12; position 1 is read from GlobalVariables only after the zone shows up
		// there.
		send(UDPMsg.MsgFunction.O_POST, "12");

		assertTrue(CoreTestSupport.waitUntil(() -> GlobalVariables.getPostedStatus(_app).PostedZone == 12, 10000));
		assertEquals(1, GlobalVariables.getPostedStatus(_app).PostedPosition);
	}

	@Test
	public void unackedStatusUpdateIsReported() throws Exception
	{
		start(true);

		send(UDPMsg.MsgFunction.O_INFO, "0");
		assertTrue(CoreTestSupport.waitUntil(() -> _recorder.Acks.contains("true O_INFO"), 10000));
		// After a normal ACK the no-ACK flag must be clear, giving a baseline for the check after
		// the unanswered send.
		assertFalse(UDPManager.isNoACKSet());

		// With ACKs off, the server takes O_ON_SITE but never acknowledges it, so its ACK waits
		// run out and it is reported false.
		_server.setAckEnabled(false);
		send(UDPMsg.MsgFunction.O_ON_SITE, null);
		// the ACK timeouts run on Robolectric's clock
		assertTrue(CoreTestSupport.waitAdvancing(() -> _recorder.Acks.contains("false O_ON_SITE"), 20000, 500));
		// G2: the flag set by UDPService is the one the screens read
		assertTrue(UDPManager.isNoACKSet());
	}

	@Test
	public void meterOffIsResentAfterAnEarlierMeterOnIsAcked() throws Exception
	{
		start(true);
		_server.setAckEnabled(false);

		// meter on goes unanswered and waits 20 s for its first resend
		send(UDPMsg.MsgFunction.O_METER_ON, null);
		assertTrue(CoreTestSupport.waitAdvancing(() -> _recorder.Acks.contains("false O_METER_ON"), 20000, 500));
		// Moves the clock 15 s, which leaves the meter on short of its 20 s resend when meter off
		// is sent.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);

		// meter off goes unanswered too; the meter on is resent behind it and is answered
		send(UDPMsg.MsgFunction.O_METER_OFF, null);
		assertTrue(CoreTestSupport.waitAdvancing(() -> _recorder.Acks.contains("false O_METER_OFF"), 20000, 500));
		_server.setAckEnabled(true);
		// the clock moves on by one ACK wait only, short of the next resend
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		// Polls without moving the clock further, so "true O_METER_ON" has to come from work
		// already due after the 2.5 s step.
		assertTrue(CoreTestSupport.waitUntil(() -> _recorder.Acks.contains("true O_METER_ON"), 20000));

		// the meter off still waits in the resend queue and goes out again
		_server.clearReceived();
		assertTrue(CoreTestSupport.waitAdvancing(
				() -> _server.waitFor(UDPMsg.MsgFunction.O_METER_OFF.getValue(), 0) != null, 20000, 1000));
	}

	@Test
	public void emergencyConfirmationSendsEmergency() throws Exception
	{
		start(true);

		// For these arguments onDialogAction is expected to send O_EMERGENCY, which the server's
		// log is polled for.
		_model.onDialogAction(911, 0, 0);

		assertTrue(CoreTestSupport.waitUntil(
				() -> _server.waitFor(DispatchServerStandIn.O_EMERGENCY, 0) != null, 10000));
	}

	@Test
	public void signInAndPostOverHttpWithUdpOff() throws Exception
	{
		// false runs the link over HTTP with no UDPService bound; the send and wait helpers work
		// unchanged.
		start(false);

		send(UDPMsg.MsgFunction.O_SIGN_IN, "1001|1234|StandInfo|0||34");
		UDPMsg reply = waitForMessage(UDPMsg.MsgFunction.I_SIGN_IN);
		assertNotNull(reply);
		assertTrue(reply.getMsgData().getMessage().startsWith("DI:1001;"));
		// ViaHttp shows the server took this sign-in by HTTP, not as a UDP packet.
		assertTrue(_server.waitFor(DispatchServerStandIn.O_SIGN_IN, 0).ViaHttp);

		send(UDPMsg.MsgFunction.O_POST, "7");
		assertTrue(CoreTestSupport.waitUntil(() -> GlobalVariables.getPostedStatus(_app).PostedZone == 7, 10000));
	}

	@Test
	public void unansweredCardAuthOverHttpGivesOneNoAuth() throws Exception
	{
		start(false);
		// The server accepts the card sale but never replies to it.
		_server.setUnanswered(DispatchServerStandIn.O_CC_SALE, true);

		// G4: the polls for the reply run out, and one "No Auth" (a NACK of O_CC_SALE) is handed on
		send(UDPMsg.MsgFunction.O_CC_SALE, "4111111111111111 1230 10.00 2.00");
		// 40 s leaves room for the reply polls to run out; the count must equal 1, not merely
		// reach it.
		assertTrue(CoreTestSupport.waitUntil(() -> countNoAuth() == 1, 40000));

		// later exchanges feed no more of them
		send(UDPMsg.MsgFunction.O_INFO, "0");
		assertTrue(CoreTestSupport.waitUntil(() -> _recorder.Acks.contains("true O_INFO"), 10000));
		send(UDPMsg.MsgFunction.O_INFO, "1");
		assertTrue(CoreTestSupport.waitUntil(
				() -> _recorder.Acks.stream().filter("true O_INFO"::equals).count() == 2, 10000));
		// Two later O_INFO exchanges have completed and the count is still 1, so the unanswered
		// sale is reported once and not again.
		assertEquals(1, countNoAuth());
	}

	private long countNoAuth()
	{
		// The "No Auth" result reaches the handler as a NACK whose function is O_CC_SALE; only
		// those are counted.
		return _recorder.Messages.stream().filter(m -> m.getMsgType() == UDPMsg.MsgType.NACK
				&& m.getMsgData().getFunction() == UDPMsg.MsgFunction.O_CC_SALE).count();
	}
}
