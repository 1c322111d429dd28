package com.norrador.taxidispatch.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.StartApp;
import com.norrador.taxidispatch.activity.SignIn;
import com.norrador.taxidispatch.host.ShadowStartedServices;
import com.norrador.taxidispatch.service.NewBluetoothService;
import com.norrador.taxidispatch.standin.DispatchServerSettings;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPService;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.NetworkStateListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the model the way the app does (DispatchApplication.initModel), pointed at the dispatch
 * server stand-in through the app's own settings, and gives Robolectric what Android would: the
 * bound UDPService and a GPS fix.
 */
public final class CoreTestSupport
{
	private CoreTestSupport() { }

	/**
	 * The singletons outlive a test in Robolectric's class loader: drop them so each test gets a
	 * model made for its own Application, as after a restart of the app.
	 */
	public static void resetSingletons() throws Exception
	{
		setStatic(AppModel.class, "_instance", null);
		setStatic(UDPManager.class, "_instance", null);
		setStatic(MyLocation.class, "_instance", null);
		setStatic(NetworkStateListener.class, "_instance", null);
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception
	{
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * Points the settings at the server, starts the model and its dispatch link (UDP or HTTP).
	 */
	public static AppModel startModel(DispatchServerStandIn server, boolean bUdp) throws Exception
	{
		return startModel(server, bUdp, true);
	}

	/**
	 * Starts the model as DispatchApplication does (it loads the settings the stand-in wrote) and the link as
	 * SignIn does.
	 * @param bConnect	false leaves the UDPService binding to the next run of the main looper
	 */
	public static AppModel startModel(DispatchServerStandIn server, boolean bUdp, boolean bConnect) throws Exception
	{
		Application app = ApplicationProvider.getApplicationContext();
		shadowOf(app).grantPermissions(StartApp.PERMISSIONS);
		DispatchServerSettings.apply(app, server, bUdp);

		((DispatchApplication) app).initModel(false);
		AppModel model = AppModel.getInstance();
		if (bUdp)
			bindableUdpService();
		UDPManager.getInstance().start();
		if (bConnect)
			ShadowLooper.idleMainLooper();
		return model;
	}

	/**
	 * Android creates, starts and binds UDPService for UDPManager; Robolectric only records the requests. This
	 * creates and starts the service (its read thread listens on the receive port of the settings in force now)
	 * and hands its binder to the binds of UDPService, so UDPManager's connection is called. Where the host runs
	 * the services the app starts (host.ShadowStartedServices, the start), UDPManager's start reaches this one.
	 */
	public static void bindableUdpService()
	{
		Application app = ApplicationProvider.getApplicationContext();
		UDPService service = Robolectric.buildService(UDPService.class).create().get();
		service.onStartCommand(null, 0, 1);
		ShadowStartedServices.started(service);
		Intent intent = new Intent(app, UDPService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, UDPService.class), service.onBind(intent));
	}

	/** Android creates and binds the Bluetooth service for the screens that bind it; Robolectric only records the request. */
	public static void bindableBluetoothService()
	{
		Application app = ApplicationProvider.getApplicationContext();
		NewBluetoothService service = Robolectric.buildService(NewBluetoothService.class).create().get();
		IBinder binder = service.onBind(new Intent(app, NewBluetoothService.class));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, NewBluetoothService.class),
				new ComponentName(app, NewBluetoothService.class), binder);
	}

	/**
	 * A fresh start of SignIn: SignIn keeps its one-instance count and visibility in statics, which outlive a test
	 * here, and closes a second instance at once.
	 */
	public static void freshSignIn() throws Exception
	{
		Field count = SignIn.class.getDeclaredField("_launchCount");
		count.setAccessible(true);
		((AtomicInteger) count.get(null)).set(0);
		SignIn.VISIBLE = false;
	}

	/** Stops the dispatch link and the services the host still runs, as the end of the app's process does. */
	public static void stopModel()
	{
		ShadowStartedServices.stopAll();
		try {
			UDPManager.getInstance().stop();
			ShadowLooper.idleMainLooper();
		}
		catch (Exception e) {
			// nothing left to stop
		}
	}

	/**
	 * Turns the GPS on and reports a fix at the given place.
	 */
	public static void gpsFix(double lat, double lon)
	{
		Application app = ApplicationProvider.getApplicationContext();
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
				Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MyLocation.getInstance().startUpdates(app);

		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setAccuracy(5);
		loc.setTime(System.currentTimeMillis());
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(loc);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Runs the main looper until the condition holds or the time is up.
	 */
	public static boolean waitUntil(BooleanSupplier condition, long timeoutMs)
	{
		return waitAdvancing(condition, timeoutMs, 0);
	}

	/**
	 * Like waitUntil, but moves Robolectric's clock on by stepMs at each turn: the link's ACK timeouts
	 * (ConditionVariable.block) run on that clock and expire only when it moves.
	 */
	public static boolean waitAdvancing(BooleanSupplier condition, long timeoutMs, long stepMs)
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			if (stepMs > 0)
				ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS);
			else
				ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(50);
			}
			catch (InterruptedException e) {
				return false;
			}
		}
		ShadowLooper.idleMainLooper();
		return condition.getAsBoolean();
	}
}
