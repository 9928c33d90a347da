/*
 * Keeps a horizontal row of tab views in step with a ViewPager. Tabs come from a TabAdapter with a
 * separator between each pair, and a tap moves the pager. The pager's onPageSelected marks the
 * tab, scrolls to center it and redraws an indicator bar under it in dispatchDraw. mSelected and
 * mTabs are the state that selection and drawing share.
 */
package com.coloros.bbs.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.main.desktop.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling tab strip over a ViewPager, one tab per page. A tap on a tab selects its page; a page
 * change marks its tab, lets the sliding menu open by drag only on page 0, and calls updateData.
 * setViewPager must come before setTabAdapter, which builds the tabs from the pager's adapter.
 */
public class ColorScrollTabs extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	public interface ViewPagerListener {
		void updateData(int position);
	}

	public interface TabAdapter {
		View getView(int position);

		View getSeparator();
	}

	private LinearLayout mTabsLayout;
	/**
	 * Holds only the tabs, without separators, so an index here is a page number, while child
	 * indices in mTabsLayout are not.
	 */
	private List<View> mTabs = new ArrayList<View>();
	private int mSelected;
	private ViewPager mViewPager;
	private ViewPagerListener mViewPagerListener;
	private SlidingMenu mMenu;
	private Paint mIndicatorPaint = new Paint();
	private int mIndicatorHeight;

	public ColorScrollTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the row to the strip's width when the tabs are narrower, so the gravity given
		// to setGravity can place them.
		setFillViewport(true);
		mTabsLayout = new LinearLayout(context);
		addView(mTabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicatorPaint.setColor(ContextCompat.getColor(context, R.color.scroll_tabs_indicator));
		mIndicatorHeight = getResources().getDimensionPixelSize(R.dimen.scroll_tabs_indicator_height);
	}

	/**
	 * Places the tabs in the strip (e.g. Gravity.CENTER_HORIZONTAL) and sets the strip's background.
	 */
	public void setGravity(int gravity, int backgroundResId) {
		mTabsLayout.setGravity(gravity);
		setBackgroundResource(backgroundResId);
	}

	/** May be null. */
	public void setMenu(SlidingMenu menu) {
		mMenu = menu;
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(this);
	}

	public void setTabAdapter(TabAdapter adapter) {
		mTabsLayout.removeAllViews();
		mTabs.clear();
		// Needs the pager and its adapter to be set already. The tab count is fixed at this call,
		// so pages added later get no tab until setTabAdapter runs again.
		int count = mViewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			// A separator goes before every tab but the first, so 3 pages give tab, separator,
			// tab, separator, tab.
			if (i > 0) {
				mTabsLayout.addView(adapter.getSeparator());
			}
			final int position = i;
			View tab = adapter.getView(i);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabsLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));
			mTabs.add(tab);
		}
		// Marks the pager's current page at once, since the pager sends no onPageSelected for a
		// page that is already showing.
		selectTab(mViewPager.getCurrentItem());
	}

	public void setViewPagerListener(ViewPagerListener listener) {
		mViewPagerListener = listener;
	}

	private void selectTab(int position) {
		mSelected = position;
		for (int i = 0; i < mTabs.size(); i++) {
			mTabs.get(i).setSelected(i == position);
		}
		if (mMenu != null) {
			mMenu.setTouchModeAbove(position == 0 ? 1 : 2);
		}
		// Guards against a position beyond the tabs, for example a page selected before
		// setTabAdapter, while mTabs is still empty.
		if (position < mTabs.size()) {
			View tab = mTabs.get(position);
			// Scrolls so the tab sits centered: with a 400 px strip, a 100 px tab whose left edge
			// is at 500 gives 500 - 150 = 350; HorizontalScrollView clamps values outside its
			// range.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		// Redraws so that dispatchDraw moves the indicator under the new tab.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mSelected < mTabs.size()) {
			View tab = mTabs.get(mSelected);
			// Drawn after the children, so the bar lies over the bottom of the tab; it spans the
			// tab's left to right edges and is mIndicatorHeight pixels tall at the strip's bottom
			// edge.
			canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(),
					mIndicatorPaint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (mViewPagerListener != null) {
			mViewPagerListener.updateData(position);
		}
	}

	/**
	 * Left empty, so the indicator jumps to the new tab on selection instead of following the
	 * swipe.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
