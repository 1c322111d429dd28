package com.norrador.taxidispatch.devices;

import com.norrador.taxidispatch.standin.Elm327Dongle;
import com.norrador.taxidispatch.util.OBDDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The ELM327 OBD dongle chosen in the settings: after the AT set-up, its speed and distance reach OBDDataManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ObdTest extends DevicesTestBase
{
	private static final String MAC = "00:11:22:33:44:07";

	@Test
	public void speedAndDistanceReachObdData()
	{
		chooseDevices(s -> {
			s.setOBDConnected(true);
			s.setOBDBtInfo(MAC, "OBDII");
		});
		Elm327Dongle obd = device(new Elm327Dongle(MAC, "OBDII"));
		obd.setSpeed(60);
		obd.setDistance(1000);
		OBDDataManager data = OBDDataManager.getInstance();
		data.POLL_OBD = true;	// as the virtual meter sets it when it starts
		obd.appearTo(_app);
		waitUntil("first poll", () -> obd.getCommandsFromApp().contains("01 31"), 20000);
		obd.setDistance(1002);
		waitUntil("speed and distance", () -> data.getCurrentSpeed() > 37 && data.getOBDDistance() > 0, 20000);
		assertTrue(obd.getCommandsFromApp().contains("AT E0"));
	}

	@Test
	public void distanceCountsOnPastTheCounterWrap()
	{
		chooseDevices(s -> {
			s.setOBDConnected(true);
			s.setOBDBtInfo(MAC, "OBDII");
		});
		Elm327Dongle obd = device(new Elm327Dongle(MAC, "OBDII"));
		obd.setSpeed(60);
		obd.setDistance(65534);
		OBDDataManager data = OBDDataManager.getInstance();
		data.resetData();		// as the virtual meter does when a trip starts
		data.POLL_OBD = true;
		obd.appearTo(_app);
		waitUntil("first poll", () -> obd.getCommandsFromApp().contains("01 31"), 20000);
		obd.setDistance(1);		// the counter wraps past 65535 km: 3 km on
		waitUntil("distance past the wrap", () -> data.getOBDDistance() > 1.0, 20000);
	}
}
