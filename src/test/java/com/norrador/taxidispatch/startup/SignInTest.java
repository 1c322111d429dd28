/*
 * Signs in from SignIn against DispatchServerStandIn. A valid driver ID and PIN reach Main, and
 * the sign-in message is sent. A blank ID is refused before anything is sent. A later OK dialog
 * shows its own title and message rather than those of an earlier dialog. setUp and tearDown start
 * and stop the server and model, and reset SignIn's statics around each test.
 */
package com.norrador.taxidispatch.startup;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.Main;
import com.norrador.taxidispatch.activity.SignIn;
import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in from the launcher screen against the dispatch server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest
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

	@Test
	public void signInWithDriverIdAndPinReachesMain()
	{
		ActivityController<SignIn> signIn = StartupTestSupport.launchSignIn();
		ActivityController<Main> main = StartupTestSupport.signInToMain(signIn);

		// signInToMain has already waited for Main to start, so no further wait is given here.
		DispatchServerStandIn.Received sent = _server.waitFor(DispatchServerStandIn.O_SIGN_IN, 0);
		assertNotNull(sent);
		// The message begins with ID, PIN and "StandInfo" joined by '|'; for driver 1001 that is
		// "1001|" + PIN + "|StandInfo|", and the rest is not checked.
		assertTrue(sent.Text, sent.Text.startsWith(StartupTestSupport.DRIVER_ID + "|" + StartupTestSupport.PIN + "|StandInfo|"));
		TextView title = main.get().findViewById(R.id.txtTitle);
		assertEquals(main.get().getString(R.string.title_main), title.getText().toString());
	}

	@Test
	public void emptyDriverIdIsRefusedWithTheCodesMessage()
	{
		ActivityController<SignIn> signIn = StartupTestSupport.launchSignIn();
		// Two spaces count as an empty driver ID.
		StartupTestSupport.enterAndSignIn(signIn.get(), "  ", StartupTestSupport.PIN);

		assertEquals(signIn.get().getString(R.string.msg_no_driver_id), ShadowToast.getTextOfLatestToast());
		// No O_SIGN_IN within 500 ms shows that the refusal happened before anything was sent.
		assertNull(_server.waitFor(DispatchServerStandIn.O_SIGN_IN, 500));
	}

	@Test
	public void secondOkDialogShowsItsOwnText()
	{
		ActivityController<SignIn> signIn = StartupTestSupport.launchSignIn();
		// three taps on Settings ask for a registration PIN; no cloud knows this one
		for (int i = 0; i < 3; i++)
			signIn.get().findViewById(R.id.btnSettings).performClick();
		ShadowLooper.idleMainLooper();
		// The PIN prompt is a DialogFragment tagged dlg_enter_pin, so it is found through the
		// fragment manager rather than ShadowAlertDialog.
		AlertDialog pin = (AlertDialog) ((DialogFragment) signIn.get().getFragmentManager().findFragmentByTag("dlg_enter_pin")).getDialog();
		((EditText) pin.findViewById(R.id.txtDlgInput)).setText("1111");
		pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The Download Setting dialog comes only after the PIN check answers, so it is polled for
		// up to 5000 ms and then closed with OK.
		assertTrue("no Download Setting dialog", CoreTestSupport.waitUntil(() -> "Download Setting".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 5000));
		StartupTestSupport.clickPositive();

		// the driver turned the location off: the OK dialog now tells that
		Settings.Secure.putInt(signIn.get().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
		// After the legal terms are accepted, the latest dialog must carry the GPS Disabled title
		// and message, not the text of the Download Setting dialog closed above.
		StartupTestSupport.enterAndSignIn(signIn.get(), StartupTestSupport.DRIVER_ID, StartupTestSupport.PIN);
		AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS Disabled", shadowOf(ok).getTitle().toString());
		assertTrue(shadowOf(ok).getMessage().toString().startsWith("GPS must be enabled"));
	}
}
