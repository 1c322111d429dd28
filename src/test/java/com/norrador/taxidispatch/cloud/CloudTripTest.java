package com.norrador.taxidispatch.cloud;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.test.core.app.ApplicationProvider;

import com.amazonaws.amplify.generated.graphql.GetStatusQuery;
import com.amazonaws.amplify.generated.graphql.GetTripQuery;
import com.amazonaws.amplify.generated.graphql.PimPaymentMadeMutation;
import com.amazonaws.amplify.generated.graphql.UpdateSettingsMutation;
import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.appsync.MeterTripsTable;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.standin.CloudBackend;
import com.norrador.taxidispatch.standin.FirebaseBackend;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.FirebaseDbManager;
import com.norrador.taxidispatch.util.MyLocation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import type.PimPaymentMadeInput;
import type.UpdateSettingsInput;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the vehicle reports while it works: its trip and trip status to the cloud, where a back-seat PIM's payment
 * comes back from, and its position to Firebase.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTripTest
{
	private CloudBackend _backend;

	@Before
	public void setUp() throws Exception
	{
		_backend = CloudTestSupport.start();
		// Every test needs the vehicle registered and subscribed, so registration is part of
		// setUp.
		CloudTestSupport.register();
	}

	@After
	public void tearDown()
	{
		_backend.stop();
	}

	/** A trip as dispatch assigns it, with its pickup address. */
	private static CallInfo trip(int callNbr)
	{
		// The first line and the CALLNBR line both carry the call number; the P line and the line
		// after it hold the pickup address.
		CallInfo call = new CallInfo("12:00 " + callNbr + "\nNAME:PASSENGER\nCALLNBR:" + callNbr + "\nP:1 MAIN ST\nLONG BEACH, CA\n");
		AppStatusInfo.getStatus(ApplicationProvider.getApplicationContext(), true).addCall(call);
		return call;
	}

	@Test
	public void tripStatusChangesReachTheStore() throws Exception
	{
		CallInfo call = trip(7701);
		// The statuses are sent in the order a trip passes through them, each with its own round
		// trip to the store.
		for (CallInfo.CallStatus status : new CallInfo.CallStatus[] {
				CallInfo.CallStatus.Assigned, CallInfo.CallStatus.On_Site, CallInfo.CallStatus.Picked_Up,
				CallInfo.CallStatus.Closed }) {
			call.setStatus(status);
			AtomicReference<Object> result = new AtomicReference<>();
			CountDownLatch done = new CountDownLatch(1);
			AppSyncManager.getInstance().updateTrip(new AppSyncManager.MyAppSyncCallback_Trip() {
				@Override public void appSync_onTrip(MeterTripsTable trip) { result.set(trip); done.countDown(); }
				@Override public void appSync_onFailure(String msg) { result.set(msg); done.countDown(); }
			}, call, 0, null);
			// The vehicle status goes out as a separate request with no callback, so it is checked
			// below by polling.
			AppSyncManager.getInstance().updateVehicleTripStatus(null, call.getTripId(), status.toString());

			// the app reads the store's answer, and the store holds the trip's status
			CloudTestSupport.await(done);
			assertTrue(String.valueOf(result.get()), result.get() instanceof MeterTripsTable);
			GetTripQuery.Data trip = CloudTestSupport.query(GetTripQuery.builder().tripId(call.getTripId()).build());
			// The stored trip must hold the text getCallStatusText gives for the call's current
			// status.
			assertEquals(AppSyncManager.getCallStatusText(call), trip.getTrip().tripStatus());
			// The vehicle status may land after the trip reply, so it is polled until it names
			// this trip and this status.
			CloudTestSupport.waitFor("trip status " + status, () -> {
				GetStatusQuery.Data data = CloudTestSupport.query(GetStatusQuery.builder().vehicleId(CloudTestSupport.VEHICLE_ID).build());
				return data != null && call.getTripId().equals(data.getStatus().tripId())
						&& status.toString().equals(data.getStatus().tripStatus());
			});
		}
	}

	@Test
	public void pimPaymentMadeInTheStoreReachesTheApp() throws Exception
	{
		// the portal turns the back-seat PIM on; the app then follows the PIM payments of its trip
		CloudTestSupport.waitFor("the PIM on", () -> {
			CloudTestSupport.mutate(UpdateSettingsMutation.builder()
					.parameters(UpdateSettingsInput.builder().vehicleId(CloudTestSupport.VEHICLE_ID).ntsPim(1).build()).build());
			return AppModel.getInstance().getSettings().isNtsPimConnected();
		});
		CallInfo call = trip(7702);
		// The trip is sent with no callback; the payment loop below retries until the app has the
		// payment.
		AppSyncManager.getInstance().updateTrip(null, call, 0, null);

		// the PIM's payment, made in the store until the app hears it (its subscription opens on the client's thread)
		CloudTestSupport.waitFor("the PIM payment", () -> {
			CloudTestSupport.mutate(PimPaymentMadeMutation.builder().parameters(PimPaymentMadeInput.builder()
					.tripId(call.getTripId()).vehicleId(CloudTestSupport.VEHICLE_ID).pimPaidAmt(25.0).tipAmt(3.0)
					.cardInfo("VISA 1111").build()).build());
			// Source and card are checked only after isPaymentSet reports the payment for this
			// trip.
			return call.isPaymentSet();
		});
		assertEquals(CallInfo.PaymentSource.NTS_PIM, call.getPaymentSource());
		assertEquals("VISA 1111", call.getPaymentCardInfo());
	}

	@Test
	public void locationUpdatesReachFirebase() throws Exception
	{
		Context app = ApplicationProvider.getApplicationContext();
		AppModel model = AppModel.getInstance();
		CallInfo appTrip = new CallInfo(new JSONObject().put("isPremium", true));
		// Reporting starts for a trip built from JSON with isPremium set, with "1" and the model's
		// settings.
		FirebaseDbManager.getInstance().startReporting(appTrip, "1", model.getSettings());

		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The provider is enabled and permission set before startUpdates, which is then fed a
		// single fix with 5 m accuracy.
		MyLocation.getInstance().setHasPermission(true);
		MyLocation.getInstance().startUpdates(app);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(36.1627);
		loc.setLongitude(-86.7816);
		loc.setAccuracy(5);
		loc.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(loc);

		CloudTestSupport.waitFor("the position in Firebase", () -> FirebaseBackend.get("ccsi/1/305") != null);
		Map<?, ?> node = (Map<?, ?>) FirebaseBackend.get("ccsi/1/305");
		// Coordinates must arrive unchanged, to within 1e-9.
		assertEquals(36.1627, (Double) node.get("latitude"), 1e-9);
		assertEquals(-86.7816, (Double) node.get("longitude"), 1e-9);
	}
}
