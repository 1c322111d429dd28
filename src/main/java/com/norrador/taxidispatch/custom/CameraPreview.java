package com.norrador.taxidispatch.custom;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norrador.taxidispatch.Common;

/**
 * Shows the live preview of an android.hardware.Camera that the screen opened (VoucherPhoto,
 * SpeedsterPhoto). The preview runs while both the camera is set and the surface exists.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
	private Camera _camera = null;
	private boolean _bSurfaceReady = false;
	private boolean _bPreviewing = false;

	public CameraPreview(Context context)
	{
		super(context);
		getHolder().addCallback(this);
	}

	public CameraPreview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * The screen opens (and releases) the camera; this view only shows it.
	 */
	public void setCamera(Camera camera)
	{
		if (_camera != camera)
			stop();
		_camera = camera;
		startPreview();
	}

	/**
	 * Stops the preview and lets go of the camera, before the screen releases it.
	 */
	public void stop()
	{
		try
		{
			if (_camera != null && _bPreviewing)
				_camera.stopPreview();
		}
		catch (Exception e)
		{
			Common.logError(e, "CameraPreview.stop");
		}
		_bPreviewing = false;
		_camera = null;
	}

	/**
	 * Starts the preview again if it stopped (a picture taken stops it).
	 */
	public void verifyCameraPreviewing()
	{
		if (!_bPreviewing)
			startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		_bSurfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if (_camera != null && _bPreviewing)
		{
			try
			{
				_camera.stopPreview();
			}
			catch (Exception ignore) { }
			_bPreviewing = false;
		}
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		_bSurfaceReady = false;
		if (_camera != null && _bPreviewing)
		{
			try
			{
				_camera.stopPreview();
			}
			catch (Exception ignore) { }
		}
		_bPreviewing = false;
	}

	private void startPreview()
	{
		if (_camera == null || !_bSurfaceReady)
			return;
		try
		{
			_camera.setPreviewDisplay(getHolder());
			_camera.startPreview();
			_bPreviewing = true;
		}
		catch (Exception e)
		{
			Common.logError(e, "CameraPreview.startPreview");
		}
	}
}
