package com.norrador.taxidispatch.payment;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.Signature;
import com.norrador.taxidispatch.activity.SpeedsterPhoto;
import com.norrador.taxidispatch.activity.VoucherPhoto;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.service.FloatingMeterService;
import com.norrador.taxidispatch.standin.SpeedsterApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The passenger's signature and the voucher photo of a trip, saved and sent to the web service
 * stand-in; a delivery's pickup photo sent to the Speedster API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureAndPhotoTest extends PaymentTestBase
{
	/**
	 * Draws one stroke with the same downTime throughout and event times 1 ms apart. The 80 moves
	 * step x by 3 from 13 to 250, while y climbs by 4 and wraps every 20 events: i=1 gives
	 * (13,14), i=19 gives (67,86) and i=20 gives (70,10).
	 */
	private static void sign(View pad)
	{
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 80; i++)
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10 + i * 3, 10 + (i % 20) * 4, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 81, MotionEvent.ACTION_UP, 250, 60, 0));
	}

	@Test
	public void passengerSignatureIsSavedAndUploaded() throws Exception
	{
		CallInfo call = startTrip(7101, 15.00);
		Intent intent = new Intent(_app, Signature.class).putExtra("com.norrador.taxidispatch.calldbid", call.getDbID());
		Signature screen = show(Signature.class, intent);

		sign(screen.findViewById(R.id.signature));
		screen.findViewById(R.id.btnDone).performClick();

		// The saved signature is named after the call number, so trip 7101 gives 7101.jpg.
		File saved = new File(_app.getFilesDir(), "7101.jpg");
		assertTrue(saved.length() > 0);
		assertTrue(screen.isFinishing());
		assertNotNull(_server.waitForHttp("UploadSignature", 10000));
		assertTrue(_server.getHttpBody("UploadSignature").contains("filename=\"7101.jpg\""));
		assertNotNull(_server.waitForHttp("UploadAWSImage", 10000));
		// The second upload is JSON: FileName prefixes the call number with ccsi_, and Data must
		// decode to the same bytes as the saved file. The MIME decoder accepts line breaks inside
		// the Base64.
		JSONObject image = new JSONObject(_server.getHttpBody("UploadAWSImage"));
		assertEquals("ccsi_7101.jpg", image.getString("FileName"));
		assertArrayEquals(Files.readAllBytes(saved.toPath()), Base64.getMimeDecoder().decode(image.getString("Data")));
		// the stand-in's "OK" reaches the screen's callback: nothing is queued for another upload
		waitUntil(() -> webCallsRunning() == 0, 10000);
		// With the callback done, no image is left queued for a later retry.
		assertEquals(0, GlobalVariables.getUploadImages(_app).ImageList.size());
	}

	@Test
	public void tooShortASignatureIsRefused()
	{
		CallInfo call = startTrip(7102, 15.00);
		Intent intent = new Intent(_app, Signature.class).putExtra("com.norrador.taxidispatch.calldbid", call.getDbID());
		Signature screen = show(Signature.class, intent);

		// Done is pressed with no stroke drawn: the no-signature notice shows and no file is
		// written.
		screen.findViewById(R.id.btnDone).performClick();

		assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoSig).getVisibility());
		assertTrue(!new File(_app.getFilesDir(), "7102.jpg").exists());
	}

	@Test
	@Config(shadows = CameraStandIn.class)
	public void voucherPhotoIsTakenAndUploaded()
	{
		// A back camera at id 0 gives the photo screen a camera to open; CameraStandIn, set as a
		// shadow for these tests, lets capture produce a picture.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		CallInfo call = startTrip(7103, 15.00);
		Intent intent = new Intent(_app, VoucherPhoto.class).putExtra("com.norrador.taxidispatch.calldbid", call.getDbID());
		VoucherPhoto screen = show(VoucherPhoto.class, intent);

		assertTrue(screen.findViewById(R.id.btnCapture).isEnabled());
		screen.findViewById(R.id.btnCapture).performClick();

		// Voucher photos go to a vch subfolder, named after the trip id rather than the call
		// number.
		File photo = new File(_app.getFilesDir(), "vch/" + call.getTripId() + ".jpg");
		assertTrue(photo.length() > 0);
		assertTrue(screen.findViewById(R.id.btnUpload).isEnabled());
		screen.findViewById(R.id.btnUpload).performClick();
		// The screen finishes as soon as Upload is pressed, so the HTTP upload is awaited
		// afterwards.
		assertTrue(screen.isFinishing());
		assertNotNull(_server.waitForHttp("UploadVoucherImage", 10000));
		assertTrue(_server.getHttpBody("UploadVoucherImage").contains("filename=\"" + call.getTripId() + ".jpg\""));
	}

	@Test
	@Config(shadows = CameraStandIn.class)
	public void pickupPhotoIsUploadedToSpeedster() throws Exception
	{
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		shadowOf(_app).grantPermissions(Manifest.permission.CAMERA);
		SpeedsterApi api = new SpeedsterApi();
		api.start();
		try {
			api.apply(_app);
			CallInfo call = startTrip(7104, 15.00);
			Intent intent = new Intent(_app, SpeedsterPhoto.class).putExtra("com.norrador.taxidispatch.calldbid", call.getDbID());
			SpeedsterPhoto screen = show(SpeedsterPhoto.class, intent);

			screen.findViewById(R.id.btnCapture).performClick();
			// Pickup photos are named pu_ plus the full call number.
			String name = "pu_" + call.getFullCallNbr() + ".jpg";
			assertTrue(new File(_app.getFilesDir(), name).length() > 0);
			screen.findViewById(R.id.btnUpload).performClick();
			assertTrue(screen.isFinishing());
			waitUntil(() -> api.getUploads().size() == 1, 10000);
			String upload = api.getUploads().get(0);
			assertTrue(upload.contains("filename=\"" + name + "\""));
			// The blank line after the photo_type part's headers, followed by pickup, shows that
			// the field's value is exactly pickup.
			assertTrue(upload.contains("name=\"photo_type\"") && upload.contains("\r\n\r\npickup\r\n"));
		}
		finally {
			api.stop();
		}
	}

	@Test
	public void dropoffPhotoScreenUnbindsTheMeterWhenClosed()
	{
		CallInfo call = startTrip(7105, 15.00);
		// Marking the call picked up puts the screen on its dropoff path.
		call.addStatus(CallInfo.CallStatus.Picked_Up);
		// the floating meter service the screen binds to, as the system would give it
		Intent meter = new Intent(_app, FloatingMeterService.class);
		// The service's binder is registered for the meter intent, so the screen's bindService
		// connects as it would on a device.
		shadowOf(_app).setComponentNameAndServiceForBindServiceForIntent(meter,
				new ComponentName(_app, FloatingMeterService.class), createService(FloatingMeterService.class).onBind(meter));
		int bound = shadowOf(_app).getBoundServiceConnections().size();
		Intent intent = new Intent(_app, SpeedsterPhoto.class).putExtra("com.norrador.taxidispatch.calldbid", call.getDbID());
		// The screen is built and closed here rather than through show, so that its whole life
		// ends before the count is compared: an equal count means its binding was undone.
		Robolectric.buildActivity(SpeedsterPhoto.class, intent).setup().close();
		assertEquals(bound, shadowOf(_app).getBoundServiceConnections().size());
	}
}
