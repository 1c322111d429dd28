package com.norrador.taxidispatch.payment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.CreditCard;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A card number typed on the CreditCard screen, sold through the dispatch server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditCardSaleTest extends PaymentTestBase
{
	private CreditCard open()
	{
		// setup() takes the screen through create, start and resume, so its views exist for enter
		// to fill.
		return Robolectric.buildActivity(CreditCard.class, new Intent(_app, CreditCard.class)).setup().get();
	}

	private static void enter(CreditCard screen, String cardNbr, String expDate, String fare)
	{
		((TextView) screen.findViewById(R.id.txtCcNbr)).setText(cardNbr);
		((TextView) screen.findViewById(R.id.txtCcExpDate)).setText(expDate);
		((TextView) screen.findViewById(R.id.txtCcFare)).setText(fare);
		screen.findViewById(R.id.btnCCSale).performClick();
	}

	/**
	 * Builds an expiry one year past the current clock in MMyy form, so the card is never expired
	 * whatever day the test runs.
	 */
	private static String nextYear()
	{
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, 1);
		return new SimpleDateFormat("MMyy", Locale.US).format(c.getTime());
	}

	private static String feedback(CreditCard screen)
	{
		return ((TextView) screen.findViewById(R.id.txtFeedback)).getText().toString();
	}

	@Test
	public void expiredCardIsRefusedBeforeAnythingIsSent() throws Exception
	{
		CreditCard screen = open();
		// An expiry already in the past, so the screen itself must refuse the card.
		enter(screen, "4111111111111111", "0120", "12.50");
		waitUntil(() -> feedback(screen).length() > 0, 2000);

		assertEquals("This card has expired. Please use a different one.", feedback(screen));
		Thread.sleep(300);
		assertNull(_server.waitFor(DispatchServerStandIn.TYPE_DATA, 899, 10));
	}

	@Test
	public void saleIsApproved() throws Exception
	{
		CreditCard screen = open();
		enter(screen, "4111111111111111", nextYear(), "12.50");

		DispatchServerStandIn.Received sale = sent(899);
		// The text must start with the card number, the MMyy expiry split into MM/yy, the fare and
		// 0.00.
		assertTrue(sale.Text, sale.Text.startsWith("4111111111111111 " + nextYear().substring(0, 2) + "/" + nextYear().substring(2) + " 12.50 0.00"));
		TextView approval = screen.findViewById(R.id.txtCcApproval);
		waitUntil(() -> approval.getText().length() == 6, 10000);
		assertTrue(_model.getCCInfo().isApproved());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnCCSale).getVisibility());
	}

	@Test
	public void acknowledgedSaleCannotBeSentAgainWhileItWaitsForApproval() throws Exception
	{
		_server.setUnanswered(899, true);
		CreditCard screen = open();
		enter(screen, "4111111111111111", nextYear(), "12.50");

		sent(899);
		waitUntil(() -> feedback(screen).equals("Waiting for approval..."), 10000);
		// what the ACK posts after its feedback has run too
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertFalse(screen.findViewById(R.id.btnCCSale).isEnabled());
	}

	@Test
	public void declinedSaleShowsItsDeclineOnTheScreen() throws Exception
	{
		CreditCard screen = open();
		enter(screen, "4111111111110002", nextYear(), "12.50");

		assertTrue(sent(899).Text.startsWith("4111111111110002 "));
		// the decline shows on the screen; the card stays open for another try
		TextView approval = screen.findViewById(R.id.txtCcApproval);
		waitUntil(() -> approval.getText().toString().equals("DECLINED"), 10000);
		assertTrue(!_model.getCCInfo().isApproved());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnCCSale).getVisibility());
	}
}
