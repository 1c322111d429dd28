package com.norrador.taxidispatch.startup;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.ErrorActivity;
import com.norrador.taxidispatch.activity.Main;
import com.norrador.taxidispatch.activity.SignIn;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An uncaught crash opens the Restart screen, and the restarted app tells the signed-in
 * driver on Main that it crashed.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashRestartTest
{
	@Test
	public void uncaughtCrashOpensTheRestartScreen()
	{
		Application app = ApplicationProvider.getApplicationContext();
		shadowOf(app).clearNextStartedActivities();
		// The handler the app installed; it chains to the one before it (none that ends the JVM here).
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("test crash"));

		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(Common.INTENT_EXTRA_APP_CRASHED, false));
		// Shown only: leaving it restarts the app and ends the process.
		ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, next).setup().get();
		assertTrue(error.findViewById(R.id.btnRestart).isShown());
	}

	@Test
	public void restartAfterCrashTellsTheSignedInDriverOnMain() throws Exception
	{
		DispatchServerStandIn server = StartupTestSupport.startServerAndModel();
		try {
			StartupTestSupport.signInToMain(StartupTestSupport.launchSignIn());

			// The Restart screen relaunches SignIn in a new process with the crash flag.
			StartupTestSupport.resetSignIn();
			Application app = ApplicationProvider.getApplicationContext();
			Intent restart = new Intent(app, SignIn.class);
			restart.putExtra(Common.INTENT_EXTRA_APP_CRASHED, true);
			ActivityController<SignIn> signIn = Robolectric.buildActivity(SignIn.class, restart).setup();

			Intent next = StartupTestSupport.waitForStarted(signIn.get(), Main.class);
			assertNotNull("the signed-in driver is not taken back to Main", next);
			ActivityController<Main> main = Robolectric.buildActivity(Main.class, next).setup();
			ShadowLooper.idleMainLooper();
			assertEquals("The app crashed but has been restarted...",
					((TextView) main.get().findViewById(R.id.txtFeedback)).getText().toString());
		}
		finally {
			StartupTestSupport.stop(server);
		}
	}
}
