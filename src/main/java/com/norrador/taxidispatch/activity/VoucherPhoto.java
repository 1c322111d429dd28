/*
 * Takes, shows and uploads a photo of a trip's voucher, stored in the app files directory as
 * vch/<tripId>.jpg. The trip is found from the call database id in the intent, or is the last call
 * when no id is given. Each onResume opens the first back-facing camera, asking for camera
 * permission on the first resume, and onPause releases it. updateViews picks one of three states:
 * the saved photo in a WebView, a text message when no camera is open, or the live preview. A
 * capture goes through _pictureCallback to savePhoto. Retaking and leaving with an unuploaded new
 * photo are confirmed through DlgOkCancel dialogs answered in onDialogAction.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.custom.CameraPreview;
import com.norrador.taxidispatch.dialog.DlgOkCancel;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.udp.UDPManager;

import java.io.File;
import java.io.FileOutputStream;

public class VoucherPhoto extends Activity
	implements View.OnClickListener, OnDialogActionListener
{
	private static final int
		DLG_ID_CONFIRM_DELETE = 1,
		DLG_ID_CONFIRM_EXIT = 2,
		DLG_ID_GRANT_PERMISSION = 3;

	/**
	 * Set true in onCreate and false in onDestroy.
	 */
	public static boolean VISIBLE = false;

	private static final int REQUEST_PERMISSIONS = 100;

	/**
	 * True only until the first onResume, so the permission check runs from there at most once.
	 * Later resumes just try to open the camera.
	 */
	private boolean _bCheckPermission = true;

	private Button _btnCapture, _btnUpload;
	private TextView _txt;
	private WebView _img;
	private CameraPreview _preview;

	private Camera _camera;
	protected String _fileName;
	/**
	 * _bHavePhoto means the photo file exists. _bNewPhoto means the photo was not already on disk
	 * when the screen opened, and it drives the back-press confirmation.
	 */
	private boolean _bHavePhoto, _bNewPhoto;
	/**
	 * Allows only one autofocus request at a time. It is cleared by the focus callback and in
	 * onPause.
	 */
	private boolean _bAutoFocusing;
	/**
	 * Degrees from getCameraOrientation, used both for the preview display and to rotate the saved
	 * image.
	 */
	private int _orientation;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			VISIBLE = true;
			AppModel model = AppModel.getInstance();
			model.launchActivityStarted();

			if (model.getSettings().isLandscapeMode())
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

			setContentView(R.layout.activity_voucher_photo);

			_btnCapture = findViewById(R.id.btnCapture);
			_btnUpload = findViewById(R.id.btnUpload);

			_img = findViewById(R.id.imageView);
			_preview = findViewById(R.id.cameraPreview);
			_txt = findViewById(R.id.textView);

			_preview.setOnClickListener(this);
			_btnCapture.setOnClickListener(this);
			_btnUpload.setOnClickListener(this);

			// The default of -1 means no id was supplied, so the last call is used instead.
			long callDbId = getIntent().getLongExtra("com.norrador.taxidispatch.calldbid", -1);
			CallInfo call;
			if (callDbId == -1)
				call = AppStatusInfo.getStatus(getApplicationContext(), false).getLastCall();
			else
				call = AppStatusInfo.getStatus(getApplicationContext(), true).getCallByDbId(callDbId);

			// One file per trip id. A file already present is shown and treated as an old photo,
			// so leaving needs no confirmation.
			_fileName = "vch/" + call.getTripId() + ".jpg";
			File photo = new File(getFilesDir(), _fileName);

			_img.getSettings().setBuiltInZoomControls(true);
			if (photo.exists())
			{
				_img.loadUrl(Uri.fromFile(photo).toString());
				_bHavePhoto = true;
				_bNewPhoto = false;
			}
			else
			{
				_bHavePhoto = false;
				_bNewPhoto = true;
			}

			_bAutoFocusing = false;
		}
		catch (Exception e)
		{
			Common.logError(e, "VoucherPhoto.onCreate");
		}
	}

	@Override
	public void onBackPressed()
	{
		// Asks for confirmation only when a photo was taken on this screen. The answer arrives in
		// onDialogAction with DLG_ID_CONFIRM_EXIT.
		if (_bHavePhoto && _bNewPhoto)
		{
			DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_CONFIRM_EXIT, true);
			dlg.setTitle("Ignore Photo");
			dlg.setMessage("Are you sure you want to close this screen without uploading the voucher photo?");
			dlg.setPositiveBtnText(R.string.btn_close);
			dlg.show(getFragmentManager(), "dlg_confirm_exit");
		}
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		VISIBLE = false;
	}

	@Override
	protected void onPause()
	{
		Common.logMessage("--VoucherPhoto.onPause...");
		if (_camera != null)
			releaseCamera();
		_bAutoFocusing = false;
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		Common.logMessage("--VoucherPhoto.onResume...");
		super.onResume();
		// On the first resume without permission, only the request is made. The camera is opened
		// on a later resume, which takes the else branch.
		if (_bCheckPermission)
		{
			_bCheckPermission = false;
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
				ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.CAMERA }, REQUEST_PERMISSIONS);
			else
			{
				_camera = getCameraInstance();
				updateViews();
			}
		}
		else
		{
			_camera = getCameraInstance();
			updateViews();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		Common.logMessage("--VoucherPhoto.onRequestPermissionsResult...");
		if (requestCode == REQUEST_PERMISSIONS)
		{
			// On a denial the request is repeated if a rationale should be shown. Otherwise a
			// non-cancelable dialog offers the app settings page.
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
			{
				// Permission has not been granted
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))
					ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.CAMERA }, REQUEST_PERMISSIONS);
				else
				{
					DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_GRANT_PERMISSION, false);
					dlg.setPositiveBtnText("Change Permission");
					dlg.setMessage("Camera permission has not been granted.");
					dlg.setTitle("Permissions Needed");
					dlg.setCancelable(false);
					dlg.show(getFragmentManager(), "dlg_permission");
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.cameraPreview:
				// A tap on the preview starts autofocus only when no focus request is already
				// running.
				if (_camera != null && !_bAutoFocusing)
				{
					_bAutoFocusing = true;
					_camera.autoFocus(_autoFocusCallback);
				}
				break;
			case R.id.btnCapture:
				// Disabled until updateViews re-enables it after the save, or until the retake
				// dialog is cancelled.
				_btnCapture.setEnabled(false);
				if (_bHavePhoto)
				{
					DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_CONFIRM_DELETE, true);
					dlg.setTitle("Retake Photo");
					dlg.setMessage("Are you sure you want to take a picture of the voucher again?");
					dlg.setPositiveBtnText(R.string.btn_retake);
					dlg.show(getFragmentManager(), "dlg_confirm_delete");
				}
				else if (_camera != null)
					_camera.takePicture(null, null, null, _pictureCallback);
				break;
			case R.id.btnUpload:
				// The upload is started by file name and the screen closes without waiting for a
				// result.
				UDPManager.getInstance().uploadVoucherImage(_fileName);
				finish();
				break;
		}
	}

	@Override
	public void onDialogAction(int id, int action, int option)
	{
		// action 0 is the positive button
		switch (id)
		{
			case DLG_ID_CONFIRM_DELETE:
				try
				{
					if (action == 0)
						deletePhoto();
					else
						_btnCapture.setEnabled(true);
				}
				catch (Exception e)
				{
					Common.logError(e, "VoucherPhoto.onDialogAction");
				}
				break;
			case DLG_ID_CONFIRM_EXIT:
				try
				{
					if (action == 0)
						finish();
				}
				catch (Exception e)
				{
					Common.logError(e, "VoucherPhoto.onDialogAction");
				}
				break;
			case DLG_ID_GRANT_PERMISSION:
				try
				{
					// Opens this app's system details page so the camera permission can be granted
					// there.
					if (action == 0)
					{
						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.parse("package:" + getPackageName()));
						startActivity(intent);
					}
				}
				catch (Exception e)
				{
					Common.logError(e, "VoucherPhoto.onDialogAction");
				}
		}
	}

	private void deletePhoto()
	{
		try
		{
			File photo = new File(getFilesDir(), _fileName);
			// The flags change only if the delete succeeds. updateViews runs either way and shows
			// the preview when a camera is open.
			if (photo.delete())
			{
				_bHavePhoto = false;
				_bNewPhoto = true;
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "VoucherPhoto.deletePhoto");
		}
		updateViews();
	}

	private Camera getCameraInstance()
	{
		Camera c = null;
		try
		{
			Camera.CameraInfo info = new Camera.CameraInfo();
			// Opens the first back-facing camera found. If there is none, or opening fails, null
			// is returned and updateViews shows the text message.
			int n = Camera.getNumberOfCameras();
			for (int i = 0; i < n; i++)
			{
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
				{
					c = Camera.open(i);
					_orientation = getCameraOrientation(info.orientation);
					c.setDisplayOrientation(_orientation);
					Common.logMessage("+++Camera orientation: " + _orientation);
					break;
				}
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "VoucherPhoto.getCameraInstance");
		}
		return c;
	}

	private int getCameraOrientation(int orientation)
	{
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;

		switch (rotation)
		{
			case Surface.ROTATION_0: degrees = 0; break;
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}
		// Sensor orientation minus display rotation, with 360 added to stay non-negative. For
		// example, a sensor at 90 gives 90 with the display at rotation 0, and (90 - 90 + 360) %
		// 360 = 0 at rotation 90.
		return (orientation - degrees + 360) % 360;
	}

	private void releaseCamera()
	{
		try
		{
			// The preview is stopped before the camera is released.
			_preview.stop();
			_camera.release();
			_camera = null;
		}
		catch (Exception e)
		{
			Common.logError(e, "VoucherPhoto.releaseCamera");
		}
	}

	private void savePhoto(byte[] data)
	{
		try
		{
			File photo = new File(getFilesDir(), _fileName);
			// Creates the vch directory on the first save.
			photo.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(photo.getPath());

			try
			{
				// A non-zero orientation means decoding the JPEG, rotating it by _orientation and
				// re-encoding it at quality 100. Otherwise the camera bytes are written unchanged.
				if (_orientation != 0)
				{
					Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);

					Matrix m = new Matrix();
					m.postRotate(_orientation);

					Bitmap bmp1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
					bmp1.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				}
				else
					fos.write(data);
				fos.close();
			}
			catch (Throwable t)
			{
				// On failure the stream is closed and the partial file deleted, then the throwable
				// is rethrown. The outer catch logs Exceptions, so the flags stay unchanged.
				try
				{
					fos.close();
				}
				finally
				{
					photo.delete();
				}
				throw t;
			}

			// _bNewPhoto is left as it was, which is true if there was no file at start or after a
			// delete.
			_img.loadUrl(Uri.fromFile(photo).toString());
			_bHavePhoto = true;
		}
		catch (Exception e)
		{
			Common.logError(e, "VoucherPhoto.savePicture");
		}
		updateViews();
	}

	private void updateViews()
	{
		try
		{
			// A saved photo takes priority over the camera. Without a photo, the open camera
			// decides between the message text and the live preview.
			if (_bHavePhoto)
			{
				_img.setVisibility(View.VISIBLE);
				_preview.setVisibility(View.INVISIBLE);
				_txt.setVisibility(View.INVISIBLE);

				_btnCapture.setText(R.string.btn_retake);
				_btnCapture.setEnabled(true);
				_btnUpload.setEnabled(true);
			}
			else if (_camera == null)
			{
				_img.setVisibility(View.INVISIBLE);
				_preview.setVisibility(View.INVISIBLE);
				_txt.setVisibility(View.VISIBLE);

				_btnCapture.setEnabled(false);
				_btnUpload.setEnabled(false);
			}
			else
			{
				// Attaches the camera reopened on this resume and makes sure the preview is
				// running.
				_preview.setCamera(_camera);

				_img.setVisibility(View.INVISIBLE);
				_preview.setVisibility(View.VISIBLE);
				_txt.setVisibility(View.INVISIBLE);
				_preview.verifyCameraPreviewing();

				_btnCapture.setText(R.string.btn_capture);
				_btnCapture.setEnabled(true);
				_btnUpload.setEnabled(false);
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "VoucherPhoto.updateViews");
		}
	}

	private Camera.AutoFocusCallback _autoFocusCallback = new Camera.AutoFocusCallback()
	{
		@Override
		public void onAutoFocus(boolean success, Camera camera)
		{
			if (success)
				Common.logMessage("+++Camera auto-focused succeeded...");
			else
				Common.logMessage("+++Camera auto-focused failed...");
			// Clears the guard whether focusing succeeded or not, so the next tap can focus again.
			_bAutoFocusing = false;
		}
	};

	private Camera.PictureCallback _pictureCallback = new Camera.PictureCallback()
	{
		@Override
		public void onPictureTaken(byte[] data, Camera camera)
		{
			// Runs with the JPEG bytes, the only callback passed to takePicture.
			savePhoto(data);
		}
	};
}
