/*
 * Checks that the package's launch intent resolves to SignIn and that SignIn, built from that
 * intent with the same permissions StartApp grants, shows its sign-in button.
 */
package com.norrador.taxidispatch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.norrador.taxidispatch.activity.SignIn;
import com.norrador.taxidispatch.core.CoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInLaunchTest
{
	@Test
	public void launcherOpensSignInWithItsSignInButton() throws Exception
	{
		CoreTestSupport.freshSignIn();
		Application app = ApplicationProvider.getApplicationContext();
		assertTrue(app instanceof DispatchApplication);
		shadowOf(app).grantPermissions(StartApp.PERMISSIONS);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SignIn.class.getName(), launch.getComponent().getClassName());

		// This must come before setup(), which takes SignIn through create, start and resume, so
		// that any bind made in those steps finds a service.
		CoreTestSupport.bindableUdpService();
		Activity signIn = Robolectric.buildActivity(SignIn.class, launch).setup().get();
		View button = signIn.findViewById(R.id.btnSignIn);
		assertEquals(View.VISIBLE, button.getVisibility());
		// isShown also requires every ancestor to be visible and attached, which getVisibility on
		// the button alone does not check.
		assertTrue(button.isShown());
	}
}
