package com.norrador.taxidispatch.payment;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TextView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.StoredValueCard;
import com.norrador.taxidispatch.core.CoreTestSupport;
import com.norrador.taxidispatch.info.SVCardInfo;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.util.VirtualMeterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A stored-value card read on a trip, authorised through the dispatch server stand-in, then settled
 * once the (virtual) meter is in time-off; the stand-in answers both from the card's balance.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredValueCardTest extends PaymentTestBase
{
	@Test
	public void storedValueCardIsAuthorisedThenSettledInTimeOff() throws Exception
	{
		Field f = VirtualMeterManager.class.getDeclaredField("_instance");
		f.setAccessible(true);
		f.set(null, null);
		startTrip(7002, 12.50);
		// the card's QR code / swipe
		assertTrue(_model.processCardRead(null, ";3950040001234567=3012?"));
		waitUntil(() -> _model.getSVCardCount() == 1, 5000);
		StoredValueCard screen = Robolectric.buildActivity(StoredValueCard.class,
				new Intent(_app, StoredValueCard.class)).setup().get();

		// a new card first asks for the number of passengers
		Dialog pax = ShadowDialog.getLatestDialog();
		((TextView) pax.findViewById(R.id.txtSVCardSetNbrPax)).setText("2");
		pax.findViewById(R.id.btnSVCardNbrPaxAuth).performClick();
		String auth = sent(973).Text;
		assertTrue(auth, auth.contains(" 3950040001234567 1230 2 "));
		SVCardInfo card = _model.getSVCard(0);
		waitUntil(() -> card.getStatus() == SVCardInfo.Status.APPROVED, 10000);

		// settling waits for the meter's time-off
		TableLayout table = screen.findViewById(R.id.tableLayoutSVCards);
		table.getChildAt(1).performClick();
		TextView feedback = screen.findViewById(R.id.txtFeedback);
		waitUntil(() -> feedback.getText().toString().equals("Meter must be in Time Off to settle."), 5000);
		// the driver runs the virtual meter and puts it in time-off
		CoreTestSupport.gpsFix(33.7663, -118.1801);
		VirtualMeterManager vm = VirtualMeterManager.getInstance();
		vm.startMeter(0f, 0f, 1);
		assertTrue(vm.isStarted());
		vm.setTimeOff(true, false);
		waitUntil(() -> card.getFare() > 0, 5000);

		table.getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSVCardSetCharge).performClick();
		Dialog charge = ShadowDialog.getLatestDialog();
		String amount = String.format(java.util.Locale.US, "%.2f", card.getFare());
		((TextView) charge.findViewById(R.id.txtSVCardSetCharge)).setText(amount);
		charge.findViewById(R.id.btnSVCardChargeSettle).performClick();
		assertTrue(sent(983).Text.contains("3950040001234567"));
		waitUntil(() -> card.getStatus() == SVCardInfo.Status.SETTLED, 10000);
		TextView unpaid = screen.findViewById(R.id.txtSVCardUnpaidAmount);
		waitUntil(() -> unpaid.getText().length() > 0 && unpaid.getWidth() > 0, 5000);	// the unpaid amount shows
		assertEquals(card.getFare(), card.getCharge(), 0.001);
		assertEquals(DispatchServerStandIn.SV_START_BALANCE - card.getCharge(), card.getAvailable(), 0.001);
		vm.stopMeter(false);
	}
}
