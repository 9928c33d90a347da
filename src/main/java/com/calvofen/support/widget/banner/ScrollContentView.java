/*
 * A sticky scroll view holding a header info view, a tab strip and a user-supplied scroll content
 * view. It gives touches to the banner pager whenever the pager claims a gesture. On each
 * constrained measure it stretches its first child to a computed scrollable height and reports the
 * list's maximum and visible heights through InnerListInit. Callers set the pager, the custom
 * content and the bar heights, then request a layout so onMeasure can use them.
 */
package com.calvofen.support.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import color.support.v7.appcompat.R;

/**
 * @hide
 */
public class ScrollContentView extends StickScrollView {

    private static final String TAG = "ScrollContentView";

    /**
     * Once true, every event goes to the pager and is consumed until ACTION_UP or ACTION_CANCEL.
     */
    boolean isPagerIntercept = false;
    /**
     * Gets every touch first in dispatchTouchEvent, so it must be set through setBannerHeaderPage
     * before any touch arrives.
     */
    private BannerHeaderPager mBannerHeaderPage = null;
    private ViewGroup mScrollContentContainer = null;
    private View mCustomScrollContentView = null;

    public View mScrollContentListMenu;

    public interface InnerListInit {
        void setInitVsbHeight(int topHeight, int bottomHeight);
        void setMaxHeight(int maxHeight);
    }

    public ScrollContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVerticalScrollBarEnabled(false);
    }


    public ScrollContentView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public ScrollContentView(Context context) {
        this(context, null);
    }

    public View getCustomScrollContent() {
        return mCustomScrollContentView;
    }

    public HeaderInfoView mHeaderInfoView;
    private InnerListInit mInnerListInit = null;

    /**
     * Zero until setTopAndBottomBarHeight is called; they only take effect in the next onMeasure,
     * so callers request a new layout after setting them.
     */
    private int mTopBarHeight;
    private int mBottomBarHeight;
    private int mTabStripHeight;
    /**
     * Extra pixels added to the stretched child height in onMeasure.
     */
    private int mIntegerFifteen = 15;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mScrollContentListMenu = findViewById(R.id.header_view_menu_container);
        mHeaderInfoView = (HeaderInfoView) findViewById(R.id.scroll_content_header);
        mScrollContentContainer = (ViewGroup) findViewById(R.id.scroll_content_sub_container);
        // get the tabStrip height
        mTabStripHeight = mScrollContentListMenu.getHeight();
    }

    public void setTabStripBgColor(int bgColor) {
        mScrollContentListMenu.setBackgroundColor(bgColor);
    }

    public void setCustomScrollContent(View view, InnerListInit mInnerListInit) {
        mCustomScrollContentView = view;
        this.mInnerListInit = mInnerListInit;
        FrameLayout.LayoutParams childLayoutParams =  new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Set the top point to below the header container. Without a header menu view
        // the default banner height is used instead.
        if(!mHeaderInfoView.hasHeaderMenuView()) {
            childLayoutParams.topMargin= getResources().getDimensionPixelSize(R.dimen.banner_height_default);
        } else {
            childLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.content_header_container_height);
        }
        // Each call adds another child to the container; getListLocationYInWindow reads this view,
        // so it must be set before that method runs.
        mScrollContentContainer.addView(mCustomScrollContentView, childLayoutParams);
    }

    /**
     * Retrieves the top-margin attribute of the tab strip
     *
     * @return The top-margin attribute value in pixels of the tab strip. May be 0 if the
     * selected tab strip does not have top margin property.
     */
    public int getTabStripMarginTop() {
        ViewGroup.LayoutParams lp = mScrollContentListMenu.getLayoutParams();
        return (lp instanceof MarginLayoutParams) ?
                ((ViewGroup.MarginLayoutParams) lp).topMargin : 0;

    }

    /**
     * Get the inner list location in window coordinate system
     */
    @Override
    protected int getListLocationYInWindow() {
        int[] location = new int[2];
        mCustomScrollContentView.getLocationInWindow(location);
        return location[1];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Refreshed after every measure so the formulas below use the tab strip's current measured
        // height.
        mTabStripHeight = mScrollContentListMenu.getMeasuredHeight();

        //
        // Re-measure the size of child view when the height measure specification
        // is not "UNSPECIFIED".
        //
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
                && getChildCount() > 0) {
            View child = getChildAt(0);
            //
            // re-measure the inner scroll content
            //
            int extractHeight = getTabStripMarginTop();
            int headerHeight = 0;
            // The header's declared layout height is used, not its measured height, and it stays 0
            // when there are no layout params.
            ViewGroup.LayoutParams layoutParams = mHeaderInfoView.getLayoutParams();
            if (layoutParams != null) {
                headerHeight = layoutParams.height;
            }

            int viewHeight = getMeasuredHeight();
            int canScrollWith;
            int canScrollMin;
            int canScrollHeight;
            int canScrollHeight2;
            // A top padding equal to the top bar height means content starts under the bar, and
            // the tab strip's top margin is added in. Example with viewHeight 1920, top bar 150,
            // header 600, margin 0, tab strip 100 and bottom bar 120: canScrollWith 2370,
            // canScrollMin 1670, canScrollHeight 950 and canScrollHeight2 1550.
            if (getPaddingTop() == mTopBarHeight) {
                canScrollWith = viewHeight - mTopBarHeight + headerHeight + extractHeight;
                canScrollMin = canScrollWith - headerHeight - (mTabStripHeight + extractHeight);
                canScrollHeight = viewHeight - mTopBarHeight - headerHeight - (extractHeight
                        + mTabStripHeight) - mBottomBarHeight;
                canScrollHeight2 = canScrollMin - mBottomBarHeight;
            } else {
                // Without that padding, the top bar is not subtracted from canScrollHeight and the
                // tab strip margin is ignored.
                canScrollWith = viewHeight - mTopBarHeight + headerHeight;
                canScrollMin = viewHeight - mTopBarHeight - mTabStripHeight;
                canScrollHeight = viewHeight - headerHeight -
                        mTabStripHeight - mBottomBarHeight;
                canScrollHeight2 = canScrollMin - mBottomBarHeight;
            }

            canScrollWith += mIntegerFifteen;
            // Only a child shorter than the target is stretched; a taller child keeps the size
            // from super.onMeasure.
            if (child.getMeasuredHeight() < canScrollWith) {

                // Expand the height of the scroll content to the computed scrollable height.
                ViewGroup.LayoutParams mListlp = child.getLayoutParams();
                // The child's layout params must be of this type or the cast throws.
                FrameLayout.LayoutParams flp = (LayoutParams) mListlp;

                int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                        getPaddingLeft() + getPaddingRight(), flp.width);
                int childHeightSpec =
                        MeasureSpec.makeMeasureSpec(canScrollWith, MeasureSpec.EXACTLY);

                if (mInnerListInit != null) {
                    // The list gets canScrollMin as its maximum height; the first visible height
                    // also removes the header and margin, while the second removes only the bottom
                    // bar.
                    mInnerListInit.setMaxHeight(canScrollMin);
                    mInnerListInit.setInitVsbHeight(canScrollHeight, canScrollHeight2);
                }
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    public void setBannerHeaderPage(BannerHeaderPager bannerHeaderView) {
        mBannerHeaderPage = bannerHeaderView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (!isPagerIntercept){
            // The pager is asked again on each event until it claims the gesture, so a drag can be
            // taken over partway through.
            isPagerIntercept = mBannerHeaderPage.onInterceptTouchEvent(ev);
        }
        if(isPagerIntercept){
            mBannerHeaderPage.onTouchEvent(ev);
            // ACTION_UP or ACTION_CANCEL clears the flag and hands later events back to the scroll view.
            if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
                isPagerIntercept = false;
            // Returning true consumes the event, so the scroll view itself never sees it while the
            // pager owns the gesture.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTopAndBottomBarHeight(int topBarHeight, int bottomBarHeight) {
        mTopBarHeight = topBarHeight;
        mBottomBarHeight = bottomBarHeight;
    }
}
