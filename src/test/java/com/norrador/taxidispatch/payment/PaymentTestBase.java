package com.norrador.taxidispatch.payment;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.util.VirtualMeterManager;
import com.norrador.taxidispatch.webservice.WsUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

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
	private final List<ActivityController<?>> _screens = new ArrayList<>();
	private final List<ServiceController<?>> _services = new ArrayList<>();
	private Set<Thread> _threadsBefore;

	/**
	 * Screens whose static VISIBLE flag tells the app (ActivityLauncher) that they are shown; one a test left open
	 * would keep its flag set for the next test class of this JVM.
	 */
	private static final String[] SCREENS = { "ActivityProgressBar", "ClarenPIM", "CreditCard", "DriverCashiering",
			"PaymentSummary", "PimOverheat", "PremiumReceipt", "Signature", "StoredValueCard", "UnivCard", "VeriFone",
			"VoucherPhoto", "WifiEnabled" };

	@Before
	public void setUpModel() throws Exception
	{
		_app = ApplicationProvider.getApplicationContext();
		_threadsBefore = Thread.getAllStackTraces().keySet();
		// the tablet has the overlay permission granted (the floating meter and dialogs need it)
		ShadowSettings.setCanDrawOverlays(true);
		resetStatics();
		// free ports: other builds on this machine may be running the stand-in on the default ones
		_server = new DispatchServerStandIn(freeUdpPort(), freeUdpPort(), 0);
		_server.start();
		_model = CoreTestSupport.startModel(_server, true);
	}

	@After
	public void tearDownModel() throws Exception
	{
		closeScreens(_screens);
		for (ServiceController<?> c : _services)
			c.destroy();
		CoreTestSupport.stopModel();
		if (_server != null)
			_server.stop();
		resetStatics();
		awaitThreads(_threadsBefore);
	}

	/** Starts the screen as Android starts it for the intent (created, started, resumed); closed after the test. */
	protected <T extends Activity> T show(Class<T> cls, Intent intent)
	{
		return show(_screens, cls, intent);
	}

	/** Creates the service as the system does when the app binds or starts it; destroyed after the test. */
	protected <T extends Service> T createService(Class<T> cls)
	{
		ServiceController<T> c = Robolectric.buildService(cls).create();
		_services.add(c);
		return c.get();
	}

	static <T extends Activity> T show(List<ActivityController<?>> screens, Class<T> cls, Intent intent)
	{
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screens.add(c);
		return c.get();
	}

	/** Takes the screens a test left open through to destroyed, newest first, as leaving them would. */
	static void closeScreens(List<ActivityController<?>> screens)
	{
		Collections.reverse(screens);
		for (ActivityController<?> c : screens)
			c.close();
		screens.clear();
	}

	/**
	 * The app's singletons, shown-screen flags and cached saved states outlive a test in Robolectric's class loader:
	 * drop them, as a restart of the app would, so the next test (class) starts as setUpModel expects.
	 */
	static void resetStatics() throws Exception
	{
		CoreTestSupport.resetSingletons();
		for (Class<?> c : new Class<?>[] { AppStatusInfo.class, VirtualMeterManager.class })
			setStatic(c, "_instance", null);
		// the receivers of services a test created, and the old app's looper, go with them
		setStatic(LocalBroadcastManager.class, "mInstance", null);
		resetSavedState();
	}

	/** The shown-screen flags and the saved states GlobalVariables caches (a new app's files hold none of them). */
	static void resetSavedState() throws Exception
	{
		for (String name : new String[] { "_persistMsgs", "_postStatus", "_connStatus", "_signedInStatus", "_imgList" })
			setStatic(GlobalVariables.class, name, null);
		GlobalVariables.CurrentPersistMsgs = null;
		for (String name : SCREENS)
			Class.forName("com.norrador.taxidispatch.activity." + name).getField("VISIBLE").setBoolean(null, false);
	}

	/**
	 * Waits (at most 10 s) for the threads the test's app started (the app names none of its own) to end, so none
	 * reaches the next test; the framework's and OkHttp's idle pool threads are kept, as on a device.
	 */
	static void awaitThreads(Set<Thread> before)
	{
		long end = System.currentTimeMillis() + 10000;
		List<Thread> left;
		do {
			left = new ArrayList<>();
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (!before.contains(t) && t.isAlive() && t.getName().startsWith("Thread-"))
					left.add(t);
			if (left.isEmpty())
				return;
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				break;
			}
		}
		while (System.currentTimeMillis() < end);
		System.out.println("threads still running after the test: " + left);
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception
	{
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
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

	/** The app's asynchronous web-service calls (WsUtils' client) still running, their callbacks included. */
	protected static int webCallsRunning()
	{
		try {
			Field f = WsUtils.class.getDeclaredField("_client");
			f.setAccessible(true);
			OkHttpClient client = (OkHttpClient) f.get(null);
			return client == null ? 0 : client.dispatcher().runningCallsCount();
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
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
