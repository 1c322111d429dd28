package com.norrador.taxidispatch.meter;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.roomdb.MeterRatesDB;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.MeterRateManager;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.NetworkStateListener;
import com.norrador.taxidispatch.util.OBDDataManager;
import com.norrador.taxidispatch.util.VirtualMeterManager;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPService;
import com.norrador.taxidispatch.standin.CloudBackend;
import com.norrador.taxidispatch.standin.DispatchServerSettings;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the meter and service tests: a fresh app (the singletons of an earlier test dropped), the model
 * started the way a screen starts it, a signed-in driver of fleet "1", GPS fixes, rates in the cloud stand-in and
 * waiting for background threads.
 */
final class MeterTestSupport
{
	static final String FLEET = "1";
	static final String SITE_FLEET = "ccsi_1";
	static final double START_LAT = 40.7500, START_LON = -73.9900;
	/** The runtime permissions a driver grants on the tablet. */
	static final String[] PERMISSIONS = {
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS };
	/**
	 * Screens whose static VISIBLE flag tells the app (ActivityLauncher, the floating meter) that they are shown; a screen
	 * an earlier test built and never destroyed leaves its flag set.
	 */
	private static final String[] SCREENS = { "ActivityProgressBar", "AirplaneModeOn", "AutoSignOut", "CallEntry",
			"ClarenPIM", "ConfirmCallAssignment", "CreditCard", "DriverCashiering", "ETA", "GroupTrip", "HourlyCall",
			"MovedFromStand", "MsgTabs", "PaymentSummary", "PimOverheat", "PremiumReceipt", "SetMeterRate", "Signature",
			"StoredValueCard", "StreetHailConfirm", "UnivCard", "UpfrontPriceActivity", "VeriFone", "VoucherPhoto",
			"WifiEnabled" };

	private MeterTestSupport() { }

	/** Drops the process-wide singletons an earlier test of this JVM left behind. */
	static void resetSingletons() throws Exception
	{
		VirtualMeterManager vm = (VirtualMeterManager)getStatic(VirtualMeterManager.class, "_instance");
		if (vm != null && vm.isStarted())
			vm.stopMeter(true);
		MeterRateManager.cleanUp();
		MeterRatesDB.cleanUp();
		// The receivers an earlier test's services left registered (and its main looper) go with it.
		setStatic(LocalBroadcastManager.class, "mInstance", null);
		for (Class<?> c : new Class<?>[] { AppModel.class, VirtualMeterManager.class, MyLocation.class, UDPManager.class,
				AppSyncManager.class, NetworkStateListener.class, AppStatusInfo.class, OBDDataManager.class })
			setStatic(c, "_instance", null);
		// After a restart no screen is shown (else AppModel.showPaymentSummary takes the summary as already showing).
		for (String name : SCREENS)
			Class.forName("com.norrador.taxidispatch.activity." + name).getField("VISIBLE").setBoolean(null, false);
	}

	/** The dispatch server stand-in (UDP and web service) on the given ports of 127.0.0.1, started. */
	static DispatchServerStandIn startServer(int listenPort, int terminalPort) throws Exception
	{
		DispatchServerStandIn server = new DispatchServerStandIn(listenPort, terminalPort, 0);
		server.start();
		return server;
	}

	/** Stops what the app started (as the app's shutdown does) and the stand-in. */
	static void stopApp(DispatchApplication app, DispatchServerStandIn server)
	{
		try {
			VirtualMeterManager vm = VirtualMeterManager.getInstance();
			if (vm.isStarted())
				vm.stopMeter(true);
			if (app != null)
				app.doShutdown(true);
		}
		catch (Exception e) {
			// the next test starts from fresh singletons anyway
		}
		if (server != null)
			server.stop();
		try {
			// The next test class of this JVM starts from the singletons' first state, as after a restart.
			resetSingletons();
		}
		catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A fresh app with the model initialized as a screen does it (DispatchApplication.initModel), pointed at the
	 * dispatch server stand-in, the driver signed in to fleet FLEET and the settings changed by the given step before
	 * the services start.
	 */
	static DispatchApplication startApp(DispatchServerStandIn server, SettingsStep settings) throws Exception
	{
		ShadowLog.stream = System.out;
		resetSingletons();
		DispatchApplication app = (DispatchApplication)ApplicationProvider.<Application>getApplicationContext();
		DispatchServerSettings.apply(app, server, true);
		shadowOf(app).grantPermissions(PERMISSIONS);
		LocationManager lm = (LocationManager)app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(app);
		sis.FleetId = FLEET;
		sis.IsSignedIn = true;
		sis.saveChanges(app);

		app.initModel(false);
		AppModel.getInstance().loadSettings(DispatchServerSettings.prefs(app));
		// With its ports loaded, Android creates the dispatch link's service when the app binds it; Robolectric
		// only records the request.
		UDPService udp = Robolectric.buildService(UDPService.class).create().get();
		udp.onStartCommand(null, 0, 1);
		Intent udpIntent = new Intent(app, UDPService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(udpIntent,
				new ComponentName(app, UDPService.class), udp.onBind(udpIntent));
		if (settings != null)
			settings.apply(AppModel.getInstance());
		app.initModel(true);
		ShadowLooper.idleMainLooper();
		return app;
	}

	interface SettingsStep
	{
		void apply(AppModel model) throws Exception;
	}

	/** The next service the app asked the system to start that is of the given class, or null. */
	static Intent nextStartedService(Application app, Class<?> service)
	{
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName()))
				return intent;
		}
		return null;
	}

	/** A GPS fix, as the location provider delivers it to the app's listener. */
	static void gpsFix(Application app, double lat, double lon)
	{
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setAccuracy(5f);
		loc.setTime(System.currentTimeMillis());
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager)app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Puts a rate in the cloud stand-in's store, the way the fleet's back office writes it.
	 * @param timeRate	per hour; with increment 0.25 a rate of 900 adds 0.25 every second.
	 */
	static void putCloudRate(CloudBackend cloud, String rateNbr, double drop, double distRate, double timeRate,
			double increment) throws Exception
	{
		JSONObject input = new JSONObject().put("rateId", SITE_FLEET).put("rateNbr", rateNbr)
				.put("dropTime", 0).put("dropDist", 0.0).put("distDropFare", drop).put("timeDropFare", 0.0)
				.put("distRate", distRate).put("timeRate", timeRate).put("increment", increment)
				.put("maxFare", 500.0).put("minFare", 0.0);
		cloud.post(new JSONObject().put("operationName", "SetMeterRateEncryptData")
				.put("query", "mutation SetMeterRateEncryptData($input: SetMeterRateInput!) { setMeterRateEncryptData(input: $input) { rateId } }")
				.put("variables", new JSONObject().put("input", input)).toString());
	}

	/** Waits (running the main looper) until the condition holds, for at most timeoutMs. */
	static boolean waitUntil(long timeoutMs, Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (Boolean.TRUE.equals(condition.call()))
				return true;
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		return Boolean.TRUE.equals(condition.call());
	}

	/** Runs a step on a worker thread, as the app runs its database reads (Room refuses the main thread). */
	static <T> T offMain(Callable<T> step) throws Exception
	{
		ExecutorService ex = Executors.newSingleThreadExecutor();
		try {
			return ex.submit(step).get(10, TimeUnit.SECONDS);
		}
		finally {
			ex.shutdown();
		}
	}

	/** waitUntil for steps that declare no exception. */
	static boolean waitUntilQuietly(long timeoutMs, Callable<Boolean> condition)
	{
		try {
			return waitUntil(timeoutMs, condition);
		}
		catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The overlay windows the app has added, newest last. */
	static List<View> overlayViews(Application app)
	{
		WindowManager wm = (WindowManager)app.getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl)Shadow.extract(wm)).getViews();
	}

	/** The overlay window holding a view with the given id, or null. */
	static View overlayWith(Application app, int id)
	{
		List<View> views = overlayViews(app);
		for (int i = views.size() - 1; i >= 0; i--) {
			if (views.get(i).findViewById(id) != null)
				return views.get(i);
		}
		return null;
	}

	/** The amount shown in a money text such as "$12.50" or "12.50". */
	static double money(CharSequence text)
	{
		String s = text.toString().replaceAll("[^0-9.\\-]", "");
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	static Object getStatic(Class<?> c, String name) throws Exception
	{
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception
	{
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static Object getField(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
