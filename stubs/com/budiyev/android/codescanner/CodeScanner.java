// Stand-in for the code-scanner library's scanner (library not served): opens an android.hardware.Camera, shows
// its preview on the CodeScannerView and decodes QR codes from the preview frames with ZXing; only the members
// QRCodeScanner calls.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * One scan a preview: the first code read goes to the decode callback and decoding stops until
 * startPreview runs again. A camera id of 0 or more opens that camera; a negative one opens the
 * first camera there is.
 */
public class CodeScanner implements Camera.PreviewCallback
{
	private final CodeScannerView _view;
	private int _cameraId = 0;
	private Camera _camera;
	private DecodeCallback _decodeCallback;
	private ErrorCallback _errorCallback;
	private boolean _bDecoding;

	public CodeScanner(Context context, CodeScannerView view)
	{
		_view = view;
	}

	public void setCamera(int cameraId) { _cameraId = cameraId; }

	public void setDecodeCallback(DecodeCallback callback) { _decodeCallback = callback; }

	public void setErrorCallback(ErrorCallback callback) { _errorCallback = callback; }

	public void startPreview()
	{
		try
		{
			if (_camera == null)
			{
				if (Camera.getNumberOfCameras() == 0)
					throw new RuntimeException("No camera");
				_camera = Camera.open(_cameraId >= 0 ? _cameraId : 0);
			}
			SurfaceHolder holder = _view.getPreviewSurface().getHolder();
			_camera.setPreviewDisplay(holder);
			_camera.setPreviewCallback(this);
			_camera.startPreview();
			_bDecoding = true;
		}
		catch (Exception e)
		{
			releaseResources();
			if (_errorCallback != null)
				_errorCallback.onError(e);
		}
	}

	public void releaseResources()
	{
		_bDecoding = false;
		if (_camera != null)
		{
			try
			{
				_camera.setPreviewCallback(null);
				_camera.stopPreview();
				_camera.release();
			}
			catch (Exception ignore) { }
			_camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		if (!_bDecoding || data == null || _decodeCallback == null)
			return;
		Result result;
		try
		{
			Camera.Size size = camera.getParameters().getPreviewSize();
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
					0, 0, size.width, size.height, false);
			result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		}
		catch (Exception e)
		{
			return;	// no code in this frame
		}
		_bDecoding = false;
		_decodeCallback.onDecoded(result);
	}
}
