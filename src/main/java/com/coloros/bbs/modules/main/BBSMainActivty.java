/*
 * Runs the main screen of the forum client. A bottom menu switches between home, forum, feed and
 * personal pages, and each page is a Fragment that is created on first use, added once to the
 * content area and afterwards only shown or hidden. onCreate takes the startup InitResponse from
 * the launching intent, or from the application when the intent has none. It then reads the saved
 * login state, asks the server to confirm it, builds the menu and shows the home page, and passes
 * the startup data on to search keywords, splash settings and the static feedback lists. Tapping
 * the personal tab or the write button while logged out opens a login dialog, and its result comes
 * back through onActivityResult to open the page that was asked for. While the screen is resumed
 * and logged in, a NotificationTimerTask runs once a minute, and count responses with request code
 * 85 update the personal tab's menu item and page.
 */
package com.coloros.bbs.modules.main;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.calvofen.support.widget.ColorSplitMenuView;
import com.coloros.bbs.R;
import com.coloros.bbs.base.BaseActivity;
import com.coloros.bbs.base.BaseSearchFragment;
import com.coloros.bbs.common.api.ApiUrls;
import com.coloros.bbs.common.net.request.ErrorCallback;
import com.coloros.bbs.common.net.request.RequestManager;
import com.coloros.bbs.common.upgrade.UpgradeManager;
import com.coloros.bbs.modules.main.ui.FeedFragment;
import com.coloros.bbs.modules.main.ui.ForumFragment;
import com.coloros.bbs.modules.main.ui.MeFragment;
import com.coloros.bbs.modules.main.ui.NotificationDataProvider;
import com.coloros.bbs.modules.main.ui.TabPageFragment;
import com.coloros.bbs.modules.menu.ui.WriteEntryActivity;
import com.coloros.bbs.modules.model.BaseResponse;
import com.coloros.bbs.modules.model.entity.AdItem;
import com.coloros.bbs.modules.model.entity.ForumEntity;
import com.coloros.bbs.modules.model.entity.BugInitData;
import com.coloros.bbs.modules.model.entity.BugOption;
import com.coloros.bbs.modules.model.entity.CheckAuthResponse;
import com.coloros.bbs.modules.model.entity.ForumInitData;
import com.coloros.bbs.modules.model.entity.InitData;
import com.coloros.bbs.modules.model.entity.InitResponse;
import com.coloros.bbs.modules.model.entity.NotificationCount;
import com.coloros.bbs.modules.model.entity.NotificationCountResponse;
import com.coloros.bbs.modules.model.entity.SearchKeyword;
import com.coloros.bbs.stats.StatisticsManager;
import com.coloros.bbs.storage.AppSettings;
import com.coloros.bbs.util.DisplayUtils;
import com.coloros.bbs.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * BBS 主页面
 */

public class BBSMainActivty extends BaseActivity implements ColorSplitMenuView.OnItemClickListener, ErrorCallback,
        TabPageFragment.Callback, NotificationDataProvider {
    /**
     * The tags are the classes' toString values, such as "class " plus the full class name. They
     * are passed to FragmentManager when a page is added, so findExistingFragments can find pages
     * the system restored after the activity was recreated.
     */
    public static final String TAG_FRAGMENT_HOME = HomeFragment.class.toString();
    public static final String TAG_FRAGMENT_FORUM = ForumFragment.class.toString();
    public static final String TAG_FRAGMENT_FEED = FeedFragment.class.toString();
    public static final String TAG_FRAGMENT_ME = MeFragment.class.toString();

    /**
     * Argument keys that showForumFragment and showFeedFragment write into the bundles of newly
     * created forum and feed fragments.
     */
    public static final String FRAGMENT_FORUM_KEY = "forum";
    public static final String FRAGMENT_FORUM_KEY_INDEX = "forum_index";
    public static final String FRAGMENT_FORUM_KEY_ADD = "forum_add_to_favor";
    public static final String FRAGMENT_FEED_KEY_INDEX = "feed_index";

    private static final String TAG = BBSMainActivty.class.getSimpleName();
    /**
     * The page types double as bottom-menu positions in highlightTab and in the getMenuItems()
     * lookups for the me tab.
     */
    public static final int HOME_PAGE_TYPE = 0;
    /**
     * Position 2 is left out because the write button occupies it; it opens an activity rather
     * than a page.
     */
    public static final int FORUM_PAGE_TYPE = 1;
    public static final int FEED_PAGE_TYPE = 3;
    public static final int LOCAL_PAGE_TYPE = 4;

    /**
     * Its menu items are indexed by the page-type constants, so LOCAL_PAGE_TYPE (4) reaches the
     * personal item used for badges and checkability.
     */
    ColorSplitMenuView mBottomMenuView;
    /**
     * Startup payload. It can stay null when neither the intent extra "first_data" nor the
     * application provides one, so every reader checks it for null first.
     */
    private InitResponse mRequestData;
    private Fragment mCurrentFragment;
    private HomeFragment mHomeFragment;
    private ForumFragment mForumFragment;
    private FeedFragment mFeedFragment;
    private MeFragment mMeFragment;
    /**
     * Set when the activity object is constructed and shared by every lookup and transaction in
     * this class.
     */
    private final FragmentManager fm = getFragmentManager();
    /**
     * Every page added to the content area, whether restored or new. hideOtherFragments walks this
     * list, so a page missing from it would stay visible behind the current one.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * Page type of the visible page; it is -1 until showFragment first runs. showFragment compares
     * it with the new type to decide whether the action bar style must change.
     */
    int mSelectedTab = -1;
    /**
     * At most one login dialog at a time. A new one is only created while this is null, and
     * onPause dismisses it and clears it.
     */
    Dialog mPromptDialog;

    /**
     * Static, so the shared lists can be read through the static getters by code that holds no
     * reference to this activity. initFeedbackData fills them from the startup data.
     */
    private static List<BugOption> feedbackStatuses;
    private static List<ForumEntity> feedbackForums;
    /**
     * Last notification count received. refreshBottomMenu reapplies it to a rebuilt menu, and
     * getNotificationData exposes it.
     */
    private NotificationCount mNotificationData;
    /* 用于检查通知的定时器 */
    private Timer timer;
    /* 标志定时器是否已在运行 */
    private boolean isTimerStart;
    /* 网络请求访问类 */
    RequestManager mRequestManager;
    /* Bbs 请求参数 */
    private String mAuth;
    /**
     * Held here so startNotificationTimer can refuse to start without credentials. switchTab
     * reloads them from AppSettings when they are empty.
     */
    private String mSaltKey;

    public static List<BugOption> getFeedbackStatuses() {
        return feedbackStatuses;
    }

    public static void setFeedbackStatuses(List<BugOption> feedbackStatuses) {
        BBSMainActivty.feedbackStatuses = feedbackStatuses;
    }

    public static List<ForumEntity> getFeedbackForums() {
        return feedbackForums;
    }

    public static void setFeedbackForums(List<ForumEntity> feedbackForums) {
        BBSMainActivty.feedbackForums = feedbackForums;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: mRequestManager must exist before initUserLoginStatus sends its
        // request, and existing fragments must be collected before selectTab so they get hidden.
        // The home page must be current before setRecommendSearchKeyword looks at
        // mCurrentFragment.
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.coloros_bbs_main_activity_layout);
        Intent data = getIntent();
        if (data != null) {
            mRequestData = (InitResponse) data.getSerializableExtra("first_data");
        }
        if (mRequestData == null) {
            InitApplication application = (InitApplication) getApplicationContext();
            mRequestData = application.getInitResponse();
        }
        mRequestManager = new RequestManager(this, this);
        // 查看用户是否登录
        initUserLoginStatus();
        // 初始化菜单栏
        initBottomMenu();
        mFragments = findExistingFragments();
        // selectTab passes inInternal=true, so the menu highlight is not touched here.
        selectTab(HOME_PAGE_TYPE);
        setRecommendSearchKeyword();
        saveSplashData();
        initFeedbackData();
        registerLoginReceiver();
        // Attaches this activity to the upgrade manager before asking it to check for an upgrade.
        UpgradeManager.getInstance(this).attach(this);
        UpgradeManager.getInstance(this).checkUpgrade();
    }

    /**
     * 注册登录登出广播
     */
    private void registerLoginReceiver() {
        // The same mLoginReceiver instance is registered here and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.coloros.action.login");
        intentFilter.addAction("com.coloros.action.logout");
        LocalBroadcastManager.getInstance(this).registerReceiver(mLoginReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterLoginReceiver();
        super.onDestroy();
    }

    /**
     * 注销登录广播
     */
    private void unregisterLoginReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoginReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取用户中心登录状态
        boolean isUserCenterLogin = com.oppo.usercenter.sdk.a_2.a(this, "USERCENTER_APP_ID");
        Logger.debug(TAG, "onResume -- isLoggedIn = " + isUserCenterLogin);
        // The result of the call replaces the logged-in flag each time the screen resumes. This
        // can differ from what initUserLoginStatus set during onCreate.
        InitApplication.setLoggedIn(this, isUserCenterLogin);
        // Polling runs only while resumed: onPause stops the timer, and this call starts a new one
        // if the login and credential conditions hold.
        startNotificationTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopNotificationTimer();
        // Clearing the field as well as dismissing the dialog lets the next tap on a protected
        // entry create a fresh dialog.
        if (mPromptDialog != null) {
            mPromptDialog.dismiss();
            mPromptDialog = null;
        }
    }

    private void initBottomMenu() {
        mBottomMenuView = (ColorSplitMenuView) findViewById(R.id.color_bottom_menu_view_id);
        mBottomMenuView.update(R.menu.coloros_bbs_activity_menu);
        mBottomMenuView.setForcePerformItemClick(true);
        mBottomMenuView.setOnItemClickListener(this);
        mBottomMenuView.setTabSelectedCallback(new MenuTabSelectedCallback(this));
        // A logged-out user's tap on the me tab only brings up the login dialog, so the item is not
        // made checkable.
        if (!InitApplication.isLoggedIn()) {
            ((MenuItem) mBottomMenuView.getMenuItems().get(LOCAL_PAGE_TYPE)).setCheckable(false);
        }
    }

    /**
     * Rebuilds the menu with update mode 1 and then sets mode 0 again. It also reapplies the last
     * notification count, so the rebuilt personal item shows the same state as before.
     */
    public void refreshBottomMenu() {
        mBottomMenuView.setMenuUpdateMode(1);
        com.calvofen.support.a.a.a_2.b(getColorActionBar(), false);
        mBottomMenuView.update(R.menu.coloros_bbs_activity_menu);
        mBottomMenuView.setMenuUpdateMode(0);
        if (mNotificationData != null) {
            updateNotificationViews(mNotificationData);
        }
    }

    /**
     * Empties the menu and leaves update mode at 1 until refreshBottomMenu resets it. While the
     * menu is empty, updateNotificationViews and the resultCode 0 branch of onActivityResult skip
     * their work because of their size checks.
     */
    public void clearBottomMenu() {
        mBottomMenuView.setMenuUpdateMode(1);
        com.calvofen.support.a.a.a_2.b(getColorActionBar(), true);
        mBottomMenuView.update(null);
    }

    /**
     * Looks up each tagged page that FragmentManager already holds, for example after the activity
     * was recreated, so hideOtherFragments can hide it. The mHome/mForum/mFeed/mMe fields are not
     * set from these lookups.
     */
    private ArrayList<Fragment> findExistingFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        Fragment fragment = fm.findFragmentByTag(TAG_FRAGMENT_HOME);
        if (fragment != null) {
            fragments.add(fragment);
        }
        fragment = fm.findFragmentByTag(TAG_FRAGMENT_FORUM);
        if (fragment != null) {
            fragments.add(fragment);
        }
        fragment = fm.findFragmentByTag(TAG_FRAGMENT_ME);
        if (fragment != null) {
            fragments.add(fragment);
        }
        fragment = fm.findFragmentByTag(TAG_FRAGMENT_FEED);
        if (fragment != null) {
            fragments.add(fragment);
        }
        return fragments;
    }

    /**
     * Only acts when the startup data has a non-empty keyword list and the visible page extends
     * BaseSearchFragment; in every other case it does nothing.
     */
    public void setRecommendSearchKeyword() {
        if (mRequestData == null) {
            Logger.warn(TAG, "setRecommendSearchKeyword -- mRequestData is null, return!");
        } else {
            InitData initData = mRequestData.getData();
            if (initData != null) {
                List<SearchKeyword> recommendList = initData.getKeyword();
                if (recommendList != null && recommendList.size() > 0) {
                    if (mCurrentFragment != null && mCurrentFragment instanceof BaseSearchFragment) {
                        ((BaseSearchFragment) mCurrentFragment).setSearchKeywords(recommendList);
                    }
                }
            }
        }
    }

    /**
     * A successful login makes the personal item checkable again, since initBottomMenu made it
     * uncheckable while logged out. Code 11 then highlights the personal tab and replays its
     * click; code 12 opens the write screen. Code 10 reaches this method but matches neither
     * branch.
     */
    private void handleLoginResult(int requestCode, int resultCode) {
        if (resultCode == RESULT_OK) {
            MenuItem menuItem = (MenuItem) mBottomMenuView.getMenuItems().get(LOCAL_PAGE_TYPE);
            menuItem.setCheckable(true);
            if (requestCode == 11) {
                // 登录我的 Tab
                highlightTab(LOCAL_PAGE_TYPE);
                onItemClick(menuItem);
            } else if (requestCode == 12) {
                // 登录写帖页
                openWriteEntry();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 处理登录结果
            case 10:
            case 11:
            case 12:
                handleLoginResult(requestCode, resultCode);
                break;
            // The result code carries the count: values of 100 or more hold the count plus 100, so
            // 103 means 3 notifications. That count is stored and passed to the personal page.
            case 14:
                Logger.debug(TAG, "resultCode = " + resultCode);
                if (resultCode >= 100){
                    int positiveNum = resultCode - 100;
                    if (mNotificationData != null){
                        mNotificationData.setTotal(String.valueOf(positiveNum));
                    }
                    if (mMeFragment != null){
                        mMeFragment.setNotificationCount(positiveNum);
                    }
                }
                // A zero result works on the personal menu item only when the menu has items,
                // because it is indexed by LOCAL_PAGE_TYPE.
                if (resultCode == 0){
                    if(mBottomMenuView.getMenuItems().size() > 0) {
                        ((com.calvofen.support.d.c) mBottomMenuView.getMenuItems().get(LOCAL_PAGE_TYPE)).c(0);
                        mBottomMenuView.invalidate();
                    }
                }
                break;
            default:
                // Any other request code is forwarded to the visible page, since pages started
                // through the activity get their results here.
                if (mCurrentFragment != null) {
                    mCurrentFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void switchTab(int tabId, boolean inInternal) {
        // inInternal false means the call did not come from the menu itself, so the tab is
        // highlighted here. The flag is then set to true so that showForumFragment and
        // showFeedFragment do not highlight it a second time.
        if (!inInternal) {
            highlightTab(tabId);
            inInternal = true;
        }
        switch (tabId) {
            case HOME_PAGE_TYPE:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    // The main HomeFragment reads the extras that WelcomeActivity hands to a main screen.
                    mHomeFragment.setArguments(getIntent().getExtras());
                    // The home ad data is added to the bundle taken from the launching intent's
                    // extras under "home_ad_slide" and "home_ad_tab".
                    if (mRequestData != null) {
                        InitData homeData = mRequestData.getData();
                        if (homeData != null) {
                            List<AdItem> slideData = homeData.getSlide();
                            List<AdItem> tabsData = homeData.getIndexTab();
                            Bundle args = mHomeFragment.getArguments();
                            args.putSerializable("home_ad_slide", (Serializable)slideData);
                            args.putSerializable("home_ad_tab", (Serializable)tabsData);
                            mHomeFragment.setArguments(args);
                        }
                    }
                    mHomeFragment.setCallback(this);
                }
                showFragment(mHomeFragment, TAG_FRAGMENT_HOME);
                break;
            case FORUM_PAGE_TYPE:
                showForumFragment(null, false, inInternal);
                break;
            case FEED_PAGE_TYPE:
                showFeedFragment(null, inInternal);
                break;
            case LOCAL_PAGE_TYPE:
                boolean isLogin = InitApplication.isLoggedIn();
                Logger.debug(TAG, "showFragment -- show LOCAL_PAGE_TYPE, user is logged in: " + isLogin);
                // When logged out, the page does not change. The dialog uses request code 11, and
                // handleLoginResult opens the personal tab after a successful login.
                if (!isLogin) {
                    if (mPromptDialog == null) {
                        mPromptDialog = DisplayUtils.showLoginDialog(BBSMainActivty.this, 11,
                                new MeLoginDialogCallback(this));
                    }
                    break;
                }
                if (mMeFragment == null) {
                    mMeFragment = new MeFragment();
                    // If the credentials were empty at startup, for example because the user
                    // logged in later, they are read again here and polling starts at once.
                    if(TextUtils.isEmpty(mAuth)) {
                        mAuth = AppSettings.getInstance(this).getString("auth");
                        mSaltKey = AppSettings.getInstance(this).getString("saltkey");
                        startNotificationTimer();
                    }
                }
                showFragment(mMeFragment, TAG_FRAGMENT_ME);
                // The personal page is refreshed on every visit, not only when it is first
                // created.
                mMeFragment.refresh(false);
                break;
            default:
                break;
        }
    }

    public void selectTab(int index) {
        switchTab(index, true);
    }

    /**
     * lotActionUrl is handled in one of two ways. For a new fragment it goes into the fragment's
     * arguments together with addToFavor. For an existing fragment showForum is called directly.
     * An empty or null URL just shows the forum page.
     */
    public void showForumFragment(String lotActionUrl, boolean addToFavor, boolean inInternal) {
        if (!inInternal) {
            highlightTab(FORUM_PAGE_TYPE);
        }
        if (mForumFragment == null) {
            mForumFragment = new ForumFragment();
            ForumInitData forumInitData = null;
            boolean hasForumData = false;
            if (mRequestData != null) {
                InitData homeData = mRequestData.getData();
                if (homeData != null) {
                    forumInitData = homeData.getForum();
                    if (forumInitData != null) {
                        hasForumData = true;
                    }
                }
            }
            // A fresh bundle is always set, even when it carries no startup forum data and no URL.
            Bundle args = new Bundle();
            if (hasForumData) {
                args.putSerializable(FRAGMENT_FORUM_KEY, forumInitData);
            }
            if (!TextUtils.isEmpty(lotActionUrl)) {
                args.putString(FRAGMENT_FORUM_KEY_INDEX, lotActionUrl);
                args.putBoolean(FRAGMENT_FORUM_KEY_ADD, addToFavor);
            }
            mForumFragment.setArguments(args);
        } else {
            if (!TextUtils.isEmpty(lotActionUrl)) {
                mForumFragment.showForum(lotActionUrl, addToFavor);
            }
        }
        showFragment(mForumFragment, TAG_FRAGMENT_FORUM);
    }

    @Override
    public void showFeedFragment(String showFeedIndex, boolean inInternal) {
        if (!inInternal) {
            highlightTab(FEED_PAGE_TYPE);
        }
        if (mFeedFragment == null) {
            mFeedFragment = new FeedFragment();
            if (!TextUtils.isEmpty(showFeedIndex)) {
                Bundle args = new Bundle();
                args.putString(FRAGMENT_FEED_KEY_INDEX, showFeedIndex);
                mFeedFragment.setArguments(args);
            }
        } else {
            if (!TextUtils.isEmpty(showFeedIndex)) {
                mFeedFragment.showFeed(showFeedIndex);
            }
        }
        showFragment(mFeedFragment, TAG_FRAGMENT_FEED);
    }

    /**
     * mSelectedTab still holds the previous page here, since showFragment updates it later, so the
     * old tab is deselected before the new one is selected.
     */
    private void highlightTab(int position) {
        mBottomMenuView.setTabSelectedPosition(position);
        // 取消之前选中 Tab 的选中状态
        mBottomMenuView.setItemSelected(mSelectedTab, false);
        // 选中当前 Tab
        mBottomMenuView.setItemSelected(position, true);
    }

    /**
     * One transaction adds the page if needed, hides the others and shows this page.
     * commitAllowingStateLoss lets the switch proceed even after the activity state has been
     * saved.
     */
    private void showFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        boolean isExist = fragment.isAdded();
        Logger.debug(TAG, "showFragment -- fragment = " + fragment + ", tag = " + tag +
                ", is added: " + isExist);
        if (!isExist) {
            ft.add(R.id.content_area, fragment, tag);
            mFragments.add(fragment);
        }
        hideOtherFragments(ft, fragment);
        ft.show(fragment);
        ft.commitAllowingStateLoss();
        mCurrentFragment = fragment;
        int lastSelectedTab = mSelectedTab;
        // Maps the page back to its type by identity. A page that matches none of the four fields
        // leaves mSelectedTab unchanged.
        if (fragment == mHomeFragment) {
            mSelectedTab = HOME_PAGE_TYPE;
        } else if (fragment == mForumFragment) {
            mSelectedTab = FORUM_PAGE_TYPE;
        } else if (fragment == mFeedFragment){
            mSelectedTab = FEED_PAGE_TYPE;
        } else if (fragment == mMeFragment) {
            mSelectedTab = LOCAL_PAGE_TYPE;
        }
        // The style changes only when the page type changes. For example, moving from home (0) to
        // forum (1) inverts the action bar, while home leaves it as it is.
        if (lastSelectedTab != mSelectedTab) {
            // 切换页面时，根据需要变更 ActionBar 样式
            switch (mSelectedTab) {
                case FORUM_PAGE_TYPE:
                case FEED_PAGE_TYPE:
                    setActionBarInverse(true);
                    break;
                case LOCAL_PAGE_TYPE:
                    setActionBarInverse(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Compares by reference, so only the page being shown stays visible.
     */
    private void hideOtherFragments(FragmentTransaction ft, Fragment omit) {
        for (Fragment fragment : mFragments) {
            if (fragment != omit) {
                ft.hide(fragment);
            }
        }
    }

    @Override
    public boolean isRootActivity() {
        return true;
    }

    @Override
    public void onItemClick(MenuItem menuItem) {
        // Each tab selects its page, or opens the write screen, and then records its own
        // statistics event id.
        switch (menuItem.getItemId()) {
            case R.id.tab_home:
                selectTab(HOME_PAGE_TYPE);
                StatisticsManager.getInstance(this).onEvent("1002", null);
                break;
            case R.id.tab_forum:
                selectTab(FORUM_PAGE_TYPE);
                StatisticsManager.getInstance(this).onEvent("1003", null);
                break;

            case R.id.tab_write:
                openWriteEntry();
                StatisticsManager.getInstance(this).onEvent("1004", null);
                break;

            case R.id.tab_feed:
                selectTab(FEED_PAGE_TYPE);
                StatisticsManager.getInstance(this).onEvent("1005", null);
                break;

            case R.id.tab_me:
                selectTab(LOCAL_PAGE_TYPE);
                StatisticsManager.getInstance(this).onEvent("1006", null);
                break;

            default:
                break;
        }
    }

    /**
     * Logged out, this shows the login dialog with request code 12 unless one is already showing.
     * Logged in, it starts the write screen without animation and passes the startup forum data
     * when available.
     */
    private void openWriteEntry() {
        if (!InitApplication.isLoggedIn()) {
            if (mPromptDialog == null) {
                mPromptDialog = DisplayUtils.showLoginDialog(BBSMainActivty.this, 12,
                        new WriteLoginDialogCallback(this));
            }
        } else {
            Intent intent = new Intent(BBSMainActivty.this, WriteEntryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (mRequestData != null) {
                InitData initData = mRequestData.getData();
                if (initData != null) {
                    intent.putExtra("post_forum_data", initData.getForum());
                }
            }
            startActivity(intent);
        }
    }

    /**
     * Only the first splash entry is kept. Its image and link are written to AppSettings under
     * "splash_source" and "splash_url_link".
     */
    private void saveSplashData() {
        if (mRequestData != null) {
            InitData homeData = mRequestData.getData();
            if (homeData != null) {
                List<AdItem> splashData = homeData.getSplash();
                if (splashData != null && splashData.size() > 0) {
                    AppSettings settings = AppSettings.getInstance(this);
                    settings.putString("splash_source", splashData.get(0).getImgWap());
                    settings.putString("splash_url_link", splashData.get(0).getUrl());
                }
            }
        }
    }

    /**
     * 初始化 Feedback 页面数据
     */
    private void initFeedbackData() {
        if (mRequestData == null) {
            Logger.warn(TAG, "initFeedbackData -- mRequestData is null");
        } else {
            InitData initData = mRequestData.getData();
            if (initData == null) {
                Logger.warn(TAG, "initFeedbackData -- initData is null");
            } else {
                BugInitData feedbackListData = initData.getBuglist();
                if (feedbackListData == null) {
                    Logger.warn(TAG, "initFeedbackData -- initData is null");
                } else {
                    // These assignments go to the static fields, so they replace whatever an
                    // earlier instance stored.
                    feedbackStatuses = feedbackListData.getStatus();
                    feedbackForums = feedbackListData.getForum();
                }
            }
        }
    }

    /**
     * 初始化用户登录状态
     */
    private void initUserLoginStatus() {
        // The user counts as logged in only when "member_uid" parses to a positive int and both
        // credentials are non-null. A uid of "0" fails this check. A null or non-numeric uid
        // throws NumberFormatException, which the catch below handles. Both failure paths clear
        // all settings.
        AppSettings settings = AppSettings.getInstance(this);
        mAuth = settings.getString("auth");
        mSaltKey = settings.getString("saltkey");
        try {
            String uid = settings.getRawString("member_uid");
            int uidVal = Integer.parseInt(uid);
            if (uidVal > 0 && mAuth != null && mSaltKey != null) {
                Logger.debug(TAG, "initUserLoginStatus -- user has logged in");
                InitApplication.setLoggedIn(this, true);
                InitApplication.setAuth(mAuth);
                InitApplication.setSaltKey(mSaltKey);
            } else {
                Logger.debug(TAG, "initUserLoginStatus -- user has NOT logged in");
                settings.clear();
                InitApplication.setLoggedIn(this, false);
            }
        } catch (NumberFormatException e) {
            settings.clear();
            InitApplication.setLoggedIn(this, false);
            Logger.warn(TAG, "NumberFormatException e = " + e);
        }
        // 向服务端发送一次检查 auth 请求
        mRequestManager.sendRequest(ApiUrls.CHECK_AUTH, 92, null);
    }

    @Override
    public int getActionBarStyle() {
        return 2;
    }

    private void startNotificationTimer() {
        // The isTimerStart guard keeps repeated onResume or switchTab calls from creating a second
        // Timer.
        if (!isTimerStart && InitApplication.isLoggedIn()
                && !TextUtils.isEmpty(mAuth) && !TextUtils.isEmpty(mSaltKey)) {
            Logger.debug(TAG, "startNotificationTimer");
            timer = new Timer();
            // A delay of 0 and a period of 60 * 1000 ms run the task once immediately and then
            // every minute.
            timer.schedule(new NotificationTimerTask(this), 0, 60 * 1000);
            isTimerStart = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press on the forum page goes to ForumFragment, not repeats. If it
        // returns RESULT_TRUE the key is consumed; otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mCurrentFragment == mForumFragment) {
                switch (mForumFragment.handleBackPressed()) {
                    case RESULT_TRUE:
                        return true;
                    default:
                        break;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void stopNotificationTimer() {
        // Cancelling and dropping the Timer, then resetting the flag, lets startNotificationTimer
        // create a new one on the next resume.
        if (isTimerStart) {
            Logger.debug(TAG, "stopTimer");
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            isTimerStart = false;
        }
    }

    /**
     * 登录/登出广播接收器
     */
    private BroadcastReceiver mLoginReceiver = new LoginStateReceiver(this);

    @Override
    public NotificationCount getNotificationData() {
        return mNotificationData;
    }

    @Override
    public void onRequestSuccess(@NonNull BaseResponse baseResponseRx, Object data, int requestCode,
                  boolean cache) {
        switch (requestCode) {
            case 92:
                // A null or false auth check clears all stored settings and marks the user logged
                // out.
                Boolean isValid = ((CheckAuthResponse) baseResponseRx).getData();
                if (isValid == null || !isValid) {
                    AppSettings.getInstance(this).clear();
                    InitApplication.setLoggedIn(this, false);
                }
                Logger.debug(TAG, "requestCallBack, checkResult = " + isValid);
                break;
            case 85:
                NotificationCount entity = ((NotificationCountResponse) baseResponseRx).getData();
                if (entity == null) {
                    Logger.debug(TAG, "requestCallBack, entity is null!");
                } else {
                    Logger.debug(TAG, "requestCallBack, entity.getTotal() = " + entity.getTotal());
                    // The views are updated before the count is stored, so refreshBottomMenu only
                    // reapplies counts that have already been shown.
                    updateNotificationViews(entity);
                    mNotificationData = entity;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestError(int errorCode, int requestId, String message, Object data) {
        // Errors are ignored for every request id.
        switch (requestId) {
            default:
                return;
        }
    }

    /**
     * 更新通知信息到 ui 控件上
     * @param notificationData 需要更新的通知数据
     */
    private void updateNotificationViews(NotificationCount notificationData) {
        // This is skipped when the menu has no items, for example after clearBottomMenu, because
        // the personal item is read by index.
        if(mBottomMenuView.getMenuItems().size() > 0) {
            // 更新个人中心的红点提示
            String total = notificationData.getTotal();
            Logger.debug(TAG, "updateNotificationViews, total count = " + total);
            com.calvofen.support.d.c localPageMenuItem =
                    (com.calvofen.support.d.c) mBottomMenuView.getMenuItems().get(LOCAL_PAGE_TYPE);
            int count;
            try {
                // A total that is non-numeric or null counts as 0, which takes the else branch
                // below.
                count = Integer.parseInt(total);
            } catch (NumberFormatException e) {
                Logger.error(TAG, "updateNotificationViews, e = " + e);
                count = 0;
            }
            // The personal page only receives positive counts; a count of zero changes only the
            // menu item.
            if (count > 0) {
                // 更新通知消息数量
                if (mMeFragment != null) {
                    mMeFragment.setNotificationCount(count);
                }
                // 显示菜单栏角标
                localPageMenuItem.c(1);
            } else {
                // 恢复角标
                localPageMenuItem.c(0);
            }
            mBottomMenuView.invalidate();
        }
    }

    @Override
    public void updateActionBarStyle(AdItem data) {
        // 改变 ActionBar 样式
        if (data != null) {
            // Only "0" keeps the normal style. Any other value, including null, inverts the action
            // bar: !"0".equals(null) is true.
            setActionBarInverse(!"0".equals(data.getIsActionBarInverse()));
        }
    }
}
