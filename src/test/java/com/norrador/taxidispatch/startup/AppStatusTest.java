package com.norrador.taxidispatch.startup;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.AppStatus;
import com.norrador.taxidispatch.activity.Main;
import com.norrador.taxidispatch.activity.SignIn;
import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.service.NewBluetoothService;
import com.norrador.taxidispatch.standin.DispatchServerSettings;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device status screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStatusTest
{
	private static String text(AppStatus a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void appStatusShowsTheDeviceStatus() throws Exception
	{
		// The Bluetooth service, as Android makes it, answers any bind; then the start command's set-up binds
		// UDPService for UDPManager (CoreTestSupport), which must leave AppStatus's bind to the Bluetooth service.
		CoreTestSupport.resetSingletons();
		StartupTestSupport.resetSignIn();
		Application app = ApplicationProvider.getApplicationContext();
		Intent bt = new Intent(app, NewBluetoothService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(bt.getComponent(),
				Robolectric.buildService(NewBluetoothService.class).create().get().onBind(bt));
		DispatchServerStandIn server = DispatchServerStandIn.onFreePorts();
		server.start();
		CoreTestSupport.startModel(server, true);
		try {
			ActivityController<SignIn> signIn = StartupTestSupport.launchSignIn();
			ActivityController<Main> main = StartupTestSupport.signInToMain(signIn);
			shadowOf(main.get()).clearNextStartedActivities();
			main.get().findViewById(R.id.txtTitleStatus).performClick();
			Intent next = shadowOf(main.get()).getNextStartedActivity();

			ActivityController<AppStatus> status = Robolectric.buildActivity(AppStatus.class, next).setup();
			ShadowLooper.idleMainLooper();
			AppStatus a = status.get();
			assertEquals(String.valueOf(DispatchServerSettings.VEH_NBR), text(a, R.id.txtStatusVehNbr));
			assertEquals(StartupTestSupport.DRIVER_ID, text(a, R.id.txtStatusDriverID));
			assertEquals(AppModel.getInstance().getVersionNbr(), text(a, R.id.txtStatusVersion));
			assertFalse(text(a, R.id.txtStatusIP).isEmpty());

			status.pause().stop().destroy();
		}
		finally {
			StartupTestSupport.stop(server);
		}
	}

	@Test
	public void appStatusWithoutAStartedModelClosesCleanly() throws Exception
	{
		// Before the model is initialized the screen closes at once, before binding its service,
		// and must not unbind a service it never bound.
		CoreTestSupport.resetSingletons();
		assertFalse(AppModel.getInstance().isInitialized());
		ActivityController<AppStatus> status = Robolectric.buildActivity(AppStatus.class).create();
		assertTrue(status.get().isFinishing());
		status.destroy();
		// Android throws "Service not registered" for such an unbind; Robolectric only records it.
		Application app = ApplicationProvider.getApplicationContext();
		assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
	}
}
