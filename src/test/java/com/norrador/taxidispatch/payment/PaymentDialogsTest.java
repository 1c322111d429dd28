/*
 * Opens payment screens for a trip started through the base class and checks the dialogs and
 * redraws they produce. Each test builds its screen with show, clicks a button and then idles the
 * main looper. That lets posted fragment transactions and redraws run before the fragment manager
 * or the views are read. Dialogs are found by their fragment tags, and the AlertDialog inside is
 * read through its buttons or Robolectric's shadow.
 */
package com.norrador.taxidispatch.payment;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.PaymentSummary;
import com.norrador.taxidispatch.activity.Signature;
import com.norrador.taxidispatch.activity.SquarePayment;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.service.FloatingMeterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dialogs the payment screens open.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentDialogsTest extends PaymentTestBase
{
	@Test
	public void savedSignatureIsDeletedOnlyAfterTheDriverConfirms() throws Exception
	{
		CallInfo call = startTrip(7201, 15.00);
		// The saved signature is a small JPEG named after the trip's call number. It is written
		// before the screen opens, so it is already there to delete.
		File saved = new File(_app.getFilesDir(), "7201.jpg");
		try (FileOutputStream out = new FileOutputStream(saved)) {
			android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent intent = new Intent(_app, Signature.class).putExtra("com.norrador.taxidispatch.calldbid", call.getDbID());
		Signature screen = show(Signature.class, intent);

		screen.findViewById(R.id.btnClear).performClick();
		// Fragment commits are posted, so without idling, the confirm dialog's fragment would not
		// be found yet.
		ShadowLooper.idleMainLooper();
		DialogFragment confirm = (DialogFragment) screen.getFragmentManager().findFragmentByTag("dlg_confirm_delete");
		AlertDialog dlg = (AlertDialog) confirm.getDialog();
		assertEquals("Delete Signature", dlg.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Checked before the confirm click to prove that Clear alone deleted nothing.
		assertTrue(saved.exists());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertFalse(saved.exists());
	}

	@Test
	public void summaryPrintWithNoMeterTellsTheDriverWhy()
	{
		// This test connects no meter, so printing from the summary must end in the dialog that
		// explains why.
		CallInfo call = startTrip(7203, 15.00);
		Intent intent = new Intent(_app, PaymentSummary.class).putExtra("com.norrador.taxidispatch.calldbid", call.getDbID());
		PaymentSummary screen = show(PaymentSummary.class, intent);

		screen.findViewById(R.id.btnPrint).performClick();
		ShadowLooper.idleMainLooper();

		DialogFragment dlg = (DialogFragment) screen.getFragmentManager().findFragmentByTag("dlg_ok_msg");
		assertEquals("Unable to print receipt, no meter connected.",
				shadowOf((AlertDialog) dlg.getDialog()).getMessage().toString());
	}

	@Test
	public void summaryShownAgainShowsATollAddedSinceItWasDrawn()
	{
		CallInfo call = startTrip(7204, 15.00);
		Intent intent = new Intent(_app, PaymentSummary.class).putExtra("com.norrador.taxidispatch.calldbid", call.getDbID());
		PaymentSummary screen = show(PaymentSummary.class, intent);
		// The screen is drawn while the trip has no toll, so the toll row starts hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.txtToll).getVisibility());

		call.setMeterToll(3.00);
		// Asks the model to show this trip's summary again while the screen is already in front.
		// The screen must redraw with the new toll.
		_model.showPaymentSummary(call.getDbID());
		ShadowLooper.idleMainLooper();

		assertEquals(View.VISIBLE, screen.findViewById(R.id.lblToll).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txtToll).getVisibility());
		assertEquals("$3.00", ((TextView) screen.findViewById(R.id.txtToll)).getText().toString());
	}

	@Test
	public void squarePaymentOpensWithoutAReaderProgressItCouldNeverClose()
	{
		startTrip(7202, 15.00);
		// the floating meter service the screen binds to, as the system would give it
		FloatingMeterService meter = createService(FloatingMeterService.class);
		// Gives the shadow application the service's binder, so the screen's bindService for this
		// intent connects to it as the system would.
		shadowOf(_app).setComponentNameAndServiceForBindServiceForIntent(new Intent(_app, FloatingMeterService.class),
				new ComponentName(_app, FloatingMeterService.class), meter.onBind(new Intent(_app, FloatingMeterService.class)));
		SquarePayment screen = show(SquarePayment.class, new Intent(_app, SquarePayment.class));
		ShadowLooper.idleMainLooper();

		// With no reader attached, no progress dialog may be left showing, Pay must be enabled and
		// Print must be disabled.
		assertNull(screen.getFragmentManager().findFragmentByTag("dlg_progress"));
		assertTrue(screen.findViewById(R.id.btnPay).isEnabled());
		assertFalse(screen.findViewById(R.id.btnPrint).isEnabled());
	}
}
