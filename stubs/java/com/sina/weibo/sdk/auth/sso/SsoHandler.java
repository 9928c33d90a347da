/*
 * Stand-in for the Weibo sign-in SDK's single sign-on (com.sina.weibo.sdk.auth.sso.SsoHandler),
 * which no registry serves in the form the app uses. It grants no token: authorize completes
 * at once with an empty result.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	private Activity mActivity;
	private WeiboAuth mWeiboAuth;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		mActivity = activity;
		mWeiboAuth = weiboAuth;
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onComplete(new Bundle());
	}
}
