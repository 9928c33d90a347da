/*
 * All drawing goes through one Matrix: fit resets it to the fitted scale, zoom and drag change it,
 * and apply shifts it before handing it to the ImageView. fitScale, recorded by fit, is the lower
 * bound for zooming and the base for MAX_ZOOM and isZoomed.
 */
package com.coloros.bbs.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the picture fitted and centred; pinch zooms (up to 4 times), double tap toggles 2 times
 * and back, a drag moves a zoomed picture.
 */
public class ZoomImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;

	private Matrix matrix = new Matrix();
	private float fitScale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The ImageView uses setImageMatrix only with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (isZoomed()) {
					fit();
				} else {
					zoom(2f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx and dy are the distance scrolled since the last event, so translating by
				// their negatives makes the picture follow the finger; apply then pulls the edges
				// back.
				matrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// fit does nothing while the view has no size, so a picture set before layout is fitted
		// here.
		fit();
	}

	public boolean isZoomed() {
		float[] values = new float[9];
		matrix.getValues(values);
		// The 1% margin keeps float rounding after zooming back down from counting as zoomed.
		return values[Matrix.MSCALE_X] > fitScale * 1.01f;
	}

	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// A 540x540 picture in a 1080x1920 view gives min(2, 3.56) = 2, so it is drawn 1080x1080
		// and apply centres it 420 px from the top.
		fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(fitScale, fitScale);
		apply();
	}

	private void zoom(float factor, float x, float y) {
		float[] values = new float[9];
		matrix.getValues(values);
		float scale = values[Matrix.MSCALE_X];
		// The target scale is clamped to fitScale through 4 times fitScale. With fitScale 2, scale
		// 7 and factor 1.5, the 10.5 becomes 8, so postScale applies 8/7 about the focus point.
		float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * factor));
		matrix.postScale(target / scale, target / scale, x, y);
		apply();
	}

	// centres the picture along a side where it is smaller than the view, else keeps the view covered
	private void apply() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		matrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	/**
	 * A side no longer than the view is centred. Otherwise a gap at the start or the end is
	 * closed: a 2160 px width at 100..2260 in a 1080 px view gives -100.
	 */
	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// While a pinch is in progress the gesture detector gets no events, so two fingers neither
		// drag nor double tap.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
