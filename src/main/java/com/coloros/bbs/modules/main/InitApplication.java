package com.coloros.bbs.modules.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.coloros.bbs.R;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.model.entity.InitResponse;
import com.oppo.usercenter.sdk.UserCenterSdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用程序入口：保存登录状态和打开的页面
 */
public class InitApplication extends Application {
	private static InitApplication instance;
	private static boolean logged = false;
	private List<Activity> activities = new ArrayList<Activity>();
	/**
	 * The init data that BBSMainActivty starts with when its intent carries none. Nothing in this
	 * version loads it, so it stays null.
	 */
	private InitResponse initResponse;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		new CrashHandler(this);
	}

	public InitResponse getInitResponse() {
		return initResponse;
	}

	public static InitApplication getInstance() {
		return instance;
	}

	public static boolean isLogged() {
		return logged;
	}

	public static void setLogged(boolean isLogged) {
		logged = isLogged;
	}

	/** The login flag under the names of the screens built on RequestManager. */
	public static boolean isLoggedIn() {
		return logged;
	}

	public static boolean isLogin() {
		return logged;
	}

	public static void setLoggedIn(Context context, boolean isLogged) {
		logged = isLogged;
	}

	/** Keeps the session that the screens built on RequestManager confirmed. */
	public static void setAuth(String auth) {
		PreferencesDB.getInstance(instance).save(PreferencesDB.AUTH, auth);
	}

	public static void setSaltKey(String saltKey) {
		PreferencesDB.getInstance(instance).save(PreferencesDB.SALTKEY, saltKey);
	}

	/** Starts the sign-in SDK. */
	public static void init(Context context, boolean reset) {
		UserCenterSdk.init(context);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有页面
	 */
	public void removeAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/**
	 * Emote code as it goes into the post text -> its picture. The order is the panel's order.
	 */
	public Map<String, Integer> getDefaultEmoteMap() {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		map.put(":)", R.drawable.emote_default_1);
		map.put(":(", R.drawable.emote_default_2);
		map.put(":P", R.drawable.emote_default_3);
		map.put(":lol", R.drawable.emote_default_4);
		return map;
	}

	public Map<String, Integer> getEmojiMap() {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		map.put("{:2_1:}", R.drawable.emote_emoji_1);
		map.put("{:2_2:}", R.drawable.emote_emoji_2);
		map.put("{:2_3:}", R.drawable.emote_emoji_3);
		map.put("{:2_4:}", R.drawable.emote_emoji_4);
		return map;
	}

	public Map<String, Integer> getXiaoouEmoteMap() {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		map.put("{:3_1:}", R.drawable.emote_xiaoou_1);
		map.put("{:3_2:}", R.drawable.emote_xiaoou_2);
		map.put("{:3_3:}", R.drawable.emote_xiaoou_3);
		map.put("{:3_4:}", R.drawable.emote_xiaoou_4);
		return map;
	}
}
