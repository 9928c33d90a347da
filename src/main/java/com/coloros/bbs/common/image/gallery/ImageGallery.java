/*
 * Plain Gallery subclass with only the layout constructor; all behaviour comes from Gallery.
 */
package com.coloros.bbs.common.image.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery of the preview's pictures (GalleryAdapter).
 */
public class ImageGallery extends Gallery {

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
