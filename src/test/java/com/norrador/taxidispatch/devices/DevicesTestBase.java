package com.norrador.taxidispatch.devices;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.StartApp;
import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.serial.IdtechBtManager;
import com.norrador.taxidispatch.service.NewBluetoothService;
import com.norrador.taxidispatch.standin.BtDeviceStandIn;
import com.norrador.taxidispatch.standin.DispatchServerSettings;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.util.OBDDataManager;
import com.norrador.taxidispatch.vivotech.ViVOtechManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's model started as the app starts it (dispatch server stand-in on UDP), the device kind chosen in the
 * settings (SettingInfo, saved to "activity.SignIn" and loaded back), and the Bluetooth service bound by
 * DispatchApplication.restartSerialServices with the adapter on.
 */
public abstract class DevicesTestBase
{
	protected static final String TRACK1 = "B4111111111111111^TEST/CARD^29121010000000000000";
	protected static final String TRACK2 = "4111111111111111=29121010000000000";

	protected Application _app;
	protected AppModel _model;
	protected DispatchServerStandIn _server;
	protected NewBluetoothService _btService;
	private final List<BtDeviceStandIn> _devices = new ArrayList<>();
	private Set<Thread> _threadsBefore;

	@Before
	public void setUpModel() throws Exception
	{
		_app = ApplicationProvider.getApplicationContext();
		shadowOf(_app).grantPermissions(StartApp.PERMISSIONS);
		shadowOf(_app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		_threadsBefore = Thread.getAllStackTraces().keySet();
		CoreTestSupport.resetSingletons();
		for (Class<?> c : new Class<?>[] {AppStatusInfo.class, IdtechBtManager.class, ViVOtechManager.class,
				OBDDataManager.class})
			setStatic(c, "_instance", null);
		// free ports: other runs on the machine may hold the default ones
		_server = new DispatchServerStandIn(freeUdpPort(), freeUdpPort(), 0);
		_server.start();
		_model = CoreTestSupport.startModel(_server, true);
		BluetoothAdapter.getDefaultAdapter().enable();
	}

	@After
	public void tearDownModel()
	{
		for (BtDeviceStandIn d : _devices)
			d.close();
		if (_btService != null)
			_btService.stop();
		// the services let go of their links on the main thread, as Android runs it
		ShadowLooper.idleMainLooper();
		CoreTestSupport.stopModel();
		if (_server != null)
			_server.stop();
		// the app's Bluetooth threads end once their links are closed; they must not reach the next test's model
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> !_threadsBefore.contains(t) && t.isAlive() && t.getName().startsWith("Thread-"))) {
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				break;
			}
		}
	}

	/** Chooses the devices in the settings (saved to and loaded from SignIn's preferences), then binds the service. */
	protected void chooseDevices(Consumer<SettingInfo> choice)
	{
		chooseDevices(choice, e -> { });
	}

	/** @param keys	settings with no setter, written under SettingInfo's keys */
	protected void chooseDevices(Consumer<SettingInfo> choice, Consumer<SharedPreferences.Editor> keys)
	{
		SettingInfo settings = _model.getSettings();
		choice.accept(settings);
		settings.saveSettings(DispatchServerSettings.prefs(_app));
		SharedPreferences.Editor edit = DispatchServerSettings.prefs(_app).edit();
		keys.accept(edit);
		edit.commit();
		_model.loadSettings(DispatchServerSettings.prefs(_app));

		_btService = Robolectric.buildService(NewBluetoothService.class).create().get();
		shadowOf(_app).setComponentNameAndServiceForBindServiceForIntent(new Intent(_app, NewBluetoothService.class),
				new ComponentName(_app, NewBluetoothService.class), _btService.onBind(null));
		((DispatchApplication)_app).restartSerialServices(_model);
		ShadowLooper.idleMainLooper();
	}

	protected <T extends BtDeviceStandIn> T device(T device)
	{
		_devices.add(device);
		return device;
	}

	/**
	 * Runs the main looper until the condition holds; fails when the time is up. The looper's clock moves with real
	 * time, since the app's timed waits (ConditionVariable.block) read it.
	 */
	protected static void waitUntil(String what, BooleanSupplier condition, long timeoutMs)
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(50);
			}
			catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			advance(50);
		}
	}

	/** Moves the main looper's clock on (the app's delayed tasks). */
	protected static void advance(long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static int freeUdpPort() throws Exception
	{
		try (DatagramSocket s = new DatagramSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception
	{
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
