package com.coloros.bbs.modules.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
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
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshBase;
import com.coloros.bbs.common.view.ColorScrollTabs;
import com.coloros.bbs.common.view.MarqueeText;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.main.desktop.SlidingMenu;
import com.coloros.bbs.modules.main.ui.ColorOSPagerAdapter;
import com.coloros.bbs.modules.menu.controller.NewsRequest;
import com.coloros.bbs.modules.menu.ui.CommonReplyNewsAdapter;
import com.coloros.bbs.modules.menu.ui.MyNewsAdapter;
import com.coloros.bbs.modules.menu.ui.MyNewsTabView;
import com.coloros.bbs.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts three tabs (news, replies, comments) in a ViewPager. currentTab holds 1 (POST_ALL) for
 * news, 2 (POST_PAGE_ALL) for replies and 3 (MyNewsTabView.COMMENT_FLAG) for comments; pager
 * positions 0, 1 and 2 map to these in order.
 */
public class NewsFragment extends Fragment
		implements ColorScrollTabs.ViewPagerListener, View.OnClickListener, UICallBackInterface,
		MyNewsTabView.OnReloadListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private LayoutInflater inflater;
	private final String CURRENT_PAGE = "current_page";
	private SlidingMenu slidingMenu;
	private Button mLeftBtn;
	private ImageView mRightBtn;
	private MarqueeText mTitle;
	private ColorScrollTabs mNewsScrollingTabs;
	private ViewPager mNewsViewPager;
	private ColorOSPagerAdapter newsPagerAdapter = null;
	private NewsRequest request;
	private PreferencesDB shared;
	private String auth = null;
	private String saltkey = null;

	public static final int POST_ALL = 0x1;
	public static final int POST_PAGE_ALL = 0x2;

	private boolean isReplyPage;
	private boolean isCommonPage;
	private boolean isNewsPage;
	private HttpTransAgent mHttpAgent;

	private int currentTab = POST_ALL;
	// Tab that sent the latest note-list request.
	private int noteListTab = POST_PAGE_ALL;

	public static final int HIDDEN_REFRESH_BAR = 0x01;
	public static final int HIDDEN_REFRESH_LAST = 0x02;

	private MyNewsTabView tabNewsManager;
	private MyNewsTabView tabReplyManager;
	private MyNewsTabView tabCommentManager;
	private int[] tabs = {R.string.news_tab_news, R.string.news_tab_reply, R.string.news_tab_comment};
	private List<View> views = new ArrayList<View>();
	private List<TextView> tipsViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tab managers must exist before initNewsView, because it calls createTabView on each.
        // auth and saltkey must be read before the first requestNews.
        View view = inflater.inflate(R.layout.activity_news_center, null);
        this.inflater = inflater;

        tipsViews = new ArrayList<TextView>();

        tabNewsManager = new MyNewsTabView(this.getActivity(), mHandler);
        tabReplyManager = new MyNewsTabView(this.getActivity(), mHandler);
        tabCommentManager = new MyNewsTabView(this.getActivity(), mHandler);
        tabNewsManager.setRefreshListener(this);
        tabReplyManager.setRefreshListener(this);
        tabCommentManager.setRefreshListener(this);
        tabNewsManager.setReLoadListener(this);
        tabReplyManager.setReLoadListener(this);
        tabCommentManager.setReLoadListener(this);

        request = new NewsRequest(this.getActivity());
        mHttpAgent = new HttpTransAgent(this.getActivity(), this);
        shared = PreferencesDB.getInstance(this.getActivity());
        auth = shared.getValue("auth");
        saltkey = shared.getValue("saltkey");

        initNewsView(view);
        // Only the news tab loads on open; the other tabs load the first time they are selected.
        requestNews(1);

        return view;
    }

    private void requestNews(int page) {
        mHttpAgent.isShowProgress = false;
        isNewsPage = page > 1;
        request.getNews(mHttpAgent, auth, saltkey , page);
    }

    /**
     * Only tabs 2 and 3 are served here; on tab 1 this sends nothing, so news pages must go
     * through requestNews.
     */
    private void requestNoteList(int page) {
        noteListTab = currentTab;
        switch (currentTab) {
            case POST_PAGE_ALL:
                isReplyPage = page > 1;
                request.getNoteListRequest(mHttpAgent, auth, saltkey, "post", page);
                break;
            case MyNewsTabView.COMMENT_FLAG:
                isCommonPage = page > 1;
                request.getNoteListRequest(mHttpAgent, auth, saltkey, "pcomment", page);
                break;
        }
    }

    private void initNewsView(View view) {
        mRightBtn = (ImageView) view.findViewById(R.id.post_title_right_btn);
        mLeftBtn = (Button) view.findViewById(R.id.post_title_left_btn);
        mTitle = (MarqueeText) view.findViewById(R.id.post_title_text);
        mTitle.setText(R.string.menu_news);
       
        mRightBtn.setVisibility(View.GONE);
        mNewsViewPager = (ViewPager) view.findViewById(R.id.news_vp);
        mNewsScrollingTabs = (ColorScrollTabs) view.findViewById(R.id.news_tab_layout);

        mLeftBtn.setOnClickListener(this);

        views.add(tabNewsManager.createTabView());
        views.add(tabReplyManager.createTabView());
        views.add(tabCommentManager.createTabView());

        newsPagerAdapter = new ColorOSPagerAdapter(views);
        mNewsViewPager.setAdapter(newsPagerAdapter);
        mNewsScrollingTabs.setGravity(Gravity.CENTER_HORIZONTAL, R.drawable.home_tabs_bg);
        // slidingMenu is read here, so setMenu must be called before the view is created;
        // otherwise the tabs get null.
        mNewsScrollingTabs.setMenu(slidingMenu);
        mNewsScrollingTabs.setViewPager(mNewsViewPager);
        mNewsScrollingTabs.setTabAdapter(mTabAdapter);
        mNewsScrollingTabs.setViewPagerListener(this);
    }

    /**
     * getView is expected to run once per position in order 0, 1, 2. That keeps tipsViews
     * index-aligned with pager positions, which updateData and RequestCallBack rely on.
     */
    ColorScrollTabs.TabAdapter mTabAdapter = new ColorScrollTabs.TabAdapter() {
        @Override
        public View getView(int position) {
            LinearLayout tabLayout = (LinearLayout) inflater.inflate(R.layout.tabs_common, null);
            TextView tab = (TextView) tabLayout.findViewById(R.id.tabs);
            TextView num = (TextView) tabLayout.findViewById(R.id.news_num);
            tipsViews.add(num);
            String newpm = shared.getValue0("newpm");
            String newprompt_post = shared.getValue0("newprompt_post");
            String newprompt_pcomment = shared.getValue0("newprompt_pcomment");

            switch (position) {
                case 0:
                    // An absent count reads as "0"; a stored count must be a numeric string.
                    if (Integer.parseInt(newpm) != 0)
                        num.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (Integer.parseInt(newprompt_post) != 0)
                        num.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    if (Integer.parseInt(newprompt_pcomment) != 0)
                        num.setVisibility(View.VISIBLE);
                    break;
            }

            tab.setText(getString(tabs[position]));
            return tabLayout;
        }

        @Override
        public View getSeparator() {
            ImageView view = new ImageView(NewsFragment.this.getActivity());
            // A 0 x 0 separator takes no space, so tabs sit flush.
            view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            view.setBackgroundColor(Color.WHITE);
            return view;
        }
    };

    @Override
    public void updateData(int position) {
        switch (position) {
            case 0:
                currentTab = POST_ALL;
                if (!getTabManager(currentTab).hasSize()) {
                    requestNews(1);
                }
                break;
            case 1:
                currentTab = POST_PAGE_ALL;
                if (!getTabManager(currentTab).hasSize()) {
                    requestNoteList(1);
                }
                // The badges exist only after the tab strip has built its views. Selecting the tab
                // clears its stored count and broadcasts so other screens can refresh their own
                // counts.
                if (tipsViews.size() > 0) {
                    tipsViews.get(1).setVisibility(View.INVISIBLE);
                    PreferencesDB.getInstance(this.getActivity()).save("newprompt_post", "0");
                    sendBroadcast();
                }
                break;
            case 2:
                currentTab = MyNewsTabView.COMMENT_FLAG;
                if (!getTabManager(currentTab).hasSize()) {
                    requestNoteList(1);
                }
                if (tipsViews.size() > 0) {
                    tipsViews.get(2).setVisibility(View.INVISIBLE);
                    PreferencesDB.getInstance(this.getActivity()).save("newprompt_pcomment", "0");
                    sendBroadcast();
                }
                break;
        }
    }

    @Override
    public void RequestCallBack(JavaBean bean, int msgId, boolean success) {
        switch (msgId) {
            // Message 20 is a note-list result, routed to the tab that sent the latest note-list
            // request. The state argument is POST_PAGE_ALL when that tab last asked for a next
            // page, and POST_ALL otherwise.
            case 20:
                if (noteListTab == POST_PAGE_ALL) {
                    int postState = isReplyPage ? POST_PAGE_ALL : POST_ALL;
                    tabReplyManager.initTabView(bean, msgId, postState, POST_PAGE_ALL);
                } else if (noteListTab == MyNewsTabView.COMMENT_FLAG) {
                    int postState = isCommonPage ? POST_PAGE_ALL : POST_ALL;
                    tabCommentManager.initTabView(bean, msgId, postState, MyNewsTabView.COMMENT_FLAG);
                }
                mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
                break;
            // Message 29 is a news result; receiving it clears the news badge.
            case 29:
                int postState = isNewsPage ? POST_PAGE_ALL : POST_ALL;
                tabNewsManager.initTabView(bean, msgId, postState, POST_ALL);
                if (tipsViews.size() > 0) {
                    tipsViews.get(0).setVisibility(View.INVISIBLE);
                    PreferencesDB.getInstance(this.getActivity()).save("newpm", "0");
                    sendBroadcast();
                }
                // Ends the pull-to-refresh spinner whether or not the tab got data.
                mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
                break;
        }
    }

    @Override
	public void RequestError(int errorFlag, String errorMsg) {
		// Error flag 5 does not show the reload view.
		if (errorFlag != 5) {
			getTabManager(currentTab).showReloadView();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Both adapters' LOAD_MORE load the next page of the current tab.
				case CommonReplyNewsAdapter.LOAD_MORE:
					upToRefresh();
					break;
				case MyNewsAdapter.LOAD_MORE:
					upToRefresh();
					break;
				case HIDDEN_REFRESH_BAR:
					getTabManager(currentTab).getListView().onRefreshComplete();
					break;
				case HIDDEN_REFRESH_LAST:
					getTabManager(currentTab).getListView().setTextInLastPage();
					break;
			}
		}
	};

	private void sendBroadcast() {
		Activity activity = NewsFragment.this.getActivity();
		if (activity != null) {
			Intent intent = new Intent("post_newthread_succeed");
			activity.sendBroadcast(intent);
		}
	}

    @Override
    public void reload() {
        // POST_ALL is 1 here and is used as the page number, so a reload always fetches page 1.
        switch (currentTab) {
            case POST_ALL:
                requestNews(POST_ALL);
                break;
            case POST_PAGE_ALL:
            case MyNewsTabView.COMMENT_FLAG:
                requestNoteList(POST_ALL);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        reload();
    }

    /**
     * Left empty; next-page loading is driven by the adapters' LOAD_MORE messages on mHandler
     * instead.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    private void upToRefresh() {
        // When offline, the refresh bar is still hidden so the spinner does not stay on screen.
        if (!NetworkUtil.isOnline(getActivity())) {
            Toast.makeText(getActivity(), R.string.common_nonet, Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
            return;
        }
        mHttpAgent.isShowProgress = false;
        // The next page is the tab's current page plus one: current "2" requests page 3.
        // getCurrentPage must return a numeric string.
        String pageNum = String.valueOf(Integer.parseInt(getNumForPage(CURRENT_PAGE)) + 1);
        switch (currentTab) {
            case POST_ALL:
                isNewsPage = true;
                requestNews(Integer.parseInt(pageNum));
                break;
            case POST_PAGE_ALL:
                isReplyPage = true;
                requestNoteList(Integer.parseInt(pageNum));
                break;
            case MyNewsTabView.COMMENT_FLAG:
                isCommonPage = true;
                requestNoteList(Integer.parseInt(pageNum));
                break;
        }
    }

	/**
	 * Returns null for any value other than 1, 2 or 3; callers pass only currentTab.
	 */
	private MyNewsTabView getTabManager(int tab) {
		MyNewsTabView manager = null;
		switch (tab) {
			case POST_ALL:
				manager = tabNewsManager;
				break;
			case POST_PAGE_ALL:
				manager = tabReplyManager;
				break;
			case MyNewsTabView.COMMENT_FLAG:
				manager = tabCommentManager;
				break;
		}
		return manager;
	}

	private String getNumForPage(String numName) {
		String num;
		// Any name other than CURRENT_PAGE yields the total page count.
		if (numName.equals(CURRENT_PAGE)) {
			num = getTabManager(currentTab).getCurrentPage();
		} else {
			num = getTabManager(currentTab).getTotalPage();
		}
		return num;
	}

    @Override
    public void onClick(View v) {
        // Only mLeftBtn has this listener. The host activity must be a MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        activity.popBackToHome();
    }

    public void setMenu(SlidingMenu menu) {
        slidingMenu = menu;
    }
}
