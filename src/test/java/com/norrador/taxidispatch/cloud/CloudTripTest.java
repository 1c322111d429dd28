package com.norrador.taxidispatch.cloud;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.test.core.app.ApplicationProvider;

import com.amazonaws.amplify.generated.graphql.GetStatusQuery;
import com.norrador.taxidispatch.AppModel;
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

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the vehicle reports while it works: its trip status to the cloud and its position to Firebase.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTripTest
{
	private CloudBackend _backend;

	@Before
	public void setUp() throws Exception
	{
		_backend = CloudTestSupport.start();
		CloudTestSupport.register();
	}

	@After
	public void tearDown()
	{
		_backend.stop();
	}

	@Test
	public void tripStatusChangesReachTheStore() throws Exception
	{
		for (CallInfo.CallStatus status : new CallInfo.CallStatus[] {
				CallInfo.CallStatus.Assigned, CallInfo.CallStatus.On_Site, CallInfo.CallStatus.Picked_Up,
				CallInfo.CallStatus.Closed }) {
			AppSyncManager.getInstance().updateVehicleTripStatus(null, "trip-77", status.toString());

			CloudTestSupport.waitFor("trip status " + status, () -> {
				GetStatusQuery.Data data = CloudTestSupport.query(GetStatusQuery.builder().vehicleId(CloudTestSupport.VEHICLE_ID).build());
				return data != null && "trip-77".equals(data.getStatus().tripId())
						&& status.toString().equals(data.getStatus().tripStatus());
			});
		}
	}

	@Test
	public void locationUpdatesReachFirebase() throws Exception
	{
		Context app = ApplicationProvider.getApplicationContext();
		AppModel model = AppModel.getInstance();
		CallInfo appTrip = new CallInfo(new JSONObject().put("isPremium", true));
		FirebaseDbManager.getInstance().startReporting(appTrip, "1", model.getSettings());

		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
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
		assertEquals(36.1627, (Double) node.get("latitude"), 1e-9);
		assertEquals(-86.7816, (Double) node.get("longitude"), 1e-9);
	}
}
