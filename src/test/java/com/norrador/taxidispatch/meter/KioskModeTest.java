package com.norrador.taxidispatch.meter;

import android.content.Intent;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.activity.SignIn;
import com.norrador.taxidispatch.host.ShadowAndroidProcesses;
import com.norrador.taxidispatch.service.AppService;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: with kiosk mode (block apps) on, the model starts AppService, whose loop brings SignIn back to the front when
 * the app's process has left the foreground, unless Maps (or voice search, the GMS UI) is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskModeTest
{
	private DispatchServerStandIn _server;
	private DispatchApplication _app;
	private ServiceController<AppService> _service;

	@Before
	public void setUp() throws Exception
	{
		ShadowAndroidProcesses.PROCESSES.clear();
		ShadowAndroidProcesses.READS.set(0);
		_server = MeterTestSupport.startServer(36377, 36379);
		_app = MeterTestSupport.startApp(_server, model -> model.getSettings().setBlockApps(true));
	}

	@After
	public void tearDown()
	{
		// onDestroy ends the service's loop.
		if (_service != null)
			_service.destroy();
		MeterTestSupport.stopApp(_app, _server);
	}

	/** The system runs the AppService the model asked for; its loop runs on the service's own worker thread. */
	private void startAppService()
	{
		Intent intent = MeterTestSupport.nextStartedService(_app, AppService.class);
		assertNotNull("kiosk mode did not start AppService", intent);
		while (shadowOf(_app).getNextStartedActivity() != null) { }
		_service = Robolectric.buildService(AppService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void appInBackgroundBringsSignInToTheFront() throws Exception
	{
		ShadowAndroidProcesses.add(_app.getPackageName(), 4100, false);
		ShadowAndroidProcesses.add("com.android.launcher3", 4200, true);
		startAppService();

		Intent[] started = new Intent[1];
		assertTrue("SignIn was not brought to the front", MeterTestSupport.waitUntil(5000,
				() -> (started[0] = shadowOf(_app).getNextStartedActivity()) != null));
		assertEquals(SignIn.class.getName(), started[0].getComponent().getClassName());
		assertTrue(started[0].getBooleanExtra(Common.INTENT_EXTRA_APP_SERVICE, false));
		assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void mapsInFrontLeavesItThere() throws Exception
	{
		ShadowAndroidProcesses.add(_app.getPackageName(), 4100, false);
		ShadowAndroidProcesses.add("com.google.android.apps.maps", 4300, true);
		startAppService();

		// Two rounds of the loop read the process table.
		assertTrue("the loop did not run", MeterTestSupport.waitUntil(5000, () -> ShadowAndroidProcesses.READS.get() >= 2));
		assertNull("a screen was started over Maps", shadowOf(_app).getNextStartedActivity());
	}
}
