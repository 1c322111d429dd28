package com.norrador.taxidispatch.host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part in the services the app starts, registered for every run (robolectric.properties): Android creates
 * a service the app starts (startService, startForegroundService) on the main thread and calls its onStartCommand,
 * again for each later start of the running service, and destroys it when the app stops it; Robolectric's ContextImpl
 * only records the requests. While run() is in force (the start, StartApp; until stopAll(), CoreTestSupport.stopModel)
 * this one does what Android does, after recording each request as Robolectric does, and logs each service it
 * creates; otherwise the tests make the services they need from Robolectric's records, as before. Not done: a stopped
 * service is destroyed at once, without waiting for clients bound to it (binds stay Robolectric's).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowStartedServices extends ShadowContextImpl
{
	/** The running services by class name, in the order created, and the last start id of each. */
	private static final Map<String, Service> RUNNING = new LinkedHashMap<>();
	private static final Map<String, Integer> START_IDS = new LinkedHashMap<>();
	private static volatile boolean _run;
	/** The tag of the lines this host logs (as Android's activity manager logs a service's start). */
	private static final String TAG = "Host";

	/** From now on the services the app starts are created and started; ones of an app before are forgotten. */
	public static void run()
	{
		RUNNING.clear();
		START_IDS.clear();
		_run = true;
	}

	/** A service made and started already (as for a bind): later starts of its class reach it, as on Android. */
	public static void started(Service service)
	{
		if (_run) {
			RUNNING.put(service.getClass().getName(), service);
			START_IDS.put(service.getClass().getName(), 1);
		}
	}

	/** Destroys the services still running, newest first, as the end of the app's process does; starts run no more. */
	public static void stopAll()
	{
		_run = false;
		List<Service> running = new ArrayList<>(RUNNING.values());
		RUNNING.clear();
		START_IDS.clear();
		Collections.reverse(running);
		for (Service service : running)
			destroy(service);
	}

	@Implementation
	@Override
	protected ComponentName startService(Intent service)
	{
		ComponentName name = super.startService(service);
		if (_run)
			new Handler(Looper.getMainLooper()).post(() -> start(service));
		return name;
	}

	@Implementation
	@Override
	protected boolean stopService(Intent name)
	{
		boolean started = super.stopService(name);
		if (_run)
			new Handler(Looper.getMainLooper()).post(() -> stop(name));
		return started;
	}

	/**
	 * Creates the service unless it runs, then hands it the intent with its next start id; called on the main thread,
	 * as Android calls them (the main looper is not run in between, as Robolectric's ServiceController would).
	 */
	private static void start(Intent intent)
	{
		if (!_run)
			return;
		String cls = intent.getComponent().getClassName();
		Service service = RUNNING.get(cls);
		if (service == null) {
			try {
				service = Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), intent).get();
			}
			catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			service.onCreate();
			RUNNING.put(cls, service);
			Log.i(TAG, "created " + cls);
		}
		service.onStartCommand(intent, 0, START_IDS.merge(cls, 1, Integer::sum));
	}

	private static void stop(Intent intent)
	{
		Service service = RUNNING.remove(intent.getComponent().getClassName());
		START_IDS.remove(intent.getComponent().getClassName());
		if (service != null)
			destroy(service);
	}

	private static void destroy(Service service)
	{
		service.onDestroy();
		Log.i(TAG, "destroyed " + service.getClass().getName());
	}
}
