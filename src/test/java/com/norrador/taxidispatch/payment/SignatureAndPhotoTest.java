package com.norrador.taxidispatch.payment;

import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.Signature;
import com.norrador.taxidispatch.activity.VoucherPhoto;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.GlobalVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The passenger's signature and the voucher photo of a trip, saved and sent to the web service
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureAndPhotoTest extends PaymentTestBase
{
	private static void sign(View pad)
	{
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 80; i++)
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10 + i * 3, 10 + (i % 20) * 4, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 81, MotionEvent.ACTION_UP, 250, 60, 0));
	}

	@Test
	public void passengerSignatureIsSavedAndUploaded()
	{
		CallInfo call = startTrip(7101, 15.00);
		Intent intent = new Intent(_app, Signature.class).putExtra("com.norrador.taxidispatch.calldbid", call.getDbID());
		Signature screen = Robolectric.buildActivity(Signature.class, intent).setup().get();

		sign(screen.findViewById(R.id.signature));
		screen.findViewById(R.id.btnDone).performClick();

		File saved = new File(_app.getFilesDir(), "7101.jpg");
		assertTrue(saved.length() > 0);
		assertTrue(screen.isFinishing());
		assertNotNull(_server.waitForHttp("UploadSignature", 10000));
		assertNotNull(_server.waitForHttp("UploadAWSImage", 10000));
		waitUntil(() -> true, 500);
		assertEquals(0, GlobalVariables.getUploadImages(_app).ImageList.size());
	}

	@Test
	public void tooShortASignatureIsRefused()
	{
		CallInfo call = startTrip(7102, 15.00);
		Intent intent = new Intent(_app, Signature.class).putExtra("com.norrador.taxidispatch.calldbid", call.getDbID());
		Signature screen = Robolectric.buildActivity(Signature.class, intent).setup().get();

		screen.findViewById(R.id.btnDone).performClick();

		assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoSig).getVisibility());
		assertTrue(!new File(_app.getFilesDir(), "7102.jpg").exists());
	}

	@Test
	@Config(shadows = CameraStandIn.class)
	public void voucherPhotoIsTakenAndUploaded()
	{
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		CallInfo call = startTrip(7103, 15.00);
		Intent intent = new Intent(_app, VoucherPhoto.class).putExtra("com.norrador.taxidispatch.calldbid", call.getDbID());
		VoucherPhoto screen = Robolectric.buildActivity(VoucherPhoto.class, intent).setup().get();

		assertTrue(screen.findViewById(R.id.btnCapture).isEnabled());
		screen.findViewById(R.id.btnCapture).performClick();

		File photo = new File(_app.getFilesDir(), "vch/" + call.getTripId() + ".jpg");
		assertTrue(photo.exists());
		assertTrue(screen.findViewById(R.id.btnUpload).isEnabled());
		screen.findViewById(R.id.btnUpload).performClick();
		assertNotNull(_server.waitForHttp("UploadVoucherImage", 10000));
	}
}
