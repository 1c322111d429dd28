package com.norrador.taxidispatch.startup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.Main;
import com.norrador.taxidispatch.activity.SignIn;
import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher (SignIn) against the dispatch server stand-in on 127.0.0.1 and
 * signs a driver in through the screens, the way a driver does.
 */
final class StartupTestSupport
{
	static final String DRIVER_ID = "1001";
	static final String PIN = DispatchServerStandIn.DEFAULT_PIN;

	private StartupTestSupport() { }

	/** Starts the stand-in and the model (pointed at it by the app's own settings) with a GPS fix. */
	static DispatchServerStandIn startServerAndModel() throws Exception
	{
		CoreTestSupport.resetSingletons();
		resetSignIn();
		// Ports of its own, so these tests can run beside others on one machine.
		DispatchServerStandIn server = new DispatchServerStandIn(24277, 24279, 0);
		server.start();
		CoreTestSupport.startModel(server, true);
		CoreTestSupport.gpsFix(33.7701, -118.1937);
		CoreTestSupport.bindableBluetoothService();
		return server;
	}

	/** Stops the model and the stand-in, and leaves SignIn's statics as a fresh start finds them. */
	static void stop(DispatchServerStandIn server)
	{
		CoreTestSupport.stopModel();
		server.stop();
		try {
			resetSignIn();
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * SignIn keeps its one-instance count and visibility in statics, and the signed-in and posted
	 * states are cached in statics: all outlive a test here, as they would not a restart.
	 */
	static void resetSignIn() throws Exception
	{
		CoreTestSupport.freshSignIn();
		for (String name : new String[] { "_persistMsgs", "_postStatus", "_connStatus", "_signedInStatus", "_imgList" })
			setStatic(GlobalVariables.class, name, null);
		setStatic(AppStatusInfo.class, "_instance", null);
		// The time of the last message of each throttled kind is kept on the enum constants.
		Field last = DriverInfo.FrequencyType.class.getDeclaredField("_lastMsg");
		last.setAccessible(true);
		for (DriverInfo.FrequencyType t : DriverInfo.FrequencyType.values())
			last.setLong(t, 0L);
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception
	{
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** SignIn as the launcher starts it. */
	static ActivityController<SignIn> launchSignIn()
	{
		Application app = ApplicationProvider.getApplicationContext();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SignIn.class.getName(), launch.getComponent().getClassName());
		ActivityController<SignIn> controller = Robolectric.buildActivity(SignIn.class, launch).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/** Types the ID and PIN, taps Sign In and accepts the legal terms. */
	static void enterAndSignIn(SignIn signIn, String driverId, String pin)
	{
		((EditText) signIn.findViewById(R.id.txtSigninDriverID)).setText(driverId);
		((EditText) signIn.findViewById(R.id.txtSigninDriverPin)).setText(pin);
		signIn.findViewById(R.id.btnSignIn).performClick();
		ShadowLooper.idleMainLooper();
		clickPositive();
	}

	/** Clicks the positive button of the dialog shown last. */
	static void clickPositive()
	{
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog shown", dlg);
		assertTrue(dlg.isShowing());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Signs in through SignIn and builds the Main screen it starts. */
	static ActivityController<Main> signInToMain(ActivityController<SignIn> signIn)
	{
		enterAndSignIn(signIn.get(), DRIVER_ID, PIN);
		Intent next = waitForStarted(signIn.get(), Main.class);
		assertNotNull("SignIn did not start Main", next);
		ActivityController<Main> main = Robolectric.buildActivity(Main.class, next).setup();
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** Waits for the activity to start the given screen and returns its intent. */
	static Intent waitForStarted(Activity activity, Class<?> cls)
	{
		Intent[] found = new Intent[1];
		CoreTestSupport.waitUntil(() -> {
			Intent i;
			while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		}, 10000);
		return found[0];
	}

	/** The shown button with this text on the screen (function buttons are labelled by their function). */
	static Button findButton(Activity activity, String text)
	{
		Button b = findButton(activity.getWindow().getDecorView(), text);
		assertNotNull("no button " + text, b);
		return b;
	}

	private static Button findButton(View v, String text)
	{
		if (v instanceof Button && v.isShown() && text.contentEquals(((Button) v).getText()))
			return (Button) v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				Button b = findButton(g.getChildAt(i), text);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
