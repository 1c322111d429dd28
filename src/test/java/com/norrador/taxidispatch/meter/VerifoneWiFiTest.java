package com.norrador.taxidispatch.meter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.service.VerifoneWiFiService;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.standin.VeriFoneWiFi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: with the settings choosing a VeriFone on the hotspot, the app binds VerifoneWiFiService as its VeriFone, which
 * starts the tablet's hotspot (down at the start; host/ShadowTetheringConnectivityManager) with its own tethering
 * callback and hears it come up through its receiver; the terminal (stand-in on a loopback address) answers the app's
 * heartbeat, and a card payment it sends is ACKed and taken.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifoneWiFiTest
{
	/** The hotspot's two addresses: loopback ones of this run, so runs side by side don't meet on port 7000. */
	private static final int NET = 1 + new Random().nextInt(250);
	private static final String TERMINAL_IP = "127.0." + NET + ".1", TABLET_IP = "127.0." + NET + ".2";

	private DispatchServerStandIn _server;
	private DispatchApplication _app;
	private VeriFoneWiFi _terminal;
	private ServiceController<VerifoneWiFiService> _service;

	@Before
	public void setUp() throws Exception
	{
		_terminal = new VeriFoneWiFi(TERMINAL_IP, TABLET_IP);
		// free ports: other runs on this machine may hold fixed ones
		_server = DispatchServerStandIn.onFreePorts();
		_server.start();
		_app = MeterTestSupport.startApp(_server, (model) -> {
			model.getSettings().setVeriFoneConnected(true);
			model.getSettings().setVeriFoneWiFi(true);
			model.getSettings().setVeriFoneMarquee(true);
			// The hotspot's two addresses, settings of the app.
			DispatchApplication app = (DispatchApplication)model.getAppContext();
			app.getSharedPreferences("activity.SignIn", Context.MODE_PRIVATE).edit()
					.putString("veriFoneWiFiPimIP", TERMINAL_IP).putString("veriFoneWiFiDimIP", TABLET_IP).commit();
			// The system creates the service the app binds.
			_service = Robolectric.buildService(VerifoneWiFiService.class).create();
			Intent bind = new Intent(app, VerifoneWiFiService.class);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
					new ComponentName(app, VerifoneWiFiService.class), _service.get().onBind(bind));
		});
	}

	@After
	public void tearDown() throws Exception
	{
		if (_service != null) {
			// the service's threads end (the connect thread tells the model the hotspot is off) before the model goes
			Thread[] threads = new Thread[3];
			String[] names = { "_connextThread", "_readThread", "_writeThread" };
			for (int i = 0; i < names.length; i++)
				threads[i] = (Thread)MeterTestSupport.getField(_service.get(), names[i]);
			_service.destroy();
			for (Thread t : threads)
				if (t != null)
					t.join(10000);
		}
		MeterTestSupport.stopApp(_app, _server);
		if (_terminal != null)
			_terminal.close();
	}

	private void heartbeatUntilConnected() throws Exception
	{
		AppModel model = AppModel.getInstance();
		// The app's connection check (run when the hotspot came up, and by its status screens) sends the VeriFone a
		// heartbeat, at most one in 20 s; the service's reader starts within 5 s of the hotspot coming up, so the
		// first heartbeat's answer may find no reader yet.
		assertTrue("the VeriFone never answered the heartbeat", MeterTestSupport.waitUntil(30000, () -> {
			model.checkConnections();
			Thread.sleep(500);
			return model.isVeriFoneConnected();
		}));
	}

	@Test
	public void veriFoneOverWiFiAnswersAHeartbeatAndTakesAPayment() throws Exception
	{
		assertTrue("the hotspot never came up", MeterTestSupport.waitUntil(10000,
				() -> AppModel.getInstance().isHotspotEnabled()));
		heartbeatUntilConnected();
		assertNotNull(_terminal.waitFor("|H", 100));

		_terminal.sendPayment(5501, 2, 12.50, 2.00, 14.50, "A1B2C3", "4111");

		assertNotNull("the app did not ACK the payment", _terminal.waitFor("|O", 5000));
		AppModel model = AppModel.getInstance();
		assertTrue(MeterTestSupport.waitUntil(3000, () -> model.getCCInfo() != null));
		assertEquals(14.50, model.getCCInfo().getTotal(), 0.001);
	}
}
