package com.norrador.taxidispatch.cloud;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.amazonaws.amplify.generated.graphql.UpdateSettingsMutation;
import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.Main;
import com.norrador.taxidispatch.activity.SignIn;
import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.standin.CloudBackend;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import type.UpdateSettingsInput;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * From SignIn's start on a device the cloud does not know: the screen asks for the registration PIN, the PIN
 * downloads the vehicle's settings into the app, and with them alone the driver signs in to the dispatch server.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSignInPinTest
{
	private CloudBackend _backend;
	private DispatchServerStandIn _server;

	@Before
	public void setUp() throws Exception
	{
		_backend = CloudTestSupport.start();
		_server = DispatchServerStandIn.onFreePorts();
		_server.start();
		CoreTestSupport.gpsFix(33.7701, -118.1937);
		ShadowSettings.setCanDrawOverlays(true);
		// SignIn starts the services, the dispatch link among them
		CoreTestSupport.bindableUdpService();
	}

	@After
	public void tearDown()
	{
		CoreTestSupport.stopModel();
		_server.stop();
		_backend.stop();
	}

	@Test
	public void newTabletRegistersWithThePinAndSignsIn() throws Exception
	{
		// the fleet's portal points the vehicle at its dispatch server, here on free ports
		CloudTestSupport.mutate(UpdateSettingsMutation.builder().parameters(UpdateSettingsInput.builder()
				.vehicleId(CloudTestSupport.VEHICLE_ID).sendPort(String.valueOf(_server.getListenPort()))
				.recvPort(String.valueOf(_server.getTerminalPort())).webServerIP(_server.getWsIp()).build()).build());
		Application app = ApplicationProvider.getApplicationContext();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		CoreTestSupport.freshSignIn();
		SignIn signIn = Robolectric.buildActivity(SignIn.class, launch).setup().get();

		CloudTestSupport.waitFor("the PIN dialog", () -> signIn.getFragmentManager().findFragmentByTag("dlg_enter_pin") != null);
		AlertDialog dlg = (AlertDialog) ((DialogFragment) signIn.getFragmentManager().findFragmentByTag("dlg_enter_pin")).getDialog();
		((EditText) dlg.findViewById(R.id.txtDlgInput)).setText(CloudTestSupport.PIN);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		CloudTestSupport.waitFor("the vehicle's settings", () -> AppModel.getInstance().getSettings().getVehicleNbr() == 305
				&& AppModel.getInstance().getSettings().getReceivePort() == _server.getTerminalPort());
		// the model restarts the dispatch link on the new ports 2 s on; Android then makes a new UDPService
		CoreTestSupport.bindableUdpService();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		((EditText) signIn.findViewById(R.id.txtSigninDriverID)).setText("1001");
		((EditText) signIn.findViewById(R.id.txtSigninDriverPin)).setText(DispatchServerStandIn.DEFAULT_PIN);
		signIn.findViewById(R.id.btnSignIn).performClick();
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] next = new Intent[1];
		CloudTestSupport.waitFor("Main", () -> (next[0] = shadowOf(signIn).getNextStartedActivity()) != null
				&& Main.class.getName().equals(next[0].getComponent().getClassName()));
	}
}
