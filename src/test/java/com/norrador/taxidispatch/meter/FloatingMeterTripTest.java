package com.norrador.taxidispatch.meter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.HerePlacePicker;
import com.norrador.taxidispatch.activity.InvisibleActivity;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.VMFeeInfo;
import com.norrador.taxidispatch.service.FloatingMeterService;
import com.norrador.taxidispatch.standin.CloudBackend;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.standin.HereProxyStandIn;
import com.norrador.taxidispatch.util.VirtualMeterManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the virtual meter on a trip: Start Trip runs the meter and the floating meter shows the fare growing with
 * time and distance; time off; a toll, a fee, a stop, a new destination and a flat rate from the meter's panel; End
 * Trip closes the call.
 * The rate (drop 3.00, 2.50 a mile, 900.00 an hour, in 0.25 steps: one step a second of waiting) and an airport fee
 * come from the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingMeterTripTest
{
	/** The terminal's call-close message (udp.UDPMsg.MsgFunction.O_CALL_CLOSE). */
	private static final int O_CALL_CLOSE = 10;
	/** The virtual meter's saved state (util.VirtualMeterManager.PREF_NAME). */
	private static final String VM_PREFS = "com.norrador.taxidispatch.pref.virtual_meter_manager";

	private CloudBackend _cloud;
	private DispatchServerStandIn _server;
	private DispatchApplication _app;
	private VirtualMeterManager _vm;
	private ServiceController<FloatingMeterService> _meter;

	@Before
	public void setUp() throws Exception
	{
		_cloud = CloudBackend.start();
		MeterTestSupport.putCloudRate(_cloud, "1", 3.00, 2.50, 900.0, 0.25);
		JSONObject fee = new JSONObject().put("siteFleet", MeterTestSupport.SITE_FLEET).put("recId", 1)
				.put("name", "Airport").put("feeAmt", 5.00).put("flatRate", 0.0).put("minRate", 0.0)
				.put("isAirport", true).put("isVehicleSpecific", false).put("vehicles", new JSONArray());
		_cloud.post(new JSONObject().put("operationName", "GetFeesAndSpecials")
				.put("query", "mutation GetFeesAndSpecials($input: FeeInput!) { getFeesAndSpecials(input: $input) { siteFleet } }")
				.put("variables", new JSONObject().put("input", fee)).toString());

		_server = MeterTestSupport.startServer(35277, 35279);
		_app = MeterTestSupport.startApp(_server, (model) -> {
			model.getSettings().setVirtualMeter(true);
			model.getSettings().setTollInc(0.50);
			model.getSettings().setTollMax(20.0);
		});

		// The model asked the system for the floating meter; the system creates it.
		Intent meterIntent = MeterTestSupport.nextStartedService(_app, FloatingMeterService.class);
		assertNotNull("the model did not start the floating meter", meterIntent);
		_meter = Robolectric.buildService(FloatingMeterService.class, meterIntent).create().startCommand(0, 1);

		MeterTestSupport.gpsFix(_app, MeterTestSupport.START_LAT, MeterTestSupport.START_LON);

		// Start Trip (a street hail): the model picks up and starts the virtual meter.
		AppModel.getInstance().sendPickUp();
		_vm = VirtualMeterManager.getInstance();
		assertTrue("the meter did not start", _vm.isStarted());
		assertTrue("the meter got no rate",
				MeterTestSupport.waitUntil(20000, () -> _vm.isInfoSet() && _vm.getFare() > 0 && collapsed() != null));
	}

	@After
	public void tearDown()
	{
		if (_meter != null)
			_meter.destroy();
		MeterTestSupport.stopApp(_app, _server);
		_cloud.stop();
	}

	private View collapsed()
	{
		return MeterTestSupport.overlayWith(_app, R.id.btnEndTrip);
	}

	private View expanded()
	{
		return MeterTestSupport.overlayWith(_app, R.id.layoutFeesSpecials);
	}

	private double shown(int id)
	{
		View window = collapsed();
		assertNotNull("the floating meter is not shown", window);
		return MeterTestSupport.money(((TextView)window.findViewById(id)).getText());
	}

	private void drive(int fixes, double stepDeg) throws Exception
	{
		for (int i = 1; i <= fixes; i++) {
			Thread.sleep(300);
			// A second passes between two fixes of the GPS (the app asks for one a second).
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			MeterTestSupport.gpsFix(_app, MeterTestSupport.START_LAT + i * stepDeg, MeterTestSupport.START_LON);
		}
	}

	/** Opens the meter's panel and clicks its row with the given id (or, for 0, the row of the given fee). */
	private void clickPanelRow(int id, String feeName)
	{
		collapsed().findViewById(R.id.btnExpand).performClick();
		MeterTestSupport.waitUntilQuietly(2000, () -> expanded() != null);
		ViewGroup rows = expanded().findViewById(R.id.layoutFeesSpecials);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			boolean bMatch = (id != 0) ? row.getId() == id
					: row.getTag() instanceof VMFeeInfo && ((VMFeeInfo)row.getTag()).Description.equals(feeName);
			if (bMatch) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no such row on the meter's panel: " + (id != 0 ? id : feeName));
	}

	private static Dialog dialog()
	{
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", dlg);
		return dlg;
	}

	@Test
	public void startTripRunsTheMeterAndTheOverlayFareGrowsWithTimeAndDistance() throws Exception
	{
		// The overlay shows the fare at its next refresh.
		assertTrue(MeterTestSupport.waitUntil(3000, () -> shown(R.id.txtFare) > 0));
		double start = shown(R.id.txtFare);
		assertEquals(3.00, start, 0.26);

		// Waiting: one 0.25 step a second.
		assertTrue(MeterTestSupport.waitUntil(8000, () -> shown(R.id.txtFare) >= start + 0.75));
		double afterWait = shown(R.id.txtFare);

		// Driving north, 222 m between fixes; the first fix of the drive is the meter's reference, so four legs
		// count: 0.55 mile at 2.50 is 1.38, in 0.25 steps 1.25.
		drive(5, 0.002);
		assertEquals(0.55f, _vm.getTotalDist(), 0.01f);
		assertTrue(MeterTestSupport.waitUntil(3000, () -> _vm.getDistCharge() == 1.25f));
		assertTrue(MeterTestSupport.waitUntil(3000, () -> shown(R.id.txtFare) >= afterWait + 1.25));
	}

	@Test
	public void timeOffStopsTheTimeFare() throws Exception
	{
		assertTrue(MeterTestSupport.waitUntil(8000, () -> _vm.getTimeCharge() >= 0.50f));

		// The driver turns the time switch off on the floating meter.
		collapsed().findViewById(R.id.sbTime).performClick();
		MeterTestSupport.waitUntil(500, () -> false);
		assertTrue(_vm.isTimeOff());

		float timeCharge = _vm.getTimeCharge();
		double fare = shown(R.id.txtFare);
		Thread.sleep(2500);
		MeterTestSupport.waitUntil(200, () -> false);
		assertEquals(timeCharge, _vm.getTimeCharge(), 0.001f);
		assertEquals(fare, shown(R.id.txtFare), 0.001);
	}

	@Test
	public void addTollFromThePanel() throws Exception
	{
		clickPanelRow(1, null);		// VIEW_ID_ADD_TOLL
		Dialog dlg = dialog();
		dlg.findViewById(R.id.btnPlus).performClick();
		dlg.findViewById(R.id.btnPlus).performClick();
		dlg.findViewById(R.id.btnOk).performClick();
		MeterTestSupport.waitUntil(500, () -> false);

		assertEquals(1.00f, _vm.getExtras(), 0.001f);
		assertEquals(1.00, shown(R.id.txtFees1), 0.001);
		assertEquals(_vm.getFare() + 1.00f, _vm.getTotal(), 0.001f);
		assertEquals(_vm.getTotal(), AppStatusInfo.getStatus(_app, true).getActiveCall().getMeterFare(), 0.001);
	}

	@Test
	public void addFeeFromThePanel() throws Exception
	{
		clickPanelRow(0, "Airport");
		dialog().findViewById(R.id.btnOk).performClick();
		MeterTestSupport.waitUntil(500, () -> false);

		assertNotNull(_vm.getSelectedFee());
		assertEquals(5.00f, _vm.getAirportFee(), 0.001f);
		assertEquals(5.00, shown(R.id.txtFees1), 0.001);
		assertEquals(_vm.getFare() + 5.00f, _vm.getTotal(), 0.001f);
		assertEquals(_vm.getTotal(), AppStatusInfo.getStatus(_app, true).getActiveCall().getMeterFare(), 0.001);
	}

	@Test
	public void flatRateFromThePanel() throws Exception
	{
		clickPanelRow(4, null);		// VIEW_ID_FLAT_RATE
		Dialog dlg = dialog();
		((EditText)dlg.findViewById(R.id.editTxt)).setText("2500");
		dlg.findViewById(R.id.btnOk).performClick();
		MeterTestSupport.waitUntil(500, () -> false);

		assertTrue(_vm.isFlatRateSet());
		assertTrue(_vm.isMilesOff());
		assertEquals(25.00f, _vm.getFare(), 0.001f);
		CallInfo call = AppStatusInfo.getStatus(_app, true).getActiveCall();
		assertEquals(25.00, call.getMeterFare(), 0.001);

		// Distance no longer changes the fare.
		drive(3, 0.002);
		assertEquals(25.00f, _vm.getFare(), 0.001f);
	}

	/**
	 * Turns the trip into an upfront-priced one (as a dispatched upfront call is) with a drop-off, then picks an
	 * address through the meter's panel: the app's picker screen (InvisibleActivity) opens the place picker, whose
	 * answer is given here, the route is asked of the HERE stand-in and the new price of the web service stand-in,
	 * and the driver agrees to it.
	 */
	private CallInfo pickAddressFromThePanel(int rowId, AddressInfo picked) throws Exception
	{
		HereProxyStandIn here = new HereProxyStandIn(0);
		here.start();
		try {
			here.apply(_app);
			CallInfo call = AppStatusInfo.getStatus(_app, true).getActiveCall();
			call.setGuaranteedRate(20.00);
			AddressInfo drop = new AddressInfo();
			drop.LocationName = "Union Station";
			drop.StreetAddr = "800 N Alameda St";
			drop.StreetName = "N Alameda St";
			drop.City = "Los Angeles";
			drop.State = "CA";
			drop.Latitude = 34.05600;
			drop.Longitude = -118.23650;
			call.setDestAddress(drop);
			AppModel.getInstance().updateCallInDB(call);
			// The app's signal that the call's meter data changed refreshes the floating meter.
			LocalBroadcastManager.getInstance(_app).sendBroadcast(new Intent(FloatingMeterService.ACTION_INFO_CHANGED));
			MeterTestSupport.waitUntil(300, () -> false);

			clickPanelRow(rowId, null);
			Intent picker = shadowOf(_app).getNextStartedActivity();
			assertNotNull("no address picker opened", picker);
			assertEquals(InvisibleActivity.class.getName(), picker.getComponent().getClassName());
			ActivityController<InvisibleActivity> invisible = Robolectric.buildActivity(InvisibleActivity.class, picker).setup();
			Intent request = shadowOf(invisible.get()).getNextStartedActivityForResult().intent;
			shadowOf(invisible.get()).receiveResult(request, Activity.RESULT_OK,
					new Intent().putExtra("com.nts.heremaps.suggestion", picked));
			invisible.pause().stop().destroy();

			assertTrue("no new price was offered", MeterTestSupport.waitUntil(10000,
					() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
							&& ShadowDialog.getLatestDialog().findViewById(R.id.txtAgree) != null));
			assertTrue(here.getRequests().toString(), here.getRequests().toString().contains("/route/v0"));
			Dialog agree = ShadowDialog.getLatestDialog();
			agree.findViewById(R.id.viewAgreeFare).performClick();
			agree.findViewById(R.id.txtAgree).performClick();
			MeterTestSupport.waitUntil(1000, () -> false);
			return AppStatusInfo.getStatus(_app, true).getActiveCall();
		}
		finally {
			here.stop();
		}
	}

	private static AddressInfo place(String name, String nbr, String street, double lat, double lon)
	{
		AddressInfo a = new AddressInfo();
		a.LocationName = name;
		a.StreetAddr = nbr + " " + street;
		a.StreetName = street;
		a.City = "Long Beach";
		a.State = "CA";
		a.Latitude = lat;
		a.Longitude = lon;
		return a;
	}

	@Test
	public void thePlacePickerOpenedFromThePanelUnbindsTheMeterWhenClosed() throws Exception
	{
		// the floating meter service the picker binds to, as the system would give it
		Intent bind = new Intent(_app, FloatingMeterService.class);
		shadowOf(_app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(_app, FloatingMeterService.class), _meter.get().onBind(bind));
		// Add Stop is offered on an upfront-priced trip
		CallInfo call = AppStatusInfo.getStatus(_app, true).getActiveCall();
		call.setGuaranteedRate(20.00);
		AppModel.getInstance().updateCallInDB(call);
		LocalBroadcastManager.getInstance(_app).sendBroadcast(new Intent(FloatingMeterService.ACTION_INFO_CHANGED));
		MeterTestSupport.waitUntil(300, () -> false);

		clickPanelRow(2, null);		// VIEW_ID_ADD_STOP
		ActivityController<InvisibleActivity> invisible =
				Robolectric.buildActivity(InvisibleActivity.class, shadowOf(_app).getNextStartedActivity()).setup();
		int bound = shadowOf(_app).getBoundServiceConnections().size();
		ActivityController<HerePlacePicker> picker = Robolectric.buildActivity(HerePlacePicker.class,
				shadowOf(invisible.get()).getNextStartedActivityForResult().intent).setup();
		picker.get().findViewById(R.id.imgBack).performClick();
		picker.pause().stop().destroy();
		assertEquals(bound, shadowOf(_app).getBoundServiceConnections().size());
	}

	@Test
	public void addStopFromThePanel() throws Exception
	{
		CallInfo call = pickAddressFromThePanel(2,		// VIEW_ID_ADD_STOP
				place("Aquarium of the Pacific", "100", "Aquarium Way", 33.76200, -118.19690));
		assertEquals(1, call.getAddedStops().size());
		assertEquals("Aquarium of the Pacific", call.getAddedStops().get(0).LocationName);
	}

	@Test
	public void changeDestinationFromThePanel() throws Exception
	{
		CallInfo call = pickAddressFromThePanel(5,		// VIEW_ID_CHANGE_DEST
				place("Long Beach Airport", "4100", "Donald Douglas Dr", 33.81770, -118.15160));
		assertTrue(call.isDestChanged());
		assertTrue(call.getDropAddrShort(), call.getDropAddrShort().contains("Donald Douglas"));
	}

	@Test
	public void aTripResumedAfterARestartWithoutALocationFixKeepsBillingTime() throws Exception
	{
		assertTrue(MeterTestSupport.waitUntil(5000, () -> _vm.getTimeCharge() >= 0.25f));

		// The process ends mid-trip: its meter thread goes with it, the meter's saved state stays.
		SharedPreferences prefs = _app.getSharedPreferences(VM_PREFS, Context.MODE_PRIVATE);
		Map<String, ?> saved = new HashMap<>(prefs.getAll());
		_meter.destroy();
		_meter = null;
		MeterTestSupport.stopApp(_app, _server);
		SharedPreferences.Editor editor = prefs.edit().clear();
		for (Map.Entry<String, ?> e : saved.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Float) editor.putFloat(e.getKey(), (Float)v);
			else if (v instanceof Long) editor.putLong(e.getKey(), (Long)v);
			else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer)v);
			else if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean)v);
			else editor.putString(e.getKey(), String.valueOf(v));
		}
		editor.commit();

		// The app starts again before the GPS has a fix: the meter goes on billing the waiting time.
		_server.start();
		_app = MeterTestSupport.startApp(_server, (model) -> model.getSettings().setVirtualMeter(true));
		_vm = VirtualMeterManager.getInstance();
		assertTrue(_vm.isStarted());
		float charged = _vm.getTimeCharge();
		assertTrue("the resumed meter bills no time",
				MeterTestSupport.waitUntil(15000, () -> _vm.isInfoSet() && _vm.getTimeCharge() >= charged + 0.50f));
	}

	@Test
	public void endTripClosesTheCall() throws Exception
	{
		assertTrue(MeterTestSupport.waitUntil(5000, () -> _vm.getTimeCharge() >= 0.25f));

		collapsed().findViewById(R.id.btnEndTrip).performClick();
		MeterTestSupport.waitUntil(500, () -> false);

		assertFalse("the meter still runs", _vm.isStarted());
		assertTrue("the server heard no call close",
				MeterTestSupport.waitUntil(10000, () -> _server.waitFor(O_CALL_CLOSE, 10) != null));
		assertTrue(MeterTestSupport.waitUntil(2000, () -> collapsed() == null));
		assertNull(AppStatusInfo.getStatus(_app, true).getActiveCall());
	}
}
