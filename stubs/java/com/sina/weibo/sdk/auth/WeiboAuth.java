/*
 * Stand-in for the Weibo sign-in SDK's app description (com.sina.weibo.sdk.auth.WeiboAuth), which
 * no registry serves in the form the app uses. It only keeps what it is given.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	private Context mContext;
	private String mAppKey;
	private String mRedirectUrl;
	private String mScope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		mContext = context;
		mAppKey = appKey;
		mRedirectUrl = redirectUrl;
		mScope = scope;
	}
}
