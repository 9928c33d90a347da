/*
 * Stand-in for UrlPagerAdapter of the TouchGallery library (ru.truba.touchgallery), which no
 * registry serves: one page per image address, each showing the image loaded from it
 * through the app's ImageLoader.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.coloros.bbs.common.image.util.ImageLoader;

import java.util.List;

import ru.truba.touchgallery.TouchView.TouchImageView;

public class UrlPagerAdapter extends BasePagerAdapter {

	private View.OnClickListener mOnClickListener;
	private View.OnLongClickListener mOnLongClickListener;

	public UrlPagerAdapter(Context context, List<String> resources, View.OnClickListener onClickListener,
			View.OnLongClickListener onLongClickListener) {
		super(context, resources);
		mOnClickListener = onClickListener;
		mOnLongClickListener = onLongClickListener;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView view = new TouchImageView(mContext);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setOnClickListener(mOnClickListener);
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press is never also taken as a tap.
				mOnLongClickListener.onLongClick(v);
				return true;
			}
		});
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Full size (type 2), no rounded corners, nothing shown until it has loaded.
		ImageLoader.getInstance(mContext).DisplayImage(mResources.get(position), view, 2, position, 0f, 0);
		return view;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).mCurrentView = (TouchImageView) object;
	}
}
