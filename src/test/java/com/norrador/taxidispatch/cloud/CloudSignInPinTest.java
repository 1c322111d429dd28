package com.norrador.taxidispatch.cloud;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.SignIn;
import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.standin.CloudBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/**
 * From SignIn's start on a device the cloud does not know: the screen asks for the registration PIN, and the PIN
 * downloads the vehicle's settings into the app.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSignInPinTest
{
	private CloudBackend _backend;

	@Before
	public void setUp() throws Exception
	{
		_backend = CloudTestSupport.start();
		ShadowSettings.setCanDrawOverlays(true);
		// SignIn starts the services, the dispatch link among them
		CoreTestSupport.bindableUdpService();
	}

	@After
	public void tearDown()
	{
		CoreTestSupport.stopModel();
		_backend.stop();
	}

	@Test
	public void signInAsksForThePinAndThePinDownloadsTheSettings() throws Exception
	{
		Application app = ApplicationProvider.getApplicationContext();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SignIn signIn = Robolectric.buildActivity(SignIn.class, launch).setup().get();

		CloudTestSupport.waitFor("the PIN dialog", () -> signIn.getFragmentManager().findFragmentByTag("dlg_enter_pin") != null);
		AlertDialog dlg = (AlertDialog) ((DialogFragment) signIn.getFragmentManager().findFragmentByTag("dlg_enter_pin")).getDialog();
		((EditText) dlg.findViewById(R.id.txtDlgInput)).setText(CloudTestSupport.PIN);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		CloudTestSupport.waitFor("the vehicle's settings", () -> AppModel.getInstance().getSettings().getVehicleNbr() == 305
				&& "127.0.0.1".equals(AppModel.getInstance().getSettings().getServerIP()));
	}
}
