package com.norrador.taxidispatch.meter;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.activity.SignIn;
import com.norrador.taxidispatch.activity.WifiEnabled;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.UploadImageInfo;
import com.norrador.taxidispatch.service.SigSyncService;
import com.norrador.taxidispatch.service.UploadLogsService;
import com.norrador.taxidispatch.service.WatchdogService;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the background services the model starts: the Wi-Fi watchdog, the signature sync and the log upload, each
 * against the dispatch server's web service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest
{
	private DispatchServerStandIn _server;
	private DispatchApplication _app;
	private ServiceController<?> _service;

	@Before
	public void setUp() throws Exception
	{
		_server = MeterTestSupport.startServer(36277, 36279);
		_app = MeterTestSupport.startApp(_server, null);
	}

	@After
	public void tearDown()
	{
		if (_service != null)
			_service.destroy();
		MeterTestSupport.stopApp(_app, _server);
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
		Activity signIn = Robolectric.buildActivity(SignIn.class).setup().get();
		while (shadowOf(signIn).getNextStartedActivity() != null) { }

		_app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		ShadowLooper.idleMainLooper();

		Intent next = shadowOf(signIn).getNextStartedActivity();
		assertNotNull("no screen was opened", next);
		assertEquals(WifiEnabled.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void sigSyncUploadsAPendingSignatureAndMarksItDone() throws Exception
	{
		File sig = new File(_app.getFilesDir(), "sig_pax_5501.png");
		try (FileOutputStream out = new FileOutputStream(sig)) {
			out.write(new byte[] { (byte)0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		}
		UploadImageInfo info = new UploadImageInfo();
		info.FileName = sig.getName();
		info.UploadFileName = "5501";
		info.UploadFileExt = "png";
		info.ImageType = UploadImageInfo.UploadImageType.PaxSig;
		GlobalVariables.UploadImageList list = GlobalVariables.getUploadImages(_app);
		list.ImageList.add(info);
		list.saveChanges(_app);

		create(SigSyncService.class);

		assertNotNull("the signature was not uploaded", _server.waitForHttp("UploadAWSImage", 10000));
		assertTrue("the signature is still pending", MeterTestSupport.waitUntil(5000,
				() -> GlobalVariables.getUploadImages(_app).ImageList.isEmpty()));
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

		create(UploadLogsService.class);

		assertNotNull("the log was not uploaded", _server.waitForHttp("UploadLogFile", 10000));
		Thread.sleep(1000);
		assertFalse("the uploaded log is kept for another upload", log.exists());
	}
}
