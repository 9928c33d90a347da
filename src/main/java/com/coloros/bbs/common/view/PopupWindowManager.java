/*
 * Builds, caches and toggles the app's PopupWindows: a page navigator, a half-width child list
 * dropdown, full-screen fav/share and browser menus, two bottom list choosers and a
 * picture-upload-type selector. The windows, and some of their child views, live in static fields
 * shared by every caller. The page and upload windows are rebuilt only when the caller's context
 * differs from the one they were built with. The child, fav/share and browser windows are built
 * once and get a freshly inflated content view on each call. The choose-mode window is created
 * anew on every call. Apart from the choose-mode methods, a show call dismisses the window if it
 * is showing and otherwise shows it. updatePage writes into the views cached by showPageView, so
 * it has an effect only after that has run.
 */
package com.coloros.bbs.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.bean.ChildModelInfoBean;
import com.coloros.bbs.modules.bean.FeedbackModuleBean;
import com.coloros.bbs.modules.postcenter.ui.ChildModeAdapter;
import com.coloros.bbs.modules.postcenter.ui.MenuPopAdapter;
import com.coloros.bbs.modules.postcenter.ui.PostBugModuleAdapter;
import com.coloros.bbs.modules.postcenter.ui.PostListActivity;
import com.coloros.bbs.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PopupWindowManager {
    /**
     * Page navigator window; the five fields below are its cached child views and parsed page
     * numbers, filled by showPageView and updatePage.
     */
    public static PopupWindow mPageWindow = null;
    private static SeekBar mPageSeekBar;
    private static LinearLayout mPagePrevious;
    private static LinearLayout mPageNext;
    private static TextView mPageNum;
    /**
     * Last values parsed by updatePage; they drive the label, the seek bar and which arrows are
     * clickable.
     */
    private static int currentPage;
    private static int totalPages;

    /**
     * Built once at half the screen width, using the first call's activity for the width.
     */
    public static PopupWindow mChildPopupWindow = null;
    public static PopupWindow mFavShareWindow = null;
    /**
     * Shared by showChooseMode and showModuleFilterWindow; each call overwrites it with a new
     * window.
     */
    public static PopupWindow mChooseModeWindow = null;
    public static PopupWindow mPicUploadSelWindow = null;
    /**
     * Public and replaced each time the upload selector is rebuilt for a new context; they hold
     * the radio buttons of the current selector.
     */
    public static RadioButton noPic;
    public static RadioButton yesPic;
    public static PopupWindow mBrowserWindow=null;

    /**
     * The view, its listeners and the window are only created on the first call from an activity;
     * later calls from it just reapply the style and toggle. A positive offset lifts the popup by
     * that many pixels from the anchor's bottom edge.
     */
    public static void showPageView(View view, Activity context, View.OnClickListener onclick,
            SeekBar.OnSeekBarChangeListener listener, int offset) {
        View pageView = null;
        // The check compares the context of the cached content view with the caller by identity.
        // The listeners from the first call in an activity stay attached, and listeners passed on
        // later calls from it are ignored.
        if (mPageWindow == null || mPageWindow.getContentView().getContext() != context) {
            pageView = LayoutInflater.from(context).inflate(R.layout.view_page_popuwindow,
                    null);
            mPagePrevious = (LinearLayout)pageView
                    .findViewById(R.id.comment_preivous);
            mPageNext = (LinearLayout)pageView
                    .findViewById(R.id.comment_next);
            mPageSeekBar = (SeekBar)pageView
                    .findViewById(R.id.comment_page_seekbar);
            mPageNum = (TextView)pageView.findViewById(R.id.comment_page_num);
            mPageSeekBar.setOnSeekBarChangeListener(listener);
            mPagePrevious.setOnClickListener(onclick);
            mPageNext.setOnClickListener(onclick);
            // Width is the screen width from Utils; height wraps the inflated layout.
            mPageWindow = new PopupWindow(pageView,
                    Utils.getScreenWidth(context), LayoutParams.WRAP_CONTENT);
        }
        // With focus and outside touches off, touching elsewhere does not close the window; a
        // second call closes it.
        mPageWindow.setFocusable(false);
        mPageWindow.setOutsideTouchable(false);
        mPageWindow
                .setAnimationStyle(R.style.pagePopupWindowStyle);
        if (mPageWindow.isShowing()) {
            mPageWindow.dismiss();
        } else {
            mPageWindow.showAsDropDown(view, 0, -offset);
        }
    }
    
    public static void updatePage(String curPage, String totalPage) {
        if (mPageWindow != null) {
            // parseInt throws NumberFormatException for text that is not a plain integer, such as
            // "" or "3/5".
            currentPage = Integer.parseInt(curPage);
            totalPages = Integer.parseInt(totalPage);
            mPageNum.setText(currentPage + "/" + totalPages);
            mPageSeekBar.setMax(totalPages);
            mPageSeekBar.setProgress(currentPage);
            // Example "1","5": the label reads 1/5, previous is not clickable and next is. Example
            // "1","1": both arrows are unclickable and the seek bar is hidden.
            if (currentPage == 1) {
                mPagePrevious.setClickable(false);
            } else {
                mPagePrevious.setClickable(true);
            }
            if (currentPage == totalPages) {
                mPageNext.setClickable(false);
            } else {
                mPageNext.setClickable(true);
            }
            // The seek bar is only made visible for more than 3 pages, and is hidden otherwise.
            if(totalPages>3){
                mPageSeekBar.setVisibility(View.VISIBLE);
            } else {
                mPageSeekBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * context must be an Activity, because of the cast below. A new list is inflated on every
     * call and set as the window's content view before it is shown.
     */
    public static void showChildView(View view, Context context, List<PostListActivity.ChildItemBean> items,
            AdapterView.OnItemClickListener itemclick, int offset) {
        MenuPopAdapter adapter = new MenuPopAdapter(context, items);
        View childView = LayoutInflater.from(context).inflate(
                R.layout.view_post_child_lv, null);
        ListView childListView = (ListView)childView
                .findViewById(R.id.menu_pop_list);
        childListView.setAdapter(adapter);
        childListView.setOnItemClickListener(itemclick);
        // The width comes from the activity's display metrics; the popup takes half of it.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        // The first call's view is passed to the constructor, but setContentView below replaces it
        // on every show, so the list shown always uses the items from the current call.
        if (mChildPopupWindow == null) {
            mChildPopupWindow = new PopupWindow(
                    childView, width / 2, LayoutParams.WRAP_CONTENT, true);
            mChildPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mChildPopupWindow.setAnimationStyle(R.style.ChildPopupAnimation);
        }
        if (mChildPopupWindow.isShowing()) {
            mChildPopupWindow.dismiss();
        } else {
            mChildPopupWindow.setContentView(childView);
            // The x offset centres the half-width popup against the anchor's left edge: width 1080
            // gives a 540 px popup offset 270 px, spanning 270 to 810.
            mChildPopupWindow.showAsDropDown(
                    view,
                    (width - width / 2) / 2, 0);
        }
    }

    public static void showFavShareView(View view, Context context,
            View.OnClickListener listener, boolean hasFav){
        View favShareView = LayoutInflater.from(context).inflate(
                R.layout.view_fav_share_window, null);
        LinearLayout collectBtn = (LinearLayout)favShareView
                .findViewById(R.id.collect_post);
        LinearLayout sharedBtn = (LinearLayout)favShareView
                .findViewById(R.id.shared_post);
        LinearLayout louzhuBtn = (LinearLayout) favShareView
                .findViewById(R.id.post_title_louzhu);
        ImageView favImg = (ImageView) favShareView.findViewById(R.id.fav_btn_icon);
        // When the post is already favourited, the collect button shows the pressed icon and gets
        // no click listener. The share button and post_title_louzhu are wired on every call.
        if (hasFav) {
            favImg.setImageResource(R.drawable.fav_icon_press);
        } else {
            favImg.setImageResource(R.drawable.fav_icon);
            collectBtn.setOnClickListener(listener);
        }
        sharedBtn.setOnClickListener(listener);
        louzhuBtn.setOnClickListener(listener);
        // The full-screen window with a transparent background is built once and gets the view
        // from the current call before it is shown.
        if (mFavShareWindow == null) {
            mFavShareWindow = new PopupWindow(
                    favShareView, Utils.getScreenWidth(context),
                    Utils.getScreenHeight(context), true);
            mFavShareWindow
                    .setAnimationStyle(R.style.ShareFavPopupAnimation);
            // Colour 0 gives a background with zero alpha, so the full-screen window lets the
            // screen behind show through around the menu.
            ColorDrawable dw = new ColorDrawable(0);
            mFavShareWindow.setBackgroundDrawable(dw);
            mFavShareWindow.update();
        }
        // Width and height were fixed from the screen size at the first call; later calls only
        // change the content view.
        if (mFavShareWindow.isShowing()) {
            mFavShareWindow.dismiss();
        } else {
            mFavShareWindow.setContentView(favShareView);
            mFavShareWindow.showAsDropDown(view, 0, 0);
        }
    }
    
    public static void showBrowserView(View view, Context context,
            View.OnClickListener listener){
        View popView = LayoutInflater.from(context).inflate(
                R.layout.view_browser_window, null);
        // Only this one button in the inflated layout gets the caller's listener.
        LinearLayout browserBtn = (LinearLayout) popView.findViewById(R.id.collect_browser); 
        browserBtn.setOnClickListener(listener);
        // Built once like the fav/share window, full screen and with a transparent background. The
        // view inflated on each call is attached before showing.
        if(mBrowserWindow==null){
            mBrowserWindow = new PopupWindow(
                    popView, Utils.getScreenWidth(context),
                    Utils.getScreenHeight(context), true);
            mBrowserWindow.setAnimationStyle(R.style.ShareFavPopupAnimation);
            ColorDrawable dw = new ColorDrawable(0);
            mBrowserWindow.setBackgroundDrawable(dw);
            mBrowserWindow.update();
        }
        if(mBrowserWindow.isShowing()){
            mBrowserWindow.dismiss();
        }else{
            mBrowserWindow.setContentView(popView);
            mBrowserWindow.showAsDropDown(view, 0, 0);
        }
    }
    /**
     * @Decription 模式选择
     * @param view
     * @param context
     * @param groups
     * @param childs
     * @param listener
     */
    public static void showChooseMode(View view, Context context,
            List<ChildModelInfoBean> groups,
            Map<String, List<ChildModelInfoBean>> childs,
            ExpandableListView.OnChildClickListener listener){
        View modelView = LayoutInflater.from(context).inflate(
                R.layout.view_choose_mode_window, null);
        TextView cancelView = (TextView) modelView.findViewById(R.id.sel_model_cancel);
        // The listener reads the static field when tapped. It dismisses whichever choose-mode
        // window is stored at that moment, which is this one unless showModuleFilterWindow or
        // another call has replaced it since.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChooseModeWindow.dismiss();
            }
        });
        // A new window is made on every call, so the isShowing check below is always false and
        // this method always shows.
        mChooseModeWindow = new PopupWindow(
                modelView, Utils.getScreenWidth(context), LayoutParams.MATCH_PARENT);
        ExpandableListView listview = (ExpandableListView) modelView
                .findViewById(R.id.choose_model_lv);
        // Passing null removes the default expand or collapse arrow next to each group.
        listview.setGroupIndicator(null);
        ChildModeAdapter adapter = new ChildModeAdapter(context, groups, childs);
        listview.setAdapter(adapter);
        listview.setOnChildClickListener(listener);
        mChooseModeWindow.setFocusable(true);
        mChooseModeWindow.setOutsideTouchable(false);
        mChooseModeWindow.setBackgroundDrawable(new ColorDrawable());
        mChooseModeWindow.update();
        mChooseModeWindow.setAnimationStyle(
                R.style.chooseModePopupWindowStyle);
        if (mChooseModeWindow.isShowing()) {
            mChooseModeWindow.dismiss();
        } else {
            // 显示窗口
            mChooseModeWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
        }
    }

    /**
     * @Decription 版块选择过滤窗口
     * @param anchor
     * @param context
     * @param groups
     * @param listener
     */
    public static void showModuleFilterWindow(View anchor, Context context,
            ArrayList<FeedbackModuleBean> groups,
            ExpandableListView.OnChildClickListener listener){
        // Uses the same layout, field and window settings as showChooseMode, but fills the list
        // with PostBugModuleAdapter built from a single list of groups with no separate child map.
        View modelView = LayoutInflater.from(context).inflate(R.layout.view_choose_mode_window, null);
        TextView cancelView = (TextView) modelView.findViewById(R.id.sel_model_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChooseModeWindow.dismiss();
            }
        });
        // Recreated on every call, so the toggle below always takes the show branch, as in
        // showChooseMode.
        mChooseModeWindow = new PopupWindow(
                modelView, Utils.getScreenWidth(context), LayoutParams.MATCH_PARENT);
        ExpandableListView listview = (ExpandableListView) modelView.findViewById(R.id.choose_model_lv);
        listview.setGroupIndicator(null);
        PostBugModuleAdapter adapter = new PostBugModuleAdapter(context, groups);
        listview.setAdapter(adapter);
        listview.setOnChildClickListener(listener);
        mChooseModeWindow.setFocusable(true);
        mChooseModeWindow.setOutsideTouchable(false);
        mChooseModeWindow.setBackgroundDrawable(new ColorDrawable());
        mChooseModeWindow.update();
        mChooseModeWindow.setAnimationStyle(R.style.chooseModePopupWindowStyle);
        if (mChooseModeWindow.isShowing()) {
            mChooseModeWindow.dismiss();
        } else {
            mChooseModeWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public static void showPicUploadType(View view, Context context,
            CompoundButton.OnCheckedChangeListener listener){
        View selView = null;
        // Which radio button is checked is read from the "upload_pic_type" preference only when
        // the window is first built for a screen. true checks yesPic.
        if(mPicUploadSelWindow==null || mPicUploadSelWindow.getContentView().getContext()!=context){
            selView = LayoutInflater.from(context).inflate(R.layout.view_upload_pic_layout, null);
            noPic = (RadioButton) selView.findViewById(R.id.pic_nopic);
            yesPic = (RadioButton) selView.findViewById(R.id.pic_yespic);
            // Listeners are attached before the initial setChecked calls, so the caller's listener
            // is notified of any checked-state change those calls make.
            noPic.setOnCheckedChangeListener(listener);
            yesPic.setOnCheckedChangeListener(listener);
            boolean ret = PreferencesDB.getInstance(context)
                    .getUploadPicType("upload_pic_type");
            if (ret) {
                noPic.setChecked(false);
                yesPic.setChecked(true);
            } else {
                noPic.setChecked(true);
                yesPic.setChecked(false);
            }
            mPicUploadSelWindow = new PopupWindow(selView,
                    Utils.getScreenWidth(context), LayoutParams.WRAP_CONTENT);
            //选中图片选择框不遮挡EditText输入框
            mPicUploadSelWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);  
            mPicUploadSelWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
        }
        // These settings are reapplied on every call, including when the cached window is reused
        // for the same context.
        mPicUploadSelWindow.setFocusable(true);
        mPicUploadSelWindow.setOutsideTouchable(false);
        mPicUploadSelWindow.setBackgroundDrawable(new BitmapDrawable());
        mPicUploadSelWindow.setAnimationStyle(R.style.chooseModePopupWindowStyle);
        if (mPicUploadSelWindow.isShowing()) {
            mPicUploadSelWindow.dismiss();
        } else {
            mPicUploadSelWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
        }
    }
}
