/*
 * Runs two payment paths on the model and dispatch link that the base class starts. In the first,
 * a QR code is drawn into a camera preview frame and handed to the scanner screen, and it must end
 * as a stored-value card on the model. In the second, a cashiering message pushed from the server
 * must open the cashiering screen, which sends its answer back as a data message.
 */
package com.norrador.taxidispatch.payment;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.budiyev.android.codescanner.CodeScanner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.ClarenPIM;
import com.norrador.taxidispatch.activity.DriverCashiering;
import com.norrador.taxidispatch.activity.QRCodeScanner;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A card's QR code read by the camera, and the driver cashiering asked for by dispatch.
 */
@RunWith(RobolectricTestRunner.class)
public class QrAndCashieringTest extends PaymentTestBase
{
	/**
	 * Reads a private field declared on the object's own runtime class; getDeclaredField does not
	 * search superclasses, so an inherited field throws NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** A camera preview frame (NV21) showing the QR code of the text. */
	private static byte[] previewFrame(String text, Camera camera) throws Exception
	{
		// The code is drawn at the preview size, so each matrix cell maps to one luma byte of the
		// frame.
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 holds width×height luma bytes followed by half as many interleaved chroma bytes. A
		// 640×480 preview, for example, gives 307200 + 153600 = 460800 bytes. The value 128 leaves
		// the chroma neutral.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		// Only the luma plane is rewritten: a set module becomes black (0) and every other pixel
		// white (255).
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = (byte) (m.get(x, y) ? 0 : 255);
		return frame;
	}

	@Test
	public void qrCodeOfACardIsReadAsTheCard() throws Exception
	{
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		QRCodeScanner screen = show(QRCodeScanner.class, new Intent(_app, QRCodeScanner.class));

		// The scanner's camera is reached through private fields so the frame can go through its
		// preview callback, as the device would deliver it.
		Camera camera = (Camera) field(field(screen, "_scanner"), "_camera");
		assertNotNull(camera);
		shadowOf(camera).invokePreviewCallback(previewFrame(";3950040001234567=3012?", camera));
		// The screen closing shows that the code was decoded; the card reaches the model later,
		// hence the second wait.
		waitUntil(screen::isFinishing, 2000);

		waitUntil(() -> _model.getSVCardCount() == 1, 5000);
		assertEquals("3950040001234567", _model.getSVCard(0).getCCInfo().getCardNbr());
	}

	@Test
	public void cashieringRequestFromDispatchIsAnswered() throws Exception
	{
		// a screen in front, as the app always has one
		Activity front = show(ClarenPIM.class, new Intent(_app, ClarenPIM.class));
		_server.push(DispatchServerStandIn.I_MESSAGE, "{\"MsgType\":1,\"MsgText\":\"Please pay your lease\",\"Amount\":25.00}", false);
		// peekNextStartedActivity leaves the intent queued and getNextStartedActivity then takes
		// it. The intent is replayed through show, so the cashiering screen gets whatever extras
		// the app put on it.
		waitUntil(() -> shadowOf(front).peekNextStartedActivity() != null, 10000);
		Intent started = shadowOf(front).getNextStartedActivity();
		assertEquals(DriverCashiering.class.getName(), started.getComponent().getClassName());

		DriverCashiering screen = show(DriverCashiering.class, started);
		assertEquals("Please pay your lease", ((TextView) screen.findViewById(R.id.txtInfo)).getText().toString());
		// nothing to pay is typed yet: Cashier Me waits for an amount
		assertFalse(screen.findViewById(R.id.btnCashierMe).isEnabled());
		// Paying the entire amount fills in the requested 25.00, after which Cashier Me can go
		// ahead.
		screen.findViewById(R.id.btnPayEntireAmt).performClick();
		screen.findViewById(R.id.btnCashierMe).performClick();

		assertEquals("933 25.00", sent(19).Text);
		waitUntil(screen::isFinishing, 10000);
	}
}
