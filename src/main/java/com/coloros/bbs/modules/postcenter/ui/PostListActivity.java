/*
 * Shows a screen of forum posts for one section, one of its child sections, or a set of search
 * results, and lets the user switch sections from a title drop-down. Intent extras pick the mode
 * and the first request, and PostListInfoRequest sends the requests. Replies come back through
 * RequestCallBack, which fills the shared postLists and gives it to PostListAdapter. The adapter
 * asks for the next page through mHandler, and the isPageList, isChildModel and isSearchModel
 * flags decide both which request is built and whether a response replaces the list or appends to
 * it. A broadcast receiver bumps per-thread reply counts in a map that the adapter also holds.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshBase;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.common.view.MarqueeText;
import com.coloros.bbs.common.view.PopupWindowManager;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.bean.ChildModelInfoBean;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.PostInfoBean;
import com.coloros.bbs.modules.bean.PostListPage;
import com.coloros.bbs.modules.bean.response.HomePostListBeanResponse;
import com.coloros.bbs.modules.bean.response.TabPostListBeanResponse;
import com.coloros.bbs.modules.postcenter.controller.PostListInfoRequest;
import com.coloros.bbs.util.NetworkUtil;
import com.coloros.bbs.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the HTTP callback target, the pull-to-refresh listener and the click listener for its
 * own views, so every request result and every user action comes back into this one object.
 */
public class PostListActivity extends BaseActivity implements UICallBackInterface,
        PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

    // UI 控件
    private Button mBackBtn;                        //返回按钮
    private Button mPublishBtn;                     //发帖按钮
    private MarqueeText mPostTitle;                   //帖子标题内容
    private ImageView mDropIcon;                    //标题下拉图标
    private LinearLayout mChildModelLayout;         //标题父布局
    private LinearLayout mTitleLayout;              //标题layout
    private LinearLayout mReloadBtn;                //重新加载
    private PostListAdapter mAdapter = null;        //列表适配器
    private PullToRefreshListView mPostListView;    //下拉刷新

    //数据请求
    private PostListInfoRequest request;
    /**
     * Built with this activity as both context and callback; its isShowProgress flag is cleared
     * before background refreshes and set before section switches that the user started.
     */
    private HttpTransAgent handle;
    private List<PostInfoBean> postLists;
    /**
     * Kept as the server's page strings; upToRefresh parses currentPage as an int, and the
     * end-of-list check compares the two strings directly.
     */
    private String currentPage = "1";               //http请求中当前加载页面
    private String totalPage = "0";                 //当前加载的总页数
    private String search_keyword = "";             //请求参数中搜索的关键字
    private boolean isSearchModel = false;          //标识是否是搜索请求
    private boolean isChildModel = false;           //标识是否是替换模块中子板块
    private boolean isShowTips = false;             //标识网络请求是否有数据

    //登录参数
    private String auth = null;
    private String saltkey = null;

    //模块参数
    private String modelName = null;
    private String mobileFid = null;
    private String model_url = null;
    private String currentChildId = null;
    private String mobile_name = null;

    //临时的回复数和浏览数
    public Map<String,Integer> postViewNumTempMap;
    /**
     * Both temp maps are created anew on every list load and handed to the adapter, so counts
     * added by the receiver last only until the next load.
     */
    public Map<String,Integer> postCommNumTempMap;

    //参数标记
    private final String ALL_POST = "all";
    private String titleName = null;           //标题
    /**
     * True only between a load-more request and its response, where it makes the parsers append
     * instead of clearing, and also skip resetting the adapter so the scroll position is kept.
     */
    private boolean isPageList = false;        //是否是分页加载
    private List<ChildModelInfoBean> childModes ;
    private ArrayList<ChildItemBean> childs;

    /**
     * Counts a reply made elsewhere in the app against the thread id in the broadcast, so the list
     * can show it without reloading.
     */
    private BroadcastReceiver mReplySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("post_reply_succeed".equals(intent.getAction())) {
                String tid = intent.getStringExtra("tid");
                // A thread with no entry yet starts at 0, so its first broadcast stores 1; nothing
                // is stored until a list has loaded and created the map.
                int comNum = 0;
                if (postCommNumTempMap != null) {
                    if (postCommNumTempMap.get(tid) != null) {
                        comNum = postCommNumTempMap.get(tid);
                    }
                    postCommNumTempMap.put(tid, comNum + 1);
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_list);
        // 当前页面数据请求类实例化
        request = new PostListInfoRequest(this);
        handle = new HttpTransAgent(this, this);
        postLists = new ArrayList<PostInfoBean>();
        PreferencesDB pref = PreferencesDB.getInstance(this);
        auth = pref.getValue("auth");
        saltkey = pref.getValue("saltkey");

        //在此注册回复成功的广播
        registerReceiver(mReplySuccessReceiver, new IntentFilter("post_reply_succeed"));
        //UI控件
        findViewById();
        // Must follow findViewById, because the search branch writes to mPostTitle and the other
        // branch may toggle mReloadBtn.
        initRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on return, so reply counts added by the receiver while another screen
        // was in front appear.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void findViewById() {
        mBackBtn = (Button) findViewById(R.id.post_title_left_btn);
        mPublishBtn = (Button) findViewById(R.id.post_title_right_btn);
        mPostTitle = (MarqueeText) findViewById(R.id.post_title_text);
        mDropIcon = (ImageView) findViewById(R.id.post_drop_icon);
        mPostListView = (PullToRefreshListView) findViewById(R.id.post_list_lv);
        mChildModelLayout = (LinearLayout) findViewById(R.id.post_title_layout);
        mTitleLayout = (LinearLayout) findViewById(R.id.postlist_title_layout);
        mReloadBtn = (LinearLayout) findViewById(R.id.relaod_btn);

        // The adapter gets mHandler so it can post PostListAdapter.LOAD_MORE when it needs the
        // next page.
        mAdapter = new PostListAdapter(this,mHandler);
        // Only pull-down is enabled; the next page is loaded through the adapter message, not a
        // pull-up gesture.
        mPostListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPostListView.setOnRefreshListener(this);
        mReloadBtn.setOnClickListener(this);
        mChildModelLayout.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mPublishBtn.setVisibility(View.GONE);
    }

    /**
     * 初始化请求数据
     */
    private void initRequest() {
        Intent intent = getIntent();
        modelName = intent.getStringExtra("model_flag");
        mobileFid = intent.getStringExtra("model_fid");
        mobile_name = intent.getStringExtra("model_name");
        isChildModel = intent.getBooleanExtra("model_child", false);

        // A section list is fetched from the network, while a search list is already in the intent
        // and is parsed right away without a request.
        if (modelName.equals("model_mobile")) {
            titleName = intent.getStringExtra("page_name");
            // The path extra is appended to a fixed forum base, and the result is loaded only when
            // isForumUrl accepts its host; otherwise the reload view is shown in place of the
            // list.
            model_url = "http://forum.example" + intent.getStringExtra("mobile_url");
            if (isForumUrl(model_url)) {
                getPostList();
            } else {
                isShowTips = true;
                showReload();
            }

        } else if (modelName.equals("model_search")) {
            search_keyword = intent.getStringExtra("search_keyword");
            mPostTitle.setText(PostListActivity.this.getString(R.string.post_list_search_resutl, search_keyword));
            JavaBean response = (JavaBean) intent
                    .getSerializableExtra("search_response");
            // Runs before isSearchModel is set, but the search parser does not read that flag; it
            // fills the list from the passed response as a first page.
            initSearchPostList(response,15,true);
            isSearchModel = true;
            mDropIcon.setVisibility(View.GONE);
            mPostTitle.setText(getString(R.string.search_title_tips,search_keyword));
            mChildModelLayout.setClickable(false);
        }
    }

    /**
     * Compares only the host, ignoring case; a URL whose host cannot be parsed gives null and is
     * rejected.
     */
    private boolean isForumUrl(String url) {
        String host = Uri.parse(url).getHost();
        return host != null
                && host.equalsIgnoreCase(Uri.parse("http://forum.example").getHost());
    }

    /**
     * 根据模块请求ID来加载列表
     */
    private void getPostList() {
        // When offline, no request is sent and the reload view replaces the list.
        if (NetworkUtil.isOnline(this)) {
            request.getPostListByModelRequest(handle, modelName, "", "",
                    model_url, auth, saltkey, 32);
        } else {
            isShowTips = true;
            showReload();
        }
    }

    /**
     * 子模块中请求子模块列表数据
     * @param fid 子模块ID
     */
    private void requestChildPostList(String fid) {
        // Unlike getPostList, this sends without checking the network first.
        request.getPostListByChildModelRequest(handle, fid, auth, saltkey,
                32);
    }

    /**
     * 请求分页数据
     * @param pageNum 页码
     */
    private void requestPostListByPage(String pageNum) {
        String keyword = "";
        String from;
        int msgId;
        // Child mode is checked before search mode. Search pages use msgId 39 and all others
        // use 32. The from string names the mode, while the chosen section id or mobileFid carries
        // the id.
        if (isChildModel) {
            from = "child_model";
            msgId = 32;
        } else if (isSearchModel) {
            from = "search_model";
            keyword = search_keyword;
            msgId = 39;
        } else {
            from = "main_model";
            keyword = mobileFid;
            msgId = 32;
        }

        // In child mode the chosen child id is sent when there is one, and mobileFid otherwise;
        // search and main pages always send mobileFid.
        PostListPage pageInfo = new PostListPage(handle, keyword,
                isChildModel && currentChildId != null ? currentChildId : mobileFid, pageNum, from);
        request.getPostListByPageNumRequest(pageInfo, auth, saltkey,
                msgId);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A search list is not reloaded by pull-down; the message only ends the refresh animation.
        if (isSearchModel) {
            mHandler.sendEmptyMessage(1);
        } else {
            // Clearing isPageList makes the response replace the list rather than add to it.
            handle.isShowProgress = false;
            isPageList = false;
            if (isChildModel) {
                requestChildPostList(currentChildId != null ? currentChildId : mobileFid);
            } else {
                getPostList();
            }
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * Run when mHandler gets PostListAdapter.LOAD_MORE. It asks for the page after the current
     * one, e.g. currentPage "3" requests "4". isPageList makes the response append to the list
     * instead of replacing it.
     */
    private void upToRefresh() {
        if (!NetworkUtil.isOnline(this)) {
            Toast.makeText(this, R.string.common_nonet, Toast.LENGTH_SHORT)
                    .show();
            mHandler.sendEmptyMessage(1);
        } else {
            handle.isShowProgress = false;
            // Throws NumberFormatException if the server's page string is not numeric.
            String pageNum = String.valueOf(Integer.parseInt(currentPage) + 1);
            requestPostListByPage(pageNum);
            // Set after the request is issued; the response parser reads it to decide between
            // appending and replacing.
            isPageList = true;
        }
    }

    @Override
    public void RequestCallBack(JavaBean javaBean, int msgId, boolean flag) {
        // 解析数据
        if (isSearchModel) {
            // The chosen parser casts to its own response type; msgId and flag are not used by
            // either.
            initSearchPostList(javaBean, msgId, flag);
        } else {
            initPostList(javaBean, msgId, flag);
        }
    }

    /**
     * 初始化页面数据
     */
    private void initPostList(JavaBean javaBean, int msgId, boolean flag) {
        // A cast failure or a missing field is caught and only logged, so the list and page state
        // stay as they were.
        try {
            TabPostListBeanResponse result = (TabPostListBeanResponse) javaBean;
            List<PostInfoBean> tempList = result.getVariables().getForum_threadlist();

            /**
             * 上啦刷新直接追加数据，当切换模块时，清楚帖子列表数据
             */
            if (!isPageList) {
                // Replaces the list for a first load, a refresh or a section switch, but keeps it
                // when adding the next page.
                if (postLists != null && postLists.size() > 0) {
                    postLists.clear();
                }
            }
            if (tempList != null) {
                postLists.addAll(tempList);
            }

            if (!isChildModel) {
                if (childModes != null && childModes.size() > 0) {
                    childModes.clear();
                }
            }

            // New maps discard any reply counts gathered for the previous list.
            postViewNumTempMap = new HashMap<String, Integer>();
            postCommNumTempMap = new HashMap<String, Integer>();
            mAdapter.setPostList(postLists,search_keyword);
            mAdapter.setPostTempViewNum(postViewNumTempMap);
            mAdapter.setPostTempCommNum(postCommNumTempMap);
            mAdapter.setModel(mPostTitle.getText().toString());
            // Resetting the adapter jumps back to the top, so it is skipped when a page is
            // appended.
            if (!isPageList) {
                mPostListView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
            currentPage = result.getVariables().getPage();
            totalPage = result.getVariables().getTotalpage();
            // Compared as strings. For page "5" of "5" the adapter flag is turned off, and a reload
            // of an earlier page turns it on again.
            mAdapter.setFlag(!currentPage.equals(totalPage));
            mPostTitle.setText(titleName);
            // An empty result shows a toast and swaps the list for the reload view through
            // showReload.
            if (postLists.size() == 0) {
                Toast.makeText(this, R.string.post_list_no_data,
                        Toast.LENGTH_SHORT).show();
                isShowTips = true;
            } else {
                isShowTips = false;
            }
            // Message 1 has no case in mHandler, so it only ends any running pull-refresh
            // animation.
            showReload();
            mHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询返回的帖子列表数据
     */
    private void initSearchPostList(JavaBean javaBean, int msgId, boolean flag) {
        try {
            // Unlike initPostList, this does not clear childModes, does not pass a model name to
            // the adapter, and only ever turns the adapter flag off.
            HomePostListBeanResponse result = (HomePostListBeanResponse) javaBean;
            List<PostInfoBean> tempList = result.getVariables().getForum_threadlist();

            /**
             * 上啦刷新直接追加数据，当切换模块时，清楚帖子列表数据
             */
            if (!isPageList) {
                if (postLists != null && postLists.size() > 0) {
                    postLists.clear();
                }
            }
            if (tempList != null) {
                postLists.addAll(tempList);
            }
            postViewNumTempMap = new HashMap<String, Integer>();
            postCommNumTempMap = new HashMap<String, Integer>();
            mAdapter.setPostList(postLists,search_keyword);
            mAdapter.setPostTempViewNum(postViewNumTempMap);
            mAdapter.setPostTempCommNum(postCommNumTempMap);
            if (!isPageList) {
                mPostListView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
            currentPage = result.getVariables().getPage();
            totalPage = result.getVariables().getTotalpage();
            // Compared as strings, as in initPostList.
            if (currentPage.equals(totalPage)) {
                mAdapter.setFlag(false);
            }
            mPostTitle.setText(getString(R.string.search_title_tips,search_keyword));
            if (postLists.size() == 0) {
                Toast.makeText(this, R.string.post_list_no_data,
                        Toast.LENGTH_SHORT).show();
                isShowTips = true;
            } else {
                isShowTips = false;
            }
            showReload();
            mHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化reload界面
     */
    private void showReload() {
        // Exactly one of the list and the reload button is visible at a time.
        if (isShowTips) {
            mPostListView.setVisibility(View.GONE);
            mReloadBtn.setVisibility(View.VISIBLE);
        } else {
            mPostListView.setVisibility(View.VISIBLE);
            mReloadBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 清楚列表数据
     */
    private void clearData() {
        // Empties the shared list before a section switch so old posts are not shown while the new
        // request runs.
        postLists.clear();
        mAdapter.setPostList(postLists,search_keyword);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * PostListAdapter.LOAD_MORE loads the next page. Every message, whatever its code, also
     * completes the pull refresh.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any other code, such as 1 used elsewhere in this class, falls through to the
            // refresh-complete call.
            switch (msg.what) {
                case PostListAdapter.LOAD_MORE:
                    upToRefresh();
                    break;
                default:
                    break;
            }
            // Runs for every message, including LOAD_MORE.
            mPostListView.onRefreshComplete();
        }
    };

    // 填充list
    private List<ChildItemBean> initChildMenu() {
        // Entry 0 is always the whole-section item with value ALL_POST, so a click at position 0
        // reloads the parent section.
        childs = new ArrayList<ChildItemBean>();
        ChildItemBean childMenu = new ChildItemBean();
        childMenu.setText(mobile_name+" "+ getString(R.string.post_list_module));
        childMenu.setValue(ALL_POST);
        childs.add(childMenu);

        // A search offers only the whole-section item.
        if (isSearchModel) { //搜索无子板块
            return childs;
        }
        if (childModes == null) {    //无子板块
            return childs;
        }

        // Each child section adds one entry whose value is its fid, and the item click handler
        // passes it on as currentChildId.
        for (ChildModelInfoBean bean : childModes) {
            childMenu = new ChildItemBean();
            childMenu.setText(mobile_name+" "+bean.getName());
            childMenu.setValue(bean.getFid());
            childs.add(childMenu);
        }
        return childs;
    }

    // Item的事件监听
    AdapterView.OnItemClickListener childItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Uses the shared popup field that showChildView fills; the title and id come from the
            // childs list built by the last initChildMenu call.
            PopupWindowManager.mChildPopupWindow.dismiss();
            titleName = childs.get(position).getText();
            currentChildId = childs.get(position).getValue();
            handle.isShowProgress = true;
            isPageList = false;
            // An empty or null value does nothing beyond closing the popup and updating the title
            // and id.
            if (StringUtil.isNotEmpty(currentChildId) && currentChildId.equals(ALL_POST)) {
                clearData();
                StringBuffer urlBuffer = new StringBuffer();
                // Builds the parent section's list URL from mobileFid, so going back to "all" does
                // not depend on the URL the screen opened with.
                urlBuffer.append("http://forum.example/api/mobile/?version=5&module=threadlist&gid=").append(mobileFid);
                model_url = urlBuffer.toString();
                getPostList();
                // The mode flag is changed only after the request is sent; requestPostListByPage
                // and pull-down read it when they next run.
                isChildModel = false;
            } else if (StringUtil.isNotEmpty(currentChildId) && !currentChildId.equals(ALL_POST)) {
                clearData();
                requestChildPostList(currentChildId);
                // From now on pull-down and load-more use currentChildId as the section id.
                isChildModel = true;
            }
        }
    };

    /**
     * 错误
     */
    @Override
    public void RequestError(int errorFlag, String errorMsg) {
        // Error flag 5 closes the screen. Any other error only stops the refresh indicator.
        if (errorFlag == 5) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_title_left_btn: // 返回键
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.post_title_layout: // 下拉功能
                int marginTop = mTitleLayout.getHeight();
                PopupWindowManager.showChildView(mTitleLayout, this,
                        initChildMenu(), childItemClick, marginTop);
                break;
            case R.id.relaod_btn: // 重新加载
                // Reruns the whole intent-driven setup, so the mode and URL come again from the
                // original extras.
                if (NetworkUtil.isOnline(this)) {
                    initRequest();
                } else {
                    Toast.makeText(this, R.string.common_cannot_connect,
                            Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The popup is held in a static field, so it is dismissed and cleared here or it would
        // outlive this activity.
        if (PopupWindowManager.mChildPopupWindow != null) {
            PopupWindowManager.mChildPopupWindow.dismiss();
            PopupWindowManager.mChildPopupWindow = null;
        }
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * One drop-down entry: text is the label shown and value is either ALL_POST or a child section
     * fid.
     */
    public class ChildItemBean {
        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; the receiver is registered once for the
        // activity's life.
        unregisterReceiver(mReplySuccessReceiver);
        super.onDestroy();
    }
}
