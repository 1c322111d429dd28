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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A university card entered on a trip, charged and then tipped through the dispatch server
 * stand-in, which answers both.
 */
@RunWith(RobolectricTestRunner.class)
public class UnivCardTest extends PaymentTestBase
{
	/**
	 * Sets a dialog field's text directly, as typing would leave it.
	 */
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
		// The sale text starts with the card number and the amount; the rest is not checked.
		assertTrue(sale.Text, sale.Text.startsWith("123456789012 20.00 "));
		UnivCardInfo card = _model.getUnivCard(0);
		waitUntil(() -> card.getStatus() == UnivCardInfo.Status.Approved, 10000);
		// the unpaid amount shows
		TextView unpaid = screen.findViewById(R.id.txtUnivCardUnpaidAmount);
		// A width above zero shows the unpaid amount has been laid out, not just set.
		waitUntil(() -> unpaid.getText().length() > 0 && unpaid.getWidth() > 0, 5000);

		TableLayout table = screen.findViewById(R.id.tableLayoutUnivCards);
		// Row 0 is not a card: with two cards the table has three children, so the first card is
		// row 1.
		table.getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnUnivCardSetTip).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		type(tip, R.id.txtUnivCardSetTip, "3.00");
		tip.findViewById(R.id.btnUnivCardProcessTip).performClick();
		DispatchServerStandIn.Received tipMsg = sent(894);
		// The tip message carries the card, the 3.00 tip and F, and it must include the auth code
		// the approval stored on the card.
		assertTrue(tipMsg.Text, tipMsg.Text.startsWith("123456789012 3.00 F "));
		assertTrue(tipMsg.Text, tipMsg.Text.contains(" " + card.getAuthCode() + " "));
		waitUntil(() -> card.getStatus() == UnivCardInfo.Status.Complete, 10000);
		TextView status = ((View) table.getChildAt(1)).findViewById(R.id.txtUnivCardRowStatus);
		waitUntil(() -> status.getText().toString().equals("Complete"), 5000);
	}

	@Test
	public void secondCardTakesTheUnpaidAmountShownAsItsCharge()
	{
		startTrip(7002, 20.00);
		assertTrue(_model.processManualCardEntry("123456789012"));
		UnivCard screen = Robolectric.buildActivity(UnivCard.class, new Intent(_app, UnivCard.class)).setup().get();
		Dialog split = ShadowDialog.getLatestDialog();
		// The first card pays 12.05 of the 20.00 fare, which leaves 20.00 − 12.05 = 7.95 for the
		// second.
		type(split, R.id.txtUnivCardSplitCharge, "12.05");
		type(split, R.id.txtUnivCardSplitNbr, "1");
		split.findViewById(R.id.btnUnivCardProcessSplitCharge).performClick();
		waitUntil(() -> _model.getUnivCard(0).getStatus() == UnivCardInfo.Status.Approved, 10000);

		// a second card pays the rest, 7.95, which its charge dialog offers
		assertTrue(_model.processManualCardEntry("123456789013"));
		TableLayout table = screen.findViewById(R.id.tableLayoutUnivCards);
		// The second card's row is index 2 once the table holds three children.
		waitUntil(() -> table.getChildCount() == 3, 5000);
		table.getChildAt(2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnUnivCardSetCharge).performClick();
		Dialog charge = ShadowDialog.getLatestDialog();
		assertEquals("7.95", ((TextView) charge.findViewById(R.id.txtUnivCardSetCharge)).getText().toString());
		charge.findViewById(R.id.btnUnivCardProcessCharge).performClick();
		// sent(895) would return the first card's sale, the first function-895 message received,
		// so all received messages are searched for the second card's.
		waitUntil(() -> _server.getReceived().stream().anyMatch(r -> r.Function == 895
				&& r.Text.startsWith("123456789013 7.95 ")), 10000);
	}

	@Test
	public void secondCardSwipedBeforeTheFirstIsChargedDefaultsToWhatIsLeftUnpaid()
	{
		startTrip(7003, 20.00);
		assertTrue(_model.processManualCardEntry("123456789012"));
		UnivCard screen = Robolectric.buildActivity(UnivCard.class, new Intent(_app, UnivCard.class)).setup().get();
		Dialog split = ShadowDialog.getLatestDialog();
		// the second card is swiped while the first one's split dialog is still open
		assertTrue(_model.processManualCardEntry("123456789013"));
		TableLayout table = screen.findViewById(R.id.tableLayoutUnivCards);
		waitUntil(() -> table.getChildCount() == 3, 5000);
		// The split is only submitted after the second row exists, so the second card's default
		// has to follow the first card's approval.
		type(split, R.id.txtUnivCardSplitCharge, "12.05");
		type(split, R.id.txtUnivCardSplitNbr, "1");
		split.findViewById(R.id.btnUnivCardProcessSplitCharge).performClick();
		waitUntil(() -> _model.getUnivCard(0).getStatus() == UnivCardInfo.Status.Approved, 10000);

		TextView charge = ((View) table.getChildAt(2)).findViewById(R.id.txtUnivCardRowCharge);
		// The second row's charge shows the 7.95 left unpaid after the 12.05 charge.
		waitUntil(() -> charge.getText().toString().equals("7.95"), 5000);
	}
}
