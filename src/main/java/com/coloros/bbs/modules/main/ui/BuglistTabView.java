/*
 * Drives the feedback bug list screen: a pull-to-refresh list, a status dropdown, a module drawer
 * and a reload button. Calls have an order: setRefreshListener first, then createPostListView to
 * inflate and wire the views, then initHeaderView once the nav data is present. Every server
 * response passes through initBugListView, which appends a page when isNextPage was set and
 * otherwise replaces both the rows and the adapter. A chosen status is sent as a message on the
 * shared Handler, and a tapped row opens PostContentActivity.
 */
package com.coloros.bbs.modules.main.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshBase;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.common.view.DropdownDialog;
import com.coloros.bbs.modules.bean.BuglistBean;
import com.coloros.bbs.modules.bean.FeedbackModuleBean;
import com.coloros.bbs.modules.bean.FeedbackNavVariables;
import com.coloros.bbs.modules.bean.FeedbackResponse;
import com.coloros.bbs.modules.postcenter.ui.BuglistAdapter;
import com.coloros.bbs.modules.postcenter.ui.ModuleFilterAdapter;
import com.coloros.bbs.modules.postcenter.ui.PostContentActivity;

import java.util.ArrayList;

/**
 * 问题反馈的列表视图
 */
public class BuglistTabView implements View.OnClickListener {
    /**
     * Set by the caller before it requests the following page; initBugListView reads it once to
     * append instead of replace, then clears it.
     */
    public boolean isNextPage = false;
    // 弹窗列表中每一项点击的消息
    public static final int MSG_BUG_MODEL_SELECTED = 12;
    /**
     * What code of the handler message sent with the chosen status id as obj when a dropdown item
     * is tapped; the three MSG_ codes have distinct values, so one handler can tell them apart.
     */
    public static final int MSG_BUG_STATUS_SELECTED = 11;
    public static final String BUGLIST_DATA = "buglist_data";

    // 当全部模块时所要传的消息
    public static final int MSG_BUG_MODEL_SELECT_ALL = 13;
    private LayoutInflater mInflater;
    private PullToRefreshListView mPostListView;
    private DropdownDialog mDropdownDialog;
    private Context mContext;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawerMenuLayout;
    private ExpandableListView mDrawerMenu;
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;
    /**
     * Replaced by a new instance on every non-append load in initBugListView, so callers should
     * fetch it through getAdapter after a load rather than keep an older reference.
     */
    private BuglistAdapter mBuglistAdapter = null;
    private LinearLayout mReloadBtn;
    private LinearLayout moduleFilter;
    private LinearLayout statusFilter;
    private TextView statusText;
    /**
     * Copy of the nav module list with an extra leading entry whose fid is "0"; built in
     * initHeaderView and handed to the drawer adapter the first time the drawer is opened.
     */
    private ArrayList<FeedbackModuleBean> moduleList;
    private FeedbackNavVariables mFeedbackNavData;
    /**
     * Display names for the status dropdown, in the same order as the nav data's bug_status ids; a
     * dropdown position indexes both lists.
     */
    private String[] statusArray;
    /*
     * 标识问题反馈的页数和总页数
     */
    private int currentPage;
    /**
     * Both page counters are overwritten by every response; when they are equal, the adapter's
     * flag is switched off.
     */
    private int totalPage;
    // 问题反馈列表结果集list
    private ArrayList<BuglistBean> buglist;

    private Handler handler;

    private int currentPostState = 1;
    private ModuleFilterAdapter moduleAdapter;
    private PostTabView.OnReloadPostListener onReloadListener = null;

    public BuglistTabView (Context context, Handler handler, FeedbackNavVariables feedbackNavData) {
        mInflater = LayoutInflater.from (context);
        mContext = context;
        this.handler = handler;
        this.mFeedbackNavData = feedbackNavData;
    }

    public View createPostListView() {
        View postView = mInflater.inflate (R.layout.view_bug_list, null);
        mDrawerLayout = (DrawerLayout) postView.findViewById (R.id.drawer_layout);
        mDrawerMenuLayout = (LinearLayout) postView.findViewById (R.id.right_drawer_layout);
        mDrawerMenu = (ExpandableListView) postView.findViewById (R.id.right_drawer);

        // Must run after setRefreshListener, because createListView copies the listener into the
        // list view at this moment; a listener set later only updates the field.
        mPostListView = createListView (postView);
        moduleFilter = (LinearLayout) postView.findViewById (R.id.spinner_module);
        statusFilter = (LinearLayout) postView.findViewById (R.id.spinner_status);
        statusText = (TextView) postView.findViewById (R.id.status_text);
        mBuglistAdapter = new BuglistAdapter (mContext, handler);

        mPostListView.setAdapter (mBuglistAdapter);
        mPostListView.setOnItemClickListener (buglistItemClickListener);

        mReloadBtn = (LinearLayout) postView.findViewById (R.id.relaod_btn);
        mReloadBtn.setOnClickListener (this);
        return postView;
    }

    /**
     * 问题反馈的列表的head,主要包含模块列表和状态筛选
     */
    public void initHeaderView() {
        // ArrayList.clone makes a shallow copy, so inserting the extra entry below leaves the nav
        // data's own list unchanged, while the beans themselves are shared.
        moduleList = (ArrayList<FeedbackModuleBean>) mFeedbackNavData.getNav_list ().clone ();
        FeedbackModuleBean bean = new FeedbackModuleBean ();
        bean.setFid ("0");
        bean.setName (mContext.getString (R.string.post_list_sort));
        // Index 0 is the extra entry, so every real module shifts one place; for example, three
        // nav modules give a four-item list.
        moduleList.add (0, bean);

        ArrayList<String> statusNameList = mFeedbackNavData.getBug_status_name ();
        int status_size = statusNameList.size ();
        statusArray = new String[status_size];
        for (int i = 0; i < status_size; i++) {
            statusArray[i] = statusNameList.get (i);
        }

        moduleFilter.setOnClickListener (this);
        statusFilter.setOnClickListener (this);

        // Built at most once; showDropdownDialog repeats the same lazy construction in case it
        // runs before this method.
        if (mDropdownDialog == null) {
            mDropdownDialog = new DropdownDialog (mContext);
            mDropdownDialog.setData (statusArray);
            mDropdownDialog.setOnItemClickListener (dialogItemClickListener);
        }
    }


    public boolean hasPostList() {
        return buglist != null;
    }

    public void setRefreshListener(PullToRefreshBase.OnRefreshListener2<ListView> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public BuglistAdapter getAdapter(){
        return mBuglistAdapter;
    }


    public void setReLoadListener(PostTabView.OnReloadPostListener onReLoadListener) {
        this.onReloadListener = onReLoadListener;
    }


    public PullToRefreshListView getListView() {
        return mPostListView;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }


    public int getCurrentPostState() {
        return currentPostState;
    }


    private PullToRefreshListView createListView(View view) {
        PullToRefreshListView listView = (PullToRefreshListView) view.findViewById (R.id.buglist_lv);
        // Only the pull-down gesture is enabled, so this list view never starts a next-page load
        // by itself.
        listView.setMode (PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener (refreshListener);
        return listView;
    }


    /**
     * 初始化问题反馈的bugList
     *
     * @param response
     */
    public void initBugListView(FeedbackResponse response) {
        // A successful load undoes showReloadView: the list is shown again and the reload button
        // is hidden.
        if (mPostListView.getVisibility () == View.GONE) {
            mPostListView.setVisibility (View.VISIBLE);
            mReloadBtn.setVisibility (View.GONE);
        }

        // The response carries page numbers as strings; they must be decimal integers, or parseInt
        // throws before the list is changed.
        currentPage = Integer.parseInt (response.getVariables ().getPage ());
        totalPage = Integer.parseInt (response.getVariables ().getTotalpage ());

        ArrayList<BuglistBean> tempList = response.getVariables ().getSearch_data ();

        if (buglist == null) {
            buglist = new ArrayList<BuglistBean> ();
        }

        // Append path: the flag is cleared first, the new page goes after the rows already held,
        // and the existing adapter is only notified.
        if (isNextPage) {
            isNextPage = false;
            if (tempList != null) {
                buglist.addAll (tempList);
            }
            mBuglistAdapter.setBugList (buglist);
            mBuglistAdapter.notifyDataSetChanged ();
        } else {
            // Replace path: the old rows are dropped, and a fresh adapter holding the new list is
            // set on the list view.
            buglist.clear ();
            if (tempList != null) {
                buglist.addAll (tempList);
            }
            mBuglistAdapter = new BuglistAdapter (mContext, handler);
            mBuglistAdapter.setBugList (buglist);
            mPostListView.setAdapter (mBuglistAdapter);
        }

        // Example: page 3 of 3, or a response with no search_data, turns the adapter flag off; on
        // earlier pages the flag is left as it was.
        if (tempList == null || currentPage == totalPage) {
            mBuglistAdapter.setFlag (false);
        }

        if (mPostListView != null) {
            mPostListView.onRefreshComplete ();
        }

    }


    /**
     * Swaps the list for the reload button; tapping that button hides it and asks onReloadListener
     * to load again.
     */
    public void showReloadView() {
        if (mPostListView != null && mReloadBtn != null) {
            Log.i ("=PostTabView=", "showReloadView");
            mPostListView.setVisibility (View.GONE);
            mReloadBtn.setVisibility (View.VISIBLE);
        }
    }


    /**
     * 问题反馈的状态筛选
     */
    private void showDropdownDialog() {
        // The module drawer is closed first so that it does not stay open under the dropdown.
        if (mDrawerLayout.isDrawerOpen (Gravity.END)) {
            mDrawerLayout.closeDrawer (Gravity.END);
        }

        if (mDropdownDialog == null) {
            mDropdownDialog = new DropdownDialog (mContext);
            mDropdownDialog.setData (statusArray);
            mDropdownDialog.setOnItemClickListener (dialogItemClickListener);
        }

        if (!mDropdownDialog.isShowing ()) {
            mDropdownDialog.showAsDropDown (statusFilter);
        } else {
            mDropdownDialog.dismiss ();
        }
    }


    private void showSlidingMenu() {
        // The adapter is built only on the first open, from moduleList, so initHeaderView has to
        // run before the module filter is tapped.
        if (moduleAdapter == null) {
            moduleAdapter = new ModuleFilterAdapter (mContext, handler, moduleList);
            mDrawerMenu.setAdapter (moduleAdapter);
            mDrawerMenu.setGroupIndicator (null);
        }
        // Removing and re-adding the menu layout moves it to the last child position of the
        // DrawerLayout before the drawer is toggled.
        mDrawerLayout.removeView (mDrawerMenuLayout);
        mDrawerLayout.addView (mDrawerMenuLayout);
        if (mDrawerLayout.isDrawerOpen (Gravity.END)) {
            mDrawerLayout.closeDrawer (Gravity.END);
        } else {
            mDrawerLayout.openDrawer (Gravity.END);
        }
    }

    /**
     * 帖子列表item点击跳转到内容页
     */
    private AdapterView.OnItemClickListener buglistItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BuglistBean bug;
            // List positions are offset by one from buglist: position 1 is buglist index 0, so the
            // row at position 0 is not a bug entry.
            bug = buglist.get (position - 1);
            Intent intent = new Intent (mContext, PostContentActivity.class);
            intent.putExtra ("tid", bug.getTid ());
            intent.putExtra ("post_subject", bug.getSubject ());
            intent.putExtra ("post_comment_num", bug.getReplies ());
            // Tells PostContentActivity that the post was opened from this list; the favourite
            // state is passed as the string false for every row.
            intent.putExtra ("post_from", "post_from_buglist");
            intent.putExtra ("post_has_fav", "false");
            mContext.startActivity (intent);
        }
    };

    private AdapterView.OnItemClickListener dialogItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The same position indexes both the status ids and statusArray, so the two nav lists
            // must line up; for example, tapping the second name sends the second id.
            String statusId = mFeedbackNavData.getBug_status ().get (position);
            statusText.setText (statusArray[position]);
            Message msg = new Message ();
            msg.what = MSG_BUG_STATUS_SELECTED;
            msg.obj = statusId;
            handler.sendMessage (msg);
            mDropdownDialog.dismiss ();
        }
    };

    /**
     * 关闭侧滑菜单
     */
    public void closeSlidingMenu(){
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer (Gravity.END);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId ()) {
            case R.id.spinner_status:
                showDropdownDialog ();
                break;
            case R.id.spinner_module:
                showSlidingMenu ();
                break;
            // Hides the button before asking the listener to reload; the list becomes visible
            // again only when initBugListView receives a response.
            case R.id.relaod_btn:
                mReloadBtn.setVisibility (View.GONE);
                onReloadListener.reloadPostList ();
                break;
            default:
                break;
        }
    }
}
