package com.norrador.taxidispatch.payment;

import android.content.Intent;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.VeriFone;
import com.norrador.taxidispatch.devices.DevicesTestBase;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.standin.TaxiMeter;
import com.norrador.taxidispatch.standin.VeriFoneTerminal;
import com.norrador.taxidispatch.standin.VeriFoneWebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The VeriFone payment screen driving its back-seat terminal stand-in, the sale going to the dispatch
 * server stand-in; a VeriFone behind the meter approved through the VeriFone web service stand-in.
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
	public void veriFoneScreenPreAuthorisesTheFareThenStartsTheTrip()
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
		startTrip(7501, 18.40);
		VeriFone screen = Robolectric.buildActivity(VeriFone.class, new Intent(_app, VeriFone.class)).setup().get();

		// before the trip runs on the terminal, the action is a pre-authorisation of the fare
		TextView action = screen.findViewById(R.id.btnVeriFoneAction);
		assertEquals(screen.getString(R.string.btn_pre_auth), action.getText().toString());
		((TextView) screen.findViewById(R.id.txtVeriFoneAmount)).setText("18.40");
		action.performClick();
		waitUntil("fare shown", () -> vf.getFareCents() == 1840, 10000);

		vf.payByCard(TRACK1, TRACK2, 200);
		DispatchServerStandIn.Received auth = sent(99);
		assertTrue(auth.Text, auth.Text.startsWith("4111111111111111 12/29 20.40 "));
		TextView approval = screen.findViewById(R.id.txtVeriFoneApproval);
		waitUntil("approval shown", () -> approval.getText().toString().trim().length() == 6, 15000);

		// Start puts the terminal on hire and the screen shows it at once
		screen.findViewById(R.id.btnVeriFoneStart).performClick();
		waitUntil("hired", vf::isHired, 10000);
		TextView status = screen.findViewById(R.id.txtVeriFoneStatus);
		waitUntil("running shown", () -> screen.getString(R.string.txt_status_hired).equals(status.getText().toString())
				&& screen.getString(R.string.btn_send_fare).equals(action.getText().toString()), 10000);
	}

	/** The meter with the VeriFone behind it: the card the VeriFone read comes to the tablet as XML (VF_CC_XML). */
	private static class MeterWithVeriFone extends TaxiMeter
	{
		MeterWithVeriFone(String mac)
		{
			super(mac, "METER");
		}

		void cardRead(String xml)
		{
			byte[] b = xml.getBytes();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(0x02);
			out.write(0xA0);
			out.write(b.length & 0xFF);
			out.write(b.length >> 8);	// the real length in two bytes
			out.write(b.length & 0xFF);
			out.write(b, 0, b.length);
			int bcc = 0;
			for (byte x : out.toByteArray())
				bcc ^= x;
			out.write(bcc);
			out.write(0x03);
			send(out.toByteArray());
		}
	}

	@Test
	public void veriFoneBehindTheMeterIsApprovedByItsWebService() throws Exception
	{
		String mac = "00:11:22:33:44:16";
		chooseDevices(s -> {
			s.setMeterConnected(true);
			s.setVeriFoneConnected(true);
			s.setSite(AppModel.Sites.lookUp(2));	// a site with a VeriFone merchant
			s.setMustSignIn(false);
			s.setBluetooth(mac, "METER");
		});
		VeriFoneWebService ws = new VeriFoneWebService();
		ws.start();
		try {
			ws.apply(_app);
			MeterWithVeriFone meter = device(new MeterWithVeriFone(mac));
			meter.appearTo(_app);
			waitUntil("meter link", meter::isLinked, 15000);

			meter.cardRead("<CC><amount>18.40</amount><track2>;;4111111111111111D2912101</track2></CC>");
			waitUntil("card", () -> _model.getCCInfo() != null && "4111111111111111".equals(_model.getCCInfo().getCardNbr()), 10000);
			VeriFone screen = Robolectric.buildActivity(VeriFone.class, new Intent(_app, VeriFone.class)).setup().get();

			TextView approval = screen.findViewById(R.id.txtVeriFoneApproval);
			waitUntil("approval shown", () -> approval.getText().toString().trim().length() == 6, 15000);
			assertTrue(ws.getCharges().get(0).contains("<amount>18.40</amount>"));
			// the web service's answer goes back to the VeriFone through the meter
			waitUntil("answer relayed", () -> meter.getXmlFromApp().stream().anyMatch(x -> x.contains("<approvalCode>")), 10000);
		}
		finally {
			ws.stop();
		}
	}

	@Test
	public void resendStaysOffWhileTheWebServiceRequestWaitsToRun() throws Exception
	{
		String mac = "00:11:22:33:44:17";
		chooseDevices(s -> {
			s.setMeterConnected(true);
			s.setVeriFoneConnected(true);
			s.setSite(AppModel.Sites.lookUp(2));	// a site with a VeriFone merchant
			s.setMustSignIn(false);
			s.setBluetooth(mac, "METER");
		});
		VeriFoneWebService ws = new VeriFoneWebService();
		ws.start();
		// the screen's web service request is queued, and runs only when the test lets it
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		try {
			ws.apply(_app);
			MeterWithVeriFone meter = device(new MeterWithVeriFone(mac));
			meter.appearTo(_app);
			waitUntil("meter link", meter::isLinked, 15000);
			meter.cardRead("<CC><amount>18.40</amount><track2>;;4111111111111111D2912101</track2></CC>");
			waitUntil("card", () -> _model.getCCInfo() != null && "4111111111111111".equals(_model.getCCInfo().getCardNbr()), 10000);
			VeriFone screen = Robolectric.buildActivity(VeriFone.class, new Intent(_app, VeriFone.class)).setup().get();
			assertTrue(tasks.hasQueuedTasks());

			// a state change redraws the screen before the request has started
			_model.relayStateChange(AppModel.StateChange.VERIFONE_STATE);
			ShadowLooper.idleMainLooper();
			TextView action = screen.findViewById(R.id.btnVeriFoneAction);
			assertEquals(screen.getString(R.string.btn_resend_request), action.getText().toString());
			assertFalse(action.isEnabled());

			tasks.runAll();
			TextView approval = screen.findViewById(R.id.txtVeriFoneApproval);
			waitUntil("approval shown", () -> approval.getText().toString().trim().length() == 6, 15000);
			assertEquals(1, ws.getCharges().size());
		}
		finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
			ws.stop();
		}
	}
}
