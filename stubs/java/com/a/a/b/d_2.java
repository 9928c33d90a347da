/*
 * Stand-in for the image loader of the library that the other version's build carries under
 * obfuscated names (not in this tree, not served): it hands the work on to the app's own
 * ImageLoader (download, file and memory cache, default picture).
 */
package com.a.a.b;

import android.widget.ImageView;

import com.coloros.bbs.common.image.util.ImageLoader;

public class d_2 {
	private static final d_2 INSTANCE = new d_2();

	public static d_2 a() {
		return INSTANCE;
	}

	/** Shows the picture at url in the view, the options' default picture until it has loaded. */
	public void a(String url, ImageView view, c_2 options) {
		ImageLoader.getInstance(view.getContext()).DisplayImage(url, view, 0, view.hashCode(),
				options.roundCorners ? 8.0f : 0.0f, options.defaultImage);
	}
}
