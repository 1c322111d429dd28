package com.norrador.taxidispatch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.standin.CloudBackend;
import com.norrador.taxidispatch.standin.DispatchServerSettings;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric the way the launcher does (the manifest's MAIN/LAUNCHER activity), follows each
 * screen that the app starts, and saves a picture of each one to target/screens/. The dispatch server and cloud
 * stand-ins run on 127.0.0.1, and the app's own settings point at them. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
		DispatchServerStandIn server = new DispatchServerStandIn(4277, 4279, 0);
		server.start();
		CloudBackend.start();
		DispatchServerSettings.apply(app, server, true);
		CoreTestSupport.bindableUdpService();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();

		int n = 0;
		Intent next = launch;
		while (next != null && n < 10) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
			ShadowLooper.idleMainLooper();
			Activity activity = controller.get();
			File file = new File(dir, String.format("%02d-%s.png", ++n, activity.getClass().getSimpleName()));
			savePicture(activity, file);
			System.out.println("Screen shown: " + activity.getClass().getName() + " -> " + file);
			next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() == null)
				next = null;
		}
		server.stop();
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
