package com.norrador.taxidispatch.devices;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.standin.BtHub;
import com.norrador.taxidispatch.standin.TaxiMeter;
import com.norrador.taxidispatch.standin.ViVOtechReader;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.vivotech.ViVOtechManager;
import com.norrador.taxidispatch.vivotech.ViVOtechManager.ScreenState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The ViVOtech terminal chosen in the settings (on the meter's Bluetooth hub): Welcome → payment method →
 * credit card with tip → confirm and swipe → processing → the dispatch server's decline shows Card Declined (the
 * approval on the ViVOtech screen is ViVOtechScreenTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class ViVOtechTest extends DevicesTestBase
{
	private static final String MAC = "00:11:22:33:44:05";
	private static final String DECLINED_TRACK1 = "B4111111111110002^TEST/CARD^29121010000000000000";
	private static final String DECLINED_TRACK2 = "4111111111110002=29121010000000000";

	private static boolean shows(ViVOtechReader r, String text)
	{
		return r.getShownTexts().contains(text);
	}

	/** The screen shows the text and the app listens for the passenger's touch. */
	private static boolean ready(ViVOtechReader r, String text)
	{
		return shows(r, text) && r.isWaitingForInput();
	}

	@Test
	public void declinedCardShowsCardDeclined()
	{
		chooseDevices(s -> {
			s.setMeterConnected(true);
			s.setMustSignIn(false);
			s.setBluetooth(MAC, "VIVOTECH");
			s.setViVOtechConnected(true);
			s.setMeterHubPort(1);
			s.setViVOtechHubPort(2);
		});
		// the reader and the meter on their hub ports, as the settings screen requires for a ViVOtech
		BtHub hub = device(new BtHub(MAC, "VIVOTECH"));
		ViVOtechReader r = new ViVOtechReader(MAC, "VIVOTECH");
		hub.plug(2, r);
		hub.plugMeter(1, new TaxiMeter(MAC, "METER"));
		hub.appearTo(_app);
		waitUntil("hub link", hub::isLinked, 15000);

		ViVOtechManager m = ViVOtechManager.getInstance();
		m.showScreen(ScreenState.Welcome);
		waitUntil("welcome", () -> shows(r, "Welcome To"), 10000);

		// the driver starts the payment for the fare (as the ViVOtech screen does)
		CreditCardInfo cc = new CreditCardInfo();
		cc.setFare(20.00);
		cc.setTotal(20.00);
		_model.setCCInfo(cc);
		m.showScreen(ScreenState.Payment_Method);
		waitUntil("payment method", () -> ready(r, "credit"), 15000);
		assertTrue(r.pressButton("credit"));
		waitUntil("credit card screen", () -> ready(r, "NEXT"), 15000);
		assertTrue(r.pressButton("15%"));
		waitUntil("tip", () -> cc.getTotal() == 23.00, 10000);
		assertTrue(r.pressButton("NEXT"));
		waitUntil("confirm", () -> m.getScreenState() == ScreenState.Confirm && ready(r, "OK"), 15000);
		assertTrue(r.pressButton("OK"));
		r.swipe(DECLINED_TRACK1, DECLINED_TRACK2);
		waitUntil("processing", m::isSendApprovalSet, 10000);
		assertEquals(DECLINED_TRACK2, cc.getTrack2());

		// the ViVOtech screen sends the sale to dispatch
		m.clearSendApproval();
		_model.setAuthorizationOrigin(AppModel.AuthOrigin.ViVOtech_CC);
		UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CC_SALE);
		msg.setMessage(String.format(Locale.US, "%s %s %.2f %.2f \"%s\" \"%s\"", cc.getCardNbr(),
				cc.getExpDateWithSlash(), cc.getTotal(), 3.00, cc.getTrack2(), cc.getTrack1()));
		UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));

		waitUntil("declined on the terminal", () -> shows(r, "Card Declined"), 15000);
		assertFalse(cc.isApproved());
		assertEquals(0, r.getBadFrames());
	}
}
