package com.norrador.taxidispatch.startup;

import android.widget.TextView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.Main;
import com.norrador.taxidispatch.activity.SignIn;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue 4: signing in from the launcher screen against the dispatch server stand-in.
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

		DispatchServerStandIn.Received sent = _server.waitFor(DispatchServerStandIn.O_SIGN_IN, 0);
		assertNotNull(sent);
		assertTrue(sent.Text, sent.Text.startsWith(StartupTestSupport.DRIVER_ID + "|" + StartupTestSupport.PIN + "|StandInfo|"));
		TextView title = main.get().findViewById(R.id.txtTitle);
		assertEquals(main.get().getString(R.string.title_main), title.getText().toString());
	}

	@Test
	public void emptyDriverIdIsRefusedWithTheCodesMessage()
	{
		ActivityController<SignIn> signIn = StartupTestSupport.launchSignIn();
		StartupTestSupport.enterAndSignIn(signIn.get(), "  ", StartupTestSupport.PIN);

		assertEquals(signIn.get().getString(R.string.msg_no_driver_id), ShadowToast.getTextOfLatestToast());
		assertNull(_server.waitFor(DispatchServerStandIn.O_SIGN_IN, 500));
	}
}
