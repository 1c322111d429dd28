package com.norrador.taxidispatch.obd;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.ObdMeterInfo;
import com.norrador.taxidispatch.info.MeterStatistics;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
	@Test
	public void connectsAfterTheMarriageHandshake()
	{
		connectMeter();
		assertTrue(_meter.isMarried());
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
		int fare = _meter.getFare();
		// in time off the fare stops, and the tax of rate 1 (7 %, on top) is shown with it
		waitUntil("fare with tax", () -> Math.abs(_obd.getTotalFare() - fare * 1.07f / 100f) < 0.011f, 10000);

		// the app's off step (ON / TIME_OFF -> OFF)
		_obd.goMeterOff();
		waitUntil("meter off", () -> !_model.isMeterOn() && "OFF".equals(_obd.getCurrentStateText()), 20000);
		assertEquals(0f, _obd.getTotalFare(), 0f);
		waitUntil("trip counted", () -> _model.getMeterStatistics().TotalTrips == 8, 10000);
		assertEquals(12500 + fare, _model.getMeterStatistics().TotalFare);
	}

	@Test
	public void meterInfoAndStatisticsShow()
	{
		connectMeter();
		waitUntil("meter info", () -> _obd.getSerialNbr() == 4711, 20000);
		ActivityController<ObdMeterInfo> screen = Robolectric.buildActivity(ObdMeterInfo.class).setup();
		ObdMeterInfo activity = screen.get();
		assertEquals("2023051501", ((TextView) activity.findViewById(R.id.txtObdFirmwareVersion)).getText().toString());
		assertEquals("4711", ((TextView) activity.findViewById(R.id.txtObdSerialNbr)).getText().toString());
		assertEquals(GalsarenOBDManager.API_VERSION, ((TextView) activity.findViewById(R.id.txtObdApiVersion)).getText().toString());
		assertEquals("CAB 12", _obd.getVIN());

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
		_meter.addAuditEntry((Calendar) c.clone(), 0x21, 0x313233);
		c.add(Calendar.DATE, 1);
		_meter.addAuditEntry((Calendar) c.clone(), 0x05, 1);
		c.add(Calendar.DATE, 1);
		_meter.addAuditEntry((Calendar) c.clone(), 0x07, 2);
		_meter.addCalibrationAuditEntry((Calendar) c.clone(), 0x40, 1000);
		waitUntil("meter connected in the model", () -> _model.isMeterConnected(), 10000);

		ActivityController<ObdMeterInfo> screen = Robolectric.buildActivity(ObdMeterInfo.class).setup();
		ObdMeterInfo activity = screen.get();
		RecyclerView rv = activity.findViewById(R.id.recyclerViewAuditTrail);
		waitUntil("audit trail listed", () -> rv.getAdapter().getItemCount() == 3, 20000);
		rv.measure(0, 0);
		rv.layout(0, 0, 800, 1000);
		RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
		assertNotNull(first);
		// the newest entry (number 3) first
		assertEquals("3", ((TextView) first.itemView.findViewById(R.id.txtNbr)).getText().toString());
		assertEquals("7", ((TextView) first.itemView.findViewById(R.id.txtId)).getText().toString());
		RecyclerView.ViewHolder last = rv.findViewHolderForAdapterPosition(2);
		assertEquals("33", ((TextView) last.itemView.findViewById(R.id.txtId)).getText().toString());
		assertEquals("00 31 32 33", ((TextView) last.itemView.findViewById(R.id.txtValue)).getText().toString());

		// the other tab lists the calibration audit trail
		activity.findViewById(R.id.txtCalibTrail).performClick();
		assertEquals(1, rv.getAdapter().getItemCount());
		screen.pause().stop().destroy();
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
}
