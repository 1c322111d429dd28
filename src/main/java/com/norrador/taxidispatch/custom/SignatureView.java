/*
 * Captures a finger-drawn signature as one Path that collects every stroke until clear() resets
 * it. On each touch down, onTouchEvent starts a new sub-path. On move and up, it appends a line to
 * each batched historical point and then to the current point, counting those points for
 * getPointCount. Only the area around the new segments is invalidated, and onDraw repaints the
 * whole path. getBitmap renders the same path with the same paint onto a white bitmap the size of
 * the view.
 */
package com.norrador.taxidispatch.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignatureView extends View
{
    private static final float STROKE_WIDTH = 5f;
    private static final float HALF_STROKE_WIDTH = STROKE_WIDTH / 2;

    private Paint _paint;
    private Path _path;

    private float _lastTouchX;
    private float _lastTouchY;
    private final RectF _dirtyRect;

    /**
     * The number of lineTo points added since construction or the last clear(); a bare tap adds 1,
     * on ACTION_UP.
     */
    private int _pointCount;

    public SignatureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        _paint = new Paint();
        _path = new Path();
        _dirtyRect = new RectF();

        _paint.setAntiAlias(true);
        _paint.setColor(Color.BLACK);
        _paint.setStyle(Paint.Style.STROKE);
        _paint.setStrokeJoin(Paint.Join.ROUND);
        _paint.setStrokeWidth(STROKE_WIDTH);
    }

    public void clear()
    {
        _path.reset();
        _pointCount = 0;
        invalidate();
    }

    /**
     * Needs a laid-out view, because Bitmap.createBitmap throws IllegalArgumentException for a
     * width or height of 0. Only the path is drawn, hence the explicit white fill.
     */
    public Bitmap getBitmap()
    {
        int w = this.getWidth();
        int h = this.getHeight();

        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        c.drawColor(Color.WHITE);
        c.drawPath(_path, _paint);

        return bm;
    }

    public int getPointCount()
    {
        return _pointCount;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawPath(_path, _paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                _path.moveTo(eventX, eventY);
                _lastTouchX = eventX;
                _lastTouchY = eventY;
                // Returning true on down is what makes the view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Example: last point (10,10), current (30,20) and one historical point (40,5)
                // give a dirty rect with left 10, top 5, right 40 and bottom 20.
                resetDirtyRect(eventX, eventY);
                int historySize = event.getHistorySize();
                for (int i = 0; i < historySize; i++) {
                    float historicalX = event.getHistoricalX(i);
                    float historicalY = event.getHistoricalY(i);
                    expandDirtyRect(historicalX, historicalY);
                    _path.lineTo(historicalX, historicalY);
                    _pointCount++;
                }
                _path.lineTo(eventX, eventY);
                _pointCount++;
                break;
            default:
                // Other actions, such as cancel, are not consumed and leave the path unchanged.
                return false;
        }

        // The padding covers stroke pixels drawn beyond the points themselves; with width 5, each
        // side grows by 2.5 before truncation to int.
        invalidate((int)(_dirtyRect.left - HALF_STROKE_WIDTH),
                (int)(_dirtyRect.top - HALF_STROKE_WIDTH),
                (int)(_dirtyRect.right + HALF_STROKE_WIDTH),
                (int)(_dirtyRect.bottom + HALF_STROKE_WIDTH));

        _lastTouchX = eventX;
        _lastTouchY = eventY;

        return true;
    }

    private void expandDirtyRect(float historicalX, float historicalY)
    {
        // An else-if is enough, because after resetDirtyRect left never exceeds right, so one
        // value cannot lie past both edges.
        if (historicalX < _dirtyRect.left) {
            _dirtyRect.left = historicalX;
        } else if (historicalX > _dirtyRect.right) {
            _dirtyRect.right = historicalX;
        }

        if (historicalY < _dirtyRect.top) {
            _dirtyRect.top = historicalY;
        } else if (historicalY > _dirtyRect.bottom) {
            _dirtyRect.bottom = historicalY;
        }
    }

    private void resetDirtyRect(float eventX, float eventY)
    {
        _dirtyRect.left = Math.min(_lastTouchX, eventX);
        _dirtyRect.right = Math.max(_lastTouchX, eventX);
        _dirtyRect.top = Math.min(_lastTouchY, eventY);
        _dirtyRect.bottom = Math.max(_lastTouchY, eventY);
    }
}
