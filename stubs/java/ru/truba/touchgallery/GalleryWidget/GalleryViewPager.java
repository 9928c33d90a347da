/*
 * Stand-in for GalleryViewPager of the TouchGallery library (ru.truba.touchgallery), which no
 * registry serves: a ViewPager that knows the image view of the page shown.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import ru.truba.touchgallery.TouchView.TouchImageView;

public class GalleryViewPager extends ViewPager {

	// Set by UrlPagerAdapter to the view of the current page.
	public TouchImageView mCurrentView;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
