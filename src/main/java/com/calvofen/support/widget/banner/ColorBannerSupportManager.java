package com.calvofen.support.widget.banner;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import color.support.v7.appcompat.R;

import com.calvofen.support.widget.ColorPagerAdapter;
import com.calvofen.support.widget.ColorSplitMenuView;
import com.calvofen.support.widget.ColorViewPager;

/**
 * <pre>
 *  This is a part of support package to provide view to scroll content dynamically.
 *  When scrolling content is expected, the banner support manager should be created to manage pages scrolling correctly
 *
 *  @{code
 * mColorBannerSupportManager = new ColorBannerSupportManager(this, mBannerSupport);
 *         mColorBannerSupportManager.updateCurrentChildScrollView(mListView);
 *  }
 * </pre>
 */
public class ColorBannerSupportManager {

    private Activity mActivity = null;

    private TopBarLayout mTopBar;
    private ColorSplitMenuView mBottomBar;
    ScrollContentView mScrollContent;
    BannerHeaderPager mBannerHeaderPager;
    private ColorBannerSupport mColorBannerSupport = null;

    /**
     * User should implement this class to creat pages
     */
    public static interface ColorBannerSupport {
        /**
         * @return page related to banner content
         */
        ColorPagerAdapter getBannerViewAdapter();

        /**
         * @return initialization for listview related to banner content such as HeaderMenu and HeaderInfo
         */
        ScrollContentView.InnerListInit getInnerListInit();

        /**
         * @return customized header menu view implemented by user when related to banner content such as HeaderMenu and HeaderInfo
         */
        View createHeaderMenuView();

        /**
         * @return scrolling sub content view implemented by user, such as ListView
         */
        View createSubScrollContentView();

        /**
         * This method is for user to setup BottomMenuView by themself.
         * @param bottomMenuView
         */
        void setupBottomMenuView(ColorSplitMenuView bottomMenuView);

        /**
         * @return create a content view you want on the top bar.
         */
        View createTopBarContentView();


        /**
         * @return the operation callback for top bar.
         */
        TopBarLayout.OperationCallback getTopbarOperationCallback();

    }

    /**
     * Replaces the activity's content view and calls every ColorBannerSupport method once during
     * construction, so bannerSupport must be non-null and ready to build its views. Below API 16
     * the window is also made fullscreen.
     */
    public ColorBannerSupportManager(Activity activity, ColorBannerSupport bannerSupport) {
        mActivity = activity;
        this.mColorBannerSupport = bannerSupport;
        if (Build.VERSION.SDK_INT < 16) {
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        /**
         * The base banner content layout is inflated here; the custom parts supplied by
         * mColorBannerSupport are added to it in initViewContent().
         */
        mActivity.setContentView(R.layout.banner_content_base);

        // These lookups only work after setContentView above has inflated the base layout.
        mTopBar = (TopBarLayout) mActivity.findViewById(R.id.color_banner_view_topbar);

        mBottomBar = (ColorSplitMenuView) mActivity.findViewById(R.id.color_bottom_menu_view_id);

        mScrollContent = (ScrollContentView) mActivity.findViewById(R.id.scroll_content);
        mBannerHeaderPager = (BannerHeaderPager) activity.findViewById(R.id.banner_header_view_pager);

        initViewContent();
    }


    /**
     * The order matters. The adapter must be set before the indicator count is read below, so
     * getBannerViewAdapter must not return null. The header menu view must be added before
     * setCustomScrollContent, which picks its top margin from hasHeaderMenuView().
     */
    void initViewContent()
    {
        mBannerHeaderPager.setAdapter(mColorBannerSupport.getBannerViewAdapter());
        mBannerHeaderPager.setPagePointView(mScrollContent.mHeaderInfoView.getPagePointerView());
        mBannerHeaderPager.setOnPageChangeListener(new ColorViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // The page count is read again on every selection, so a change in the adapter's
                // count shows up in the indicators.
                mScrollContent.mHeaderInfoView.getPagePointerView().updateIndicators(mBannerHeaderPager.getAdapter().getCount(), index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }});
        // Starts the indicators on page 0 before any page change is reported.
        mScrollContent.mHeaderInfoView.getPagePointerView().updateIndicators(mBannerHeaderPager.getAdapter().getCount(), 0);


        mScrollContent.setBannerHeaderPage(mBannerHeaderPager);
        // The bars have no height before the first layout pass, so they are read after it.
        mScrollContent.post(new Runnable() {
            @Override
            public void run() {
                mScrollContent.setTopAndBottomBarHeight(mTopBar.getHeight(), mBottomBar.getHeight());
                mScrollContent.requestLayout();
            }
        });

        /**
         * The line code present the user can create the sub header view itself.
         */
        mScrollContent.mHeaderInfoView.addCustomHeaderMenuView(mColorBannerSupport.createHeaderMenuView());

        /**
         * Users can provide any custom scroll content view.
         */
        mScrollContent.setCustomScrollContent(mColorBannerSupport.createSubScrollContentView(),
                mColorBannerSupport.getInnerListInit());

        // The bottom bar is handed to the user after the scroll content is set up, so its contents
        // are entirely the user's.
        mColorBannerSupport.setupBottomMenuView(mBottomBar);

        mTopBar.setCustomTopContent(mColorBannerSupport.createTopBarContentView());
        mTopBar.setClickCallback(mColorBannerSupport.getTopbarOperationCallback());

        /**
         * Bridges the banner page with the ScrollContentView and the top bar.
         */
        mContentScrollManager = new ContentScrollManager(mBannerHeaderPager, mScrollContent, mTopBar);
    }


    private ContentScrollManager mContentScrollManager;

    /**
     * The activity must forward its own onResume here so the top bar is refreshed.
     */
    public void onResume() {
        mContentScrollManager.refreshTopBarOnResume();
    }

    /**
     * When change to different list view, this interface can be used.
     * @param listView InnerListView in the scrollContent
     */
    public void updateCurrentChildScrollView(InnerListView listView){
        // listView must be non-null. It is linked in both directions so that scroll events can
        // pass between the list and the outer view.
        mScrollContent.setCurrentChildScrollView(listView);
        // Pass "mScrollContent" to the child list view so that it can hand scroll events
        // over to its parent scroll view.
        listView.setParentScrollView(mScrollContent);

        // The list's layout params must be LinearLayout.LayoutParams, or the cast throws. Repeated
        // calls set the same M3 margins again.
        if (!mScrollContent.mHeaderInfoView.hasHeaderMenuView()) {
            // in the case of without header menu view, then need to modify the margin between left and
            // right boundary.
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams)listView.getLayoutParams();
            layoutParams.setMargins(mActivity.getResources().getDimensionPixelSize(R.dimen.M3), 0,
                    mActivity.getResources().getDimensionPixelSize(R.dimen.M3), 0);

            listView.setLayoutParams(layoutParams);
        }
    }
}
