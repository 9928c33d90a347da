/*
 * Hosts three MyNewsTabView tabs (news, reply notes and comment notes) in a ViewPager driven by
 * ColorScrollTabs. Each tab's first page loads the first time it is shown, and later pages load on
 * pull-up. Requests go through NewsRequest and an HttpTransAgent, which calls back into
 * RequestCallBack by message id (29 for news, 20 for note lists) or into RequestError. Both note
 * tabs share id 20, so noteListTab records which tab asked last, and the per-tab page flags choose
 * between replacing and appending. Unread badges read from PreferencesDB are hidden, and their
 * stored count set to "0", when a note tab is visited or a news response arrives.
 */
package com.coloros.bbs.modules.menu.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshBase;
import com.coloros.bbs.common.view.ColorScrollTabs;
import com.coloros.bbs.common.view.MarqueeText;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.main.desktop.MenuView;
import com.coloros.bbs.modules.main.desktop.SlidingMenu;
import com.coloros.bbs.modules.main.ui.ColorOSPagerAdapter;
import com.coloros.bbs.modules.menu.controller.NewsRequest;
import com.coloros.bbs.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity implements ColorScrollTabs.ViewPagerListener, View.OnClickListener, UICallBackInterface,
        MyNewsTabView.OnReloadListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private ImageView mRightBtn;
    private Button mLeftBtn;
    private MarqueeText mTitle;
    private ColorScrollTabs mNewsScrollingTabs;
    private ViewPager mNewsViewPager;
    /**
     * These keys only tell getNumForPage which of the current tab's page getters to call.
     */
    private final String CURRENT_PAGE = "current_page";
    private final String TOTAL_PAGE = "total_page";
    /**
     * Badges are added in the order TabAdapter.getView builds tabs. Indices 0 to 2 match tab
     * positions when each tab is built once, in order.
     */
    private List<TextView> tipsViews;
    /**
     * Title string ids, indexed by tab position: 0 news, 1 reply, 2 comment.
     */
    private int[] tabs = new int[] {
            R.string.news_tab_news, R.string.news_tab_reply, R.string.news_tab_comment,
    };
    private List<View> views = new ArrayList<View>();
    private LayoutInflater inflater = null;
    private ColorOSPagerAdapter newsPagerAdapter = null;

    public static SlidingMenu slidingMenu;
    private MenuView menuView;

    public static final int HIDDEN_REFRESH_BAR = 1;
    public static final int HIDDEN_REFRESH_LAST = 2;

    private MyNewsTabView tabNewsManager;
    private MyNewsTabView tabReplyManager;
    private MyNewsTabView tabCommentManager;
    private HttpTransAgent handle;
    private NewsRequest request;

    /**
     * Set when a next-page request is sent for a tab and cleared when reload fetches page 1. While
     * true, that tab's responses are passed as POST_PAGE_ALL and appended.
     */
    private boolean isNewsPage;
    private boolean isReplyPage;
    private boolean isCommentPage;
    /**
     * Read once in onCreate from preferences and sent with every news and note-list request.
     */
    private String auth = null;
    private String saltkey = null;
    private PreferencesDB shared;

    //default is the news center view
    private int currentTab = MyNewsTabView.NEWS_FLAG;

    // Tab that sent the latest note-list request.
    private int noteListTab = MyNewsTabView.REPLY_FLAG;

    /**
     * Passed as the post state to initTabView: POST_ALL for a first page, POST_PAGE_ALL for a
     * later page.
     */
    public static final int POST_ALL = 1;
    public static final int POST_PAGE_ALL = 2;

    /**
     * Acts on whichever tab is current when the message arrives. HIDDEN_REFRESH_BAR ends the
     * refresh animation and HIDDEN_REFRESH_LAST marks the last page.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HIDDEN_REFRESH_BAR) {
                getTabManager(currentTab).getListView().onRefreshComplete();
            } else if (msg.what == HIDDEN_REFRESH_LAST) {
                getTabManager(currentTab).getListView().setTextInLastPage();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_center);
        inflater = LayoutInflater.from(this);
        tipsViews = new ArrayList<TextView>();
        tabNewsManager = new MyNewsTabView(this, mHandler);
        tabReplyManager = new MyNewsTabView(this, mHandler);
        tabCommentManager = new MyNewsTabView(this, mHandler);
        tabNewsManager.setRefreshListener(this);
        tabReplyManager.setRefreshListener(this);
        tabCommentManager.setRefreshListener(this);
        tabNewsManager.setReLoadListener(this);
        tabReplyManager.setReLoadListener(this);
        tabCommentManager.setReLoadListener(this);
        request = new NewsRequest(this);
        handle = new HttpTransAgent(this, this);
        shared = PreferencesDB.getInstance(NewsActivity.this);
        auth = shared.getValue("auth");
        saltkey = shared.getValue("saltkey");
        menuView = new MenuView(NewsActivity.this);
        initNewsView();
        requestNews(1);
    }

    private void requestNews(int page) {
        request.getNews(handle, auth, saltkey, page);
    }

    /**
     * Records the asking tab before sending, so the id-20 response goes to that tab even if the
     * user switches tabs while it is pending. The reply tab asks for type "post" and the comment
     * tab for "pcomment".
     */
    private void requestNoteList(int page) {
        noteListTab = currentTab;
        switch (currentTab) {
            case MyNewsTabView.REPLY_FLAG:
                request.getNoteListRequest(handle, auth, saltkey, "post", page);
                break;
            case MyNewsTabView.COMMENT_FLAG:
                request.getNoteListRequest(handle, auth, saltkey, "pcomment", page);

                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the menu's values on every return to this screen.
        menuView.initMenuValue();
    }

    private void initNewsView() {
        mRightBtn = (ImageView) findViewById(R.id.post_title_right_btn);
        mLeftBtn = (Button) findViewById(R.id.post_title_left_btn);
        mTitle = (MarqueeText) findViewById(R.id.post_title_text);
        mTitle.setText(R.string.menu_news);
        mRightBtn.setVisibility(View.GONE);
        mNewsViewPager = (ViewPager) findViewById(R.id.news_vp);
        mNewsScrollingTabs = (ColorScrollTabs) findViewById(R.id.news_tab_layout);
        mLeftBtn.setOnClickListener(this);

        // Added in the order news, reply, comment, matching updateData's positions 0 to 2 and the
        // tabs array.
        views.add(tabNewsManager.createTabView());
        views.add(tabReplyManager.createTabView());
        views.add(tabCommentManager.createTabView());

        newsPagerAdapter = new ColorOSPagerAdapter(views);
        mNewsViewPager.setAdapter(newsPagerAdapter);

        mNewsScrollingTabs.setGravity(Gravity.CENTER_HORIZONTAL, R.drawable.home_tabs_bg);
        mNewsScrollingTabs.setMenu(menuView.getSlidingMenu());
        mNewsScrollingTabs.setViewPager(mNewsViewPager);
        mNewsScrollingTabs.setTabAdapter(mTabAdapter);
        mNewsScrollingTabs.setViewPagerListener(this);
    }

    /**
     * Builds each tab header, showing its badge only when the stored count for that tab is
     * nonzero. The three preference values must hold integer strings, since they go through
     * Integer.parseInt.
     */
    ColorScrollTabs.TabAdapter mTabAdapter = new ColorScrollTabs.TabAdapter() {

        @Override
        public View getView(int index) {
            LinearLayout tabLayout = (LinearLayout) inflater.inflate(R.layout.tabs_common, null);
            TextView tab = (TextView) tabLayout.findViewById(R.id.tabs);
            TextView num = (TextView) tabLayout.findViewById(R.id.news_num);
            tipsViews.add(num);
            String newpm = shared.getValue("newpm");
            String newprompt_post = shared.getValue("newprompt_post");
            String newprompt_pcomment = shared.getValue("newprompt_pcomment");
            switch(index) {
                case 0:
                    if(Integer.parseInt(newpm) != 0) {
                        num.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if(Integer.parseInt(newprompt_post) != 0) {
                        num.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if(Integer.parseInt(newprompt_pcomment) != 0) {
                        num.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }

            tab.setText(getString(tabs[index]));

            return tabLayout;
        }
        @Override
        public View getSeparator() {
            // A 0-by-0 separator, so no divider takes up space between tabs.
            View view = new ImageView(NewsActivity.this);
            android.view.ViewGroup.LayoutParams params =
                    new android.view.ViewGroup.LayoutParams(0, 0);
            view.setLayoutParams(params);
            view.setBackgroundColor(Color.WHITE);
            return view;
        }
    };

    @Override
    public void updateData(int position) {
        switch (position) {
            case 0:
                currentTab = MyNewsTabView.NEWS_FLAG;
                if (!getTabManager(currentTab).hasSize()) {
                    requestNews(1);
                }
                break;
            case 1:
                currentTab = MyNewsTabView.REPLY_FLAG;
                if (!getTabManager(currentTab).hasSize()) {
                    requestNoteList(1);
                }

                // Visiting the reply or comment tab hides its badge, stores 0 for its count and
                // refreshes the menu's tips.
                if (tipsViews.size() > 0) {
                    tipsViews.get(1).setVisibility(View.INVISIBLE);
                    PreferencesDB.getInstance(NewsActivity.this).save("newprompt_post", "0");
                    menuView.updateNewsTips();
                }

                break;
            case 2:
                currentTab = MyNewsTabView.COMMENT_FLAG;
                if (!getTabManager(currentTab).hasSize()) {
                    requestNoteList(1);
                }

                if (tipsViews.size() > 0) {
                    tipsViews.get(2).setVisibility(View.INVISIBLE);
                    PreferencesDB.getInstance(NewsActivity.this).save("newprompt_pcomment", "0");
                    menuView.updateNewsTips();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_title_left_btn:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            default:
                break;
        }
    }

    /**
     * Note-list responses (20) go to the tab that sent the latest note-list request. The news badge and
     * its stored count are cleared only once a news response (29) is handled.
     */
    @Override
    public void RequestCallBack(JavaBean data, int msgId, boolean success) {
        switch (msgId) {
            case 20:
                if (noteListTab == MyNewsTabView.REPLY_FLAG) {
                    // For example, after a pull-up on the reply tab, isReplyPage is true, so
                    // POST_PAGE_ALL (2) is passed and the page is appended.
                    int postState = isReplyPage ? POST_PAGE_ALL : POST_ALL;
                    tabReplyManager.initTabView(data, msgId, postState, MyNewsTabView.REPLY_FLAG);
                } else if (noteListTab == MyNewsTabView.COMMENT_FLAG) {
                    int postState = isCommentPage ? POST_PAGE_ALL : POST_ALL;
                    tabCommentManager.initTabView(data, msgId, postState, MyNewsTabView.COMMENT_FLAG);
                }
                // Sent after the data is applied, so the refresh spinner on the current tab stops.
                mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
                break;
            case 29:
                int postState = isNewsPage ? POST_PAGE_ALL : POST_ALL;
                tabNewsManager.initTabView(data, msgId, postState, MyNewsTabView.NEWS_FLAG);
                if (tipsViews.size() > 0) {
                    tipsViews.get(0).setVisibility(View.INVISIBLE);
                    PreferencesDB.getInstance(NewsActivity.this).save("newpm", "0");
                    menuView.updateNewsTips();
                }
                mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
                break;
            default:
                break;
        }
    }

    @Override
    public void RequestError(int errorFlag, String errorMsg) {
        // Flag 5 closes the screen with the back-style transition. Any other flag shows the
        // current tab's reload button, whose tap leads to reload().
        if (errorFlag == 5) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            getTabManager(currentTab).showReloadView();
        }
    }

    @Override
    public void reload() {
        switch (currentTab) {
            case MyNewsTabView.NEWS_FLAG:
                isNewsPage = false;
                requestNews(1);
                break;
            case MyNewsTabView.REPLY_FLAG:
                isReplyPage = false;
                requestNoteList(1);
                break;
            case MyNewsTabView.COMMENT_FLAG:
                isCommentPage = false;
                requestNoteList(1);
                break;
        }
    }

    /**
     * Pulling down starts no request; only pulling up loads another page.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!NetworkUtil.isOnline(NewsActivity.this)) {
            Toast.makeText(NewsActivity.this, R.string.common_nonet, Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
        } else {
            // Turned off for paging requests. Nothing in this class sets it back to true
            // afterwards.
            handle.isShowProgress = false;
            // Next page = current + 1, where both values must parse as integers. For example,
            // current "3" and total "3" give 4 > 3, so the list shows its last-page text, the
            // spinner stops and no request is sent.
            String pageNum = String.valueOf(Integer.parseInt(getNumForPage(CURRENT_PAGE)) + 1);
            if (Integer.parseInt(pageNum) > Integer.parseInt(getNumForPage(TOTAL_PAGE))) {
                mHandler.sendEmptyMessage(HIDDEN_REFRESH_LAST);
                mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
            } else {
                switch (currentTab) {
                    case MyNewsTabView.NEWS_FLAG:
                        // Each page flag is set before its request, so the response that comes
                        // back is appended.
                        isNewsPage = true;
                        requestNews(Integer.parseInt(pageNum));
                        break;
                    case MyNewsTabView.REPLY_FLAG:
                        isReplyPage = true;
                        requestNoteList(Integer.parseInt(pageNum));
                        break;
                    case MyNewsTabView.COMMENT_FLAG:
                        isCommentPage = true;
                        requestNoteList(Integer.parseInt(pageNum));
                        break;
                }
            }
        }
    }

    /**
     * Maps a tab flag to its manager and returns null for any other flag.
     */
    private MyNewsTabView getTabManager(int tabFlag) {
        MyNewsTabView manager = null;
        switch (tabFlag) {
            case MyNewsTabView.NEWS_FLAG:
                manager = tabNewsManager;
                break;
            case MyNewsTabView.REPLY_FLAG:
                manager = tabReplyManager;
                break;
            case MyNewsTabView.COMMENT_FLAG:
                manager = tabCommentManager;
                break;
        }
        return manager;
    }

    /**
     * Always reads the current tab. Any name other than CURRENT_PAGE reads the total page count.
     */
    private String getNumForPage(String numName) {
        String num = "";
        if (numName.equals(CURRENT_PAGE)) {
            num = getTabManager(currentTab).getCurrentPage();
        } else {
            num = getTabManager(currentTab).getTotalPage();
        }
        return num;
    }

    /**
     * back button on click event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back uses the left-to-right transition, while the title button uses the opposite one.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returns RESULT_OK like the title button and returns true, so the default back
            // handling does not also run.
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
