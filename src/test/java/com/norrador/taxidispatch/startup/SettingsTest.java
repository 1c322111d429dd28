/*
 * Reaches the Settings form by long-clicking SignIn's Settings button and typing the password read
 * from AppModel. Each test fills the form, saves it, hands its result back to SignIn with
 * receiveResult, and checks what SignIn wrote to its "activity.SignIn" preferences. A ViVOtech
 * reader is refused until its hub ports are filled. The Square token check must use the
 * web-service address typed into the form. setUp and tearDown start and stop the server and model
 * around each test.
 */
package com.norrador.taxidispatch.startup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.Settings;
import com.norrador.taxidispatch.activity.SignIn;
import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings form behind its password, reached from SignIn's Settings button, saves the
 * dispatch server's IP and ports into the app's settings, and switches the ViVOtech reader on with its hub ports.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private DispatchServerStandIn _server;

	@Before
	public void setUp() throws Exception
	{
		_server = StartupTestSupport.startServerAndModel();
	}

	@After
	public void tearDown()
	{
		StartupTestSupport.stop(_server);
	}

	/** The app's own settings password (AppModel keeps it as a plain constant). */
	private static String settingsPassword() throws Exception
	{
		// Reflection reads the private static constant, so the tests follow its value without
		// copying it here.
		Field f = AppModel.class.getDeclaredField("PASSWORD_SETTINGS");
		f.setAccessible(true);
		return (String) f.get(null);
	}

	private static void enterPassword(SignIn signIn, String pw)
	{
		// A long click opens the password prompt; assertTrue checks that a long-click listener
		// consumed it.
		assertTrue(signIn.findViewById(R.id.btnSettings).performLongClick());
		ShadowLooper.idleMainLooper();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// The title check makes sure the latest dialog is the password prompt and not one left
		// over.
		assertEquals("Settings Password", shadowOf(dlg).getTitle().toString());
		// The prompt's custom view is the password field itself.
		EditText pwField = (EditText) shadowOf(dlg).getView();
		pwField.setText(pw);
		StartupTestSupport.clickPositive();
	}

	private static void setText(Activity a, int id, String text)
	{
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void settingsFormBehindPasswordSavesServerIpAndPorts() throws Exception
	{
		ActivityController<SignIn> signIn = StartupTestSupport.launchSignIn();

		// A wrong password is refused with the code's message and opens nothing.
		enterPassword(signIn.get(), "wrong");
		assertEquals(signIn.get().getString(R.string.msg_incorrect_password), ShadowToast.getTextOfLatestToast());
		// A refused password starts no activity at all.
		assertNull(shadowOf(signIn.get()).getNextStartedActivity());

		enterPassword(signIn.get(), settingsPassword());
		// waitForStarted polls for up to 10000 ms and returns null if Settings never starts.
		Intent next = StartupTestSupport.waitForStarted(signIn.get(), Settings.class);
		assertNotNull("Settings not started", next);

		ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class, next).setup();
		Settings form = settings.get();
		setText(form, R.id.txtSettingsServerIP, "127.0.0.1");
		setText(form, R.id.txtSettingsSendPort, "4377");
		setText(form, R.id.txtSettingsRecvPort, "4379");
		form.findViewById(R.id.btnSettingsSave).performClick();
		ShadowLooper.idleMainLooper();
		// Save finishes the form with RESULT_OK; SignIn learns of the change only through that
		// result.
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		settings.destroy();

		// SignIn stores the saved settings in the app's preferences.
		shadowOf(signIn.get()).receiveResult(next, Activity.RESULT_OK, null);
		// receiveResult calls SignIn's onActivityResult, and idling runs anything it posted before
		// the preferences are read.
		ShadowLooper.idleMainLooper();
		// The ports typed as text come back from getInt, so SignIn stores them as numbers: "4377"
		// is read as 4377.
		SharedPreferences prefs = signIn.get().getSharedPreferences("activity.SignIn", Context.MODE_PRIVATE);
		assertEquals("127.0.0.1", prefs.getString("serverIP", ""));
		assertEquals(4377, prefs.getInt("sendPort", 0));
		assertEquals(4379, prefs.getInt("recvPort", 0));
		// The model's settings hold the saved send port too, not only the preferences.
		assertEquals(4377, AppModel.getInstance().getSettings().getSendPort());
	}

	@Test
	public void viVOtechIsSwitchedOnWithItsHubPorts() throws Exception
	{
		ActivityController<SignIn> signIn = StartupTestSupport.launchSignIn();
		// the hub the reader and the meter share, chosen earlier on the form's Bluetooth button
		AppModel.getInstance().getSettings().setBluetooth("00:11:22:33:44:25", "HUB");
		enterPassword(signIn.get(), settingsPassword());
		Intent next = StartupTestSupport.waitForStarted(signIn.get(), Settings.class);
		ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class, next).setup();
		Settings form = settings.get();

		// the form's own check: a ViVOtech needs its hub port
		((ToggleButton) form.findViewById(R.id.tbViVOtech)).setChecked(true);
		// Saving with the toggle on and both hub ports empty is refused with this toast.
		form.findViewById(R.id.btnSettingsSave).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("When a ViVOtech unit is connected, hub port(s) must be set.", ShadowToast.getTextOfLatestToast());
		// With ViVOtech hub port 2 and meter hub port 1 the same Save succeeds and the form
		// finishes.
		setText(form, R.id.txtSettingsViVOtechHubPort, "2");
		setText(form, R.id.txtSettingsMeterHubPort, "1");
		form.findViewById(R.id.btnSettingsSave).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(form.isFinishing());
		settings.destroy();	// the form keeps the settings it shows in a static until it is destroyed

		shadowOf(signIn.get()).receiveResult(next, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		SharedPreferences prefs = signIn.get().getSharedPreferences("activity.SignIn", Context.MODE_PRIVATE);
		// The toggle is stored as viVOtechConn, and the two ports as ints.
		assertTrue(prefs.getBoolean("viVOtechConn", false));
		assertEquals(2, prefs.getInt("viVOtechHubPort", 0));
		assertEquals(1, prefs.getInt("meterHubPort", 0));
	}

	@Test
	public void squareCheckUsesTheWebServiceIpEnteredBeforeSaving() throws Exception
	{
		ActivityController<SignIn> signIn = StartupTestSupport.launchSignIn();
		AppModel.getInstance().getSettings().setWSIP("127.0.0.1:1");	// the address saved before, now gone
		enterPassword(signIn.get(), settingsPassword());
		Intent next = StartupTestSupport.waitForStarted(signIn.get(), Settings.class);
		ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class, next).setup();
		Settings form = settings.get();

		// the new address is typed and checked before Save
		setText(form, R.id.txtSettingsWSIP, _server.getWsIp());
		// The check button uses the address in the text field, not the one on the model's
		// settings, which points at port 1.
		form.findViewById(R.id.btnCheckAuthToken).performClick();
		// The server's request log is polled for up to 10000 ms for a Square_CheckOAuthToken call.
		assertTrue("the check did not reach the entered address", CoreTestSupport.waitUntil(
			() -> _server.getRequests().stream().anyMatch(r -> r.startsWith("Square_CheckOAuthToken")), 10000));
		settings.destroy();
	}
}
