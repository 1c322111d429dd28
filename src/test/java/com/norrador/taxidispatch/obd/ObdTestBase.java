package com.norrador.taxidispatch.obd;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galsaren.obd.service.ApiService;
import com.galsaren.obd.service.BtMeterService;
import com.norrador.taxidispatch.devices.DevicesTestBase;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.norrador.taxidispatch.standin.GalsarenMeter;
import com.norrador.taxidispatch.standin.GalsarenRateServer;
import com.norrador.taxidispatch.util.GalsarenRSHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Galsaren OBD meter chosen in the settings, the meter stand-in in reach and the rate server stand-in up. The app
 * finds the meter (NewBluetoothService), GalsarenOBDManager starts BtMeterService (created here, as Android would)
 * and the library links to the meter.
 */
public abstract class ObdTestBase extends DevicesTestBase
{
	protected static final String MAC = "00:11:22:33:44:0A";
	protected static final String NAME = "GALSAREN-OBD";

	protected GalsarenMeter _meter;
	protected GalsarenRateServer _rateServer;
	protected GalsarenOBDManager _obd;

	@Override
	@Before
	public void setUpModel() throws Exception
	{
		// the library's singletons and its local broadcasts outlive a test in Robolectric's class loader
		setStatic(LocalBroadcastManager.class, "mInstance", null);
		setStatic(GalsarenOBDManager.class, "_instance", null);
		setStatic(GalsarenRSHelper.class, "_instance", null);
		setStatic(ApiService.class, "mConnectionState", 0);
		setStatic(ApiService.class, "mMeterConnected", false);
		setStatic(ApiService.class, "mIsMarried", false);
		setStatic(ApiService.class, "mDeviceUuid", null);
		// a fresh process's serial AsyncTask executor: earlier tests may leave a task running on the shared one
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
		super.setUpModel();
		_rateServer = new GalsarenRateServer(0);
		_rateServer.start();
		_rateServer.apply(_app);
	}

	@Override
	@After
	public void tearDownModel()
	{
		super.tearDownModel();
		if (_rateServer != null)
			_rateServer.stop();
	}

	/** Chooses the meter in the settings and waits until the app shows it Connected. */
	protected void connectMeter()
	{
		chooseDevices(s -> {
			s.setGalsarenOBD(true);
			s.setOBDBtInfo(MAC, NAME);
		});
		_meter = device(new GalsarenMeter(MAC, NAME));
		_meter.setBroadcastInterval(300);
		configureMeter(_meter);
		_meter.appearTo(_app);
		waitUntil("BtMeterService started", () -> startedMeterService() != null, 20000);
		Robolectric.buildService(BtMeterService.class, startedMeterService()).create().startCommand(0, 1);
		_obd = GalsarenOBDManager.getInstance();
		waitUntil("Connected", () -> "Connected".equals(_obd.getConnectionStatusText()), 20000);
		assertEquals(0, _meter.getBadFrames());
	}

	/** Sets the meter up before the app links to it. */
	protected void configureMeter(GalsarenMeter meter)
	{
	}

	private Intent startedMeterService()
	{
		for (Intent intent : shadowOf(_app).getAllStartedServices()) {
			if (intent.getComponent() != null && BtMeterService.class.getName().equals(intent.getComponent().getClassName()))
				return intent;
		}
		return null;
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception
	{
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
