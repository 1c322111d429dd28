package com.norrador.taxidispatch;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.host.ShadowStartedServices;
import com.norrador.taxidispatch.standin.CloudBackend;
import com.norrador.taxidispatch.standin.DispatchServerSettings;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric the way the launcher does (the manifest's MAIN/LAUNCHER activity), signs a driver
 * in, and saves a picture of each screen shown (SignIn, then Main) to target/screens/. The dispatch server and cloud
 * stand-ins run on 127.0.0.1, and the app's own settings point at them. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")	// the tablet in the taxi
public class StartApp
{
	/** Every runtime permission the app asks for, granted as a driver would on the tablet. */
	public static final String[] PERMISSIONS = {
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
			Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_CONNECT,
			Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.POST_NOTIFICATIONS };

	@Test
	public void start() throws Exception
	{
		Application app = ApplicationProvider.getApplicationContext();
		shadowOf(app).grantPermissions(PERMISSIONS);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DispatchServerStandIn server = DispatchServerStandIn.onFreePorts();
		server.start();
		CloudBackend.start();
		DispatchServerSettings.apply(app, server, true);
		// Android creates UDPService and the Bluetooth service when they are bound; Robolectric needs them made
		// once the settings are loaded. The services the app starts run as on the tablet (the host's part).
		((DispatchApplication) app).initModel(false);
		ShadowStartedServices.run();
		CoreTestSupport.bindableUdpService();
		CoreTestSupport.bindableBluetoothService();
		ShadowLog.stream = System.out;	// the app's log
		CoreTestSupport.gpsFix(33.7701, -118.1937);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();

		// SignIn first; the driver then signs in (driver 1001, the stand-in's PIN) and the app opens Main.
		Activity signIn = show(launch, dir, 1);
		((EditText) signIn.findViewById(R.id.txtSigninDriverID)).setText("1001");
		((EditText) signIn.findViewById(R.id.txtSigninDriverPin)).setText(DispatchServerStandIn.DEFAULT_PIN);
		signIn.findViewById(R.id.btnSignIn).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		if (terms != null && terms.isShowing())
			terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] next = new Intent[1];
		CoreTestSupport.waitUntil(() -> (next[0] = shadowOf(signIn).getNextStartedActivity()) != null, 10000);
		if (next[0] != null && next[0].getComponent() != null)
			show(next[0], dir, 2);
		CoreTestSupport.stopModel();
		server.stop();
	}

	/**
	 * Builds the screen that the intent starts, as Android would, and saves its picture.
	 */
	private static Activity show(Intent intent, File dir, int n) throws Exception
	{
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		ShadowLooper.idleMainLooper();
		File file = new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
		savePicture(activity, file);
		System.out.println("Screen shown: " + activity.getClass().getName() + " -> " + file);
		return activity;
	}

	/**
	 * Draws the activity's window onto a bitmap and saves it as a PNG.
	 */
	public static void savePicture(Activity activity, File file) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		int width = root.getWidth() > 0 ? root.getWidth() : 800;
		int height = root.getHeight() > 0 ? root.getHeight() : 1280;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
