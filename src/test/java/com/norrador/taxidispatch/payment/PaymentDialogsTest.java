package com.norrador.taxidispatch.payment;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.PremiumReceipt;
import com.norrador.taxidispatch.activity.Signature;
import com.norrador.taxidispatch.activity.SquarePayment;
import com.norrador.taxidispatch.dialog.DlgCustomRounded;
import com.norrador.taxidispatch.dialog.DlgProgress;
import com.norrador.taxidispatch.dialog.OnInputDialogDoneListener;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.service.FloatingMeterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		File saved = new File(_app.getFilesDir(), "7201.jpg");
		try (FileOutputStream out = new FileOutputStream(saved)) {
			android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent intent = new Intent(_app, Signature.class).putExtra("com.norrador.taxidispatch.calldbid", call.getDbID());
		Signature screen = Robolectric.buildActivity(Signature.class, intent).setup().get();

		screen.findViewById(R.id.btnClear).performClick();
		ShadowLooper.idleMainLooper();
		DialogFragment confirm = (DialogFragment) screen.getFragmentManager().findFragmentByTag("dlg_confirm_delete");
		AlertDialog dlg = (AlertDialog) confirm.getDialog();
		assertEquals("Delete Signature", dlg.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertTrue(saved.exists());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertFalse(saved.exists());
	}

	@Test
	public void amountEntryKeepsCentsAndRefusesMoreThanTheMaximum()
	{
		PremiumReceipt host = Robolectric.buildActivity(PremiumReceipt.class, new Intent(_app, PremiumReceipt.class)).setup().get();
		final String[] done = new String[1];
		DlgCustomRounded dlg = DlgCustomRounded.getInstance(5);
		dlg.setTitle("Tip");
		dlg.showEnterTxt(new OnInputDialogDoneListener() {
			@Override
			public void onInputDialogDone(int id, String input) { done[0] = input; }
			@Override
			public void onInputDialogCancel(int id) { }
		}, 0, 50.00);
		dlg.show(host.getFragmentManager(), "dlg_amount");
		ShadowLooper.idleMainLooper();

		EditText edit = dlg.getDialog().findViewById(R.id.editTxt);
		TextView shown = dlg.getDialog().findViewById(R.id.txtEnterText);
		edit.setText("1250");
		assertEquals("12.50", shown.getText().toString().replace("$", ""));
		edit.append("0");   // 125.00 is over the 50.00 maximum
		assertEquals("1250", edit.getText().toString());
		dlg.getDialog().findViewById(R.id.btnOk).performClick();

		assertEquals("1250", done[0]);
	}

	@Test
	public void squarePaymentOpensWithoutAReaderProgressItCouldNeverClose()
	{
		startTrip(7202, 15.00);
		// the floating meter service the screen binds to, as the system would give it
		FloatingMeterService meter = Robolectric.buildService(FloatingMeterService.class).create().get();
		shadowOf(_app).setComponentNameAndServiceForBindServiceForIntent(new Intent(_app, FloatingMeterService.class),
				new ComponentName(_app, FloatingMeterService.class), meter.onBind(new Intent(_app, FloatingMeterService.class)));
		SquarePayment screen = Robolectric.buildActivity(SquarePayment.class, new Intent(_app, SquarePayment.class)).setup().get();
		ShadowLooper.idleMainLooper();

		assertNull(screen.getFragmentManager().findFragmentByTag("dlg_progress"));
		assertTrue(screen.findViewById(R.id.btnPay).isEnabled());
		assertFalse(screen.findViewById(R.id.btnPrint).isEnabled());
	}
}
