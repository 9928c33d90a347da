/*
 * Stand-in for the Weibo sign-in SDK's token (com.sina.weibo.sdk.auth.Oauth2AccessToken), which
 * no registry serves in the form the app uses.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String mToken = "";

	/**
	 * Never null: a bundle without "access_token" gives a token that is not valid.
	 */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		if (values != null && values.getString("access_token") != null) {
			token.mToken = values.getString("access_token");
		}
		return token;
	}

	public String getToken() {
		return mToken;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken);
	}
}
