package com.norrador.taxidispatch.payment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.UnivCard;
import com.norrador.taxidispatch.info.UnivCardInfo;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/**
 * A university card entered on a trip, charged and then tipped through the dispatch server
 * stand-in, which answers both.
 */
@RunWith(RobolectricTestRunner.class)
public class UnivCardTest extends PaymentTestBase
{
	private static void type(Dialog dlg, int id, String text)
	{
		((TextView) dlg.findViewById(id)).setText(text);
	}

	@Test
	public void universityCardIsChargedThenTipped()
	{
		startTrip(7001, 20.00);
		assertTrue(_model.processManualCardEntry("123456789012"));
		UnivCard screen = Robolectric.buildActivity(UnivCard.class, new Intent(_app, UnivCard.class)).setup().get();

		// the first card asks how to split the fare
		Dialog split = ShadowDialog.getLatestDialog();
		type(split, R.id.txtUnivCardSplitCharge, "20.00");
		type(split, R.id.txtUnivCardSplitNbr, "1");
		split.findViewById(R.id.btnUnivCardProcessSplitCharge).performClick();
		DispatchServerStandIn.Received sale = sent(895);
		assertTrue(sale.Text, sale.Text.startsWith("123456789012 20.00 "));
		UnivCardInfo card = _model.getUnivCard(0);
		waitUntil(() -> card.getStatus() == UnivCardInfo.Status.Approved, 10000);
		// the unpaid amount shows
		TextView unpaid = screen.findViewById(R.id.txtUnivCardUnpaidAmount);
		waitUntil(() -> unpaid.getText().length() > 0 && unpaid.getWidth() > 0, 5000);

		TableLayout table = screen.findViewById(R.id.tableLayoutUnivCards);
		table.getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnUnivCardSetTip).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		type(tip, R.id.txtUnivCardSetTip, "3.00");
		tip.findViewById(R.id.btnUnivCardProcessTip).performClick();
		DispatchServerStandIn.Received tipMsg = sent(894);
		assertTrue(tipMsg.Text, tipMsg.Text.startsWith("123456789012 3.00 F "));
		assertTrue(tipMsg.Text, tipMsg.Text.contains(" " + card.getAuthCode() + " "));
		waitUntil(() -> card.getStatus() == UnivCardInfo.Status.Complete, 10000);
		TextView status = ((View) table.getChildAt(1)).findViewById(R.id.txtUnivCardRowStatus);
		waitUntil(() -> status.getText().toString().equals("Complete"), 5000);
	}
}
