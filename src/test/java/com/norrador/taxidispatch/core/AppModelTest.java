/*
 * Drives AppModel directly with hand-built server messages, over a model started on the UDP link
 * against a DispatchServerStandIn on free ports. Each test resets the singletons first, so
 * AppModel.getInstance yields a model made for this test's Application. Most tests feed sign-in
 * text or a message built by serverData, then read the result back from GlobalVariables,
 * AppStatusInfo or the model's own lists. The sign-in test also waits for the HTTP fleet lookup
 * the model makes. The restart test saves, drops the singletons and re-creates the model through
 * DispatchApplication.initModel to check what comes back from save_file.
 */
package com.norrador.taxidispatch.core;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The AppModel parses a sign-in, takes in bids and posts, and saves and restores
 * its state.
 */
@RunWith(RobolectricTestRunner.class)
public class AppModelTest
{
	/**
	 * Sign-in text in the form the server's I_SIGN_IN reply starts with; the assertions read
	 * driver 1001 and an accept duration of 15 back from it, so editing those fields means editing
	 * the assertions too.
	 */
	private static final String SIGN_IN = "DI:1001;DA:0=1;VA:0=1;FR:E=60,I=30,P=30;DR:A=15";

	private DispatchServerStandIn _server;
	private AppModel _model;
	private Application _app;

	@Before
	public void setUp() throws Exception
	{
		_app = ApplicationProvider.getApplicationContext();
		// Must run before startModel, or AppModel.getInstance could hand back a model built in an
		// earlier test for another Application.
		CoreTestSupport.resetSingletons();
		_server = DispatchServerStandIn.onFreePorts();
		_server.start();
		// true picks the UDP link, and startModel then runs the main looper once so UDPService is
		// bound before a test sends.
		_model = CoreTestSupport.startModel(_server, true);
	}

	@After
	public void tearDown()
	{
		CoreTestSupport.stopModel();
		_server.stop();
	}

	/**
	 * Builds an incoming message from its wire form: the function code sits in the h1 header and
	 * the text in d1. For example, I_POST with "PZ#12 #3 TAXIS:3" gives the message the post test
	 * feeds in.
	 */
	private static UDPMsg serverData(int function, String text)
	{
		UDPMsgData data = new UDPMsgData();
		data.parseData("<h1>0|" + function + "|</h1><d1>" + text + "</d1>");
		return new UDPMsg(data);
	}

	@Test
	public void parseSignInGivesTheDriverInfoAndAsksForTheFleet()
	{
		_model.parseSignIn(SIGN_IN);

		GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_app);
		assertTrue(sis.IsSignedIn);
		assertEquals(1001, sis.DriverInfo.getDriverID());
		assertEquals(15, sis.DriverInfo.getAcceptDuration());
		// the fleet lookup goes to the web service through WSHelper
		assertNotNull(_server.waitForHttp("GetFleetId?driverId=1001", 10000));
		// The fleet id is not read once but polled on the main looper for up to 10 s, since it is
		// set only after the web service answers.
		assertTrue(CoreTestSupport.waitUntil(
				() -> "TST".equals(GlobalVariables.getSignedInStatus(_app).FleetId), 10000));
	}

	@Test
	public void bidMessageAddsABid()
	{
		// Gives the model a current GPS location before the bid arrives.
		CoreTestSupport.gpsFix(33.7700, -118.1900);

		_model.processUDPMsg(serverData(DispatchServerStandIn.I_BID, DispatchServerStandIn.SAMPLE_BID));

		assertEquals(1, _model.getBidCount());
		assertEquals(58098344, _model.getBids().get(0).getCallNbr());
	}

	@Test
	public void postMessageSetsThePostedZone()
	{
		// The assertions expect zone 12 and position 3 from the PZ#12 and #3 fields of this text.
		_model.processUDPMsg(serverData(DispatchServerStandIn.I_POST, "PZ#12 #3 TAXIS:3"));

		GlobalVariables.PostedStatus ps = GlobalVariables.getPostedStatus(_app);
		assertEquals(12, ps.PostedZone);
		assertEquals(3, ps.PostedPosition);
	}

	@Test
	public void savedStateBringsBackTheLastCallAfterARestart() throws Exception
	{
		_model.parseSignIn(SIGN_IN);
		// Assigns call 4321 with a pickup address and coordinates; the check right after confirms
		// it became the active call before doFlagClose runs.
		_model.processUDPMsg(serverData(DispatchServerStandIn.I_CALL_ASSIGN,
				"14:30 4321\nP:524 LB BROADWAY\nNAME:PASSENGER\nPLAT=33766370\nPLON=-118180140\n"));
		AppStatusInfo status = AppStatusInfo.getStatus(_app, false);
		assertEquals(4321, status.getActiveCall().getCallNbr());
		_model.doFlagClose(status);
		_model.addMessage("SAVED MESSAGE");
		_model.saveToFile();

		// a restart: a new model restores what was saved
		CoreTestSupport.stopModel();
		// With the singletons dropped, initModel builds a new AppModel that can get the message
		// and call back only from save_file.
		CoreTestSupport.resetSingletons();
		((DispatchApplication) _app).initModel(false);
		AppModel restored = AppModel.getInstance();
		// Runs the tasks initModel posted to the main looper before the restored model is
		// inspected.
		ShadowLooper.idleMainLooper();

		assertTrue(restored != _model);
		assertEquals("SAVED MESSAGE", restored.getMessage(restored.getMessageCount() - 1).getMessage());
		// what the restored model saves again still holds the call
		new File(_app.getFilesDir(), "save_file").delete();
		restored.saveToFile();
		String saved = new String(Files.readAllBytes(new File(_app.getFilesDir(), "save_file").toPath()),
				StandardCharsets.UTF_8);
		// lastCall is stored as a JSON string inside the saved JSON object, hence the second
		// parse.
		JSONObject lastCall = new JSONObject(new JSONObject(saved).getString("lastCall"));
		assertTrue(lastCall.toString(), lastCall.toString().contains("4321"));
		assertTrue(lastCall.toString(), lastCall.toString().contains("524 LB BROADWAY"));
	}
}
