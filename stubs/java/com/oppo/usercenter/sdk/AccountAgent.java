/*
 * Stand-in for the user-centre account SDK's AccountAgent (com.oppo.usercenter.sdk, an outside sign-in
 * service that no registry serves): one account, always signed in. Its token is made on first use and
 * kept in preferences; signing in again (reSignIn) makes a new one. The handlers get the token as the
 * message's obj.
 */
package com.oppo.usercenter.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.UUID;

public class AccountAgent {
	private static final String ACCOUNT_ID = "10001";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("usercenter_account", Context.MODE_PRIVATE);
	}

	public static boolean isLogin(Context context, String appCode) {
		return true;
	}

	public static String getAccountId(Context context, String appCode) {
		return ACCOUNT_ID;
	}

	public static String getToken(Context context, String appCode) {
		String token = prefs(context).getString("token", null);
		return token != null ? token : newToken(context);
	}

	public static void reSignIn(Context context, Handler handler, String appCode) {
		handler.obtainMessage(0, newToken(context)).sendToTarget();
	}

	public static void requestToken(Context context, Handler handler, String appCode) {
		handler.obtainMessage(0, getToken(context, appCode)).sendToTarget();
	}

	private static String newToken(Context context) {
		String token = UUID.randomUUID().toString();
		prefs(context).edit().putString("token", token).commit();
		return token;
	}
}
