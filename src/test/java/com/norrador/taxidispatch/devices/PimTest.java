package com.norrador.taxidispatch.devices;

import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.standin.ClarenPim;
import com.norrador.taxidispatch.standin.NtsPim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The back-seat PIMs chosen in the settings dial into the app's Bluetooth server; the passenger's payment reaches
 * the app and is recorded for settlement.
 */
@RunWith(RobolectricTestRunner.class)
public class PimTest extends DevicesTestBase
{
	/**
	 * The call text uses the given number as both call number and CALLNBR, and the call is added
	 * to the app's status.
	 */
	private CallInfo startTrip(int callNbr)
	{
		CallInfo call = new CallInfo("12:00 " + callNbr + "\nP:1 MAIN ST\nNAME:PASSENGER\nCALLNBR:" + callNbr + "\n");
		call.setMeterFare(22.00);
		AppStatusInfo.getStatus(_app, true).addCall(call);
		return call;
	}

	/**
	 * Recorded payments are counted as the app's persistent messages, so a test compares the count
	 * before and after paying.
	 */
	private int recordedPayments()
	{
		return GlobalVariables.getPersistentMsgs(_app).Msgs.size();
	}

	@Test
	public void clarenPaymentIsRecorded()
	{
		chooseDevices(s -> s.setClarenPIMConnected(true));
		ClarenPim pim = device(new ClarenPim("00:11:22:33:44:02", "CLAREN"));
		pim.dialInto(_btService, "CLAREN_PIM", 10000);
		_model.checkConnections();
		waitUntil("PIM connected", _model::isClarenPIMConnected, 10000);

		startTrip(7001);
		int before = recordedPayments();
		// The wait below expects a total of 25.00 from this frame's 2500.
		pim.pay(0, 2500, 300, "VISA", "1111", "T-1", "A123");
		waitUntil("payment", () -> _model.getCCInfo() != null && _model.getCCInfo().getTotal() == 25.00, 10000);
		assertEquals(before + 1, recordedPayments());
		assertTrue(pim.getCommandsFromApp().contains("ACK"));	// the app ACKed the payment frame
	}

	@Test
	public void ntsPaymentSettlesTheTrip()
	{
		// The NTS PIM is chosen by raw preference keys and is still checked through
		// isClarenPIMConnected.
		chooseDevices(s -> { }, e -> e.putBoolean("NTS_PIM", true).putBoolean("NTS_PIM_Bt", true));
		NtsPim pim = device(new NtsPim("00:11:22:33:44:03", "NTS"));
		pim.dialInto(_btService, "NTS_PIM", 10000);
		_model.checkConnections();
		waitUntil("PIM connected", _model::isClarenPIMConnected, 10000);

		CallInfo call = startTrip(7002);
		int before = recordedPayments();
		// The payment carries the started call's trip id, which getCallByTripId later uses to find
		// that call.
		pim.pay(call.getTripId(), 22.00, 3.00, "VISA 1111", "CREDIT", "T-2");
		waitUntil("payment recorded", () -> recordedPayments() == before + 1, 10000);
		assertTrue(AppStatusInfo.getStatus(_app, true).getCallByTripId(call.getTripId()).isPaymentSet());
	}
}
