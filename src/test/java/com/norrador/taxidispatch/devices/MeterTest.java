package com.norrador.taxidispatch.devices;

import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.standin.TaxiMeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The taxi meter chosen in the settings: it connects, its on/off state and fare reach the model, the meter-off trip
 * record goes to dispatch, and a receipt prints on its printer.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterTest extends DevicesTestBase
{
	private static final String MAC = "00:11:22:33:44:01";

	private TaxiMeter connectMeter()
	{
		chooseDevices(s -> {
			s.setMeterConnected(true);
			s.setBluetooth(MAC, "METER");
		});
		TaxiMeter meter = device(new TaxiMeter(MAC, "METER"));
		meter.appearTo(_app);
		waitUntil("meter link", meter::isLinked, 15000);
		return meter;
	}

	@Test
	public void meterOnFareAndOffSendsTripRecord()
	{
		TaxiMeter meter = connectMeter();
		meter.setTrip(1250, 100, 0, 52);

		meter.meterOn();
		waitUntil("meter on", _model::isMeterOn, 5000);
		advance(2500);	// the meter-on statistics go out 2 s after meter on, then the meter-on record
		waitUntil("meter-on record", () -> _server.getReceived().stream()
				.anyMatch(r -> r.Type == DispatchServerStandIn.TYPE_DATA && r.Function == 17), 10000);
		meter.sendRunningFare();
		waitUntil("running fare", () -> _model.getLastMeterFare() == 13.50, 5000);

		meter.meterOff();
		waitUntil("meter off", () -> !_model.isMeterOn(), 5000);
		advance(6500);	// the statistics request goes out 6 s after meter off
		// (the link's thread may post that request after the advance: the wait's clock then runs the 6 s)
		waitUntil("trip record", () -> _server.getReceived().stream()
				.anyMatch(r -> r.Type == DispatchServerStandIn.TYPE_DATA && r.Function == 16), 20000);
		assertNotNull(_server.waitFor(16, 1000));
		assertEquals(13.50, _model.getLastMeterFare(), 0.001);	// the trip data's total
		assertTrue(meter.getFramesFromApp().contains((int)'D'));	// the app asked for the trip data
		assertEquals(0, meter.getBadFrames());
	}

	@Test
	public void receiptPrintsOnMeterPrinter()
	{
		TaxiMeter meter = connectMeter();
		_model.checkConnections();	// the meter's configuration answer sets up the receipt printer
		// after the configuration answer the app asks for the meter status
		waitUntil("meter config", () -> meter.getFramesFromApp().contains((int)'I'), 10000);

		CreditCardInfo cc = new CreditCardInfo();
		assertTrue(cc.parseTracks(TRACK1, TRACK2));
		cc.setFare(12.50);
		_model.printReceipt(cc, null);
		assertEquals("", cc.getFeedback());
		waitUntil("printed", () -> meter.getPrinted().contains("1111"), 20000);
		assertFalse(meter.getPrinted().contains("4111111111111111"));	// the card number prints masked
	}
}
