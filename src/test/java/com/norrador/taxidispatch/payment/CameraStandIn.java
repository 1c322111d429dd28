package com.norrador.taxidispatch.payment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the tablet's back camera (a device the machine lacks), on Robolectric's camera
 * shadow: a picture taken with the four-callback takePicture, as the photo screens call it, comes
 * back as a JPEG of a plain grey scene through the JPEG callback.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera
{
	@RealObject
	private Camera _camera;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback postview, Camera.PictureCallback jpeg)
	{
		if (shutter != null)
			shutter.onShutter();
		if (jpeg != null) {
			Bitmap scene = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			scene.eraseColor(Color.GRAY);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			scene.compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), _camera);
		}
	}
}
