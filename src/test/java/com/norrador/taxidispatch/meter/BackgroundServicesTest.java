package com.norrador.taxidispatch.meter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.AirplaneModeOn;
import com.norrador.taxidispatch.activity.SignIn;
import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.activity.WifiEnabled;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.UploadImageInfo;
import com.norrador.taxidispatch.service.SigSyncService;
import com.norrador.taxidispatch.service.UploadLogsService;
import com.norrador.taxidispatch.service.WatchdogService;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the background services the model starts: the watchdog (Wi-Fi, airplane mode, data connection), the
 * signature sync and the log upload, each against the dispatch server's web service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest
{
	private DispatchServerStandIn _server;
	private DispatchApplication _app;
	private ServiceController<?> _service;
	private final List<ActivityController<?>> _screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception
	{
		// free ports: other runs on this machine may hold fixed ones
		_server = DispatchServerStandIn.onFreePorts();
		_server.start();
		_app = MeterTestSupport.startApp(_server, null);
		// a SignIn another test class left open would make this one close itself at once
		CoreTestSupport.freshSignIn();
	}

	@After
	public void tearDown() throws Exception
	{
		// the screens close (SignIn's one-instance count goes back) and the service stops before the app does
		for (int i = _screens.size() - 1; i >= 0; i--)
			_screens.get(i).close();
		SignIn.VISIBLE = false;
		if (_service != null) {
			// a sync or upload pass still running ends before the app's state goes
			Thread pass = _service.get() instanceof WatchdogService ? null
					: (Thread)MeterTestSupport.getField(_service.get(), "_bgThread");
			_service.destroy();
			if (pass != null)
				pass.join(10000);
		}
		MeterTestSupport.stopApp(_app, _server);
	}

	/** Starts the screen as Android starts it for the intent; closed after the test. */
	private <T extends Activity> T show(Class<T> cls, Intent intent)
	{
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		_screens.add(c);
		return c.get();
	}

	/** The system creates a service the model asked for. */
	private <T extends android.app.Service> T create(Class<T> cls)
	{
		Intent intent = MeterTestSupport.nextStartedService(_app, cls);
		assertNotNull("the model did not start " + cls.getSimpleName(), intent);
		ServiceController<T> controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		_service = controller;
		return controller.get();
	}

	@Test
	public void wifiTurnedOnShowsWifiEnabled()
	{
		create(WatchdogService.class);
		SignIn signIn = show(SignIn.class, new Intent(_app, SignIn.class));
		while (shadowOf(signIn).getNextStartedActivity() != null) { }

		_app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		ShadowLooper.idleMainLooper();

		Intent next = shadowOf(signIn).getNextStartedActivity();
		assertNotNull("no screen was opened", next);
		assertEquals(WifiEnabled.class.getName(), next.getComponent().getClassName());
		assertFalse("the Wi-Fi alert closed while Wi-Fi is on", show(WifiEnabled.class, next).isFinishing());
		// the title's network indicator: shown, green for a data connection with a good signal
		View indicator = signIn.findViewById(R.id.imgNetwork);
		assertEquals(View.VISIBLE, indicator.getVisibility());
		assertEquals(_app.getColor(R.color.menu_green), ((ColorDrawable)indicator.getBackground()).getColor());
	}

	@Test
	public void airplaneModeOnOpensAirplaneModeOnAndOffClosesIt()
	{
		create(WatchdogService.class);
		SignIn signIn = show(SignIn.class, new Intent(_app, SignIn.class));
		while (shadowOf(signIn).getNextStartedActivity() != null) { }

		_app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(signIn).getNextStartedActivity();
		assertNotNull("no screen was opened", next);
		assertEquals(AirplaneModeOn.class.getName(), next.getComponent().getClassName());
		AirplaneModeOn alert = show(AirplaneModeOn.class, next);
		assertFalse(alert.isFinishing());

		_app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", false));
		ShadowLooper.idleMainLooper();
		assertTrue("the airplane mode alert stayed open", alert.isFinishing());
	}

	@Test
	public void dataDropTurnsTheNetworkIndicatorRedAndItsReturnGreen()
	{
		create(WatchdogService.class);
		SignIn signIn = show(SignIn.class, new Intent(_app, SignIn.class));
		View indicator = signIn.findViewById(R.id.imgNetwork);
		ConnectivityManager cm = _app.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// the system tells the listener the app registered with the phone of each change of the data connection
		PhoneStateListener listener = shadowOf(_app.getSystemService(TelephonyManager.class)).getListener();

		shadowOf(cm).setActiveNetworkInfo(null);
		listener.onDataConnectionStateChanged(TelephonyManager.DATA_DISCONNECTED);
		ShadowLooper.idleMainLooper();
		assertEquals(_app.getColor(R.color.menu_red), ((ColorDrawable)indicator.getBackground()).getColor());

		shadowOf(cm).setActiveNetworkInfo(network);
		listener.onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED);
		ShadowLooper.idleMainLooper();
		assertEquals(_app.getColor(R.color.menu_green), ((ColorDrawable)indicator.getBackground()).getColor());
	}

	@Test
	public void sigSyncUploadsAPendingSignatureAndMarksItDone() throws Exception
	{
		// as the Signature screen leaves one whose upload failed
		File sig = new File(_app.getFilesDir(), "5501.jpg");
		byte[] jpeg = { (byte)0xFF, (byte)0xD8, (byte)0xFF, (byte)0xE0, 0, 16, 'J', 'F', 'I', 'F', 0 };
		try (FileOutputStream out = new FileOutputStream(sig)) {
			out.write(jpeg);
		}
		UploadImageInfo info = new UploadImageInfo();
		info.FileName = sig.getName();
		info.UploadFileName = "ccsi_5501";
		info.UploadFileExt = "jpg";
		info.ImageType = UploadImageInfo.UploadImageType.PaxSig;
		GlobalVariables.UploadImageList list = GlobalVariables.getUploadImages(_app);
		list.ImageList.add(info);
		list.saveChanges(_app);

		create(SigSyncService.class);

		assertNotNull("the signature was not uploaded", _server.waitForHttp("UploadAWSImage", 10000));
		JSONObject body = new JSONObject(_server.getHttpBody("UploadAWSImage"));
		assertEquals("ccsi_5501.jpg", body.getString("FileName"));
		assertArrayEquals(jpeg, Base64.getMimeDecoder().decode(body.getString("Data")));
		assertTrue("the signature is still pending", MeterTestSupport.waitUntil(5000,
				() -> GlobalVariables.getUploadImages(_app).ImageList.isEmpty()));
		// the dispatch web service never got it either: the TDS check finds it missing and uploads it
		assertNotNull(_server.waitForHttp("CheckSigUploaded?tripNbr=5501", 10000));
		assertNotNull("not uploaded to TDS", _server.waitForHttp("UploadSignature", 10000));
		assertTrue(_server.getHttpBody("UploadSignature").contains("filename=\"5501.jpg\""));
	}

	@Test
	public void uploadLogsUploadsALogFileAndDeletesIt() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File logs = new File(Environment.getExternalStorageDirectory(), "Logs");
		logs.mkdirs();
		Calendar today = Calendar.getInstance();
		File log = new File(logs, String.format(Locale.US, "temp_%d_%d_%d_77.txt", today.get(Calendar.YEAR),
				today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)));
		try (FileOutputStream out = new FileOutputStream(log)) {
			out.write("12:00:00 a line of the driver's log\r\n".getBytes(StandardCharsets.UTF_8));
		}

		Thread pass = (Thread)MeterTestSupport.getField(create(UploadLogsService.class), "_bgThread");

		assertNotNull("the log was not uploaded", _server.waitForHttp("UploadLogFile", 10000));
		JSONObject body = new JSONObject(_server.getHttpBody("UploadLogFile"));
		assertEquals(log.getName(), body.getString("FileName"));
		assertTrue(body.getString("Data").contains("a line of the driver's log"));
		// the pass has taken the web service's answer when the thread waits for the next one
		assertTrue(MeterTestSupport.waitUntil(10000, () -> pass.getState() == Thread.State.TIMED_WAITING));
		assertFalse("the uploaded log is kept for another upload", log.exists());
	}
}
