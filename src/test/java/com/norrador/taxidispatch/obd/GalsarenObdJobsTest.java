/*
 * Each test reaches the Galsaren meter through the app's own entry points (GalsarenOBDManager
 * commands, goMeterOff, disconnect, the ObdMeterInfo screen and AppSyncManager subscriptions),
 * always after connectMeter from the base class, then polls with waitUntil until the model, the
 * manager or GalsarenMeter shows the expected state. configureMeter gives the meter a fixed
 * identity and, only when _powerOff is set, one power-log entry. The two cloud tests start
 * CloudBackend through startCloud, which also clears AppSyncManager's static instance, and
 * stopCloud stops it after every test.
 */
package com.norrador.taxidispatch.obd;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.ObdMeterInfo;
import com.norrador.taxidispatch.info.MeterStatistics;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.norrador.taxidispatch.standin.CloudBackend;
import com.norrador.taxidispatch.standin.GalsarenMeter;
import com.norrador.taxidispatch.util.AppSyncManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The jobs of the Galsaren OBD meter, each from the app's own entry points against the meter stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GalsarenObdJobsTest extends ObdTestBase
{
	/**
	 * Set only by startCloud; stays null in tests that never use the cloud, which stopCloud relies
	 * on.
	 */
	private CloudBackend _cloud;
	/**
	 * Plug-out time for configureMeter; only powerFailureIsStoredInTheCloud sets it, and it does
	 * so before connectMeter.
	 */
	private Calendar _powerOff;

	@Test
	public void connectsAfterTheMarriageHandshake()
	{
		connectMeter();
		assertTrue(_meter.isMarried());
		// 36 characters is the length of a UUID in its usual hyphenated text form, 8-4-4-4-12.
		assertEquals(36, _meter.getTabletUuid().length());
		assertTrue(_meter.getCommandsFromApp().contains("A5 16"));
		// the first broadcast marks the meter connected in the model
		waitUntil("meter connected in the model", () -> _model.isMeterConnected(), 10000);
	}

	@Test
	public void meterOnTimeOffAndOffChangeStateAndFare()
	{
		connectMeter();
		// as Main does when the driver picks rate 1: the rate report then turns the meter on
		_obd.sendCommand(GalsarenOBDManager.Command.SET_RATE, 1);
		waitUntil("meter on", () -> _model.isMeterOn() && _obd.getTotalFare() > 3.00f, 20000);
		assertEquals(1, _meter.getSuperState());
		assertEquals(1, _obd.getCurrentRateNbr());

		_obd.sendCommand(GalsarenOBDManager.Command.METER_TIME_OFF, 0);
		waitUntil("time off", () -> _model.isMeterTimeOff() && "TIME_OFF".equals(_obd.getCurrentStateText()), 20000);
		// The meter's raw fare in cents, captured once time off has stopped it from rising.
		int fare = _meter.getFare();
		// in time off the fare stops, and the tax of rate 1 (7 %, on top) is shown with it
		waitUntil("fare with tax", () -> Math.abs(_obd.getTotalFare() - fare * 1.07f / 100f) < 0.011f, 10000);

		// the app's off step (ON / TIME_OFF -> OFF)
		_obd.goMeterOff();
		waitUntil("meter off", () -> !_model.isMeterOn() && "OFF".equals(_obd.getCurrentStateText()), 20000);
		// Once the meter is off, the manager reports no fare at all, not the last trip's.
		assertEquals(0f, _obd.getTotalFare(), 0f);
		// The meter starts with 7 trips totalling 12500 cents (the figures
		// meterInfoAndStatisticsShow reads), so this trip makes 8 and adds its own fare to the
		// total.
		waitUntil("trip counted", () -> _model.getMeterStatistics().TotalTrips == 8, 10000);
		assertEquals(12500 + fare, _model.getMeterStatistics().TotalFare);
	}

	@Test
	public void meterInfoAndStatisticsShow()
	{
		connectMeter();
		// The serial is "004711" in configureMeter; the manager holds it as the number 4711.
		waitUntil("meter info", () -> _obd.getSerialNbr() == 4711, 20000);
		ActivityController<ObdMeterInfo> screen = Robolectric.buildActivity(ObdMeterInfo.class).setup();
		ObdMeterInfo activity = screen.get();
		assertEquals("2023051501", ((TextView) activity.findViewById(R.id.txtObdFirmwareVersion)).getText().toString());
		assertEquals("4711", ((TextView) activity.findViewById(R.id.txtObdSerialNbr)).getText().toString());
		assertEquals(GalsarenOBDManager.API_VERSION, ((TextView) activity.findViewById(R.id.txtObdApiVersion)).getText().toString());
		assertEquals("CAB 12", _obd.getVIN());

		// Clearing the model's figures first means the wait below can only pass once a fresh
		// statistics reply has arrived.
		_model.getMeterStatistics().resetValues();
		_obd.sendCommand(GalsarenOBDManager.Command.STATISTICS, 0);
		waitUntil("statistics", () -> _model.getMeterStatistics().TotalTrips == 7, 20000);
		MeterStatistics stats = _model.getMeterStatistics();
		assertEquals(12500, stats.TotalFare);
		assertEquals(4250, stats.TotalDistance);
		assertEquals(3000, stats.TotalPaidDistance);
		screen.pause().stop().destroy();
	}

	@Test
	public void auditTrailListsItsEntries()
	{
		connectMeter();
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(2024, Calendar.MARCH, 5, 14, 30);
		// Entry id 0x21 and value 0x313233 come back on screen as "33" (0x21 in decimal) and "00
		// 31 32 33", the value's four bytes in hex.
		_meter.addAuditEntry((Calendar) c.clone(), 0x21, 0x313233);
		c.add(Calendar.DATE, 1);
		_meter.addAuditEntry((Calendar) c.clone(), 0x05, 1);
		c.add(Calendar.DATE, 1);
		_meter.addAuditEntry((Calendar) c.clone(), 0x07, 2);
		// A calibration entry belongs to the other trail, so the audit list below still counts 3.
		_meter.addCalibrationAuditEntry((Calendar) c.clone(), 0x40, 1000);
		waitUntil("meter connected in the model", () -> _model.isMeterConnected(), 10000);

		ActivityController<ObdMeterInfo> screen = Robolectric.buildActivity(ObdMeterInfo.class).setup();
		ObdMeterInfo activity = screen.get();
		RecyclerView rv = activity.findViewById(R.id.recyclerViewAuditTrail);
		waitUntil("audit trail listed", () -> rv.getAdapter().getItemCount() == 3, 20000);
		// Without a measure and layout pass the RecyclerView binds no rows, and
		// findViewHolderForAdapterPosition returns null.
		rv.measure(0, 0);
		rv.layout(0, 0, 800, 1000);
		RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
		assertNotNull(first);
		// the newest entry (number 3) first
		assertEquals("3", ((TextView) first.itemView.findViewById(R.id.txtNbr)).getText().toString());
		// Entry id 0x07 is shown in decimal.
		assertEquals("7", ((TextView) first.itemView.findViewById(R.id.txtId)).getText().toString());
		RecyclerView.ViewHolder last = rv.findViewHolderForAdapterPosition(2);
		assertEquals("33", ((TextView) last.itemView.findViewById(R.id.txtId)).getText().toString());
		assertEquals("00 31 32 33", ((TextView) last.itemView.findViewById(R.id.txtValue)).getText().toString());

		// the other tab lists the calibration audit trail
		activity.findViewById(R.id.txtCalibTrail).performClick();
		// The same RecyclerView now lists the calibration trail, which holds the one entry added
		// above.
		assertEquals(1, rv.getAdapter().getItemCount());
		screen.pause().stop().destroy();
	}

	/** The cloud backend stand-in, for this app's AppSync client. */
	private CloudBackend startCloud() throws Exception
	{
		// Clears AppSyncManager's static _instance, so no instance from an earlier test in the
		// same JVM is carried into this one.
		setStatic(AppSyncManager.class, "_instance", null);
		_cloud = CloudBackend.start();
		return _cloud;
	}

	@After
	public void stopCloud()
	{
		if (_cloud != null)
			_cloud.stop();
	}

	@Override
	protected void configureMeter(GalsarenMeter meter)
	{
		if (_powerOff != null) {
			// Power comes back 30 minutes after the plug-out; that time is passed twice.
			Calendar on = (Calendar) _powerOff.clone();
			on.add(Calendar.MINUTE, 30);
			meter.addPowerLogEntry(_powerOff, on, on);
		}
		meter.setIdentity("004711", "00000000", "CAB 12", "2023051501");	// no group: the fleet's rates
	}

	@Test
	public void powerFailureIsStoredInTheCloud() throws Exception
	{
		CloudBackend cloud = startCloud();
		_powerOff = Calendar.getInstance();
		// Milliseconds are cleared so the ISO string compared below matches a time the meter
		// stores only to the second.
		_powerOff.set(Calendar.MILLISECOND, 0);
		_powerOff.add(Calendar.HOUR_OF_DAY, -5);
		GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_app);
		sis.FleetId = "1";
		sis.saveChanges(_app);
		_model.getSettings().setVehicleNbr(305);
		connectMeter();
		// the app asks for the power logs once connected and sends the failure to the cloud (CreateMeterPowerLog)
		waitUntil("power log stored", () -> table(cloud, "meterPowerLogs").length() == 1, 20000);
		assertEquals(Common.formatDateUtcIso(_powerOff),
				table(cloud, "meterPowerLogs").optJSONObject(0).optString("plugOutTimeStamp"));
		// The vehicle id is built from FleetId "1" and vehicle number 305 set above.
		assertEquals("ccsi_1_305", table(cloud, "meterPowerLogs").optJSONObject(0).optString("vehicleId"));
	}

	@Test
	public void rateSetInTheCloudIsProgrammedIntoTheMeter() throws Exception
	{
		CloudBackend cloud = startCloud();
		// After programming, the meter reads back distDropFare as the drop charge 4.50, distRate
		// as the mile rate 3.25 and increment as the time-rate increment 0.50.
		JSONObject rate = new JSONObject().put("rateId", "ccsi_1").put("rateNbr", "2").put("dropTime", 0)
				.put("dropDist", 0.2).put("distDropFare", 4.50).put("timeDropFare", 0.0).put("distRate", 3.25)
				.put("timeRate", 36.0).put("increment", 0.50).put("maxFare", 250.0).put("minFare", 5.0);
		// The rate is stored in the cloud before the meter connects; nothing is sent to the meter
		// until the status update below flags rate 2.
		cloud.post(new JSONObject().put("operationName", "SetMeterRateEncryptData")
				.put("query", "mutation SetMeterRateEncryptData($input: SetMeterRateInput!) { setMeterRateEncryptData(input: $input) { rateId } }")
				.put("variables", new JSONObject().put("input", rate)).toString());
		GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(_app);
		sis.FleetId = "1";
		sis.saveChanges(_app);
		_model.getSettings().setVehicleNbr(305);
		connectMeter();
		AppSyncManager.getInstance().doSubscriptions();	// as SignIn subscribes after signing in
		waitUntil("idle meter", () -> _model.isMeterConnected(), 10000);

		// the back office flags rate 2 as not yet on the meter
		cloud.post(new JSONObject().put("operationName", "UpdateVehTripStatus")
				.put("query", "mutation UpdateVehTripStatus($parameters: updateVehTripStatusInput) { updateVehTripStatus(parameters: $parameters) { vehicleId } }")
				.put("variables", new JSONObject().put("parameters",
						new JSONObject().put("vehicleId", "ccsi_1_305").put("meterRate2Set", 0))).toString());
		// Passes only once the meter has received the "24 02" command and the app has also asked
		// the rate server for the rate.
		waitUntil("rate programmed", () -> _meter.getCommandsFromApp().contains("24 02")
				&& _rateServer.getRequests().stream().anyMatch(r -> r.startsWith("GET /api/rate?")), 30000);

		// the driver picks rate 2: the meter reports the rate it now holds under that number
		_obd.sendCommand(GalsarenOBDManager.Command.SET_RATE, 2);
		waitUntil("rate read back", () -> _obd.getCurrentRateNbr() == 2, 20000);
		assertEquals(4.50f, _obd.getDropCharge(), 0.001f);
		assertEquals(3.25f, _obd.getMileRate(), 0.001f);
		assertEquals(0.50f, _obd.getTimeRateInc(), 0.001f);
	}

	/**
	 * Reads CloudBackend's private _tables through reflection; any failure becomes an
	 * AssertionError, so callers need no throws clause.
	 */
	private static JSONArray table(CloudBackend cloud, String name)
	{
		try {
			Field f = CloudBackend.class.getDeclaredField("_tables");
			f.setAccessible(true);
			return ((JSONObject) f.get(cloud)).getJSONArray(name);
		}
		catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void disconnectShowsNotConnected()
	{
		connectMeter();
		_btService.stop();	// the app's Bluetooth service lets go of its devices
		waitUntil("Not Connected", () -> "Not Connected".equals(_obd.getConnectionStatusText()), 20000);
		assertFalse(_obd.isBluetoothDeviceConnected());
		waitUntil("link closed", () -> !_meter.isLinked(), 10000);
	}

	@Test
	public void disconnectAskedTwiceShowsNotConnected()
	{
		connectMeter();
		// A second disconnect while the first is still under way must not keep the status from
		// reaching Not Connected or the link from closing.
		_obd.disconnect(false);
		_obd.disconnect(false);
		waitUntil("Not Connected", () -> "Not Connected".equals(_obd.getConnectionStatusText()), 20000);
		waitUntil("link closed", () -> !_meter.isLinked(), 10000);
	}
}
