package com.norrador.taxidispatch.payment;

import android.content.Intent;
import android.widget.TextView;

import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.VeriFone;
import com.norrador.taxidispatch.devices.DevicesTestBase;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.standin.VeriFoneTerminal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The VeriFone payment screen driving its back-seat terminal stand-in, the sale going to the dispatch
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackSeatTerminalsTest extends DevicesTestBase
{
	@Before
	public void overlayAllowed()
	{
		// the tablet has the overlay permission granted (the floating meter and dialogs need it)
		ShadowSettings.setCanDrawOverlays(true);
		// the services start with the first screen, before the driver is on the payment screens
		((DispatchApplication) _app).initModel(true);
	}

	private DispatchServerStandIn.Received sent(int function)
	{
		DispatchServerStandIn.Received[] r = new DispatchServerStandIn.Received[1];
		waitUntil("message " + function, () -> (r[0] = _server.waitFor(function, 20)) != null, 15000);
		return r[0];
	}

	private void startTrip(int callNbr, double fare)
	{
		CallInfo call = new CallInfo("12:00 " + callNbr + "\nP:1 MAIN ST\nNAME:PASSENGER\nCALLNBR:" + callNbr + "\n");
		call.setMeterFare(fare);
		AppStatusInfo.getStatus(_app, true).addCall(call);
	}

	@Test
	public void veriFoneScreenPreAuthorisesTheFareOnTheCard()
	{
		String mac = "00:11:22:33:44:14";
		chooseDevices(s -> {
			s.setVeriFoneConnected(true);
			s.setMustSignIn(false);
			s.setBluetooth(mac, "VERIFONE");
		});
		VeriFoneTerminal vf = device(new VeriFoneTerminal(mac, "VERIFONE"));
		vf.appearTo(_app);
		waitUntil("VeriFone link", vf::isLinked, 15000);
		_model.checkConnections();
		waitUntil("VeriFone connected", _model::isVeriFoneConnected, 10000);
		startTrip(7501, 12.50);
		VeriFone screen = Robolectric.buildActivity(VeriFone.class, new Intent(_app, VeriFone.class)).setup().get();

		screen.findViewById(R.id.btnVeriFoneStart).performClick();
		waitUntil("hired", vf::isHired, 10000);
		// before the trip runs on the terminal, the action is a pre-authorisation of the fare
		TextView action = screen.findViewById(R.id.btnVeriFoneAction);
		assertEquals(screen.getString(R.string.btn_pre_auth), action.getText().toString());
		((TextView) screen.findViewById(R.id.txtVeriFoneAmount)).setText("12.50");
		screen.findViewById(R.id.btnVeriFoneAction).performClick();
		waitUntil("fare shown", () -> vf.getFareCents() == 1250, 10000);

		vf.payByCard(TRACK1, TRACK2, 200);
		DispatchServerStandIn.Received auth = sent(99);
		assertTrue(auth.Text, auth.Text.startsWith("4111111111111111 12/29 14.50 "));
		// the card host's answer to the pre-authorisation, pushed through the stand-in
		_server.push(DispatchServerStandIn.I_CREDIT_CARD_AUTH, "APPROVED 654321 FOR $14.50 AUTHONLY", false);
		TextView approval = screen.findViewById(R.id.txtVeriFoneApproval);
		waitUntil("approval shown", () -> approval.getText().toString().trim().length() == 6, 15000);
	}
}
