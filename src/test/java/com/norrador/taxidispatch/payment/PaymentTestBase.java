package com.norrador.taxidispatch.payment;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's model started as the app starts it, its settings pointing at the dispatch server
 * stand-in (UDP), the dispatch link running.
 */
public abstract class PaymentTestBase
{
	protected Application _app;
	protected AppModel _model;
	protected DispatchServerStandIn _server;

	@Before
	public void setUpModel() throws Exception
	{
		_app = ApplicationProvider.getApplicationContext();
		// the tablet has the overlay permission granted (the floating meter and dialogs need it)
		ShadowSettings.setCanDrawOverlays(true);
		CoreTestSupport.resetSingletons();
		Field f = AppStatusInfo.class.getDeclaredField("_instance");
		f.setAccessible(true);
		f.set(null, null);
		// free ports: other builds on this machine may be running the stand-in on the default ones
		_server = new DispatchServerStandIn(freeUdpPort(), freeUdpPort(), 0);
		_server.start();
		_model = CoreTestSupport.startModel(_server, true);
	}

	@After
	public void tearDownModel()
	{
		CoreTestSupport.stopModel();
		if (_server != null)
			_server.stop();
	}

	static int freeUdpPort() throws Exception
	{
		try (DatagramSocket s = new DatagramSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Runs the main looper, its clock going on with real time, until the condition holds; fails when the time is up. */
	protected static void waitUntil(BooleanSupplier condition, long timeoutMs)
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			}
			catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The first DATA message of this function the server got, running the main looper meanwhile. */
	protected DispatchServerStandIn.Received sent(int function)
	{
		DispatchServerStandIn.Received[] r = new DispatchServerStandIn.Received[1];
		waitUntil(() -> (r[0] = _server.waitFor(function, 20)) != null, 10000);
		return r[0];
	}

	/** A call on the trip, as an assignment from dispatch gives it, with the meter's fare. */
	protected CallInfo startTrip(int callNbr, double fare)
	{
		CallInfo call = new CallInfo("12:00 " + callNbr + "\nP:1 MAIN ST\nNAME:PASSENGER\nCALLNBR:" + callNbr + "\n");
		call.setMeterFare(fare);
		AppStatusInfo.getStatus(_app, true).addCall(call);
		return call;
	}
}
