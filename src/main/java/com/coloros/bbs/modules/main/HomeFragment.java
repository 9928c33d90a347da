/*
 * Runs the forum home screen: a ViewPager whose first page is a pull-to-refresh hot-post list with
 * a rotating ad header, and whose later pages are board post lists, a device list or a feedback
 * list, chosen by each tab's showtype. Requests go out through one shared HttpTransAgent that
 * calls back into this fragment, and RequestCallBack routes each response by message id to the
 * matching init method. Cached JSON from FileCache is shown first when present. The fields
 * currentModelName and currentTabId, and the child, page and home-page flags, record which list
 * and page a request targets, and the response handlers read them. Login state comes from
 * PreferencesDB and a background login, and a broadcast receiver registered in onCreate and
 * removed in onDestroy updates reply counts and the user header.
 */
package com.coloros.bbs.modules.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.coloros.bbs.R;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.image.util.FileCache;
import com.coloros.bbs.common.image.util.ImageLoader;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshBase;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.common.view.ColorScrollTabs;
import com.coloros.bbs.common.view.LayersLayout;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.accountcenter.controller.Account;
import com.coloros.bbs.modules.accountcenter.ui.LoginActivity;
import com.coloros.bbs.modules.bean.BeanFactory;
import com.coloros.bbs.modules.bean.FeedbackNavVariables;
import com.coloros.bbs.modules.bean.FeedbackResponse;
import com.coloros.bbs.modules.bean.ForumNavBean;
import com.coloros.bbs.modules.bean.HomeAdBean;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.PostInfoBean;
import com.coloros.bbs.modules.bean.PostListPage;
import com.coloros.bbs.modules.bean.response.HomeAdResponse;
import com.coloros.bbs.modules.bean.response.HomePostListBeanResponse;
import com.coloros.bbs.modules.bean.response.MobileBeanResponse;
import com.coloros.bbs.modules.bean.response.TabPostListBeanResponse;
import com.coloros.bbs.modules.bean.response.UserBeanResponse;
import com.coloros.bbs.modules.main.controller.ChangePointListener;
import com.coloros.bbs.modules.main.controller.HomeRequest;
import com.coloros.bbs.modules.main.desktop.MenuView;
import com.coloros.bbs.modules.main.ui.BuglistTabView;
import com.coloros.bbs.modules.main.ui.ColorOSPagerAdapter;
import com.coloros.bbs.modules.main.ui.HomeAdView;
import com.coloros.bbs.modules.main.ui.MobileTabView;
import com.coloros.bbs.modules.main.ui.PostTabView;
import com.coloros.bbs.modules.main.ui.TabPageFragment;
import com.coloros.bbs.modules.postcenter.controller.MobileModeRequest;
import com.coloros.bbs.modules.postcenter.controller.PostListInfoRequest;
import com.coloros.bbs.modules.postcenter.ui.BuglistAdapter;
import com.coloros.bbs.modules.postcenter.ui.PostBlogActivity;
import com.coloros.bbs.modules.postcenter.ui.PostBugActivity;
import com.coloros.bbs.modules.postcenter.ui.PostListAdapter;
import com.coloros.bbs.util.NetworkUtil;
import com.coloros.bbs.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends TabPageFragment implements View.OnClickListener,
		UICallBackInterface, PullToRefreshBase.OnRefreshListener2<ListView>,
		ColorScrollTabs.ViewPagerListener, PostTabView.GetChildListener,
		PostTabView.OnReloadPostListener, MobileTabView.OnReloadMobileListener,
		ChangePointListener {
	
	/**
	 * Log tag used by every Log call in this fragment.
	 */
	private static final String TAG = "HomeFragment";

	/**
	 * These hold the same strings that getNumForPage compares against; the calls to getNumForPage
	 * pass the literals directly.
	 */
	private final String CURRENT_PAGE = "current_page";
	private final String TOTAL_PAGE = "total_page";

	/**
	 * Preferences store shared by the login, avatar, message-count and upgrade-time reads and
	 * writes below.
	 */
	private PreferencesDB shared;

	/** 列表管理器，用于请求并解析列表，之后显示到UI上 **/
	private PostListInfoRequest request;

	/** Adapter，与显示内容相关 **/
	private PostListAdapter mHomeAdapter;

	/** ListView，用于显示列表内容 **/
	private PullToRefreshListView mHomeLv;

	/**
	 * Set lazily in initLoginInfo, and only when an avatar is actually displayed.
	 */
	private ImageLoader mImgLoader;

	/** 当前是否是板块的子项请求 **/
	private boolean isChildModel = false;

	/** 用于记录是否为热门版块的列表请求 **/
	private boolean isHotModel = true;

	/** 用于表示当前请求是否是子版块的下一页请求 **/
	private boolean isChildPageList = false;

	/** 用于热门版块的下一页请求,默认为false,即非下一页请求 **/
	private boolean isHomePageList = false;

	/** 当前页面是第几页,默认为第一页 **/
	private String currentPage = "1";

	/** 当前页面的总页数，默认初始值为0页 **/
	private String totalPage = "0";

	/** 用于记录热门版块列表数据 **/
	private List<PostInfoBean> postHomeLists;

	/** 用于存放页签选择时的postView **/
	private ArrayList<View> views;
	/**
	 * One PostTabView per navigation tab, created in tab order, so index i belongs to tab position
	 * i; getPostViewById depends on this alignment.
	 */
	private ArrayList<PostTabView> tabViews;

	/** 版块对应的导航列表 **/
	private List<ForumNavBean> tabs;

	/** 侧边栏显示控制器 **/
	private MenuView menuView;

	/**
	 * Sub-board fid of the selected child filter; cleared on every tab switch and when
	 * getChildByFid receives null, and passed to the publish screen as curChildId.
	 */
	private String childModelId = null;
	private String currentModelId = null;
	private String currentModelName = null;

	/**
	 * auth and saltkey are read once in onCreate and passed to every list request; a later login
	 * updates the preferences but not these fields.
	 */
	private String auth = null;

	private String saltkey = null;

	/**
	 * Single agent for all requests; each caller sets isShowProgress just before sending, so the
	 * value always reflects the most recent request.
	 */
	private HttpTransAgent mHttpAgent;

	/**
	 * Root view is inflated once and reused, so onCreateView builds the UI and starts the loads
	 * only on the first call.
	 */
	private View view;

	private LinearLayout mUserIconBg;

	private ImageView mPublishBtn;

	private RelativeLayout mUserIconLayout;

	private ImageView mNewsTips;

	private ImageView mHomeUserLogo;

	private ViewPager mViewPager;
	/**
	 * The scrolling tab strip drives mViewPager and reports tab changes through updateData.
	 */
	private ColorScrollTabs mScrollingTabs;

	private ColorOSPagerAdapter pageAdapter;

	/** 轮播图片移动点 **/
	private int positon = 0;

	/** 用于显示放置轮播广告的 **/
	private HomeAdView adView;

	/** 广告list **/
	List<HomeAdBean> ads = new ArrayList<HomeAdBean>();

	/** 是否登录 **/
	private boolean isLogin;
	/**
	 * Captured in onCreateView and used later by mTabAdapter to inflate tab views, so tabs must
	 * not be built before onCreateView runs.
	 */
	private LayoutInflater inflater = null;

	/** 手机版模式下的view管理器 **/
	private MobileTabView mobileViewManger = null;
	/**
	 * Feedback-list manager; it gets mHandler so its status and model filters and load-more
	 * actions arrive as handler messages.
	 */
	private BuglistTabView mfeedTabView = null;
	private FeedbackNavVariables feedbackNavVariables;
	/**
	 * Issues the ad request; the ad response comes back with message id 26.
	 */
	private HomeRequest homeRequest = null;
	/**
	 * Post-list states written by setPostState and produced by getPostState, combining the
	 * child-board and next-page flags.
	 */
	public static final int POST_ALL = 1;
	public static final int POST_CHILD = 2;
	public static final int POST_PAGE_ALL = 3;
	public static final int POST_PAGE_CHILD = 4;
	/**
	 * Static, so the value is shared by every instance; it stays at the last post or feedback tab
	 * because a device tab does not change it.
	 */
	public static int currentTabId;
	/**
	 * Static record of the last tab position passed to updateData.
	 */
	public static int tab_position = 0;

	// 热门列表帖子的临时浏览数与回复数
	public Map<String, Integer> postViewNumTempMap;
	/**
	 * Per-thread temporary comment counts for the hot list; initHomeListValues replaces this map
	 * on each load and refreshReceiver increments it after a reply.
	 */
	public Map<String, Integer> postCommNumTempMap;

	/**
	 * Builds the non-view collaborators and reads the tabs from the arguments. tabs must be
	 * present, because initHomeView calls tabs.size() without a null check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.request = new PostListInfoRequest(getActivity());
		this.homeRequest = new HomeRequest();
		this.mHttpAgent = new HttpTransAgent(getActivity(), this);
		this.views = new ArrayList<View>();
		this.tabViews = new ArrayList<PostTabView>();
		this.adView = new HomeAdView(getActivity());
		// Both extras are read only when arguments exist, so feedbackNavVariables can reach
		// BuglistTabView as null.
		Bundle data = getArguments();
		if (data != null) {
			this.tabs = (List<ForumNavBean>) data
					.getSerializable("welcome_tabs_name");
			this.feedbackNavVariables = (FeedbackNavVariables) data
					.getSerializable("buglist_head_data");
		}

		mobileViewManger = new MobileTabView(getActivity());
		mobileViewManger.setReLoadMobileListener(this);

		// The feedback view gets mHandler so its filter selections come back as MSG_BUG_*
		// messages, which are handled in mHandler.
		mfeedTabView = new BuglistTabView(getActivity(), mHandler,
				feedbackNavVariables);

		
		// Credentials are cached here before onCreateView triggers the first list request that
		// sends them.
		shared = PreferencesDB.getInstance(getActivity());
		auth = shared.getValue("auth");
		saltkey = shared.getValue("saltkey");
		menuView = new MenuView(getActivity());
		
		
		// Listens for successful replies and new threads; the receiver is unregistered in
		// onDestroy, so every onCreate must be matched by an onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("post_reply_succeed");
		filter.addAction("post_newthread_succeed");
		getActivity().registerReceiver(refreshReceiver, filter);

		// 从上次取消升级到现在超过24小时，再次提示用户升级
		if (System.currentTimeMillis() - shared.getLastCancel() > 24 * 3600
				* 1000) {
			menuView.checkUpgrade(true);
		}
	}

	/**
	 * On the first call: build the views, hide the pager until hot-list data fills it, show the
	 * cached hot list, then request the list, the ads and a login, and draw the user header.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_home, null);

			this.inflater = inflater;

			initHomeView(view);
			mViewPager.setVisibility(View.GONE);

			// 默认显示第一页，加载热门版块数据
			currentModelName = "model_hot";
			// 首先从缓存中获取，如果有缓存，先显示缓存，再去做请求操作
			initPostListFromCache(currentModelName);
			// Message id 39 is routed to initPostList, which fills the hot list because
			// currentModelName was set to model_hot just above.
			requestPostList(currentModelName, "", 39);
			requestGetAd();
			// Login runs after the list request is sent, so that request carries the auth and
			// saltkey read in onCreate.
			autoLogin();

			initLoginInfo();

		}

		return view;
	}

	/**
	 * Online, the ad request goes out with no progress dialog and returns as message id 26.
	 * Offline, the cached model_home_ad JSON is parsed and shown directly; nothing happens when
	 * that cache is empty.
	 */
	private void requestGetAd() {

		if (NetworkUtil.isOnline(getActivity())) {
			
			String url = "http://forum.example/api/mobile/?version=5&module=ad";
			this.mHttpAgent.isShowProgress = false;
			homeRequest.requestGetAd(mHttpAgent, url, false, 26, getActivity());
		} else {
			// The cached string is compared with equals(""), so it must not be null.
			String jsonStr = FileCache
					.getCachePostList("model_home_ad");
			if (!jsonStr.equals("")) {
				JavaBean bean = JSON.parseObject(jsonStr,
						HomeAdResponse.class);
				initHomeAd(bean, 26, true);
			}

		}

	}

	/**
	 * Redraws both the hot list and the current post tab on return, so temporary view and reply
	 * counts changed elsewhere become visible.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (mHomeAdapter != null)
			mHomeAdapter.notifyDataSetChanged();

		// getPostViewById returns null for an out-of-range tab id, so each level is checked before
		// notifying.
		if (getPostViewById(currentTabId) != null)
			if (getPostViewById(currentTabId).getAdapter() != null)
				getPostViewById(currentTabId).getAdapter()
						.notifyDataSetChanged();
	}

	/**
	 * Refreshes the side menu values, the new-message dot and the avatar from preferences; it runs
	 * on creation, after a successful login and after a new thread is posted.
	 */
	private void initLoginInfo() {
		menuView.initMenuValue();
		// The three counters are summed with Integer.parseInt, so each stored value must parse as
		// an integer. Example: counts of 0, 2 and 1 total 3, which shows the dot; only a total of
		// 0 hides it.
		String news = shared.getValue0("newpm");
		String comment = shared.getValue0("newprompt_pcomment");
		String reply = shared.getValue0("newprompt_post");
		int news_tatal = Integer.parseInt(news) + Integer.parseInt(comment)
				+ Integer.parseInt(reply);
		if (news_tatal == 0) {
			mNewsTips.setVisibility(ImageView.GONE);
		} else {
			mNewsTips.setVisibility(ImageView.VISIBLE);
		}

		// 取出头像路径，进行设置
		String img_path;
		// The large avatar is used only when the HD-picture setting is on and the device is on
		// Wi-Fi; otherwise the small one is used.
		if (shared.isGetHDPic("setting_wifi")
				&& NetworkUtil.isWifi(getActivity())) {
			img_path = shared.getValue("avatar_big");
		} else {
			img_path = shared.getValue("avatar_small");
		}

		// The default icon background replaces the avatar only when there is no image path and the
		// user is not logged in; in any other case ImageLoader loads the path, with a placeholder
		// image.
		if ((!StringUtil.isNotEmpty(img_path)) && (!InitApplication.isLogged())) {
			mHomeUserLogo.setVisibility(View.GONE);
			mUserIconBg.setBackgroundResource(R.drawable.home_user_icon);
		} else {
			mHomeUserLogo.setVisibility(View.VISIBLE);
			mImgLoader = ImageLoader.getInstance(getActivity());

			mImgLoader.DisplayImage(img_path, mHomeUserLogo, 0, 0, 150.0F,
					R.drawable.user_icon_default);
		}
	}

	/**
	 * Binds the header controls, then builds the pager pages in order: the hot list with its ad
	 * header goes at index 0, followed by one page for each later tab.
	 */
	private void initHomeView(View view) {
		this.mViewPager = (ViewPager) view.findViewById(R.id.vp);
		this.mScrollingTabs = (ColorScrollTabs) view.findViewById(R.id.stv);
		mUserIconLayout = (RelativeLayout) view
				.findViewById(R.id.home_user_icon_layout);
		mUserIconBg = (LinearLayout) view.findViewById(R.id.home_user_layout);
		mPublishBtn = (ImageView) view.findViewById(R.id.home_publish_btn);
		mHomeUserLogo = (ImageView) view.findViewById(R.id.home_user_icon);
		mNewsTips = (ImageView) view.findViewById(R.id.home_news_tips);

		LayersLayout layerslayout = (LayersLayout) view
				.findViewById(R.id.layerslayout);
		layerslayout.setMenu(menuView.getSlidingMenu());

		mUserIconLayout.setOnClickListener(this);
		mPublishBtn.setOnClickListener(this);

		postHomeLists = new ArrayList<PostInfoBean>();

		adView.setChangePointListener(this);

		// 创建首页的列表，并且初始化adapter对象
		View homeListView = inflater.inflate(R.layout.view_home_list, null);
		// The hot list uses its own PullToRefreshListView and adapter instead of a PostTabView,
		// even though a PostTabView is still created for tab 0.
		mHomeLv = createListView(homeListView);
		mHomeAdapter = new PostListAdapter(getActivity(), mHandler);

		// 创建广告及广告主题选择
		mHomeLv.getRefreshableView().addHeaderView(
				adView.createAdView(layerslayout));
		// Index 0 of views is the hot list, which matches tab position 0.
		views.add(homeListView);

		adView.initAdTab();
		mfeedTabView.setRefreshListener(this);
		mfeedTabView.setReLoadListener(this);

		// One PostTabView is created for every tab, including tab 0 and device or feedback tabs,
		// so tabViews indices match tab positions.
		productPostTabView(tabs.size(), getActivity(), mHandler, this, this,
				this);

		
		// Pages start at tab 1 because tab 0 is the hot list added above. Pager pages line up with
		// tab positions only while every later tab has showtype 2, 3 or 4; any other showtype adds
		// no page.
		for (int i = 1; i < tabs.size(); i++) {
			ForumNavBean bean = tabs.get(i);
			
			// Showtype 2 is a board post list using that tab's own PostTabView, 3 is the single
			// shared device view, and 4 is the single shared feedback view.
			if (bean.getShowtype().equals("2")) {
				views.add(getPostViewById(i).createPostListView());
			} else if (bean.getShowtype().equals("3")) {
				views.add(mobileViewManger.createMobileView());
			} else if (bean.getShowtype().equals("4")) {
				views.add(mfeedTabView.createPostListView());
			}
		}

		mfeedTabView.initHeaderView();

		// The pager adapter takes the list after all pages are added; views is not changed
		// afterwards.
		pageAdapter = new ColorOSPagerAdapter(views);

		mViewPager.setAdapter(pageAdapter);

		mScrollingTabs.setMenu(menuView.getSlidingMenu());
		mScrollingTabs.setViewPager(mViewPager);
		mScrollingTabs.setTabAdapter(mTabAdapter);
		mScrollingTabs.setViewPagerListener(this);

	}

	/**
	 * Tab 页签的Adapter
	 */
	ColorScrollTabs.TabAdapter mTabAdapter = new ColorScrollTabs.TabAdapter() {

		// Builds one tab label from tabs at the given position; a position beyond the list gets an
		// empty label.
		@Override
		public View getView(int position) {
			LinearLayout tabLayout = (LinearLayout) inflater.inflate(
					R.layout.coloros_tabs, null);
			TextView tab = (TextView) tabLayout.findViewById(R.id.tabs);
			if (position < tabs.size()) {
				Log.i(TAG, "The tabs name length is "
						+ tabs.get(position).getName().length());
				String name = tabs.get(position).getName();
				tab.setText(name);

			}

			return tabLayout;

		}

		// Separator of size 0 by 0, so tabs show no visible gap.
		@Override
		public View getSeparator() {
			View view = new ImageView(getActivity());
			view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
			view.setBackgroundColor(Color.WHITE);
			return view;
		}
	};



	/**
	 * Moves the highlight from the previously highlighted indicator child to a new one.
	 */
	@Override
	public void changePointView(int cur_pos) {
		// The indicator child index is twice the ad position. Example: ad 2 highlights child 4.
		// positon changes only when both children exist, so an index out of range leaves the old
		// highlight in place.
		int cur = cur_pos + cur_pos;
		try {
			LinearLayout pointLinear = (LinearLayout) this.view
					.findViewById(R.id.gallery_point_linear);
			View view = pointLinear.getChildAt(positon);
			View curView = pointLinear.getChildAt(cur);
			if (view != null && curView != null) {
				ImageView pointView = (ImageView) view;
				ImageView curPointView = (ImageView) curView;
				pointView.setBackgroundResource(R.drawable.feature_point);
				curPointView.setBackgroundResource(R.drawable.feature_point_cur);
				positon = cur;
			}
		} catch (Exception e) {
			// Any failure, such as a missing indicator layout, is logged and the highlight is left
			// unchanged.
			Log.e(TAG, e.getMessage());
		}
	}



	/**
	 * The user icon opens or closes the side menu. Publish requires a network connection and opens
	 * either the editor or the login screen, depending on the login flag.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home_user_icon_layout:
			menuView.getSlidingMenu().toggle();
			break;
		case R.id.home_publish_btn:

			if (!NetworkUtil.isOnline(getActivity())) {
				Toast.makeText(getActivity(), R.string.common_nonet,
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (InitApplication.isLogged()) {
				toPublisishView(1);
			} else {
				toPublisishView(0);
			}
			break;
		default:
			break;
		}

		// The slide transition is also applied after the menu toggle and the default case; only
		// the offline publish branch returns before reaching it.
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);

	}

	/**
	 * 作用：根据模式从服务器获取相应的列表 第一个参数用于控制当前模式为热门/主要/副板块
	 * 参数二为当前模式板块的mid，参数三为请求的消息ID，用于区分回调的解析类型
	 * 
	 * @param modelName
	 * @param modelId
	 * @param msgId
	 */
	private void requestPostList(String modelName, String modelId, int msgId) {
		// 首先从本地缓存
		String jsonStr = FileCache.getCachePostList(modelName);
		// When a cache exists it is shown at once with no progress dialog, and the network request
		// that follows overwrites it. The dialog is shown only when there is nothing cached.
		if (!jsonStr.equals("")) {
			mHttpAgent.isShowProgress = false;

			// The factory instance is used only for its class, which becomes the parse target for
			// this message id.
			JavaBean bean = BeanFactory.getInstance().productionBean(msgId);
			JavaBean bean1 = JSON.parseObject(jsonStr, bean.getClass());

			// Id 37 is the feedback format; every other id goes to initPostList, which picks the
			// hot or tab branch by currentModelName.
			if (msgId == 37) {
				initFeedbackList(bean1, msgId, false);
			} else {
				initPostList(bean1, msgId, false);
			}
		} else {
			mHttpAgent.isShowProgress = true;
		}

		// Online or not, the cached copy has already been drawn; offline, only a toast and the
		// current tab's reload view are added.
		if (NetworkUtil.isOnline(getActivity())) {
			request.getPostListByModelRequest(mHttpAgent, modelName, modelId,
					"", "", auth, saltkey, msgId);
		} else {
			Toast.makeText(getActivity(), R.string.common_nonet,
					Toast.LENGTH_SHORT).show();
			getPostViewById(currentTabId).showReloadView();
		}
	}

	/**
	 * Requests one page of the feedback list, filtered by model fid and status id; the response
	 * returns as message id 37 and goes to initFeedbackList.
	 */
	private void requestBugListByModelAndStatus(String fid, String statusId,
			int page) {
		if (NetworkUtil.isOnline(getActivity())) {
			request.getBuglistByModelAndStatus(mHttpAgent, "model_feedback",
					fid, statusId, page, 37);
		} else {
			Toast.makeText(getActivity(), R.string.common_nonet,
					Toast.LENGTH_SHORT).show();
			getPostViewById(currentTabId).showReloadView();
		}
	}

	/**
	 * 根据下拉的页请求列表数据
	 */
	private void requestPostListByPage(String pageNum) {
		String from;
		int msgId;
		// isHotModel wins over the child flag. Example: child true and hot true goes to hot_model
		// with 39, while child true and hot false goes to child_model with 32.
		if (isChildModel && !isHotModel) {
			from = "child_model";
			msgId = 32;
		} else if (isHotModel) {
			from = "hot_model";
			msgId = 39;
		} else {
			from = "main_model";
			msgId = 32;
		}

		// PostListPage carries both the board id and the child id; which one applies is decided by
		// the from value.
		PostListPage page = new PostListPage(mHttpAgent, currentModelId,
				childModelId, pageNum, from);
		request.getPostListByPageNumRequest(page, auth, saltkey, msgId);
	}

	/**
	 * 根据用户信息登录到论坛，处理完之后走RequestCallBack去处理
	 */
	private void autoLogin() {
		String username = shared.getValue("username");
		String password = shared.getValue("password");

		// The logged-in flag is set first from stored data: a positive member_uid plus non-null
		// auth and saltkey. Otherwise the stored login data is cleared.
		if (Integer.parseInt(shared.getValue0("member_uid")) > 0
				&& null != shared.getValue("auth")
				&& null != shared.getValue("saltkey")) {
			InitApplication.setLogged(true);
		} else {
			// 重置数据(重置登录数据库信息)
			shared.removeLoginVariables();
			InitApplication.setLogged(false);
		}

		// With stored credentials and a connection, a fresh login runs with no dialog, and its
		// result comes back as message id 5 in RequestCallBack.
		if (NetworkUtil.isOnline(getActivity())) {
			if (!StringUtil.isEmpty(username) && !StringUtil.isEmpty(password)) {
				Account myaccount = new Account();
				mHttpAgent.isShowProgress = false;
				myaccount.login(mHttpAgent, username, password);
			}
		} else {
			mHttpAgent.ShowToast(getString(R.string.common_nonet));
		}
	}

	/**
	 * Requests the sub-board list for fid; it returns as id 32 and fills the current tab through
	 * initPostList.
	 */
	private void requestChildPostList(String fid, boolean isShowProgress) {
		mHttpAgent.isShowProgress = isShowProgress;
		request.getPostListByChildModelRequest(mHttpAgent, fid, auth, saltkey,
				32);
	}

	/**
	 * Online, this asks for the device list, which returns with message id 8. Offline, it falls
	 * back to the cached JSON, and when there is no cache it shows the reload view.
	 */
	private void requestMobileList() {
		
		if (NetworkUtil.isOnline(getActivity())) {
			MobileModeRequest request = new MobileModeRequest();
			request.getMobileInfoRequest(mHttpAgent, auth, saltkey);
		} else {
			String jsonStr = FileCache.getCachePostList("model_mobile_list");
			if (!jsonStr.equals("")) {
				JavaBean bean = JSON.parseObject(jsonStr, MobileBeanResponse.class);
				initMobileList(bean, 8, true);
			} else {
				Toast.makeText(getActivity(), R.string.common_nonet,
						Toast.LENGTH_SHORT).show();
				mobileViewManger.showReloadView();
			}
		}

	}

	/**
	 * Draws the cached hot list before any request; other mode names only turn the progress dialog
	 * on. Parse errors are logged and leave the list empty.
	 */
	private void initPostListFromCache(String mode) {
		try {

			// Only model_hot has a cache read here; cached board lists are handled inside
			// requestPostList.
			if (mode.equals("model_hot")) {
				String jsonStr = FileCache.getCachePostList(mode);
				if (!jsonStr.equals("")) {

					JavaBean bean = JSON.parseObject(jsonStr,
							HomePostListBeanResponse.class);
					HomePostListBeanResponse response = (HomePostListBeanResponse) bean;
					List<PostInfoBean> tempList = response.getVariables()
							.getForum_threadlist();
					initHomeListValues(response, tempList, postHomeLists, false);

				}

			} else {
				mHttpAgent.isShowProgress = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The cast fails for any other bean type; the exception is logged and the device view stays
	 * unchanged.
	 */
	private void initMobileList(JavaBean bean, int msgId,
			boolean toHideRefreshBar) {
		try {
			MobileBeanResponse response = (MobileBeanResponse) bean;
			mobileViewManger.initMobileView(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the target by currentModelName, not by msgId: model_hot casts to the home response
	 * and fills postHomeLists; any other name casts to the tab response and fills the PostTabView
	 * at currentTabId.
	 */
	private void initPostList(JavaBean bean, int msgId, boolean toHideRefreshBar) {
	
		try {
			if (currentModelName.equals("model_hot")) {

				HomePostListBeanResponse response = (HomePostListBeanResponse) bean;
				List<PostInfoBean> tempList = response.getVariables()
						.getForum_threadlist();
				initHomeListValues(response, tempList, postHomeLists,
						toHideRefreshBar);

			} else {
				TabPostListBeanResponse response = (TabPostListBeanResponse) bean;
				setPostViewValue(getPostViewById(currentTabId), response,
						toHideRefreshBar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Passes a feedback response to the shared feedback view; the page handling, including
	 * isNextPage, is left to that view.
	 */
	private void initFeedbackList(JavaBean bean, int msgId, boolean toHideBar) {
		try {
			FeedbackResponse response = (FeedbackResponse) bean;
			mfeedTabView.initBugListView(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the ad list with the server's list, stores the welcome value under splash_url and
	 * rebuilds the ad header. A wrong bean type or missing variables is logged and skipped.
	 */
	private void initHomeAd(JavaBean bean, int msgId, boolean toHideRefreshBar) {
		try {
			HomeAdResponse response = (HomeAdResponse) bean;
			ads.clear();
			ads = response.getVariables().getAd_list();
			String welcome  = response.getVariables().getWelcome();
			shared.save("splash_url", welcome);
			
			adView.initAdView(ads);

		} catch (Exception x) {
			x.printStackTrace();
		}

	}

	/***
	 * 帖子的模式获取情况，去除home 与 mobile 模式 得到实例化的post
	 */
	private void setPostViewValue(PostTabView manager,
			TabPostListBeanResponse response, boolean toHideRefreshBar) {
		// Computes the state from the current flags so the view knows whether to replace or append
		// and whether the list is a child list. An empty result shows a toast and the reload view.
		getPostState();

		manager.initPostListView(response, getPostState(), toHideRefreshBar);
		if (manager.getListSize() == 0) {
			Toast.makeText(getActivity(), R.string.post_list_no_data,
					Toast.LENGTH_SHORT).show();
			getPostViewById(currentTabId).showReloadView();
		}
	}

	/**
	 * Merges a hot-list response into lists and updates the paging state; isHomePageList decides
	 * whether the result replaces the list or is added to it.
	 */
	private void initHomeListValues(HomePostListBeanResponse response,
			List<PostInfoBean> tempList, List<PostInfoBean> lists,
			boolean toHideRefreshBar) {
		// A first-page load clears the old rows and sets the adapter flag back to true; a
		// next-page load keeps them and appends.
		if (!isHomePageList && lists != null && lists.size() > 0) {
			lists.clear();
			mHomeAdapter.setFlag(true);
		}

		// A page of fewer than 20 rows, or a null list, sets the adapter flag to false. Example:
		// 15 rows sets it false, and exactly 20 leaves it as it was.
		if (tempList != null) {
			lists.addAll(tempList);
			// 不足20条时视为最后一页
			if (tempList.size() < 20) {
				mHomeAdapter.setFlag(false);
			}
		} else {

			mHomeAdapter.setFlag(false);
		}

		// The pager hidden in onCreateView becomes visible once any hot-list data, cached or live,
		// has been applied.
		mViewPager.setVisibility(View.VISIBLE);

		mHomeAdapter.setPostList(lists, "");

		// New empty temp-count maps are made on each load, so counts from replies are reset
		// whenever the hot list reloads.
		postViewNumTempMap = new HashMap<String, Integer>();
		postCommNumTempMap = new HashMap<String, Integer>();
		
		mHomeAdapter.setPostTempViewNum(postViewNumTempMap);
		mHomeAdapter.setPostTempCommNum(postCommNumTempMap);

		// 只在刷新的时候用，解决同屏多次刷新的问题
		if (!isHomePageList)
			mHomeLv.setAdapter(mHomeAdapter);

		// Attaching the adapter only on a refresh keeps the scroll position when appending; the
		// notify then redraws both cases.
		mHomeAdapter.notifyDataSetChanged();

		// 得到当前已经请求到第几页以及总页数
		currentPage = response.getVariables().getPage();
		// These strings feed getNumForPage, which drives the next-page check in upToRefresh for
		// the hot list.
		totalPage = response.getVariables().getTotalpage();

		// Only an empty total list triggers the notice; an empty next page appended to existing
		// rows does not.
		if (lists.size() == 0) {
			Toast.makeText(getActivity(), R.string.post_list_no_data,
					Toast.LENGTH_SHORT).show();
			getPostViewById(currentTabId).showReloadView();
		}
		
		// The pull bar is closed only for live responses; cache renders pass false.
		if (toHideRefreshBar) {
			mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
		}

	}

	/**
	 * The single entry point for every response: each message id calls its init method, and id 5
	 * handles login. Exceptions from casts or parsing are logged and dropped.
	 */
	@Override
	public void RequestCallBack(JavaBean bean, int msgId,
			boolean toHideRefreshBar) {
		try {
			// Ids 32 and 39 both go to initPostList, which chooses the home or tab branch by
			// currentModelName.
			if (32 == msgId) {
				initPostList(bean, msgId, toHideRefreshBar);
			} else if (37 == msgId) {
				initFeedbackList(bean, msgId, toHideRefreshBar);
			} else if (39 == msgId) {
				initPostList(bean, msgId, toHideRefreshBar);
			} else if (8 == msgId) {
				initMobileList(bean, msgId, toHideRefreshBar);
			} else if (26 == msgId) {
				initHomeAd(bean, msgId, toHideRefreshBar);
			} else if (msgId == 5) {
				// 处理登录成功后的UI
				UserBeanResponse loginResponse = (UserBeanResponse) bean;
				// A login counts only with a positive member_uid; the variables and auth key are
				// then saved and the header is redrawn.
				if (loginResponse.getVariables() != null
						&& Integer.parseInt(loginResponse.getVariables()
								.getMember_uid()) > 0) {
					shared.saveLoginVariables(loginResponse.getVariables());
					shared.saveAuthKey(loginResponse.getSys_authkey());
					InitApplication.setLogged(true);
					initLoginInfo();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Error flag 5 exits the app when no progress dialog was shown; any other error is shown as a
	 * toast. Nothing happens once the fragment has no activity.
	 */
	@Override
	public void RequestError(int errorFlag, String errorMsg) {
		Activity activity = getActivity();
		if (activity != null) {
			// Casting to MainActivity requires that this fragment be hosted by MainActivity.
			if (errorFlag == 5) {
				if (!mHttpAgent.hasShowProgress) {
					((MainActivity) activity).exitApp();
				}
			} else {
				Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}



	/**
	 * 下拉刷新，每次request都是请求列表的第一页内容
	 * 
	 * @param refreshView
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Offline, the pull bar must still be closed; otherwise the list would stay in its
		// refreshing state.
		if (!NetworkUtil.isOnline(getActivity())) {
			Toast.makeText(getActivity(), R.string.common_nonet,
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
			return;
		}

		this.mHttpAgent.isShowProgress = false;
		// The hot tab reloads the ads as well as the first page, and resets isHomePageList so the
		// result replaces the list.
		if (currentModelName.equals("model_hot")) {
			requestGetAd();
			isHomePageList = false;
			requestPostList(currentModelName, "", 39);
		}else if (currentModelName.equals("model_feedback")) {
			requestBugListByModelAndStatus(selectedModelId, selectedStatusId, 1);
		} else {
			String childFid = getPostViewById(currentTabId).getChildFid();

			// A board with an active child filter reloads that child list; otherwise the whole
			// board is reloaded. Both clear the next-page flags so the response replaces rows.
			if (isChildModel && childFid != null) {
				requestChildPostList(childFid, false);

				isChildPageList = false;
				isPageList = false;

			} else {
				requestPostList(currentModelName, currentModelId, 32);

				isChildModel = false;
				isPageList = false;
				isChildPageList = false;
			}
		}
	}

	/**
	 * 上滑刷新，进行的request操作
	 * 
	 * @param refreshView
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		if (!NetworkUtil.isOnline(getActivity())) {
			Toast.makeText(getActivity(), R.string.common_nonet,
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
			return;
		}
		upToRefresh();
	}

	/***
	 * 最底部更多列表
	 * 还有下一页则请求下一页资源，否则提示已到最后一页
	 */
	private void upToRefresh() {
		
		this.mHttpAgent.isShowProgress = false;
		try {
			// The next page is the current page plus one. Example: current 2, total 3 requests
			// page 3; current 3 gives 4, which is above 3, so the last-page text is shown and the
			// bar closed.
			String pageNum = String.valueOf(Integer
					.parseInt(getNumForPage("current_page")) + 1);
			// A non-numeric page string throws NumberFormatException, which the catch below logs,
			// and then no request is made.
			if (Integer.parseInt(pageNum) > Integer
					.parseInt(getNumForPage("total_page"))) {
				listViewAction(HIDDEN_REFRESH_LAST);
				mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
			} else {
				requestPostListByPage(pageNum);

				// The flags are set after the request is sent; initHomeListValues and getPostState
				// read them when the response arrives.
				if (currentModelName.equals("model_hot")) {

					// 标志为home的下一页请求
					isHomePageList = true;
				} else if (isChildModel) {
					isChildPageList = true;
					isPageList = false;
				} else {
					isPageList = true;
					isChildPageList = false;
				}

			}
		} catch (Exception err) {
			err.printStackTrace();
			Log.e(TAG, err.getMessage());
		}

	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Receives refresh-bar commands and, from the list adapters and the feedback view,
			// filter changes and load-more requests.
			switch (msg.what) {
			/*
			 * 隐藏上拉与下拉条
			 */
			case HIDDEN_REFRESH_BAR:
				listViewAction(HIDDEN_REFRESH_BAR);
				break;
			// 反馈列表选择了状态
			case BuglistTabView.MSG_BUG_STATUS_SELECTED:
				selectedStatusId = (String) msg.obj;
				requestBugListByModelAndStatus(selectedModelId,
						selectedStatusId, 1);
				break;
			// 反馈列表选择了机型
			case BuglistTabView.MSG_BUG_MODEL_SELECTED:
				selectedModelId = (String) msg.obj;
				requestBugListByModelAndStatus(selectedModelId,
						selectedStatusId, 1);
				mfeedTabView.closeSlidingMenu();
				break;
			// 反馈列表取消机型筛选
			case BuglistTabView.MSG_BUG_MODEL_SELECT_ALL:
				selectedModelId = null;
				requestBugListByModelAndStatus(selectedModelId,
						selectedStatusId, 1);
				mfeedTabView.closeSlidingMenu();
				break;
			// 加载帖子列表下一页
			case PostListAdapter.LOAD_MORE:
				upToRefresh();
				break;
			// 加载反馈列表下一页
			case BuglistAdapter.LOAD_MORE:
				upToRefreshBuglist();
				break;
			// Other message ids are ignored.
			default:
				break;
			}
		}
	};

	/** 列表刷新状态 **/
	public static final int HIDDEN_REFRESH_BAR = 0x1;

	/** 为第一页 **/
	public static final int PAGE_FIRST = 0x1;

	/** 列表到底 **/
	public static final int HIDDEN_REFRESH_LAST = 0x2;

	/**
	 * 根据当前版块，结束刷新或提示已到最后一页
	 */

	private void listViewAction(int flag) {
		// Applies the flag to the hot list or to the current tab's list; a null tab view throws,
		// and the exception is logged.
		try {
			if (currentModelName.equals("model_hot")) {
				listViewRefreshOrTolast(flag, mHomeLv);
			} else {
				listViewRefreshOrTolast(flag, getPostViewById(currentTabId)
						.getListView());
			}
		} catch (Exception x) {
			x.printStackTrace();
		}

	}

	/**
	 * 刷新最底部，还是更多列表
	 */
	private void listViewRefreshOrTolast(int flag,
			PullToRefreshListView listview) {
		// 在这里告诉下拉控件，本次刷新事件已结束
		if (flag == HIDDEN_REFRESH_BAR) {
			// Ends the pull animation; HIDDEN_REFRESH_LAST shows the last-page text instead, and
			// any other flag does nothing.
			listview.onRefreshComplete();
		} else {
			// 判断是否到最后一页
			if (flag == HIDDEN_REFRESH_LAST) {
				listview.setTextInLastPage();
			}
		}
	}

	/**
	 * Requests the next feedback page with the current filters; isNextPage is set first so the
	 * feedback view appends the page instead of replacing the list.
	 */
	private void upToRefreshBuglist() {
		this.mHttpAgent.isShowProgress = false;
		mfeedTabView.isNextPage = true;
		requestBugListByModelAndStatus(selectedModelId, selectedStatusId,
				mfeedTabView.getCurrentPage() + 1);
	}

	/**
	 * 在切换版块之后，响应处理函数
	 */
	@Override
	public void updateData(int position) {
		// Called when the pager changes tab; it updates the mode fields and loads the tab's list
		// only when the tab has none yet.
		Log.i(TAG, "Selected the new tab");
		tab_position = position;
		childModelId = null;
		// Touch mode 1 applies to the first tab and 2 to every other tab.
		if (menuView.getSlidingMenu() != null) {
			// 首页签允许滑出侧边栏，其它页签禁止
			int touchMode = (position == 0 ? 1 : 2);
			menuView.getSlidingMenu().setTouchModeAbove(touchMode);
		}
		// 当前为热门版块
		if (position == 0) {
			isHotModel = true;
			this.currentModelName = "model_hot";

			// Returning to the hot tab reuses rows already loaded and requests only when the list
			// is empty.
			if (postHomeLists.size() == 0) {
				requestPostList(currentModelName, "", 39);
			}
		} else {
			isHotModel = false;
			ForumNavBean bean = tabs.get(position);
			this.currentModelId = bean.getFid();

			// The device tab does not change currentTabId, so later calls that use currentTabId
			// still refer to the last post or feedback tab.
			if (bean.getShowtype().equals("3")) {
				this.currentModelName = "model_mobile";

				if (!mobileViewManger.hasMobileList()) {
					this.mHttpAgent.isShowProgress = true;
					requestMobileList();
				}

			} else if (bean.getShowtype().equals("2")) {

				currentTabId = position;
				this.currentModelName = "model_post" + position;
				// Each board tab keeps its own post state, which is restored into the shared flags
				// so paging and child handling continue where that tab left off.
				setPostState(getPostViewById(currentTabId)
						.getCurrentPostState());

				PostTabView p = getPostViewById(currentTabId);
				if (!p.hasPostList()) {
					this.mHttpAgent.isShowProgress = true;
					requestPostList(currentModelName, currentModelId, 32);
				}

			} else if (bean.getShowtype().equals("4")) {
				// The feedback tab's first load goes through requestPostList with id 37, which can
				// also show cached feedback data first.
				currentTabId = position;
				this.currentModelName = "model_feedback";
				if (!mfeedTabView.hasPostList()) {
					this.mHttpAgent.isShowProgress = true;
					requestPostList(currentModelName, currentModelId, 37);
				}
			}

		}

		Log.i(TAG, "Current model name is:" + currentModelName);

	}

	/**
	 * Finds the list in the inflated layout, allows only pull-from-start, and routes refresh
	 * events back to this fragment.
	 */
	private PullToRefreshListView createListView(View view) {
		PullToRefreshListView listView = (PullToRefreshListView) view
				.findViewById(R.id.postlist_lv);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);
		return listView;
	}

	/**
	 * Flag 1 opens an editor: the bug form on the feedback tab, otherwise the post form with the
	 * current board, child and navigation. Flag 0 shows a login notice and opens login.
	 */
	private void toPublisishView(int flag) {

		Intent intent = new Intent();
		if (flag == 1) {

			if ("model_feedback".equals(currentModelName)) {
				intent.setClass(getActivity(), PostBugActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("buglist_data", feedbackNavVariables);
				intent.putExtras(bundle);
			} else {
				intent.putExtra("curModelId", currentModelId);
				intent.putExtra("curChildId", childModelId);
				intent.putExtra("navigation", (Serializable) tabs);
				intent.setClass(getActivity(), PostBlogActivity.class);
			}

		} else {
			Toast.makeText(getActivity(), R.string.login_no_login,
					Toast.LENGTH_SHORT).show();
			intent.putExtra("navigation", (Serializable) tabs);
			intent.putExtra("login_from", "login_from_publish");
			intent.setClass(getActivity(), LoginActivity.class);
		}
		startActivity(intent);

		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * Called by a board tab when a child filter is chosen. A null fid drops the filter and reloads
	 * the whole board; otherwise it enters child mode at page one.
	 */
	@Override
	public void getChildByFid(String fid) {
		this.mHttpAgent.isShowProgress = true;
		if (fid == null) {
			childModelId = null;
			requestPostList(currentModelName, currentModelId, 32);
		} else {
			isChildModel = true;
			isChildPageList = false;
			childModelId = fid;
			requestChildPostList(childModelId, true);
		}

	}

	/**
	 * Any name other than current_page returns the total page count, taken from the fragment
	 * fields for the hot tab or from the current PostTabView otherwise.
	 */
	private String getNumForPage(String numName) {
		String num;
		if (numName.equals("current_page")) {
			if (currentModelName.equals("model_hot")) {
				num = currentPage;
			} else {
				num = getPostViewById(currentTabId).getCurrentPage();
			}
		} else if (currentModelName.equals("model_hot")) {
			num = totalPage;
		} else {
			num = getPostViewById(currentTabId).getTotalPage();
		}
		Log.d(TAG, "The " + currentModelName + " " + numName + " is:" + num);
		return num;
	}

	/**
	 * With neither the child flag nor the page flag set, the result is POST_ALL.
	 */
	private int getPostState() {
		int state;
		// Child mode takes priority over isPageList, so the result is POST_CHILD or
		// POST_PAGE_CHILD whenever isChildModel is set.
		if (this.isChildModel && !this.isChildPageList) {
			state = POST_CHILD;
		} else if (this.isChildModel && this.isChildPageList) {
			state = POST_PAGE_CHILD;
		} else if (!this.isChildModel && this.isPageList) {
			state = POST_PAGE_ALL;
		} else {
			state = POST_ALL;
		}
		Log.d(TAG, "The current post state value is:" + state);
		return state;
	}

	/**
	 * The inverse of getPostState: it sets all three flags for a known state, and any other value
	 * leaves them unchanged.
	 */
	private void setPostState(int postState) {
		switch (postState) {
		case POST_ALL:
			this.isChildModel = false;
			this.isPageList = false;
			this.isChildPageList = false;
			break;
		case POST_CHILD:
			this.isChildModel = true;
			this.isPageList = false;
			this.isChildPageList = false;
			break;
		case POST_PAGE_ALL:
			this.isPageList = true;
			this.isChildModel = false;
			this.isChildPageList = false;
			break;
		case POST_PAGE_CHILD:
			this.isChildModel = true;
			this.isChildPageList = true;
			this.isPageList = false;
			break;
		}
	}

	/**
	 * Marks the home entry as selected in the side menu.
	 */
	public void updateMenuToHome() {
		menuView.setMenuItemSelect(MenuView.HOME);
	}

	/**
	 * Retry action from a tab's reload view: offline it shows the reload view again. Online it
	 * reloads page 1 of feedback, or uses id 32 for other non-device modes.
	 */
	@Override
	public void reloadPostList() {
		if (!NetworkUtil.isOnline(getActivity())) {
			Toast.makeText(getActivity(), R.string.common_nonet,
					Toast.LENGTH_SHORT).show();
			getPostViewById(currentTabId).showReloadView();
			return;
		}

		this.mHttpAgent.isShowProgress = true;
		if (!this.currentModelName.equals("model_mobile")) {
			if (currentModelName.equals("model_feedback")) {
				requestBugListByModelAndStatus(selectedModelId, selectedStatusId, 1);	
			} else {
				requestPostList(currentModelName, currentModelId, 32);
			}
		}
	}

	/**
	 * Retry action from the device view; it runs only while the device tab is current.
	 */
	@Override
	public void reloadMobileList() {
		if (!NetworkUtil.isOnline(getActivity())) {
			Toast.makeText(getActivity(), R.string.common_nonet,
					Toast.LENGTH_SHORT).show();
			mobileViewManger.showReloadView();
			return;
		}
		if (this.currentModelName.equals("model_mobile")) {
			requestMobileList();
		}
	}

	/**
	 * Balances the registerReceiver call made in onCreate.
	 */
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	/**
	 * Creates one PostTabView per tab index from 0 to size minus 1, each wired with the same
	 * handler and listeners.
	 */
	public void productPostTabView(int size, Context context, Handler handler,
			PullToRefreshBase.OnRefreshListener2<ListView> refreshListener,
			PostTabView.GetChildListener childListener,
			PostTabView.OnReloadPostListener onReloadListener) {
		for (int i = 0; i < size; i++) {
			tabViews.add(createPostTabView(context, tabs.get(i), handler,
					refreshListener, childListener, onReloadListener));
		}
	}

	/**
	 * Returns null when the list is empty or tabId is not below its size. Example: with 3 views,
	 * id 3 gives null.
	 */
	public PostTabView getPostViewById(int tabId) {

		return tabViews.size() == 0 ? null : (tabViews.size() <= tabId ? null
				: tabViews.get(tabId));
	}

	/**
	 * Builds a PostTabView for one navigation entry and registers this fragment's refresh,
	 * child-filter and reload callbacks on it.
	 */
	private PostTabView createPostTabView(Context context,
			ForumNavBean navBean, Handler handler,
			PullToRefreshBase.OnRefreshListener2<ListView> refreshListener,
			PostTabView.GetChildListener childListener,
			PostTabView.OnReloadPostListener onReloadListener) {
		PostTabView postViewManger = new PostTabView(context, handler);
		postViewManger.setNavigationValue(navBean);
		postViewManger.setRefreshListener(refreshListener);
		postViewManger.setChildListener(childListener);
		postViewManger.setReLoadListener(onReloadListener);
		return postViewManger;
	}

	/**
	 * The page flag for whole-board lists; it is set by upToRefresh and setPostState and read by
	 * getPostState.
	 */
	private boolean isPageList;
	/**
	 * The feedback filters; null model means all models, and both are sent with every feedback
	 * request.
	 */
	private String selectedStatusId;
	private String selectedModelId;

	/**
	 * Updates counts after a reply and refreshes the header after a new thread.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("post_reply_succeed".equals(action)) {
				String tid = intent.getStringExtra("tid");

				// 回复帖子回调
				if (postCommNumTempMap == null) {
					postCommNumTempMap = new HashMap<String, Integer>();
				}

				// The hot-list count is incremented only when the thread already has an entry.
				// Example: 4 becomes 5, and a missing tid stays missing.
				if (postCommNumTempMap.get(tid) != null) {
					int comNum_home = postCommNumTempMap.get(tid);
					postCommNumTempMap.put(tid, comNum_home + 1);
				}

				// update Tab
				Map<String, Integer> tempCommNumTempMap = getPostViewById(
						currentTabId).postCommNumTempMap;

				// The current tab's count starts from 0 when missing. Example: no entry becomes 1,
				// and 2 becomes 3.
				if (tempCommNumTempMap != null) {
					int comNum_tab = 0;
					if (tempCommNumTempMap.get(tid) != null) {
						comNum_tab = tempCommNumTempMap.get(tid);
					}
					tempCommNumTempMap.put(tid, comNum_tab + 1);
				}

			} else if ("post_newthread_succeed".equals(action)) {
				// 发帖成功 更新积分
				initLoginInfo();
			}
		}
	};

}
