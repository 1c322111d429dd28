// Stand-in for the code-scanner library's view (library not served): the camera's preview surface with a mask
// around a scan frame, with only the members QRCodeScanner calls.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Holds the camera preview surface and draws the mask outside a centred frame (size is a fraction of
 * the shorter side; the aspect ratio is width:height).
 */
public class CodeScannerView extends FrameLayout
{
	private final SurfaceView _surface;
	private final Paint _paint = new Paint();
	private int _maskColor = 0x77000000;
	private int _frameColor = Color.WHITE;
	private float _frameSize = 0.75f;
	private float _ratioWidth = 1f;
	private float _ratioHeight = 1f;

	public CodeScannerView(Context context)
	{
		this(context, null);
	}

	public CodeScannerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_surface = new SurfaceView(context);
		addView(_surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	public void setMaskColor(int color) { _maskColor = color; invalidate(); }

	public void setFrameColor(int color) { _frameColor = color; invalidate(); }

	public void setFrameSize(float size) { _frameSize = size; invalidate(); }

	public void setFrameAspectRatio(float width, float height)
	{
		_ratioWidth = width;
		_ratioHeight = height;
		invalidate();
	}

	/** The surface the scanner shows the camera preview on. */
	SurfaceView getPreviewSurface() { return _surface; }

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		int w = getWidth(), h = getHeight();
		float side = Math.min(w, h) * _frameSize;
		float fw = side, fh = side * _ratioHeight / _ratioWidth;
		if (fh > side)
		{
			fh = side;
			fw = side * _ratioWidth / _ratioHeight;
		}
		RectF frame = new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
		_paint.setStyle(Paint.Style.FILL);
		_paint.setColor(_maskColor);
		canvas.drawRect(0, 0, w, frame.top, _paint);
		canvas.drawRect(0, frame.bottom, w, h, _paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, _paint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, _paint);
		_paint.setStyle(Paint.Style.STROKE);
		_paint.setStrokeWidth(4);
		_paint.setColor(_frameColor);
		canvas.drawRect(frame, _paint);
	}
}
