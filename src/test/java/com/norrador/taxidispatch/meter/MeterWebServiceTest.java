package com.norrador.taxidispatch.meter;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.PaymentSummary;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.service.FloatingMeterService;
import com.norrador.taxidispatch.standin.CloudBackend;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.util.VirtualMeterManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The meter's jobs that go to the dispatch web service: the card on file is charged when a card-on-file trip ends and
 * the payment summary follows; with no rate in the cloud the meter takes the fleet's rate from GetVirtualMeterPricing.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterWebServiceTest
{
	/** The terminal's call-close message (udp.UDPMsg.MsgFunction.O_CALL_CLOSE). */
	private static final int O_CALL_CLOSE = 10;

	private CloudBackend _cloud;
	private DispatchServerStandIn _server;
	private DispatchApplication _app;
	private ServiceController<FloatingMeterService> _meter;

	/** The app with the virtual meter on; the cloud holds the fleet's rate only when bCloudRate is set. */
	private void startApp(boolean bCloudRate) throws Exception
	{
		_cloud = CloudBackend.start();
		if (bCloudRate)
			MeterTestSupport.putCloudRate(_cloud, "1", 3.00, 2.50, 900.0, 0.25);
		_server = DispatchServerStandIn.onFreePorts();
		_server.start();
		_app = MeterTestSupport.startApp(_server, (model) -> model.getSettings().setVirtualMeter(true));
		MeterTestSupport.gpsFix(_app, MeterTestSupport.START_LAT, MeterTestSupport.START_LON);
	}

	@After
	public void tearDown()
	{
		if (_meter != null)
			_meter.destroy();
		MeterTestSupport.stopApp(_app, _server);
		if (_cloud != null)
			_cloud.stop();
	}

	@Test
	public void endOfACardOnFileTripChargesTheCardAndShowsThePaymentSummary() throws Exception
	{
		startApp(true);
		Intent meterIntent = MeterTestSupport.nextStartedService(_app, FloatingMeterService.class);
		assertNotNull("the model did not start the floating meter", meterIntent);
		_meter = Robolectric.buildService(FloatingMeterService.class, meterIntent).create().startCommand(0, 1);
		// The system hands the running floating meter to a screen that binds it.
		Intent bind = new Intent(_app, FloatingMeterService.class);
		shadowOf(_app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(_app, FloatingMeterService.class), _meter.get().onBind(bind));

		// A dispatched card-on-file call (Y=2), picked up four minutes ago: not a short meter.
		_server.push(DispatchServerStandIn.I_CALL_ASSIGN, "10:15 7705\nP:411 W OCEAN BLVD\nNAME:PASSENGER\n"
				+ "PLAT=40750000\nPLON=-73990000\nCALLNBR:7705\nY=2\n", false);
		assertTrue(MeterTestSupport.waitUntil(5000, () -> AppModel.getInstance().isCallPending()));
		AppModel.getInstance().sendPickUp();
		VirtualMeterManager vm = VirtualMeterManager.getInstance();
		assertTrue("the meter got no rate", MeterTestSupport.waitUntil(20000,
				() -> vm.isInfoSet() && MeterTestSupport.overlayWith(_app, R.id.btnEndTrip) != null));
		assertTrue(MeterTestSupport.waitUntil(5000, () -> vm.getTimeCharge() >= 0.25f));
		CallInfo call = AppStatusInfo.getStatus(_app, true).getActiveCall();
		assertTrue(call.isEndOfTripEligible());
		Calendar pickedUp = Calendar.getInstance();
		pickedUp.add(Calendar.MINUTE, -4);
		call.setTripPickupTime(pickedUp);
		AppModel.getInstance().updateCallInDB(call);

		// The driver turns time off: the card on file is charged the fare and the summary shows it paid.
		View meter = MeterTestSupport.overlayWith(_app, R.id.btnEndTrip);
		meter.findViewById(R.id.sbTime).performClick();
		Intent summary = waitForStartedActivity(PaymentSummary.class, 15000);
		assertNotNull("the payment summary was not shown", summary);
		String charge = _server.waitForHttp("ChargeCustomerWithData", 10);
		assertNotNull(charge);
		JSONObject input = new JSONObject(URLDecoder.decode(charge.substring(charge.indexOf("input=") + 6), "UTF-8"));
		assertEquals(7705, Integer.parseInt(input.getString("TripNbr")));
		double fare = input.getDouble("Fare");
		assertEquals(AppStatusInfo.getStatus(_app, true).getLastCall().getMeterFare(), fare, 0.001);
		assertTrue(fare >= 3.25);

		ActivityController<PaymentSummary> screen = Robolectric.buildActivity(PaymentSummary.class, summary).setup();
		assertEquals(fare, MeterTestSupport.money(((TextView)screen.get().findViewById(R.id.txtPaid)).getText()), 0.001);
		assertEquals(View.GONE, screen.get().findViewById(R.id.layoutOwed).getVisibility());
		// Done: the summary closes, the floating meter comes back and End Trip closes the call.
		screen.get().findViewById(R.id.btnDone).performClick();
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
		assertTrue(MeterTestSupport.waitUntil(2000, () -> MeterTestSupport.overlayWith(_app, R.id.btnEndTrip) != null));
		MeterTestSupport.overlayWith(_app, R.id.btnEndTrip).findViewById(R.id.btnEndTrip).performClick();
		assertTrue("the server heard no call close",
				MeterTestSupport.waitUntil(10000, () -> _server.waitFor(O_CALL_CLOSE, 10) != null));
	}

	@Test
	public void continueWithoutPaymentAfterAFailedChargeClosesTheCall() throws Exception
	{
		startApp(true);
		Intent meterIntent = MeterTestSupport.nextStartedService(_app, FloatingMeterService.class);
		assertNotNull("the model did not start the floating meter", meterIntent);
		_meter = Robolectric.buildService(FloatingMeterService.class, meterIntent).create().startCommand(0, 1);

		// A dispatched card-on-file call (Y=2), picked up four minutes ago: not a short meter.
		_server.push(DispatchServerStandIn.I_CALL_ASSIGN, "10:15 7706\nP:411 W OCEAN BLVD\nNAME:PASSENGER\n"
				+ "PLAT=40750000\nPLON=-73990000\nCALLNBR:7706\nY=2\n", false);
		assertTrue(MeterTestSupport.waitUntil(5000, () -> AppModel.getInstance().isCallPending()));
		AppModel.getInstance().sendPickUp();
		VirtualMeterManager vm = VirtualMeterManager.getInstance();
		assertTrue("the meter got no rate", MeterTestSupport.waitUntil(20000,
				() -> vm.isInfoSet() && MeterTestSupport.overlayWith(_app, R.id.btnEndTrip) != null));
		CallInfo call = AppStatusInfo.getStatus(_app, true).getActiveCall();
		Calendar pickedUp = Calendar.getInstance();
		pickedUp.add(Calendar.MINUTE, -4);
		call.setTripPickupTime(pickedUp);
		AppModel.getInstance().updateCallInDB(call);

		// The web service is down when the driver turns time off: the charge fails and the error is shown.
		_server.stop();
		MeterTestSupport.overlayWith(_app, R.id.btnEndTrip).findViewById(R.id.sbTime).performClick();
		String cont = _app.getString(R.string.btn_continue_without_payment);
		assertTrue("no end-of-trip error shown", MeterTestSupport.waitUntil(15000, () -> {
			Dialog dlg = ShadowDialog.getLatestDialog();
			return dlg != null && dlg.isShowing() && dlg.findViewById(R.id.btnOk) != null
					&& cont.contentEquals(((TextView)dlg.findViewById(R.id.btnOk)).getText());
		}));
		_server.start();

		// Continue Without Payment turns the meter off and closes the call.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertTrue("the server heard no call close",
				MeterTestSupport.waitUntil(10000, () -> _server.waitFor(O_CALL_CLOSE, 10) != null));
	}

	@Test
	public void withNoCloudRateTheMeterTakesTheFleetRateFromTheWebService() throws Exception
	{
		startApp(false);

		// A street hail: the cloud has no rate for the fleet, so the meter asks the web service.
		AppModel.getInstance().sendPickUp();
		VirtualMeterManager vm = VirtualMeterManager.getInstance();
		assertTrue("the meter got no rate", MeterTestSupport.waitUntil(25000, () -> vm.isInfoSet() && vm.getFare() > 0));
		assertNotNull(_server.waitForHttp("GetVirtualMeterPricing", 10));
		assertEquals(3.00f, vm.getFare(), 0.26f);

		// Driving north, 222 m between fixes: four legs count, 0.55 mile at 2.50 in 0.25 steps is 1.25.
		for (int i = 1; i <= 5; i++) {
			Thread.sleep(300);
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			MeterTestSupport.gpsFix(_app, MeterTestSupport.START_LAT + i * 0.002, MeterTestSupport.START_LON);
		}
		assertTrue(MeterTestSupport.waitUntil(3000, () -> vm.getDistCharge() == 1.25f));
		assertTrue(MeterTestSupport.waitUntil(3000, () -> vm.getFare() >= 4.25f));
	}

	/** The next activity the app started that is of the given class, waiting up to timeoutMs. */
	private Intent waitForStartedActivity(Class<?> activity, long timeoutMs) throws Exception
	{
		Intent[] found = new Intent[1];
		MeterTestSupport.waitUntil(timeoutMs, () -> {
			Intent intent;
			while (found[0] == null && (intent = shadowOf(_app).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName()))
					found[0] = intent;
			}
			return found[0] != null;
		});
		return found[0];
	}
}
