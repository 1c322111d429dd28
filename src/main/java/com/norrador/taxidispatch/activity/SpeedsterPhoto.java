/*
 * Lets the driver photograph a package for a call, at pickup or at dropoff, and keeps the photo as
 * a JPEG in the app's files directory before uploading it. onCreate reads the call, picks the file
 * name from the call's pickup state and shows any photo already on disk. onResume asks for camera
 * permission the first time, then opens the back camera. Capture leads through savePhoto to
 * updateViews, which switches between the saved photo, the live preview and a message. Upload
 * sends the file, marks the call and closes the screen. For a dropoff the floating meter service
 * is bound so its window stays hidden until onDestroy.
 */
package com.norrador.taxidispatch.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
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
import com.norrador.taxidispatch.service.FloatingMeterService;
import com.norrador.taxidispatch.udp.UDPManager;

import java.io.File;
import java.io.FileOutputStream;

public class SpeedsterPhoto extends Activity 
							implements View.OnClickListener,
									   OnDialogActionListener {
	/**
	 * The dialog ids come back through onDialogAction to say which DlgOkCancel was answered, and
	 * REQUEST_PERMISSIONS is matched in onRequestPermissionsResult.
	 */
	private static final int DLG_ID_CONFIRM_DELETE = 1;
	private static final int DLG_ID_CONFIRM_EXIT   = 2;
	private static final int DLG_ID_GRANT_PERMISSION = 3;
	private static final int REQUEST_PERMISSIONS = 100;

	/**
	 * Non-null only while bound, which happens only for a dropoff; onDestroy uses it to show the
	 * meter window again.
	 */
	FloatingMeterService _fmService;
	private CameraPreview _preview;
	private Camera _camera;
	/**
	 * _bAutoFocusing blocks a second autoFocus until its callback runs. _bHavePhoto means a photo
	 * file is shown. _bNewPhoto is true when no file existed at open or after a delete.
	 * _bCheckPermission limits the permission request to the first onResume.
	 */
	private boolean _bAutoFocusing, 
					_bHavePhoto,
					_bNewPhoto,
					_bPickup,
					_bCheckPermission = true;

	private Button _btnCapture,
				   _btnUpload;
	private WebView _img;
	private TextView _txt;
	private long _callDbId;
	private String _fileName;
	/**
	 * _orientation holds the degrees from getCameraOrientation. It is used both to turn the
	 * preview and to rotate the saved image.
	 */
	private int _fullCallNbr,
				_orientation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			_fileName = null;
			if (AppModel.getInstance().getSettings().isLandscapeMode()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			setContentView(R.layout.activity_speedster_photo);

			_btnCapture = (Button) findViewById(R.id.btnCapture);
			_btnUpload  = (Button) findViewById(R.id.btnUpload);
			_img        = (WebView) findViewById(R.id.imageView);
			_preview    = (CameraPreview) findViewById(R.id.cameraPreview);
			_txt        = (TextView) findViewById(R.id.textView);

			_preview.setOnClickListener(this);
			_btnCapture.setOnClickListener(this);
			_btnUpload.setOnClickListener(this);

			// Get call info
			_callDbId = getIntent().getLongExtra("com.norrador.taxidispatch.calldbid", -1);
			CallInfo call = getCallInfo();
			_fullCallNbr = call.getFullCallNbr();

			//--determine if we're taking a photo of the package at the pickup, or at the dropoff
			if (call.isPickedUp()) {
				_fileName = "do_" + _fullCallNbr + ".jpg";
				_bPickup = false;
			} else {
				_fileName = "pu_" + _fullCallNbr + ".jpg";
				_bPickup = true;
			}
            //--if the photo exists, display it
			File photo = new File(getFilesDir(), _fileName);
			_img.getSettings().setBuiltInZoomControls(true);
			_img.getSettings().setLoadWithOverviewMode(true);
            // A file found here was taken earlier, so _bNewPhoto stays false and leaving the
            // screen needs no confirmation.
            if (photo.exists()) {
            	_img.loadUrl(Uri.fromFile(photo).toString());
            	_bHavePhoto = true;
            	_bNewPhoto  = false;
            } else {
            	_bHavePhoto = false;
            	_bNewPhoto  = true;
            }
			_bAutoFocusing = false;
			_fmService = null;
		    //--bind to the floating meter service - we need it to hide the meter window
  			if (!_bPickup) {
  				TextView lbl = (TextView) findViewById(R.id.lblInst);
  				lbl.setText(R.string.lbl_speedster_do_inst);
  				TextView txt = (TextView) findViewById(R.id.txtInst);
  				txt.setText(R.string.txt_speedster_do_inst);
			    Intent intent = new Intent(this, FloatingMeterService.class);
		        bindService(intent, _connection, Context.BIND_AUTO_CREATE);
  			}
		} catch (Exception e) {
			Common.logError(e, "SpeedsterPhoto.onCreate");
		}
	}

	@Override
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	public void onBackPressed() {
		// Asks before leaving only when a photo exists that was not already on disk at open.
		// Upload finishes the screen directly, so it never reaches this prompt.
		if (_bHavePhoto && _bNewPhoto) {
			DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_CONFIRM_EXIT, true);
			dlg.setTitle("Ignore Photo");
			dlg.setMessage("Are you sure you want to close this screen without uploading the photo?");
			dlg.setPositiveBtnText(R.string.btn_close);
			dlg.show(getFragmentManager(), "dlg_confirm_exit");
		} else {
			super.onBackPressed();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Restores the meter window that onServiceConnected hid.
		if (_fmService != null) _fmService.showWindow(true);
		if (!_bPickup) {
			try {
				// Any exception from unbinding is ignored here, so destruction always reaches
				// super.onDestroy.
				unbindService(_connection);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Common.logMessage("--SpeedsterPhoto.onPause...");
		// The camera is released on every pause, and onResume opens it again.
		if (_camera != null) {
		    releaseCamera(); // release the camera immediately on pause event
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Common.logMessage("--SpeedsterPhoto.onResume...");
	    super.onResume();
	    
	    // Only the first resume asks for permission. Later resumes, such as returning from app
	    // settings, open the camera directly. If that fails, the camera stays null and updateViews
	    // shows the message text.
	    if (_bCheckPermission) {
	    	_bCheckPermission = false;
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
					PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
			} else {
			    _camera = getCameraInstance(); // get the camera
			    updateViews();
			}
	    } else {
		    _camera = getCameraInstance(); // get the camera
		    updateViews();
	    }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		Common.logMessage("--SpeedsterPhoto.onRequestPermissionsResult...");
		if (requestCode == REQUEST_PERMISSIONS) {
			// A granted result needs no work here, because the camera is opened on resume. A
			// denial is requested again while the system still allows a rationale. Otherwise a
			// non-cancelable dialog offers the app settings page.
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				//--if we can request the permission again, do so | otherwise, show a dialog that
				//--  has a link to the app settings page
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
				} else {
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
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btnUpload:
			// The upload is started, the call is marked as photographed and the screen closes.
			UDPManager.getInstance().uploadSpeedsterImage(_fileName, _bPickup, _fullCallNbr);
			updateCallInfo();
			finish();
			break;
			
		case R.id.btnCapture:
			// Disabled so a second tap cannot start another capture. updateViews or the cancel
			// branch of the delete dialog enable it again.
			_btnCapture.setEnabled(false);
			// With a photo already shown, retaking takes two steps. Confirming deletes the file
			// and shows the preview, and a second tap on capture takes the picture.
			if (_bHavePhoto) {
				DlgOkCancel dlg = DlgOkCancel.getInstance(DLG_ID_CONFIRM_DELETE, true);
				dlg.setTitle("Retake Photo");
				dlg.setMessage("Are you sure you want to take a picture of the package again?");
				dlg.setPositiveBtnText(R.string.btn_retake);
				dlg.show(getFragmentManager(), "dlg_confirm_delete");
			} else {
				if (_camera != null) _camera.takePicture(null, null, null, _pictureCallback);
			}
			break;
			
		case R.id.cameraPreview:
  		    // Tapping the preview starts autofocus, and taps are ignored while a focus is still
  		    // running.
  		    if (_camera != null && !_bAutoFocusing) {
			    _bAutoFocusing = true;
			    _camera.autoFocus(_autoFocusCallback);
		    }
			break;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.norrador.taxidispatch.dialog.OnDialogActionListener#onDialogAction(int, int, int)
	 */
	@Override
	public void onDialogAction(int dlgId, int btnId, int option) {
		Intent intent;

		// btnId 0 is the positive button
		switch (dlgId) {
		
		case DLG_ID_CONFIRM_EXIT:  //--exit without saving the picture
			try {
				// btnId 0 is the positive button; any other answer leaves the screen open.
				if (btnId == 0) {
					finish();
				}
			} catch (Exception e) {
				Common.logError(e, "SpeedsterPhoto.onDialogAction");
			}
			break;
						
		case DLG_ID_CONFIRM_DELETE:  //--delete the existing photo
			try {
				if (btnId == 0) {
					deletePhoto();
				} else {
					// Cancelling keeps the photo and re-enables the capture button that onClick
					// disabled.
					_btnCapture.setEnabled(true);
				}
			} catch (Exception e) {
				Common.logError(e, "SpeedsterPhoto.onDialogAction");
			}
			break;

			case DLG_ID_GRANT_PERMISSION:  //--change permissions in app settings
				if (btnId == 0) {
					try {
						// Opens this app's own details page in system settings, where the camera
						// permission can be granted.
						intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.parse("package:" + getPackageName()));
						startActivity(intent);
					} catch (Exception e) {
						Common.logError(e, "SpeedsterPhoto.onDialogAction");
					}
				}
				break;
		}
	}
	
	//---- member methods ---------------------------------------------------------------
	
	private void deletePhoto() {
		try {
			File photo = new File(getFilesDir(), _fileName);
			// The flags change only if the file was actually deleted. updateViews runs either way,
			// so the buttons are enabled again.
			if (photo.delete()) {
            	_bHavePhoto = false;
            	_bNewPhoto  = true;
      		}
		} catch (Exception e) {
			Common.logError(e, "SpeedsterPhoto.deletePhoto");
		}
		updateViews();
	}
	
	private CallInfo getCallInfo() {
		CallInfo call;
		// -1 takes the last call from the status. Any other value is looked up by its database id.
		if (_callDbId == -1) {
			call = AppStatusInfo.getStatus(getApplicationContext(), false).getLastCall();
		} else {
			call = AppStatusInfo.getStatus(getApplicationContext(), true).getCallByDbId(_callDbId);
		}
		return call;
	}

	private Camera.AutoFocusCallback _autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			if (success) {
				Common.logMessage("+++Camera auto-focused succeeded...");
			} else {
				Common.logMessage("+++Camera auto-focused failed...");
			}
			// Cleared whether or not focus succeeded, so the next tap can focus again.
			_bAutoFocusing = false;
		}
	};

	/**
	 * Registered as the JPEG callback of takePicture, so data holds the compressed JPEG bytes.
	 */
	private Camera.PictureCallback _pictureCallback = (data, camera) -> savePhoto(data);

	private ServiceConnection _connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Hides the meter window as soon as the binding completes, for as long as this screen
			// is bound.
			FloatingMeterService.FloatingMeterBinder binder = (FloatingMeterService.FloatingMeterBinder) service;
			_fmService = binder.getService();
			_fmService.hideWindow();
		}

		public void onServiceDisconnected(ComponentName name) {
			_fmService = null;
		}
	};
	
	private Camera getCameraInstance(){
    	Camera c = null;
    	try {
	        Camera.CameraInfo info = new Camera.CameraInfo();
	        int cameraCount = Camera.getNumberOfCameras();
	        // Opens the first back-facing camera and stops searching. With no back camera, null is
	        // returned.
	        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
	           	Camera.getCameraInfo(camIdx, info);
	           	if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			        c = Camera.open(camIdx);
			        _orientation = getCameraOrientation(info.orientation);
		    		c.setDisplayOrientation(_orientation);
			        Common.logMessage("+++Camera orientation: " + _orientation);
			        break;
	           	}
	        }
    	} catch (Exception e) {
    		Common.logError(e, "SpeedsterPhoto.getCameraInstance");
        }
    	return c;
	}
	
	private int getCameraOrientation(int cameraOrientation) {
   		int degrees;
		// Example: a sensor mounted at 90 degrees with the display at ROTATION_0 gives 90. At
		// ROTATION_90 it gives 0. At ROTATION_270 it gives (90 - 270 + 360) % 360 = 180. Adding
		// 360 keeps the result non-negative.
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				degrees = 0;
		}
		return (cameraOrientation - degrees + 360) % 360;
	}
	
	private void releaseCamera() {
	     try {
			 // The preview is stopped before the camera is released. _camera is then null, so a
			 // later updateViews without a photo shows the message instead of the preview.
			 _preview.stop();
			 _camera.release();
             _camera = null;
     	} catch (Exception e) {
			Common.logError(e, "SpeedsterPhoto.releaseCamera");
        }
    }
	
	private void savePhoto(byte[] data) {
		File photo = new File(getFilesDir(), _fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(photo.getPath());
			// Only a non-zero orientation decodes, rotates and re-encodes the image at JPEG
			// quality 100. Otherwise the camera's bytes are written unchanged.
			if (_orientation != 0) {
				Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				Matrix matrix = new Matrix();
				matrix.postRotate(_orientation);
				Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
				rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} else {
                fos.write(data);
			}
			fos.close();
			// Setting fos to null after a successful close marks the save as complete, so the
			// finally block keeps the file.
			fos = null;
        	// Shows the saved file. _bNewPhoto keeps its value, so a photo taken here still
        	// triggers the exit confirmation.
        	_img.loadUrl(Uri.fromFile(photo).toString());
        	_bHavePhoto = true;
		} catch (Exception e) {
			Common.logError(e, "SpeedsterPhoto.savePicture");
		} finally {
			// A save that failed part way closes its stream and leaves no part-written file.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
				photo.delete();
			}
		}
		// Runs even after a failed save. _bHavePhoto is then unchanged, so the preview and capture
		// button return for another try.
		updateViews();
	}
	
	private void updateCallInfo() {
		CallInfo call = getCallInfo();
		if (call != null) {
			// The pickup flag decides which of the two photo-taken flags is set before the call is
			// saved to the database.
			if (_bPickup) {
				call.setSpeedsterPickupPhotoTaken(true);
			} else {
				call.setSpeedsterDropPhotoTaken(true);
			}
			AppModel.getInstance().updateCallInDB(call);
		}
	}

	/**
	 * Shows one of three states. With a photo, the web view is shown with retake and upload
	 * enabled. With no photo and no camera, only the message is shown and both buttons are
	 * disabled. With no photo and a camera, the live preview is attached with capture enabled and
	 * upload disabled.
	 */
	private void updateViews() {
		try {
			if (_bHavePhoto) {
				_img.setVisibility(View.VISIBLE);
				_preview.setVisibility(View.INVISIBLE);
				_txt.setVisibility(View.INVISIBLE);
				_btnCapture.setText(R.string.btn_retake);
				_btnCapture.setEnabled(true);
				_btnUpload.setEnabled(true);
			} else {
				if (_camera == null) {
					_img.setVisibility(View.INVISIBLE);
					_preview.setVisibility(View.INVISIBLE);
					_txt.setVisibility(View.VISIBLE);
					_btnCapture.setEnabled(false);
					_btnUpload.setEnabled(false);
				} else {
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
		} catch (Exception e) {
			Common.logError(e, "SpeedsterPhoto.updateViews");
		}
	}
}
