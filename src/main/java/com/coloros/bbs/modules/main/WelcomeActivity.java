/*
 * Shows a full-screen splash, then loads the forum's navigation categories and opens MainActivity
 * with them as tabs. One second after onCreate it reads a cached navigation list, which is handed
 * to the main-thread Handler after a further two seconds, and also asks the server for a fresh
 * list when online. Both the cached result and the HTTP callback go through initPostList, which
 * builds the tab list in the shared tabs field and then either starts MainActivity or schedules an
 * exit. The stored auth and saltkey values are read once in onCreate and sent with the request.
 */
package com.coloros.bbs.modules.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.coloros.bbs.R;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.image.util.FileCache;
import com.coloros.bbs.common.image.util.ImageLoader;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.bean.FeedbackNavVariables;
import com.coloros.bbs.modules.bean.ForumNavBean;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.response.ForumNavResponse;
import com.coloros.bbs.modules.postcenter.controller.PostListInfoRequest;
import com.coloros.bbs.util.NetworkUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends Activity implements UICallBackInterface {
	private static final String TAG = WelcomeActivity.class.getSimpleName();

	private PostListInfoRequest request;
	private HttpTransAgent mHttpAgent;
	private FeedbackNavVariables feedbackNavData;
	private PreferencesDB shared;
	private String auth = null;
	private String saltkey = null;
	
	/**
	 * Counts automatic retries after requestPostList throws; reaching 2 stops them, so the load is
	 * tried at most three times.
	 */
	private int retryCount;
	/**
	 * Filled by initTabsData and sent whole to MainActivity; it is added to but never cleared
	 * here.
	 */
	private List<ForumNavBean> tabs = new ArrayList<ForumNavBean>();

	private final int MSG_INIT_LIST = 1;
	private final int MSG_NO_NET = 2;
	private final int MSG_RELOAD = 3;
	private final int MSG_EXIT = 4;
	/**
	 * Delay in milliseconds before a cached list or a scheduled exit is handled.
	 */
	private final long DELAYTIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		request = new PostListInfoRequest(this);
		
		mHttpAgent = new HttpTransAgent(this, this);
		shared = PreferencesDB.getInstance(this);
		auth = shared.getValue("auth");
		saltkey = shared.getValue("saltkey");
		
		// Runs before the request is scheduled, so on first launch the cache is emptied before any
		// cached list can be read.
		clearCache();
		initSplashScreen();
		
		// The request starts one second after creation; a cached list then waits another
		// DELAYTIME, so that path keeps the splash up for about three seconds.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestPostList("model_navigation", "");
			}
		}, 1000);
	}
	
	private void clearCache() {
		// Only the first launch wipes cached files; the flag is then cleared so later launches
		// keep the cache.
		if (shared.getFirstIn()) {
			FileCache.deleteAllCacheFiles();
			shared.setFirstIn(false);
		}
	}

	private void initSplashScreen() {
		RelativeLayout splashScreen = (RelativeLayout) findViewById(R.id.splash_screen);
		ImageView logo = (ImageView) findViewById(R.id.welcome_logo);		

		String splashUrl = shared.getValue("splash_url");
		// Only a stored splash URL whose bitmap loads replaces the layout background and hides the
		// default logo; otherwise the layout is left unchanged.
		if (!TextUtils.isEmpty(splashUrl)) {
			int width = getScreenWidth();
			ImageLoader loader = ImageLoader.getInstance(this);
			Bitmap bitmap = loader.getWelcomeBitmap(splashUrl, width);
			if (bitmap != null) {
				splashScreen.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
				logo.setVisibility(View.GONE);
			}
		}
	}

	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private void requestPostList(String modelName, String modelId) {
		try {
			// 加载缓存信息
			String jsonStr = FileCache.getCachePostList(modelName);
			Message msg = new Message();
			// An empty cache skips the delayed message, leaving the network reply as the only way
			// forward.
			if (!jsonStr.equals("")) {
				JavaBean bean = JSON.parseObject(jsonStr, ForumNavResponse.class);
				msg.what = MSG_INIT_LIST;
				msg.obj = bean;
				mHandler.sendMessageDelayed(msg, DELAYTIME);
			}
			// 网络获取数据
			if (NetworkUtil.isOnline(this)) {
				// Keeps the HTTP agent from showing a progress indicator over the splash.
				mHttpAgent.isShowProgress = false;
				request.getPostListByModelRequest(mHttpAgent, modelName, modelId, "", "",  auth, saltkey, AppConstants.HTTP_GET_MODEL_ID);
			} else {
				Toast.makeText(this, R.string.common_cannot_connect, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any failure, such as unparsable cached JSON, empties the whole cache before
			// retrying, so the retry does not parse the same cached data again.
			FileCache.deleteAllCacheFiles();
			e.printStackTrace();
			if (retryCount < 2) {
				retryCount++;
				requestPostList("model_navigation", "");
			}
		}
	}

	private void initPostList(JavaBean bean, int msgId, boolean success) {
		// The cached list and the network reply both end here: only the first one goes on.
		if (isFinishing()) {
			return;
		}
		try {
			// Success needs a category list in the response; without one the user sees a toast and
			// the screen closes after DELAYTIME.
			if (initTabsData(bean)) {
				toHome(bean);
			} else {
				Toast.makeText(this, R.string.common_cannot_connect, Toast.LENGTH_SHORT).show();
				Message msg = new Message();
				msg.what = MSG_EXIT;
				mHandler.sendMessageDelayed(msg, DELAYTIME);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean initTabsData(JavaBean bean) {
		boolean ret = false;
		ForumNavResponse response = (ForumNavResponse) bean;
		if (response != null && response.getVariables() != null) {
			if (response.getVariables().getCatlist() != null) {
				for (ForumNavBean navBean : response.getVariables().getCatlist()) {
					String fid = navBean.getFid();
					// Categories with fid 43, 281 or 372 are left out of the tabs.
					if (!fid.equals("43") && !fid.equals("281") && !fid.equals("372")) {
						tabs.add(navBean);
					}
				}
				// A home tab with fid "0" and showtype "0" is put at index 0, ahead of the server
				// categories.
				ForumNavBean tabHome = new ForumNavBean();
				tabHome.setName(getString(R.string.common_home));
				tabHome.setShowtype("0");
				tabHome.setFid("0");
				tabs.add(0, tabHome);
				ret = true;
			}
			// The bug list is stored even when no category list arrived, but it is only sent on
			// when the tabs succeed.
			feedbackNavData = response.getVariables().getBuglist();
		}
		return ret;
	}

	/**
	 * Runs on the main thread; any exception from a case closes the screen.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case MSG_INIT_LIST:
						initPostList((JavaBean) msg.obj, AppConstants.HTTP_GET_MODEL_ID, true);
						break;
					case MSG_NO_NET:
						// Falls back to the cached "model_hot" list and only toasts when that file
						// does not exist.
						File cacheFile = new File(AppConstants.POST_CACHE_DIR + "/model_hot.txt");
						if (!cacheFile.exists()) {
							Toast.makeText(WelcomeActivity.this, R.string.common_cannot_connect, Toast.LENGTH_SHORT).show();
							break;
						}
						String jsonStr = FileCache.getCachePostList("model_hot");
						JavaBean bean = JSON.parseObject(jsonStr, ForumNavResponse.class);
						if (initTabsData(bean)) {
							toHome(bean);
						} else {
							finish();
						}
						break;
					case MSG_RELOAD:
						requestPostList("model_hot", "");
						break;
					case MSG_EXIT:
						finish();
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}
	};

	@Override
	public void RequestCallBack(JavaBean bean, int msgId, boolean success) {
		// Other request ids are ignored here.
		switch (msgId) {
			// The navigation list response.
			case AppConstants.HTTP_GET_MODEL_ID:
				try {
					initPostList(bean, msgId, success);
				} catch (Exception e) {
					Log.e(TAG, String.valueOf(e.getMessage()));
				}
				break;
		}
	}

	private void toHome(JavaBean bean) {
		Intent intent = new Intent();
		// The list is cast to Serializable so it can be put in the intent as one extra.
		intent.putExtra("welcome_tabs_name", (Serializable)tabs);
		intent.putExtra("buglist_head_data", feedbackNavData);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
		// Called after finish so the slide animation replaces the default closing transition.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void RequestError(int errorFlag, String errorMsg) {
		// Error flag 5 closes the screen at once; every other flag only shows a toast and leaves
		// the splash waiting.
		if (errorFlag == 5) {
			finish();
		} else {
			Toast.makeText(this, R.string.common_cannot_connect, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back kills the whole process rather than just closing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
