/*
 * Builds the left sliding menu for a host Activity: it inflates the menu layout, wires every entry
 * to onClick and attaches a SlidingMenu to the activity. initMenuValue then fills in the avatar,
 * user name, unread badge and sign-in state from PreferencesDB, and it must run before any method
 * that reads shared. A menu click either replaces the content fragment, opens another activity,
 * starts an upgrade check or sends a daily sign-in request, whose reply arrives in
 * RequestCallBack. The selected entry is kept in the global AppConstants.curItem, which also
 * decides whether a fragment switch is pushed onto the back stack.
 */
package com.coloros.bbs.modules.main.desktop;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.image.util.ImageLoader;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.accountcenter.ui.AcconutActivity;
import com.coloros.bbs.modules.accountcenter.ui.LoginActivity;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.MessageBean;
import com.coloros.bbs.modules.bean.response.CommonMsgResponse;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.modules.main.MyFavorFragment;
import com.coloros.bbs.modules.main.MyPostFragment;
import com.coloros.bbs.modules.main.NewsFragment;
import com.coloros.bbs.modules.menu.controller.INewsRequest;
import com.coloros.bbs.modules.menu.controller.NewsRequest;
import com.coloros.bbs.modules.menu.ui.PostSearchActivity;
import com.coloros.bbs.modules.menu.ui.UserSettingsActivity;
import com.coloros.bbs.util.NetworkUtil;
import com.coloros.bbs.util.StringUtil;
import com.coloros.bbs.util.Utils;

/**
 * 设计 Menu 左侧显示
 * 
 * 
 */
public class MenuView implements View.OnClickListener, UICallBackInterface {
	private LinearLayout mUserLogoBg, mHomeBtn, mNewsBtn, mMyPostBtn,
			mMyCollectBtn, mSearchBtn, mCheckUpdate, mSettingBtn, mSiginBtn;
	private ImageView mUserLogo, mSignIcon;
	private TextView mLoginUserName, mNewsTips;
	private View mMenuView;
	/**
	 * Divisor of the screen width used for the menu's behind offset.
	 */
	private final float percentScreen = 3.5f;
	/**
	 * These ids are stored in AppConstants.curItem. switchFragment compares curItem with HOME.
	 */
	public static final int HOME = 1; // 首页
	public static final int NEWS = 2; // 新闻
	public static final int POST = 3; // 帖子
	public static final int FAVORITE = 4; // 收藏
	public static final int SEARCH = 5;//搜索
	/**
	 * Set only by initMenuValue: true when a user name is stored and the app reports a login.
	 * Click handlers check it together with InitApplication.isLogged().
	 */
	private boolean isLogin;// 判断登录状态
	private Activity context;
	private LayoutInflater inflater = null;
	private SlidingMenu slidingMenu;
	private ImageLoader mImgLoader = null;
	/**
	 * Assigned in initMenuValue, not in the constructor, so every method that reads it needs that
	 * call first.
	 */
	private PreferencesDB shared;
	private HttpTransAgent handle = null;
	private INewsRequest newsRequest;

	/**
	 * The menu view and SlidingMenu are built before the HTTP agent exists; the agent reports back
	 * to this object's RequestCallBack and RequestError.
	 */
	public MenuView(Activity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initMenuView();
		newsRequest = new NewsRequest(context);
		handle = new HttpTransAgent(context, this);
	}

	/**
	 * Throws IllegalArgumentException when no menu has been created.
	 */
	public SlidingMenu getSlidingMenu() {
		if(slidingMenu != null){
			return slidingMenu;
		}else{
			throw new IllegalArgumentException();
		}
	}

	private void initMenuView() {
		mMenuView = inflater.inflate(R.layout.menu_list_item, null);

		mUserLogo = (ImageView) mMenuView.findViewById(R.id.menu_user_logo);
		mLoginUserName = (TextView) mMenuView
				.findViewById(R.id.menu_login_succes);
		mUserLogoBg = (LinearLayout) mMenuView
				.findViewById(R.id.menu_user_logo_bg);

		mHomeBtn = (LinearLayout) mMenuView.findViewById(R.id.menu_home_btn);
		mNewsBtn = (LinearLayout) mMenuView.findViewById(R.id.menu_news_btn);
		mMyPostBtn = (LinearLayout) mMenuView
				.findViewById(R.id.menu_mypost_btn);
		mMyCollectBtn = (LinearLayout) mMenuView
				.findViewById(R.id.menu_mycollect_btn);
		mSearchBtn = (LinearLayout) mMenuView
				.findViewById(R.id.menu_search_btn);
		mSettingBtn = (LinearLayout) mMenuView
				.findViewById(R.id.menu_setting_btn);
		mCheckUpdate = (LinearLayout) mMenuView
				.findViewById(R.id.menu_checkupdate_btn);
		mSiginBtn = (LinearLayout) mMenuView.findViewById(R.id.menu_sigin);
		mSignIcon = (ImageView) mMenuView.findViewById(R.id.menu_sigin_icon);

		mNewsTips = (TextView) mMenuView.findViewById(R.id.menu_news_count);

		// Every entry shares this object as its listener, and onClick tells them apart by view id.
		mHomeBtn.setOnClickListener(this);
		mNewsBtn.setOnClickListener(this);
		mMyPostBtn.setOnClickListener(this);
		mMyCollectBtn.setOnClickListener(this);
		mUserLogo.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mSettingBtn.setOnClickListener(this);
		mCheckUpdate.setOnClickListener(this);
		mLoginUserName.setOnClickListener(this);
		mSiginBtn.setOnClickListener(this);

		slidingMenu = new SlidingMenu(context);
		slidingMenu.setMode(0);
		slidingMenu.setMenu(mMenuView);
		Utils.getUtils();
		// For example, 1080 / 3.5 = 308.57 is cast to 308. A non-positive result falls back to the
		// slidingmenu_offset dimension.
		int slidingmenu_offset = (int) (Utils.getScreenWidth(context) / percentScreen);
		if (slidingmenu_offset <= 0) {
			slidingmenu_offset = (int) context.getResources().getDimension(
					R.dimen.slidingmenu_offset);
		}
		slidingMenu.setShadowWidthRes(R.dimen.menu_shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.menu_shadow);
		slidingMenu.setBehindOffset(slidingmenu_offset);
		slidingMenu.attachToActivity(context, 1);
		slidingMenu.setTouchModeAbove(1);
		// Starts on HOME, which also sets AppConstants.curItem.
		setMenuItemSelect(HOME);
	}

	public void initMenuValue() {
		mImgLoader = ImageLoader.getInstance(context);
		shared = PreferencesDB.getInstance(context);
		String username = shared.getValue("member_username");
		String img_path = "";
		//获取用户头像的地址
		if (!shared.isGetHDPic("setting_wifi") || !NetworkUtil.isWifi(context)) {
			img_path = shared.getValue("avatar_small");
		} else {
			img_path = shared.getValue("avatar_big");
		}
		
		// A stored path or a logged-in state loads the avatar, with the default user icon as
		// fallback. Otherwise placeholder backgrounds are set and an empty path is loaded, with
		// the menu icon as fallback.
		if(StringUtil.isNotEmpty(img_path) || InitApplication.isLogged())
			mImgLoader.DisplayImage(img_path, mUserLogo, 0, 0, 150,R.drawable.user_icon_default);
		else{
			mUserLogo.setBackgroundResource(R.drawable.menu_user_icon);
			mUserLogoBg.setBackgroundResource(R.drawable.menu_user_bg);
			mImgLoader.DisplayImage("", mUserLogo, 0, 0, 150,R.drawable.menu_user_icon);
		}
		
		if (StringUtil.isNotEmpty(username)&& InitApplication.isLogged()) {
			mLoginUserName.setVisibility(View.VISIBLE);
			mLoginUserName.setText(username);
			isLogin = true;
		} else {
			mLoginUserName.setVisibility(View.GONE);
			isLogin = false;
		}
		// The badge and sign-in state read shared, so they are refreshed here only after shared
		// has been assigned.
		updateNewsTips();
		initSignBtn();
	}

	private void initSignBtn() {
		// A stored "1" means today's sign-in is done, so the button is hidden and the done icon
		// shown; any other value shows the button.
		if (shared.getValue("has_sign").equals(
				"1")) {
			mSiginBtn.setVisibility(View.GONE);
			mSignIcon.setVisibility(View.VISIBLE);
		} else {
			mSiginBtn.setVisibility(View.VISIBLE);
			mSignIcon.setVisibility(View.GONE);
		}
	}

	private void signToday() {
		// Both the cached isLogin and the live login check must pass, so a logout since the last
		// initMenuValue still leads to LoginActivity. The request carries auth, saltkey and
		// formhash from preferences.
		if (isLogin && InitApplication.isLogged()) {
			String auth = shared.getValue("auth");
			String saltkey = shared.getValue("saltkey");
			String formhash = shared.getValue("formhash");
			newsRequest.signToday(handle, auth, saltkey, formhash);
		} else {
			context.startActivity(new Intent(context, LoginActivity.class));
		}
	}

	private void toLoginOrUserCenter() {
		if (isLogin && InitApplication.isLogged()) {
			Intent intent = new Intent(context, AcconutActivity.class);
			// Request code 1 is used for the account, login and settings results alike.
			context.startActivityForResult(intent, 1);
		} else {
			Intent loginIntent = new Intent(context, LoginActivity.class);
			context.startActivityForResult(loginIntent, 1);
		}
	}
	
	public void checkUpgrade(boolean isAuto){
		AppUpgradeTool tool = new AppUpgradeTool(context, isAuto);
		tool.checkUpgrade();
	}

	public void setMenuItemSelect(int item) {
		// Stored even for SEARCH or unknown ids, which change no highlight.
		AppConstants.curItem = item;
		// For the four content entries, exactly one turns white and the other three turn
		// transparent.
		switch (item) {
		case HOME:
			mHomeBtn.setBackgroundColor(Color.WHITE);
			mNewsBtn.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			mMyPostBtn.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			mMyCollectBtn.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			break;
		case NEWS:
			mHomeBtn.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			mNewsBtn.setBackgroundColor(Color.WHITE);
			mMyPostBtn.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			mMyCollectBtn.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			break;
		case POST:
			mHomeBtn.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			mNewsBtn.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			mMyPostBtn.setBackgroundColor(Color.WHITE);
			mMyCollectBtn.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			break;
		case FAVORITE:
			mHomeBtn.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			mNewsBtn.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			mMyPostBtn.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			mMyCollectBtn.setBackgroundColor(Color.WHITE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.menu_user_logo:
			toLoginOrUserCenter();
			break;

		case R.id.menu_login_succes:
			toLoginOrUserCenter();
			break;

		case R.id.menu_sigin:
			signToday();
			break;
		case R.id.menu_home_btn:
			// switchFragment runs before setMenuItemSelect, so it still sees the old curItem.
			// Tapping HOME while already on it skips the switch but still closes the menu; the
			// home fragment is found by its tag "home".
			if (AppConstants.curItem != HOME) {
				Fragment fragmentHome = context.getFragmentManager()
						.findFragmentByTag("home");
				switchFragment(fragmentHome);
			}
			setMenuItemSelect(HOME);
			slidingMenu.toggle();
			break;
		case R.id.menu_news_btn:
			// For login-only entries, tapping the current one does nothing, and when logged out
			// LoginActivity starts while the menu stays open.
			if (AppConstants.curItem != NEWS) {
				if (isLogin && InitApplication.isLogged()) {
					NewsFragment fragmentNews = new NewsFragment();
					fragmentNews.setMenu(slidingMenu);
					switchFragment(fragmentNews);
					setMenuItemSelect(NEWS);
					slidingMenu.toggle();
				} else {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}
			}
			break;

		case R.id.menu_mypost_btn:
			if (AppConstants.curItem != POST) {
				if (isLogin && InitApplication.isLogged()) {
					MyPostFragment fragmentPost = new MyPostFragment();
					fragmentPost.setMenu(slidingMenu);
					switchFragment(fragmentPost);
					setMenuItemSelect(POST);
					slidingMenu.toggle();
				} else {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}
			}
			break;
		case R.id.menu_mycollect_btn:
			if (AppConstants.curItem != FAVORITE) {
				if (isLogin && InitApplication.isLogged()) {
					// Unlike news and posts, this fragment is not given the sliding menu.
					MyFavorFragment fragmentCollect = new MyFavorFragment();
					switchFragment(fragmentCollect);
					setMenuItemSelect(FAVORITE);
					slidingMenu.toggle();
				} else {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}
			}
			break;
		case R.id.menu_search_btn:
			context.startActivity(new Intent(context,
					PostSearchActivity.class));
			break;
		case R.id.menu_setting_btn:
			intent = new Intent(context, UserSettingsActivity.class);
			context.startActivityForResult(intent, 1);
			break;
		
		case R.id.menu_checkupdate_btn:
			checkUpgrade(false);
			break;
		default:
			break;
		}
	}

	public void switchFragment(Fragment fragment) {
		FragmentTransaction transaction = context.getFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.content_layout, fragment);
		// curItem still holds the entry being left, so only a move away from HOME is pushed onto
		// the back stack, letting Back return to home.
		if (AppConstants.curItem == HOME) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	@Override
	public void RequestCallBack(JavaBean bean, int msgId, boolean success) {
		// Any exception, such as a bean that is not a CommonMsgResponse or a null message, is
		// caught and printed, leaving the sign-in UI as it was.
		try {
			CommonMsgResponse response = (CommonMsgResponse) bean;
			MessageBean message = response.getMessage();
			// Only "success" switches the UI to signed and saves "1", the value initSignBtn
			// checks.
			if (message.getMessageval().equals("success")) {
				mSiginBtn.setVisibility(View.GONE);
				mSignIcon.setVisibility(View.VISIBLE);
				shared.setSign("1");
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	/**
	 * Errors are ignored, so the sign-in button stays as it was.
	 */
	@Override
	public void RequestError(int errorFlag, String errorMsg) {

	}

	//更新未读消息提示
	public void updateNewsTips(){
		String news = shared.getValue0("newpm");//newpm未读短消息数，news_tatal未读通知数量
		String comment = shared.getValue0("newprompt_pcomment"); // 未读评论数
		String reply = shared.getValue0("newprompt_post");
		// The total is private messages + comments + post prompts, e.g. "2" + "1" + "0" = 3 shows
		// "3", and a total of 0 hides the badge. Each stored value must be a decimal integer
		// string, or parseInt throws.
		int news_tatal= Integer.parseInt(news) + Integer.parseInt(comment) + Integer.parseInt(reply);

		if (news_tatal==0) {
			mNewsTips.setVisibility(View.GONE);
		} else {
			mNewsTips.setText(news_tatal+"");
			mNewsTips.setVisibility(View.VISIBLE);
		}
	}
}
