package com.norrador.taxidispatch.cloud;

import android.content.Context;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.StartApp;
import com.norrador.taxidispatch.appsync.SettingsTable;
import com.norrador.taxidispatch.standin.CloudBackend;
import com.norrador.taxidispatch.util.AppSyncManager;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the cloud tests: the app model started as DispatchApplication starts it, the cloud backend
 * stand-in started from its data file, and a second AppSync client that plays the dispatch portal.
 */
final class CloudTestSupport
{
	/** The registration PIN and vehicle of the backend's data file. */
	static final String PIN = "4321";
	static final String VEHICLE_ID = "ccsi_1_305";

	private CloudTestSupport()
	{
	}

	/**
	 * Starts the model and the backend. Robolectric keeps the app's singletons from one test to the next in the
	 * same sandbox, so the ones these tests go through are dropped first and built again for this test's app.
	 */
	static CloudBackend start() throws Exception
	{
		for (String[] singleton : new String[][] {
				{ "com.norrador.taxidispatch.AppModel", "_instance" },
				{ "com.norrador.taxidispatch.util.AppSyncManager", "_instance" },
				{ "com.norrador.taxidispatch.util.FirebaseDbManager", "_instance" },
				{ "com.norrador.taxidispatch.util.MyLocation", "_instance" },
				{ "com.norrador.taxidispatch.udp.UDPManager", "_instance" } }) {
			Field f = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DispatchApplication app = ApplicationProvider.getApplicationContext();
		shadowOf(app).grantPermissions(StartApp.PERMISSIONS);
		app.initModel(false);
		return CloudBackend.start();
	}

	/** Downloads the settings with the PIN, as SignIn's PIN dialog does, and returns what the app was given. */
	static SettingsTable getSettings(String pin)
	{
		AtomicReference<Object> result = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		AppSyncManager.getInstance().getSettings(new AppSyncManager.MyAppSyncCallback_Settings() {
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
		}, pin);
		await(done);
		if (!(result.get() instanceof SettingsTable))
			fail("getSettings failed: " + result.get());
		return (SettingsTable) result.get();
	}

	/** Registers the device with the known PIN and applies the settings on the main thread, as SignIn does. */
	static void register()
	{
		SettingsTable settings = getSettings(PIN);
		AppModel.getInstance().updateSettingsWithAWS(settings);
		AppSyncManager.getInstance().doSubscriptions();
		ShadowLooper.idleMainLooper();
	}

	static void await(CountDownLatch latch)
	{
		try {
			assertTrue("no answer from the cloud", latch.await(5, TimeUnit.SECONDS));
		}
		catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits, running the main looper, until the condition holds. */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** The dispatch portal: another client of the same backend, from the app's own configuration. */
	static AWSAppSyncClient portal()
	{
		Context context = ApplicationProvider.getApplicationContext();
		return AWSAppSyncClient.builder().context(context).awsConfiguration(new AWSConfiguration(context)).build();
	}

	static <D extends Operation.Data> D query(Query<D, D, ?> query)
	{
		return answer(call -> portal().query(query).enqueue(call));
	}

	static <D extends Operation.Data> D mutate(Mutation<D, D, ?> mutation)
	{
		return answer(call -> portal().mutate(mutation).enqueue(call));
	}

	private static <D> D answer(java.util.function.Consumer<GraphQLCall.Callback<D>> send)
	{
		AtomicReference<D> data = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		send.accept(new GraphQLCall.Callback<D>() {
			@Override
			public void onResponse(Response<D> response)
			{
				data.set(response.data());
				done.countDown();
			}

			@Override
			public void onFailure(ApolloException e)
			{
				done.countDown();
			}
		});
		await(done);
		return data.get();
	}
}
