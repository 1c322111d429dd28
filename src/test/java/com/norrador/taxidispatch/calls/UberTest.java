package com.norrador.taxidispatch.calls;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.Main;
import com.norrador.taxidispatch.dialog.DlgEnterCode;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A driver registered with Uber (Uber attribute in the sign-in, Uber ids from the web service's GetFleetId):
 * Main's online switch sends the driver status; the passenger is texted and called; the Uber PIN
 * entered in DlgEnterCode is checked by the web service. All through WSHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class UberTest
{
	private CallsTestSupport _s;
	/**
	 * The web-service side returned by useWebService; its recorded request paths and bodies are
	 * what the tests inspect.
	 */
	private DispatchServerStandIn _ws;

	@Before
	public void setUp() throws Exception
	{
		// driver 1001 is registered with Uber before signing in
		_s = CallsTestSupport.start(server -> server.setUberDriver("1001"));
		_ws = _s.useWebService();
		// Sign-in completes in the background, so both fields are polled before any test opens
		// Main.
		assertTrue(CallsTestSupport.waitUntil(() -> !GlobalVariables.getSignedInStatus(_s.App).UberDriverId.isEmpty(), 5000));
		assertTrue(CallsTestSupport.waitUntil(() -> GlobalVariables.getSignedInStatus(_s.App).HasParsedSettings, 5000));
	}

	@After
	public void tearDown()
	{
		_s.stop();
	}

	/** The JSON body of the last request to that path. */
	private String body(String path)
	{
		// Gives the last request's body for the path only, so each read comes after a wait for
		// that request.
		return _ws.getHttpBody(path);
	}

	@Test
	public void onlineSwitchSendsTheDriverStatus()
	{
		Main main = _s.showMain();
		CompoundButton sb = main.findViewById(R.id.sbUberTrips);
		assertTrue(sb.isShown());
		// Flipping whatever the current state is makes the test work from either starting
		// position.
		boolean bOnline = !sb.isChecked();
		// Requests made before the flip are skipped, so one sent during start-up cannot satisfy
		// the wait.
		int before = _ws.getRequests().size();

		sb.setChecked(bOnline);
		ShadowLooper.idleMainLooper();
		assertTrue(CallsTestSupport.waitUntil(() -> _ws.getRequests().subList(before, _ws.getRequests().size())
				.stream().anyMatch(r -> r.startsWith("UberDriverStatus")), 5000));
		String sent = body("UberDriverStatus");
		// The expected status follows the direction of the flip: turning the switch on must send
		// "ONLINE". The body must also carry TST_1001.
		assertTrue(sent, sent.contains(bOnline ? "\"ONLINE\"" : "\"OFFLINE\""));
		assertTrue(sent, sent.contains("TST_1001"));
	}

	@Test
	public void passengerOfAnUberTripIsTextedAndCalledFromMain()
	{
		Main main = _s.showMain();
		// The assignment carries the order id UB-77 and the phone number that the requests below
		// are checked for.
		_s.Server.push(DispatchServerStandIn.I_CALL_ASSIGN, "10:15 7703\nP:411 W OCEAN BLVD\nNAME:PASSENGER\n"
				+ "PLAT=33767900\nPLON=-118195300\nCALLNBR:7703\nCP=1\nUOID:UB-77\nPH:5625550100\n", false);
		View text = main.findViewById(R.id.btnTextPax);
		// The assignment is handled in the background, so the test waits for the text button to
		// show.
		assertTrue("no text button", CallsTestSupport.waitUntil(text::isShown, 5000));

		text.performClick();
		ShadowLooper.idleMainLooper();
		((EditText) main.findViewById(R.id.editInputTxt)).setText("Arriving in 2 minutes");
		CallsTestSupport.click(main, R.id.btnInputSend);
		// The wait proves a request went out on the path; the body checks then tie it to this
		// message and this order.
		assertNotNull(_s.waitHttpWs("UberMsgToPax", 5000));
		assertTrue(body("UberMsgToPax"), body("UberMsgToPax").contains("Arriving in 2 minutes"));
		assertTrue(body("UberMsgToPax"), body("UberMsgToPax").contains("UB-77"));

		View call = main.findViewById(R.id.btnCallPax);
		assertTrue("no call button", call.isShown());
		call.performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(_s.waitHttpWs("UberCallPax", 5000));
		assertTrue(body("UberCallPax"), body("UberCallPax").contains("5625550100"));
	}

	@Test
	public void uberPinIsActivatedByTheWebService()
	{
		Main main = _s.showMain();
		int[] trip = new int[1];
		DlgEnterCode dlg = new DlgEnterCode(main, false);
		// Records the trip number handed to the confirm listener; it stays 0 until a PIN is
		// accepted.
		dlg.setOnConfirmListener((code, nbr) -> trip[0] = nbr);
		dlg.show();
		ShadowLooper.idleMainLooper();

		// a PIN the web service refuses: its message is shown and the dialog stays for another try
		((EditText) dlg.findViewById(R.id.editInput)).setText("654321");
		dlg.findViewById(R.id.btnOk).performClick();
		assertNotNull(_s.waitHttpWs("UberActivatePin", 5000));
		TextView status = dlg.findViewById(R.id.txtStatus);
		assertTrue(CallsTestSupport.waitUntil(() -> status.getText().toString().contains("Invalid PIN"), 5000));
		// The refused PIN must not reach the listener.
		assertEquals(0, trip[0]);
		assertTrue(dlg.isShowing());

		((EditText) dlg.findViewById(R.id.editInput)).setText(DispatchServerStandIn.UBER_PIN);
		assertTrue(dlg.findViewById(R.id.btnOk).isEnabled());
		dlg.findViewById(R.id.btnOk).performClick();
		// The accepted PIN reaches the listener as trip 7001, and the request body carries the PIN
		// that was typed.
		assertTrue(CallsTestSupport.waitUntil(() -> trip[0] != 0, 5000));
		assertEquals(7001, trip[0]);
		assertTrue(body("UberActivatePin"), body("UberActivatePin").contains(DispatchServerStandIn.UBER_PIN));
	}
}
