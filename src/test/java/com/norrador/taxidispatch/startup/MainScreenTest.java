/*
 * Drives the Main screen after a real sign-in. setUp starts the server and the model, launches
 * SignIn from its launch intent, signs in, and builds the Main screen that SignIn starts. tearDown
 * stops the model and server and resets SignIn's statics, so each test begins from a fresh start.
 * The tests post to a zone through the function input dialog, unpost, sign out and return Main's
 * result to SignIn, toggle the log from the options menu, and follow title-bar taps to the screens
 * they start.
 */
package com.norrador.taxidispatch.startup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.AppStatus;
import com.norrador.taxidispatch.activity.Main;
import com.norrador.taxidispatch.activity.Map;
import com.norrador.taxidispatch.activity.MsgTabs;
import com.norrador.taxidispatch.activity.SignIn;
import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main dispatch screen reached by signing in (the default landscape layout), against
 * the dispatch server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{

	private DispatchServerStandIn _server;
	private ActivityController<SignIn> _signIn;
	/**
	 * Kept beside Main because signOutGoesBackToSignIn hands Main's result back to this SignIn.
	 */
	private ActivityController<Main> _main;

	@Before
	public void setUp() throws Exception
	{
		_server = StartupTestSupport.startServerAndModel();
		_signIn = StartupTestSupport.launchSignIn();
		_main = StartupTestSupport.signInToMain(_signIn);
		// The sign-in exchange is cleared, so each test's waitFor concerns what its own taps send.
		_server.clearReceived();
	}

	@After
	public void tearDown()
	{
		StartupTestSupport.stop(_server);
	}

	private String statusLine()
	{
		return ((TextView) _main.get().findViewById(R.id.txtMainStatus)).getText().toString();
	}

	/** Taps the function button with this label. */
	private void tapFunction(String label)
	{
		StartupTestSupport.findButton(_main.get(), label).performClick();
		// Idling runs whatever the click posted to the main looper before the caller looks at the
		// dialog or message it leads to.
		ShadowLooper.idleMainLooper();
	}

	/** The log's container: the log panel in landscape, the log text in portrait. */
	private View logView()
	{
		View v = _main.get().findViewById(R.id.logView);
		return v != null ? v : _main.get().findViewById(R.id.txtLog);
	}

	private void postTo(String zone)
	{
		tapFunction("Stand Post");
		// The Stand Post button opens an input dialog; the zone goes in txtFuncInput and
		// btnFuncSend sends it.
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.txtFuncInput)).setText(zone);
		input.findViewById(R.id.btnFuncSend).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void statusLineShowsThePostedZoneAfterPost()
	{
		postTo("12");

		// waitFor gives up after 5000 ms, and the null it then returns fails the next assertion.
		DispatchServerStandIn.Received sent = _server.waitFor(DispatchServerStandIn.O_POST, 5000);
		assertNotNull(sent);
		assertEquals("12", sent.Text);
		// The status line changes only after the server answers, so it is polled for up to 10000
		// ms and is printed as the failure message if it never contains the zone.
		assertTrue(statusLine(), CoreTestSupport.waitUntil(() -> statusLine().contains("in zone 12"), 10000));
	}

	@Test
	public void unpostSendsZeroAndTheStatusLineShowsNotPosted()
	{
		postTo("12");
		// Waiting for the post to be confirmed before clearing makes sure the O_POST checked below
		// is the unpost's, not the post's.
		assertTrue(statusLine(), CoreTestSupport.waitUntil(() -> statusLine().contains("in zone 12"), 10000));
		_server.clearReceived();

		tapFunction("Unpost");
		// Unpost asks for confirmation first; the positive button goes ahead.
		StartupTestSupport.clickPositive();

		DispatchServerStandIn.Received sent = _server.waitFor(DispatchServerStandIn.O_POST, 5000);
		assertNotNull(sent);
		// Unposting is sent as an O_POST whose zone is "0".
		assertEquals("0", sent.Text);
		assertTrue(statusLine(), CoreTestSupport.waitUntil(() -> statusLine().equals("Not Posted"), 10000));
	}

	@Test
	public void signOutGoesBackToSignIn()
	{
		// When the layout has no txtMainSignOut, its container layoutMainSignOut takes the click.
		View signOut = _main.get().findViewById(R.id.txtMainSignOut);
		(signOut != null ? signOut : _main.get().findViewById(R.id.layoutMainSignOut)).performClick();
		ShadowLooper.idleMainLooper();
		StartupTestSupport.clickPositive();

		assertNotNull(_server.waitFor(DispatchServerStandIn.O_SIGN_OUT, 5000));
		// Main finishes only after the server exchange, so finishing is polled for up to 10000 ms.
		assertTrue(CoreTestSupport.waitUntil(() -> _main.get().isFinishing(), 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(_main.get()).getResultCode());
		assertFalse(GlobalVariables.getSignedInStatus(ApplicationProvider.getApplicationContext()).IsSignedIn);

		// Main's result goes back to SignIn, which stays open for the next driver with the PIN cleared.
		Intent mainIntent = shadowOf(_signIn.get()).peekNextStartedActivityForResult() != null
				? shadowOf(_signIn.get()).peekNextStartedActivityForResult().intent : new Intent(_signIn.get(), Main.class);
		// When SignIn recorded a start-for-result, its intent is reused so receiveResult matches
		// that request; otherwise an intent for Main is built.
		shadowOf(_signIn.get()).receiveResult(mainIntent, Activity.RESULT_OK, shadowOf(_main.get()).getResultIntent());
		// Resuming lets SignIn act on the result as it does when it comes back to the foreground.
		_signIn.resume();
		assertFalse(_signIn.get().isFinishing());
		assertEquals("", ((TextView) _signIn.get().findViewById(R.id.txtSigninDriverPin)).getText().toString());
		assertEquals(View.VISIBLE, _signIn.get().findViewById(R.id.btnSignIn).getVisibility());
	}

	@Test
	public void optionsMenuShowsAndHidesTheLog()
	{
		Main main = _main.get();
		// RoboMenu lets the test call Main's menu callbacks directly and read each item's
		// visibility.
		Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertTrue(main.onPrepareOptionsMenu(menu));
		// With no calls the call items are hidden; the log is hidden so only "show log" is offered.
		assertFalse(menu.findItem(R.id.menu_prev_call).isVisible());
		assertFalse(menu.findItem(R.id.menu_del_all_calls).isVisible());
		assertTrue(menu.findItem(R.id.menu_show_log).isVisible());
		assertFalse(menu.findItem(R.id.menu_hide_log).isVisible());

		// clickMenuItem returns true only when Main handled the item.
		assertTrue(shadowOf(main).clickMenuItem(R.id.menu_show_log));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, logView().getVisibility());

		assertTrue(shadowOf(main).clickMenuItem(R.id.menu_hide_log));
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, logView().getVisibility());
	}

	@Test
	public void titleBarGpsStatusAndMsgsOpenTheirScreens()
	{
		Main main = _main.get();
		// Earlier start records are dropped, so each getNextStartedActivity below returns only
		// what its own tap started.
		shadowOf(main).clearNextStartedActivities();

		main.findViewById(R.id.txtTitleGPS).performClick();
		assertEquals(Map.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.txtTitleStatus).performClick();
		assertEquals(AppStatus.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.txtTitleMsgCount).performClick();
		assertEquals(MsgTabs.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
