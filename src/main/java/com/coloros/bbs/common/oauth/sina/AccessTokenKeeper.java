/*
 * Writes the token string of a Sina Weibo login into the private preferences file named
 * sina_oauth, under the key access_token.
 */
package com.coloros.bbs.common.oauth.sina;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存新浪微博授权得到的 Token
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "sina_oauth";
	private static final String KEY_ACCESS_TOKEN = "access_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, and only the token string is stored, not its expiry.
		pref.edit().putString(KEY_ACCESS_TOKEN, token.getToken()).commit();
	}
}
