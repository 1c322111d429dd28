package com.norrador.taxidispatch.payment;

import android.content.Intent;
import android.widget.TextView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.ClarenPIM;
import com.norrador.taxidispatch.activity.PaymentSummary;
import com.norrador.taxidispatch.activity.PremiumReceipt;
import com.norrador.taxidispatch.devices.DevicesTestBase;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.standin.ClarenPim;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.standin.TaxiMeter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The payment screens that work with a back-seat device or the meter's printer: a Claren PIM
 * payment on its screen, and a premium receipt from dispatch printed from its screen and from the
 * payment summary.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterAndPimPaymentsTest extends DevicesTestBase
{
	private static final String RECEIPT = "4MCPR:{\"TripNbr\":\"7402\",\"CardNbr\":\"1111\",\"CardType\":\"VISA\","
			+ "\"TransId\":\"T-9\",\"Fare\":20.00,\"Tip\":4.00,\"Fee\":1.00,\"Total\":25.00}";

	private final List<ActivityController<?>> _screens = new ArrayList<>();

	@Before
	public void overlayAllowed()
	{
		// the tablet has the overlay permission granted (the floating meter and dialogs need it)
		ShadowSettings.setCanDrawOverlays(true);
	}

	/** Runs before DevicesTestBase stops the model: the screens close while it still runs. */
	@After
	public void closeScreens() throws Exception
	{
		PaymentTestBase.closeScreens(_screens);
		PaymentTestBase.resetSavedState();
	}

	private CallInfo startTrip(int callNbr, double fare)
	{
		CallInfo call = new CallInfo("12:00 " + callNbr + "\nP:1 MAIN ST\nNAME:PASSENGER\nCALLNBR:" + callNbr + "\n");
		call.setMeterFare(fare);
		AppStatusInfo.getStatus(_app, true).addCall(call);
		return call;
	}

	private TaxiMeter connectMeterPrinter()
	{
		String mac = "00:11:22:33:44:11";
		chooseDevices(s -> {
			s.setMeterConnected(true);
			s.setBluetooth(mac, "METER");
			s.setAutoPrintPremium(false);	// the driver prints it
		});
		TaxiMeter meter = device(new TaxiMeter(mac, "METER"));
		meter.appearTo(_app);
		waitUntil("meter link", meter::isLinked, 15000);
		_model.checkConnections();
		waitUntil("meter config", () -> meter.getFramesFromApp().contains((int)'I'), 10000);
		return meter;
	}

	/** Whether the app's receipt printer is still sending a receipt to the meter. */
	private boolean isPrinting()
	{
		try {
			Field f = _model.getClass().getDeclaredField("_receiptPrinter");
			f.setAccessible(true);
			Object printer = f.get(_model);
			return (Boolean) printer.getClass().getMethod("isPrinting").invoke(printer);
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void clarenPimPaymentShowsOnItsScreen()
	{
		chooseDevices(s -> s.setClarenPIMConnected(true));
		ClarenPim pim = device(new ClarenPim("00:11:22:33:44:12", "CLAREN"));
		pim.dialInto(_btService, "CLAREN_PIM", 10000);
		_model.checkConnections();
		waitUntil("PIM connected", _model::isClarenPIMConnected, 10000);
		startTrip(7401, 22.00);
		ClarenPIM screen = PaymentTestBase.show(_screens, ClarenPIM.class, new Intent(_app, ClarenPIM.class));

		// not in time-off: the PIM is not asked to start
		screen.findViewById(R.id.btnStartPayment).performClick();
		advance(50);
		assertNotNull(screen.getFragmentManager().findFragmentByTag("dlg_ok"));
		assertFalse(pim.getCommandsFromApp().contains("start payment"));

		pim.pay(0, 2500, 300, "VISA", "1111", "T-1", "A12345");
		TextView amount = screen.findViewById(R.id.txtPaymentAmount);
		waitUntil("amount shown", () -> amount.getText().toString().contains("25.00"), 10000);
		assertEquals("A12345", ((TextView) screen.findViewById(R.id.txtPaymentApproval)).getText().toString());
		// the payment is recorded with the web service for the trip (the model's 3 s task sends it)
		waitUntil("payment recorded", () -> _server.getRequests().stream()
				.anyMatch(r -> r.startsWith("RecordSquarePayment") && r.contains("T-1") && r.contains("7401")), 15000);
	}

	@Test
	public void premiumReceiptFromDispatchIsPrintedFromItsScreenAndTheSummary()
	{
		TaxiMeter meter = connectMeterPrinter();
		CallInfo call = startTrip(7402, 20.00);
		// the trip's payment summary is in front when dispatch sends the receipt
		Intent intent = new Intent(_app, PaymentSummary.class).putExtra("com.norrador.taxidispatch.calldbid", call.getDbID());
		PaymentSummary summary = PaymentTestBase.show(_screens, PaymentSummary.class, intent);

		_server.push(DispatchServerStandIn.I_DRIVER_MSG, RECEIPT, false);
		waitUntil("receipt screen", () -> shadowOf(summary).peekNextStartedActivity() != null, 10000);
		Intent started = shadowOf(summary).getNextStartedActivity();
		assertEquals(PremiumReceipt.class.getName(), started.getComponent().getClassName());
		PremiumReceipt receipt = PaymentTestBase.show(_screens, PremiumReceipt.class, started);
		assertEquals("25.00", ((TextView) receipt.findViewById(R.id.txtTotal)).getText().toString().replace("$", ""));

		receipt.findViewById(R.id.btnPrintReceipt).performClick();
		assertEquals("", ((TextView) receipt.findViewById(R.id.txtFeedback)).getText().toString());
		waitUntil("printed", () -> meter.getPrinted().contains("25.00"), 45000);
		waitUntil("printer free", () -> !isPrinting(), 45000);
		int printed = meter.getPrinted().length();

		summary.findViewById(R.id.btnPrint).performClick();
		waitUntil("printed again", () -> meter.getPrinted().substring(printed).contains("25.00"), 45000);
	}

	@Test
	public void premiumReceiptWithDatesWestOfUtcIsShown()
	{
		chooseDevices(s -> s.setAutoPrintPremium(false));
		CallInfo call = startTrip(7403, 20.00);
		Intent intent = new Intent(_app, PaymentSummary.class).putExtra("com.norrador.taxidispatch.calldbid", call.getDbID());
		PaymentSummary summary = PaymentTestBase.show(_screens, PaymentSummary.class, intent);

		// the web service writes its dates with the zone of the fleet, here UTC-5
		_server.push(DispatchServerStandIn.I_DRIVER_MSG, "4MCPR:{\"TripNbr\":\"7403\",\"Total\":25.00,"
				+ "\"PickupDate\":\"/Date(1766048400000-0500)/\",\"DropDate\":\"/Date(1766049000000-0500)/\"}", false);
		waitUntil("receipt screen", () -> shadowOf(summary).peekNextStartedActivity() != null, 10000);
		Intent started = shadowOf(summary).getNextStartedActivity();
		assertEquals(PremiumReceipt.class.getName(), started.getComponent().getClassName());
		PremiumReceipt receipt = PaymentTestBase.show(_screens, PremiumReceipt.class, started);
		assertEquals("25.00", ((TextView) receipt.findViewById(R.id.txtTotal)).getText().toString().replace("$", ""));
	}
}
