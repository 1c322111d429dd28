package com.norrador.taxidispatch.devices;

import com.norrador.taxidispatch.serial.VeriFonePacket;
import com.norrador.taxidispatch.standin.VeriFoneTerminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The VeriFone chosen in the settings (Bluetooth): it answers the ping, shows the fare the app sends it, and the
 * passenger's card reaches the app.
 */
@RunWith(RobolectricTestRunner.class)
public class VeriFoneTest extends DevicesTestBase
{
	private static final String MAC = "00:11:22:33:44:04";

	@Test
	public void fareShownAndCardReachesApp()
	{
		chooseDevices(s -> {
			s.setVeriFoneConnected(true);
			s.setMustSignIn(false);
			s.setBluetooth(MAC, "VERIFONE");
		});
		VeriFoneTerminal vf = device(new VeriFoneTerminal(MAC, "VERIFONE"));
		vf.appearTo(_app);
		waitUntil("VeriFone link", vf::isLinked, 15000);
		_model.checkConnections();
		waitUntil("VeriFone connected", _model::isVeriFoneConnected, 10000);

		// the fare, as the VeriFone screen sends it
		VeriFonePacket fare = new VeriFonePacket(VeriFonePacket.Command.TO_VF_METER_FARE);
		fare.setFareData(0, 1250, 0);
		_model.getVeriFoneInterface().sendPacket(fare);
		waitUntil("fare shown", () -> vf.getFareCents() == 1250, 10000);

		vf.payByCard(TRACK1, TRACK2, 200);
		waitUntil("card", () -> _model.getCCInfo() != null && TRACK2.equals(_model.getCCInfo().getTrack2()), 10000);
		assertEquals("4111111111111111", _model.getCCInfo().getCardNbr());
	}
}
