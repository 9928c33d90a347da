package com.coloros.bbs.common.image.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Thumbnails of local pictures by path, held softly so memory pressure may drop them.
 */
public class ImageCache {
	private HashMap<String, SoftReference<Bitmap>> images = new HashMap<String, SoftReference<Bitmap>>();

	public ImageCache() {
	}

	public Bitmap getImage(String key) {
		SoftReference<Bitmap> ref = images.get(key);
		return ref == null ? null : ref.get();
	}

	public void saveBitmap(Bitmap bitmap, String key) {
		images.put(key, new SoftReference<Bitmap>(bitmap));
	}

	public void release() {
		images.clear();
	}
}
