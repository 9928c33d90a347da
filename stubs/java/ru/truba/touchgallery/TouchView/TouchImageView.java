/*
 * Stand-in for TouchImageView of the TouchGallery library (ru.truba.touchgallery), which no
 * registry serves: the image view of one gallery page.
 */
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

	public TouchImageView(Context context) {
		super(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
