package com.norrador.taxidispatch.calls;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.activity.GPSInfo;
import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.standin.HereProxyStandIn;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.util.MyLocation;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Brings up what the call screens need, the way the app has it after sign-in: the dispatch server
 * stand-in over UDP, the HERE proxy stand-in, the model pointed at both through the app's own
 * settings, a signed-in driver with a GPS fix and, when asked, a screen in front (GPSInfo, which
 * registers itself as the model's status listener and starts what the ActivityLauncher schedules).
 */
public final class CallsTestSupport
{
	/** The sign-in reply the dispatch stand-in gives for driver 1001. */
	public static final String SIGN_IN_REPLY = "DI:1001;DA:0=1;VA:0=1;FR:E=60,I=30,P=30;DR:A=15";

	/** Screens whose VISIBLE flag tells the ActivityLauncher that they are shown. */
	private static final String[] SCREENS = { "ActivityProgressBar", "AirplaneModeOn", "AutoSignOut", "CallEntry",
			"ClarenPIM", "ConfirmCallAssignment", "CreditCard", "DriverCashiering", "ETA", "GroupTrip", "HourlyCall",
			"MovedFromStand", "MsgTabs", "PaymentSummary", "PimOverheat", "PremiumReceipt", "SetMeterRate", "Signature",
			"StoredValueCard", "StreetHailConfirm", "UnivCard", "UpfrontPriceActivity", "VeriFone", "VoucherPhoto",
			"WifiEnabled" };

	public DispatchServerStandIn Server;
	public HereProxyStandIn Here;
	/** The web service the WS IP setting points at: the dispatch stand-in's HTTP part. */
	public DispatchServerStandIn WebService;
	public AppModel Model;
	public Application App;
	public Activity Host;

	/**
	 * Starts both stand-ins (on free ports, so that runs side by side don't meet), the model over UDP,
	 * signs the driver in and gives a GPS fix near the stand-in's call offer.
	 */
	public static CallsTestSupport start() throws Exception
	{
		CallsTestSupport s = new CallsTestSupport();
		// The app's singletons and flags outlive a test in Robolectric's class loader; after a
		// restart of the app none of them is set.
		CoreTestSupport.resetSingletons();
		for (String name : new String[] { "info.AppStatusInfo", "info.StandZoneInfo", "info.TestLocInfo" }) {
			Field f = Class.forName("com.norrador.taxidispatch." + name).getDeclaredField("_instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		for (String name : SCREENS)
			Class.forName("com.norrador.taxidispatch.activity." + name).getField("VISIBLE").setBoolean(null, false);
		for (String name : new String[] { "_persistMsgs", "_postStatus", "_connStatus", "_signedInStatus", "_imgList" }) {
			Field f = GlobalVariables.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		// the time of the last message of each throttled kind (C-Post, inquiry, search ...)
		Field last = DriverInfo.FrequencyType.class.getDeclaredField("_lastMsg");
		last.setAccessible(true);
		for (DriverInfo.FrequencyType t : DriverInfo.FrequencyType.values())
			last.setLong(t, 0L);

		s.App = ApplicationProvider.getApplicationContext();
		int base = 20000 + new Random().nextInt(10000) * 2;
		s.Server = new DispatchServerStandIn(base, base + 1, 0);
		s.Server.start();
		s.Here = new HereProxyStandIn(0);
		s.Here.start();
		s.Here.apply(s.App);
		s.Model = CoreTestSupport.startModel(s.Server, true);
		s.Model.parseSignIn(SIGN_IN_REPLY);
		// as BaseActivity does once the location permission is granted
		MyLocation.getInstance().setHasPermission(true);
		CoreTestSupport.gpsFix(33.7700, -118.1900);
		return s;
	}

	/** The web service that answers the pricing, search and Uber paths (the WS IP setting already points at it). */
	public DispatchServerStandIn useWebService()
	{
		WebService = Server;
		return WebService;
	}

	public void stop()
	{
		CoreTestSupport.stopModel();
		if (Server != null)
			Server.stop();
		if (Here != null)
			Here.stop();
	}

	/** Puts GPSInfo in front: the screen the model hands its state changes and launches to. */
	public Activity showHost()
	{
		Host = Robolectric.buildActivity(GPSInfo.class).setup().get();
		ShadowLooper.idleMainLooper();
		return Host;
	}

	/** Starts, as Android would, the next screen of that class that the given one started; null when none. */
	public static <T extends Activity> T startNext(Activity from, Class<T> cls, long timeoutMs)
	{
		Intent[] next = new Intent[1];
		waitUntil(() -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName()))) {
				shadowOf(from).getNextStartedActivity();
				i = shadowOf(from).peekNextStartedActivity();
			}
			next[0] = i;
			return i != null;
		}, timeoutMs);
		if (next[0] == null)
			return null;
		shadowOf(from).getNextStartedActivity();
		return start(cls, next[0]);
	}

	public static <T extends Activity> ActivityController<T> startController(Class<T> cls, Intent intent)
	{
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent)
	{
		return startController(cls, intent).get();
	}

	/** Waits for the first message of that function the terminal sent (ACKs left out). */
	public DispatchServerStandIn.Received waitSent(UDPMsg.MsgFunction func, long timeoutMs)
	{
		DispatchServerStandIn.Received[] r = new DispatchServerStandIn.Received[1];
		waitUntil(() -> {
			for (DispatchServerStandIn.Received x : Server.getReceived())
				if (x.Type == DispatchServerStandIn.TYPE_DATA && x.Function == func.getValue()) {
					r[0] = x;
					return true;
				}
			return false;
		}, timeoutMs);
		return r[0];
	}

	/** Waits for the first request to the web service whose path starts so. */
	public String waitHttpWs(String path, long timeoutMs)
	{
		return waitHttp(path, timeoutMs);
	}

	/** Waits for the first request to the dispatch stand-in's web service whose path starts so. */
	public String waitHttp(String path, long timeoutMs)
	{
		String[] r = new String[1];
		waitUntil(() -> {
			for (String x : Server.getRequests())
				if (x.startsWith(path)) {
					r[0] = x;
					return true;
				}
			return false;
		}, timeoutMs);
		return r[0];
	}

	public static void click(Activity a, int id)
	{
		View v = a.findViewById(id);
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	public static boolean waitUntil(BooleanSupplier c, long timeoutMs)
	{
		return CoreTestSupport.waitUntil(c, timeoutMs);
	}
}
