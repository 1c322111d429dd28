package com.norrador.taxidispatch.payment;

import android.content.Intent;
import android.os.PowerManager;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.ViVOtech;
import com.norrador.taxidispatch.devices.DevicesTestBase;
import com.norrador.taxidispatch.standin.BtHub;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.standin.TaxiMeter;
import com.norrador.taxidispatch.standin.ViVOtechReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The ViVOtech payment screen driving the back-seat reader, which shares the meter's Bluetooth hub, the sale going to
 * the dispatch server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ViVOtechScreenTest extends DevicesTestBase
{
	@Before
	public void servicesStarted()
	{
		// the tablet has the overlay permission granted (the floating meter and dialogs need it)
		ShadowSettings.setCanDrawOverlays(true);
		// the services start with the first screen, before the driver is on the payment screens
		((DispatchApplication) _app).initModel(true);
	}

	@Test
	public void cardPaymentOnTheScreenEndsApproved()
	{
		String mac = "00:11:22:33:44:15";
		// the reader and the meter on their hub ports, as the settings screen requires for a ViVOtech
		chooseDevices(s -> {
			s.setMeterConnected(true);
			s.setMustSignIn(false);
			s.setBluetooth(mac, "VIVOTECH");
			s.setViVOtechConnected(true);
			s.setMeterHubPort(1);
			s.setViVOtechHubPort(2);
		});
		BtHub hub = device(new BtHub(mac, "VIVOTECH"));
		ViVOtechReader r = new ViVOtechReader(mac, "VIVOTECH");
		hub.plug(2, r);
		hub.plugMeter(1, new TaxiMeter(mac, "METER"));
		hub.appearTo(_app);
		waitUntil("hub link", hub::isLinked, 15000);
		ViVOtech screen = Robolectric.buildActivity(ViVOtech.class, new Intent(_app, ViVOtech.class)).setup().get();

		((TextView) screen.findViewById(R.id.txtViVOtechFare)).setText("20.00");
		screen.findViewById(R.id.btnViVOtechPayment).performClick();
		waitUntil("payment method", () -> r.getShownTexts().contains("credit") && r.isWaitingForInput(), 15000);
		assertTrue(r.pressButton("credit"));
		waitUntil("credit card screen", () -> r.getShownTexts().contains("NEXT") && r.isWaitingForInput(), 15000);
		assertTrue(r.pressButton("15%"));
		waitUntil("tip", () -> _model.getCCInfo().getTotal() == 23.00, 10000);
		assertTrue(r.pressButton("NEXT"));
		waitUntil("confirm", () -> r.getShownTexts().contains("OK") && r.isWaitingForInput(), 15000);
		assertTrue(r.pressButton("OK"));
		r.swipe(TRACK1, TRACK2);

		DispatchServerStandIn.Received[] sale = new DispatchServerStandIn.Received[1];
		waitUntil("sale", () -> (sale[0] = _server.waitFor(899, 20)) != null, 15000);
		assertTrue(sale[0].Text, sale[0].Text.startsWith("4111111111111111 12/29 23.00 3.00 "));
		waitUntil("approved on the terminal", () -> r.getShownTexts().contains("Card Approved"), 15000);
		waitUntil("print enabled", () -> screen.findViewById(R.id.btnViVOtechPrint).isEnabled(), 5000);
	}

	@Test
	public void screenClosedByAPendingCallLetsTheTabletSleep() throws Exception
	{
		ActivityController<ViVOtech> controller = Robolectric.buildActivity(ViVOtech.class, new Intent(_app, ViVOtech.class)).setup();
		Field f = AppModel.class.getDeclaredField("_wakeLock");
		f.setAccessible(true);
		PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) f.get(_model);
		assertTrue(wakeLock.isHeld());

		// a call comes in from dispatch: the screen closes
		controller.get().onStateChange(AppModel.StateChange.CALL_PENDING);
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		assertFalse(wakeLock.isHeld());
	}
}
