package com.coloros.bbs.common.image.gallery;

import android.content.Context;

/**
 * The zooming picture view built in code for one gallery page; the picture's size comes from
 * the bitmap set on it.
 */
public class ZoomImageView extends com.coloros.bbs.common.image.ZoomImageView {

	public ZoomImageView(Context context, int imageWidth, int imageHeight) {
		super(context, null);
	}
}
