package com.norrador.taxidispatch.cloud;

import com.amazonaws.amplify.generated.graphql.UpdateSettingsMutation;
import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.OnStatusUpdateListener;
import com.norrador.taxidispatch.appsync.SettingsTable;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.standin.CloudBackend;
import com.norrador.taxidispatch.util.AppSyncManager;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import type.UpdateSettingsInput;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The vehicle's settings from the cloud: the start-up check, the download by registration PIN, and a change made
 * in the portal reaching the app through its subscription.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSettingsTest
{
	private CloudBackend _backend;

	@Before
	public void setUp() throws Exception
	{
		_backend = CloudTestSupport.start();
	}

	@After
	public void tearDown()
	{
		_backend.stop();
	}

	@Test
	public void startupCheckOfUnregisteredDeviceAsksForThePin() throws Exception
	{
		List<AppModel.StateChange> changes = new ArrayList<>();
		// Every state change is collected, so the test can wait for the settings change whatever
		// else arrives first.
		AppModel.getInstance().setStatusUpdateListener(new OnStatusUpdateListener() {
			@Override public Context getContext() { return ApplicationProvider.getApplicationContext(); }
			@Override public void onStateChange(AppModel.StateChange value) { changes.add(value); }
			@Override public void onStatusUpdate() { }
		});

		((DispatchApplication) ApplicationProvider.getApplicationContext()).checkAWSSettings();

		CloudTestSupport.waitFor("APPSYNC_SETTINGS", () -> changes.contains(AppModel.StateChange.APPSYNC_SETTINGS));
		// With no registration, the start-up check leaves the status MISSING rather than SET.
		assertEquals(AppSyncManager.AWSVehSettingsStatus.MISSING, AppSyncManager.getInstance().getAWSVehSettingsStatus());
	}

	@Test
	public void knownPinDownloadsTheVehicleSettings()
	{
		SettingsTable settings = CloudTestSupport.getSettings(CloudTestSupport.PIN);
		assertNull(settings.errorCode);
		// Applying the downloaded table is what the status check below depends on; idling lets
		// main-thread work it posts finish before the settings are read.
		AppModel.getInstance().updateSettingsWithAWS(settings);
		ShadowLooper.idleMainLooper();

		SettingInfo info = AppModel.getInstance().getSettings();
		// These values come from the backend's data file for the known PIN.
		assertEquals(305, info.getVehicleNbr());
		assertEquals("127.0.0.1", info.getServerIP());
		assertEquals(4277, info.getSendPort());
		assertEquals(4279, info.getReceivePort());
		assertEquals(AppSyncManager.AWSVehSettingsStatus.SET, AppSyncManager.getInstance().getAWSVehSettingsStatus());
	}

	@Test
	public void unknownPinGivesTheBackendsError()
	{
		SettingsTable settings = CloudTestSupport.getSettings("1111");

		// An unknown PIN still yields a SettingsTable, carrying the backend's error code and text
		// in place of settings, and the status stays MISSING.
		assertEquals("1012", settings.errorCode);
		assertTrue(settings.error, settings.error.contains("not registered"));
		assertEquals(AppSyncManager.AWSVehSettingsStatus.MISSING, AppSyncManager.getInstance().getAWSVehSettingsStatus());
	}

	@Test
	public void settingsChangedInThePortalReachTheApp() throws Exception
	{
		CloudTestSupport.register();

		// The portal changes the VIN until the app hears it: the subscription opens on the client's own thread,
		// so the first change may come before it is open.
		CloudTestSupport.waitFor("the new VIN", () -> {
			// The mutation is sent again on each poll, so a change made before the subscription
			// opened is followed by one it receives.
			CloudTestSupport.mutate(UpdateSettingsMutation.builder()
					.parameters(UpdateSettingsInput.builder().vehicleId(CloudTestSupport.VEHICLE_ID).vin("1FTEW1E80AK123456").build())
					.build());
			return "1FTEW1E80AK123456".equals(AppModel.getInstance().getSettings().getVIN());
		});
	}

	@Test
	public void meterBluetoothChoiceReachesTheStoreAfterCleanUp()
	{
		CloudTestSupport.register();
		// The update is made after cleanUp, which is the case this test covers.
		AppSyncManager.getInstance().cleanUp();

		AtomicReference<Object> result = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		AppSyncManager.getInstance().updateVehicleBt(new AppSyncManager.MyAppSyncCallback_Settings() {
			@Override
			public void appSync_settings(SettingsTable settings, boolean isFromServer)
			{
				result.set(settings);
				done.countDown();
			}

			@Override
			public void appSync_onFailure(String msg)
			{
				result.set(msg);
				done.countDown();
			}
		}, "00:11:22:33:44:55", "METER-305", false);

		// the store's record for the vehicle, as the backend answers the mutation
		CloudTestSupport.await(done);
		// If the failure callback fired instead, its message becomes the assertion text.
		assertTrue(String.valueOf(result.get()), result.get() instanceof SettingsTable);
		SettingsTable stored = (SettingsTable) result.get();
		assertEquals("00:11:22:33:44:55", stored.meterBtAddr);
		assertEquals("METER-305", stored.meterBtName);
	}
}
