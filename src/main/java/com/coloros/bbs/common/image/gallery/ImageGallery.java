package com.coloros.bbs.common.image.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * Gallery of ZoomImageViews (GalleryAdapter). Every touch also goes to the picture shown; while
 * that picture is zoomed or pinched the gallery does not page (it still sees the end of a touch).
 */
public class ImageGallery extends Gallery {

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View v = getSelectedView();
		if (v instanceof ZoomImageView) {
			ZoomImageView image = (ZoomImageView) v;
			MotionEvent e = MotionEvent.obtain(event);
			e.offsetLocation(-v.getLeft(), -v.getTop());
			image.onTouchEvent(e);
			e.recycle();
			int action = event.getActionMasked();
			if ((image.isZoomed() || event.getPointerCount() > 1) && action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
